/*
 * An entry point with no screen of its own: when launched it turns the float setting on, calls
 * AHFloatManager.init with this activity and closes in the same onCreate. start reaches it
 * indirectly through a VIEW intent on a fixed URI, while start2 names the class directly.
 */
package com.miravex.autohome.debug.floatview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calbedor.common.ahfloat.utils.FloatSettings;

public class FloatEnterActivity extends Activity {
    private static final String TAG = "optimus.openFloat";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFloat();
        // This is called after openFloat returns, so the activity closes without ever drawing a
        // layout.
        finish();
    }

    private void openFloat() {
        Log.w(TAG, "FloatEnterActivity.onCreate().");
        FloatSettings.setFloatFlag(this, true);
        AHFloatManager.init(this);
    }

    /**
     * 跳转到本页面. 经过mscheme的路由
     */
    public static void start(Activity activity) {
        Log.w(TAG, "start FloatEnterActivity");
        Uri uri = Uri.parse("autohome://absampling/open");
        // Only the URI is set and no component is named, so the system picks whichever activity
        // handles it, and startActivity throws if none does.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        isHostActivity(activity, intent);
        activity.startActivity(intent);
    }

    // Queries the activities matching the intent; the result is not used.
    private static void isHostActivity(Activity activity, Intent intent) {
        activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * 直接启动本Activity
     */
    public static void start2(Activity activity) {
        Log.w(TAG, "start2 FloatEnterActivity");
        activity.startActivity(new Intent(activity, FloatEnterActivity.class));
    }

}
