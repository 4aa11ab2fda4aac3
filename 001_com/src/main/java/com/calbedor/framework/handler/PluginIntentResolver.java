package com.calbedor.framework.handler;

import android.content.Intent;

public class PluginIntentResolver {
    /**
     * Returns without reading or changing the intent.
     */
    public static void resolveActivity(Intent intent) {
    }
}
