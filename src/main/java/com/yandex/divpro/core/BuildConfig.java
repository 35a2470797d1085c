package com.yandex.divpro.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String LIBRARY_PACKAGE_NAME = "com.yandex.divpro.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stable";
  public static final String DIVPRO_VERSION = "6.0.0-dev.20240221.183916";
  public static final String DIVKIT_VERSION = "29.7.0";
  public static final boolean TRUST_ALL_CERTS = false;
}
