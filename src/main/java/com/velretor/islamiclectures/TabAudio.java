/*
 * Picks one source for the category's list: the live audio XML when online, else the saved copy,
 * else an alert that closes the tab. It reads each Item's name and link into an AudioArrayAdapter.
 * Tapping a row opens the file that the row's Download button saved, through FileProvider.
 */
package com.velretor.islamiclectures;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The audio counterpart of TabVideo: shows one category's audio lectures, from the list beside
 * the video list ("_dataA.xml") when online, saving it as "<category>.isl" in storingPath, and
 * from that copy when offline. A tapped row plays its downloaded file.
 */
public class TabAudio extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Tag names read from each Item. Every Item must hold both AudioName and AudioLink, or
     * getValue throws.
     */
    static final String KEY_ITEM = "Item", KEY_NAME = "AudioName", AUD_LINK = "AudioLink";
    /**
     * The video list URLs, in the order of VideoArrayAdapter.CATEGORIES.
     */
    static final String[] VIDEO_URLS = {TabVideo.URL_mm, TabVideo.URL_dia, TabVideo.URL_dfh, TabVideo.URL_mtj};

    private String storingPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_audio);

        // category must be one of VideoArrayAdapter.CATEGORIES, because both the URL lookup and
        // the adapter index by indexOf, which gives -1 for any other name.
        String category = getIntent().getStringExtra("category");
        storingPath = getIntent().getStringExtra("storingPath");

        ListView lv = findViewById(R.id.audioIndex);
        lv.setOnItemClickListener(this);

        XMLParser parser = new XMLParser();
        File copy = new File(storingPath, category + ".isl");
        Document doc;
        if (TabVideo.haveInternet(this)) {
            // The audio list sits beside the video list under the same name, with _dataV.xml
            // replaced by _dataA.xml.
            String url = VIDEO_URLS[VideoArrayAdapter.CATEGORIES.indexOf(category)]
                    .replace("_dataV.xml", "_dataA.xml");
            // A failed fetch or parse leaves doc null, and the tab then shows zero rows rather
            // than failing.
            doc = parser.getDomElement(parser.getXmlFromUrl(url));
            // The shown rows come from the fetch above; this second request saves the same URL as
            // the offline copy in the background. A null done text means it shows no toast on
            // success.
            new VideoArrayAdapter.Download(this, copy, null).execute(url);
        } else if (copy.exists()) {
            // A copy that doesn't parse gives null, and the toast then asks for one online visit
            // instead of announcing new lectures.
            doc = parser.getDOMElementSDCardFile(copy);
            Toast.makeText(this, doc == null ? "Please Connect To Internet For Only Once!"
                    : "Please Connect To Internet For New Lectures", Toast.LENGTH_LONG).show();
        } else {
            // Not cancelable, so only OK dismisses it, and OK finishes the tab. The early return
            // leaves the list without an adapter.
            new AlertDialog.Builder(this)
                    .setTitle("Attention")
                    .setMessage("Internet connection unavailable. Please Connect For Only Once!")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            return;
        }

        NodeList nl = doc == null ? null : doc.getElementsByTagName(KEY_ITEM);
        int length = nl == null ? 0 : nl.getLength();
        String[] names = new String[length], links = new String[length];
        for (int i = 0; i < length; i++) {
            Element ele = (Element) nl.item(i);
            names[i] = parser.getValue(ele, KEY_NAME);
            links[i] = parser.getValue(ele, AUD_LINK);
        }
        lv.setAdapter(new AudioArrayAdapter(this, names, links, category, storingPath));
    }

    /**
     * Plays the row's downloaded file, or asks for the download when there is none.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast holds because AudioArrayAdapter extends VideoArrayAdapter, and fileName
        // dispatches to the .mp3 override. Row 1 of "Mulana Maududi" looks for mm_a1.mp3.
        File file = new File(storingPath, ((VideoArrayAdapter) parent.getAdapter()).fileName(position));
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The authority must match the FileProvider declared for the app. The read grant lets
            // the chosen player open the content URI.
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.velretor.islamiclectures.provider", file),
                    "audio/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {
            Toast.makeText(this, "File Not Exists. Please Download!", Toast.LENGTH_SHORT).show();
        }
    }
}
