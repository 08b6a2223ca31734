package com.elmemex.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weiqu.qinglidashi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_vivo";
  public static final int VERSION_CODE = 20013;
  public static final String VERSION_NAME = "1.3";
}
