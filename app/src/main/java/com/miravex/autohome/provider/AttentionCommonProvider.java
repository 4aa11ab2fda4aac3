/*
 * Subclasses ProviderProxy; its constructor gives the superclass a fixed class name from the
 * attention plugin's db.provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 *  关注文章/车系
 */
public class AttentionCommonProvider extends ProviderProxy {

    public AttentionCommonProvider() {
        super("com.calbedor.plugin.attention.db.provider.AttentionCommonProvider");
    }
}
