/*
 * Bridges calls from a web page into native Android actions and answers each one with a JSON
 * object holding returncode (0 success, 1 failure), message and result. getMethodTags pairs every
 * action key the page sends with the name of the method in this class that handles it. Image
 * handling is a two-step flow that shares mChosenImgIds: chooseImg records each path the host
 * screen picks, and uploadImg and uploadimgv2 refuse any imgid not recorded there. The location
 * and device-info handlers first match the current page's host against the static
 * sJSBridgeWhiteList through isHostWhite. The host screen supplies image picking, login results
 * and the current page URL through BaseJsCallJavaProtocolV1ImplCallback, while payment, share,
 * native-page, action-bar and browser actions are abstract and left to subclasses.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.business.location.request.SaleRequestManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.ShowBigImgActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.request.UploadImageServant;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.NetworkInterface;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base: a concrete subclass must implement the abstract actions declared below and is
 * built with the hosting Activity and the host-side callback.
 */
public abstract class X5JsCallJavaProtocolV1 extends X5JSCallJavaProtocol {
	@Override
	public List<JSCallJavaMethodInfo> getMethodTags() {
		// A fresh list is built on every call; the first argument of each entry is the key the
		// page sends, the second the exact name of the handler method here.
		List<JSCallJavaMethodInfo> JSCallJavaMethodInfos = new ArrayList<JSCallJavaMethodInfo>();
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(APPBROWSER, "appBrowser"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(TEL, "tel"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(LOGIN, "login"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(CHOOSEIMG, "chooseImg"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(UPLOADIMG, "uploadImg"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(BIGIMG, "bigImg"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(WEIXINPAY, "weixinPay"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(ZHIFUBAOPAY, "zhifubaoPay"));
		// The SHARE key maps to setSingleShareInfo, not to a method named share, so renaming a
		// handler means updating its entry here too.
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(SHARE, "setSingleShareInfo"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(H5SHARE, "h5Share"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVEPAGE, "nativePage"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(SETACTIONBARINFO, "setActionBarInfo"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(ACTIONBARINFO, "actionBarInfo"));
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVELOCATION, "nativeLocation"));
		// Keys and method names differ only in case for most entries, e.g. GETDEVICEINFO is
		// "getdeviceinfo" while the handler is getDeviceInfo.
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(GETDEVICEINFO, "getDeviceInfo"));//获取设备信息
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVELOCATIONV2, "nativelocationv2"));//获取经纬度
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(UPLOADIMGV2, "uploadimgv2"));//上传图片
		JSCallJavaMethodInfos.add(new JSCallJavaMethodInfo(NATIVEPAGEASYNCRESULT, "nativePageAsyncResult"));
		return JSCallJavaMethodInfos;
	}


	/**
	 * Action keys sent by the page; all are lower case except SETACTIONBARINFO, which keeps its
	 * camel case.
	 */
	public static final String TEL = "tel";
	public static final String LOGIN = "login";
	public static final String CHOOSEIMG = "chooseimg";
	public static final String UPLOADIMG = "uploadimg";
	public static final String BIGIMG = "bigimg";
	public static final String APPBROWSER = "appbrowser";
	public static final String WEIXINPAY = "weixinpay";
	public static final String ZHIFUBAOPAY = "zhifubaopay";
	public static final String SHARE = "share";
	public static final String H5SHARE = "h5share";
	public static final String NATIVEPAGE = "nativepage";
	public static final String SETACTIONBARINFO = "setActionBarInfo";
	public static final String ACTIONBARINFO = "actionbarinfo";
	public static final String NATIVELOCATION = "nativelocation";//位置信息
	public static final String GETDEVICEINFO = "getdeviceinfo";//设备信息
	public static final String NATIVELOCATIONV2 = "nativelocationv2";//获取经纬度
	public static final String UPLOADIMGV2 = "uploadimgv2";//上传图片
	public static final String NATIVEPAGEASYNCRESULT="nativepageasyncresult";
	
	/**
	 * Host entries allowed to use nativeLocation, getDeviceInfo and nativelocationv2. Static, so
	 * every instance shares it, and setJSBridgeWhiteList replaces the whole list; while it is
	 * empty those handlers always answer unauthorized.
	 */
	private static List<String> sJSBridgeWhiteList = new ArrayList<String>();
	/**
	 * Paths returned by the picker in chooseImg; uploadImg and uploadimgv2 accept an imgid only if
	 * it is found here. The synchronized wrapper guards adds and lookups made from different
	 * threads, and this class only ever adds entries.
	 */
	private final Set<String> mChosenImgIds = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Used to show dialogs and toasts, start activities and read system services; the handlers run
	 * on the assumption that it is the live hosting screen.
	 */
	private Activity mActivity;

	/**
	 * Generic success reply with an empty result; each caller parses it into a new JSONObject, so
	 * one reply object is never shared between callbacks.
	 */
	private static final String JS_RESULT_OK = "{\"returncode\":0,\"message\":\"ok\",\"result\":{}}";


	private static final String TAG = "JsCallJavaImpl";

	public static final String JS_CALL_JAVA_PROTOCOL_VERSION = "v1";

	/**
	 * Supplies login notification, image picking and the current page URL; login, chooseImg and
	 * every whitelist check call it without a null check.
	 */
	BaseJsCallJavaProtocolV1ImplCallback mBaseJsCallJavaProtocolV1ImplCallback;

	/**
	 * The path passed on success becomes the imgid the page later sends back to uploadImg or
	 * uploadimgv2.
	 */
	public interface SelectImageCallback {
		void onSelectImageSuccess(String pImgPath);

		void onSelectImageFailure(String pErrorMsg);
	}

	/**
	 * Set per login call through setLoginSuccessCallback; the host reports the outcome of the
	 * login screen through it.
	 */
	public interface LoginResultCallback {
		void onLoginSuccess(String pPcPopClub, int pUserId);

		void onLoginFailure();
	}

	/**
	 * Implemented by the screen hosting the web view; getmCurrentPageUrl supplies the URL whose
	 * host the whitelist checks inspect.
	 */
	public interface BaseJsCallJavaProtocolV1ImplCallback {
		void selectImage(SelectImageCallback pSelectImageCallback);

		void selectImageDirectFromCamera(SelectImageCallback pSelectImageCallback);

		void selectImageDirectFromAlbum(SelectImageCallback pSelectImageCallback);

		void setLoginSuccessCallback(LoginResultCallback pLoginResultCallback);

		String getmCurrentPageUrl();

	}

	public abstract void appBrowser(JSONObject pMsgData, JsCallJavaCallback pCallBack);

	/**
	 * Only stores the two collaborators; nothing is validated here.
	 */
	public X5JsCallJavaProtocolV1(Activity pActivity, BaseJsCallJavaProtocolV1ImplCallback pBaseJsCallJavaProtocolV1ImplCallback) {
		mActivity = pActivity;
		mBaseJsCallJavaProtocolV1ImplCallback = pBaseJsCallJavaProtocolV1ImplCallback;
		Log.i(TAG, "JsCallJavaImpl start");
	}

	/**
	 * 打电话
	 *
	 * @param pMsgData
	 */
	public void tel(JSONObject pMsgData, final JsCallJavaCallback pCallBack) {
		// optString yields an empty string when the key is missing, so the empty check covers both
		// an absent and a blank number.
		final String tel = pMsgData.optString("tel");
		if (TextUtils.isEmpty(tel)) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no tel\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "tel", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "tel callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		} else {
			// The dialog shows the number with call and cancel labels; only the LEFT choice starts
			// ACTION_CALL, which places the call directly instead of opening the dialer.
			DialogUtils.showDialog(mActivity, tel, "呼叫", "取消", new DialogUtils.PromptListener() {

				@Override
				public void onClick(DialogUtils.CLICK_LISTENER whick) {

					switch (whick) {
						case LEFT:
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + tel));
							mActivity.startActivity(intent);
							break;
						default:

							break;
					}

				}
			});

			// The success reply is sent as soon as the dialog is shown, before the user chooses,
			// so returncode 0 means only that the prompt appeared.
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject(JS_RESULT_OK);
			} catch (JSONException e) {
				LogUtil.e(TAG, "tel", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "tel callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		}

	}

	/**
	 * 登录，结果通过回调返回
	 *
	 * @param pMsgData
	 * @param pCallBack
	 */
	public void login(JSONObject pMsgData, final JsCallJavaCallback pCallBack) {
		// The result callback is registered first so that a result reported after the login screen
		// closes finds it; on success userid is sent as a quoted string, e.g. 42 becomes "42".
		mBaseJsCallJavaProtocolV1ImplCallback.setLoginSuccessCallback(new LoginResultCallback() {
			@Override
			public void onLoginSuccess(String pPcPopClub, int pUserId) {

				String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"pcpopclub\": \"" + pPcPopClub + "\",\"userid\": \"" + pUserId + "\"}}";
				JSONObject resultJson = null;
				try {
					// If parsing fails, resultJson stays null and null is what the page callback
					// receives; the same holds for every parse in this class.
					resultJson = new JSONObject(resultJsonStr);
				} catch (JSONException e) {
					LogUtil.e(TAG, "login", e);
				}
				if (pCallBack == null) {
					LogUtil.w(TAG, "login callback null");
				} else {
					pCallBack.onCallback(resultJson);
				}
			}

			@Override
			public void onLoginFailure() {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject("{\"returncode\":1,\"message\":\"user cancel or login fail\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "login", e);
				}
				if (pCallBack == null) {
					LogUtil.w(TAG, "login callback null");
				} else {
					pCallBack.onCallback(resultJson);
				}
			}
		});
		// Login is refused only when running as a plugin whose plugin info has not finished
		// initializing; a non-plugin build always proceeds.
		boolean inited = true;
		if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
			inited = false;
		}
		if (!inited) {
			LogUtil.w(TAG, "plugins not inited");
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"plugins not inited\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "login", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "login callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		} else {
			// Launches the login deep link with request code 1239; nothing is answered here, the
			// reply comes later through the LoginResultCallback registered above.
			Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
			IntentHelper.startActivityForResult(mActivity, loginIntent, 1239);
		}

	}


