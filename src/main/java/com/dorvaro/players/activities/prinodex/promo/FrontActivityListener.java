/*
 * Callback that ApplicationBase runs each time the front activity is set.
 */
package com.dorvaro.players.activities.prinodex.promo;

public interface FrontActivityListener {
    void onActivityChanged();
}
