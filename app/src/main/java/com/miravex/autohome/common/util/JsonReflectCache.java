package com.miravex.autohome.common.util;

import dalvik.system.DexClassLoader;

/**
 * Keeps, for the life of the process, the class loader of the mapper APK, the mapper class and
 * one mapper instance, so that JsonReflectMapper loads them once.
 */
public class JsonReflectCache {

    private static final JsonReflectCache INSTANCE = new JsonReflectCache();

    private DexClassLoader loader;
    private Class<?> mapperClazz;
    private Object objectInstance;

    public static JsonReflectCache getInstance() {
        return INSTANCE;
    }

    public DexClassLoader getLoader() {
        return loader;
    }

    public void setLoader(DexClassLoader loader) {
        this.loader = loader;
    }

    public Class<?> getMapperClazz() {
        return mapperClazz;
    }

    public void setMapperClazz(Class<?> mapperClazz) {
        this.mapperClazz = mapperClazz;
    }

    public Object getObjectInstance() {
        return objectInstance;
    }

    public void setObjectInstance(Object objectInstance) {
        this.objectInstance = objectInstance;
    }
}
