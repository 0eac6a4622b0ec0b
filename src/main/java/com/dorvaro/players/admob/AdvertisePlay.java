/*
 * Implements the ad interface with a create method that does nothing.
 */
package com.dorvaro.players.admob;

public class AdvertisePlay implements Advertise {

    @Override
    public void create() {
    }
}
