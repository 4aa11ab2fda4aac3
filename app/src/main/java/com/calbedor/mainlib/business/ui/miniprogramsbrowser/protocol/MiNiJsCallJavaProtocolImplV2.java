package com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadVideoServant;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity.MiniProgramsBrowserActivity;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.SchemeRelationDataCollectReporter;
import com.calbedor.mainlib.utils.contact.SingleContactReader;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.webview.view.AHWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小程序浏览器V2版协议接口实现
 */
public class MiNiJsCallJavaProtocolImplV2 extends JsCallJavaProtocolV2
{
	/**
	 * Log tag used by instance handlers and by the static result handlers alike.
	 */
	private static final String TAG = "JsCallJavaImpl";

	/**
	 * Success reply template; error replies come from replacing "ok" with a message and then "0"
	 * with "1". For example, "no url" gives {"returncode":1,"message":"no url","result":{}}. Any
	 * message used this way must not contain the digit 0, since the second replace would turn it
	 * into 1.
	 */
	private static final String JS_RESULT_OK = "{\"returncode\":0," +
			"\"message\":\"ok\",\"result\":{}}";

	/**
	 * Static list exposed only through the getter and setter below; starts empty and is replaced
	 * wholesale by the setter.
	 */
	private static List<String> sJSBridgeWhiteList = new ArrayList<>();

	/**
	 * Hosting fragment; supplies the activity and current page URL, and carries out payments,
	 * sharing and mini-program launches.
	 */
	private MiniProgramsBrowserFragment mFragment;

	/**
	 * Holds the page callback between weixinPay and handleWeixinPayResult; static so the static
	 * handler can reach it. A second weixinPay before the result arrives overwrites the first
	 * callback.
	 */
	private static JSCallJavaProtocol.JsCallJavaCallback sWeixinPayCallback;
	/**
	 * Holds the page callback between zhifubaoPay and handleZhifubaoPayResult; a newer zhifubaoPay
	 * call overwrites it.
	 */
	private static JSCallJavaProtocol.JsCallJavaCallback sZhifubaoPayCallback;
	/**
	 * Set by h5Share and read by h5ShareSuccessCallback and h5ShareFailureCallback, neither of
	 * which clears it. It therefore stays set until the next h5Share replaces it.
	 */
	private static JSCallJavaProtocol.JsCallJavaCallback sH5ShareCallback;

	/**
	 * Reads fragment.getActivity() immediately, so the fragment must already be attached when this
	 * protocol object is built.
	 */
	public MiNiJsCallJavaProtocolImplV2(MiniProgramsBrowserFragment fragment,
			JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback callback)
	{
		super(fragment.getActivity(), callback);
		mFragment = fragment;
		Log.i(TAG, "JsCallJavaImpl start");
	}

