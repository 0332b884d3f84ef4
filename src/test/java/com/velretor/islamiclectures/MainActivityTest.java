/*
 * Drives the lecturer screen through MainActivity: pictures copied from assets, the carousel of
 * four lecturers, the search box filtering it, a pick opening the tabs with category and folder
 * extras, and back leading to the exit screen. setUp finds the carousel and the search box by
 * type, and shownNames reads the carousel through its adapter.
 */
package com.velretor.islamiclectures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private CarouselView carousel;
    private EditText search;

    @Before
    public void setUp() {
        main = Robolectric.setupActivity(MainActivity.class);
        // Assumes both views are direct children of the layout root under the content frame.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof CarouselView) carousel = (CarouselView) screen.getChildAt(i);
            if (screen.getChildAt(i) instanceof EditText) search = (EditText) screen.getChildAt(i);
        }
    }

    /** The names of the items at the four positions from the selected one on. */
    private Set<String> shownNames() {
        Set<String> names = new HashSet<>();
        int count = carousel.getAdapter().getCount();
        // Steps from the selected position; because items repeat every list-size positions, the
        // first repeated name means all distinct items were seen. With one item, the second
        // position repeats and the loop stops.
        for (int p = carousel.getSelectedItemPosition(); count > 0 && names.size() < 4 && p < count; p++) {
            LinearLayout item = (LinearLayout) carousel.getAdapter().getView(p, null, carousel);
            // Checks that each picture decoded, so a missing copied file fails here.
            assertNotNull(((ImageView) item.getChildAt(0)).getDrawable());
            if (!names.add(((TextView) item.getChildAt(1)).getText().toString())) break;
        }
        return names;
    }

    @Test
    public void carouselShowsTheFourLecturersFromCopiedPictures() throws Exception {
        // Each asset must exist byte for byte in the Gallery folder under external storage.
        File gallery = new File(Environment.getExternalStorageDirectory(), "Islamic Lectures/Gallery");
        for (String picture : new String[]{"drisrar.png", "farhathashmi.png", "tariqjameel.png", "mulanamaududi.png"}) {
            byte[] asset = main.getAssets().open(picture).readAllBytes();
            assertArrayEquals(asset, Files.readAllBytes(new File(gallery, picture).toPath()));
        }
        assertEquals(Set.of("Dr. Israr Ahmad", "Dr. Farhat Hashmi", "Mulana Tariq Jamil", "Mulana Maududi"), shownNames());
        // The carousel must have laid out at least four item views.
        assertTrue(carousel.getChildCount() >= 4);
    }

    @Test
    public void typingFiltersTheCarouselByName() {
        // Robolectric filters at once. The carousel's relayout is left unrun: under Robolectric's
        // frozen clock, AdapterView's 100 ms search for the old selection walks the whole count.
        search.setText("farhat");
        assertEquals(Set.of("Dr. Farhat Hashmi"), shownNames());
        // "zzz" matches no name, so getCount drops to 0; the empty text matches all, bringing back
        // four names.
        search.setText("zzz");
        assertEquals(0, carousel.getAdapter().getCount());
        search.setText("");
        assertEquals(4, shownNames().size());
    }

    @Test
    public void pickingALecturerOpensItsTabs() {
        int position = carousel.getSelectedItemPosition();
        // The adapter maps a position to an id by modulo and takes the item by that id, so this
        // loop ends within four steps.
        while (!((CarouselDataItem) carousel.getAdapter().getItem((int) carousel.getItemIdAtPosition(position)))
                .getDocText().equals("Mulana Tariq Jamil")) {
            position++;
        }
        // The view may be null for the click.
        carousel.performItemClick(null, position, carousel.getItemIdAtPosition(position));

        // The pick must show a titled ProgressDialog, create the lecturer's folder and start the
        // tabs with it as storingPath.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("Please Wait", shadowOf(wait).getTitle());
        File folder = new File(Environment.getExternalStorageDirectory(), "Islamic Lectures/Mulana Tariq Jamil");
        assertTrue(folder.isDirectory());
        Intent tabs = shadowOf(main).getNextStartedActivity();
        assertEquals(TabsMainActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("Mulana Tariq Jamil", tabs.getStringExtra("category"));
        assertEquals(folder.getPath(), tabs.getStringExtra("storingPath"));
    }

    @Test
    public void backOpensExitScreenWhoseLinksFollowThePicture() {
        // Back must start the exit screen and finish the main screen.
        main.onBackPressed();
        Intent exitIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exitIntent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, exitIntent).setup().get();
        ImageView promo = exit.findViewById(R.id.imageButtonIACP);
        for (int shown = 0; shown < 2; shown++) {
            // The first image is expected after 100 ms and the second after a further 3000 ms;
            // each tap must open the link at the same index in Links.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown == 0 ? 100 : 3000));
            assertEquals((int) exit.images[shown], shadowOf(promo.getDrawable()).getCreatedFromResId());
            promo.performClick();
            Intent store = shadowOf(exit).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(exit.Links[shown], store.getDataString());
        }

        // No must return to the main screen with CLEAR_TOP and close the exit screen.
        exit.findViewById(R.id.imageButtonNo).performClick();
        Intent back = shadowOf(exit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(exit.isFinishing());

        // A fresh exit screen is used, so Yes is checked on its own: it must finish and start
        // nothing.
        ExitActivity again = Robolectric.setupActivity(ExitActivity.class);
        again.findViewById(R.id.imageButtonYes).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
