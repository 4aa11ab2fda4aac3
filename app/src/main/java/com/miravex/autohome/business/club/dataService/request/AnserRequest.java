/*
 * Runs off the main thread to sign a set of request fields and turn them into a JavaScript call
 * for a web view. doInBackground gets a timestamp, sorts the fields with the custom comparator,
 * hashes the app key wrapped around the sorted key-value pairs, and builds the call string.
 * onPostExecute, back on the main thread, either loads that string into the web view or, when
 * signing failed, notifies the handler.
 */
package com.miravex.autohome.business.club.dataService.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.webkit.WebView;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.util.EncryptionUtil;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a signed JavaScript callback and hands it to the web view.
 */
public class AnserRequest extends AsyncTask<Void, Void, String> {

	private String callbackName;
	private String r_memberid;
	private String replyid;
	private String auth;
	private String topicid;
	private String type;
	
	private WebView mWebView;
	private Handler mHandler;
	
	public AnserRequest(Handler handler,WebView webView,String callbackName,String r_memberid,String replyId,String auth,String topicid,String type){
		this.mHandler = handler;
		this.mWebView = webView;
		this.callbackName = callbackName;
		this.r_memberid = r_memberid;
		this.replyid = replyId;
		this.auth = auth;
		this.topicid = topicid;
		this.type = type;
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		try {
			// Keys sort by character code, so uppercase comes before the underscore and lowercase:
			// the order is Auth, _appid, _timestamp, r_memberid, replyid, topicid, type.
			Map<String, String> map = new TreeMap<String, String>(comparator);
			String stamp = CommRequestManager.getInstance().getTimeStamp("app.android");
			map.put("_appid", "app");
			map.put("_timestamp", stamp);
			map.put("r_memberid", r_memberid);
			map.put("Auth", auth);
			map.put("topicid", topicid);
			map.put("replyid", replyid);
			map.put("type", type);
			StringBuilder sb = new StringBuilder();
			// The signed text is the app key, then each key followed by its value in that sorted
			// order, then the app key again.
			sb.append(DataCache.getAppKey());
			for (Map.Entry<String, String> entry : map.entrySet()) {
				sb.append(entry.getKey());
				sb.append(entry.getValue());
			}
			sb.append(DataCache.getAppKey());
			String _sign = EncryptionUtil.md5s(sb.toString()).toUpperCase();
			// The arguments follow a fixed order that differs from the signing order, so the page
			// receives exactly this sequence.
			result = "javascript:"+callbackName+"('app','"+stamp+"','"+_sign+"','"+r_memberid+"','"+auth+"','"+topicid+"','"+replyid+"','"+type+"')";
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A null result means the timestamp lookup threw ApiException; the handler then receives
		// message 222 instead of a page load.
		if(result == null){
			mHandler.sendEmptyMessage(222);
		}else{
			mWebView.loadUrl(result);
		}
	}
	
	/**
	 * Compares character by character; when one key is a prefix of the other, the shorter sorts
	 * first.
	 */
	private Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String lhs, String rhs) {
			char[] lh = lhs.toCharArray();
			char[] rh = rhs.toCharArray();
			if (lh.length <= rh.length) {
				for (int i = 0; i < lh.length; i++) {
					if (lh[i] < rh[i]) {
						return -1;
					} else if (lh[i] > rh[i]) {
						return 1;
					} else {
						if (i == lh.length - 1) {
							return -1;
						}
					}
				}
			} else {
				if (lh.length > rh.length) {
					for (int i = 0; i < rh.length; i++) {
						if (lh[i] < rh[i]) {
							return -1;
						} else if (lh[i] > rh[i]) {
							return 1;
						} else {
							if (i == rh.length - 1) {
								return 1;
							}
						}
					}
				}
			}
			return 0;
		}
	};

}
