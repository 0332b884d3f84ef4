/*
 * Stand-in for the StartApp ad SDK's StartAppAd, which can't be had here: only the members that
 * the app calls. It shows no ad.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    /**
     * Real SDK shows an interstitial; here empty.
     */
    public static void showAd(Context context) {
    }

    public static void onBackPressed(Context context) {
    }
}
