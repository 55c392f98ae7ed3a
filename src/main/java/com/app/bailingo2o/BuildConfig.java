package com.app.bailingo2o;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
