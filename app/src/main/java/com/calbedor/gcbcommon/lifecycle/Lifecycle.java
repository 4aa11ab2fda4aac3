/*
 * Activity lifecycle callbacks that BusinessDialogCore implements; onCreate supplies the activity.
 */
package com.calbedor.gcbcommon.lifecycle;

import android.app.Activity;

public interface Lifecycle {


    void onCreate(Activity activity);

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();
}
