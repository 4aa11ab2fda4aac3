/*
 * Subclasses ProviderProxy; its no-argument constructor passes the superclass the fully qualified
 * LvPageControllProvider name from the littlevideo package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 小视频列表
 */
public class LvPageControllProvider extends ProviderProxy {

    public LvPageControllProvider() {
        super("com.calbedor.littlevideo.LvPageControllProvider");
    }
}
