/*
 * Keeps two server-driven lists in memory, tucao entries and plugin-page ads, and decides how an
 * ad is shown, opened and reported. The singleton first fills both lists from files in the app's
 * files directory on a pool thread. updateTucaoList then compares the server times passed in
 * through setTucaoTime and setAdTime with the times stored after the last successful fetch, and
 * requests only the lists whose time differs. Each response is parsed into the shared list field
 * and written back to its file; only then is the stored time updated and a bus event posted. While
 * an ad request is in flight, adRequesting makes every update call return early.
 */
package com.pingan.anydoor.hybird.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdJsonContent;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfoJsonContent;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.prefs.SharedPrefUtil2;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.SerializableFileStore;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.common.utils.UrlValidator;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginAdManager {
	/**
	 * Stays null until a cache file loads or a fetch parses, so readers of getAdList and
	 * getTucaoList must handle null.
	 */
	private List<PluginAdInfo> adList;
	private List<TuchaoInfo> tucaoList;
	/**
	 * Latest server time for the ad list, set through setAdTime; if it equals the time stored
	 * after the last success, the fetch is skipped.
	 */
	private String adTime;
	private String tucaoTime;
	/**
	 * Volatile because it is set on the caller's thread and cleared on network or pool threads.
	 */
	private volatile boolean adRequesting = false;

	public static PluginAdManager getInstance(){
		return SingletonHolder.instance;
	}

	/**
	 * The JVM initializes this holder class on the first getInstance call, so the single instance
	 * is created lazily and only once.
	 */
	private static class SingletonHolder {
		private static final PluginAdManager instance = new PluginAdManager();
	}


	private PluginAdManager(){
		// 初始化时，读取缓存，不用实时最新信息
		RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// Without an SDK context there is no files directory to read, so both lists stay
				// null.
				if (PAAnydoorInternal.getInstance().getContext() == null) {
					return;
				}

				List<TuchaoInfo> tmpTucaoList = (List) SerializableFileStore.loadObjectOrReset(PAAnydoorInternal.getInstance().getContext().getFilesDir() + File.separator + "TUCAO_OBJ_FILE", 2);
				if (tmpTucaoList != null) {
					tucaoList = tmpTucaoList;
					Logger.d("PluginAdManager","CACHE TUCAO=" + tucaoList.size());
				}

				List<PluginAdInfo> tmpAdList = (List) SerializableFileStore.loadObject(PAAnydoorInternal.getInstance().getContext().getFilesDir() + File.separator + "AD_OBJ_FILE");
				if (tmpAdList != null) {
					adList = tmpAdList;
					Logger.d("PluginAdManager","CACHE AD=" + adList.size());
				} else {
					Logger.i("PluginAdManager","adlist == null");
				}
			}
		});
	}

	public List<TuchaoInfo> getTucaoList() {
		return tucaoList;
	}

	public List<PluginAdInfo> getAdList() {
		return adList;
	}



	/**
	 * 跟新图钉列表
	 */
	public void updateTucaoList() {
		// A running ad request blocks the tucao check as well, and updateAdList is reached only
		// from here.
		if (adRequesting) {
			return;//不连续更新
		}

		String localTucaoTime = SharedPrefUtil2.getValue(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCao_Time", "");
		// The request is skipped only when a time was stored after an earlier success and equals
		// the latest server time. With stored "A", a tucaoTime of "A" skips; "B" or a still-null
		// tucaoTime requests.
		if (!TextUtils.isEmpty(localTucaoTime) && localTucaoTime.equals(tucaoTime)) { // 已经请求
			Logger.d("PluginAdManager","updateTucaoList ＝＝  跟服务器时间一致，不请求");
		} else { // 需要请求
			Logger.d("PluginAdManager","updateTucaoList ＝＝  跟服务器时间不一致，请求 ");
			requestTucaoList();
		}

		// The ad list is checked regardless of what happened to the tucao list.
		updateAdList();
	}

	private void updateAdList() {
		String localAdTime = SharedPrefUtil2.getValue(PAAnydoorInternal.getInstance().getContext(), "requestPluginAd_Time", "");
		// Same rule as the tucao check, applied to adTime and its own stored key.
		if (!TextUtils.isEmpty(localAdTime) && localAdTime.equals(adTime)) { // 已经请求
			Logger.d("PluginAdManager","getBannerListByAppId ＝＝  跟服务器时间不一致，请求 ");
		} else { // 需要请求
			Logger.d("PluginAdManager","getBannerListByAppId ＝＝  跟服务器时间不一致，请求 ");
			requestAdList();
		}
	}

	/**
	 * 请求图钉列表，json请求
	 */
	private void requestTucaoList() {
		AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
		final String url = getBuoyListUrl();
		Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
		params.put("dataVersion", anydoorInfo.dataVersion);
		Logger.i("PluginAdManager","request tucao url=" + url + "?" + params.toString());

		NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).sendPostRequest(url, params), new INetCallback<String>() {
			@Override
			public void onSuccess(String content) {
				handleContent(content);
			}

			//做数据处理
			public void handleContent(String content) {
				Logger.i("PluginAdManager","request tucao success content=" + content);
				// Success is detected by reference. A parse that throws before assigning leaves
				// the old reference, and a body without data sets the list to null. Because the
				// field is assigned before the file write, a failed write still counts as success.
				List<TuchaoInfo> oldTucaoList = tucaoList;
				parseTucaoContent(content);
				if (tucaoList == null || tucaoList == oldTucaoList) {
					return;
				}
				// 只有成功时才保存时间
				SharedPrefUtil2.setValue(PAAnydoorInternal.getInstance().getContext(), "requestPluginTuCao_Time",
						tucaoTime);
				// Subscribers on the default EventBus learn that a list changed; the ad path posts
				// the same event.
				WebViewBusEvent event = new WebViewBusEvent(153, null);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				// The list and the stored time stay as they were, so the next update call requests
				// again.
				Logger.i("PluginAdManager","request tucao fail " + errorMessage);
			}
		});
	}

	/**
	 * 请求广告列表，json请求
	 */
	private void requestAdList() {
		AnydoorInfoInternal anydoorInfo = AnydoorInfoInternal.getInstance();
		final String url = getBannerListUrl();
		Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
		params.put("dataVersion", anydoorInfo.dataVersion);
		Logger.i("PluginAdManager","request pluginad url=" + url + "?" + params.toString());

		// Set before sending so that update calls made while waiting return early; onFailed and
		// both outcomes of the parsing task clear it.
		adRequesting = true;
		NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(IAnydoorNetApi.class).sendPostRequest(url, params), new INetCallback<String>() {
			@Override
			public void onSuccess(String content) {
				handleContent(content);
			}

			//做数据处理
			public void handleContent(final String content) {
				// Parsing and the file write move to a pool thread, so adRequesting stays true
				// until that task ends.
				RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						Logger.i("PluginAdManager","request pluginad success content=" + content);

						// Same reference test as for tucao; blank or null content leaves adList
						// unchanged, so no time is stored and nothing is posted.
						List<PluginAdInfo> oldAdList = adList;
						parseAdContent(content);
						if (adList == null || adList == oldAdList) {
							adRequesting = false;
							return;
						}
						// 只有成功时才保存时间
						SharedPrefUtil2.setValue(PAAnydoorInternal.getInstance().getContext(), "requestPluginAd_Time", adTime);
						WebViewBusEvent event = new WebViewBusEvent(153, null);
						EventBus.getDefault().post(event);
						// A failed parse clears the guard above, so it cannot stay stuck after a
						// success callback.
						adRequesting = false;
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String errorMessage) {
				Logger.i("PluginAdManager","request updateADList fail " + errorMessage);
				adRequesting = false;
			}
		});
	}

	public void setTucaoTime(String tucaoTime) {
		this.tucaoTime = tucaoTime;
	}

	/**
	 * 解析图钉数据，更新内存对象并保存到文件
	 */
	private void parseTucaoContent(String content) {
		try {
			// Malformed JSON or a missing body throws into the catch before assignment, leaving
			// tucaoList as it was.
			TuchaoInfoJsonContent tuchaoJsonContent = (TuchaoInfoJsonContent) JsonUtil.jsonToObjectByClass(content, TuchaoInfoJsonContent.class);
			tucaoList = tuchaoJsonContent.getBody().getData();
			//解析完成之后，可以将数据保存到文件中
			SerializableFileStore.saveObject((Serializable) tucaoList, PAAnydoorInternal.getInstance().getContext().getFilesDir() + File.separator + "TUCAO_OBJ_FILE");
		} catch (Exception e) {
			Logger.e("PluginAdManager",e);
		}
	}

	public void setAdTime(String adTime) {
		this.adTime = adTime;
	}

	/**
	 * 解析广告数据,更新广告列表
	 */
	private void parseAdContent(String content) {
		try {
			// Null content throws on trim and ends in the catch. Blank content returns here. In
			// both cases adList keeps its old reference.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			Logger.i("PluginAdManager","content = " + content);
			PluginAdJsonContent pluginAdJsonContent = (PluginAdJsonContent) JsonUtil.jsonToObjectByClass(content, PluginAdJsonContent.class);
			adList = pluginAdJsonContent.getBody().getData();
			// If the body held no data, adList is already null when this line throws, so the file
			// write is skipped.
			Logger.i("PluginAdManager","mPluginAdList.size = " + adList.size());
			Logger.i("PluginAdManager","恢复:" + JsonUtil.objectToJsonString(pluginAdJsonContent));
			//解析完成之后保存到文件中
			SerializableFileStore.saveObject((Serializable) adList, PAAnydoorInternal.getInstance().getContext().getFilesDir() + File.separator + "AD_OBJ_FILE");
		} catch (Exception e) {
			Logger.e("PluginAdManager",e);
		}
	}


	public void onAdClicked(PluginAdInfo pluginAdInfo, CacheableWebViewActivity activity, PluginInfo pluginInfo, String from) {
		// 点击广告 1，打开对应的webview   2,跳到plugin 等功能 ,打开失败继续打开打开对应的webview
		if ("webview".equalsIgnoreCase(pluginAdInfo.getOpenType()) && !TextUtils.isEmpty(pluginAdInfo.getOpenURL())) {
			// A URL rejected by UrlValidator opens nothing, with no fallback.
			if (UrlValidator.isValidUrl(pluginAdInfo.getOpenURL())) {
				WebViewHelper2.openPluginWebView(pluginAdInfo.getOpenURL(), "活动", "", "");
			}
		} else if ("app".equalsIgnoreCase(pluginAdInfo.getOpenType())) {
			// For app ads, openURL is the launch target. If launching fails, the separate appH5Url
			// page is opened instead when it is valid.
			boolean launched = AppLauncher.launchPluginApp(null, pluginAdInfo.getOpenURL(), null, null, null);
			if (!launched) {
				if (UrlValidator.isValidUrl(pluginAdInfo.getAppH5Url())) {
					WebViewHelper2.openPluginWebView(pluginAdInfo.getAppH5Url(), "活动", "", "");
				}
			}
		} else if ("plugin".equalsIgnoreCase(pluginAdInfo.getOpenType())) {
			// A plugin ad without targetId opens nothing. Its openURL is used only when opening
			// the target plugin fails.
			if (!TextUtils.isEmpty(pluginAdInfo.getTargetId())) {
				boolean opened = OpenPluginManager.getInstance().openPluginByIdDefault(pluginAdInfo.getTargetId());
				if (!opened) {
					if (UrlValidator.isValidUrl(pluginAdInfo.getOpenURL())) {
						WebViewHelper2.openPluginWebView(pluginAdInfo.getOpenURL(), "活动", "", "");
					}
				}
			}
		}

		// 埋点
		reportAdEvent(pluginInfo, pluginAdInfo, "页面广告位点击", from);

	}


	/**
	 * 检验广告是否可以展示<br>
	 * 1.校验展示规则和配置的页面<br>
	 * 2.校验type，文字广告的context和图片广告的imgurl都为空则不显示<br>
	 */
	public PluginAdInfo checkAdDisplayable(PluginAdInfo pluginAdInfo, PluginInfo pluginInfo, Context context, String pageUrl) {
		// 1.判断是否展示过该广告
		String displayRule = pluginAdInfo.getDisplayRule(); // 0：只展示一次；1：一天展示一次

		// Last display time, stored under the ad code, with -1 meaning none was recorded. This
		// method only reads it and writes nothing.
		long lastShownTime = HybridPreferences.getLong(context, pluginAdInfo.getAdCode(), -1L);

		// 只展示一次但之前已经展示过
		if ("0".equals(displayRule) && lastShownTime != -1L) {
			Logger.i("yztest", "只展示一次，已经展示过了，不再展示广告");
			return null;
		}
		if ("1".equals(displayRule) && Tools.isToday(lastShownTime)) {
			Logger.i("yztest", "一天展示一次，已经展示过了，不再展示广告");
			return null;
		}

		// 2.判断是否在配置的页面显示广告
		displayUrl = pluginAdInfo.getDisplayUrl();
		// Exact string comparison, skipped when no page is configured or pageUrl is null. A
		// configured "/p" rejects a pageUrl of "/p?x=1".
		if (!TextUtils.isEmpty(displayUrl) && pageUrl != null && !pageUrl.equals(displayUrl)) {
			Logger.i("yztest", "该页面不展示广告:当前页面url = " + pageUrl + "----配置页url = " + displayUrl);
			return null;
		}

		// 3.校验type，文字广告的context和图片广告的imgurl都为空则不显示
		if (TextUtils.isEmpty(pluginAdInfo.getType())) {
			Logger.i("yztest", "广告类型无效，不显示广告");
			return null;
		}

		// Only type "img", compared case-sensitively, needs a non-empty imgUrl array. Every other
		// non-empty type is treated as text and needs getContext().
		if (pluginAdInfo.getType().equals("img") && (pluginAdInfo.getImgUrl() == null || pluginAdInfo.getImgUrl().length == 0)) {
			Logger.i("yztest", "图片广告但没有图片，不显示广告");
			return null;
		}

		if (!pluginAdInfo.getType().equals("img") && TextUtils.isEmpty(pluginAdInfo.getContext())) {
			Logger.i("yztest", "文字广告但没有广告文字，不显示广告");
			return null;
		}

		if (TextUtils.isEmpty(pluginAdInfo.getAdCode())) {
			Logger.i("yztest", "没有广告编码，不显示广告");
			return null;
		}
		return pluginAdInfo;
	}


	/**
	 * @param pluginInfo 插件信息
	 * @param eventCode  事件代码
	 * @param eventExt   广告所在页面
	 */
	public void reportAdEvent(PluginInfo pluginInfo, PluginAdInfo pluginAdInfo, String eventCode, String eventExt) {
		// Nothing is reported without both objects. This also covers an intent that lacks the
		// plugin extra.
		if (pluginInfo == null || pluginAdInfo == null) return;

		Map<String, String> extraData = new HashMap<>();
		extraData.put("PluginId", pluginInfo.pluginUid); // 跳转前的插件页面插件ID
		extraData.put("IdeaId", pluginInfo.getIdeaId()); // 跳转前的插件页面创意ID
		extraData.put("Category", ClassTypeConfig.getClassType()); // 当前SDK属于哪一个场景
		extraData.put("TargetPluginId", pluginAdInfo.getTargetPluginId()); // 广告跳转所在openType为plugin时的目标插件id
		extraData.put("OpenType", pluginAdInfo.getOpenType());
		extraData.put("ADId", pluginAdInfo.getAdCode());
		extraData.put("AdType", pluginAdInfo.getDisplayRule()); // 广告展示频率
		extraData.put("AdPage", eventExt);

		// The close-click code and the page-click code that onAdClicked sends go to the
		// plugin-link reporting call; every other code goes to the plain one.
		if ("关闭广告点击".equals(eventCode) || "页面广告位点击".equals(eventCode)) {
			TDManager.setPluginLinkTalkingData("插件页广告", eventCode, extraData);
		} else {
			TDManager.setTalkingData("插件页广告", eventCode, extraData);
		}
	}

	public void reportAdEventFromIntent(Intent intent, PluginAdInfo pluginAdInfo, String eventCode, String eventExt) {
		if(intent == null)
			return;

		// Same extra key that openPluginWebView writes into the intent bundle.
		PluginInfo pluginInfo = (PluginInfo) intent.getSerializableExtra("plugin");
		this.reportAdEvent(pluginInfo, pluginAdInfo, eventCode, eventExt);
	}

	/**
	 * 获取广告列表接口，版本号v2
	 */
	private String getBannerListUrl() {
		String url;
		String env = AnydoorInfoInternal.getInstance().environment;
		// Only environment "prd" selects the production host; any other value, including null,
		// selects the staging host.
		if ("prd".equals(env)) {
			url = "https://service.example/lottery/api/v2/getBannerListByAppId.do";
		} else {
			url = "https://service-stg.example:9041/lottery/api/v2/getBannerListByAppId.do";
		}
		return url;
	}

	/**
	 * 获取图钉列表接口
	 */
	private String getBuoyListUrl() {
		String url;
		String env = AnydoorInfoInternal.getInstance().environment;
		if ("prd".equals(env)) {
			url = "https://service.example/app/buoy/getBuoyList.do";
		} else {
			url = "https://service-stg.example:9041/app/buoy/getBuoyList.do";
		}
		return url;
	}


	/**
	 * Reflects the ad passed to the most recent checkAdDisplayable call, not any particular ad.
	 */
	private String displayUrl = "";

	public String getDisplayUrl() {
		return displayUrl;
	}
}
