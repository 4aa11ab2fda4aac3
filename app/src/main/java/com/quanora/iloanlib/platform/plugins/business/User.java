/*
 * Plugin registered as "user", built directly on AbsBasePlugin from an IWebPage and exposing no
 * methods beyond its name.
 */
package com.quanora.iloanlib.platform.plugins.business;

import com.quanora.framework.pahybrid.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.webview.IWebPage;

/**
 * @desc: User
 */
@SuppressWarnings("unused")
public class User extends AbsBasePlugin {
    public User(IWebPage page) {
        super(page);
    }

    @Override
    public String getPluginName() {
        return "user";
    }

}
