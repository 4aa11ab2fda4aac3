package com.miravex.autohome.common.downloadss;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
