package com.miravex.autohome.skin.night;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
