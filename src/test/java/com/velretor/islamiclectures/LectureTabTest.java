/*
 * Runs each test once per tab, TabVideo with .mp4 and TabAudio with .mp3. Each test writes a
 * category's list and lecture files under target/served, which LectureServer.start is given, sets
 * the shadowed network state, and starts the tab with the category and folder extras. settle then
 * waits for the tab's queued downloads and runs the UI thread, so the tests can check rows,
 * toasts, dialogs, saved files and started intents.
 */
package com.velretor.islamiclectures;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;

import lectures.LectureServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The Video and the Audio tab, each against the lecture server stand-in serving lists written here.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LectureTabTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
    public static Collection<Object[]> tabs() {
        // Each row gives the tab class, the kind that names the XML tags and served files, and the
        // extension of saved lectures; the name pattern shows the kind in test names.
        return Arrays.asList(new Object[][]{{TabVideo.class, "Video", ".mp4"}, {TabAudio.class, "Audio", ".mp3"}});
    }

    private static final File SERVED = new File("target/served");
    /** Category, its list's name on the server, its file prefix. */
    private static final String[] MAUDUDI = {"Mulana Maududi", "mulanamaududi", "mm"};
    private static final String[] ISRAR = {"Dr. Israr Ahmad", "drisrarahmad", "dia"};

    private final Class<? extends Activity> tab;
    private final String kind, extension;

    public LectureTabTest(Class<? extends Activity> tab, String kind, String extension) {
        this.tab = tab;
        this.kind = kind;
        this.extension = extension;
    }

    @Before
    public void setUp() throws Exception {
        LectureServer.start(SERVED);
        // FileProvider keeps the external storage root of the first test; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(UTF_8));
    }

    /** Serves the category's list of two lectures, and their files; returns the list. */
    private String serve(String[] category) throws Exception {
        StringBuilder xml = new StringBuilder("<Lectures>");
        for (int i = 0; i < 2; i++) {
            // For the Video run of MAUDUDI this gives files/mmVideo0.mp4 and files/mmVideo1.mp4;
            // the Audio run gives mmAudio0.mp3 and mmAudio1.mp3.
            String file = "files/" + category[2] + kind + i + extension;
            write(new File(SERVED, file), "the lecture " + file);
            // Tags take the kind, so the Audio run writes AudioName and AudioLink, the names
            // TabAudio reads, and the rows read "Audio 0 of Mulana Maududi".
            xml.append("<Item><" + kind + "Name>" + kind + " " + i + " of " + category[0] + "</" + kind + "Name><"
                    + kind + "Link>https://lectures.example/" + file + "</" + kind + "Link></Item>");
        }
        xml.append("</Lectures>");
        // The list file ends in _dataV.xml or _dataA.xml, from kind's first letter, matching the
        // replace that TabAudio does.
        write(new File(SERVED, "islamiclectures/islamic_lectures/xmls/" + category[1] + "_data" + kind.charAt(0) + ".xml"),
                xml.toString());
        return xml.toString();
    }

    private File folder(String[] category) {
        // For example, external storage plus "Islamic Lectures/Mulana Maududi/Audio"; tests create
        // it only when the copy must be writable.
        return new File(Environment.getExternalStorageDirectory(), "Islamic Lectures/" + category[0] + "/" + kind);
    }

    /** Lets the background downloads finish (AsyncTask runs them one after another), then the UI thread. */
    private static void settle() throws Exception {
        // execute uses AsyncTask's serial executor, so this empty task finishes only after every
        // download queued before it. get fails the test with a timeout after 10 seconds.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute().get(10, TimeUnit.SECONDS);
        // onPostExecute, onCancelled and their toasts and alerts are posted to the main looper and
        // run only when it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity start(String[] category, File folder) {
        Intent intent = new Intent().putExtra("category", category[0]).putExtra("storingPath", folder.getPath());
        // setup runs create, start and resume, so onCreate's fetch and queued copy happen before
        // this returns.
        return Robolectric.buildActivity(tab, intent).setup().get();
    }

    private Activity open(String[] category, File folder) throws Exception {
        Activity activity = start(category, folder);
        settle();
        return activity;
    }

    private static ListView list(Activity activity) {
        // Assumes the tab's layout root is the ListView.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        ListView list = list(activity);
        // A tab closed by the offline alert has no adapter, which gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private List<String> expectedNames(String[] category) {
        return Arrays.asList(kind + " 0 of " + category[0], kind + " 1 of " + category[0]);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A device without mobile data, such as a Wi-Fi-only tablet, on Wi-Fi. */
    private static void goWifiOnly() {
        // A null mobile entry with Wi-Fi connected checks that Wi-Fi alone counts as online.
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void goOffline() {
        ConnectivityManager cm = connectivity();
        // Both the active network and Wi-Fi report disconnected, so the tab must fall back to its
        // saved copy.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void onlineListsTheLecturesAndSavesTheCopy() throws Exception {
        for (String[] category : new String[][]{MAUDUDI, ISRAR}) {
            // The second category runs on Wi-Fi only, after the first has run on the default
            // network.
            if (category == ISRAR) {
                goWifiOnly();
            }
            String xml = serve(category);
            File folder = folder(category);
            folder.mkdirs();
            Activity activity = open(category, folder);
            assertEquals(expectedNames(category), names(activity));
            // The saved copy must equal the served XML, since offline runs parse that copy.
            assertEquals(xml, new String(Files.readAllBytes(new File(folder, category[0] + ".isl").toPath()), UTF_8));
        }
    }

    @Test
    public void offlineListsTheSavedCopyOrNothingWhenItIsGarbled() throws Exception {
        File folder = folder(ISRAR);
        // The copy is the served list, written where the tab looks for "<category>.isl".
        write(new File(folder, ISRAR[0] + ".isl"), serve(ISRAR));
        goOffline();
        assertEquals(expectedNames(ISRAR), names(open(ISRAR, folder)));
        assertEquals("Please Connect To Internet For New Lectures", ShadowToast.getTextOfLatestToast());

        // An unclosed document fails to parse, so the tab shows no rows and the toast changes.
        write(new File(folder, ISRAR[0] + ".isl"), "<Lectures><Item>");
        assertEquals(0, names(open(ISRAR, folder)).size());
        assertEquals("Please Connect To Internet For Only Once!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithoutCopyAlertsAndOkClosesTheTab() throws Exception {
        goOffline();
        Activity activity = open(MAUDUDI, folder(MAUDUDI));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Attention", shadowOf(alert).getTitle());
        // The button's click is delivered through a handler message, so the looper must idle
        // before finish runs.
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheProgressDialogCancelsTheCopy() throws Exception {
        serve(MAUDUDI);
        File folder = folder(MAUDUDI);
        folder.mkdirs();
        // Holds the background downloads until the back key has closed the dialog.
        final CountDownLatch hold = new CountDownLatch(1);
        // Queued first on the serial executor, this holds the tab's copy task behind it until the
        // latch opens. The list fetch in onCreate runs directly and isn't held.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        start(MAUDUDI, folder);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Back cancels the progress dialog, whose cancel listener cancels the task before any byte
        // is copied.
        progress.onBackPressed();
        hold.countDown();
        settle();
        assertEquals("Downloading Canceled", ShadowToast.getTextOfLatestToast());
        // The dialog is still the latest, so no failure alert appeared; only the cancel toast did.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(new File(folder, MAUDUDI[0] + ".isl").exists());
    }

    @Test
    public void unsavableCopyShowsDownloadingCanceled() throws Exception {
        serve(MAUDUDI);
        // The "missing" subfolder is never created, so opening the output file fails and the
        // failure alert shows.
        open(MAUDUDI, new File(folder(MAUDUDI), "missing"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading Canceled", shadowOf(alert).getTitle());
        // A device refuses a dialog window without the screen's token.
        assertNotNull(alert.getWindow().getAttributes().token);
    }

    @Test
    public void rowDownloadsItsLectureWhichATapThenPlays() throws Exception {
        serve(MAUDUDI);
        File folder = folder(MAUDUDI);
        folder.mkdirs();
        Activity activity = open(MAUDUDI, folder);
        ListView list = list(activity);

        // The row is tapped before any download, so no file exists. The click view may be null,
        // since onItemClick never reads it.
        list.performItemClick(null, 1, 1);
        assertEquals("File Not Exists. Please Download!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A freshly built row carries the Download listener for position 1; clicking it queues the
        // lecture's download.
        list.getAdapter().getView(1, null, list).findViewById(R.id.download).performClick();
        settle();
        // For Video this is "mm_" + 'v' + 1 + ".mp4", giving mm_v1.mp4; for Audio it is mm_a1.mp3.
        File saved = new File(folder, "mm_" + Character.toLowerCase(kind.charAt(0)) + 1 + extension);
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "files/mm" + kind + 1 + extension).toPath()),
                Files.readAllBytes(saved.toPath()));

        list.performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("content", play.getData().getScheme());
        assertEquals(kind.toLowerCase() + "/*", play.getType());
    }
}
