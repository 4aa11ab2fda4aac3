/*
 * Home screen of the SDK: an H5 page hosted in an IloanWebView that is placed in
 * iloan_home_web_content and loads iloan_production_index.html under the home module id. During
 * initView it builds the web view, wires the header to the ILoanHomePresenter, and then loads the
 * first page. The presenter acts as the title-bar listener and calls back through the
 * ILoanHomeView methods at the end of the class, which show the version dialog, toasts or finish
 * the page. Destroying this activity clears the presenter and shuts the whole SDK down through
 * SDKExternalAPI.
 */
package com.quanora.iloanlib.platform.components;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.plugin.IPlugin;
import com.quanora.framework.pahybrid.plugin.IPluginFactory;
import com.quanora.framework.pahybrid.plugin.impl.HttpPluginImpl;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.manager.WebManager;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.api.SDKExternalAPI;
import com.quanora.iloanlib.platform.activity.BaseWebActivity;
import com.quanora.iloanlib.platform.components.home.presenter.ILoanHomePresenter;
import com.quanora.iloanlib.platform.components.home.view.ILoanHomeView;
import com.quanora.iloanlib.platform.plugins.business.AppInfo;
import com.quanora.iloanlib.platform.plugins.business.PageUI;
import com.quanora.iloanlib.platform.plugins.business.UserInfo;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessCommonPluginImpl;
import com.quanora.iloanlib.platform.plugins.pahybrid.BusinessJumpPluginImpl;
import com.quanora.iloanlib.platform.plugins.pahybrid.Header;
import com.quanora.iloanlib.platform.plugins.pahybrid.OuterCommonPluginImpl;
import com.quanora.iloanlib.platform.utils.ActivityHolder;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.web.IloanWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IloanHomeActivity extends BaseWebActivity implements
		ILoanHomeView {

	private static final String TAG = IloanHomeActivity.class.getSimpleName();
	private ILoanHomePresenter mILoanHomePresenter;
	private WebPluginFactory mWebPluginFactory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike WebActivity, the base onCreate runs first here; the web view is created later, in
		// initViews.
		super.onCreate(savedInstanceState);
		if (mWebPluginFactory == null) {
			mWebPluginFactory = new WebPluginFactory();
		}
		sListActivity.add(this);
		ActivityHolder.getInstance().addActivity(this);
		// The presenter is fetched with the application context and this view; onDestroy releases
		// it with clearInfo.
		mILoanHomePresenter = ILoanHomePresenter.getInstance(
				getApplicationContext(), this);
		
	}
	
	@Override
	protected void initView() {
		super.initView();
		initViews();
		intHeader();
		loadFirstWebPage();
	}
	
	@Override
	protected int getHeadViewID() {
		return R.id.headView;
	}
	
	@Override
	protected int getLayoutResID() {
		return R.layout.iloan_home_activity;
	}
	
	private void initViews() {
		// The layout must contain iloan_home_web_content, because the result is used without a
		// null check.
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.iloan_home_web_content);
		
		mWebView = new IloanWebView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(layoutParams);
		mainLayout.addView(mWebView);
	}
	
	private void intHeader() {
		if (headView != null) {
			// 防止覆盖已设置的监听
			if (null == headView.getOnTitleBarClickListener()) {
				headView.setOnTitleBarClickListener(mILoanHomePresenter);
			}
			headView.onHeader("", "true",
					null, "", "", "", "");
		}
	}
	
	@Override
	public String getModuleId() {
		// On the first call with no mid, the home module id from PAHappy is stored both in
		// mWebPageInfo and as WebManager's current mode name. Later calls just return the stored
		// value.
		if(TextUtils.isEmpty(mWebPageInfo.getMid())){
			String mid = PAHappy.getInstance().getHomeModuleId();
			mWebPageInfo.setMid(mid);
			WebManager.getInstance().setCurrModeName(mid);
		}
		return mWebPageInfo.getMid();
	}
	
	private void loadFirstWebPage() {
		// The url field keeps the resolved path of the fixed index page.
		url = UrlUtils.computePath(getModuleId(),
				"iloan_production_index.html");
		mWebView.loadUrl(url);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	private void dialog(String message) {
		// A null or empty message falls back to a fixed failure text.
		if (message == null || "".equals(message)) {
			Toast.makeText(this, "请求失败，请稍后尝试", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Teardown order: drop the factory and presenter, unregister, run the base onDestroy,
		// destroy and exit the SDK, then leave ActivityHolder last.
		mWebPluginFactory = null;
		mILoanHomePresenter = null;
		ILoanHomePresenter.clearInfo();
		sListActivity.remove(this);
		super.onDestroy();
		SDKExternalAPI.getInstance().destroySelf();
		SDKExternalAPI.exit();
		ActivityHolder.getInstance().removeActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected boolean needLoginState() {
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public IPluginFactory getPluginFactory() {
		// After onDestroy nulls the field, a later call builds a new factory.
		if (mWebPluginFactory == null) {
			mWebPluginFactory = new WebPluginFactory();
		}
		return mWebPluginFactory;
	}

	/**
	 * 实现插件工厂
	 */
	private class WebPluginFactory implements IPluginFactory {

		/**
		 * Each call builds a new list with the same eight plugin types as WebActivity, each bound
		 * to this activity.
		 */
		public List<IPlugin> getPlugins() {
			List<IPlugin> addPluginInterfaces = new ArrayList<IPlugin>();

			Header header = new Header(IloanHomeActivity.this);
			addPluginInterfaces.add(header);

			BusinessJumpPluginImpl jumpPlugin = new BusinessJumpPluginImpl(
					IloanHomeActivity.this);
			addPluginInterfaces.add(jumpPlugin);

			HttpPluginImpl httpPlugin = new HttpPluginImpl(
					IloanHomeActivity.this);
			addPluginInterfaces.add(httpPlugin);

			BusinessCommonPluginImpl commnPlugin = new BusinessCommonPluginImpl(
					IloanHomeActivity.this);
			addPluginInterfaces.add(commnPlugin);

			UserInfo userInfo = new UserInfo(IloanHomeActivity.this);
			addPluginInterfaces.add(userInfo);

			AppInfo appInfo = new AppInfo(IloanHomeActivity.this);
			addPluginInterfaces.add(appInfo);

			PageUI pageUI = new PageUI(IloanHomeActivity.this);
			addPluginInterfaces.add(pageUI);
			
			OuterCommonPluginImpl outerCommonPlugin = new OuterCommonPluginImpl(IloanHomeActivity.this);
			addPluginInterfaces.add(outerCommonPlugin);
			
			return addPluginInterfaces;
		}

		public Map<String, Class<?>> getPluginClass() {
			// No plugin class map is supplied for the home page.
			return null;
		}
	}

	@Override
	public void onClickHeaderLeft(String callback) {
		// The header callback string is passed unchanged to the base button handlers.
		super.onClickLeftButton(callback);
	}
	
	@Override
	public void onClickHeaderRight(String callback) {
		super.onClickRightButton(callback);
	}

	@Override
	public void onCLickHeaderMiddle() {
		// The presenter is null after onDestroy, so this relies on clicks arriving only while the
		// activity is alive.
		mILoanHomePresenter.showVersion();
	}

	@Override
	public void showToast(String toastString) {
		Toast.makeText(IloanHomeActivity.this, toastString,
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void showDialog(boolean isShow, String nextStr) {
		// When isShow is false, nothing is shown and nextStr is ignored.
		if(isShow){
			CommonUtil.showInfoDialog(this, nextStr, "版本信息", "center");
		}
	}

	@Override
	public void finishActivity() {
		this.finish();
	}
}
