package com.dorvaro.players;

/**
 * A helper class to know the IDs for all the resources. When you use data binding and specify a variable
 * for your layout, an ID will be generated for it in this class.
 */
public class BR {
  /**
   * Zero is the only ID, so no layout declares a binding variable.
   */
  public static final int _all = 0;
}
