/*
 * Subclasses ProviderProxy, passing the superclass constructor the AppInfoProvider class name,
 * whose simple name differs from this class's.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class AssistantAppInfoProvider extends ProviderProxy {

    public AssistantAppInfoProvider() {
        super("com.calbedor.plugin.assistant.mvp.model.provider.AppInfoProvider");
    }

}
