package com.calbedor.framework.core;

import android.content.Context;

/**
 * Implemented by the LaunchClass named in a module's DynamicModuleEntity, and created through its
 * no-arg constructor.
 */
public interface IDynamicModule {

    /**
     * this function will be invoked once the DynamicModule is loaded.
     * @param context the context which is framework
     * @return whether will load successfully
     */
    boolean onDynamicModuleLoaded(Context context);

    /**
     * this function will be invoked once the Application will exit.
     */
    public void onAppExit();
}
