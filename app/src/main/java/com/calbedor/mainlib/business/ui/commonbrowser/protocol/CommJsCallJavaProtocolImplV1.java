/*
 * Answers JavaScript bridge requests from a browser fragment's web page. Each request's JSON
 * parameters are checked, and the reply goes through a JsCallJavaCallback as a JSON envelope of
 * returncode, message and result. Simple requests, such as opening a browser or native page or
 * setting action bar or share info, act on the fragment and reply at once. Payment, share and
 * native-page-for-result requests keep the callback in static fields or a static map and hand the
 * work to the fragment or to an activity launch. The static handle and callback methods later read
 * that stored state to reply, so they only reach the page after the matching request has stored a
 * callback.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.protocol;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.reactnative.utils.DataProtocolUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.SchemeRelationDataCollectReporter;
import com.calbedor.webview.view.AHWebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommJsCallJavaProtocolImplV1 extends JsCallJavaProtocolV1 {
	/**
	 * Every native-page-for-result launch passes this request code to startActivityForResult, and
	 * handleAsyncResult ignores any other code. The page's own requestcode values are used only as
	 * map keys and echoed back in replies.
	 */
	private static final int NATIVE_PAGE_ASYNC_REQUEST_CODE = 1996;
	/**
	 * Shared success envelope. Each branch parses it into a new JSONObject, so no reply object is
	 * shared between callbacks.
	 */
	private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";

	private static final String TAG = "JsCallJavaImpl";

	/**
	 * Intent extra read by handleAsyncResult on RESULT_OK. It must hold JSON object text, which is
	 * passed back to the page as result.data.
	 */
	public static final String KEY_OF_NATIVE_ASYNC_DAT = "native_async_dat";
	/**
	 * Intent extra read by handleAsyncResult when the result is not RESULT_OK. Its text becomes
	 * the reply's message, or an empty message if it is absent.
	 */
	public static final String KEY_OF_NATIVE_ASYNC_ERR = "native_async_err";

	/**
	 * Fragment hosting the page. It supplies the activity and the load url, and it carries out
	 * pay, share and action bar changes.
	 */
	private CommonBrowserFragment mFragment;

	/**
	 * These are static so the static result handlers can reach the pending callback without an
	 * instance. Only one weixin pay, zhifubao pay and h5 share callback is held at a time, and a
	 * new request overwrites the previous one.
	 */
	private static JsCallJavaCallback sWeixinPayCallback;
	private static JsCallJavaCallback sZhifubaoPayCallback;
	/**
	 * Pending native-page callbacks, keyed by the page's requestcode or a random key. Entries are
	 * removed one per call to handleAsyncResult.
	 */
	private static HashMap<Integer, JsCallJavaCallback> sNativePageAsyncCallbacks = new HashMap<Integer, JSCallJavaProtocol.JsCallJavaCallback>();
	private static JsCallJavaCallback sH5ShareCallback;

	public CommJsCallJavaProtocolImplV1(CommonBrowserFragment fragment,
			BaseJsCallJavaProtocolV1ImplCallback callback) {
		// fragment.getActivity() is read here, so the fragment should already be attached to an
		// activity when this object is built.
		super(fragment.getActivity(),callback);
		mFragment = fragment;
		LogUtil.i(TAG, "JsCallJavaImpl start");
	}

	@Override
	public void appBrowser(JSONObject params, JsCallJavaCallback callback) {
		// optString returns an empty string for a missing key, so a missing url and an empty url
		// both take the "no url" branch.
		String url = params.optString("url");
		JSONObject resultJO = null;
		if (TextUtils.isEmpty(url)) {
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "app browser", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "app browser callback null");
			} else {
				callback.onCallback(resultJO);
			}
		} else {
			// Opens the url in CommBrowserActivity together with the current page's load url. The
			// ok reply follows at once and does not wait for that page.
			CommBrowserActivity.invokeAndCurUrl(mFragment.getActivity(), url,
					mFragment.getLoadUrl());
			try {
				resultJO = new JSONObject(JS_RESULT_OK);
			} catch (JSONException e) {
				LogUtil.e(TAG, "app browser", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "app browser callback null");
			} else {
				callback.onCallback(resultJO);
			}
		}
	}

	@Override
	public void weixinPay(JSONObject params, JsCallJavaCallback callback) {
		JSONObject resultJO = null;
		// Seven fields are checked in a fixed order: timestamp, appid, partnerid, prepayid,
		// noncestr, packagename, sign. Only the first missing field is reported; for example,
		// params lacking both appid and sign get "no appid".
		String timestamp = params.optString("timestamp");
		if (TextUtils.isEmpty(timestamp)) {
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no timestamp\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "weixin pay", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "weixin pay callback null");
			} else {
				callback.onCallback(resultJO);
			}
		} else {
			String appid = params.optString("appid");
			if (TextUtils.isEmpty(appid)) {
				try {
					resultJO = new JSONObject(
							"{\"returncode\":1,\"message\":\"no appid\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "weixin pay", e);
				}
				if (callback == null) {
					LogUtil.w(TAG, "weixin pay callback null");
				} else {
					callback.onCallback(resultJO);
				}
			} else {
				String partnerid = params.optString("partnerid");
				if (TextUtils.isEmpty(partnerid)) {
					try {
						resultJO = new JSONObject(
								"{\"returncode\":1,\"message\":\"no partnerid\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "weixin pay", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "weixin pay callback null");
					} else {
						callback.onCallback(resultJO);
					}
				} else {
					String prepayid = params.optString("prepayid");
					if (TextUtils.isEmpty(prepayid)) {
						try {
							resultJO = new JSONObject(
									"{\"returncode\":1,\"message\":\"no prepayid\",\"result\":{}}");
						} catch (JSONException e) {
							LogUtil.e(TAG, "weixin pay", e);
						}
						if (callback == null) {
							LogUtil.w(TAG, "weixin pay callback null");
						} else {
							callback.onCallback(resultJO);
						}
					} else {
						String noncestr = params.optString("noncestr");
						if (TextUtils.isEmpty(noncestr)) {
							try {
								resultJO = new JSONObject(
										"{\"returncode\":1,\"message\":\"no noncestr\",\"result\":{}}");
							} catch (JSONException e) {
								LogUtil.e(TAG, "weixin pay", e);
							}
							if (callback == null) {
								LogUtil.w(TAG, "weixin pay callback null");
							} else {
								callback.onCallback(resultJO);
							}
						} else {
							String packagename = params
									.optString("packagename");
							if (TextUtils.isEmpty(packagename)) {
								try {
									resultJO = new JSONObject(
											"{\"returncode\":1,\"message\":\"no packagename\",\"result\":{}}");
								} catch (JSONException e) {
									LogUtil.e(TAG, "weixin pay", e);
								}
								if (callback == null) {
									LogUtil.w(TAG, "weixin pay callback null");
								} else {
									callback.onCallback(resultJO);
								}
							} else {
								String sign = params.optString("sign");
								if (TextUtils.isEmpty(sign)) {
									try {
										resultJO = new JSONObject(
												"{\"returncode\":1,\"message\":\"no sign\",\"result\":{}}");
									} catch (JSONException e) {
										LogUtil.e(TAG, "weixin pay", e);
									}
									if (callback == null) {
										LogUtil.w(TAG, "weixin pay callback null");
									} else {
										callback.onCallback(resultJO);
									}
								}else {
									// On success nothing is sent back now. The callback is stored
									// before the fragment starts the payment, so it is already in
									// place when handleWeixinPayResult answers.
									sWeixinPayCallback = callback;
									mFragment.directlyDoWeixinPay(timestamp, appid, partnerid, prepayid, noncestr, packagename, sign,
											params);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The constant's name() becomes the message text of a failure envelope. ERR_NULL marks
	 * success.
	 */
	private static enum WeixinPayErrorType {
		ERR_NULL,
		ERR_COMM,
		ERR_USER_CANCEL,
		ERR_SENT_FAILED,
		ERR_AUTH_DENIED,
		ERR_UNSUPPORT
	}

	/**
	 * The lock is on the class because the method is static. Code mapping: 0 is success, -2 user
	 * cancel, -3 sent failed, -4 auth denied, -5 unsupported, and -1 or any other value is
	 * ERR_COMM. For example, errCode -2 yields returncode 1 with message "ERR_USER_CANCEL".
	 */
	synchronized public static void handleWeixinPayResult(int errCode,
			String errStr, String openId) {
		// With no stored callback, for example a second result for the same payment or one
		// arriving with no pending request, the result is only logged.
		if (sWeixinPayCallback == null) {
			LogUtil.w(TAG, "weixin pay callback null");
		} else {
			WeixinPayErrorType errorType = WeixinPayErrorType.ERR_NULL;
			switch (errCode) {
			case 0:
				errorType = WeixinPayErrorType.ERR_NULL;
				break;
			case -2:
				errorType = WeixinPayErrorType.ERR_USER_CANCEL;
				break;
			case -4:
				errorType = WeixinPayErrorType.ERR_AUTH_DENIED;
				break;
			case -3:
				errorType = WeixinPayErrorType.ERR_SENT_FAILED;
				break;
			case -5:
				errorType = WeixinPayErrorType.ERR_UNSUPPORT;
				break;
			case -1:
			default:
				errorType = WeixinPayErrorType.ERR_COMM;
			}

			JSONObject resultJO = null;
			String result = null;
			if (errorType == WeixinPayErrorType.ERR_NULL) {
				try {
					resultJO = new JSONObject(JS_RESULT_OK);
				} catch (JSONException e) {
					LogUtil.e(TAG, "weixin pay", e);
				}
				sWeixinPayCallback.onCallback(resultJO);
			} else {
				result = "{\"returncode\":1,\"message\":\""
						+ errorType.name() + "\",\"result\":{}}";
				try {
					resultJO = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(TAG, "weixin pay", e);
				}
				sWeixinPayCallback.onCallback(resultJO);
			}
			// The callback is cleared after replying, so each stored callback receives at most one
			// pay result.
			sWeixinPayCallback = null;
		}
	}


	private static final String KEY_ZHIFUBAOPAYINFO = "zhifubaopayinfo";

	@Override
	public void zhifubaoPay(JSONObject paramJson,
			JsCallJavaCallback jsCallJavaCallback) {
		// The pay info text is passed to the fragment unchanged; only emptiness is checked here.
		String zhifubaoPayinfo = paramJson.optString(KEY_ZHIFUBAOPAYINFO);
		if (TextUtils.isEmpty(zhifubaoPayinfo)) {
			JSONObject resultJO = null;
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no zhifubaopayinfo\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "zhifubao pay", e);
			}
			if (jsCallJavaCallback == null) {
				LogUtil.w(TAG, "zhifubao pay callback null");
			} else {
				jsCallJavaCallback.onCallback(resultJO);
			}
		} else {
			// The callback is held until handleZhifubaoPayResult runs, and there is no immediate
			// reply on this path.
			sZhifubaoPayCallback = jsCallJavaCallback;
			mFragment.directlyDoZhifubaoPay(zhifubaoPayinfo);
		}
	}

	/**
	 * errCode 0 sends the ok envelope. Any other code places the result text into the message
	 * field of a returncode 1 envelope.
	 */
	synchronized public static void handleZhifubaoPayResult(int errCode,
			String result, String openId) {
		if (sZhifubaoPayCallback == null) {
			LogUtil.w(TAG, "zhifubao pay callback null");
		} else {
			JSONObject resultJO = null;
			if (errCode == 0) {
				try {
					resultJO = new JSONObject(JS_RESULT_OK);
				} catch (JSONException e) {
					LogUtil.e(TAG, "zhifubao pay", e);
				}
				sZhifubaoPayCallback.onCallback(resultJO);
			} else {
				result = "{\"returncode\":1,\"message\":\"" + result
						+ "\",\"result\":{}}";
				try {
					resultJO = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(TAG, "zhifubao pay", e);
				}
				sZhifubaoPayCallback.onCallback(resultJO);
			}
			// The callback is cleared after replying, so later results with no new request are
			// only logged.
			sZhifubaoPayCallback = null;
		}
	}

	@Override
	public void setSingleShareInfo(JSONObject params, JsCallJavaCallback callback) {
		// The params go to the fragment unchecked. The reply is a bare {"result":1} rather than
		// the returncode envelope used elsewhere.
		mFragment.setSingleShareInfo(params);

		if (callback == null) {
			LogUtil.w(TAG, "share callback null");
		} else {
			try {
				JSONObject object = new JSONObject("{\"result\":" + 1 + "}");
				callback.onCallback(object);
			} catch (JSONException e) {
				LogUtil.e(TAG, "share", e);
			}
		}
	}

	/**
	 * Copies orderid, paramsjson and ordertype into a map for the fragment. Any missing key
	 * becomes an empty string through optString.
	 */
	private void pay(JSONObject params, AHWebViewClient.PAY_TYPE type) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("orderid", params.optString("orderid"));
		values.put("paramsjson", params.optString("paramsjson"));
		values.put("ordertype", params.optString("ordertype"));

		mFragment.pay(values, type, false);
	}

	/**
	 * Tells the fragment where share info came from; h5Share passes H5.
	 */
	public static enum ShareFrom {
		H5, NATIVE, NULL
	}

	@Override
	public void h5Share(JSONObject params, JsCallJavaCallback callback) {
		JSONObject resultJO = null;
		String platform = params.optString("platform");
		if (TextUtils.isEmpty(platform)) {
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no platform\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "h5 share", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "h5 share callback null");
			} else {
				callback.onCallback(resultJO);
			}
		} else {
			String url = params.optString("url");
			if (TextUtils.isEmpty(url)) {
				try {
					resultJO = new JSONObject(
							"{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "h5 share", e);
				}
				if (callback == null) {
					LogUtil.w(TAG, "h5 share callback null");
				} else {
					callback.onCallback(resultJO);
				}
			} else {
				String title = params.optString("title");
				if (TextUtils.isEmpty(title)) {
					try {
						resultJO = new JSONObject(
								"{\"returncode\":1,\"message\":\"no title\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "h5 share", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "h5 share callback null");
					} else {
						callback.onCallback(resultJO);
					}
				} else {
					String content = params.optString("content");
					if (TextUtils.isEmpty(content)) {
						try {
							resultJO = new JSONObject(
									"{\"returncode\":1,\"message\":\"no content\",\"result\":{}}");
						} catch (JSONException e) {
							LogUtil.e(TAG, "h5 share", e);
						}
						if (callback == null) {
							LogUtil.w(TAG, "h5 share callback null");
						} else {
							callback.onCallback(resultJO);
						}
					} else {
						String imgUrl = params.optString("imgurl");

						sH5ShareCallback = callback;

						ShareInfoBean shareInfo = new ShareInfoBean(title,
								content, url, imgUrl);

						mFragment.setShareInfo(ShareFrom.H5,platform, shareInfo);
					}
				}
			}
		}
	}

	/**
	 * Replies ok with the platform echoed in result, for example {"platform":"x"}. Unlike the pay
	 * handlers, this one does not clear sH5ShareCallback, so later success or failure calls reach
	 * the same page callback until h5Share stores another.
	 */
	public static void h5ShareSuccessCallback(String platform) {
		JSONObject resultJO = null;
		String result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"platform\":\""
				+ platform + "\"}}";
		try {
			resultJO = new JSONObject(result);
		} catch (JSONException e) {
			LogUtil.e(TAG, "h5 share success callback", e);
		}
		if (sH5ShareCallback == null) {
			LogUtil.w(TAG, "h5 share callback null");
		} else {
			sH5ShareCallback.onCallback(resultJO);
		}
	}

	/**
	 * errMsg becomes the message of a returncode 1 envelope. The stored callback is kept, just as
	 * in the success path.
	 */
	public static void h5ShareFailureCallback(String errMsg) {
		JSONObject resultJO = null;
		String result = "{\"returncode\":1,\"message\":\"" + errMsg
				+ "\",\"result\":{}}";
		try {
			resultJO = new JSONObject(result);
		} catch (JSONException e) {
			LogUtil.e(TAG, "h5 share failure callback", e);
		}
		if (sH5ShareCallback == null) {
			LogUtil.w(TAG, "h5 share callback null");
		} else {
			sH5ShareCallback.onCallback(resultJO);
		}
	}

	@Override
	public void nativePage(JSONObject params, JsCallJavaCallback callback) {
		JSONObject resultJO = null;
		String url = params.optString("url");
		if (TextUtils.isEmpty(url)) {
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "native page", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "native page callback null");
			} else {
				callback.onCallback(resultJO);
			}
		} else {
			// When running as a plugin whose framework is not yet initialised, the request is
			// refused with "plugins not inited" and returns before anything is launched.
			if (PluginConstant.isPlugin()
					&& !PluginsInfo.getInstance().isInited()) {
				LogUtil.w(TAG, "plugins not inited");
				try {
					resultJO = new JSONObject(
							"{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "native page", e);
				}
				if (callback == null) {
					LogUtil.w(TAG, "native page callback null");
				} else {
					callback.onCallback(resultJO);
				}
				return;
			}
			// The current page's load url is recorded in the reporter's static field before the
			// launch, so the opened page can be linked to this page.
			SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
			// Opens the url as an ACTION_VIEW intent. The ok reply means only that the launch was
			// requested, not that the page produced anything.
			IntentHelper.startActivity(
					mFragment.getActivity(),
					new Intent("android.intent.action.VIEW",
							Uri.parse(url)));
			try {
				resultJO = new JSONObject(JS_RESULT_OK);
			} catch (JSONException e) {
				LogUtil.e(TAG, "native page", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "native page callback null");
			} else {
				callback.onCallback(resultJO);
			}
		}
	}

	@Override
	public void setActionBarInfo(JSONObject params, JsCallJavaCallback callback) {
		// Params are handed to the fragment unparsed, and the reply is the bare {"result":1} form.
		mFragment.setActionBarInfo(params);
		if (callback == null) {
			LogUtil.w(TAG, "set actionbar info callback null");
		} else {
			try {
				JSONObject object = new JSONObject("{\"result\":" + 1 + "}");
				callback.onCallback(object);
			} catch (JSONException e) {
				LogUtil.e(TAG, "set actionbar info", e);
			}
		}
	}

	@Override
	public void actionBarInfo(JSONObject params, JsCallJavaCallback callback) {
		JSONObject resultJO;
		// If title is missing it is passed on as an empty string; only the menu lists are
		// validated.
		String title = params.optString("title");

		List<CommBrowserActivity.ActionBarItem> addMenuList = new ArrayList<CommBrowserActivity.ActionBarItem>();
		List<String> stableList = new ArrayList<String>();

		// Each addmenulist element must be an object with a non-empty title and scheme. The first
		// bad element is reported with its index and the loop breaks.
		JSONArray addArray = params.optJSONArray("addmenulist");
		if (addArray != null && addArray.length() > 0) {
			int len = addArray.length();

			String resultJson;
			for (int i = 0; i < len; i++) {
				JSONObject menuJO = null;
				try {
					menuJO = addArray.getJSONObject(i);
				} catch (JSONException e) {
					LogUtil.e(TAG, "actionbar info", e);
				}
				if (menuJO == null) {
					resultJson = "{\"returncode\":1,\"message\":\"add menu invalid, index:"
							+ i + "\",\"result\":{}}";
					resultJO = null;
					try {
						resultJO = new JSONObject(resultJson);
					} catch (JSONException e) {
						LogUtil.e(TAG, "actionbar info", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "actionbar info callback null");
					} else {
						callback.onCallback(resultJO);
					}
					break;
				}

				String menuTitle = menuJO.optString("title");
				if (TextUtils.isEmpty(menuTitle)) {
					resultJson = "{\"returncode\":1,\"message\":\"add menu no title, index:"
							+ i + "\",\"result\":{}}";
					resultJO = null;
					try {
						resultJO = new JSONObject(resultJson);
					} catch (JSONException e) {
						LogUtil.e(TAG, "actionbar info", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "actionbar info callback null");
					} else {
						callback.onCallback(resultJO);
					}
					break;
				}
				String menuScheme = menuJO.optString("scheme");
				if (TextUtils.isEmpty(menuScheme)) {
					resultJson = "{\"returncode\":1,\"message\":\"add menu no scheme, index:"
							+ i + "\",\"result\":{}}";
					resultJO = null;
					try {
						resultJO = new JSONObject(resultJson);
					} catch (JSONException e) {
						LogUtil.e(TAG, "actionbar info", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "actionbar info callback null");
					} else {
						callback.onCallback(resultJO);
					}
					break;
				}

				CommBrowserActivity.ActionBarItem item = new CommBrowserActivity.ActionBarItem();
				item.title = menuTitle;
				item.scheme = menuScheme;
				addMenuList.add(item);
			}
		}
		// The size check detects that break and stops without applying anything. For example,
		// three items where index 1 has no scheme: item 0 is added, "add menu no scheme, index:1"
		// is sent, and 1 != 3 returns. An empty array skips the loop and passes, since 0 == 0.
		if (addArray != null) {
			if (addMenuList.size() != addArray.length()) {
				return;
			}
		}

		// Stable menu entries must be non-empty strings. The first empty one is reported with its
		// index, and the size check below then returns without applying.
		JSONArray stableArray = params.optJSONArray("stablemenulist");
		if (stableArray != null && stableArray.length() > 0) {
			int len = stableArray.length();

			String stable;
			String resultJson;
			for (int i = 0; i < len; i++) {
				stable = stableArray.optString(i);
				if (!TextUtils.isEmpty(stable)) {
					stableList.add(stable);
				} else {
					resultJson = "{\"returncode\":1,\"message\":\"stable menu invalid, index:"
							+ i + "\",\"result\":{}}";
					resultJO = null;
					try {
						resultJO = new JSONObject(resultJson);
					} catch (JSONException e) {
						LogUtil.e(TAG, "actionbar info", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "actionbar info callback null");
					} else {
						callback.onCallback(resultJO);
					}
					break;
				}
			}
		}
		if (stableArray != null) {
			if (stableList.size() != stableArray.length()) {
				return;
			}
		}

		// 只支持1个添加的menu，因此此处校验
		if (addMenuList.size() > 1) {
			resultJO = null;
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"only support add one menu for now\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "actionbar info", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "actionbar info callback null");
			} else {
				callback.onCallback(resultJO);
			}
			return;
		}

		// Reached only when both lists fully validated and at most one menu is added. The last two
		// arguments are passed as null.
		mFragment.setActionBarInfo(title, addMenuList, stableList,null,null);

		resultJO = null;
		try {
			resultJO = new JSONObject(JS_RESULT_OK);
		} catch (JSONException e) {
			LogUtil.e(TAG, "actionbar info", e);
		}
		if (callback == null) {
			LogUtil.w(TAG, "actionbar info callback null");
		} else {
			callback.onCallback(resultJO);
		}
	}

	@Override
	public void nativePageAsyncResult(JSONObject params,
			JsCallJavaCallback callback) {
		JSONObject resultJO = null;
		String url = params.optString("url");
		if (TextUtils.isEmpty(url)) {
			try {
				resultJO = new JSONObject(
						"{\"returncode\":1,\"message\":\"no url\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "native page async result", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "native page async result callback null");
			} else {
				callback.onCallback(resultJO);
			}
		} else {
			// The page's requestcode is used if given; otherwise a random non-negative int below
			// Integer.MAX_VALUE is used as the map key. The activity itself is always launched
			// with NATIVE_PAGE_ASYNC_REQUEST_CODE.
			int requestCode = params.optInt("requestcode", new Random()
					.nextInt(Integer.MAX_VALUE));
			if (PluginConstant.isPlugin()
					&& !PluginsInfo.getInstance().isInited()) {
				LogUtil.w(TAG, "plugins not inited");
				try {
					resultJO = new JSONObject(
							"{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "native page async result", e);
				}
				if (callback == null) {
					LogUtil.w(TAG, "native page async result callback null");
				} else {
					callback.onCallback(resultJO);
				}
				return;
			}
			// The callback is stored before the launch so that it is in the map by the time the
			// activity result is handled.
			sNativePageAsyncCallbacks.put(requestCode, callback);
			SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
			IntentHelper.startActivityForResult(mFragment.getActivity(), new Intent("android.intent.action.VIEW",
							Uri.parse(url)), NATIVE_PAGE_ASYNC_REQUEST_CODE);
		}
	}

	/**
	 * Only NATIVE_PAGE_ASYNC_REQUEST_CODE is handled. Every branch inside the loop returns, so
	 * each call replies to and removes exactly one pending entry: the first the HashMap iterator
	 * yields. With an empty map nothing is sent.
	 */
	synchronized public static void handleAsyncResult(int requestCode,
			int resultCode, Intent data) {
		Iterator<Map.Entry<Integer, JsCallJavaCallback>> it = sNativePageAsyncCallbacks
				.entrySet().iterator();
		Map.Entry<Integer, JsCallJavaCallback> entry;
		int rc;
		JsCallJavaCallback callback;
		String addData;
		if (requestCode != NATIVE_PAGE_ASYNC_REQUEST_CODE) {
			return;
		}
		while (it.hasNext()) {
			entry = it.next();
			// The entry is removed before replying, so it is gone even when its callback is null
			// or building the reply fails.
			it.remove();

			rc = entry.getKey().intValue();
			callback = entry.getValue();
			JSONObject resultJO = null;
			String result;
			// Failure path: the ERR extra becomes the message, or an empty message when data or
			// the extra is absent.
			if (resultCode != Activity.RESULT_OK
					&& requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE) {
				addData = "";
				if (data != null) {
					addData = data.getStringExtra(KEY_OF_NATIVE_ASYNC_ERR);
				}
				if (TextUtils.isEmpty(addData)) {
					addData = "";
				}
				result = "{\"returncode\":1,\"message\":\"" + addData
						+ "\",\"result\":{}}";
				try {
					resultJO = new JSONObject(result);
				} catch (JSONException e) {
					LogUtil.e(TAG, "native page async result", e);
				}
				if (callback == null) {
					LogUtil.w(TAG, "native page async result callback null");
				} else {
					callback.onCallback(resultJO);
				}
				return;
			} else if (resultCode == Activity.RESULT_OK
					&& requestCode == NATIVE_PAGE_ASYNC_REQUEST_CODE) {
				// Success path: the DAT extra defaults to "{}" and must parse as a JSON object.
				// For example, key 7 with DAT {"a":1} yields result
				// {"requestcode":7,"data":{"a":1}}, while DAT [1] yields "result data not json
				// object".
				addData = "{}";
				if (data != null && data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT) != null) {
					addData = data.getStringExtra(KEY_OF_NATIVE_ASYNC_DAT);
				}

				boolean isObjJson = true;
				try {
					new JSONObject(addData);
				} catch (JSONException e) {
					isObjJson = false;
					LogUtil.e(TAG,
							"native page async result result data not json object",
							e);
				}
				if (!isObjJson) {
					try {
						resultJO = new JSONObject(
								"{\"returncode\":1,\"message\":\"result data not json object\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "native page async result", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "native page async result callback null");
					} else {
						callback.onCallback(resultJO);
					}
					return;
				} else {
					result = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"requestcode\":"
							+ rc
							+ ",\"data\":"
							+ (TextUtils.isEmpty(addData) ? "{}" : addData)
							+ "}}";
					try {
						resultJO = new JSONObject(result);
					} catch (JSONException e) {
						LogUtil.e(TAG, "native page async result", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "native page async result callback null");
						return;
					} else {
						callback.onCallback(resultJO);
					}
					return;
				}
			}
		}
	}

	/**
	 * present：打开原生页面并等待其返回结果；invoke：通过 ContentProvider 调用原生逻辑并回传结果。
	 * 
	 * @param params
	 * @param callback
	 */
	public void nativeSchemeAsyncResult(JSONObject params,
			JsCallJavaCallback callback) {
		// With null params there is no reply at all. An empty or unrecognised actiontype also
		// falls through without replying.
		if (params == null) {
			return;
		}
		final String url = params.optString("url");
		LogUtil.i(TAG, "nativeinvoke" + url);
		// The default is 0. This value is echoed in invoke replies, while the present branch picks
		// its own key below.
		final int requestcode = params.optInt("requestcode");
		String actiontype = params.optString("actiontype");
		params.optString("showtype");

		if (!TextUtils.isEmpty(actiontype)) {
			if ("present".equals(actiontype)) {
				// The present action mirrors nativePageAsyncResult: a random key when requestcode
				// is absent, a plugin init check, then a launch whose reply arrives through
				// handleAsyncResult.
				int rc = params.optInt("requestcode", new Random()
						.nextInt(Integer.MAX_VALUE));
				if (PluginConstant.isPlugin()
						&& !PluginsInfo.getInstance().isInited()) {
					LogUtil.w(TAG, "plugins not inited");
					JSONObject resultJO = null;
					try {
						resultJO = new JSONObject(
								"{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "native page async result", e);
					}
					if (callback == null) {
						LogUtil.w(TAG, "native page async result callback null");
					} else {
						callback.onCallback(resultJO);
					}
					return;
				}
				sNativePageAsyncCallbacks.put(rc, callback);
				SchemeRelationDataCollectReporter.currentH5Url = mFragment.getLoadUrl();
				IntentHelper.startActivityForResult(mFragment.getActivity(), new Intent(
								Intent.ACTION_VIEW, Uri.parse(url)), NATIVE_PAGE_ASYNC_REQUEST_CODE);

			} else if ("invoke".equals(actiontype)) {
				String pageUrl = "";
				if (mFragment != null) {
					pageUrl = mFragment.getLoadUrl();
					LogUtil.d(TAG, "------->CURRENTPAGEURL" + " "
							+ mFragment.getCurrentPageUrl()
							+ "\r\n" + mFragment.getLoadUrl());
				}
				// The page view is reported before the url is validated, so rejected invoke urls
				// are reported too.
				DataProtocolUtil.getInstance().sendH5DataProtocolPv(pageUrl,
						 url, pageUrl);

				// Only urls starting with the literal prefix checked here are turned into content
				// provider queries. Others get returncode 1 with "invalid url".
				if (TextUtils.isEmpty(url) || !url.startsWith("autohome")) {
					String errMsg = getErrorJsonResult("invalid url");
					 JSONObject resultJO = null;
						try {
							resultJO = new JSONObject(
									errMsg);
						} catch (JSONException e) {
							LogUtil.e(TAG, "native page async result", e);
						}
						if (callback == null) {
							LogUtil.w(TAG, "native page async result callback null");
						} else {
							callback.onCallback(resultJO);
						}
					return;
				}
				// Without an attached activity there is no content resolver, so the method returns
				// without replying.
				if (mFragment == null || mFragment.getActivity() == null) {
					return;
				}

				try {
					// AsyncQueryHandler runs the query off the calling thread and delivers
					// onQueryComplete on the looper of the thread that created it.
					AsyncQueryHandler asyncQueryHandler = new AsyncQueryHandler(
							mFragment.getActivity().getContentResolver()) {

						@Override
						protected void onQueryComplete(int token,
								Object cookie, Cursor cursor) {
							super.onQueryComplete(token, cookie, cursor);
							String result = null;
							// Reads the _result column of the first row only. With no cursor or no
							// rows, result stays null and is written into the envelope as the JSON
							// literal null.
							if (cursor != null && cursor.moveToFirst()) {
								result = cursor.getString(cursor
										.getColumnIndex("_result"));
							}
							if (cursor != null) {
								cursor.close();
							}

							LogUtil.i(TAG, "onQueryComplete:=====>>>" + result);
							JSONObject resultJo = null;
							// The result text is placed unquoted as data, and requestcode is
							// quoted as a string here, unlike handleAsyncResult. If the combined
							// text fails to parse, resultJo stays null and null is passed to the
							// callback.
							result = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"requestcode\": \""
									+ requestcode
									+ "\",\"data\": " + result + "}}";
							LogUtil.i(TAG, "result:=====>>>" + result);
							try {
								resultJo = new JSONObject(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (callback == null) {
								LogUtil.w(TAG, "native page async result callback null");
							} else {
								callback.onCallback(resultJo);
							}
						}
					};

					// Maps the bridge url onto the fixed InvokeNativeLogic content authority; see
					// changeScheme.
					String contentProviderUri = changeScheme(Uri.parse(url));
					LogUtil.i(TAG, "contentProviderUri:=====>>>"
							+ contentProviderUri);
					// Token 101 with no cookie, projection, selection or sort order. The provider
					// decides what to return from the uri alone.
					asyncQueryHandler.startQuery(101, null,
							Uri.parse(contentProviderUri), null, null, null,
							null);
				} catch (Exception e) {
					// Exceptions while building or starting the query are only logged, and the
					// page gets no reply.
					LogUtil.i(TAG, "return exception:" + e.getMessage());
				}

			}
		}
	}

	/**
	 * Uses String.format with error as the message, for example "invalid url" gives
	 * {"returncode":1,"message":"invalid url","result":{}}.
	 */
	private String getErrorJsonResult(String error) {
		String format = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
		return String.format(format, error);
	}

	private String changeScheme(Uri uri) {
		StringBuilder builder = new StringBuilder();
		builder.append("content");
		builder.append(":");
		builder.append("//");
		builder.append("com.calbedor.provider.jsbridge.InvokeNativeLogic");
		builder.append("/");
		builder.append(uri.getHost());
		int port = uri.getPort();
		// getPort returns -1 when the uri has no port, and in that case no ":" is added.
		if (port != -1) {
			builder.append(":");
			builder.append(port);
		}
		// getPath, getQuery and getFragment return decoded text, so percent escapes in the
		// original are carried over decoded. Empty query and fragment parts are left out.
		builder.append(uri.getPath());
		String query = uri.getQuery();
		if (!TextUtils.isEmpty(query)) {
			builder.append("?").append(query);
		}
		String ref = uri.getFragment();
		if (!TextUtils.isEmpty(ref)) {
			builder.append("#").append(ref);
		}
		return builder.toString();
	}
}
