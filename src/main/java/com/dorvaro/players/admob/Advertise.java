/*
 * Declares a single create operation that ad types can implement.
 */
package com.dorvaro.players.admob;

public interface Advertise {
    public void create();
}
