package com.pingan.anydoor.sdk.module.pluginlist;

import com.pingan.anydoor.sdk.module.channel.NewPluginRequestManager;

/**
 * The entry's plugin list: on init the list is fetched again from the server (the stored copy is
 * read by ChannelCacheManager), and the views hear of it through the plugin update event.
 */
public class PluginListRepository {

    private PluginListRepository() {
    }

    public static PluginListRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PluginListRepository INSTANCE = new PluginListRepository();
    }

    public void init() {
        NewPluginRequestManager.getInstance().updatePluginModel();
    }
}
