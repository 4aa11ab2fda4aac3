package com.letv.component.player;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
