package com.dorvaro.players;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jamaica.mello_fm_88_1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mellofm";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "R.v20";
}
