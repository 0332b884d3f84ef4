/*
 * Sizes are given against a 1080-pixel-wide screen and scaled to the real width once InitGUIFrame
 * has read it. Until then the width stays 1080 and Scale returns sizes unchanged.
 */
package com.velretor.islamiclectures;

import android.app.Activity;

/**
 * The one shared instance that knows the screen's width. Scale turns a size given for a screen
 * 1080 pixels wide into pixels for this one.
 */
public class Singleton {

    private static final int REFERENCE_WIDTH = 1080;
    private static Singleton m_instance;
    private int m_nScreenWidth = REFERENCE_WIDTH;

    public static synchronized Singleton getInstance() {
        if (m_instance == null) {
            m_instance = new Singleton();
        }
        return m_instance;
    }

    public void InitGUIFrame(Activity activity) {
        m_nScreenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int Scale(int size) {
        // Multiplies before dividing, so on a 720-pixel screen Scale(300) is 200, and Scale(100)
        // truncates 66.67 to 66.
        return size * m_nScreenWidth / REFERENCE_WIDTH;
    }
}
