/*
 * Builds a service class through its no-argument constructor on the first request, and returns
 * that same object on later calls until clear is called.
 */
package com.valrera.android.xsbusi;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one shared instance per service class, made on first use.
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> clz) {
        Object service = services.get(clz);
        if (service == null) {
            try {
                service = clz.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + clz.getName(), e);
            }
            services.put(clz, service);
        }
        return clz.cast(service);
    }

    /**
     * After this, getService builds new objects, so BaseService subclasses reload their saved
     * config.
     */
    static synchronized void clear() {
        services.clear();
    }
}
