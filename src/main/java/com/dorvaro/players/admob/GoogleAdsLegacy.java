/*
 * Declares an empty class with no fields or methods.
 */
package com.dorvaro.players.admob;

public class GoogleAdsLegacy {
}
