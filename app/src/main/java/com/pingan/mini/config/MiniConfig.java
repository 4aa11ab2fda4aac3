package com.pingan.mini.config;

import com.pingan.mini.pgmini.interfaces.MiniPlugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The mini-program service's settings: the plugins the host adds, by api name.
 */
public class MiniConfig {

    private final Map<String, MiniPlugin> plugins;

    private MiniConfig(Map<String, MiniPlugin> plugins) {
        this.plugins = Collections.unmodifiableMap(plugins);
    }

    public Map<String, MiniPlugin> getPlugins() {
        return plugins;
    }

    public static class MiniConfigBuilder {
        private final Map<String, MiniPlugin> plugins = new HashMap<>();

        public MiniConfigBuilder addPlugin(String name, MiniPlugin plugin) {
            plugins.put(name, plugin);
            return this;
        }

        public MiniConfig build() {
            return new MiniConfig(plugins);
        }
    }
}
