/*
 * Checks the records browser and player against a fixture that setUp writes to disk. The fixture
 * is a date folder under Music/record_folder holding four 2048-byte files, of which good, bad and
 * notes.txt are registered, and only good has a duration in ShadowMediaMetadataRetriever. The
 * browser, Mp3StoreActivity, is opened through the launcher's Records tile. It lists folders with
 * a bracketed record count, steps in and out of them, opens readable records in RecAudioPlayer,
 * shows an alert for unreadable ones, and deletes checked entries. Player tests feed
 * ShadowMediaPlayer media info for the good file and start the player directly.
 */
package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.Mp3StoreActivity;
import com.dorvaro.players.activities.RecAudioPlayer;
import com.dorvaro.players.utils.AlertWindow;
import com.dorvaro.players.utils.RecRegBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    Application app;
    /**
     * day is the date folder; good and bad are the two files the browser lists inside it.
     */
    File day;
    File good;
    File bad;

    /** Two records of one day, placed and registered as the recording does, beside two that are not. */
    @Before
    public void setUp() throws Exception {
        LocalStation.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric keeps the public folders apart from its external storage root; a device does not.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile().toPath());
        // A fixed folder name keeps the expected banner and row texts the same whatever day the
        // test runs.
        day = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                app.getString(R.string.record_folder) + "/Dec. 17, 2026");
        // mkdirs returns true only when it creates the folder, so the assertion requires the
        // folder to be new.
        assertTrue(day.mkdirs());
        good = file("good.rec.mp3");
        bad = file("bad.rec.mp3");
        file("unregistered.mp3");
        file("notes.txt");
        RecRegBook book = new RecRegBook(app);
        book.register(good.getAbsolutePath());
        book.register(bad.getAbsolutePath());
        // notes.txt is registered while unregistered.mp3 is not, yet neither is listed: being in
        // the registry alone does not put a file in the list.
        book.register(new File(day, "notes.txt").getAbsolutePath());
        book.update();
        // 185000 ms is 185 s, or 3 min 5 s, shown as 00:03:05 in good's row; bad gets no metadata
        // and is shown as Bad File.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(good)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
    }

    private File file(String name) throws Exception {
        File file = new File(day, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 2048 zero bytes each, which the list shows as 2KB.
            out.write(new byte[2048]);
        }
        return file;
    }

    /**
     * Drains the launcher's own start-up intent, then builds the browser from the intent the
     * Records tile starts.
     */
    private Mp3StoreActivity openRecords() {
        LauncherActivity launcher = LocalStation.launch();
        shadowOf(launcher).getNextStartedActivity();
        launcher.findViewById(R.id.recordsLaunchView).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(Mp3StoreActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Rows are laid out later, so the holder for a position is waited for before its itemView is
     * returned; a position past the end of the list never gets a holder.
     */
    private static View row(Mp3StoreActivity store, int position) {
        RecyclerView list = store.findViewById(R.id.recordedView);
        LocalStation.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads the adapter's count, which includes rows not yet laid out.
     */
    private static int count(Mp3StoreActivity store) {
        return ((RecyclerView) store.findViewById(R.id.recordedView)).getAdapter().getItemCount();
    }

    @Test
    public void listsDateFoldersAndTheirRegisteredRecords() {
        Mp3StoreActivity store = openRecords();
        assertEquals(app.getString(R.string.app_name) + " - Artifacts", store.getTitle().toString());
        assertEquals("Phone", ((TextView) store.findViewById(R.id.statusBanner)).getText().toString());
        assertEquals(1, count(store));
        // At the top level the single row is the date folder, with the number of its listed
        // records in brackets.
        assertEquals("Dec. 17, 2026 [2]", text(row(store, 0), R.id.entryName));
        LocalStation.waitFor(() -> store.findViewById(R.id.adView).getVisibility() == View.VISIBLE);

        // Entering a folder appends its name to the banner after a '>' and lists the two records.
        row(store, 0).performClick();
        assertEquals("Phone>Dec. 17, 2026", ((TextView) store.findViewById(R.id.statusBanner)).getText().toString());
        assertEquals(2, count(store));
        for (int i = 0; i < 2; i++) {
            View entry = row(store, i);
            TextView meta = entry.findViewById(R.id.entryMeta);
            if (text(entry, R.id.entryName).equals(good.getName())) {
                // Metadata fills in after the row appears, hence the wait: 185000 ms becomes
                // 00:03:05 and 2048 bytes becomes 2KB.
                LocalStation.waitFor(() -> meta.getText().toString().equals("00:03:05, 2KB"));
            } else {
                // bad has no duration in the retriever shadow, so its row reads Bad File in red.
                LocalStation.waitFor(() -> meta.getText().toString().equals("Bad File."));
                assertEquals(Color.RED, meta.getCurrentTextColor());
            }
        }
        store.onBackPressed();
        assertEquals("Phone", ((TextView) store.findViewById(R.id.statusBanner)).getText().toString());
        assertEquals(1, count(store));

        // A folder inside a folder: back steps out one level at a time.
        assertTrue(new File(day, "inner").mkdir());
        // The new empty subfolder shows as inner [0]; entry matches on the displayed name, so the
        // File passed carries the bracketed count.
        entry(store, new File(day, "inner [0]")).performClick();
        assertEquals("Phone>Dec. 17, 2026>inner", ((TextView) store.findViewById(R.id.statusBanner)).getText().toString());
        store.onBackPressed();
        assertEquals("Phone>Dec. 17, 2026", ((TextView) store.findViewById(R.id.statusBanner)).getText().toString());
        // Back from the subfolder lands in the date folder, now three rows: the two records and
        // the subfolder.
        assertEquals(3, count(store));
        // Back at the date folder returns to the single top-level row without finishing the
        // screen.
        store.onBackPressed();
        assertFalse(store.isFinishing());
        assertEquals(1, count(store));
    }

    @Test
    public void missingPermissionIsRequestedAndTheScreenCloses() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only create() runs, and the permission request and the finishing already happen there.
        Mp3StoreActivity store = Robolectric.buildActivity(Mp3StoreActivity.class).create().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(store).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(store.isFinishing());
    }

    /**
     * Opens row 0, which must be the date folder, and then scans its rows by their name text.
     * Matching uses file.getName(), so callers pass a File whose last segment equals the displayed
     * name.
     */
    private View entry(Mp3StoreActivity store, File file) {
        row(store, 0).performClick();
        for (int i = 0; i < count(store); i++) {
            if (text(row(store, i), R.id.entryName).equals(file.getName())) {
                return row(store, i);
            }
        }
        throw new AssertionError(file + " not listed");
    }

    @Test
    public void readableRecordOpensThePlayerAndABadOneTheAlert() {
        Mp3StoreActivity store = openRecords();
        entry(store, good).performClick();
        // The started intent is only peeked inside the wait and is consumed on the next line.
        LocalStation.waitFor(() -> shadowOf(store).peekNextStartedActivity() != null);
        Intent player = shadowOf(store).getNextStartedActivity();
        assertEquals(RecAudioPlayer.class.getName(), player.getComponent().getClassName());
        // The player receives the record's absolute path under the extra key file_Location.
        assertEquals(good.getAbsolutePath(), player.getStringExtra("file_Location"));

        // Back returns to the top level, so entry reopens the date folder before looking for bad.
        store.onBackPressed();
        entry(store, bad).performClick();
        LocalStation.waitFor(() -> store.getSupportFragmentManager().findFragmentByTag("Alert Window") != null);
        AlertWindow alert = (AlertWindow) store.getSupportFragmentManager().findFragmentByTag("Alert Window");
        TextView message = alert.getDialog().findViewById(android.R.id.message);
        assertEquals("This file cannot be opened. Maybe the record file is corrupted.", message.getText().toString());
    }

    /**
     * Registers media info for the good file's path, then starts RecAudioPlayer directly with the
     * path and name extras the browser sends. The controller is returned so each test chooses when
     * to call get().
     */
    private ActivityController<RecAudioPlayer> player(ShadowMediaPlayer.MediaInfo info) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getAbsolutePath()), info);
        Intent intent = new Intent(app, RecAudioPlayer.class)
                .putExtra("file_Location", good.getAbsolutePath()).putExtra("file_Name", good.getName());
        return Robolectric.buildActivity(RecAudioPlayer.class, intent).setup().windowFocusChanged(true);
    }

    @Test
    public void playerPlaysSeeksPausesSharesAndQuits() {
        // MediaInfo(185000, 0) is a 185000 ms track with no preparation delay; the seek bar's max
        // equals that duration in milliseconds.
        RecAudioPlayer player = player(new ShadowMediaPlayer.MediaInfo(185000, 0)).get();
        assertEquals(app.getString(R.string.app_name) + " - Record Player", player.getSupportActionBar().getTitle());
        assertEquals(good.getName(), text(player.findViewById(android.R.id.content), R.id.filename));
        TextView display = player.findViewById(R.id.display_Duration);
        // The display reads position / duration; the wait lasts until playback has reached one
        // second.
        LocalStation.waitFor(() -> display.getText().toString().equals("00:00:01 / 00:03:05"));
        SeekBar seek = player.findViewById(R.id.seekBarForRplayer);
        assertEquals(185000, seek.getMax());
        assertEquals(View.VISIBLE, player.findViewById(R.id.adView).getVisibility());
        assertTrue(seek.getProgress() >= 1000);

        // After pause, two seconds of main-looper time must leave the display unchanged; play then
        // makes it move again.
        player.findViewById(R.id.action_pause).performClick();
        String paused = display.getText().toString();
        LocalStation.waitFor(() -> !display.getText().toString().isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(paused, display.getText().toString());
        player.findViewById(R.id.action_play).performClick();
        LocalStation.waitFor(() -> !display.getText().toString().equals(paused));

        player.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals("Share Your Record", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Only the part up to records/ is compared: the stream must be a content URI under the
        // package's .provider authority and a records path, whatever follows.
        assertEquals("content://" + app.getPackageName() + ".provider/records/", stream.toString().substring(0, stream.toString().indexOf("records/") + 8));

        player.findViewById(R.id.action_quit).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void backShowsAnAdFirstAndAFileThatCannotPlayIsReported() {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(185000, 0);
        // The shadow player reports an error 500 ms into playback, which surfaces as the Unable To
        // Play toast.
        broken.scheduleErrorAtOffset(500, 1, 0);
        RecAudioPlayer player = player(broken).get();
        LocalStation.waitFor(() -> ShadowToast.showedToast("Unable To Play"));
        // The first back leaves the player open; only the second finishes it.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void deleteModeDeletesCheckedEntriesAndCleansTheRegistry() {
        Mp3StoreActivity store = openRecords();
        TextView banner = store.findViewById(R.id.statusBanner);
        View delete = store.findViewById(R.id.deleteBtn);
        // The delete button starts hidden, and clicking it then is not expected to change that.
        assertEquals(View.GONE, delete.getVisibility());
        delete.performClick();

        // A long click enters delete mode: the button appears and the banner shows
        // delete_mode_status.
        row(store, 0).performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(app.getString(R.string.delete_mode_status), banner.getText().toString());
        // Delete with nothing checked only shows a toast, and the folder stays on disk.
        delete.performClick();
        LocalStation.waitFor(() -> "Please Select a file or folder.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(day.exists());

        // In delete mode a click checks the row instead of opening it, and the banner counts the
        // checked items.
        row(store, 0).performClick();
        assertEquals("1 item(s) selected.", banner.getText().toString());
        // Deleting the checked date folder removes it with its files, drops good from the
        // registry, empties the list and leaves delete mode.
        delete.performClick();
        LocalStation.waitFor(() -> "Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(day.exists());
        assertFalse(new RecRegBook(app).contains(good.getAbsolutePath()));
        assertEquals(0, count(store));
        assertEquals(View.GONE, delete.getVisibility());

        // action_select toggles delete mode on each call; back while in delete mode leaves the
        // mode, not the screen.
        store.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        assertEquals(View.VISIBLE, delete.getVisibility());
        store.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        assertEquals(View.GONE, delete.getVisibility());
        store.onOptionsItemSelected(new RoboMenuItem(R.id.action_select));
        store.onBackPressed();
        assertEquals(View.GONE, delete.getVisibility());
        assertNotNull(store);
    }
}
