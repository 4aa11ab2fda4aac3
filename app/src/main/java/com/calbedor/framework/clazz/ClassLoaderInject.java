/*
 * Switches the class loader the app uses. It sets the current thread's context loader, then uses
 * reflection to replace the mClassLoader field of the Context held in the Application's mBase
 * field, so later lookups through that base context use the given loader.
 */
package com.calbedor.framework.clazz;

import android.app.Application;
import android.content.Context;

import com.calbedor.framework.tools.L;

import java.lang.reflect.Field;

public class ClassLoaderInject {
    public static void setCurrentClassLoader(Application app, ClassLoader loader) {
        // The thread's context loader is set before the reflection, so it stays changed even when
        // the field replacement below fails and the failure is only logged.
        Thread.currentThread().setContextClassLoader(loader);
        try {
            Field field = findField(app.getClass(), "mBase");
            Context baseContext = (Context) field.get(app);
            findField(baseContext.getClass(), "mClassLoader").set(baseContext, loader);
            L.d("ClassLoaderInject.setCurrentClassLoader:" + baseContext.getClassLoader());
        } catch (Throwable e) {
            L.d("ClassLoaderInject.exception:" + e.getMessage());
        }
    }

    /**
     * Searches the class, then each superclass up to and including Object, for a declared field of
     * that name and makes it accessible; throws NoSuchFieldException when no class has one.
     */
    private static Field findField(Class<?> instanceClass, String name) throws Throwable {
        Class<?> clazz = instanceClass;
        while (true) {
            try {
                Field field = clazz.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable th) {
            }
            if (clazz != Object.class) {
                clazz = clazz.getSuperclass();
            } else {
                throw new NoSuchFieldException("Cannot find field " + name + " in class " + instanceClass.getName() + " and its super classes.");
            }
        }
    }
}
