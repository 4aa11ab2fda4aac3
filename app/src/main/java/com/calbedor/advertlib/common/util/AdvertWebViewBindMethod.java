/*
 * Registers two JavaScript bridge handlers on an advert web view, then injects an advert script
 * into it. The adthirdrequest handler splits a comma-joined thirdurl string and hands the parts to
 * ADPVPushManager as third-party reports. The addownload handler passes a scheme to
 * AdvertAHSchemaParser.clickAction. The script is built from the user agent, IMEI, current city ID
 * and orientation, and WebAspecter is told of the load before it runs.
 */
package com.calbedor.advertlib.common.util;

import android.app.Activity;

import com.calbedor.advertlib.business.request.AdvertJsCaller;
import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.view.AHWebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class AdvertWebViewBindMethod {

    public static void loadAdvertJs(final AHWebView webView) {
	// Exceptions from binding, building or loading are caught and printed rather than passed to
	// the caller.
	try {

	    webView.bindProtocolMethod("adthirdrequest",new AHJsBridgeWebViewClient.Method() {
		@Override
		public void execute(Object output,
			AHJsBridgeWebViewClient.Callback callback) {
		    try {
			// If output is not a JSON object or lacks thirdurl, the cast or getString throws. The
			// catch below then drops the request, and the callback is never called.
			JSONObject jsonObject = (JSONObject) output;
			String thirduriMutilStr = jsonObject.getString("thirdurl");
			LogUtil.d("ADPV","webview third advert request:"+thirduriMutilStr);
			// For "u1,u2" the array holds two entries.
			String[] thirduriArray = thirduriMutilStr.split(",");
			ADPVPushManager.sendThirdAdReport(thirduriArray);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    });

	    webView.bindProtocolMethod("addownload", new AHJsBridgeWebViewClient.Method() {
		@Override
		public void execute(Object output,
			AHJsBridgeWebViewClient.Callback callback) {
		    try {
			JSONObject jsonObject = (JSONObject) output;
			String scheme = jsonObject.getString("scheme");
			LogUtil.d("ADPV","webview click download advert:"+scheme);
			// This needs the web view's context to be an Activity. Otherwise the cast throws and
			// the click is dropped by the catch.
			AdvertAHSchemaParser.clickAction((Activity) webView.getContext(),scheme);
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}
	    });

	    String adjs =
		    (AdvertJsCaller.genAdvertJsMethod(NetConstant.USER_AGENT,
			    DeviceHelper.getIMEI(),
			    LocationHelper.getInstance().getCurrentCityId(false),
			    AdvertDeviceHelper.getOri()));

	    LogUtil.i("ADPV","topic load advert method："+adjs);

		// Reports the pending loadUrl call to WebAspecter, with the web view as target and the
		// script as argument, before the load happens.
		WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(ajc$tjp_0, (Object) null, (Object) webView, adjs));
		webView.loadUrl(adjs);

	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

	/**
	 * Describes the webView.loadUrl call. It is built once when the class loads and reused by
	 * every loadAdvertJs call.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	static {
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("AdvertWebViewBindMethod.java", AdvertWebViewBindMethod.class);
		ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "com.calbedor.webview.view.AHWebView", "java.lang.String", "url", "", "void"), 66);
	}

}
