/*
 * Static helpers for building the carousel screen: one copies a bundled asset to a file, the other
 * places a view in a RelativeLayout and resizes that layout. Neither keeps state, so they can be
 * called in any order.
 */
package com.velretor.islamiclectures;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;

/**
 * File and layout helpers of the carousel screen.
 */
public class AppUtils {

    /**
     * Copies the asset assetName to destPath. An existing file is kept unless overwrite is set.
     */
    public static void AssetFileCopy(Context context, String destPath, String assetName, boolean overwrite) {
        // With overwrite false, an existing file makes this return at once, so repeated calls
        // reuse the first copy. An IOException from opening either side is printed and not
        // rethrown.
        if (!overwrite && new File(destPath).exists()) {
            return;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at the end of the stream. Writing just count bytes keeps a
            // short last chunk from carrying leftover buffer bytes.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds view to parent at width x height with each rule, given as {verb} or {verb, anchorId},
     * and gives the parent itself the size parentWidth x parentHeight.
     */
    public static void AddView(RelativeLayout parent, View view, int width, int height, int[][] rules,
                               int parentWidth, int parentHeight) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        for (int[] rule : rules) {
            // A two-element rule such as {RelativeLayout.BELOW, anchorId} goes to the anchored
            // addRule; a one-element rule such as {RelativeLayout.CENTER_HORIZONTAL} goes to the
            // plain one.
            if (rule.length > 1) {
                params.addRule(rule[0], rule[1]);
            } else {
                params.addRule(rule[0]);
            }
        }
        parent.addView(view, params);
        // parent must already carry layout params, as it does once it sits in its own parent;
        // otherwise getLayoutParams returns null here.
        parent.getLayoutParams().width = parentWidth;
        parent.getLayoutParams().height = parentHeight;
    }
}
