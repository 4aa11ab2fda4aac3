/*
 * Routes module events whose URI names a static method on H5Interface and invokes that method by
 * reflection. The single shared instance stores the IRoute passed to init so that other code can
 * read it back through getRoute. postEvent reads the method name from the second path segment and
 * the argument from the "param" query parameter. Any failure is reported to the callback as false
 * with the exception text.
 */
package com.pingan.anydoor.hybird;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.lang.reflect.Method;

public class H5ContainerModule implements IModule {
    private static H5ContainerModule instance;
    private IRoute mRoute;
    private Class h5Interface = H5Interface.class;

    private H5ContainerModule() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls cannot
     * create two.
     */
    public static synchronized H5ContainerModule getInstance() {
        if (instance == null)
            instance = new H5ContainerModule();

        return instance;
    }


    @Override
    public boolean init(IRoute iRoute) {
        mRoute = iRoute;
        return true;
    }

    @Override
    public void postEvent(Uri uri, final Context context, final IModuleCallback callback) {

        try {
            // Index 1 is the second path segment: for a path /h5Container/openUrl it yields
            // "openUrl". A path with fewer than two segments throws IndexOutOfBoundsException,
            // which the catch below reports.
            String method = uri.getPathSegments().get(1);
            String param = uri.getQueryParameter("param");

            // getMethod finds only public methods with exactly this (String, Context,
            // IModuleCallback) signature, and invoking with a null target only works for static
            // methods. A mismatch throws NoSuchMethodException, and an exception inside the target
            // arrives wrapped in InvocationTargetException.
            Method mthd = h5Interface.getMethod(method, String.class, Context.class, IModuleCallback.class);
            mthd.invoke(null, param, context, callback);

        } catch (Exception e) {
            Logger.e("H5ContaunerModule:" + e);
            // The callback is optional; without one, a failure is only logged.
            if (callback != null) {
                callback.callback(false, e.toString());
            }
        }
    }

    public IRoute getRoute() {
        return mRoute;
    }

    @Override
    public String getModuleName() {
        return "h5Container";
    }
}
