/*
 * Opens a plugin page from a scheme, either directly through PluginLoadUtil or by starting
 * PluginLoadActivity to load it. The shared mInfoBean holds one pending load at a time: while it
 * is set, requests for a different package are refused with a toast, and only reset() clears it.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginInfoFactory;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.toast.AHUIToast;

public class PluginLoadManager {

	/**
	 * Holder class, so INSTANCE is created on the first getInstance() call.
	 */
	private static class SINGLETON {
		private static PluginLoadManager INSTANCE = new PluginLoadManager();
	}

	public static PluginLoadManager getInstance() {
		return SINGLETON.INSTANCE;
	}

	public  PluginLoadActivity mLoadActivity;
	/**
	 * Non-null while a load is pending.
	 */
	public  PluginLoadInfoBean mInfoBean;

	@Deprecated
	public void openPlugin(Context mContext, String packageName, String mScheme) {
		openPlugin(mContext, packageName, mScheme, null);
	}

	@Deprecated
	public void openPlugin(Context mContext, String packageName, String mScheme, String name) {
		openPlugin(mContext, packageName, mScheme, name, null);
	}

	public void openPlugin(Context mContext, String packageName, String mScheme, String name, Bundle bundle) {
		if (mContext == null || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(mScheme)) {
			return;
		}
		// Opening directly needs an Activity context; other contexts fall through to the checks
		// below.
		if (!PluginConstant.isPlugin() && mContext instanceof Activity) {
			PluginLoadUtil.openPlugin(mContext, mScheme, bundle);
			return;
		}
		//增加广告第三方数据统计
		if (mScheme.contains("pvclickurl")) {
			// The parameter holds a comma-separated list, and each entry is passed to the
			// third-party report.
			String urlParam = UriUtil.getQueryParameter(mScheme, "pvclickurl");
			if (!TextUtils.isEmpty(urlParam)) {
				ADPVPushManager.sendThirdAdReport(urlParam.split(","));
			}
		}
		// An installed plugin opens at once, without the network check below.
		if (PluginsInfo.getInstance().isPluginInstalled(packageName) && mContext instanceof Activity) {
			PluginLoadUtil.openPlugin(mContext, mScheme, bundle);
			return;
        }
		if (!NetUtil.CheckNetState()) {
			AHUIToast.makeNormalText(mContext,mContext.getResources().getString(R.string.network_error_info), Toast.LENGTH_SHORT);
			return;
		}
		if (mInfoBean == null) {
			mInfoBean = PluginInfoFactory.getInstance().getPluginBean(packageName, mScheme, name, bundle);
		} else {
			if (!packageName.equals(mInfoBean.mPackageName)) {
				Toast.makeText(mContext, "正在加载其他插件，请耐心等待", Toast.LENGTH_LONG).show();
				return;
			}
			// A repeat request for the same package replaces only the scheme, so the latest one
			// wins.
			mInfoBean.mScheme = mScheme;
		}
		if (mInfoBean != null) {
			// Only the artool package gets false here.
			boolean isPlugin = !"com.calbedor.plugin.artool".equals(packageName);
			try {
				// Failures are printed and swallowed, and mInfoBean stays set until reset() is
				// called.
				PluginLoadActivity.invoke(mContext,isPlugin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unless this is called after a load, every later request for another package is refused.
	 */
	public void reset()
	{
		mInfoBean = null;
	}

}
