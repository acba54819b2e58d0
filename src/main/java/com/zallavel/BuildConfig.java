package com.zallavel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zallavel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vest_zhaodaoyou";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.2.4";
}
