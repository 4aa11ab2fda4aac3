/*
 * Provider whose only code passes a fully qualified provider class name to the ProviderProxy
 * constructor.
 */
package com.miravex.autohome.provider;

import com.calbedor.mainlib.core.ProviderProxy;

public class RadioServiceControlProvider extends ProviderProxy {
	public RadioServiceControlProvider(){
		super("com.calbedor.main.radio.providers.RadioServiceControlProvider");
	}
}
