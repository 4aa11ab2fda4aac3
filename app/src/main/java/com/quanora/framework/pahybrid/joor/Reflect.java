package com.quanora.framework.pahybrid.joor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fluent reflection: a class or object, built or called with arguments matched by their types.
 */
public class Reflect {
    private final Object mObject;
    private final boolean mIsClass;

    private Reflect(Object object, boolean isClass) {
        mObject = object;
        mIsClass = isClass;
    }

    public static Reflect on(Class<?> clazz) {
        return new Reflect(clazz, true);
    }

    public static Reflect on(Object object) {
        return new Reflect(object, false);
    }

    private Class<?> type() {
        return mIsClass ? (Class<?>) mObject : mObject.getClass();
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) mObject;
    }

    /**
     * A new instance through the constructor that takes the arguments (none for a null array).
     */
    public Reflect create(Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        for (Constructor<?> constructor : type().getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), values)) {
                try {
                    constructor.setAccessible(true);
                    return on(constructor.newInstance(values));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type().getName() + " takes these arguments");
    }

    /**
     * Calls the named method (of the class or its supers) that takes the arguments; its result.
     */
    public Reflect call(String name, Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
            for (Method method : t.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), values)) {
                    try {
                        method.setAccessible(true);
                        Object target = Modifier.isStatic(method.getModifiers()) || mIsClass ? null : mObject;
                        Object result = method.invoke(target, values);
                        return method.getReturnType() == void.class ? this : on(result);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new RuntimeException("no method " + name + " of " + type().getName() + " takes these arguments");
    }

    private static boolean matches(Class<?>[] types, Object[] values) {
        if (types.length != values.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (values[i] != null && !wrap(types[i]).isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
