/*
 * Receives a reflective call's target, Method and arguments; the second variant also gets its
 * result.
 */
package com.pingan.pad.skyeye.data.deviceid;

import java.lang.reflect.Method;

public interface MethodCallback {
    void invoke(Object target, Method method, Object[] args);

    void invokeWithResult(Object target, Method method, Object[] args, Object result);
}
