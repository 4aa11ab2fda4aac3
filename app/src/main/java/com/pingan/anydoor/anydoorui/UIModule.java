/*
 * Keeps one eagerly created IModule instance named "ui" that stores the IRoute passed to init, so
 * UI code can reach the router through getRoute or getRymRoute; both return the same field, which
 * is null until init runs.
 */
package com.pingan.anydoor.anydoorui;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

public class UIModule implements IModule {

    private static UIModule instance = new UIModule();
    private IRoute mRoute;

    public static UIModule getInstance() {
        return instance;
    }

    @Override
    public boolean init(IRoute iRoute) {
        mRoute = iRoute;
        return true;
    }

    public IRoute getRoute() {
        return mRoute;
    }

    public IRoute getRymRoute() {
        return mRoute;
    }

    @Override
    public void postEvent(Uri uri, Context context, IModuleCallback iModuleCallback) {

    }

    @Override
    public String getModuleName() {
        return "ui";
    }

}
