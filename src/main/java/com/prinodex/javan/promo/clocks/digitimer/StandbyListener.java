/*
 * Receives a SmartDetector's results: onPost when it finishes, and onPerformCheck in each waiting
 * period.
 */
package com.prinodex.javan.promo.clocks.digitimer;

public interface StandbyListener {
    void onPost();

    void onPerformCheck();
}
