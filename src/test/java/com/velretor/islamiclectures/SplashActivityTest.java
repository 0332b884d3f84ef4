/*
 * Tests SplashActivity under Robolectric in three cases: the permission is already held, it is
 * asked for and granted, or it is asked for and denied. Each test starts the splash through
 * splashAfterWait, which polls until the splash's delayed start shows up in the shadow's list of
 * started intents. The test then reads that list in order. It feeds the permission result back by
 * hand, because Robolectric records a permission request as a started intent and never answers it.
 */
package com.velretor.islamiclectures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** Starts the splash and waits for its 3 s thread to open MainActivity or the permission request. */
    private static SplashActivity splashAfterWait() throws InterruptedException {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        ShadowActivity shadow = shadowOf(splash);
        // Polls at most 100 times at 100 ms, about 10 s in all; peek leaves the intent in the list
        // so the tests can still take it.
        for (int i = 0; i < 100 && shadow.peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
        }
        return splash;
    }

    @Test
    public void permissionHeldOpensMainAfterWait() throws Exception {
        // The permission is granted before setup, so the splash finds it held and skips the
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        SplashActivity splash = splashAfterWait();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionAskedThenGrantOpensMain() throws Exception {
        SplashActivity splash = splashAfterWait();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(WRITE, request.requestedPermissions[0]);
        // Taking the request intent here leaves MainActivity's intent next in the list for the
        // check below.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionDeniedClosesSplashAndBackIsIgnored() throws Exception {
        SplashActivity splash = splashAfterWait();
        // Back is pressed while the request is still pending, and it must not finish the splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Drops the request intent, so the null below means nothing else was started.
        shadowOf(splash).getNextStartedActivity();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
