/*
 * Checks that TabsMainActivity, given a category and a storing folder, builds an audio tab and a
 * video tab. Each tab must have its label and icon, and a content intent that opens the tab's
 * activity on its own subfolder of that folder.
 */
package com.velretor.islamiclectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsMainActivityTest {

    @Test
    public void showsAudioAndVideoTabsWithTheirFolders() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Islamic Lectures/Mulana Maududi");
        Intent intent = new Intent().putExtra("category", "Mulana Maududi").putExtra("storingPath", folder.getPath());
        TabsMainActivity tabs = Robolectric.buildActivity(TabsMainActivity.class, intent).setup().get();
        TabHost host = tabs.findViewById(android.R.id.tabhost);

        // Each row holds the tab tag, the indicator text, the subfolder name and the content
        // activity's class.
        String[][] expected = {
                {"audioLectures", "Audio Lectures", "Audio", TabAudio.class.getName()},
                {"videoLectures", "Video Lectures", "Video", TabVideo.class.getName()}};
        int[] icons = {R.drawable.tab_audio, R.drawable.tab_video};
        for (int i = 0; i < 2; i++) {
            TabHost.TabSpec spec = shadowOf(host).getSpecByTag(expected[i][0]);
            View indicator = shadowOf(spec).getIndicatorAsView();
            assertEquals(expected[i][1], ((TextView) indicator.findViewById(R.id.text)).getText().toString());
            ImageView icon = indicator.findViewById(R.id.icon);
            // The shadow tells which drawable resource the icon was made from.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());

            Intent content = shadowOf(spec).getContentAsIntent();
            File sub = new File(folder, expected[i][2]);
            // The subfolder must exist once the activity is set up.
            assertTrue(sub.isDirectory());
            assertEquals(expected[i][3], content.getComponent().getClassName());
            assertEquals("Mulana Maududi", content.getStringExtra("category"));
            // For the audio tab this is the path ending in Islamic Lectures/Mulana Maududi/Audio.
            assertEquals(sub.getPath(), content.getStringExtra("storingPath"));
        }
    }
}
