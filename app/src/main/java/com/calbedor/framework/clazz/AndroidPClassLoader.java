/*
 * Loads classes through the normal parent-first PathClassLoader lookup, and when that throws
 * ClassNotFoundException, retries through a DelegateClassLoader built on the same parent. Loads
 * tied to a specific APK skip that lookup and go straight to the delegate.
 */
package com.calbedor.framework.clazz;

import com.calbedor.framework.data.ApkEntity;

import dalvik.system.PathClassLoader;

/**
 * 适配Android P的类加载器
 * 默认加载Host app中的类、尝试加载Plugin、Bundle中的类
 */

public class AndroidPClassLoader extends PathClassLoader implements IHookClassLoader {

    private static final String TAG = AndroidPClassLoader.class.getSimpleName();

    private DelegateClassLoader mDelegateClassLoader;

    public AndroidPClassLoader(ClassLoader parent) {
        super(".", parent);
        // The delegate shares this loader's parent, so both lookup paths can see the same host
        // classes.
        mDelegateClassLoader = new DelegateClassLoader(parent);
    }

    @Override
    public String findLibrary(String name) {
        return super.findLibrary(name);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        Class clz;
        try {
            // If the delegate also fails, its exception propagates to the caller.
            clz = super.loadClass(className);
        } catch (ClassNotFoundException e) {
            //在基于PathClassLoader的情况下优先加载当前应用中的类，如果加载失败，则尝试通过apk加载
            clz = mDelegateClassLoader.loadClass(className);
        }
        return clz;
    }

    @Override
    public Class<?> loadClassByApk(ApkEntity apkEntity, String className) throws ClassNotFoundException {
        // Skips this loader's own lookup entirely.
        return mDelegateClassLoader.loadClassByApk(apkEntity, className);
    }
}
