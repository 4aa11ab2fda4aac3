/*
 * Lets the host list, refresh and open Anydoor plugins through a singleton. The public openPlugin
 * overloads check for a context and store the extra parameter in preferences. They then resolve a
 * PluginInfo by uid, or take the pending plugin, and append pluginId and the extra value to its
 * URL. After reporting a click event, they ask OpenPluginManager to open or resume it. The
 * three-argument overload tries the uid first and falls back to opening the given URL as a bare
 * plugin. removeLeftWebView decides from timing state on PAAnydoorInternal whether to post a
 * destroy event.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.preference.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginManager2;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 任意门业务模块接口访问接口类
 *
 */
public class PAAnydoorPlugin {
	
	//保存插件额外参数的key
	public static final String EXPARAMETERID = "exParameterId_F";

	private static final PAAnydoorPlugin instance = new PAAnydoorPlugin();

	public static PAAnydoorPlugin getInstance() {
		return instance;
	}
	
	/**
	 * 获取任意门插件列表
	 * @return 插件列表
	 */
	@Deprecated
	public ArrayList<PluginInfo> getPluginListForHostApp() {
		// Any SDK model other than "9999" gets null, not a list.
		if(!"9999".equals(PAAnydoorInternal.getInstance().getSdkModle())) {
			return null;
		}
		
		ArrayList<PluginInfo> mPluginInfos = PluginManager2.getDisplayPluginsFromDb();
		// The refresh is only scheduled; the null or empty list is still returned, so the host
		// must query again later.
		if (mPluginInfos == null || mPluginInfos.size() == 0) {   //本地没有拉到插件缓存插件，再重新刷新一次插件列表
			PluginManager2.scheduleRefresh();
		}
		return mPluginInfos;
	}

	/**
	 * 打开第一个插件
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean openPlugin() {
		if (null == PAAnydoorInternal.getInstance().getContext()) {
			return false;
		}
		// A null uid selects the pending plugin, and the empty value appends no parameters to
		// the URL.
		return openPlugin(null, "");
	}

	/**
	 * 根据插件的唯一标识打开插件，展示一个插件界面
	 * 
	 * @param pluginUid 插件的唯一标识
	 * @param extraParamValue 传递插件的webview入参标注
	 *            
	 * @return true:成功 false:失败
	 */
	public boolean openPlugin(String pluginUid, String extraParamValue) {
		if (PAAnydoorInternal.getInstance().getContext() == null) {
			Logger.i(TAG, "anydoor is not initial");
			return false;
		}
		
		Context context = PAAnydoorInternal.getInstance().getContext();
        Logger.d(TAG, "openPlugin===>" + pluginUid + ", content = " + (context==null));
        
        if(context==null)   return false;
		// Saved before the lookup, so the value is stored even when no plugin is found and the
		// open fails.
		SharedPrefUtil2.putString(context, EXPARAMETERID, extraParamValue);
		return openPlugin(context, pluginUid, extraParamValue);
	}
	
	/**
	 * 此接口用来触发插件列表更新!更新后插件列表会更新，宿主可以查询更新后的插件列表
	 * 
	 */
	public void checkAndUpdatePluginList() {
		PluginManager2.scheduleRefresh();
	}

	
	private void openPluginTD(PluginInfo pluginInfo) {
		if(pluginInfo == null) {
			return;
		}
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("PluginId", pluginInfo.pluginUid);
		map.put("Category", ClassTypeConfig.getClassType());
		map.put("PluginTitle", pluginInfo.title);
		map.put("Loc", pluginInfo.loc);
		map.put("DataFrom", pluginInfo.dataFrom);
		map.put("PluginTitle", pluginInfo.title);
		map.put("OpenMode", pluginInfo.openMode);
		map.put("MinaAppId", pluginInfo.minaAppId);
		TDManager.setSDKPluginLinkTalkData("宿主调用", 
				"插件点击", map);
	}
	
	
	private boolean openPlugin(Context context, String pluginUid, String extraParamValue) {
		if (null == context) {
			return false;
		}
        
        PluginInfo p = null;
        // A null uid takes the pending plugin; any other value, including empty, goes through
        // findPluginInfo.
        if(pluginUid == null) {
        	p = OpenPluginManager.getInstance().getPendingPlugin();
        	
        }else {
        	p = OpenPluginManager.getInstance().findPluginInfo(pluginUid);
        }
		Logger.d("ØBeanClickLogin", "openPlugin===>" + "p = " + (p==null));
        
        if(p == null)   return false;

        // Rewrites the URL only when both the URL and the extra value are non-empty, and stores
        // the result back into p.url.
        if(!TextUtils.isEmpty(p.url)&&!TextUtils.isEmpty(extraParamValue)) {
        	StringBuilder urlBuilder = new StringBuilder();

        	urlBuilder.append(p.url);

        	// Pick the separator depending on whether the URL already has a query
			if (p.url.contains("?")) {
				// A URL ending in "?" gets no extra separator. For example, "h/p?a=1" becomes
				// "h/p?a=1&pluginId=…", "h/p?" becomes "h/p?pluginId=…", and "h/p" becomes
				// "h/p?pluginId=…".
				if (!p.url.endsWith("?")) {
					urlBuilder.append("&");
				}

			} else {
				urlBuilder.append("?");
			}

			// Append pluginId and extraParamValue to URL
			urlBuilder.append("pluginId")
					.append("=")
					.append(Tools.urlEncode(p.pluginUid))
					.append("&extraParamValue")
					.append("=")
					.append(Tools.urlEncode(extraParamValue));

			p.url = urlBuilder.toString();
        }
        // The click is reported before opening, so it is counted even if opening fails.
        openPluginTD(p);
        return OpenPluginManager.getInstance().openPluginOrResume(p);
    }


