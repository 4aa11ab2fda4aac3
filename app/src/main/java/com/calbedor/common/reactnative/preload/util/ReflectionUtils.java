package com.calbedor.common.reactnative.preload.util;

import java.lang.reflect.Field;

/**
 * Reads and writes fields that are not public, found in an object's class or its superclasses.
 */
public class ReflectionUtils {

    /**
     * The first field of this name up the object's classes, made accessible.
     */
    public static Field findField(Object target, String name) throws NoSuchFieldException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + target.getClass().getName());
    }

    public static Object getField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return findField(target, name).get(target);
    }

    public static void setField(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(target, name).set(target, value);
    }

    /**
     * Sets every field of this name up the object's classes (a subclass may hide a superclass's
     * field of the same name).
     */
    public static void setFieldAll(Object target, String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        boolean found = false;
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                found = true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        if (!found) {
            throw new NoSuchFieldException(name + " in " + target.getClass().getName());
        }
    }
}
