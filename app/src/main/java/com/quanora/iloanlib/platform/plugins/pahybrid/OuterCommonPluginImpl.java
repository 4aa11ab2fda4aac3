/*
 * Plugin named "OuterCommon" that gives web pages native services on the host activity: a progress
 * dialog, TalkingData events, device data sent back to a script callback, and loading a URL inside
 * the current module. Dialog and event calls do nothing once the activity is null or finishing.
 */
package com.quanora.iloanlib.platform.plugins.pahybrid;

import android.app.Activity;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.plugin.absPlugins.AbsBasePlugin;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.DeviceInfoUtils;
import com.tendcloud.tenddata.kpl.TCAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新webview的公共方法提供类
 */
public class OuterCommonPluginImpl extends AbsBasePlugin {
	private static final String TAG = OuterCommonPluginImpl.class.getSimpleName();
	private IWebPage webPage;
	private Activity activity;

	public OuterCommonPluginImpl(IWebPage webPage) {
		super(webPage);
		this.webPage = webPage;
		activity = webPage.getActivity();
	}

	public void loadingBegin() {
		loadingBegin(null);
	}

	public void loadingBegin(String msg) {
		loadingBegin(msg, false);
	}

	public void loadingBegin(final String msg, final boolean cancelable) {
		if (!CommonUtil.isFinish(activity)) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Posted with runOnUiThread because Android views must be touched on the main
					// thread; a null msg is shown as empty text.
					CustomDialogFactory.showProcessDialog(activity, msg == null ? "" : msg, cancelable);
				}
			});
		}
	}

	public void TDOnEvent(String eventId, String eventLable, String jsonData) {
		if (!CommonUtil.isFinish(activity)) {
			try {
				PALog.i(TAG, "埋点 eventId=" + eventId + ", eventLable=" + eventLable + ", jsonData=" + jsonData);
				if (!TextUtils.isEmpty(eventId)) {
					// With only eventId it sends the bare event, with eventId and a label it adds
					// the label, and with all three it also sends the JSON's top-level keys as a
					// map. JSON without a label matches no branch, so eventId "e1", label "" and
					// jsonData {"k":1} send nothing; malformed JSON is caught below and also sends
					// nothing.
					if (TextUtils.isEmpty(eventLable) && TextUtils.isEmpty(jsonData)) {
						TCAgent.onEvent(activity, eventId);
					}else if(!TextUtils.isEmpty(eventLable) && TextUtils.isEmpty(jsonData)){
						TCAgent.onEvent(activity, eventId, eventLable);
					}else if(!TextUtils.isEmpty(eventLable) && !TextUtils.isEmpty(jsonData)){
						JSONObject jsonObject = new JSONObject(jsonData);
						Iterator<String> keysItr = jsonObject.keys();
						Map<String, Object> kv = new HashMap<>();
						while (keysItr.hasNext()) {
							String key = keysItr.next();
							kv.put(key, jsonObject.get(key));
						}
						TCAgent.onEvent(activity, eventId, eventLable, kv);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void getTalkingDataMsg(String callback) {
		// Calls the script function named by callback with the string that
		// DeviceInfoUtils.getMerReserved returns.
		mWebPage.getWebView().callJS(callback, DeviceInfoUtils.getMerReserved(activity.getApplicationContext()));

	}

	/**
	 * 单独处理 h5页面内 加载跳转只是模块内部跳转
	 */
	public void loadPage(String url, String callback) {
		// The module id is the hosting activity's "mid" intent extra; without it nothing loads,
		// and callback is not used.
		String curModuleId = mWebPage.getActivity().getIntent().getStringExtra("mid");
		if (mWebPage.getWebView() != null && url != null && mWebPage.getActivity() != null && curModuleId != null) {
			mWebPage.getWebView().loadUrl(UrlUtils.computePath(curModuleId, url));
		}
	}

	@Override
	public String getPluginName() {
		return "OuterCommon";
	}
}