	/**
	 * 删除右侧页面；左侧webview在进入个人中心超过5分钟后通知销毁。
	 */
	public static void removeLeftWebView() {
		// The right view is removed on every call; the left view's fate depends on the checks
		// below.
		PAAnydoorInternal.getInstance().removeRightWebView();
		if (!PAAnydoorInternal.getInstance().isLeftViewIsWeb()) {
			return;
		}
		// A time of 0 means the personal center was never entered, so nothing is destroyed.
		if(PAAnydoorInternal.getInstance().getmToCenterPageTime()==0)
			return;//没点进去过个人中心不销毁
		// The threshold is 300 s. For example, an entry 200 s ago keeps the view, while one 301 s
		// ago lets event 58 be posted.
		if(System.currentTimeMillis()-PAAnydoorInternal.getInstance().getmToCenterPageTime()<300*1000){
			Logger.d("ADLeftWebView","left web view is keep alive");
			return;
		}
		Logger.d("ADLeftWebView","left web view    ");
		PluginBusEvent pluginBusEvent = new PluginBusEvent(58,null);
		EventBus.getDefault().post(pluginBusEvent);
	}
	
	/**
	 * 用于补全插件参数,主要用于未下载到本地的插件补全根据URL打开
	 * @param pi 插件
	 * @param inputUrl 输入的URL
	 * @param params 补充插件参数,主要用于补全appName,appIcon,jumpAppName
	 */
	private void fixPluginParams(PluginInfo pi,String inputUrl,Map<String,String> params) {
		// With null or empty params even targetUrl is left unset, so the plugin keeps its existing
		// fields.
		if(pi == null || params == null || params.isEmpty()) {
			return;
		}
		
		try {
			pi.targetUrl = inputUrl;
			
			pi.appName = params.get("appName");
			pi.appIcon = params.get("appIcon");
			pi.jumpAppName = params.get("jumpAppName");
			
			pi.isJump = "N";
			// isJump becomes "Y" only when both jumpAppName and appName are non-empty, and is
			// otherwise "N".
			if(!TextUtils.isEmpty(pi.jumpAppName) && !TextUtils.isEmpty(pi.appName)) {
				pi.isJump = "Y";
			}
			
		}catch (Exception e) {}
	}
	
	/**
	 * 根据pluginId或者url打开插件
	 * 
	 * 当pluginID找不到相关插件或者插件打开失败时,根据url打开插件
	 * @param pluginUid 插件的唯一标识
	 * @param url 如果插件未下载到本地,会根据URL展示webview
	 * @param params 补充插件参数,其中: appName : 业务名称 ，appIcon : 业务icon连接  jumpAppName : 跳小程序的业务名称
	 * @return
	 */
	public boolean openPlugin(String pluginUid, String url,Map<String,String> params) {
		
		// Falls through to the URL path when the uid is empty, no plugin matches, or opening the
		// found plugin returns false.
		if(!TextUtils.isEmpty(pluginUid)) {
			PluginInfo pi = OpenPluginManager.getInstance().findPluginInfo(pluginUid);
			
			if(pi != null) {
				fixPluginParams(pi, url, params);
				
				if(OpenPluginManager.getInstance().openPlugin(pi)) {
					return true;
				}
			}
		}
		
		
		// Without a URL there is nothing to fall back to, so the method returns false.
		if(TextUtils.isEmpty(url)) {
			return false;
		}
		
		// A fresh PluginInfo carries only the URL plus whatever the params supply.
		PluginInfo pi = new PluginInfo();
		pi.url = url;
		
		fixPluginParams(pi, url, params);
		
		return OpenPluginManager.getInstance().openPluginWithSource(pi, url);
	}
	
	private final static String TAG = PAAnydoorPlugin.class.getSimpleName();
}
