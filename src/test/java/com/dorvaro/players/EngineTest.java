/*
 * Checks the full-ad request engine that starts with the app. Each second of looper time, one more
 * unit becomes prepared, in UNITS order. Once the roll is complete, a span maximum of one stops a
 * new round after its first ad.
 */
package com.dorvaro.players;

import static com.dorvaro.players.AdsTest.UNITS;
import static com.dorvaro.players.AdsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodex.javan.promo.interstitials.FullAdDisplayManager;
import com.prinodex.javan.promo.interstitials.MultiAdResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request engine from the app's start; a JVM of its own, as the app's ad state is static. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    @Test
    public void loadsTheUnitsOneByOneInSortedOrderWithinItsSpan() {
        FullAdDisplayManager manager = MultiAdResolver.getFullAdDisplayManager();
        for (int loaded = 1; loaded <= UNITS.length; loaded++) {
            idle(1000);
            for (int i = 0; i < UNITS.length; i++) {
                // After loaded seconds, exactly the first loaded units are prepared. After 2 s,
                // for example, _01 and _02 are prepared and _03 is not.
                assertEquals(UNITS[i] + " after " + loaded + " s", i < loaded, manager.getFullAdDisplay(UNITS[i]).isPrepared());
            }
        }
        assertFalse("the completed roll leaves the manager free", manager.isBusy());
        manager.setSpanMax(1);
        manager.sendRequest();
        // A new round starts, with the span set to one.
        assertTrue(manager.isBusy());
        idle(2000);
        // Within 2 s the engine has stopped.
        assertFalse("the second ad past a span of one halts the engine", manager.isBusy());
        idle(3000);
        // Three more seconds later the third unit has no request in flight, so the stopped engine
        // sent nothing further.
        assertFalse(manager.getFullAdDisplay(UNITS[2]).isBusy());
    }
}
