package com.google.android.gms.samples.vision.barcodereader;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "tw.com.norrania.unfinished";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 111092101;
  public static final String VERSION_NAME = "客戶端";
}
