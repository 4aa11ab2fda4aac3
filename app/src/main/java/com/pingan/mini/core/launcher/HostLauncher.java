package com.pingan.mini.core.launcher;

import android.app.Activity;
import android.content.Intent;

import com.pingan.mini.pgmini.main.FallbackActivity;

/**
 * When a mini-program can't be run here, shows the fallback page that offers to load it again.
 */
public class HostLauncher {

    public static void launch(Activity activity, String minaId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FallbackActivity.class);
        intent.putExtra("showType", 0);
        intent.putExtra("minaId", minaId);
        activity.startActivity(intent);
    }
}
