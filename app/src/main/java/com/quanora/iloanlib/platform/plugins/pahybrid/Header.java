/*
 * Plugin named "Header" that lets page scripts set, hide and show the title bar by forwarding each
 * call to the BaseWebActivity, which serves as the IHeader.
 */
package com.quanora.iloanlib.platform.plugins.pahybrid;

import com.quanora.framework.pahybrid.plugin.absPlugins.AbsBasePlugin;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.view.IHeader;

public class Header extends AbsBasePlugin {
	IHeader mHeader;

	public Header(BaseWebActivity webPage) {
		super(webPage);
		mHeader = webPage;
	}

	@Override
	public String getPluginName() {
		return "Header";
	}
	
	public void setHeader(String title, String isBack, String backCallback, String rightText,
							   String rightIcon, String rightCallback, String data){
		// Boolean.valueOf is true only for "true" in any letter case, so "1", "yes" or null all
		// give false.
		mHeader.onHeader(title, Boolean.valueOf(isBack), backCallback, rightText, rightIcon, rightCallback, data);
	}
	
	public void hide(){
		mHeader.hideHeader();
	}
	public void show(){
		mHeader.showHeader();
	}
}
