package com.pingan.anydoor.route;

import android.content.Context;

/**
 * Sends an event, scheme://anydoor/module/event?params, to the module of that name.
 */
public interface IRoute {
    boolean postEvent(String uriString, Context context, IModuleCallback callback);
}
