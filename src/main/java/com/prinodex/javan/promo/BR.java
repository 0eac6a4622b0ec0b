/*
 * Defines a single public constant, _all, whose value is zero.
 */
package com.prinodex.javan.promo;

public class BR {
  public static final int _all = 0;
}
