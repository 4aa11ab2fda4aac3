package com.calbedor.business.memoryleak.check;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Builder for Android applications {@link RefWatcher}s. Uses an {@link AndroidWatchExecutor}
 * by default and installs activity watching in {@link #buildAndInstall()}.
 */
public final class AndroidRefWatcherBuilder extends RefWatcherBuilder<AndroidRefWatcherBuilder> {

    /**
     * Used when no executor is set through watchDelay or watchExecutor.
     */
    private static final long DEFAULT_WATCH_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(5);

    private final Context context;
    private boolean watchActivities = true;
    private boolean watchFragments = true;
    private boolean enableDisplayLeakActivity = false;

    public AndroidRefWatcherBuilder(Context context) {
        // Keeps only the application context, so the builder never holds an activity.
        this.context = context.getApplicationContext();
    }

    public AndroidRefWatcherBuilder watchDelay(long delay, TimeUnit unit){
        // The delay is converted to milliseconds, so 3 SECONDS becomes 3000.
        return watchExecutor(new AndroidWatchExecutor(unit.toMillis(delay)));
    }

    /**
     * Sets whether activity reference watching is enabled.
     */
    public @NonNull
    AndroidRefWatcherBuilder watchActivities(boolean watchActivities) {
        this.watchActivities = watchActivities;
        return this;
    }


    /**
     * Sets whether fragment reference watching is enabled.
     */
    public @NonNull
    AndroidRefWatcherBuilder watchFragments(boolean watchFragments) {
        this.watchFragments = watchFragments;
        return this;
    }


    /**
     * Creates a {@link RefWatcher} instance and starts watching activity references (if {@link
     * #watchActivities(boolean)} was set to true).
     */
    public @NonNull
    RefWatcher buildAndInstall() {
        RefWatcher refWatcher = build();
        // A disabled watcher is returned as is, with no activity watching installed.
        if (refWatcher != RefWatcher.DISABLED) {
            if (watchActivities) {
                ActivityRefWatcher.install(context, refWatcher);
            }
        }
        return refWatcher;
    }

    @Override protected @NonNull WatchExecutor defaultWatchExecutor() {
        return new AndroidWatchExecutor(DEFAULT_WATCH_DELAY_MILLIS);
    }

}
