package com.calbedor.mainlib.common.serviceloader;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a service interface: the first one named in META-INF/services
 * (java.util.ServiceLoader), kept once found. Returns null when none exists.
 */
public class AHServiceLoader {

    private static final AHServiceLoader INSTANCE = new AHServiceLoader();

    private final Map<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private AHServiceLoader() {
    }

    public static AHServiceLoader getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T loadService(Class<T> type) {
        Object registered = mServices.get(type);
        if (registered != null) {
            return (T) registered;
        }
        try {
            Iterator<T> it = ServiceLoader.load(type, type.getClassLoader()).iterator();
            if (it.hasNext()) {
                T service = it.next();
                mServices.put(type, service);
                return service;
            }
        } catch (ServiceConfigurationError e) {
            // a listed implementation that cannot be made counts as none
        }
        return null;
    }
}
