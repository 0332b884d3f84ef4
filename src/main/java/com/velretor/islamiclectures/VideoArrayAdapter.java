/*
 * A list adapter whose rows show a lecture name from the lecture_row layout, plus a Download
 * button. Download is the shared background saver: the tabs use it both for a row's lecture file
 * and for the list copy they keep for offline use. It shows a progress dialog from construction
 * until the task ends and reports the outcome on the UI thread.
 */
package com.velretor.islamiclectures;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of a lecture list: each shows the lecture's name and a Download button that saves the
 * row's link in storingPath as fileName(row), the file that the tab plays when the row is tapped.
 */
public class VideoArrayAdapter extends ArrayAdapter<String> {

    /**
     * The categories, and at the same index the prefix of their lecture files.
     */
    static final List<String> CATEGORIES =
            Arrays.asList("Mulana Maududi", "Dr. Israr Ahmad", "Dr. Farhat Hashmi", "Mulana Tariq Jamil");
    /**
     * Must stay the same length and order as CATEGORIES, since the prefix is looked up by the
     * category's index.
     */
    static final String[] PREFIXES = {"mm", "dia", "dfh", "mtj"};

    private final String[] links;
    private final String storingPath;
    protected final String prefix;

    public VideoArrayAdapter(Context context, String[] names, String[] links, String category, String storingPath) {
        super(context, R.layout.lecture_row, R.id.name, names);
        this.links = links;
        this.storingPath = storingPath;
        // An unknown category gives index -1 and the array access throws, so only the listed
        // categories can build an adapter.
        prefix = PREFIXES[CATEGORIES.indexOf(category)];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // ArrayAdapter fills R.id.name with names[position]. A recycled row keeps its old
        // listener, so the listener is set again on every bind to tie the button to the current
        // position.
        View row = super.getView(position, convertView, parent);
        row.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the task on the UI thread, because the constructor shows the dialog at
                // once.
                new Download(getContext(), new File(storingPath, fileName(position)), "Download Complete")
                        .execute(links[position]);
            }
        });
        return row;
    }

    /**
     * The file that a row is saved as: row 3 of "Mulana Maududi" is mm_v3.mp4.
     */
    public String fileName(int row) {
        return prefix + "_v" + row + ".mp4";
    }

    /**
     * Saves the body at a URL to a file in the background while a progress dialog shows. Closing
     * the dialog cancels and drops what was saved; a failure shows the "Downloading Canceled"
     * alert, and success the done toast when one is given.
     */
    static class Download extends AsyncTask<String, Integer, Boolean> {

        private final Context context;
        private final File target;
        private final String done;
        private final ProgressDialog pDialog;

        Download(Context context, File target, String done) {
            this.context = context;
            this.target = target;
            this.done = done;
            // The dialog is created and shown here, so a Download must be built on the UI thread
            // and with a Context that can show a dialog.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIcon(android.R.drawable.stat_sys_download);
            pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(false) doesn't interrupt the read. The copy loop notices isCancelled
                    // at its next chunk, and AsyncTask then calls onCancelled instead of
                    // onPostExecute.
                    cancel(false);
                }
            });
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... url) {
            try {
                URLConnection connection = new URL(url[0]).openConnection();
                // getContentLength is -1 when the server gives no length; progress is then never
                // published and the bar stays at 0.
                int length = connection.getContentLength();
                try (InputStream input = connection.getInputStream();
                     OutputStream output = new FileOutputStream(target)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int count;
                    while (!isCancelled() && (count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        total += count;
                        if (length > 0) {
                            // total is a long, so total * 100 can't overflow for large files: 512
                            // of 2048 bytes gives 25.
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                }
                // Both streams are closed before this returns, so the file is complete when
                // onPostExecute runs.
                return true;
            } catch (IOException e) {
                // A bad URL, a failed connection or a target folder that doesn't exist all land
                // here as IOException. Deleting drops any partial file.
                target.delete();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            pDialog.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            // The dialog is dismissed on both outcomes; a false result adds the alert built on
            // context.
            pDialog.dismiss();
            if (!saved) {
                new AlertDialog.Builder(context)
                        .setTitle("Downloading Canceled")
                        .setMessage("Please try again later")
                        .setPositiveButton("OK", null)
                        .setIcon(android.R.drawable.ic_delete)
                        .show();
            } else if (done != null) {
                Toast.makeText(context, done, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCancelled(Boolean saved) {
            // No dismiss is needed here, because the cancel comes from the dialog closing.
            // Deleting drops the partial file, or one left from before.
            target.delete();
            Toast.makeText(context, "Downloading Canceled", Toast.LENGTH_SHORT).show();
        }
    }
}
