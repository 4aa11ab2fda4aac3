package com.miravex.autohome.debug.hook;

import com.calbedor.framework.tools.L;

import java.lang.reflect.Field;

/**
 * hook 用的反射工具
 */
public class Utils {

    /**
     * 与 com.calbedor.framework.tools.RefInvoker 是同一个类，另可按类名读写字段；失败时记日志，读到 null
     */
    public static class RefInvoker extends com.calbedor.framework.tools.RefInvoker {

        public static Object getFieldObject(Object target, String className, String fieldName) {
            try {
                return getFieldObject(target, Class.forName(className), fieldName);
            } catch (ClassNotFoundException e) {
                L.e("RefInvoker: " + e);
                return null;
            }
        }

        public static void setFieldObject(Object target, String className, String fieldName, Object value) {
            try {
                Field field = Class.forName(className).getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
            } catch (Exception e) {
                L.e("RefInvoker " + className + "." + fieldName + ": " + e);
            }
        }
    }
}
