/*
 * Walks the app's activity chain one screen at a time: start saves a picture of the current
 * activity, then next waits for the intent that activity starts and builds the activity it names.
 * The walk stops when an activity starts nothing within the wait. Both methods run the main
 * looper's queued tasks before reading state. Permission requests are answered with a grant, so
 * the chain goes on to the screen that follows.
 */
package com.velretor.islamiclectures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start, not a test: boots the launcher activity under Robolectric as the host would,
 * grants the permission that the app asks for, starts each activity that the app starts, and saves
 * a PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.setupActivity(SplashActivity.class);
        while (activity != null) {
            save(activity);
            activity = next(activity);
        }
    }

    /** Waits up to 5 s for the activity to start one of the app's activities, and starts it. */
    private static Activity next(Activity activity) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // 50 rounds of 100 ms give the 5 s wait; each round first runs queued main-thread work, so
        // a start posted from another thread is seen.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadow.getNextStartedActivity();
            if (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // A new int array is all zeros, which equals PERMISSION_GRANTED, so every
                // permission is reported granted; the loop then keeps waiting for the start that
                // follows.
                int[] granted = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            } else if (intent != null && intent.getComponent() != null) {
                System.out.println("Starting " + intent.getComponent().getShortClassName());
                // The activity is built with the same intent, so its extras reach it.
                return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void save(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working folder, and target/ must already exist; an activity
        // shown twice overwrites its own file.
        String name = "target/" + activity.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + name);
    }
}
