/*
 * Tests the radio flow across LauncherActivity, ListenActivity, the MessageActivity dialog and
 * BroadcastService against the local station: playback and tickers, stopping, error and offline
 * pages, the notification permission, audio focus, and the stall watchdog. Robolectric starts no
 * activities or services by itself. The tests therefore take the intents the app sends and build
 * the dialog and service themselves, recording the service as running.
 * BroadcastService.broadcastPlayer is static and is read directly to check playback.
 */
package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.ListenActivity;
import com.dorvaro.players.activities.MessageActivity;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.utils.ServiceNoticeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    Application app;
    LauncherActivity launcher;
    ListenActivity listen;
    MessageActivity dialog;
    ServiceController<BroadcastService> service;

    @Before
    public void setUp() throws Exception {
        LocalStation.start();
        app = RuntimeEnvironment.getApplication();
        // Tells ShadowMediaPlayer the stream URL is playable, with a duration of 3600000 ms and a
        // preparation delay of 100 ms; without this, preparing that data source fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(app.getString(R.string.radio_stream))),
                new ShadowMediaPlayer.MediaInfo(3600000, 100));
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launcher = LocalStation.launch();
        launcher.findViewById(R.id.playLaunchView).performClick();
        // The launcher's click starts two activities. The first intent is dropped, and
        // ListenActivity is built from the second.
        shadowOf(launcher).getNextStartedActivity();
        listen = Robolectric.buildActivity(ListenActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().windowFocusChanged(true).get();
    }

    /** The host ends the service the test started, as a new process would begin without it. */
    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Presses play and lets the host start what the app asks for: the dialog and the service. */
    private void play() {
        listen.findViewById(R.id.listen_play).performClick();
        Intent dialogIntent = shadowOf(listen).getNextStartedActivity();
        // The dialog intent carries "STREAM_SERVICE" in CONTEXT.
        assertEquals("STREAM_SERVICE", dialogIntent.getStringExtra("CONTEXT"));
        dialog = Robolectric.buildActivity(MessageActivity.class, dialogIntent).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BroadcastService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        service = Robolectric.buildService(BroadcastService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BroadcastService.class);
        // Lists the service as running in ActivityManager, so app code that queries running
        // services finds it.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
    }

    private void playing() {
        play();
        // The dialog closing marks that the stream is ready and playing. Tests built on this rely
        // on that.
        LocalStation.waitFor(() -> dialog.isFinishing());
    }

    @Test
    public void playStartsTheForegroundServiceAndBothScreensTick() {
        playing();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Broadcast started.", ShadowToast.getTextOfLatestToast());
        TextView listenDuration = listen.findViewById(R.id.durView);
        TextView launcherDuration = launcher.findViewById(R.id.largeDurView);
        // Waits until the listen screen's ticker shows two seconds. The launcher's ticker only has
        // to be within the first ten seconds.
        LocalStation.waitFor(() -> "00:00:02".equals(listenDuration.getText().toString()));
        assertTrue(launcherDuration.getText().toString().startsWith("00:00:0"));
        assertTrue(BroadcastService.broadcastPlayer.isPlaying());
        assertEquals(android.view.View.VISIBLE, listen.findViewById(R.id.adView).getVisibility());

        listen.findViewById(R.id.listen_play).performClick();
        // A second press while playing starts nothing and only shows this toast.
        assertEquals("Press Stop then Play.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopButtonAndStopTileStopTheService() {
        playing();
        // Waits for more than a second of playback, so the reset to 00:00:00 after stopping is a
        // real change.
        LocalStation.waitFor(() -> BroadcastService.broadcastPlayer.getCurrentPosition() > 1000);
        listen.findViewById(R.id.listen_stop).performClick();
        assertEquals(BroadcastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("00:00:00", ((TextView) listen.findViewById(R.id.durView)).getText().toString());

        launcher.findViewById(R.id.stopLaunchView).performClick();
        // The launcher's stop tile stops the service as well and resets its own ticker.
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals("00:00:00", ((TextView) launcher.findViewById(R.id.largeDurView)).getText().toString());
    }

    @Test
    public void unreachableStreamShowsTheErrorPageAndDismissStops() throws Exception {
        // With the station off air, the dialog flips to its error page (child 1); dismissing it
        // closes the dialog and stops the service.
        LocalStation.start().setOnAir(false);
        play();
        ViewFlipper pages = dialog.findViewById(R.id.viewFlipper);
        LocalStation.waitFor(() -> pages.getDisplayedChild() == 1);
        dialog.findViewById(R.id.dismissBtn).performClick();
        assertTrue(dialog.isFinishing());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void offlineShowsTheInternetPage() {
        LocalStation.online(false);
        play();
        ViewFlipper pages = dialog.findViewById(R.id.viewFlipper);
        // Offline, the dialog shows page 2.
        LocalStation.waitFor(() -> pages.getDisplayedChild() == 2);
    }

    @Test
    public void missingNotificationPermissionIsRequestedWithTheNotice() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        listen.findViewById(R.id.listen_play).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(listen).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, play requests it and starts no service.
        assertEquals(null, shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ServiceNoticeDialog notice = (ServiceNoticeDialog) listen.getSupportFragmentManager().findFragmentByTag("notice_modal");
        assertNotNull(notice);
        ViewFlipper pages = notice.getDialog().findViewById(R.id.frameFlipper);
        // After 3 s the notice dialog is on its first page.
        assertEquals(0, pages.getDisplayedChild());
        int[] quits = {0};
        ServiceNoticeDialog.setListener(() -> quits[0]++);
        ServiceNoticeDialog.bringToFront(listen);
        // Bringing the notice to the front again does not call the quit listener.
        assertEquals("a notice made again does not quit", 0, quits[0]);
    }

    @Test
    public void audioFocusPausesResumesAndDucks() {
        // Uses play, not playing, so focus events arrive while the stream is still starting.
        // Ducking then does not stop the start, since the dialog still finishes.
        play();
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(app.getSystemService(AudioManager.class))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        LocalStation.waitFor(() -> dialog.isFinishing());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // A transient loss pauses playback and shows the pause toast.
        LocalStation.waitFor(() -> "Broadcast paused.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(BroadcastService.broadcastPlayer.isPlaying());
        // Reads the private mediaPlayer field to keep a handle on the paused player.
        MediaPlayer paused = ReflectionHelpers.getField(BroadcastService.broadcastPlayer, "mediaPlayer");

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        LocalStation.waitFor(() -> BroadcastService.broadcastPlayer.isPlaying());
        // Regaining focus resumes playback on a new player. The paused one has been released and
        // is in the END state.
        assertEquals("the paused player is released", ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        MediaPlayer player = ReflectionHelpers.getField(BroadcastService.broadcastPlayer, "mediaPlayer");
        // Ducking sets the volume to 0.2.
        assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0.001f);

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // A full loss stops playback.
        LocalStation.waitFor(() -> !BroadcastService.broadcastPlayer.isPlaying());
    }

    @Test
    public void watchdogReconnectsAfterTwentyStalledChecks() {
        playing();
        // Stops playback behind the service's back, so the watchdog sees a stall rather than a
        // pause.
        BroadcastService.broadcastPlayer.stopPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        // At 45 s of looper time no reconnect has happened; by 47 s the "Reconnecting..." toast
        // has shown.
        assertFalse(BroadcastService.broadcastPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.showedToast("Reconnecting..."));
        LocalStation.waitFor(() -> BroadcastService.broadcastPlayer.isPlaying());

        // The reconnected stream has one watchdog, which starts counting 26 s after it is ready.
        ShadowToast.reset();
        BroadcastService.broadcastPlayer.stopPlayback();
        // Twenty-five seconds is less than the 26 s the reconnected stream waits before counting,
        // so a second watchdog from the first stream would be the only source of a toast here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(ShadowToast.showedToast("Reconnecting..."));
    }

    @Test
    public void pauseIsNotTakenForAStall() {
        playing();
        app.sendBroadcast(new Intent(BroadcastService.EVENT_PAUSE_RADIO));
        LocalStation.waitFor(() -> "Broadcast paused.".equals(ShadowToast.getTextOfLatestToast()));
        // Fifty seconds is longer than the 47 s after which a stall reconnected. A paused stream
        // is still not reconnected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(ShadowToast.showedToast("Reconnecting..."));
    }
}
