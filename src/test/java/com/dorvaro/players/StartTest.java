package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.OpenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTilesAndOpensSplash() throws Exception {
        LocalStation.start();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TextView duration = launcher.findViewById(R.id.largeDurView);
        assertEquals("00:00:00", duration.getText().toString());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OpenActivity.class.getName(), next.getComponent().getClassName());
    }
}
