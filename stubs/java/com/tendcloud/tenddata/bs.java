/*
 * Stand-in for the TalkingData SDK's visual-editor handler, which the view crawler (in the first
 * commit) drives. No editor stands behind it: it keeps the resumed activities and handles no
 * message.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class bs extends Handler {
    private final Set<Activity> activities = Collections.synchronizedSet(new HashSet<Activity>());

    public bs(Application app, String token, Looper looper, bv.f layoutErrorListener) {
        super(looper);
    }

    /** The activities now resumed. */
    public Set<Activity> a() {
        return activities;
    }

    /** Starts listening for editor updates: there is no editor here. */
    public void b() {
    }
}
