package com.pingan.anydoor.route;

import android.content.Context;
import android.net.Uri;

/**
 * A part of the SDK that the route hands its events to.
 */
public interface IModule {

    boolean init(IRoute route);

    void postEvent(Uri uri, Context context, IModuleCallback callback);

    String getModuleName();
}
