/*
 * Lists the video lectures of one category, which arrives with a storage folder in the starting
 * intent, and plays a row's video once it has been saved to that folder. When online, the
 * category's XML list is fetched and parsed to build the list. At the same time, DownloadFile
 * saves that same XML as "<category>.isl" in the folder, behind a progress dialog. When offline,
 * the saved copy is parsed instead; if there is none, an alert sends the user back. Item names and
 * links fill a static pair of arrays per category, given to VideoArrayAdapter, and pDialog is
 * shared between the UI thread and the download thread, which stops writing once the dialog
 * closes.
 */
package com.velretor.islamiclectures;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TabVideo extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Rows are filled by VideoArrayAdapter; taps come back to onItemClick with the row position.
     */
    public ListView lv;

    /**
     * nl_length is the count of Item nodes and so the size of the arrays; it stays 0 when the
     * saved copy cannot be parsed, which leaves the arrays empty and skips the loops.
     */
    private int nl_length=0, adCounter = 0;
    /**
     * Parsing state of onCreate: the raw XML text, its document, the list of Item nodes and the
     * node being read.
     */
    public XMLParser parser = null;
    public String xml = "";
    public Document doc = null ;
    public NodeList nl = null;
    public Element ele = null;

    /**
     * One list URL per category; each entry is an Item element whose VideoName and VideoLink
     * children give a row's name and link.
     */
    static final String
            URL_mm = "https://lectures.example/islamiclectures/islamic_lectures/xmls/mulanamaududi_dataV.xml",
            URL_dia = "https://lectures.example/islamiclectures/islamic_lectures/xmls/drisrarahmad_dataV.xml",
            URL_dfh = "https://lectures.example/islamiclectures/islamic_lectures/xmls/drfarhathashmi_dataV.xml",
            URL_mtj = "https://lectures.example/islamiclectures/islamic_lectures/xmls/mulanatariqjamil_dataV.xml",
            KEY_ITEM = "Item", KEY_NAME = "VideoName", KEY_ID = "VideoId", VID_LINK = "VideoLink";
    /**
     * Index i of a category's name array and link array come from the same Item, so one row
     * position indexes both; being static, they are shared across instances and replaced whenever
     * onCreate builds that category.
     */
    static String
            videoNamesMM[], videoLinksMM[], videoNamesDrIA[], videoLinksDrIA[], videoNamesDrFH[], videoLinksDrFH[],
            videoNamesMTJ[], videoLinksMTJ[];
    /**
     * Overwritten by each onCreate; DownloadFile reads both from its background thread to name the
     * saved file.
     */
    static public String category = "", storingPath = "";

    /**
     * The only id onCreateDialog builds a dialog for.
     */
    static final public int DIALOG_DOWNLOAD_PROGRESS = 0;

    /**
     * Reused for the offline alert and the download error alert.
     */
    public AlertDialog.Builder adb;
    /**
     * Checked by the download loop for each chunk, updated by onProgressUpdate and closed by
     * onPostExecute; each onCreateDialog call replaces it.
     */
    public ProgressDialog pDialog;
    /**
     * 0 until the download loop finds the dialog closed, then 1; both cancelDownloading and the
     * deletion of the partial copy depend on it.
     */
    public int downloadCanceled = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_video);

        Intent myIntent = getIntent();
        category = myIntent.getStringExtra("category");
        storingPath = myIntent.getStringExtra("storingPath");

        lv = findViewById(R.id.videoIndex);
        lv.setOnItemClickListener(this);

        // Online, getXmlFromUrl returns the text parsed below, while the DownloadFile task fetches
        // the same URL again in the background only to keep an offline copy.
        if (haveInternet()) {

            parser = new XMLParser();

            if (category.equals("Mulana Maududi")) {
                xml = parser.getXmlFromUrl(URL_mm);
                // Called directly rather than through showDialog, so it builds and shows pDialog
                // itself, before the download loop reads it. The loop stops writing once that
                // dialog is closed.
                onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
                new DownloadFile().execute(URL_mm);
            }

            if (category.equals("Dr. Israr Ahmad")) {
                xml = parser.getXmlFromUrl(URL_dia);
                onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
                new DownloadFile().execute(URL_dia);
            }

            if (category.equals("Dr. Farhat Hashmi")) {
                xml = parser.getXmlFromUrl(URL_dfh);
                onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
                new DownloadFile().execute(URL_dfh);
            }

            if (category.equals("Mulana Tariq Jamil")) {
                xml = parser.getXmlFromUrl(URL_mtj);
                onCreateDialog(DIALOG_DOWNLOAD_PROGRESS);
                new DownloadFile().execute(URL_mtj);
            }

            // Only the XML of the category matched above is parsed here.
            doc = parser.getDomElement(xml);
            nl = doc.getElementsByTagName(KEY_ITEM);
            nl_length = nl.getLength();

            
            // Item i's name and link go to index i of this category's arrays, so a row position
            // selects both and, in onItemClick, names the video file.
            if (category.equals("Mulana Maududi")) {

                videoNamesMM = new String[nl_length];
                videoLinksMM = new String[nl_length];

                for (int i = 0; i < nl_length; i++) {

                    ele = (Element) nl.item(i);
                    String vn = parser.getValue(ele, KEY_NAME);
                    String vl = parser.getValue(ele, VID_LINK);

                    videoNamesMM[i] = vn;
                    videoLinksMM[i] = vl;
                }

                VideoArrayAdapter adapter = new VideoArrayAdapter(
                        this, videoNamesMM, videoLinksMM, category, storingPath);
                lv.setAdapter(adapter);
            }

            // Same steps as above, into this category's arrays.
            if (category.equals("Dr. Israr Ahmad")) {

                videoNamesDrIA = new String[nl_length];
                videoLinksDrIA = new String[nl_length];

                for (int i = 0; i < nl_length; i++) {

                    ele = (Element) nl.item(i);
                    String vn = parser.getValue(ele, KEY_NAME);
                    String vl = parser.getValue(ele, VID_LINK);

                    videoNamesDrIA[i] = vn;
                    videoLinksDrIA[i] = vl;
                }

                VideoArrayAdapter adapter = new VideoArrayAdapter(
                        this, videoNamesDrIA, videoLinksDrIA, category, storingPath);
                lv.setAdapter(adapter);
            }

            // Same steps, into this category's arrays.
            if (category.equals("Dr. Farhat Hashmi")) {

                videoNamesDrFH = new String[nl_length];
                videoLinksDrFH = new String[nl_length];

                for (int i = 0; i < nl_length; i++) {

                    ele = (Element) nl.item(i);
                    String vn = parser.getValue(ele, KEY_NAME);
                    String vl = parser.getValue(ele, VID_LINK);

                    videoNamesDrFH[i] = vn;
                    videoLinksDrFH[i] = vl;
                }

                VideoArrayAdapter adapter = new VideoArrayAdapter(
                        this, videoNamesDrFH, videoLinksDrFH, category, storingPath);
                lv.setAdapter(adapter);
            }

            // Same steps, into this category's arrays.
            if (category.equals("Mulana Tariq Jamil")) {

                videoNamesMTJ = new String[nl_length];
                videoLinksMTJ = new String[nl_length];

                for (int i = 0; i < nl_length; i++) {

                    ele = (Element) nl.item(i);
                    String vn = parser.getValue(ele, KEY_NAME);
                    String vl = parser.getValue(ele, VID_LINK);

                    videoNamesMTJ[i] = vn;
                    videoLinksMTJ[i] = vl;
                }

                VideoArrayAdapter adapter = new VideoArrayAdapter(
                        this, videoNamesMTJ, videoLinksMTJ, category, storingPath);
                lv.setAdapter(adapter);
            }
        }

        else {
            // Offline, the copy that DownloadFile saved stands in for the server list; for
            // example, storingPath ".../Video" and category "Dr. Israr Ahmad" give ".../Video/Dr.
            // Israr Ahmad.isl".
            String filePath = storingPath + File.separator + category + ".isl";

            File sdCardFile = new File(filePath);
            if (sdCardFile.exists()) {
                sdCardFile.renameTo(new File(sdCardFile, storingPath +
                        File.separator + category + ".xml"));

                parser = new XMLParser();
                // A null document means the saved copy could not be parsed; nl_length then stays
                // 0, so the category block below shows an empty list after the first toast.
                doc = parser.getDOMElementSDCardFile(sdCardFile);
                if (doc == null)
                    Toast.makeText(this, "Please Connect To Internet For Only Once!",
                            Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(this, "Please Connect To Internet For New Lectures",
                            Toast.LENGTH_LONG).show();
                    nl = doc.getElementsByTagName(KEY_ITEM);
                    nl_length = nl.getLength();
                }

                // As in the online path, but filled from the saved copy.
                if (category.equals("Mulana Maududi")) {

                    videoNamesMM = new String[nl_length];
                    videoLinksMM = new String[nl_length];

                    for (int i = 0; i < nl_length; i++) {

                        ele = (Element) nl.item(i);
                        String vn = parser.getValue(ele, KEY_NAME);
                        String vl = parser.getValue(ele, VID_LINK);

                        videoNamesMM[i] = vn;
                        videoLinksMM[i] = vl;
                    }

                    VideoArrayAdapter adapter = new VideoArrayAdapter(
                            this, videoNamesMM, videoLinksMM, category, storingPath);
                    lv.setAdapter(adapter);
                }

                // Same steps, from the saved copy.
                if (category.equals("Dr. Israr Ahmad")) {

                    videoNamesDrIA = new String[nl_length];
                    videoLinksDrIA = new String[nl_length];

                    for (int i = 0; i < nl_length; i++) {

                        ele = (Element) nl.item(i);
                        String vn = parser.getValue(ele, KEY_NAME);
                        String vl = parser.getValue(ele, VID_LINK);

                        videoNamesDrIA[i] = vn;
                        videoLinksDrIA[i] = vl;
                    }

                    VideoArrayAdapter adapter = new VideoArrayAdapter(
                            this, videoNamesDrIA, videoLinksDrIA, category, storingPath);
                    lv.setAdapter(adapter);
                }

                // Same steps, from the saved copy.
                if (category.equals("Dr. Farhat Hashmi")) {

                    videoNamesDrFH = new String[nl_length];
                    videoLinksDrFH = new String[nl_length];

                    for (int i = 0; i < nl_length; i++) {

                        ele = (Element) nl.item(i);
                        String vn = parser.getValue(ele, KEY_NAME);
                        String vl = parser.getValue(ele, VID_LINK);

                        videoNamesDrFH[i] = vn;
                        videoLinksDrFH[i] = vl;
                    }

                    VideoArrayAdapter adapter = new VideoArrayAdapter(
                            this, videoNamesDrFH, videoLinksDrFH, category, storingPath);
                    lv.setAdapter(adapter);
                }

                // Same steps, from the saved copy.
                if (category.equals("Mulana Tariq Jamil")) {

                    videoNamesMTJ = new String[nl_length];
                    videoLinksMTJ = new String[nl_length];

                    for (int i = 0; i < nl_length; i++) {

                        ele = (Element) nl.item(i);
                        String vn = parser.getValue(ele, KEY_NAME);
                        String vl = parser.getValue(ele, VID_LINK);

                        videoNamesMTJ[i] = vn;
                        videoLinksMTJ[i] = vl;
                    }

                    VideoArrayAdapter adapter = new VideoArrayAdapter(
                            this, videoNamesMTJ, videoLinksMTJ, category, storingPath);
                    lv.setAdapter(adapter);
                }
            }

            else { // no cached lecture list available
                // With no saved copy there is nothing to list; the alert can only be left through
                // its button, which goes back through home().
                adb = new AlertDialog.Builder(this);
                adb.setTitle("Attention");
                adb.setMessage("Internet connection unavailable. Please Connect For Only Once!");
                adb.setIcon(android.R.drawable.ic_dialog_alert);
                adb.setCancelable(false);

                adb.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                home();
                            }
                        }
                ).create();
                adb.show();
            }
        }
    }

    /**
     * Either mobile or Wi-Fi connected or connecting counts as online. Either one disconnected, or
     * missing from the device (such as mobile data on a Wi-Fi-only tablet), counts as offline. Any
     * other pair of states, such as suspended or unknown, counts as online.
     */
    public boolean haveInternet() {
        return haveInternet(this);
    }

    /**
     * The same check for any context; TabAudio uses it too.
     */
    static boolean haveInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE),
                wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.DISCONNECTED : mobile.getState(),
                wifiState = wifi == null ? NetworkInfo.State.DISCONNECTED : wifi.getState();

        // Any live connection wins before the disconnected test; for example, mobile DISCONNECTED
        // with Wi-Fi CONNECTED returns true here rather than false below.
        if (mobileState == NetworkInfo.State.CONNECTED ||
                mobileState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTING ||
                wifiState == NetworkInfo.State.CONNECTED)
            return true;

        else if (mobileState == NetworkInfo.State.DISCONNECTED ||
                wifiState == NetworkInfo.State.DISCONNECTED)
            return false;
        else
            return true;
    }

    /**
     * Leaves the screen the same way the back key does; the offline alert's OK button uses it.
     */
    public void home() {
        onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
                // Builds a new dialog on every call; a horizontal bar with a maximum of 100 takes
                // whole percentages from onProgressUpdate. Back can cancel it, a touch outside
                // cannot, and that cancel is what makes the download loop stop.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setIcon(android.R.drawable.stat_sys_download);
                pDialog.show();

                return pDialog;

            default:
                // Any id other than DIALOG_DOWNLOAD_PROGRESS has no dialog.
                return null;
        }
    }

    /**
     * Saves the category's XML list to "<storingPath>/<category>.isl" for offline use and posts
     * percentages to pDialog. It returns "error!" on any exception and "" otherwise, and
     * onPostExecute picks between an alert and simply closing the dialog by that result.
     */
    class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;

            try {
                // f_url[0] is the single URL given to execute.
                URL url = new URL(f_url[0]);
                // This connection is used only for the content length; the bytes are read through
                // url.openStream, which opens a connection of its own.
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lengthOfFile = connection.getContentLength();

                // The same path the offline branch of onCreate reads, so a finished download
                // becomes the next offline list; an existing copy is overwritten.
                File copy = new File(storingPath + File.separator + category + ".isl");
                // download the file; both streams are closed however the download ends
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    // Chunks of up to 1024 bytes are written, and progress published, only while
                    // pDialog is showing. Once it closes, the download stops.
                    while ((count = input.read(buffer)) != -1) {
                        if (pDialog.isShowing()) {
                            // For a 20480-byte list, after 10240 bytes total is 10240 and the
                            // published value is 10240*100/20480 = 50; total is a long, so
                            // total*100 does not overflow an int.
                            total += count;

                            output.write(buffer, 0, count);

                            // publishing the progress....
                            // After this onProgressUpdate will be called; without a length
                            // (-1 when the server sends none) there is no percentage.
                            if (lengthOfFile > 0)
                                publishProgress(""+(int)((total*100)/lengthOfFile));
                        }
                        else {
                            // Records that the dialog was closed, so cancelDownloading shows its
                            // toast, on the UI thread as a toast must be.
                            downloadCanceled = 1;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cancelDownloading();
                                }
                            });
                            break;
                        }
                    }

                    // flushing output
                    output.flush();
                }

                // A cancelled download leaves only part of the list, which is not kept as the
                // offline copy.
                if (downloadCanceled == 1)
                    copy.delete();

            } catch (Exception e) {
                // Any failure in connecting, reading or writing ends the task here, with the error
                // result.
                return "error!";
            }

            // Also returned after a cancel, so onPostExecute only closes the dialog then.
            return "";
        }

        /**
         * Runs on the UI thread with the string from publishProgress; for example, "50" fills half
         * of the bar, whose maximum is 100.
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {

            // On error the progress dialog gives way to an alert. Otherwise it is just closed,
            // which after a cancel finds it already closed.
            if (result == "error!") {
                pDialog.dismiss();
                adb = new AlertDialog.Builder(TabVideo.this);
                adb.setTitle("Downloading Canceled");
                adb.setMessage("Please try again later");
                adb.setPositiveButton("OK", null);
                adb.setIcon(android.R.drawable.ic_delete);
                adb.show();
            }
            else
                pDialog.dismiss();
        }
    }

    /**
     * Shows the toast only after the download loop has set downloadCanceled to 1.
     */
    public void cancelDownloading() {
        if (downloadCanceled == 1) {
            Toast.makeText(this, "Downloading Canceled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The row position forms the file name. For example, row 3 in "Mulana Maududi" opens
     * "<storingPath>/mm_v3.mp4". Only a file already on disk is played; otherwise the user is asked
     * to download it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        if (category.equals("Mulana Maududi")) {
            String fName = storingPath + File.separator + "mm_v" + position + ".mp4";

            File file = new File(fName);

            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri videoURI =
                            FileProvider.getUriForFile(this, "com.velretor.islamiclectures.provider", file);
                    intent.setDataAndType(videoURI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                else {
                    // Older versions accept the plain file URI.
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(intent);
            }
            else
                Toast.makeText(this, "File Not Exists. Please Download!",
                        Toast.LENGTH_SHORT).show();
        }

        // Same as above, with the "dia_v" prefix.
        if (category.equals("Dr. Israr Ahmad")) {
            String fName = storingPath + File.separator + "dia_v" + position + ".mp4";

            File file = new File(fName);

            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri videoURI =
                            FileProvider.getUriForFile(this, "com.velretor.islamiclectures.provider", file);
                    intent.setDataAndType(videoURI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                else {
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(intent);
            }
            else
                Toast.makeText(this, "File Not Exists. Please Download!",
                        Toast.LENGTH_SHORT).show();
        }

        // Same as above, with the "dfh_v" prefix.
        if (category.equals("Dr. Farhat Hashmi")) {
            String fName = storingPath + File.separator + "dfh_v" + position + ".mp4";

            File file = new File(fName);

            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri videoURI =
                            FileProvider.getUriForFile(this, "com.velretor.islamiclectures.provider", file);
                    intent.setDataAndType(videoURI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                else {
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(intent);
            }
            else
                Toast.makeText(this, "File Not Exists. Please Download!",
                        Toast.LENGTH_SHORT).show();
        }

        // Same as above, with the "mtj_v" prefix.
        if (category.equals("Mulana Tariq Jamil")) {
            String fName = storingPath + File.separator + "mtj_v" + position + ".mp4";

            File file = new File(fName);

            if (file.exists()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri videoURI =
                            FileProvider.getUriForFile(this, "com.velretor.islamiclectures.provider", file);
                    intent.setDataAndType(videoURI, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                else {
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                }

                startActivity(intent);
            }
            else
                Toast.makeText(this, "File Not Exists. Please Download!",
                        Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Plain back behaviour; home() goes through here.
     */
    public void onBackPressed() {
        super.onBackPressed();
    }
}