	/**
	 * 使用app浏览器打开网页
	 *
	 * @param param
	 * @param jsCallback
	 */
	@Override
	public void appBrowser(JSONObject param,
			final JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
		// Stays null if building the reply throws, in which case the callback receives null.
		JSONObject jsonObj = null;
		String url = param.optString("url");
		if (TextUtils.isEmpty(url))
		{
			try
			{
				// Reuses url to hold the error text, giving {"returncode":1,"message":"no
				// url","result":{}}, and no browser is opened.
				url = JS_RESULT_OK.replace("ok", "no url").replace("0", "1");
				jsonObj = new JSONObject(url);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "app browser", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "app browser callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		// 打开浏览器
		CommBrowserActivity.invokeAndCurUrl(mFragment.getActivity(), url, mFragment.getLoadUrl());

		// 返回回调
		try
		{
			// The ok reply is sent right after the browser activity is requested; it does not wait
			// for or reflect the page load.
			jsonObj = new JSONObject(JS_RESULT_OK);
		} catch (JSONException e)
		{
			LogUtil.e(TAG, "app browser", e);
		}
		if (null == jsCallback)
		{
			LogUtil.w(TAG, "app browser callback null");
			return;
		}
		jsCallback.onCallback(jsonObj);
	}

	/**
	 * 微信支付
	 *
	 * @param param
	 * @param jsCallback
	 */
	@Override
	public void weixinPay(JSONObject param,
			final JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
		JSONObject jsonObj = null;
		// Fields are checked in a fixed order: timestamp, appid, partnerid, prepayid, noncestr,
		// packagename, sign. Only the first empty one is reported; with timestamp set and appid
		// empty the reply message is "no appid". Only when all seven are present is the callback
		// stored and the fragment asked to pay.
		String timestamp = param.optString("timestamp");
		if (TextUtils.isEmpty(timestamp))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no timestamp")
						.replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String appId = param.optString("appid");
		if (TextUtils.isEmpty(appId))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no appid")
						.replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String partnerId = param.optString("partnerid");
		if (TextUtils.isEmpty(partnerId))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no partnerid")
						.replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String prepayId = param.optString("prepayid");
		if (TextUtils.isEmpty(prepayId))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no prepayid")
						.replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String nonceStr = param.optString("noncestr");
		if (TextUtils.isEmpty(nonceStr))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no noncestr").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String packageName = param.optString("packagename");
		if (TextUtils.isEmpty(packageName))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no packagename").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}
		String sign = param.optString("sign");
		if (TextUtils.isEmpty(sign))
		{
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no sign").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "weixin pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "weixin pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}

		// 暂存回调
		sWeixinPayCallback = jsCallback;

		// 直接以所传参数执行微信支付
		mFragment.directlyDoWeixinPay(timestamp, appId, partnerId, prepayId, nonceStr,
				packageName, sign, param);
	}

	/**
	 * 处理微信支付结果
	 *
	 * @param errCode  错误码
	 * @param errMsg   错误信息
	 * @param errExtra 错误详述
	 */
	public static synchronized void handleWeixinPayResult(int errCode, String errMsg, String errExtra)
	{
		// Static and synchronized on the class, so it is serialized with handleZhifubaoPayResult
		// and handleAsyncResult. With no pending callback the outcome is only logged and dropped.
		// After replying, the callback is cleared, so a repeated result for the same payment is
		// ignored.
		if (null == sWeixinPayCallback)
		{
			LogUtil.w(TAG, "weixin pay callback null");
			return;
		}

		// ERR_NULL is used as the success marker; only errCode 0 leaves it unchanged.
		WeixinPayErrorType weixinPayErrType = WeixinPayErrorType.ERR_NULL;

		/**
		 * 分别错误码
		 *
		 *     // 正常返回
		 *     ERR_OK = 0;
		 *     // 普通错误类型
		 *     ERR_COMM = -1;
		 *     // 用户点击取消并返回
		 *     ERR_USER_CANCEL = -2;
		 *     // 发送失败
		 *     ERR_SENT_FAILED = -3;
		 *     // 授权失败
		 *     ERR_AUTH_DENIED = -4;
		 *     // 微信不支持
		 *     ERR_UNSUPPORT = -5;
		 */

		switch (errCode)
		{
		// Codes -1 to -5 map to their named types, and any other nonzero code falls into ERR_COMM.
		case 0:
			//请求成功
			break;
		case -1:
			//普通错误
			weixinPayErrType = WeixinPayErrorType.ERR_COMM;
			break;
		case -2:
			//用户取消
			weixinPayErrType = WeixinPayErrorType.ERR_USER_CANCEL;
			break;
		case -3:
			//发送失败
			weixinPayErrType = WeixinPayErrorType.ERR_SENT_FAILED;
			break;
		case -4:
			//授权失败
			weixinPayErrType = WeixinPayErrorType.ERR_AUTH_DENIED;
			break;
		case -5:
			//微信不支持
			weixinPayErrType = WeixinPayErrorType.ERR_UNSUPPORT;
			break;
		// An unknown code such as -6 is reported the same way as -1, as ERR_COMM.
		default:
			//不认识的错误
			weixinPayErrType = WeixinPayErrorType.ERR_COMM;
			break;
		}

		// 返回回调
		if (weixinPayErrType == WeixinPayErrorType.ERR_NULL)
        {
            JSONObject jsonObj = null;
            try
            {
                jsonObj = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e)
            {
                LogUtil.e(TAG, "weixin pay", e);
            }

            sWeixinPayCallback.onCallback(jsonObj);
        }
        else
        {
            // The failure message is the enum constant's name. For example, errCode -2 gives
            // {"returncode":1,"message":"ERR_USER_CANCEL","result":{}}.
            String payErrorRetMessage = weixinPayErrType.name();
            String jsonString = JS_RESULT_OK.replace("ok", payErrorRetMessage)
                    .replace("0", "1");

            JSONObject jsonObj = null;
            try
            {
                jsonObj = new JSONObject(jsonString);
            } catch (JSONException e)
            {
                LogUtil.e(TAG, "weixin pay", e);
            }

            sWeixinPayCallback.onCallback(jsonObj);
        }

		// 释放回调
		sWeixinPayCallback = null;
	}

	/**
	 * 支付宝支付
	 *
	 * @param param
	 * @param jsCallback
	 */
	@Override
	public void zhifubaoPay(JSONObject param,
			final JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
		// zhifubaopayinfo is the only required field; its text is handed to the fragment as one
		// opaque string.
		String zhifubaoPayInfo = param.optString("zhifubaopayinfo");
		if (TextUtils.isEmpty(zhifubaoPayInfo))
		{
			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no zhifubaopayinfo").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "zhifubao pay", e);
			}
			// 返回回调
			if (null == jsCallback)
			{
				LogUtil.w(TAG, "zhifubao pay callback null");
				return;
			}
			jsCallback.onCallback(jsonObj);
			return;
		}

		// 暂存回调
		sZhifubaoPayCallback = jsCallback;

		// 直接以所传参数执行支付宝支付
		mFragment.directlyDoZhifubaoPay(zhifubaoPayInfo);
	}

	/**
	 * 处理支付宝支付结果
	 *
	 * @param resultCode  错误码
	 * @param resultMsg   错误信息
	 * @param resultExtra 错误详述
	 */
	public static synchronized void handleZhifubaoPayResult(int resultCode, String resultMsg, String resultExtra)
	{
		// Serialized with the other static handlers by the class lock. resultCode 0 answers ok;
		// any other code puts resultMsg into the message. Without a pending callback the result is
		// dropped, and after replying the callback is cleared.
		if (null == sZhifubaoPayCallback)
		{
			LogUtil.w(TAG, "zhifubao pay callback null");
			return;
		}

		// 返回回调
		if (resultCode == 0)
        {
            JSONObject jsonObj = null;
            try
            {
                jsonObj = new JSONObject(JS_RESULT_OK);
            } catch (JSONException e)
            {
                LogUtil.e(TAG, "zhifubao pay", e);
            }
            sZhifubaoPayCallback.onCallback(jsonObj);
        }
        else
        {
            // resultMsg is placed into the JSON text as is. For example, resultMsg "x" gives
            // {"returncode":1,"message":"x","result":{}}. If the assembled text does not parse,
            // the catch logs it and the callback receives null.
            String jsonString = "{\"returncode\":1,\"message\":\"" + resultMsg + "\",\"result\":{}}";

            JSONObject jsonObj = null;
            try
            {
                jsonObj = new JSONObject(jsonString);
            } catch (JSONException e)
            {
                LogUtil.e(TAG, "zhifubao pay", e);
            }
            sZhifubaoPayCallback.onCallback(jsonObj);
        }

		// 释放回调
		sZhifubaoPayCallback = null;
	}

	/**
	 * Copies orderid, paramsjson and ordertype into a post map, with an absent key becoming an
	 * empty string. It then asks the fragment to pay with the given pay type.
	 */
	private void pay(JSONObject param, AHWebViewClient.PAY_TYPE type)
	{
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("orderid", param.optString("orderid"));
		postParams.put("paramsjson", param.optString("paramsjson"));
		postParams.put("ordertype", param.optString("ordertype"));

		// 直接以所传参数执行订单支付
		mFragment.pay(postParams, type, false);
	}

	@Override
	public void setActionBarInfo(JSONObject param, JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
	}

	@Override
	public void actionBarInfo(JSONObject param, JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
	}

	@Override
	public void setSingleShareInfo(JSONObject param, JSCallJavaProtocol.JsCallJavaCallback jsCallback)
	{
	}

	private void doH5ShareImage(String binaryImage, String imgUrl, String platform,
			JSCallJavaProtocol.JsCallJavaCallback callback)
	{
	}

	@Override
	public void h5Share(final JSONObject obj, final JSCallJavaProtocol.JsCallJavaCallback callback)
	{
		// Checks run in this order: platform, then the weixin mini-program shortcut, then either
		// the binary image branch or the url/title/content/intenturl checks.
		final String platform = obj.optString("platform");
		if (TextUtils.isEmpty(platform))
		{
			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no platform").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "h5 share", e);
			}
			// 返回回调
			if (null == callback)
			{
				LogUtil.w(TAG, "h5 share callback null");
				return;
			}
			callback.onCallback(jsonObj);
			return;
		}
		// 分享到微信且指定了小程序时，直接启动微信小程序
		if ("weixin".equals(platform) && obj.has("wx_mini_program"))
		{
			// When platform is weixin and wx_mini_program is present but empty, the code falls
			// through to a normal share.
			String miniProgramPath = obj.optString("wx_mini_program");
			if (!TextUtils.isEmpty(miniProgramPath))
			{
				// 启动微信小程序
				mFragment.launchMiniProgram(miniProgramPath);
				// The mini-program path returns without storing or calling the callback, so the
				// page gets no reply for this share.
				return;
			}
		}
		// 暂存回调
		sH5ShareCallback = callback;
		// The callback was stored just above, before the checks below. If url, title, content or
		// intenturl then fails, the error reply goes to the callback directly, but it also stays
		// stored in sH5ShareCallback.
		final String binaryImage = obj.optString("binaryimage");
		Log.d(TAG, "binaryimage:" + binaryImage);
		// A non-empty binaryimage takes priority over url/title/content, which are then not
		// checked at all.
		if (!TextUtils.isEmpty(binaryImage))
		{
			// 执行二进制图片分享
			mFragment.getBrowserWebView().post(new Runnable()
			{
				@Override
				public void run()
				{
					// imgurl is read inside the Runnable, which View.post queues to run on the
					// view's UI thread.
					String imgUrl = obj.optString("imgurl");
					// 执行H5二进制图片分享
					doH5ShareImage(binaryImage, imgUrl, platform, callback);
				}
			});
		}
		else
		{
			// Without a binary image, url, title and content are required in that order, and the
			// first empty one is reported.
			String url = obj.optString("url");
			if (TextUtils.isEmpty(url))
			{
				JSONObject jsonObj = null;
				try
				{
					String jsonString = JS_RESULT_OK.replace("ok", "no url").replace("0", "1");
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "h5 share", e);
				}
				// 返回回调
				if (null == callback)
				{
					LogUtil.w(TAG, "h5 share callback null");
					return;
				}
				callback.onCallback(jsonObj);
				return;
			}
			String title = obj.optString("title");
			if (TextUtils.isEmpty(title))
			{
				JSONObject jsonObj = null;
				try
				{
					String jsonString = JS_RESULT_OK.replace("ok", "no title").replace("0", "1");
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "h5 share", e);
				}
				// 返回回调
				if (null == callback)
				{
					LogUtil.w(TAG, "h5 share callback null");
					return;
				}
				callback.onCallback(jsonObj);
				return;
			}
			String content = obj.optString("content");
			if (TextUtils.isEmpty(content))
			{
				JSONObject jsonObj = null;
				try
				{
					String jsonString = JS_RESULT_OK.replace("ok", "no content").replace("0", "1");
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "h5 share", e);
				}
				// 返回回调
				if (null == callback)
				{
					LogUtil.w(TAG, "h5 share callback null");
					return;
				}
				callback.onCallback(jsonObj);
				return;
			}
			// intenturl is required only for the carfriend and myupdate platforms; for example,
			// platform weixin with no intenturl passes this check.
			String intentUrl = obj.optString("intenturl");
			// 分享到车友群、马上升级时，要求必须传入intenturl
			if (TextUtils.isEmpty(intentUrl) &&
					("carfriend".equals(platform) || "myupdate".equals(platform)))
			{
				JSONObject jsonObj = null;
				try
				{
					String jsonString = JS_RESULT_OK.replace("ok", "no intenturl").replace("0", "1");
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "h5 share", e);
				}
				// 返回回调
				if (null == callback)
				{
					LogUtil.w(TAG, "h5 share callback null");
					return;
				}
				callback.onCallback(jsonObj);
				return;
			}
			// imgurl is optional and becomes an empty string when absent.
			String imgUrl = obj.optString("imgurl");

			// Argument order is title, content, url, intentUrl, imgUrl.
			ShareInfoBean shareInfo = new ShareInfoBean(title, content,
					url, intentUrl, imgUrl);

			// 暂存参数
			String shareOptions = obj.optString("options");
			// options and extendList are handed over as raw strings, empty when absent, and set
			// before setShareInfo is called.
			mFragment.setShareOptions(shareOptions);

			// 接收拓展参数
			String shareExtData = obj.optString("extendList");
			mFragment.setShareExtOptions(shareExtData);

			// 设置分享信息
			mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.H5, platform, shareInfo);
		}
	}

	/**
	 * Answers the stored share callback with the channel inside result. For example, "weixin"
	 * gives {"returncode":0,"message":"ok","result":{"platform":"weixin"}}. If shareChannel breaks
	 * the JSON text, null is passed; with no stored callback the result is only logged.
	 */
	public static void h5ShareSuccessCallback(String shareChannel)
	{
		// 返回回调
		String jsonString = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\""
				+ shareChannel + "\"}}";
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e)
		{
			LogUtil.e(TAG, "h5 share success callback", e);
		}
		if (null == sH5ShareCallback)
		{
			LogUtil.w(TAG, "h5 share callback null");
			return;
		}
		sH5ShareCallback.onCallback(jsonObj);
	}

	/**
	 * Answers the stored share callback with error as the message. For example, "fail" gives
	 * {"returncode":1,"message":"fail","result":{}}. The callback is not cleared afterwards.
	 */
	public static void h5ShareFailureCallback(String error)
	{
		// 返回回调
		String jsonString = "{\"returncode\":1,\"message\":\"" + error + "\",\"result\":{}}";
		JSONObject jsonObj = null;
		try
		{
			jsonObj = new JSONObject(jsonString);
		} catch (JSONException e)
		{
			LogUtil.e(TAG, "h5 share failure callback", e);
		}
		if (null == sH5ShareCallback)
		{
			LogUtil.w(TAG, "h5 share callback null");
			return;
		}
		sH5ShareCallback.onCallback(jsonObj);
	}

	//非阻塞的页跳，直接跳转并返回
	@Override
	public void nativePage(JSONObject object, final JSCallJavaProtocol.JsCallJavaCallback callback)
	{
		// Fire-and-forget jump: after url and plugin checks, it starts an ACTION_VIEW intent for
		// the url and answers ok at once, without waiting for the target page.
		String url = object.optString("url");
		if (TextUtils.isEmpty(url))
		{
			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no url").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "native page", e);
			}
			// 返回回调
			if (null == callback)
			{
				LogUtil.w(TAG, "native page callback null");
				return;
			}
			callback.onCallback(jsonObj);
			return;
		}

		// 插件未初始化时不跳转
		if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited())
		{
			// Running as a plugin before the plugin framework has initialized, the jump is refused
			// with the message "plugins not inited".
			LogUtil.w(TAG, "plugins not inited");

			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "plugins not inited").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "native page", e);
			}
			// 返回回调
			if (null == callback)
			{
				LogUtil.w(TAG, "native page callback null");
				return;
			}
			callback.onCallback(jsonObj);
			return;
		}

		// 需要指定页面高度时显示浮层
		if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
		{
			ActivityHeightUtil.showLayerView(mFragment.getActivity());
		}

		// Records the originating page URL in the reporter's static field before the jump, so it
		// refers to the page that made the request.
		SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();

		// 尝试页跳
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		//非阻塞跳转，不关心结果直接返回
		IntentHelper.startActivity(mFragment.getActivity(),intent);
		// 返回回调
		JSONObject jsonObj = null;
		try
		{
			// The ok reply does not depend on whether any activity handled the intent.
			jsonObj = new JSONObject(JS_RESULT_OK);
		} catch (JSONException e)
		{
			LogUtil.e(TAG, "native page", e);
		}

		if (null == callback)
		{
			LogUtil.w(TAG, "native page callback null");
			return;
		}
		callback.onCallback(jsonObj);
	}

	/**
	 * native以app身份跳转到指定页面，如登录
	 * 并处理异步回调
	 * 可设置requestcode
	 * 回调返回的对象可json化
	 */
	public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
	/**
	 * Extras the launched page puts into its result Intent. DAT must hold JSON object text, which
	 * is returned as data; ERR becomes the error message.
	 */
	public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";
	/**
	 * 通过页面跳转进行异步处理请求中的Requestcode
	 */
	private static final int NATIVE_PAGE_ASYNC_REQUEST_CODE = 1996;
	/**
	 * The page's requestcode, or a random value when absent, only serves as the map key and is
	 * echoed back in the result. The activity itself is always launched with
	 * NATIVE_PAGE_ASYNC_REQUEST_CODE. No reply is sent here; handleAsyncResult answers later.
	 */
	@Override
	public void nativePageAsyncResult(JSONObject object, final JSCallJavaProtocol.JsCallJavaCallback callback)
	{
		String url = object.optString("url");
		if (TextUtils.isEmpty(url))
		{
			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "no url").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "native page async result", e);
			}
			// 返回回调
			if (null == callback)
			{
				LogUtil.w(TAG, "native page async result callback null");
				return;
			}
			callback.onCallback(jsonObj);
			return;
		}

		// The random default lies in 0..Integer.MAX_VALUE-1. Storing under a key already present
		// replaces the earlier callback, which then never gets an answer.
		int requestcode = object.optInt("requestcode",
				new Random().nextInt(Integer.MAX_VALUE));

		// 插件未初始化时不跳转
		if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited())
		{
			LogUtil.w(TAG, "plugins not inited");

			JSONObject jsonObj = null;
			try
			{
				String jsonString = JS_RESULT_OK.replace("ok", "plugins not inited").replace("0", "1");
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, "native page async result", e);
			}
			// 返回回调
			if (null == callback)
			{
				LogUtil.w(TAG, "native page async result callback null");
				return;
			}
			callback.onCallback(jsonObj);
			return;
		}

		// 暂存回调
		sNativePageAsyncCallbacks.put(requestcode, callback);


		// 需要指定页面高度时显示浮层
		if (!TextUtils.isEmpty(url) && url.contains("key_activity_height"))
		{
			ActivityHeightUtil.showLayerView(mFragment.getActivity());
		}

		SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();

		// 尝试页跳
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The fixed request code ties the activity result back to this map's non-video entries in
		// handleAsyncResult.
		IntentHelper.startActivityForResult(mFragment.getActivity(),intent,NATIVE_PAGE_ASYNC_REQUEST_CODE);

		// 此处不返回回调，结果由handleAsyncResult处理
	}

	/**
	 * 处理返回值
	 * @param context 上下文
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data data
	 */
	public static synchronized void  handleAsyncResult(Context context,int requestCode,int resultCode,Intent data)
	{
		// Expects the arguments of an activity result. Entries keyed RECORD_VIDEO_REQUEST_CODE
		// match only requestCode 1997; any other entry matches requestCode 1996 or 101. A matched
		// entry is removed before its callback runs. For example, with pending keys 5 and 1997 and
		// a result for 1996, key 1997 is skipped and key 5 is removed and answered.
		Iterator<Map.Entry<Integer, JSCallJavaProtocol.JsCallJavaCallback>> iterator = sNativePageAsyncCallbacks.entrySet().iterator();
		while (iterator.hasNext())
		{
			Map.Entry<Integer, JSCallJavaProtocol.JsCallJavaCallback> entry = iterator.next();

			// reqCode is the stored map key, such as the page's requestcode, not the activity
			// request code.
			int reqCode = entry.getKey();
			// 录制视频的回调只对应录制视频页面, 其余回调对应原生页面, 别的结果不取走回调
			if (reqCode == RECORD_VIDEO_REQUEST_CODE ? requestCode != RECORD_VIDEO_REQUEST_CODE
					: requestCode != NATIVE_PAGE_ASYNC_REQUEST_CODE && requestCode != 101)
			{
				continue;
			}
			iterator.remove();
			JSCallJavaProtocol.JsCallJavaCallback callback = entry.getValue();
			// Any non-OK result for 1996, including cancel, is a failure. The message comes from
			// KEY_OF_NATIVE_ASYNC_ERR and is empty when data or the extra is missing. It returns
			// after answering the first matched entry.
			if (Activity.RESULT_OK != resultCode && NATIVE_PAGE_ASYNC_REQUEST_CODE == requestCode) {
				//请求失败 取消操作也算是失败
				String errorMsg = "";
				if(data != null){
					errorMsg = data.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR);
				}
				// For example, an error extra "denied" gives
				// {"returncode":1,"message":"denied","result":{}}.
				String jsonString = "{\"returncode\":1,\"message\":\""
						+ (TextUtils.isEmpty(errorMsg)?"":errorMsg) + "\",\"result\":{}}";
				JSONObject jsonObj = null;
				try
				{
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "native page async result", e);
				}
				if (null == callback)
				{
					LogUtil.w(TAG, "native page async result callback null");
					return;
				}
				callback.onCallback(jsonObj);
				return;
			}

			if (Activity.RESULT_OK == resultCode && NATIVE_PAGE_ASYNC_REQUEST_CODE == requestCode) {
				//请求成功
				String resultDat = "{}";
				if(data != null){
					resultDat = data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT);
				}
				// 检测是否为json数据
				boolean isDataInvalid = false;
				// The parse only validates the text; anything that is not a JSON object is
				// answered with "result data not json object".
				try
				{
					if (!TextUtils.isEmpty(resultDat))
					{
						new JSONObject(resultDat);
					}
				} catch (JSONException e)
				{
					isDataInvalid = true;
					LogUtil.e(TAG, "native page async result result data not json object", e);
				}
				if (isDataInvalid)
				{
					JSONObject jsonObj = null;
					try
					{
						String jsonString = JS_RESULT_OK
								.replace("ok", "result data not json object")
								.replace("0", "1");
						jsonObj = new JSONObject(jsonString);
					} catch (JSONException e)
					{
						LogUtil.e(TAG, "native page async result", e);
					}
					if (null == callback)
					{
						LogUtil.w(TAG, "native page async result callback null");
						return;
					}
					callback.onCallback(jsonObj);
					return;
				}

				// For example, key 5 and data {"a":1} give
				// {"returncode":0,"message":"ok","result":{"requestcode":5,"data":{"a":1}}}.
				String jsonString = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"requestcode\":" +
						reqCode + ",\"data\":" + (TextUtils.isEmpty(resultDat) ? "{}" : resultDat) + "}}";
				JSONObject jsonObj = null;
				try
				{
					jsonObj = new JSONObject(jsonString);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, "native page async result", e);
				}
				if (null == callback)
				{
					LogUtil.w(TAG, "native page async result callback null");
					return;
				}
				callback.onCallback(jsonObj);
			}



			// Contact pick result: data must be non-null and context must be a
			// MiniProgramsBrowserActivity because of the cast. A non-empty contact map yields name
			// and telenum with relation fixed at "-1". An empty map yields "get contact error".
			if (Activity.RESULT_OK == resultCode && 101 == requestCode)
			{
				Log.i("alexx","onactivityResult");
				Uri uri = data.getData();
				MiniProgramsBrowserActivity activity = (MiniProgramsBrowserActivity)context;
				Cursor cursor = activity.managedQuery(uri, null, null, null,
						null);
				String result = null;
				HashMap contact = new SingleContactReader().getContactPhone(activity, cursor);
				if(contact.size()>0){
					result =  "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"name\": \""+contact.get("name")+"\",\"telenum\": \""+contact.get("telenum")+"\",\"relation\": \""+"-1"+"\"}}";
				}else{
					result = "{\"returncode\": 1,\"message\": \"get contact error\",\"result\": {}}";
				}
				Log.i("alexx","result--->>>"+result);
				try
				{
					callback.onCallback(new JSONObject(result));
				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}



			if (Activity.RESULT_OK == resultCode && RECORD_VIDEO_REQUEST_CODE == requestCode)
			{
				// With no data the method returns without answering, and the entry was already
				// removed, so that callback is never called.
				if (null == data)
				{
					return;
				}
				// The recording page reports through _flag why no video came back; the flag is
				// read only when no path is found.
				String flag = data.getStringExtra("_flag");
				Uri videoUri = data.getData();
				String videoFilePath = null;

				// 尝试获取路径
				if (TextUtils.isEmpty(videoFilePath) && null != videoUri
						&& null != videoUri.getScheme()
						&& videoUri.getScheme().equals("content")) {
					// A content URI is resolved through the _data column of the first row returned
					// by the query.
					try {
						Cursor cursor = context.getContentResolver().query(videoUri,
								new String[]{"_data"}, null, null, null);
						if (null != cursor) {
							try {
								// 默认选中结果游标内容的第一行
								cursor.moveToFirst();
								videoFilePath = cursor.getString(cursor
										.getColumnIndexOrThrow("_data"));
							} finally {
								cursor.close();
							}
						}
					} catch (Exception e) {
						// Any failure in the lookup leaves the path empty so the fallbacks below
						// apply.
						videoFilePath = null;
					}
				}
				if (TextUtils.isEmpty(videoFilePath) && null != videoUri
						&& null != videoUri.getScheme()
						&& videoUri.getScheme().equals("file")) {
					// A file URI uses its path part directly.
					videoFilePath = videoUri.getPath();
				}
				// Last fallback: the whole URI text becomes the path, so other schemes keep their
				// full string.
				if (TextUtils.isEmpty(videoFilePath) && null != videoUri) {
					videoFilePath = String.valueOf(videoUri);
				}

				// With no path, flag "-1" is answered as user cancel, and flags "1", "2" or "3" as
				// permission denied.
				if (TextUtils.isEmpty(videoFilePath) && !TextUtils.isEmpty(flag) && "-1".equals(flag)) {
					// 其他原因·返回上一界面
					String jsonStr = "{\"returncode\":1,\"message\":" + "\"user cancel\"" + ",\"result\":{}}";
					JSONObject json = null;
					try {
						json = new JSONObject(jsonStr);
					} catch (JSONException e) {
						LogUtil.e(TAG, null, e);
					}
					if (null == callback) {
						return;
					}
					callback.onCallback(json);
					return;
				}
				else if(TextUtils.isEmpty(videoFilePath) && !TextUtils.isEmpty(flag)
						&& ("1".equals(flag) || "2".equals(flag) || "3".equals(flag)))
				{
					// 权限被拒·返回上一界面
					String jsonStr = "{\"returncode\":1,\"message\":" + "\"permission denied\"" + ",\"result\":{}}";
					JSONObject json = null;
					try {
						json = new JSONObject(jsonStr);
					} catch (JSONException e) {
						LogUtil.e(TAG, null, e);
					}
					if (null == callback) {
						return;
					}
					callback.onCallback(json);
					return;
				}
				else {
					File videoFile = new File(videoFilePath);
					String videoFileSize = null;
					// The size is the file length in bytes. A missing file leaves it null, which
					// produces "videosize":null in the JSON.
					if (videoFile.exists()) {
						videoFileSize = String.valueOf(videoFile.length());
					}

					// Quoting turns the path into a JSON string. For example, /a/b.mp4 of 2048
					// bytes gives
					// {"returncode":0,"message":"ok","result":{"videopath":"/a/b.mp4","videosize":2048}}.
					videoFilePath = "\"" + videoFilePath + "\"";

					String jsonStr = "{\"returncode\":0,\"message\":\"ok\","
							+ "\"result\":{" + "\"videopath\":"
							+ videoFilePath + ",\"videosize\":" + videoFileSize
							+ "}}";

					JSONObject json = null;
					try {
						json = new JSONObject(jsonStr);
					} catch (JSONException e) {
						LogUtil.e(TAG, null, e);
					}
					if (null == callback) {
						return;
					}
					callback.onCallback(json);
				}
			}
		}
	}




	/**
	 * Returns the shared static list itself, so changes made by a caller are seen by all users.
	 */
	public static List<String> getJSBridgeWhiteList() {
		return sJSBridgeWhiteList;
	}

	/**
	 * Stores the given reference as is, replacing the list for every instance.
	 */
	public static void setJSBridgeWhiteList(List<String> jsBridgeWhiteList) {
		sJSBridgeWhiteList = jsBridgeWhiteList;
	}




	/**
	 * A null param, an empty actiontype or an unrecognized one gets no reply. "present" works like
	 * nativePageAsyncResult but without the empty-url check. "invoke" answers through a content
	 * provider query.
	 */
	public void nativeSchemeAsyncResult(JSONObject param, final JSCallJavaProtocol.JsCallJavaCallback jsCallback) {
		if (param == null) {
			return;
		}
		String url = param.optString("url");
		LogUtil.i(TAG, "nativeinvoke" + url);
		// Defaults to 0 when absent; only the invoke reply uses this value.
		final int requestcode = param.optInt("requestcode");
		final String actiontype = param.optString("actiontype");
		param.optString("showtype");
		if (!TextUtils.isEmpty(actiontype)) {
			if ("present".equals(actiontype)) {
				// The present branch keys its callback by this value, using a random default; the
				// activity still launches with the fixed code 1996.
				int request_code = param.optInt("requestcode",
						new Random().nextInt(Integer.MAX_VALUE));

				// 插件未初始化时不跳转
				if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
					LogUtil.w(TAG, "plugins not inited");

					JSONObject jsonObj = null;
					try {
						String jsonString = JS_RESULT_OK.replace("ok", "plugins not inited").replace("0", "1");
						jsonObj = new JSONObject(jsonString);
					} catch (JSONException e) {
						LogUtil.e(TAG, "native page async result", e);
					}
					// 返回回调
					if (null == jsCallback) {
						LogUtil.w(TAG, "native page async result callback null");
						return;
					}
					jsCallback.onCallback(jsonObj);
					return;
				}

				// 需要指定页面高度时显示浮层
				if (!TextUtils.isEmpty(url) && url.contains("key_activity_height")) {
					ActivityHeightUtil.showLayerView(mFragment.getActivity());
				}

				// 暂存回调
				sNativePageAsyncCallbacks.put(request_code, jsCallback);
				SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
				// 尝试页跳
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				IntentHelper.startActivityForResult(mFragment.getActivity(),intent, NATIVE_PAGE_ASYNC_REQUEST_CODE);
			} else if ("invoke".equals(actiontype)) {
				// invoke accepts only URLs starting with the prefix tested here; any other URL is
				// answered "invalid url".
				if (!TextUtils.isEmpty(url) && url.startsWith("autohome")) {
					// Without a fragment or activity the call returns silently with no reply.
					if (mFragment == null || mFragment.getActivity() == null) {
						return;
					}
					try {
						// AsyncQueryHandler runs the query on a worker thread and delivers
						// onQueryComplete on the thread that created the handler.
						AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(mFragment.getActivity().getContentResolver()) {
							@Override
							protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
								super.onQueryComplete(token, cookie, cursor);
								String _result = null;
								// _result comes from the first row's _result column; with no row
								// it stays null and the reply holds "data": null.
								if (cursor != null && cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndex("_result");
									_result = cursor.getString(columnIndex);
								}
								if (cursor != null) {
									cursor.close();
								}
								LogUtil.i(TAG, "onQueryComplete:=====>>>" + _result);
								// requestcode is quoted here, unlike handleAsyncResult. For
								// example, 7 with _result {"k":1} gives
								// {"returncode":0,"message":"ok","result":{"requestcode":"7","data":{"k":1}}}.
								String result = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"requestcode\": \"" + requestcode + "\",\"data\": " + _result + "}}";
								LogUtil.i(TAG, "result:=====>>>" + result);
								JSONObject json = null;
								try {
									json = new JSONObject(result);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (null == jsCallback) {
									LogUtil.w(TAG, "native page async result callback null");
									return;
								}
								jsCallback.onCallback(json);
							}
						};
						// The query token 101 is only handed back to onQueryComplete, which does
						// not read it.
						String contentUrl = changeScheme(Uri.parse(url));
						LogUtil.i(TAG, "contentProviderUri:=====>>>" + contentUrl);
						Uri contentProviderUri = Uri.parse(contentUrl);
						asyncQueryHandler.startQuery(101, null, contentProviderUri, null, null, null, null);
					} catch (Exception e) {
						// Any exception here is only logged, and the page gets no reply.
						LogUtil.i(TAG, "return exception:" + e.getMessage());
					}
				} else {
					// Builds {"returncode":1,"message":"invalid url","result":{}}.
					String result = getErrorJsonResult("invalid url");
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(result);
					} catch (JSONException e) {
						LogUtil.e(TAG, "native page async result", e);
					}
					if (null == jsCallback) {
						LogUtil.w(TAG, "native page async result callback null");
						return;
					}
					jsCallback.onCallback(jsonObj);
					return;
				}
			}
		}
	}

	/**
	 * Fills %s with errmsg; for example, "invalid url" gives {"returncode":1,"message":"invalid
	 * url","result":{}}.
	 */
	private String getErrorJsonResult(String errmsg) {
		String result = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
		return String.format(result, errmsg);
	}

	private String changeScheme(Uri uri) {
		StringBuilder builder = new StringBuilder();
		builder.append("content");
		builder.append(":");
		builder.append("//");
		builder.append("com.calbedor.provider.jsbridge.InvokeNativeLogic/");
		builder.append(uri.getHost());
		int port = uri.getPort();
		if (port != -1) {
			builder.append(":");
			builder.append(port);
		}
		builder.append(uri.getPath());

		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			builder.append("?");
			builder.append(query);
		}
		String fragment = uri.getFragment();
		if (!TextUtils.isEmpty(fragment)) {
			builder.append("#");
			builder.append(fragment);
		}
		return builder.toString();
	}

	/**
	 * 请求码
	 */
	private static final int RECORD_VIDEO_REQUEST_CODE = 1997;
	/**
	 * Without a fragment or activity it returns with no reply. Otherwise it requests camera,
	 * microphone and storage permissions, showing a confirm dialog whose buttons resume or cancel
	 * the request. When granted, the callback is stored under key 1997 and the recorder is started
	 * with request code 1997, so handleAsyncResult answers it.
	 */
	@Override
	public void recordVideo(final JSONObject param, final JSCallJavaProtocol.JsCallJavaCallback callback)
	{
		if (null == mFragment)
		{
			return;
		}
		final FragmentActivity activity = mFragment.getActivity();
		if (null == activity)
		{
			return;
		}
		AHPermission.with(activity)
				.runtime()
				.permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE)
				.rationale(new Rationale<List<String>>(){
					@Override
					public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
						AHCustomDialog.showOKAndCancelDialog(context,
								"提示",
								PermissionTextUtils.join("录制视频"),
								"同意",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										executor.execute();
									}
								},
								"取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										executor.cancel();
									}
								});
					}
				})
				.onGranted(new Action<List<String>>()
				{
					@Override
					public void onAction(List<String> data)
					{
						// 暂存回调
						sNativePageAsyncCallbacks.put(RECORD_VIDEO_REQUEST_CODE, callback);

						// Optional parameters are copied only when present; camerafacing is passed
						// under the extra name cameraFacing.
						Intent intent = new Intent(activity, VideoRecordActivity.class);
						if (param.has("camerafacing"))
						{
							intent.putExtra("cameraFacing", param.optString("camerafacing"));
						}
						if (param.has("audioBitRate"))
						{
							intent.putExtra("audioBitRate", param.optInt("audioBitRate"));
						}
						if (param.has("videoBitRate"))
						{
							intent.putExtra("videoBitRate", param.optInt("videoBitRate"));
						}
						// The fixed key means a second recording started before the first result
						// replaces the earlier callback.
						activity.startActivityForResult(intent, RECORD_VIDEO_REQUEST_CODE);
					}
				})
				.onDenied(new Action<List<String>>()
				{
					// A denial is answered immediately with "permission denied", and no activity
					// is started.
					@Override
					public void onAction(List<String> data)
					{
						// 权限被拒·返回上一界面
						String jsonStr = "{\"returncode\":1,\"message\":" + "\"permission denied\"" + ",\"result\":{}}";
						JSONObject json = null;
						try
						{
							json = new JSONObject(jsonStr);
						} catch (JSONException e)
						{
							LogUtil.e(TAG, null, e);
						}
						if (null == callback)
						{
							return;
						}
						callback.onCallback(json);
					}
				})
				.start();
	}

	@Override
	public void uploadVideo(JSONObject param, final JSCallJavaProtocol.JsCallJavaCallback callback)
	{
		// uploadurl, uploadkey and videopath are required in that order, and the first empty one
		// is reported.
		String uploadUrl = param.optString("uploadurl");
		if (TextUtils.isEmpty(uploadUrl))
		{
			String jsonStr = "{\"returncode\":1,\"message\":" + "\"uploadurl is empty\"" + ",\"result\":{}}";
			JSONObject json = null;
			try
			{
				json = new JSONObject(jsonStr);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, null, e);
			}
			if (null == callback)
			{
				return;
			}
			callback.onCallback(json);
			return;
		}

		String uploadKey = param.optString("uploadkey");
		if (TextUtils.isEmpty(uploadKey))
		{
			String jsonStr = "{\"returncode\":1,\"message\":" + "\"uploadkey is empty\"" + ",\"result\":{}}";
			JSONObject json = null;
			try
			{
				json = new JSONObject(jsonStr);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, null, e);
			}
			if (null == callback)
			{
				return;
			}
			callback.onCallback(json);
			return;
		}

		String videoPath = param.optString("videopath");
		if (TextUtils.isEmpty(videoPath))
		{
			String jsonStr = "{\"returncode\":1,\"message\":" + "\"videopath is empty\"" + ",\"result\":{}}";
			JSONObject json = null;
			try
			{
				json = new JSONObject(jsonStr);
			} catch (JSONException e)
			{
				LogUtil.e(TAG, null, e);
			}
			if (null == callback)
			{
				return;
			}
			callback.onCallback(json);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		// Each uploadparams value is read as a string via optString, and empty values are skipped.
		// For example, {"a":"1","b":""} sends only a=1.
		JSONObject paramParams = param.optJSONObject("uploadparams");
		if (null != paramParams)
		{
			@SuppressWarnings("unchecked")
			Iterator<String> keyIterator = paramParams.keys();
			while (keyIterator.hasNext())
			{
				String key = keyIterator.next();
				String value = paramParams.optString(key);
				if (!TextUtils.isEmpty(value))
				{
					params.put(key, value);
				}
			}
		}

		UploadVideoServant servant = new UploadVideoServant(uploadUrl,
				uploadKey, videoPath, params);
		servant.uploadVideo(new ResponseListener<String>()
		{
			@Override
			public void onReceiveData(String result, EDataFrom eDataFrom, Object cookie)
			{
				// The server response text is inserted as the data value, so it must be valid JSON
				// value text; otherwise the callback receives null.
				String jsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"data\":" + result + "}}";
				JSONObject json = null;
				try
				{
					json = new JSONObject(jsonStr);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, null, e);
				}
				if (null == callback)
				{
					return;
				}
				callback.onCallback(json);
			}

			@Override
			public void onFailure(AHError ahError, Object cookie)
			{
				// Every failure is reported with the same message, whatever the AHError says.
				String jsonStr = "{\"returncode\":1,\"message\":" + "\"upload network error\"" + ",\"result\":{}}";
				JSONObject json = null;
				try
				{
					json = new JSONObject(jsonStr);
				} catch (JSONException e)
				{
					LogUtil.e(TAG, null, e);
				}
				if (null == callback)
				{
					return;
				}
				callback.onCallback(json);
			}

			@Override
			public void onProgress(double progress, double max, Object cookie)
			{
				// Progress is only logged as a fraction; with max 0 the double division gives NaN
				// or Infinity rather than throwing.
				LogUtil.i(TAG, "#UPLOAD progress:" + progress / max);
			}
		});
	}

	/**
	 * ERR_NULL marks success; each other constant's name is the error message sent to the page.
	 */
	private enum WeixinPayErrorType
	{
		ERR_NULL,
		ERR_COMM,
		ERR_USER_CANCEL,
		ERR_SENT_FAILED,
		ERR_AUTH_DENIED,
		ERR_UNSUPPORT
	}

	public enum ShareFrom
	{
		H5,
		NATIVE,
		NULL
	}
}
