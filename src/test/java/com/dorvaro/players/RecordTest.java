/*
 * Exercises the record screen that the launcher's Record tile opens. It checks the suggested file
 * name and the free-space field, and that the record button starts MessageActivity in
 * RECORD_ACTIVITY context, whose flipper page decides what follows. setUp starts LocalStation,
 * grants both storage permissions and computes the dated folder under the public Music directory
 * where a recording is expected to appear. open fakes the free space with ShadowStatFs before each
 * launch. Other tests cover the offline and off-air pages, a write failure, the SD-card fallback,
 * the permission page, exit, and RecRegBook's persistence and cleanup.
 */
package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.MessageActivity;
import com.dorvaro.players.activities.RecordActivity;
import com.dorvaro.players.utils.DateSupervisor;
import com.dorvaro.players.utils.DefaultStorageSettings;
import com.dorvaro.players.utils.RecRegBook;
import com.whiteelephant.gifplayer.GifView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    Application app;
    /**
     * Computed once per test in setUp as record_folder plus DateSupervisor's date under Music; the
     * tests resolve record file names against it.
     */
    File folder;

    @Before
    public void setUp() throws Exception {
        LocalStation.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so the record screen starts on its main page;
        // missingPermissionShowsThePermitPage revokes them again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
                app.getString(R.string.record_folder) + File.separator + new DateSupervisor().getAppropriateDateFormat());
    }

    /** Opens the record screen from the launcher's Record tile, with this much free space. */
    private RecordActivity open(long freeBytes) {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Free space is passed in 4096-byte blocks, as the division assumes. For example, 8L << 30
        // gives 2,097,152 free and available blocks, which the screen shows as 8GB, and 40L << 20
        // gives 10,240 blocks, shown as 40MB. The stats are registered for the record_folder
        // directory itself.
        ShadowStatFs.registerStats(new File(music, app.getString(R.string.record_folder)), 1 << 20, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
        LauncherActivity launcher = LocalStation.launch();
        // The launcher queues its own start-up screen first; that intent is drained so the next
        // one read is the Record tile's.
        shadowOf(launcher).getNextStartedActivity();
        launcher.findViewById(R.id.recordLaunchView).performClick();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        // Built from the tile's intent so the screen gets the same extras the launcher sent.
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Clicks record and builds the MessageActivity it requests. The helper asserts page 3 as that
     * dialog's first page, before any test waits for another page or for the dialog to finish.
     */
    private MessageActivity record(RecordActivity screen) {
        screen.findViewById(R.id.recordbtn).performClick();
        Intent dialogIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("RECORD_ACTIVITY", dialogIntent.getStringExtra("CONTEXT"));
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, dialogIntent).setup().get();
        assertEquals(3, ((ViewFlipper) message.findViewById(R.id.viewFlipper)).getDisplayedChild());
        return message;
    }

    @Test
    public void recordsTheStreamIntoTheRegisteredFile() {
        // 8L << 30 is 8 GiB, so the field reads 8GB and no low-storage warning is expected.
        RecordActivity screen = open(8L << 30);
        String name = ((TextView) screen.findViewById(R.id.name)).getText().toString();
        // The suggested name is two two-digit groups, an AM/PM marker in either case and the
        // .rec.mp3 ending, for example 07.45.PM.rec.mp3.
        assertTrue(name, name.matches("\\d\\d\\.\\d\\d\\.(AM|PM|am|pm)\\.rec\\.mp3"));
        assertEquals("8GB", ((TextView) screen.findViewById(R.id.megafield)).getText().toString());
        // Phone storage is the default choice.
        assertTrue(((RadioButton) screen.findViewById(R.id.phoneRadioBtn)).isChecked());

        MessageActivity message = record(screen);
        // The message activity finishes once recording begins, leaving the recording dialog as the
        // latest one shown.
        LocalStation.waitFor(message::isFinishing);
        Dialog recording = ShadowDialog.getLatestDialog();
        assertTrue(((GifView) recording.findViewById(R.id.gif)).isPlaying());
        File file = new File(folder, name);
        // Both the registry entry for the absolute path and more than 4096 bytes on disk are
        // needed, so a file that has only been created does not pass.
        LocalStation.waitFor(() -> new RecRegBook(app).contains(file.getAbsolutePath()) && file.length() > 4096);

        // Cancel finishes the record screen at once, while the dialog closes later, so its hiding
        // is waited for before the file is read.
        recording.findViewById(R.id.cancelbtn).performClick();
        assertTrue(screen.isFinishing());
        LocalStation.waitFor(() -> !recording.isShowing());
        long size = file.length();
        // The expected value is cast to byte because readFirstByte narrows the int from read().
        assertEquals((byte) 0xFF, readFirstByte(file));
        assertTrue(size > 0);
    }

    /**
     * read() returns -1 at end of file, and (byte) -1 equals (byte) 0xFF, so only the size check
     * after it rules out an empty file.
     */
    private static byte readFirstByte(File file) {
        try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
            return (byte) in.read();
        } catch (java.io.IOException e) {
            // IO errors become assertion failures, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void shortNameIsRefused() {
        RecordActivity screen = open(8L << 30);
        ((TextView) screen.findViewById(R.id.name)).setText("a");
        // A one-character name is refused with a toast, and no dialog activity is queued.
        screen.findViewById(R.id.recordbtn).performClick();
        assertEquals("Please type file name!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void lowStorageShowsRedWithAWarning() {
        // 40L << 20 is 40 MiB, low enough for the field to show 40MB in red (#EB1010) with the
        // warning toast.
        RecordActivity screen = open(40L << 20);
        TextView free = screen.findViewById(R.id.megafield);
        assertEquals("40MB", free.getText().toString());
        assertEquals(Color.parseColor("#EB1010"), free.getCurrentTextColor());
        assertEquals("LOW ON STORAGE SPACE!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAndUnreachableStreamShowTheirPages() throws Exception {
        // With the network off, the record dialog ends up on flipper page 2.
        LocalStation.online(false);
        MessageActivity message = record(open(8L << 30));
        ViewFlipper pages = message.findViewById(R.id.viewFlipper);
        LocalStation.waitFor(() -> pages.getDisplayedChild() == 2);

        // The station is started again but off air, so a second, fresh launcher and record screen
        // lead to page 1 instead.
        LocalStation.start().setOnAir(false);
        MessageActivity second = record(open(8L << 30));
        ViewFlipper secondPages = second.findViewById(R.id.viewFlipper);
        LocalStation.waitFor(() -> secondPages.getDisplayedChild() == 1);
    }

    @Test
    public void failureWhileCopyingShowsItsMessage() {
        RecordActivity screen = open(8L << 30);
        String name = ((TextView) screen.findViewById(R.id.name)).getText().toString();
        // A directory made at the exact path of the record file forces the failure; the alert's
        // message must then contain that file name.
        assertTrue(new File(folder, name).mkdirs());
        record(screen);
        LocalStation.waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && String.valueOf(((TextView) ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message)).getText()).contains(name));
        assertFalse("the screen stays, so the message is seen", screen.isFinishing());
    }

    @Test
    public void sdCardChoiceWithNoCardKeepsThePhoneFolder() {
        DefaultStorageSettings settings = new DefaultStorageSettings(app);
        settings.setStorageType(DefaultStorageSettings.STORAGE_SDCARD);
        // Choosing SD card storage where the environment offers no card still yields the parent of
        // the dated folder, the phone's record_folder directory.
        assertEquals(folder.getParentFile(), settings.getAppDirectory());
    }

    @Test
    public void missingPermissionShowsThePermitPage() {
        // With both permissions denied, the screen opens on flipper page 1, the permit page.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordActivity screen = open(8L << 30);
        ViewFlipper pages = screen.findViewById(R.id.screenFlipper);
        assertEquals(1, pages.getDisplayedChild());
        screen.findViewById(R.id.permitBtn).performClick();
        // The first permit click requests READ_EXTERNAL_STORAGE as the first entry; once granted,
        // a second click returns the flipper to page 0.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.permitBtn).performClick();
        assertEquals(0, pages.getDisplayedChild());

        // Only the read permission is denied this time; the permit page's dismiss button finishes
        // that screen.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecordActivity denied = open(8L << 30);
        denied.findViewById(R.id.dismissButton).performClick();
        assertTrue(denied.isFinishing());
    }

    @Test
    public void exitCloses() {
        RecordActivity screen = open(8L << 30);
        screen.findViewById(R.id.exitBtn).performClick();
        assertTrue(screen.isFinishing());
        // The check only covers a file named x in the dated folder.
        assertFalse(new File(folder, "x").exists());
    }

    @Test
    public void registryKeepsRecordsAcrossReloadsAndCleansMissingOnes() throws Exception {
        // One real file and one path that never exists are registered, and gone is registered
        // twice as a duplicate. update() persists the book, so a new RecRegBook reads both back;
        // clean() drops the path with no file and persists that too, as the third instance shows.
        File kept = new File(app.getFilesDir(), "kept.mp3");
        assertTrue(kept.createNewFile());
        String gone = new File(app.getFilesDir(), "gone.mp3").getAbsolutePath();
        RecRegBook book = new RecRegBook(app);
        book.register(kept.getAbsolutePath());
        book.register(gone);
        book.register(gone);
        book.update();
        RecRegBook reloaded = new RecRegBook(app);
        assertTrue(reloaded.contains(kept.getAbsolutePath()) && reloaded.contains(gone));
        reloaded.clean();
        RecRegBook cleaned = new RecRegBook(app);
        assertTrue(cleaned.contains(kept.getAbsolutePath()));
        assertFalse(cleaned.contains(gone));
    }
}
