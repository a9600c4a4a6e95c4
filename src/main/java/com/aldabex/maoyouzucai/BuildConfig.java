package com.aldabex.maoyouzucai;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.aldabex.maoyouzucai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.6.0";
}
