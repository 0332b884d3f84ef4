/*
 * Stand-in for the StartApp ad SDK's StartAppSDK, which can't be had here: only the members that
 * the app calls, and they do nothing. No ad service is contacted.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
    }
}
