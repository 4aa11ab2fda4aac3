package com.calbedor.mvp.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates the type argument of a generic class, such as the presenter of an MVP screen.
 */
public class TUtils {

    /**
     * A new instance of the i-th type argument of the object's generic superclass, or null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return (T) ((Class<?>) args[i]).newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
