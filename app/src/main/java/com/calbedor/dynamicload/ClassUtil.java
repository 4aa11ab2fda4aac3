/*
 * Reports whether a class can be found through the given loader without initializing it, logging
 * the outcome; any Throwable means false.
 */
package com.calbedor.dynamicload;

/**
 * @ClassName ClassUtil
 */
public class ClassUtil {

    public static boolean hasClass(ClassLoader classLoader, String className) {
        try {
            Class.forName(className, false, classLoader);
            LogUtil.i(className + " load success");
            return true;
        } catch (Throwable cnfe) {
            LogUtil.i(className + " load failure");
            return false;
        }
    }
}
