/*
 * Keeps a process-wide map from package name to ClassLoader, guarded by a reentrant lock. Callers
 * wrap their own work in LOCK_CLASSLOADER_POOL and UNLOCK_CLASSLOADER_POOL, while clear and
 * destroy take the lock themselves. Because the lock is reentrant, a thread that already holds it
 * can call them.
 */
package com.calbedor.framework.clazz;

import com.calbedor.framework.tools.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class ClassLoaderPool {
    private static final String TAG = "yedr[ClassLoaderPool]";
    public static Map<String, ClassLoader> clMap = new HashMap();
    private static ReentrantLock LOCK = new ReentrantLock();

    public static boolean exists(String packageName) {
        return clMap.containsKey(packageName);
    }

    public static void LOCK_CLASSLOADER_POOL() {
        LOCK.lock();
    }

    public static void UNLOCK_CLASSLOADER_POOL() {
        // Unlocking from a thread that does not hold the lock would throw
        // IllegalMonitorStateException, so that case is only logged along with the hold count.
        if (LOCK.isHeldByCurrentThread()) {
            LOCK.unlock();
        } else {
            L.e("yedr[ClassLoaderPool]Error!!!, CurrentThead-->" + Thread.currentThread() + "And LOCK.getHoldCount()-->" + LOCK.getHoldCount());
        }
    }

    public static void clear(String packageName) {
        LOCK.lock();
        clMap.remove(packageName);
        LOCK.unlock();
    }

    public static void destroy() {
        LOCK.lock();
        clMap.clear();
        LOCK.unlock();
        L.e("yedr[ClassLoaderPool]ClassLoaderPool destroy!!!");
    }
}
