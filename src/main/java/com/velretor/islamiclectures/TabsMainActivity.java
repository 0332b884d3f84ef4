/*
 * Hosts one category's lectures as two tabs, each running its own activity, TabAudio or TabVideo,
 * inside this one. The category and storage folder come from the starting intent. An "Audio" and a
 * "Video" folder are created under that folder, and each tab gets the category and its own folder
 * as extras. Each tab header is inflated from tab_bg with a title and an icon.
 */
package com.velretor.islamiclectures;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;

public class TabsMainActivity extends ActivityGroup {

    public static TabsMainActivity tabsMainObj;
    private TabHost mTabHost;
    /**
     * Stored as received; storingPath is the parent of both tab folders.
     */
    static public String category = "", storingPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Static handle to the most recently created instance, until it is destroyed.
        tabsMainObj = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_main);

        Intent myIntent = getIntent();
        category = myIntent.getStringExtra("category");
        storingPath = myIntent.getStringExtra("storingPath");
        
        mTabHost = findViewById(android.R.id.tabhost);
        // The first setup makes the tab widget available so its divider can be set; the second,
        // with the local activity manager, is what allows a tab's content to be an Intent that
        // starts an activity.
        mTabHost.setup();
        
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

        mTabHost.setup(this.getLocalActivityManager());

        Intent intent;        // Reusable Intent for each tab
        Resources res = getResources();

            String audioPath = storingPath + File.separator + "Audio"; 
            // mkdirs also creates a missing storingPath and just returns false when the folder
            // already exists.
            new File(audioPath).mkdirs();

            String videoPath = storingPath + File.separator + "Video";
            new File(videoPath).mkdirs();


            //Reusable View
            View tabview = new TextView(this);

            // For example, storingPath "/x/Lectures" gives the audio tab "/x/Lectures/Audio" as
            // its storingPath.
            intent = new Intent().putExtra("category", category)
                    .putExtra("storingPath", audioPath).setClass(this, TabAudio.class);

            setupTab(tabview, "audioLectures", "Audio Lectures",
                    res.getDrawable(R.drawable.tab_audio), intent);

            tabview = new TextView(this);

            intent = new Intent().putExtra("category", category)
                    .putExtra("storingPath", videoPath).setClass(this, TabVideo.class);

            setupTab(tabview, "videoLectures", "Video Lectures",
                    res.getDrawable(R.drawable.tab_video), intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps the destruction of an older instance from clearing a newer instance's
        // handle.
        if (tabsMainObj == this)
            tabsMainObj = null;
    }

    /**
     * Adds a tab found by tag, whose header is built by createTabView from title and d and whose
     * content is the activity intent starts.
     */
    public void setupTab(View view, String tag, String title, Drawable d, Intent intent) {
        View tabview = createTabView(mTabHost.getContext(), title, d);
        TabHost.TabSpec spec = mTabHost.newTabSpec(tag);
        spec.setIndicator(tabview);
        spec.setContent(intent);
        mTabHost.addTab(spec);
    }
    
    public static View createTabView(final Context context, final String text, Drawable d) {
        // Inflated without a parent; the tab widget lays it out once the tab is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bg, null);
        TextView tv = view.findViewById(R.id.text);
        tv.setText(text);
        ImageView iv = view.findViewById(R.id.icon);
        iv.setImageDrawable(d);
        return view;
    }
    
    @Override
    public void onBackPressed() {
        // back navigation is intentionally disabled here
    }

}
