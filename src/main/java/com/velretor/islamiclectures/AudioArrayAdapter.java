/*
 * Audio rows reuse the video rows and their Download button, changing only the saved file's name.
 */
package com.velretor.islamiclectures;

import android.content.Context;

/**
 * Rows of the audio list: the video rows, saved as <prefix>_a<row>.mp3.
 */
public class AudioArrayAdapter extends VideoArrayAdapter {

    public AudioArrayAdapter(Context context, String[] names, String[] links, String category, String storingPath) {
        super(context, names, links, category, storingPath);
    }

    @Override
    public String fileName(int row) {
        // Both the row's Download button and TabAudio's tap call this override, so row 2 of "Dr.
        // Israr Ahmad" saves and plays dia_a2.mp3.
        return prefix + "_a" + row + ".mp3";
    }
}
