package com.calbedor.mvp.util;

import java.lang.reflect.Array;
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
                match = types[i].isPrimitive() ? fitsPrimitive(types[i], params[i])
                        : params[i] == null || types[i].isInstance(params[i]);
            }
            if (match) {
                constructor.setAccessible(true);
                return constructor.newInstance(params == null ? new Object[0] : params);
            }
        }
        throw new NoSuchMethodException(className + " has no constructor for the arguments");
    }

    private static boolean fitsPrimitive(Class<?> type, Object value) {
        // Array.set unwraps and widens as constructor.newInstance does, and refuses what it can't.
        try {
            Array.set(Array.newInstance(type, 1), 0, value);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
