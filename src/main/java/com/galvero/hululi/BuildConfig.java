package com.galvero.hululi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
