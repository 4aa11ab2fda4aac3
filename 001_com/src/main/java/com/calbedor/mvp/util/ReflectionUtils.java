package com.calbedor.mvp.util;

import java.lang.reflect.Constructor;

/**
 * Creates an object by class name with the constructor that takes the arguments given.
 */
public class ReflectionUtils {

    public static Object newInstance(String className, Object[] params) throws Exception {
        Class<?> clazz = Class.forName(className);
        int count = params == null ? 0 : params.length;
        for (Constructor<?> constructor : clazz.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != count) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < count && match; i++) {
                match = params[i] == null || types[i].isPrimitive() || types[i].isInstance(params[i]);
            }
            if (match) {
                constructor.setAccessible(true);
                return constructor.newInstance(params == null ? new Object[0] : params);
            }
        }
        throw new NoSuchMethodException(className + " has no constructor for the arguments");
    }
}
