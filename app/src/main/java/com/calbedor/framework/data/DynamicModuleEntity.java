/*
 * Mutable bean carrying two plugin launch settings, the Application class name to start and
 * whether loading runs on the main thread; defaults are an empty name and false.
 */
package com.calbedor.framework.data;

public class DynamicModuleEntity {
    /**
     * 插件启动的时候，指定的Application类型
     */
    private String launchClassName = "";
    /**
     * 插件是否在主线程加载
     */
    private boolean loadOnMainThread = false;

    public String getLaunchClassName() {
        return launchClassName;
    }

    public void setLaunchClassName(String launchClassName) {
        this.launchClassName = launchClassName;
    }

    public boolean isLoadOnMainThread() {
        return loadOnMainThread;
    }

    public void setLoadOnMainThread(boolean loadOnMainThread) {
        this.loadOnMainThread = loadOnMainThread;
    }
}
