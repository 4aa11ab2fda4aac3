/*
 * Creates objects by reflection from a list of arguments. Each argument is either a plain value,
 * whose runtime class selects the constructor, or a JavaParam that supplies the declared type and
 * the value separately. getParameterTypes and getParameters walk the same array in step, so the
 * type at each index matches the value passed at that index.
 */
package com.calbedor.framework.ui;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * param: 用法见方法注释
 */

public class JavaCalls {

    private static final String LOG_TAG = "JavaCalls";

    /**
     * 反射创建方法时，需要手动加载构造方法的参数。某些情况下，可能没法直接获得参数的类型。
     * 比如在dex之间的调用中，远程dex传递过来的参数，即便与本地的相同，但是只要跨了dex，这个参数就再也没法直接获得它的对象。
     * 这种情况下，使用 {@link JavaParam} 包装参数，就可以通过其中的类型来获取构造方法。
     *
     * @see JavaParam
     */
    public static <T> T getInstanceOrThrow(Class<?> clz, Object... param) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException {
        // getConstructor finds only public constructors whose declared types equal the given ones
        // exactly. An ArrayList will not match a List parameter and an Integer will not match int,
        // but new JavaParam<Integer>(int.class, 5) or a JavaParam carrying List.class does. With
        // no arguments both arrays are null, which reflection treats as empty, so the no-argument
        // constructor is chosen.
        @SuppressWarnings("unchecked")
        Constructor<T> constructor = (Constructor<T>) clz.getConstructor(getParameterTypes(param));
        return constructor.newInstance(getParameters(param));
    }

    /**
     * 反射创建方法时，需要手动加载构造方法的参数。某些情况下，可能没法直接获得参数的类型。
     * 比如在dex之间的调用中，远程dex传递过来的参数，即便与本地的相同，但是只要跨了dex，这个参数就再也没法直接获得它的对象。
     * 这种情况下，使用 {@link JavaParam} 包装参数，就可以通过其中的类型来获取构造方法。
     *
     * @see JavaParam
     */
    public static Object getInstanceOrThrow(String clzName, Object... param) throws SecurityException,
            NoSuchMethodException, IllegalArgumentException, InstantiationException,
            IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        // Class.forName resolves the name with the class loader that defined JavaCalls, not a
        // plugin's loader; pass a Class to use another loader.
        Class<?> clz = Class.forName(clzName);
        return getInstanceOrThrow(clz, param);
    }

    /**
     * @param param 如果参数使用了 {@link JavaParam} 包装, 这里得到的就是参数的类型
     */
    private static Class<?>[] getParameterTypes(Object... param) {
        // Stays null when param is null or empty; a null element yields a null type because there
        // is no object to read a class from.
        Class<?>[] result = null;
        if (param != null && param.length > 0) {
            result = new Class<?>[param.length];
            for (int i = 0; i < param.length; ++i) {
                Object p = param[i];
                if (p == null || !(p instanceof JavaParam))
                    result[i] = p == null ? null : p.getClass();
                else
                    result[i] = ((JavaParam) p).clazz;
            }
        }
        return result;
    }

    /**
     * @param param 如果参数使用了 {@link JavaParam} 包装, 这里得到就是参数的对象
     */
    private static Object[] getParameters(Object... param) {
        Object[] result = null;
        if (param != null && param.length > 0) {
            result = new Object[param.length];
            for (int i = 0; i < param.length; ++i) {
                Object p = param[i];
                if (p == null || !(p instanceof JavaParam))
                    result[i] = p;
                else
                    result[i] = ((JavaParam) p).obj;
            }
        }
        return result;
    }


    /**
     * 不同dex之间，传递参数时候，如果参数是没法通过对象或者getClass()获得参数类型时，有效。
     */
    public static class JavaParam<T> {
        /**
         * clazz is the type used for the constructor lookup and may be a primitive class; obj is
         * the value passed in that position.
         */
        public final Class<? extends T> clazz;
        public final T obj;

        public JavaParam(Class<? extends T> clz, T o) {
            this.clazz = clz;
            this.obj = o;
        }
    }
}
