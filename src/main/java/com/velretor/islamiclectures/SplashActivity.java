/*
 * Shows a splash layout, waits three seconds on a background thread, then either opens
 * MainActivity or asks for write access to external storage. hasPermissions decides: if access is
 * held, MainActivity starts and the splash finishes; otherwise permissionRequested is set and the
 * system dialog is shown. onRequestPermissionsResult then starts MainActivity when access is
 * granted. On denial it leaves through the default back handling, since back is otherwise ignored
 * here.
 */
package com.velretor.islamiclectures;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import androidx.core.app.ActivityCompat;

public class SplashActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 1;

    private Thread permissionThread;
    /**
     * Set once the request is made; the check in the thread treats it, like a granted permission,
     * as leave to go on to MainActivity.
     */
    private Boolean permissionRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        permissionThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The check sits in finally, so it runs after the 3000 ms wait even if the
                    // sleep is interrupted.
                    Thread.sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                    String[] permissions = new String[]{permission};
                    if (hasPermissions(SplashActivity.this, permissions) || permissionRequested) {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else {
                        permissionRequested = true;
                        ActivityCompat.requestPermissions(SplashActivity.this, permissions, PERMISSION_REQUEST_CODE);
                    }

                }
            }
        });
        permissionThread.start();
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0 (API 23), or when context or permissions is null, this returns true
        // without checking; otherwise it returns false at the first permission not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Left empty so back does nothing during the splash.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    // A denial or an empty result calls the default Activity back handling
                    // directly, bypassing the empty override above, so the splash finishes without
                    // opening MainActivity.
                    SplashActivity.super.onBackPressed();
                }
                return;
            }

        }
    }
}
