/*
 * Contract for checking a fresh app start, looking up a plugin component's version and package,
 * and reporting plugin startup.
 */
package com.calbedor.ahcrashanalysis;

public interface PluginStartupReporter {

    /**
     * Selects the component kind that both lookup methods use with the name.
     */
    enum CompentType {
        ACTIVITY,
        FRAGMENT
    }

    boolean isAppNewStartup();

    String getPluginVersion(CompentType compentType, String compentName);

    String getPluginPackageName(CompentType compentType, String compentName);

    void reportPluginStartup(String pluginName);
}