	/**
	 * Probes the default camera by opening it and writing its own parameters back; any exception
	 * means it cannot be used. The camera is released whenever it was opened, and a failing
	 * release still returns the result found before it.
	 */
	private boolean cameraIsCanUse() {
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			Camera.Parameters mParameters = mCamera.getParameters();
			mCamera.setParameters(mParameters);
		} catch (Exception e) {
			isCanUse = false;
		}

		if (mCamera != null) {
			try {
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
				return isCanUse;
			}
		}
		return isCanUse;
	}


	/**
	 * 选择图片
	 * @param msgData
	 */
	public void chooseImg(final JSONObject msgData, final JsCallJavaCallback pCallBack) {
		// sourcetype chooses the picker: "select" lets the host decide, "camera" and "album" go
		// straight to that source, anything else is answered with an error.
		final String sourceType = msgData.optString("sourcetype");
		if (TextUtils.isEmpty(sourceType)) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no source type\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "choose img", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "choose img callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		} else {
			switch (sourceType) {
				case "select":
					mBaseJsCallJavaProtocolV1ImplCallback.selectImage(new SelectImageCallback() {
						@Override
						public void onSelectImageSuccess(String pImgPath) {
							// The imgid returned to the page is the file path itself, and it is
							// recorded in mChosenImgIds before the reply so a following upload of
							// that id passes the check.
							String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"imgid\":\"" + pImgPath + "\"}}";
							mChosenImgIds.add(pImgPath);
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}

						@Override
						public void onSelectImageFailure(String pErrorMsg) {
							// The picker's error text is placed into the JSON as is, so the page
							// sees the host's message.
							String resultJsonStr = "{\"returncode\":1,\"message\":\"" + pErrorMsg + "\",\"result\":{}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}
					});
					break;
				case "camera":
					// 这里进行6.0及以上权限判断,如何失败，回调给前端
					if(Build.VERSION.SDK_INT >= 23 ){
						// On API 23 and above the camera is probed first; a failed probe answers
						// permission denied and the break below skips the camera picker entirely.
						boolean  flag = cameraIsCanUse();
						if(!flag){
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject("{\"returncode\":1,\"message\":\"permission denied\",\"result\":{}}");
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
							break;
						}
					}
					mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromCamera(new SelectImageCallback() {
						@Override
						public void onSelectImageSuccess(String pImgPath) {
							String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + pImgPath + "\"}}";
							// Same recording as the select branch; all three picker branches keep
							// mChosenImgIds in step with what the page was told.
							mChosenImgIds.add(pImgPath);
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}

						@Override
						public void onSelectImageFailure(String pErrorMsg) {
							String resultJsonStr = "{\"returncode\":1,\"message\":\"" + pErrorMsg + "\",\"result\":{}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}
					});
					break;
				case "album":
					mBaseJsCallJavaProtocolV1ImplCallback.selectImageDirectFromAlbum(new SelectImageCallback() {
						@Override
						public void onSelectImageSuccess(String pImgPath) {
							String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgid\":\"" + pImgPath + "\"}}";
							mChosenImgIds.add(pImgPath);
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}

						@Override
						public void onSelectImageFailure(String pErrorMsg) {
							String resultJsonStr = "{\"returncode\":1,\"message\":\"" + pErrorMsg + "\",\"result\":{}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "choose img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "choose img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}
					});
					break;
				// An unknown, non-empty sourcetype is rejected without calling the host.
				default:
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no such source type\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "choose img", e);
					}
					if (pCallBack == null) {
						LogUtil.w(TAG, "choose img callback null");
					} else {
						pCallBack.onCallback(resultJson);
					}
					break;
			}
		}
	}

	/**
	 * 上传图片，服务器返回图片url
	 *
	 * @param pMsgData
	 * @param pCallBack
	 */
	public void uploadImg(JSONObject pMsgData, final JsCallJavaCallback pCallBack) {

		// imgindex is required but only echoed back in the reply, so the page can match an
		// asynchronous answer to the image it asked for.
		final String imageIndex = pMsgData.optString("imgindex");
		if (TextUtils.isEmpty(imageIndex)) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no img index\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "upload img", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "upload img callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		} else {
			final String imageFilePath = pMsgData.optString("imgid");
			if (TextUtils.isEmpty(imageFilePath)) {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no img id\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "upload img", e);
				}
				if (pCallBack == null) {
					LogUtil.w(TAG, "upload img callback null");
				} else {
					pCallBack.onCallback(resultJson);
				}
			} else {
				File imageFile = new File(imageFilePath);
				// Both conditions must hold: the path was handed out by chooseImg in this instance
				// and the file still exists, e.g. a picked photo deleted since then is refused.
				if (!mChosenImgIds.contains(imageFilePath) || !imageFile.exists()) {

					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject("{\"returncode\":1,\"message\":\"img not exists\",\"result\":{}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "upload img", e);
					}
					if (pCallBack == null) {
						LogUtil.w(TAG, "upload img callback null");
					} else {
						pCallBack.onCallback(resultJson);
					}
				} else {
					pMsgData.optString("source");
					// The upload is asynchronous; the page gets exactly one reply, from
					// onReceiveData or onFailure.
					UploadImageServant impleUploadImageServant = new UploadImageServant();
					impleUploadImageServant.uploadImage(imageFile, new ResponseListener<String>() {
						@Override
						public void onReceiveData(String pUrl, EDataFrom pDataFrom, Object pTag) {
							// imgindex is inserted without quotes, so an index of "3" comes back
							// to the page as the number 3.
							String resultJsonStr = "{\"returncode\":0,\"message\":\"ok\",\"result\":{\"imgurl\": \"" + pUrl + "\",\"imgindex\": " + imageIndex + "}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "upload img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "upload img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							// JSONObject.quote escapes the server's error text, so quotes or
							// backslashes in it keep the reply valid JSON.
							String resultJsonStr = "{\"returncode\":1,\"message\":" + JSONObject.quote(error.errorMsg) + ",\"result\":{}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "upload img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "upload img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
						}
					});

				}
			}

		}

	}

	/**
	 * 查看大图
	 *
	 * @param pMsgData
	 * @param pCallBack
	 */
	public void bigImg(JSONObject pMsgData, final JsCallJavaCallback pCallBack) {
		// currentindex is one-based: optInt gives 0 when it is missing, which the check below
		// rejects, so with 3 images only 1 to 3 are accepted and 4 fails at the length check.
		final int currentIndex = pMsgData.optInt("currentindex");
		if (currentIndex <= 0) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "big img", e);
			}
			if (pCallBack == null) {
				LogUtil.w(TAG, "big img callback null");
			} else {
				pCallBack.onCallback(resultJson);
			}
		} else {
			// optJSONArray returns null both when "image" is absent and when it is not an array,
			// and both cases get the same "no image" reply.
			final JSONArray jsonImages = pMsgData.optJSONArray("image");
			if (jsonImages == null) {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject("{\"returncode\":1,\"message\":\"no image\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "big img", e);
				}
				if (pCallBack == null) {
					LogUtil.w(TAG, "big img callback null");
				} else {
					pCallBack.onCallback(resultJson);
				}
			} else if (currentIndex > jsonImages.length()) {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject("{\"returncode\":1,\"message\":\"index invalid\",\"result\":{}}");
				} catch (JSONException e) {
					LogUtil.e(TAG, "big img", e);
				}
				if (pCallBack == null) {
					LogUtil.w(TAG, "big img callback null");
				} else {
					pCallBack.onCallback(resultJson);
				}
			} else {
				final List<BigImgEntity> imgList = new ArrayList<BigImgEntity>();
				int imagesLen = jsonImages.length();
				// Each element must be an object with a non-empty url; the first bad element gets
				// an error naming its index and the loop stops.
				for (int i = 0; i < imagesLen; i++) {
					JSONObject jsonImg = null;
					try {
						jsonImg = jsonImages.getJSONObject(i);
					} catch (JSONException e) {
						LogUtil.e(TAG, "big img", e);
					}
					if (jsonImg == null) {
						String resultJsonStr = "{\"returncode\":1,\"message\":\"img invalid, index:" + i + "\",\"result\":{}}";
						JSONObject resultJson = null;
						try {
							resultJson = new JSONObject(resultJsonStr);
						} catch (JSONException e) {
							LogUtil.e(TAG, "big img", e);
						}
						if (pCallBack == null) {
							LogUtil.w(TAG, "big img callback null");
						} else {
							pCallBack.onCallback(resultJson);
						}
						break;
					} else {
						String imgTitle = jsonImg.optString("title");
						String imgUrl = jsonImg.optString("url");
						if (TextUtils.isEmpty(imgUrl)) {
							String resultJsonStr = "{\"returncode\":1,\"message\":\"url invalid, index:" + i + "\",\"result\":{}}";
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(resultJsonStr);
							} catch (JSONException e) {
								LogUtil.e(TAG, "big img", e);
							}
							if (pCallBack == null) {
								LogUtil.w(TAG, "big img callback null");
							} else {
								pCallBack.onCallback(resultJson);
							}
							break;
						} else {
							BigImgEntity imgEntity = new BigImgEntity();
							imgEntity.setTitle(imgTitle);
							imgEntity.setSmallImageUrl(imgUrl);
							imgList.add(imgEntity);
						}
					}
				}
				// The list reaches the array length only when the loop never broke, so an error
				// reply and the success reply are never both sent.
				if (imgList.size() == imagesLen) {

					// Posting to the decor view queues the viewer launch on the main thread; the
					// one-based index is passed on unchanged.
					mActivity.getWindow().getDecorView().post(new Runnable() {
						@Override
						public void run() {
							ShowBigImgActivity.invoke(mActivity, imgList, currentIndex);
						}
					});
					// Success is answered right after posting, before the viewer has opened.
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject(JS_RESULT_OK);
					} catch (JSONException e) {
						LogUtil.e(TAG, "big img", e);
					}
					if (pCallBack == null) {
						LogUtil.w(TAG, "big img callback null");
					} else {
						pCallBack.onCallback(resultJson);
					}

				}

			}

		}

	}



	/**
	 * Returns the shared list itself, so changes made through it affect every later whitelist
	 * check.
	 */
	public static List<String> getJSBridgeWhiteList() {
		return sJSBridgeWhiteList;
	}

	/**
	 * Stores the given list itself rather than a copy; later changes by the caller show up in the
	 * checks.
	 */
	public static void setJSBridgeWhiteList(List<String> pJSBridgeWhiteList) {
		sJSBridgeWhiteList = pJSBridgeWhiteList;
	}

	/**
	 * 定位并返回经纬度及匹配到的省市信息，仅白名单域名可调用
	 * 未匹配到城市时省市字段为空；定位失败时经纬度为-1
	 * @param jsonObject
	 * @param callBack
	 */
	public void nativeLocation(JSONObject jsonObject, final JsCallJavaCallback callBack) {
		// The host stays empty if the URL cannot be parsed and can be null for URLs without a
		// host; isHostWhite rejects both, so such pages are unauthorized.
		String host = "";
		try {
			URI uri = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl());
			host = uri.getHost();
		} catch (URISyntaxException e) {
		}
		boolean flag = false;
		// The loop does not stop at the first hit; any matching entry authorizes the call.
		for (String hostWhite : sJSBridgeWhiteList) {
			if (isHostWhite(host, hostWhite)) {
				flag = true;
			}
		}
		if (!flag) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "native location", e);
			}
			if (callBack == null) {
				LogUtil.w(TAG, "native location callback null");
			} else {
				callBack.onCallback(resultJson);
			}
		} else {
			// The location instance is keyed by this object's hash code; it is stopped and
			// released on every reply path below.
			IAHMapLocation mapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), true, mActivity);
			mapLocation.initLocation(new ILocationOKListener() {
				@Override
				public void onComplete(AHLocation pAHLocation) {
					final AHLocation finalValue = pAHLocation;
					// The province list is read only from cache; its failure path calls
					// onReceiveData with null data, so the page still gets coordinates with empty
					// province and city fields.
					SaleRequestManager.getInstance().getProvinceList(null, AHBaseServant.ReadCachePolicy.ReadCacheOnly, true, new ResponseListener<List<ProvinceEntity>>() {
						@Override
						public void onReceiveData(List<ProvinceEntity> pData, EDataFrom pDataFrom, Object pTag) {
							boolean isGetInfo = false;
							LogUtil.v(SdkUtil.TAG_818, "AreaServant success");
							if (pData != null && pData.size() > 0) {
								for (ProvinceEntity provinceEntity : pData) {
									List<CityEntity> cityList = provinceEntity.getCityList();

									for (CityEntity cityEntity : cityList) {
										// Matches by prefix of the located city name, e.g. a
										// located name "Springfield City" matches a list entry
										// "Springfield"; the first match in list order wins.
										if (finalValue.getCity().startsWith(cityEntity.getName())) {
											String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"" + finalValue.getLongitude() + "\",\"latitude\": \"" + finalValue.getLatitude() + "\",\"provinceid\": \"" + provinceEntity.getId() + "\",\"provincename\": \"" + provinceEntity.getName() + "\",\"cityid\": \"" + cityEntity.getId() + "\",\"cityname\": \"" + cityEntity.getName() + "\"}}";
											JSONObject resultJson = null;
											try {
												resultJson = new JSONObject(resultJsonStr);
											} catch (JSONException e) {
												LogUtil.e(TAG, "native location", e);
											}
											if (callBack == null) {
												LogUtil.w(TAG, "native location null");
												// With no page callback, location is stopped and
												// released before returning, so nothing is left
												// requesting updates.
												mapLocation.locationStop();
												mapLocation.locationRelease();
												return;
											} else {
												callBack.onCallback(resultJson);
											}
											isGetInfo = true;
											break;
										}
									}
									if (isGetInfo) {
										break;
									}
								}
							}
							// No city matched, or no list: still returncode 0, with the
							// coordinates and empty id and name fields.
							if (!isGetInfo) {
								String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"" + finalValue.getLongitude() + "\",\"latitude\": \"" + finalValue.getLatitude() + "\",\"provinceid\": \"" + "" + "\",\"provincename\": \"" + "" + "\",\"cityid\": \"" + "" + "\",\"cityname\": \"" + "" + "\"}}";
								JSONObject resultJson = null;
								try {
									resultJson = new JSONObject(resultJsonStr);
								} catch (JSONException e) {
									LogUtil.e(TAG, "native location", e);
								}
								if (callBack == null) {
									LogUtil.w(TAG, "native location null");
									mapLocation.locationStop();
									mapLocation.locationRelease();
									return;
								} else {
									callBack.onCallback(resultJson);
								}
							}
							mapLocation.locationStop();
							mapLocation.locationRelease();
						}

						@Override
						public void onFailure(AHError error, Object tag) {
							super.onFailure(error, tag);
							onReceiveData(null, null, tag);
						}
					});
				}

				@Override
				public void onError(AHLocation pAHLocation) {
					JSONObject resultJson = null;
					try {
						resultJson = new JSONObject("{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"-1\",\"latitude\": \"-1\",\"provinceid\": \"\",\"provincename\": \"\",\"cityid\": \"\",\"cityname\": \"\"}}");
					} catch (JSONException e) {
						LogUtil.e(TAG, "native location", e);
					}
					if (callBack == null) {
						LogUtil.w(TAG, "native location null");
						mapLocation.locationStop();
						mapLocation.locationRelease();
					} else {
						callBack.onCallback(resultJson);
						mapLocation.locationStop();
						mapLocation.locationRelease();
					}

				}
			});
			// Starts the request after the listener is set; every reply above arrives
			// asynchronously through that listener.
			mapLocation.locationRequest();
		}
	}
	/**
	 * 返回设备信息，仅白名单域名可调用
	 *  错误返回:{"returncode":1,"message":"unauthorized","result":{}}
	 * @param obj
	 * @param callback
	 */
	public void getDeviceInfo(JSONObject obj, final JsCallJavaCallback callback) {
		Log.i(TAG, "resultJsonStr======>>>" + "getDeviceInfo");
		// Unlike nativeLocation, a missing callback ends the call before the whitelist check, so
		// nothing is computed.
		if(null==callback){
			LogUtil.w(TAG, "native location callback null");
			return;
		}
		String host = "";

		try {
			URI uri = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl());
			host = uri.getHost();
		} catch (URISyntaxException e) {
		}
		boolean flag = false;
		for (String hostWhite : sJSBridgeWhiteList) {//校验域名是否支持
			if (isHostWhite(host, hostWhite)) {
				flag = true;
			}
		}
		if (!flag) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "native location", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "native location callback null");
			} else {
				callback.onCallback(resultJson);
			}
		}else{
			Context context=mActivity;
			HashMap<String, Object> map = new HashMap<String, Object>();
			if(null!=context){
				//获得包管理器
				PackageManager manager = context.getPackageManager();
				// 获得包信息
				try {
					// If the package lookup throws, appver is simply left out of the reply instead
					// of failing the call.
					map.put("appver",manager.getPackageInfo(context.getPackageName(), 0).versionName);
				} catch (Exception e) {
					e.printStackTrace();
				}

				WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metric = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels;     // 屏幕宽度（像素）
				int height = metric.heightPixels;   // 屏幕高度（像素）

				// Resolution is written as height then width, e.g. a 1080 by 2340 portrait screen
				// gives "2340x1080".
				map.put("resolution", height + "x" + width);
				String mac = getMacAddr();
				map.put("mac", mac);
				// The same device id value is sent under both deviceId and imei.
				String imei= AHDeviceUtils.getDeviceId(context);
				map.put("deviceId", imei);
				map.put("imei", imei);
			}else{
				map.put("resolution", "");
				map.put("appver", "");
				map.put("mac", "");
				map.put("deviceId", "");
				map.put("imei", "");
			}
			String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
			map.put("androidid", android_id);
			map.put("sysver", Build.VERSION.RELEASE);//手机操作系统版本号
			map.put("devicefirm", Build.MANUFACTURER);//手机品牌
			map.put("devicename", Build.MODEL);//手机型号
			// platform and appkey are sent as the number 2 and idfv as an empty string on every
			// call.
			map.put("platform", 2);
			map.put("appkey",2);
			map.put("idfv", "");

			// The map is serialized into result, so its keys are exactly the ones put above.
			JSONObject mapJson = new JSONObject(map);
			String resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\":"+mapJson.toString()+"}";
			Log.i(TAG, "resultJsonStr======>>>" + resultJsonStr);
			try {
				JSONObject jsonObject = new JSONObject(resultJsonStr);
				callback.onCallback(jsonObject);
			} catch (JSONException e) {
				LogUtil.e(TAG, "native location", e);
			}
		} // end else
	}

	/**
	 * 获取经纬度，仅白名单域名可调用
	 *  错误返回:{"returncode":1,"message":"getLocationInfoError","result":{}}
	 * @param obj
	 * @param callback
	 */
	public void nativelocationv2(JSONObject obj, final JsCallJavaCallback callback) {
		// A missing callback ends the call before any work, as in getDeviceInfo.
		if(null==callback){
			LogUtil.w(TAG, "native location callback null");
			return;
		}
		String host = "";

		try {
			URI uri = new URI(mBaseJsCallJavaProtocolV1ImplCallback.getmCurrentPageUrl());
			host = uri.getHost();
		} catch (URISyntaxException e) {
		}
		boolean flag = false;
		for (String hostWhite : sJSBridgeWhiteList) {//校验域名是否支持
			if (isHostWhite(host, hostWhite)) {
				flag = true;
			}
		}
		if (!flag) {
			JSONObject resultJson = null;
			try {
				resultJson = new JSONObject("{\"returncode\":1,\"message\":\"unauthorized\",\"result\":{}}");
			} catch (JSONException e) {
				LogUtil.e(TAG, "native location", e);
			}
			if (callback == null) {
				LogUtil.w(TAG, "native location callback null");
			} else {
				callback.onCallback(resultJson);
			}
		}else{
			Log.i(TAG, "resultJsonStr======>>>" + "nativelocationv2");
			Context context=mActivity;
			// -1 marks "no fix yet"; the reply is a success only if both values were replaced.
			double latitude = -1.0;
			double longitude = -1.0;
			if(null!=context){
				try {
					LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					List<String> providers = locationManager.getProviders(true);
					// getProviders(true) lists only enabled providers; the cached GPS fix is tried
					// first.
					if (providers.contains(LocationManager.GPS_PROVIDER)) {
						String locationProvider = LocationManager.GPS_PROVIDER;
						location = locationManager.getLastKnownLocation(locationProvider);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
					// 没有GPS位置时，注册网络定位后读取最近一次网络位置
					if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
						// Registers network updates every 1000 ms with no minimum distance; the
						// listener removes itself on its first update. The value read next is the
						// cached last network fix, not one produced by this request.
						locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0.0F, new LocationListener() {
							@Override
							public void onLocationChanged(Location location) {
								locationManager.removeUpdates(this);
							}

							@Override
							public void onStatusChanged(String provider, int status, Bundle extras) {
							}

							@Override
							public void onProviderEnabled(String provider) {
							}

							@Override
							public void onProviderDisabled(String provider) {
							}
						});
						Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (networkLocation != null) {
							latitude = networkLocation.getLatitude();
							longitude = networkLocation.getLongitude();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String resultJsonStr;
			// Both coordinates must differ from -1; a reply without a fix uses the error shape
			// from the method's comment.
			if (latitude != -1.0 && longitude != -1.0) {
				resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"longitude\": \"" + longitude + "\",\"latitude\": \"" + latitude + "\"}}";
			} else {
				resultJsonStr = "{\"returncode\":1,\"message\":\"getLocationInfoError\",\"result\":{}}";
			}
			Log.i(TAG, "resultJsonStr======>>>" + resultJsonStr);
			try {
				JSONObject jsonObject = new JSONObject(resultJsonStr);
				callback.onCallback(jsonObject);
			} catch (JSONException e) {
				LogUtil.e(TAG, "native location", e);
			}
		} // end else
	}


	/**
	 * 获取wlan0的MAC地址
	 */
	public static String getMacAddr(){
		// Returned unchanged when no interface is named wlan0 or when listing interfaces throws;
		// an empty string is returned when wlan0 has no hardware address.
		String strMacAddr = "02:00:00:00:00:00";//默认地址
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						strMacAddr = "";
						break;
					}
					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte becomes two upper-case hex digits plus a colon, e.g. bytes
						// 0x0A and 0x1B give "0A:1B:", and the trailing colon is removed below.
						res1.append(String.format("%02X:",b));
					}
					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}
					strMacAddr = res1.toString();
					break;
				}

			}
		} catch (Exception e) {
		}
		return strMacAddr;
	}

	/**
	 * Share, native-page, action-bar and payment actions are implemented by subclasses; their
	 * reply shapes are not defined here.
	 */
	public abstract void h5Share(JSONObject obj, JsCallJavaCallback callback);

	/**
	 * nativepage统一处理函数，由子类实现
	 */
	public abstract void nativePage(JSONObject obj, JsCallJavaCallback callback);
	public abstract void nativePageAsyncResult(JSONObject obj, JsCallJavaCallback callback);
	public abstract void setActionBarInfo(JSONObject obj, JsCallJavaCallback callback);
	public abstract void weixinPay(JSONObject obj, JsCallJavaCallback callback);
	public abstract void zhifubaoPay(JSONObject obj, JsCallJavaCallback callback);
	public abstract void setSingleShareInfo(JSONObject obj, JsCallJavaCallback callback);
	public abstract void actionBarInfo(JSONObject obj, JsCallJavaCallback callback);
	/**
	 * 图片V2：按指定宽高、质量压缩后返回base64
	 * @param obj
	 * @param callback
	 */
	public void uploadimgv2(JSONObject obj, JsCallJavaCallback callback){
		// callback is not checked before use on the success and error paths. Quality defaults to
		// 100 and width and height to -1 (not given); a width or height of 0 is treated as -1, and
		// any negative quality becomes -1, which later compresses at 100 but is reported back as
		// "-1".
		LogUtil.i(TAG, "uploadimgv2,start");
		Context context=mActivity;
		if(null!=context){
			int mJSQ = obj.optInt("imgquality",100);//质量
			int mJSW = obj.optInt("imgwidth",-1);//宽带
			int mJSH = obj.optInt("imgheight",-1);//高

			if(0==mJSW){
				mJSW=-1;
			}
			if(0==mJSH){
				mJSH=-1;
			}

			if(mJSQ<0){
				mJSQ = -1;
			}

			String imgPath=obj.optString("imgid");

			try {
				// Only paths handed out by chooseImg are processed, the same rule uploadImg
				// applies.
				if (!mChosenImgIds.contains(imgPath)) {
					LogUtil.i(TAG, "image file not chosen return");
					callback.onCallback(new JSONObject(getErrorJsonResult("image not exists")));
					return;
				}
				String imgPathLowerCase = imgPath.toLowerCase(Locale.CHINA);
				// The extension check is a case-insensitive suffix match on the path; a failure
				// shows a toast to the user and also answers "image type error".
				if (!(imgPathLowerCase.endsWith("jpg") || imgPathLowerCase.endsWith("jpeg") || imgPathLowerCase.endsWith("png") || imgPathLowerCase.endsWith("gif"))) {
					AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "您选择的不是有效的图片", Toast.LENGTH_SHORT).show();
					LogUtil.i(TAG, "image file error return");
					JSONObject jsonObject = new JSONObject(getErrorJsonResult("image type error"));
					callback.onCallback(jsonObject);
					return;
				}

				/************************** 对图片做处理 ****************************************/
				File mChooseDir = new File(imgPath);
				mChooseDir.length();
				Bitmap originBitmpa = AHBitmapFactory.decodeFile(imgPath);

				// Only the 90, 180 and 270 degree EXIF orientations set a rotation; any other
				// value, including flipped ones, leaves the image as decoded.
				ExifInterface mChooseDirExif = new ExifInterface(mChooseDir.getAbsolutePath());
				int rotate = 0;
				if (mChooseDirExif != null) {
					// 读取图片中相机方向信息
					int ori = mChooseDirExif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
					switch (ori) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
					}
				}
				if (rotate != 0) {
					Matrix m = new Matrix();
					m.postRotate(rotate);
					// The rotated bitmap replaces the decoded one, so all later size checks
					// compare against the rotated dimensions.
					originBitmpa = AHBitmap.createBitmap(originBitmpa, 0, 0, originBitmpa.getWidth(), originBitmpa.getHeight(), m, true);
				}
				Matrix sMatrix = new Matrix();
				float sWW=1f;
				float sHH=1f;
				// With both sizes given, scaling happens only when both are smaller than the
				// image, and the larger ratio is used for both axes so the result still covers
				// both targets: 4000x3000 asked for 1000x500 gives ratios 0.25 and about 0.167,
				// both become 0.25, giving 1000x750.
				if(mJSW>0&&mJSH>0){//双向指定
					if((mJSW<originBitmpa.getWidth())&&(mJSH<originBitmpa.getHeight())){//并且w与h的传值小于图片的w与h
						sWW = (float)mJSW/originBitmpa.getWidth();
						sHH = (float)mJSH/originBitmpa.getHeight();
						if(sWW != sHH){//长宽等比缩放，取较大的比例
							if(sWW>sHH){
								sHH=sWW;
							}else{
								sWW=sHH;
							}
							sMatrix.setScale(sWW, sHH);
						}else{
							sMatrix.setScale(sWW, sHH);
						}
						originBitmpa = AHBitmap.createBitmap(originBitmpa, 0, 0, originBitmpa.getWidth(), originBitmpa.getHeight(), sMatrix, true);
						// After scaling, the reported sizes are the actual bitmap sizes rather
						// than the requested ones.
						mJSW = originBitmpa.getWidth();
						mJSH = originBitmpa.getHeight();
					}else{//按原图
						mJSW = originBitmpa.getWidth();
						mJSH = originBitmpa.getHeight();
					}
				}else if((mJSW==-1)&&(mJSH>0)){//按照高度缩放
					//高度大于图片高度
					if(mJSH>originBitmpa.getHeight()){
						mJSW = originBitmpa.getWidth();
						mJSH = originBitmpa.getHeight();
					}else{
						sHH = (float)mJSH/originBitmpa.getHeight();
						mJSW = (int) (originBitmpa.getWidth()*sHH);
						sMatrix.setScale(sHH, sHH);
						originBitmpa = AHBitmap.createBitmap(originBitmpa, 0, 0, originBitmpa.getWidth(), originBitmpa.getHeight(), sMatrix, true);
					}
				}else if((mJSW>0)&&(mJSH==-1)){//按照宽带缩放
					if(mJSW>originBitmpa.getWidth()){
						mJSW = originBitmpa.getWidth();
						mJSH = originBitmpa.getHeight();
					}else{
						sWW = (float)mJSW/originBitmpa.getWidth();
						mJSH = (int) (originBitmpa.getHeight()*sWW);
						sMatrix.setScale(sWW, sWW);
						originBitmpa = AHBitmap.createBitmap(originBitmpa, 0, 0, originBitmpa.getWidth(), originBitmpa.getHeight(), sMatrix, true);
					}
				}else{//原图
					mJSW = originBitmpa.getWidth();
					mJSH = originBitmpa.getHeight();
				}

				LogUtil.i(TAG, "uploadimgv2,mJSH:"+mJSH);
				LogUtil.i(TAG, "uploadimgv2,mJSW:"+mJSW);
				LogUtil.i(TAG, "uploadimgv2,mJSQ:"+mJSQ);
				LogUtil.i(TAG, "uploadimgv2,imgPath:"+imgPath);

				String chooseImageBase64 = "";
				byte[] chooseBytes = null;
				ByteArrayOutputStream chooseByteStream = new ByteArrayOutputStream();
				// The encoding follows the extension: jpg and jpeg give JPEG, png gives PNG (the
				// quality value has no effect on PNG, which is lossless), and anything else, i.e.
				// gif, is encoded as JPEG under a jpeg data URI prefix.
				if (imgPathLowerCase.endsWith("jpg") || imgPathLowerCase.endsWith("jpeg")) {
					chooseImageBase64 = "data:image/jpeg;base64,";
					boolean jpgQueess=false;
					if(mJSQ!=-1){
						jpgQueess = originBitmpa.compress(Bitmap.CompressFormat.JPEG, mJSQ, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}else{
						jpgQueess = originBitmpa.compress(Bitmap.CompressFormat.JPEG, 100, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}
					if(jpgQueess){
						chooseBytes = chooseByteStream.toByteArray();
					}else{
						// A failed compress leaves an empty byte array, so imgbase64 is then just
						// the data URI prefix.
						chooseBytes = new byte[]{};
					}
				}else if (imgPathLowerCase.endsWith("png")) {
					chooseImageBase64 = "data:image/png;base64,";
					boolean pngQueess=false;
					if(mJSQ!=-1){
						pngQueess = originBitmpa.compress(Bitmap.CompressFormat.PNG, mJSQ, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}else{
						pngQueess = originBitmpa.compress(Bitmap.CompressFormat.PNG, 100, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}
					if(pngQueess){
						chooseBytes = chooseByteStream.toByteArray();
					}else{
						chooseBytes = new byte[]{};
					}
				}else{
					chooseImageBase64 = "data:image/jpeg;base64,";
					boolean jpgQueess=false;
					if(mJSQ!=-1){
						jpgQueess = originBitmpa.compress(Bitmap.CompressFormat.JPEG, mJSQ, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}else{
						jpgQueess = originBitmpa.compress(Bitmap.CompressFormat.JPEG, 100, chooseByteStream);//质量压缩方法，把压缩后的数据存放到chooseByteStream中
					}
					if(jpgQueess){
						chooseBytes = chooseByteStream.toByteArray();
					}else{
						chooseBytes = new byte[]{};
					}
				}
				chooseByteStream.flush();
				chooseByteStream.close();//关闭ByteArrayOutputStream
				// NO_WRAP keeps the base64 text on a single line so it can sit inside a JSON
				// string value.
				chooseImageBase64 += Base64.encodeToString(chooseBytes, Base64.NO_WRAP);//Base64编码

				LogUtil.i(TAG, "imageBase64:" + chooseImageBase64);

				// The same bitmap is also written as a JPEG to a fixed file name, overwritten on
				// every call; that file's length becomes imgsize, so imgsize is a JPEG size even
				// when PNG data was returned.
				File f = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
				FileOutputStream chooseCutOutStream = new FileOutputStream(f);

				try {
					if(mJSQ!=-1){
						originBitmpa.compress(Bitmap.CompressFormat.JPEG, mJSQ, chooseCutOutStream);//质量压缩方法，将压缩后的图片写入chooseCutOutStream中
					}else{
						originBitmpa.compress(Bitmap.CompressFormat.JPEG, 100, chooseCutOutStream);//质量压缩方法，将压缩后的图片写入chooseCutOutStream中
					}
					chooseCutOutStream.flush();
				} finally {
					chooseCutOutStream.close();
				}

				long chooseSize = f.length();
				int chooseFinalWidth = originBitmpa.getWidth();
				int chooseFinalHeight = originBitmpa.getHeight();

				String resultJsonStr = "";
				// A zero width, height or written file size is answered with "image size error"
				// instead of a success reply.
				if (chooseFinalWidth != 0 && chooseFinalHeight != 0 && chooseSize != 0) {
					resultJsonStr = "{\"returncode\": 0,\"message\": \"ok\",\"result\": {\"imgbase64\": \"" + chooseImageBase64 + "\",\"imgid\": \"" + imgPath + "\"," +
							"\"imgquality\": \"" + mJSQ + "\",\"imgwidth\": \"" + mJSW + "\",\"imgheight\": \"" + mJSH + "\",\"imgsize\": \"" + chooseSize + "\"}}";
				} else {
					resultJsonStr = getErrorJsonResult("image size error");
				}

				LogUtil.i(TAG, "return success:" + resultJsonStr);
				JSONObject jsonObject = new JSONObject(resultJsonStr);
				callback.onCallback(jsonObject);//直接返回base64
			}catch(Exception e){
				LogUtil.i(TAG, "return exception:" + e.getMessage());
				if (callback != null) {
					try {
						callback.onCallback(new JSONObject(getErrorJsonResult("image process error")));
					} catch (JSONException je) {
						LogUtil.e(TAG, "uploadimgv2", je);
					}
				}
			}
		}// end if
	}


	/**
	 * Accepts an exact host or a subdomain on a dot boundary: entry "example.com" allows
	 * "example.com" and "m.example.com" but not "badexample.com", while an entry written
	 * ".example.com" allows only subdomains, because the bare host never equals it.
	 */
	private static boolean isHostWhite(String host, String hostWhite) {
		if (host == null || TextUtils.isEmpty(hostWhite)) {
			return false;
		}
		return host.equals(hostWhite) || host.endsWith(hostWhite.startsWith(".") ? hostWhite : "." + hostWhite);
	}

	private String getErrorJsonResult(String msg) {
		// msg is inserted through %s without escaping, so it must not contain quotes; the callers
		// here pass only fixed messages.
		String errorResultFormat = "{\"returncode\":1,\"message\":\"%s\",\"result\":{}}";
		String errorResult = String.format(errorResultFormat, msg);
		return errorResult;
	}

	private String changeScheme(Uri pUri) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("content").append(":").append("//");
		urlBuilder.append("com.calbedor.provider.jsbridge.InvokeNativeLogic/");
		urlBuilder.append(pUri.getHost());
		int port = pUri.getPort();
		if (port != -1) {
			urlBuilder.append(":").append(port);
		}
		urlBuilder.append(pUri.getPath());

		String quey = pUri.getQuery();
		if (!TextUtils.isEmpty(quey)) {
			urlBuilder.append("?").append(quey);
		}

		String frag = pUri.getFragment();
		if (!TextUtils.isEmpty(frag)) {
			urlBuilder.append("#").append(frag);
		}
		return urlBuilder.toString();
	}
}
