/*
 * Runs the launcher and its start-up screen under Robolectric. The first test prints the screen
 * title, the six tile descriptions and the duration text while asserting them, then follows the
 * launcher's first started intent into OpenActivity until the splash finishes. Other tests cover
 * EllipseTextProjector on its own, the offline splash leading to MessageActivity's page 2, back on
 * the splash closing both screens, the usage ID kept by IDPref and logged to the Firebase
 * database, and the Share and Notice tiles.
 */
package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.MessageActivity;
import com.dorvaro.players.activities.NoticeActivity;
import com.dorvaro.players.activities.OpenActivity;
import com.dorvaro.players.utils.EllipseTextProjector;
import com.dorvaro.players.utils.IDPref;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The app's start, as the README's start command runs it: prints what the launcher shows and
 * which screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTilesAndTheSplashCloses() throws Exception {
        LocalStation.start();
        LauncherActivity launcher = LocalStation.launch();
        TextView duration = launcher.findViewById(R.id.largeDurView);
        StringBuilder tiles = new StringBuilder();
        for (int id : new int[]{R.id.playLaunchView, R.id.stopLaunchView, R.id.recordLaunchView,
                R.id.recordsLaunchView, R.id.shareLaunchView, R.id.noticeLaunchView}) {
            View tile = launcher.findViewById(id);
            assertEquals(View.VISIBLE, tile.getVisibility());
            // Descriptions are joined with ", " between them, so the six tiles print on one line.
            tiles.append(tiles.length() > 0 ? ", " : "").append(tile.getContentDescription());
        }
        System.out.println("Screen: " + launcher.getTitle() + " (LauncherActivity)");
        System.out.println("Tiles: " + tiles);
        System.out.println("Duration: " + duration.getText());
        assertEquals("00:00:00", duration.getText().toString());

        // The launcher's first started activity is the splash, built from that intent so it sees
        // what the launcher sent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OpenActivity> splash = Robolectric.buildActivity(OpenActivity.class, next).setup();
        TextView message = splash.get().findViewById(R.id.openTextView);
        System.out.println("Opened: OpenActivity, showing \"" + message.getText() + "\"");
        assertEquals("Welcome!", message.getText().toString());
        // The splash first shows Welcome!, then Getting Ready text, and finishes on its own; the
        // launcher's banner ad must be visible after that.
        LocalStation.waitFor(() -> message.getText().toString().startsWith("Getting Ready"));
        System.out.println("Then: \"" + message.getText() + "\"");
        LocalStation.waitFor(() -> splash.get().isFinishing());
        System.out.println("The splash closed; banner shown: " + (launcher.findViewById(R.id.adView).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void stopBeforeTheDelayedStartKeepsTheEndMessage() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        EllipseTextProjector projector = new EllipseTextProjector(view);
        projector.setStages(new String[]{"Getting Ready", "Getting Ready."});
        projector.setEndMessage("Almost there!");
        projector.setSpeed(500);
        // Stopping right after start, then running five seconds of main-looper time, must leave
        // the end message rather than any stage text.
        projector.start();
        projector.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Almost there!", view.getText().toString());
    }

    @Test
    public void offlineSplashOpensTheInternetPage() throws Exception {
        LocalStation.start();
        LocalStation.online(false);
        // With LocalStation offline, the splash starts MessageActivity, whose flipper must reach
        // page 2, and the splash finishes.
        OpenActivity splash = Robolectric.buildActivity(OpenActivity.class).setup().get();
        LocalStation.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent dialogIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), dialogIntent.getComponent().getClassName());
        MessageActivity dialog = Robolectric.buildActivity(MessageActivity.class, dialogIntent).setup().get();
        ViewFlipper pages = dialog.findViewById(R.id.viewFlipper);
        LocalStation.waitFor(() -> pages.getDisplayedChild() == 2);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashClosesSplashAndLauncher() throws Exception {
        LocalStation.start();
        LauncherActivity launcher = LocalStation.launch();
        // The splash is built on its own here, yet back on it also finishes the launcher created
        // just before.
        OpenActivity splash = Robolectric.buildActivity(OpenActivity.class).setup().get();
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void usageIdIsKeptAndEventsAreLogged() throws Exception {
        LocalStation.start();
        LocalStation.launch();
        String id = new IDPref(RuntimeEnvironment.getApplication()).getStoredId();
        // The ID is one capital letter and seven digits, for example K4821930; a second launch
        // must keep the same value.
        assertTrue(id.matches("[A-Z][0-9]{7}"));
        LocalStation.launch();
        assertEquals(id, new IDPref(RuntimeEnvironment.getApplication()).getStoredId());
        // The database value under the app_name key is read as a string; it must map the ID to a
        // LaunchActivity entry starting with happened>@.
        String log = String.valueOf(FirebaseDatabase.getInstance()
                .getReference(RuntimeEnvironment.getApplication().getString(R.string.app_name)).getValue());
        assertTrue(log, log.contains(id + "={LaunchActivity={happened>@"));
    }

    @Test
    public void shareAndNoticeTiles() throws Exception {
        LocalStation.start();
        LauncherActivity launcher = LocalStation.launch();
        // Drains the launcher's start-up intent so the next one read is the Share tile's.
        shadowOf(launcher).getNextStartedActivity();
        launcher.findViewById(R.id.shareLaunchView).performClick();
        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser's inner intent carries the app's store page, built from the package name.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + launcher.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        launcher.findViewById(R.id.noticeLaunchView).performClick();
        Intent noticeIntent = shadowOf(launcher).getNextStartedActivity();
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class, noticeIntent).setup().get();
        assertNotNull(notice.getSupportActionBar());
        // The title is Usage ID: followed directly by the stored ID, with no space after the
        // colon.
        assertEquals("Usage ID:" + new IDPref(notice).getStoredId(), notice.getSupportActionBar().getTitle());
    }
}
