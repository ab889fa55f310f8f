package com.zenderex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenderex";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 69;
  public static final String VERSION_NAME = "2.7.2";
  public static final String WS_BASE_URL = "https://api.music.example/";
  public static final String WS_BASE_URL_PATH = "https://s3.us-east-2.amazonaws.com/media.music.example";
  public static final String KEY = "YOUR_ENCRYPTION_KEY";
}
