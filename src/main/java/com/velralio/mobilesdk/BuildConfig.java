package com.velralio.mobilesdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velralio.mobilesdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "internal";
}
