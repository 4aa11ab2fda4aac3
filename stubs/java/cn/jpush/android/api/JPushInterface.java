/*
 * Stand-in for the JPush SDK, which no registry here serves: only what the app calls. It reports
 * nothing and reaches no network.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

public class JPushInterface {

    public static void reportWakedData(Context context, Bundle extras, int type) {
    }
}
