/*
 * Creates a plugin's Application from its own class loader and drives its lifecycle by reflection.
 * Construction runs a fixed sequence: instantiate the class through its public no-argument
 * constructor, hand it the host Application if it is a StandalonePluginBaseApplication, call
 * Application.attach with the base context, then call onCreate. The lifecycle overrides then
 * forward each host callback to that same instance. Every reflective failure is reported to the
 * plugins listener with code 411 and rethrown as PluginRuntimeException, so a broken plugin
 * Application stops construction instead of leaving a half-initialized delegate.
 */
package com.calbedor.framework.handler;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.core.StandalonePluginBaseApplication;
import com.calbedor.framework.runtime.PluginRuntimeException;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.RefInvoker;

import java.lang.reflect.Constructor;

/**
 * 插件 Application 代理，通过反射把生命周期方法委托给插件的 Application 实例
 */
public class PluginApplicationDelegate implements ApplicationLifeCycle {

    private static final String TAG = "PluginApplicationDelegate ";

    /**
     * Loader that createDelegate uses to find the plugin Application class, also exposed through
     * getClassLoader.
     */
    private ClassLoader mClassLoader;

    /**
     * Plugin Application instance, set once by ensureDelegate and the target of every forwarded
     * callback.
     */
    private Object mDelegate; //委托类

    private String mDelegateClassName;


    /**
     * Requires Globals.getApplication() to be set already; the whole constructor sequence,
     * including the plugin's onCreate, runs on the calling thread.
     */
    public static PluginApplicationDelegate newInstance(ClassLoader classLoader, String applicationName) {
        //利用 Globals.getApplication().getBaseContext() 作为该 Application 的 base
        return new PluginApplicationDelegate(classLoader, Globals.getApplication().getBaseContext(), applicationName);
    }

    public PluginApplicationDelegate(ClassLoader classLoader, Context base, String delegateClassName) {
        this.mClassLoader = classLoader;
        this.mDelegateClassName = delegateClassName;
        //创建委托类
        ensureDelegate();
        // Runs before attach, so a StandalonePluginBaseApplication already knows the host
        // Application when its attach and onCreate execute.
        if (mDelegate instanceof StandalonePluginBaseApplication) {
            StandalonePluginBaseApplication application = (StandalonePluginBaseApplication) mDelegate;
            application.attachHostApplication(Globals.getApplication());

            L.i(TAG + " Call attachHostApplication(Application hostApplication) OK for " + this.mDelegateClassName);
        }
        //调用Application的attach方法
        try {
            // Application.attach is not public, so it is reached by reflection; it must precede
            // onCreate so the plugin Application has a base context when onCreate runs.
            RefInvoker.invokeMethod(mDelegate, Application.class.getName(), "attach",
                    new Class[]{Context.class}, new Object[]{base});

            L.i(TAG + " Call Applicaiton.attch(Context base) OK for " + this.mDelegateClassName);
        } catch (Throwable e) {
            OptimusConfigs.getPluginsListener().onException(411,
                    "call PluginApplication.attach() failed for " + this.mDelegateClassName, e);

            throw new PluginRuntimeException("attach method not found for " + this.mDelegateClassName, e);
        }
        //执行Application的onCreate方法
        callApplicationOnCreate();
    }

    /**
     * Synchronized check-then-create, so the instance is built at most once per delegate even if
     * reached from more than one thread.
     */
    private synchronized void ensureDelegate() {
        if (mDelegate == null) {
            mDelegate = createDelegate();

            L.v(TAG + " createDelegate OK for " + this.mDelegateClassName);
        }
    }

    private Object createDelegate() {
        Object result = null;
        try {
            // Passing false defers static initialization until the constructor runs below; the
            // class needs a public no-argument constructor because getConstructor ignores
            // non-public ones.
            Class<?> delegateClass = Class.forName(mDelegateClassName, false, getClassLoader());
            Constructor<?> constructor = delegateClass
                    .getConstructor();
            result = constructor.newInstance();
        } catch (Throwable t) {
            t.printStackTrace();
            OptimusConfigs.getPluginsListener().onException(
                    411,
                    "createPluginDelegateApplication constructor failed for " + this.mDelegateClassName, t);

            throw new PluginRuntimeException("createDelegate failed for " + this.mDelegateClassName
                    + " : " + t.getMessage(), t);
        }
        return result;
    }

    private void callApplicationOnCreate() {
        onCreate();
    }

    public ClassLoader getClassLoader() {
        return this.mClassLoader;
    }

    @Override
    public void onCreate() {
        delegateMethod("onCreate");
    }

    @Override
    public void onLowMemory() {
        delegateMethod("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        delegateTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        delegateMethod("onTerminate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        delegateConfigurationChanged(newConfig);
    }


    /**
     * Handles only no-argument callbacks, looked up with Application's name as the declaring
     * class; onTrimMemory and onConfigurationChanged use their own helpers because they take
     * parameters.
     */
    private void delegateMethod(String methodName) {
        if (null != mDelegate)
            try {
                RefInvoker.invokeMethod(mDelegate, Application.class.getName(), methodName,
                        new Class[]{}, new Object[]{});

                L.v(TAG + " Call " + methodName + " OK for " + this.mDelegateClassName);
            } catch (Throwable t) {
                OptimusConfigs.getPluginsListener().onException(
                        411,
                        String.format("invoke PluginApplication.%s() method failed for %s", methodName, this.mDelegateClassName),
                        t);

                throw new PluginRuntimeException(String.format("%s method not found for " + this.mDelegateClassName,
                        methodName), t);
            }
    }

    /**
     * Same report-and-rethrow pattern as delegateMethod but with an int parameter, so a failure
     * propagates to whoever dispatched the callback.
     */
    private void delegateTrimMemory(int level) {
        if (null != mDelegate)
            try {
                RefInvoker.invokeMethod(mDelegate, Application.class.getName(), "onTrimMemory",
                        new Class[]{int.class}, new Object[]{level});
            } catch (Throwable t) {
                OptimusConfigs.getPluginsListener().onException(
                        411,
                        String.format("invoke PluginApplication.%s() method failed for %s", "onTrimMemory", this.mDelegateClassName),
                        t);

                throw new PluginRuntimeException("onTrimMemory method not found for "
                        + this.mDelegateClassName, t);
            }
    }

    /**
     * Passes the new Configuration through unchanged; failures are reported and rethrown like the
     * other callbacks.
     */
    private void delegateConfigurationChanged(Configuration newConfig) {
        if (null != mDelegate)
            try {
                RefInvoker.invokeMethod(mDelegate, Application.class.getName(), "onConfigurationChanged",
                        new Class[]{Configuration.class}, new Object[]{newConfig});
            } catch (Throwable t) {
                OptimusConfigs.getPluginsListener().onException(411,
                        String.format("invoke PluginApplication.%s() method failed for %s",
                                "onConfigurationChanged", this.mDelegateClassName), t);

                throw new PluginRuntimeException(
                        "onConfigurationChanged method not found for " + this.mDelegateClassName,
                        t);
            }
    }
}
