// Stand-in for the 7z extraction library: its native extractor can't be loaded on this host, so
// init only keeps the context.
package com.hzy.lib7z;

import android.content.Context;

public class Z7Extractor {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
