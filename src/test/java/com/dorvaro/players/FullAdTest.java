/*
 * Covers the full-ad path from a screen change. The launcher's startup loads all five units and
 * installs the intent executor. Opening the notice screen starts WonderActivity, which plays the
 * wait animation, after which one ad shows and is dismissed. The wait screen then closes, and
 * WonderBox blocks a new session for a while. When no ad is loaded, a new notice screen starts
 * nothing and sends a fresh request instead. A second test checks that a frame loop with no frames
 * stops without an uncaught error on any thread.
 */
package com.dorvaro.players;

import static com.dorvaro.players.AdsTest.UNITS;
import static com.dorvaro.players.AdsTest.focused;
import static com.dorvaro.players.AdsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.NoticeActivity;
import com.prinodex.javan.promo.interstitials.FullAdDisplayManager;
import com.prinodex.javan.promo.interstitials.MultiAdResolver;
import com.prinodex.javan.promo.utils.AdWireUtils;
import com.teltavel.javan.wonder_anim.WonderActivity;
import com.teltavel.javan.wonder_anim.WonderBox;

import com.module.javan.marvinflip.OptimizeAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Full-screen ads after a screen change; the ads' state is the app's own, so a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
public class FullAdTest {

    @Test
    public void screenChangeShowsTheWaitAnimationThenTheAdOrRequestsOne() throws Exception {
        LocalStation.start();
        FullAdDisplayManager manager = MultiAdResolver.getFullAdDisplayManager();
        LauncherActivity launcher = LocalStation.launch();
        // UNITS[4] is the last unit in order, so waiting for it waits for all five.
        LocalStation.waitFor(() -> manager.getFullAdDisplay(UNITS[4]).isPrepared());
        assertNotNull(AdWireUtils.fullAdIntentExecutor);
        launcher.findViewById(R.id.noticeLaunchView).performClick();
        AppCompatActivity notice = focused(NoticeActivity.class);
        // Three seconds after the notice screen gets focus, it has started WonderActivity.
        idle(3000);
        Intent wonderIntent = shadowOf(notice).getNextStartedActivity();
        assertEquals(WonderActivity.class.getName(), wonderIntent.getComponent().getClassName());
        ActivityController<WonderActivity> wonder = Robolectric.buildActivity(WonderActivity.class, wonderIntent)
                .setup().windowFocusChanged(true);
        View frame = wonder.get().findViewById(com.teltavel.javan.wonder_anim.R.id.handyImageView);
        // The animation has begun once a frame is set as the image view's background.
        LocalStation.waitFor(() -> frame.getBackground() != null);
        idle(3000);
        int prepared = 0;
        for (String unit : UNITS) {
            prepared += manager.getFullAdDisplay(unit).isPrepared() ? 1 : 0;
        }
        // Four of the five units are still prepared, so exactly one ad was used.
        assertEquals("one ad was shown and dismissed", UNITS.length - 1, prepared);
        idle(4000);
        assertTrue(wonder.get().isFinishing());
        // After the wait screen closes, no new session is available; five more seconds restore it.
        assertFalse(WonderBox.getWonderBreak().isSessionAvailable());
        idle(5000);
        assertTrue(WonderBox.getWonderBreak().isSessionAvailable());

        shadowOf(notice).clearNextStartedActivities();
        // Drops every loaded ad and adds one new unit, so the next screen change finds nothing to
        // show.
        manager.disposeAll();
        manager.put("FullAdDisplay_06", "full-ad-06");
        AppCompatActivity next = focused(NoticeActivity.class);
        idle(3000);
        // No wait screen is started when no ad is ready, and the new unit's request is in flight.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertTrue("a new request went out", manager.getFullAdDisplay("FullAdDisplay_06").isBusy());
    }

    @Test
    public void aLoopWithNoFramesEndsQuietly() throws Exception {
        List<Throwable> died = Collections.synchronizedList(new ArrayList<>());
        // Collects errors from any thread that dies uncaught, so a failure in the loop off the
        // test thread still fails the assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> died.add(error));
        OptimizeAnimation empty = new OptimizeAnimation();
        empty.playLoop();
        // A real sleep gives the loop time to run before it is stopped.
        LocalStation.pause(1000);
        empty.stop();
        assertEquals(List.of(), died);
    }
}
