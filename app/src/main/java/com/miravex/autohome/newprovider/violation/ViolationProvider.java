/*
 * Subclasses ProviderProxy, passing its superclass constructor one fully qualified class name
 * string.
 */
package com.miravex.autohome.newprovider.violation;

import com.calbedor.mainlib.core.ProviderProxy;

public class ViolationProvider extends ProviderProxy {
    public ViolationProvider() {
        super("com.calbedor.plugin.violation.communicate.ViolationProvider");
    }
}
