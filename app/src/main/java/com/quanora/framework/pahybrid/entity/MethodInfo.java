package com.quanora.framework.pahybrid.entity;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * A method that a module or plugin offers to pages.
 */
public class MethodInfo {
    private final Method method;

    public MethodInfo(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isSameMethod(String methodName, Class[] parametersType) {
        return method.getName().equals(methodName)
                && Arrays.equals(method.getParameterTypes(), parametersType == null ? new Class[0] : parametersType);
    }
}
