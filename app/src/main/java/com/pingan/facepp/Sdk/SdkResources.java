package com.pingan.facepp.Sdk;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The resources (layouts, strings, config XML) of an SDK that runs inside the host app. The SDK's
 * resources are merged into the host's, so they are read through the host's context.
 */
public class SdkResources {

    private final Context mContext;

    public SdkResources(Context context, String sdkName) {
        mContext = context;
    }

    /** Whether the resources come from a package of the SDK's own rather than the host's. */
    public boolean isSdkResource() {
        return !mContext.getPackageName().equals(mContext.getApplicationContext().getPackageName());
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public int getIdentifier(String name, String defType, String defPackage) {
        return getResources().getIdentifier(name, defType, defPackage);
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    public View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }
}
