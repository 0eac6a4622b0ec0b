package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dorvaro.players.activities.ListenActivity;
import com.dorvaro.players.activities.MessageActivity;
import com.dorvaro.players.services.BroadcastService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        LocalStation.start();
        app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(app.getString(R.string.radio_stream))),
                new ShadowMediaPlayer.MediaInfo(3600000, 100));
    }

    @Test
    public void playStartsServiceAndTicks() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<ListenActivity> listen = Robolectric.buildActivity(ListenActivity.class).setup();
        listen.get().findViewById(R.id.listen_play).performClick();
        Intent dialogIntent = shadowOf(listen.get()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), dialogIntent.getComponent().getClassName());
        MessageActivity dialog = Robolectric.buildActivity(MessageActivity.class, dialogIntent).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(BroadcastService.class, service).create().startCommand(0, 1);
        LocalStation.waitFor(() -> dialog.isFinishing());
        assertEquals("Broadcast started.", ShadowToast.getTextOfLatestToast());
        TextView dur = listen.get().findViewById(R.id.durView);
        LocalStation.waitFor(() -> "00:00:02".equals(dur.getText().toString()));
        assertTrue(BroadcastService.broadcastPlayer.isPlaying());
    }
}
