/*
 * Subclasses ProviderProxy; its constructor hands the superclass the MessageProvider class name
 * from the carfriend plugin's provider package.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

/**
 * 车友消息(本地)
 */
public class CarFriendMessageProvider extends ProviderProxy {

    public CarFriendMessageProvider() {
        super("com.calbedor.plugin.carfriend.provider.MessageProvider");
    }
}
