package com.cyvaren.nfc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cyvaren.nfc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 38000072;
  public static final String VERSION_NAME = "3.8.0.0.0.72";
  public static final boolean IS_DEBUG = false;
  public static final String VERSION = "3.8.0.0.0.72";
}
