/*
 * Robolectric tests of the app's ad layer and helpers: modal full ads, the break timer,
 * PolymorismAd, the frequency cap, the reward manager with its intent executors, GoogleAds and
 * AppOpenAdObject, SmartDetector and BaseCare. Each test starts LocalStation first, so ad and
 * network requests meet the local server with the station on air and the network online. Callbacks
 * write their names into events, and the tests assert on that order. idle moves only the main
 * looper's clock, while elapse also lets wall-clock time pass, for timers that read
 * System.currentTimeMillis. EngineTest and FullAdTest reuse UNITS, idle and focused.
 */
package com.dorvaro.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaro.players.activities.LauncherActivity;
import com.dorvaro.players.activities.NoticeActivity;
import com.dorvaro.players.admob.AppOpenAdObject;
import com.dorvaro.players.admob.GoogleAds;
import com.dorvaro.players.services.BroadcastService;
import com.dorvaro.players.utils.BaseCare;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.prinodex.javan.promo.clocks.digitimer.EventBreakTimer;
import com.prinodex.javan.promo.clocks.digitimer.SmartDetector;
import com.prinodex.javan.promo.clocks.digitimer.StandbyListener;
import com.prinodex.javan.promo.gui.FullAdModalDialog;
import com.prinodex.javan.promo.gui.PolymorismAd;
import com.prinodex.javan.promo.interstitials.FullAdDisplay;
import com.prinodex.javan.promo.interstitials.FullAdIntentExecutor;
import com.prinodex.javan.promo.rewards.interstitials.RewardAdIntentExecutor;
import com.prinodex.javan.promo.rewards.interstitials.RewardAdManager;
import com.prinodex.javan.promo.rewards.interstitials.RewardFullAd;
import com.prinodex.javan.promo.rewards.interstitials.UserAdDisplayCallback;
import com.prinodex.javan.promo.utils.AdWireUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The five full-ad unit names in sorted order; EngineTest expects them to load one by one in
     * this order.
     */
    static final String[] UNITS = {"FullAdDisplay_01", "FullAdDisplay_02", "FullAdDisplay_03", "FullAdDisplay_04", "FullAdDisplay_05"};
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // start binds the server only once per JVM, but every call sets it on air and the network
        // online again, so a test that went offline or off air does not leak into the next.
        LocalStation.start();
    }

    static void idle(long millis) {
        // Advances Robolectric's paused main-looper clock and runs the tasks that fall due; the
        // wall clock does not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** These timers read the wall clock: real time passes along with the looper's. */
    static void elapse(long millis) {
        // Each round gives 20 ms of looper time and sleeps 20 ms of real time, so the looper clock
        // never runs ahead of the wall clock. elapse(2000) runs at most about 100 rounds, fewer if
        // a round takes longer.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle(20);
            LocalStation.pause(20);
        }
    }

    static AppCompatActivity focused(Class<? extends AppCompatActivity> type) {
        // setup runs create, start and resume; window focus is delivered separately, since the ad
        // code here waits for a focused activity.
        return Robolectric.buildActivity(type).setup().windowFocusChanged(true).get();
    }

    @Test
    public void modalFullAdsShowOneDialogAtATime() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        // Ties the modal dialog to this activity before either ad shows.
        FullAdModalDialog.pinActivity(activity);
        FullAdDisplay first = new FullAdDisplay();
        FullAdDisplay second = new FullAdDisplay();
        for (FullAdDisplay ad : new FullAdDisplay[]{first, second}) {
            ad.setRequestContext(activity);
            ad.makeRequest();
            ad.setModalEnable(true);
        }
        // One second of looper time lets both requests load.
        idle(1000);
        first.showAd(activity);
        second.showAd(activity);
        // Commits the pending fragment transactions, so the count sees both shows.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Two shows result in a single dialog tagged FullAdModalDialog.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "FullAdModalDialog".equals(f.getTag())).count());
    }

    @Test
    public void breakTimerCapsForItsPeriod() {
        EventBreakTimer timer = new EventBreakTimer(RuntimeEnvironment.getApplication());
        // Taken in seconds: the assertion below allows release only once 3000 ms have passed since
        // execute.
        timer.setBreakPeriod(3);
        long started = System.currentTimeMillis();
        timer.execute();
        // Right after execute, the timer is held.
        assertFalse(timer.isReleased());
        elapse(2000);
        // A stalled machine may pass the period inside elapse: released is wrong only before it.
        assertTrue(!timer.isReleased() || System.currentTimeMillis() - started >= 3000);
        // Waits on the looper for the release, which must come once the three seconds are up.
        LocalStation.waitFor(timer::isReleased);
    }

    @Test
    public void polymorismAdTakesExactlyOneKind() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        PolymorismAd none = new PolymorismAd();
        try {
            // With no shape set, showAdForm throws a RuntimeException whose message contains "not
            // equal to null".
            none.showAdForm(activity);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("not equal to null"));
        }
        InterstitialAd[] interstitial = new InterstitialAd[1];
        // A null request is passed. The anonymous callback stores the loaded ad in a one-slot
        // array, because it cannot assign a local variable. idle(1000) gives the load time to
        // finish.
        InterstitialAd.load(activity, "unit", null, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial[0] = ad;
            }
        });
        idle(1000);
        PolymorismAd two = new PolymorismAd();
        two.setAdShape(interstitial[0]);
        // With an interstitial and a rewarded shape both set, showAdForm throws with "only one
        // type".
        two.setAdShape(new RewardedAd());
        try {
            two.showAdForm(activity);
            fail();
        } catch (RuntimeException expected) {
            assertTrue(expected.getMessage().contains("only one type"));
        }
        PolymorismAd one = new PolymorismAd();
        one.setAdShape(interstitial[0]);
        // Exactly one shape shows without throwing.
        one.showAdForm(activity);

        PolymorismAd rewarded = new PolymorismAd();
        rewarded.setAdShape(new RewardedAd());
        // The reward listener must fire within 10 ms of looper time after the rewarded shape
        // shows.
        rewarded.setOnUserEarnedRewardListener(item -> events.add("reward"));
        rewarded.showAdForm(activity);
        idle(10);
        assertEquals(List.of("reward"), events);
    }

    @Test
    public void frequencyCapHoldsBackAShowDuringTheBreak() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        FullAdDisplay ad = new FullAdDisplay();
        ad.setRequestContext(activity);
        // With the cap on, the second of two request-and-show rounds is held back. The assertions
        // below check that only one dismissal is recorded and that the held ad stays prepared.
        ad.enableFrequencyCap(true);
        // The callback of the interstitials package, written out in full because the rewards
        // package's UserAdDisplayCallback is imported under the same simple name.
        ad.setUserAdDisplayCallback(new com.prinodex.javan.promo.interstitials.UserAdDisplayCallback() {
            @Override public void onAdFailedToLoad() {}
            @Override public void onAdLoaded() {}
            @Override public void onAdClicked() {}
            @Override public void onAdDismissedFullScreenContent() { events.add("dismissed"); }
        });
        for (int show = 0; show < 2; show++) {
            ad.makeRequest();
            idle(1000);
            ad.showAd(activity);
            idle(10);
        }
        assertEquals(List.of("dismissed"), events);
        assertTrue("kept for after the break", ad.isPrepared());
    }

    @Test
    public void rewardManagerLoadsShowsRewardsAndReleasesTheWaitingScreen() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        RewardAdManager rewards = new RewardAdManager();
        RewardAdManager.init(activity);
        rewards.sendRequest();
        // sendRequest with no entries finishes at once, so the manager is not busy.
        assertFalse("with no entry the roll ends at once", rewards.isBusy());
        rewards.put("reward_01", "unit-1");
        rewards.put("reward_02", "unit-2");
        rewards.sendRequest();
        // With two entries the roll is in progress; after 2000 ms of looper time the manager
        // reports itself prepared.
        assertTrue(rewards.isBusy());
        idle(2000);
        assertTrue(rewards.isPrepared());
        Intent next = new Intent(activity, LauncherActivity.class);
        FullAdIntentExecutor executor = new FullAdIntentExecutor();
        // The executor holds next and starts it after the ad is dismissed; AdWireUtils.place
        // registers it for the ad layer.
        executor.sendAfterDismiss(activity, next);
        AdWireUtils.place(executor);
        RewardFullAd ad = rewards.getRewardFullAd("reward_01");
        ad.setUserAdDisplayCallback(new UserAdDisplayCallback() {
            @Override public void onAdFailedToLoad() {}
            @Override public void onAdLoaded() {}
            @Override public void onAdClicked() {}
            @Override public void onAdDismissedFullScreenContent() { events.add("dismissed"); }
            @Override public void onUserEarnedReward(RewardItem rewardItem) { events.add("reward"); }
        });
        ad.showAd(activity);
        idle(10);
        // The reward arrives before the dismissal. The shown ad is used up, and the dismissal
        // starts next.
        assertEquals(List.of("reward", "dismissed"), events);
        assertFalse(ad.isPrepared());
        assertEquals(next, shadowOf(activity).getNextStartedActivity());

        AdWireUtils.setEnabled(false);
        // With the ad layer disabled, queryFullAd shows no ad but still starts the pending intent.
        // getNextStartedActivity takes intents off the queue, so this second next is a new start.
        AdWireUtils.queryFullAd(activity);
        assertEquals(next, shadowOf(activity).getNextStartedActivity());

        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        RewardAdIntentExecutor rewardExecutor = new RewardAdIntentExecutor();
        // The reward executor also works with a plain Activity. sendNow starts the intent without
        // waiting for an ad.
        rewardExecutor.sendAfterDismiss(plain, next);
        rewardExecutor.sendNow();
        assertEquals(next, shadowOf(plain).getNextStartedActivity());
    }

    @Test
    public void googleAdsAndAppOpenAdObjectLoadAndShow() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        GoogleAds googleAds = new GoogleAds(activity);
        googleAds.makeAdRequest();
        googleAds.setAdUnitId("unit");
        googleAds.setAdListener(new GoogleAds.AdListener() {
            // Records whether the ad is ready at the moment onAdLoaded runs. The expected "loaded"
            // therefore means readiness is set before the listener is called.
            @Override public void onAdLoaded() { events.add(googleAds.isAdReady() ? "loaded" : "loaded, not ready"); }
            @Override public void onAdFailedToLoad() { events.add("failed"); }
            @Override public void onAdDismissed() { events.add("dismissed"); }
            @Override public void onAdFailedToShow(AdError adError) { events.add("not shown"); }
            @Override public void onAdShowed() { events.add("showed"); }
        });
        googleAds.loadAd();
        idle(1000);
        assertTrue(googleAds.isAdReady());
        googleAds.show();
        idle(10);
        // Showing uses up the ad, so it is no longer ready.
        assertFalse(googleAds.isAdReady());
        assertEquals(List.of("loaded", "showed", "dismissed"), events);

        events.clear();
        AppOpenAdObject open = new AppOpenAdObject(activity);
        open.setAdUnitID("open-unit");
        open.setOpenAdListener(new AppOpenAdObject.AppOpenAdListener() {
            @Override public void onAdPrepared() { events.add("prepared"); }
            @Override public void onAdFailToLoad() { events.add("failed"); }
            @Override public void onShowedAdComplete(Context context, Class c) { events.add("complete " + c.getSimpleName()); }
        });
        open.fetchAd();
        idle(1000);
        assertTrue(open.isAdAvailable());
        // After the show, the listener receives the target class, and isAdShowed turns true.
        open.showAdIfAvailable(activity, LauncherActivity.class);
        idle(10);
        assertTrue(open.isAdShowed());
        assertEquals(List.of("prepared", "complete LauncherActivity"), events);
    }

    @Test
    public void smartDetectorChecksUntilSignalledThenPosts() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        // Detectors are addressed by name. The static listenIfReady call with "detector" lets this
        // instance begin calling onPerformCheck.
        SmartDetector detector = new SmartDetector(activity, "detector");
        StandbyListener listener = new StandbyListener() {
            @Override public void onPost() { events.add("post"); }
            @Override public void onPerformCheck() { events.add("check"); }
        };
        detector.addStandbyListener(listener);
        detector.execute();
        SmartDetector.listenIfReady(true, "detector");
        LocalStation.waitFor(() -> !events.isEmpty());
        assertEquals("check", events.get(0));
        // The signal turns the checks into a single onPost.
        detector.checkCondition(true);
        LocalStation.waitFor(() -> events.contains("post"));
        int heard = events.size();
        elapse(2100);
        // After another 2100 ms of wall and looper time no event is added, so the detector stopped
        // after posting.
        assertEquals("posted once, then the detector stops", heard, events.size());

        // With a timeout, a signal heard first posts, and the timeout then adds nothing.
        events.clear();
        SmartDetector timed = new SmartDetector(activity, "timed");
        timed.addStandbyListener(listener);
        // A timeout of 1 is set, but the signal comes first. Three seconds later, events still
        // holds only the one post.
        timed.setTimeOut(1);
        timed.execute();
        SmartDetector.listenIfReady(true, "timed");
        timed.checkCondition(true);
        elapse(3000);
        assertEquals(List.of("post"), events);
    }

    @Test
    public void baseCareHelpersAnswerFromThePlatform() {
        AppCompatActivity activity = focused(NoticeActivity.class);
        String self = activity.getPackageName();
        // The app's own package counts as installed, and an unknown name does not.
        assertTrue(BaseCare.isPackageInstalled(activity, self));
        assertFalse(BaseCare.isPackageInstalled(activity, "no.such.package"));
        // Robolectric records no installer for the app, so no store in the list matches.
        assertFalse("no installer is no accepted store", BaseCare.checkAcceptedAppStores(activity, List.of("com.android.vending")));
        assertFalse(BaseCare.isForegroundActive(activity, BroadcastService.class));
        BaseCare.configureFullScreen(activity);
        // configureFullScreen sets FLAG_FULLSCREEN on the activity's window.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
