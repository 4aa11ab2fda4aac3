package com.calbedor.framework.tools;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts the classes of a dex in front of the app's own, so they win when both hold a class.
 */
public class DexUtils {

    public static void injectDexAtFirst(String dexPath, String defaultDexOptPath) throws Exception {
        ClassLoader appLoader = DexUtils.class.getClassLoader();
        DexClassLoader dexLoader = new DexClassLoader(dexPath, defaultDexOptPath, dexPath, appLoader);
        Object baseDexElements = getDexElements(getPathList(appLoader));
        Object newDexElements = getDexElements(getPathList(dexLoader));
        Object allDexElements = combineArray(newDexElements, baseDexElements);
        Object pathList = getPathList(appLoader);
        setField(pathList, pathList.getClass(), "dexElements", allDexElements);
    }

    private static Object getPathList(Object loader) throws Exception {
        return getField(loader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDexElements(Object pathList) throws Exception {
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    private static Object getField(Object obj, Class<?> cl, String field) throws Exception {
        Field f = cl.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(obj);
    }

    private static void setField(Object obj, Class<?> cl, String field, Object value) throws Exception {
        Field f = cl.getDeclaredField(field);
        f.setAccessible(true);
        f.set(obj, value);
    }

    private static Object combineArray(Object first, Object second) {
        Class<?> type = first.getClass().getComponentType();
        int firstLength = Array.getLength(first);
        int total = firstLength + Array.getLength(second);
        Object result = Array.newInstance(type, total);
        for (int i = 0; i < total; i++) {
            Array.set(result, i, i < firstLength ? Array.get(first, i) : Array.get(second, i - firstLength));
        }
        return result;
    }
}
