package com.dalvolia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalvolia.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "live";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "8.3.3";
  public static final boolean TEST_MODE = false;
  public static final String HOME_DIR = "DalvoLia";
  public static final String REMOTE_DIR = "Android8.0";
  public static final String SUBDOMAIN = "dalvolia";
}
