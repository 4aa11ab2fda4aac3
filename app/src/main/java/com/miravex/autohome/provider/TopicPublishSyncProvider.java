/*
 * Declares a proxy that only hands ProviderProxy the fully qualified name of the topic publish
 * sync provider class.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * provider调用的代理类。
 */
public class TopicPublishSyncProvider extends ProviderProxy {
    public TopicPublishSyncProvider() {
        super("com.calbedor.main.club.storage.provider.TopicPublishSyncProvider");
    }

}
