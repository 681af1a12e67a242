package com.allara.bna_bluepulse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.allara.bna_bluepulse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.0";
  public static final String API_APP_KEY = "YOUR_API_APP_KEY";
  public static final String PARING_API_ENDPOINT = "https://api.survey-service.example/";
}
