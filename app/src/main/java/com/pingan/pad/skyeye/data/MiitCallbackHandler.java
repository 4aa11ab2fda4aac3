/*
 * Serves as the handler behind a dynamic proxy of the SDK listener interface, which getMiitOaid
 * passes to the SDK's init call. On OnSupport it copies the supplier's identifier into the shared
 * results array. It then releases the latch that getMiitOaid waits on.
 */
package com.pingan.pad.skyeye.data;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

final class MiitCallbackHandler implements InvocationHandler {
    final String[] results;
    final CountDownLatch latch;

    MiitCallbackHandler(String[] results, CountDownLatch latch) {
        this.results = results;
        this.latch = latch;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Every other proxied method, and an OnSupport call with fewer than two arguments, falls
        // through to return null and leaves results and the latch untouched.
        if (method != null && "OnSupport".equals(method.getName())) {
            if (args != null && args.length >= 2) {
                Object supplier = args[1];
                Class<?> supplierClass = ReflectUtils.findClass("com.bun.miitmdid.interfaces.IdSupplier");
                if (supplier != null && supplierClass.isAssignableFrom(supplier.getClass())) {
                    // The supplier is queried only through reflection, so this handler compiles
                    // and loads without the SDK on the classpath.
                    boolean isSupported = (boolean) ReflectUtils.invoke(ReflectUtils.findMethod("com.bun.miitmdid.interfaces.IdSupplier", "isSupported"), supplier);
                    if (isSupported) {
                        Method getIdMethod = ReflectUtils.findMethod("com.bun.miitmdid.interfaces.IdSupplier", "getOAID");
                        results[0] = (String) ReflectUtils.invoke(getIdMethod, supplier);
                    }
                }
                // Counted down even when no identifier was found, so the waiting caller wakes at
                // once instead of running out its timeout.
                latch.countDown();
            }
        }
        return null;
    }
}
