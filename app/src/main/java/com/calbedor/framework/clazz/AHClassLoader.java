/*
 * Extends DexClassLoader to load plugin dex or APK code, keeping the parent loader and an optional
 * package name in fields. Class and native library lookups go unchanged to DexClassLoader.
 */
package com.calbedor.framework.clazz;

import dalvik.system.DexClassLoader;

public class AHClassLoader extends DexClassLoader {
    private String packageName;
    private ClassLoader parent;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public AHClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        this.parent = parent;
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        return super.loadClass(className);
    }

    @Override
    public String findLibrary(String name) {
        return super.findLibrary(name);
    }
}
