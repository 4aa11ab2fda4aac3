package com.pingan.anydoor.library.module;

/**
 * A module that the route loads by name: its class, from which class loader.
 */
public class ModuleInfo {
    public String moduleName;
    public String clsPath;
    public ClassLoader classLoader;
}
