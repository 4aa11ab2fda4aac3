/*
 * Shows an H5 page in an IloanWebView that it adds to the layout's mainLayout, loading the "url"
 * extra resolved against the module id through UrlUtils.computePath. Each instance registers
 * itself in sListActivity and ActivityHolder on create and removes itself on destroy. The static
 * actionStart entry point reads the last entry of sListActivity to skip launching a page whose url
 * matches the top page. The inner factory hands the hybrid framework a fresh set of plugins bound
 * to this activity.
 */
package com.quanora.iloanlib.platform.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.plugin.impl.HttpPluginImpl;
import com.quanora.framework.pahybrid.plugin.manager.PluginClassManager;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.manager.WebManager;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.api.SDKExternalAPI;
import com.quanora.iloanlib.platform.plugins.business.AppInfo;
import com.quanora.iloanlib.platform.plugins.business.PageUI;
import com.quanora.iloanlib.platform.plugins.business.UserInfo;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessCommonPluginImpl;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessJumpPluginImpl;
import com.quanora.iloanlib.platform.plugins.pahybrid.Header;
import com.quanora.iloanlib.platform.plugins.pahybrid.OuterCommonPluginImpl;
import com.quanora.iloanlib.platform.utils.ActivityHolder;
import com.quanora.iloanlib.platform.web.IloanWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebActivity extends BaseWebActivity {
	
	static final String TAG = WebActivity.class.getSimpleName();
	private WebPluginFactory mWebPluginFactory;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getPluginFactory creates the factory lazily as well, so a factory exists whichever of
		// the two runs first.
		if(mWebPluginFactory == null){
			mWebPluginFactory = new WebPluginFactory();
		}
		// mWebView is assigned before super.onCreate, so anything the base onCreate does with
		// mWebView sees this instance.
		mWebView = new IloanWebView(this);
		super.onCreate(savedInstanceState);
		sListActivity.add(this);
		ActivityHolder.getInstance().addActivity(this);
		LinearLayout mainLayout=(LinearLayout) findViewById(R.id.mainLayout);
	    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		// If the layout has no mainLayout, every activity in ActivityHolder is finished and the
		// SDK destroys itself; execution still goes on to read the url below.
		if(mainLayout != null && mWebView != null){
			mWebView.setLayoutParams(layoutParams);
			mainLayout.addView(mWebView);
		} else{
			ActivityHolder.getInstance().finishAllActivity();
			SDKExternalAPI.getInstance().destroySelf();
		}
		url = getIntent().getStringExtra("url");
		// A null or empty "url" extra leaves the web view blank.
		if (!TextUtils.isEmpty(url)) {
			url = UrlUtils.computePath(getModuleId(), url);
			PALog.i(TAG, "url:" + url);
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		// A non-empty "mid" extra wins and also becomes the WebManager's current mode name;
		// otherwise the page adopts whatever mode name is current.
		String mid = getIntent().getStringExtra("mid");
		String modeName = WebManager.getInstance().getCurrModeName();
		if(!TextUtils.isEmpty(mid)){
			WebManager.getInstance().setCurrModeName(mid);
			mWebPageInfo.setMid(mid);
		} else {
			mWebPageInfo.setMid(modeName);
		}
	}
	
	@Override
	protected int getHeadViewID() {
		return R.id.headView;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.iloan_webview;
	}
	
	/**
	 * A flag of -1 means no intent flags are set.
	 */
	public static final void actionStart(Context context, String mid, String url) {
		actionStart(context, mid, url, -1);
	}
	
	public static final void actionStart(Context context, String mid, String url, final int flag) {
		// The timestamp is recorded on every call, even when the launch is skipped below.
		lastUrlTime = System.currentTimeMillis();
		String topUrl = null;
		if(sListActivity.size()>0){
			topUrl = sListActivity.get(sListActivity.size()-1).getUrl();
		}
		// 当url与栈顶页面不同或者栈顶页面是apply_record页时，才跳转，防止连续启动相同H5页
		if (topUrl == null || !topUrl.equals(url) || topUrl.contains("apply_record")) {
			// lastUrl stores the computed path, not the raw url passed in.
			lastUrl = UrlUtils.computePath(mid, url);
			startCurrentActivity(context, url, flag, mid);
		}
	}
	
	public static void startCurrentActivity(Context context, String url, int flag, String mid) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("mid", mid);
		// When flag is not -1, setFlags replaces all flags on the intent rather than adding to
		// them.
		if (flag != -1) {
			intent.setFlags(flag);
		}
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Each instance unregisters itself before the base teardown runs.
		mWebPluginFactory = null;
		sListActivity.remove(this);
		ActivityHolder.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the default key handling never reaches onBackPressed for this
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public IPluginFactory getPluginFactory() {
		// After onDestroy nulls the field, a later call builds a new factory.
		if(mWebPluginFactory == null){
			mWebPluginFactory = new WebPluginFactory();
		}
		return mWebPluginFactory;
	}
	
	/**
	 * 实现插件工厂
	 */
	private class WebPluginFactory implements IPluginFactory{

		/**
		 * Each call builds a new list of eight new plugin instances in a fixed order, all bound to
		 * this activity.
		 */
		public List<IPlugin> getPlugins() {
			List<IPlugin> addPluginInterfaces = new ArrayList<IPlugin>();
			
			Header header = new Header(WebActivity.this);
			addPluginInterfaces.add(header);
			
			BusinessJumpPluginImpl jumpPlugin = new BusinessJumpPluginImpl(WebActivity.this);
			addPluginInterfaces.add(jumpPlugin);
			
			HttpPluginImpl httpPlugin = new HttpPluginImpl(WebActivity.this);
			addPluginInterfaces.add(httpPlugin);
			
			BusinessCommonPluginImpl commnPlugin = new BusinessCommonPluginImpl(WebActivity.this);
			addPluginInterfaces.add(commnPlugin);
			
			UserInfo userInfo = new UserInfo(WebActivity.this);
			addPluginInterfaces.add(userInfo);
			
			AppInfo appInfo = new AppInfo(WebActivity.this);
			addPluginInterfaces.add(appInfo);
			
			PageUI pageUI = new PageUI(WebActivity.this);
			addPluginInterfaces.add(pageUI);
			
			OuterCommonPluginImpl outerCommonPlugin = new OuterCommonPluginImpl(WebActivity.this);
			addPluginInterfaces.add(outerCommonPlugin);
			
			return addPluginInterfaces;
		}

		public Map<String, Class<?>> getPluginClass() {
			// Only BusinessCommonPluginImpl is registered, and PluginClassManager turns the list
			// into the name-to-class map.
			List<Class<?>> pluginClassList = new ArrayList<Class<?>>();
			pluginClassList.add(BusinessCommonPluginImpl.class);
			return PluginClassManager.getPluginClassMap(pluginClassList);
		}
	}
}
