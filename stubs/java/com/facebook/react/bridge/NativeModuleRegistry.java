// Stand-in for React Native's NativeModuleRegistry: the native modules of one instance, by name.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeModuleRegistry {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public NativeModuleRegistry(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            add(module);
        }
    }

    private synchronized void add(NativeModule module) {
        NativeModule existing = mModules.get(module.getName());
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                    + existing.getClass().getName() + ".");
        }
        mModules.put(module.getName(), module);
    }

    synchronized void registerModules(NativeModuleRegistry other) {
        for (NativeModule module : other.getAllModules()) {
            if (!mModules.containsKey(module.getName())) {
                mModules.put(module.getName(), module);
            }
        }
    }

    public synchronized Collection<NativeModule> getAllModules() {
        return new ArrayList<>(mModules.values());
    }

    synchronized NativeModule getModule(String name) {
        return mModules.get(name);
    }

    synchronized <T extends NativeModule> boolean hasModule(Class<T> moduleInterface) {
        return getModule(moduleInterface) != null;
    }

    synchronized <T extends NativeModule> T getModule(Class<T> moduleInterface) {
        for (NativeModule module : mModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }
}
