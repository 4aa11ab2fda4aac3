package com.calbedor.framework.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls hidden methods and reads hidden fields of framework classes. A failure is logged and
 * gives null.
 */
public class RefInvoker {

    public static Object invokeMethod(Object target, String className, String methodName,
                                      Class<?>[] paramTypes, Object[] params) {
        try {
            return invokeMethod(target, Class.forName(className), methodName, paramTypes, params);
        } catch (ClassNotFoundException e) {
            L.e("RefInvoker: " + e);
            return null;
        }
    }

    public static Object invokeMethod(Object target, Class<?> clazz, String methodName,
                                      Class<?>[] paramTypes, Object[] params) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            return method.invoke(target, params);
        } catch (Exception e) {
            L.e("RefInvoker " + clazz.getName() + "." + methodName + ": " + e);
            return null;
        }
    }

    public static Object getFieldObject(Object target, Class<?> clazz, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            L.e("RefInvoker " + clazz.getName() + "." + fieldName + ": " + e);
            return null;
        }
    }
}
