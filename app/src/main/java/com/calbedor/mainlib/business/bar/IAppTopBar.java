/*
 * Declares the callbacks a tab page provides so a bar manager can find it by tab index and push it
 * configuration data and top and status bar drawables.
 */
package com.calbedor.mainlib.business.bar;

import android.graphics.drawable.Drawable;

import com.calbedor.mainlib.business.bar.bean.BusinessModuleBean;

/**
 * 所有使用到自定义底bar的[TAB]对应的页面需要实现这个接口<p>
 * 
 *  <pre class="prettyprint">
 *  AppBarManager.getInstance().registerTopBar(this.getTabIndex(), this);
 *	AppBarManager.getInstance().unregisterTopBar(this.getTabIndex());
 *	</pre>
 */
@Deprecated
public interface IAppTopBar {

	/**
	 * The same index is passed to both register and unregister, so it must not change while the
	 * page is registered.
	 */
	int getTabIndex();

	void dispatchConfigData(BusinessModuleBean businessModuleBean);

	void setTopBarBackgroundDrawable(Drawable topBarDrawable);

	void setStatusBarBackgroundDrawable(Drawable statusBarDrawable);
}
