package com.bratetro.dynamic_feature;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bratetro.bitcoinup";
  public static final String BUILD_TYPE = "release";
}
