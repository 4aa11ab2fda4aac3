/*
 * Hosts an in-app web page inside a fragment. It sets up the WebView with JavaScript, storage,
 * zoom and geolocation, attaches a JS bridge and the page and chrome clients, writes a signed
 * cookie map and loads the URL given to setLoadUrl. Page scripts report back through jsListener,
 * which sets the page identity, toggles area and share controls on the host through
 * ExpandFunction, and records page views for the cashier and pay-success pages. Payment, login and
 * navigation are handed to a helper or another activity. Picked or captured images return through
 * onActivityResult, which compresses them, base64-encodes them and passes them to a page JS
 * function. setLoadUrl must run before the view is created, because initWebView loads mLoadUrl
 * only once.
 */
package com.miravex.autohome.common.view.commonBrowser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.listener.WebViewJSListener;
import com.calbedor.webview.listener.WebViewLoginListener;
import com.calbedor.webview.listener.WebViewPayListener;
import com.calbedor.webview.util.MD5;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;
import com.calbedor.webview.view.JavaScriptObject;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.WebLoadProgressBar;
import com.miravex.autohome.pay.CarMallPayHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 内置页面的Fragment
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BuiltinFragment extends BaseFragment implements WebViewInsidebrowserListener, WebViewJSListener, WebViewLoginListener, WebViewPayListener {
	
	//页面标识
	public enum PAGE_IDENTY{
		/**
		 * Default identity, also used for any page name jsListener does not recognise.
		 */
		GENERAL, 		//普通网页
		CAR_MALL_DETAIL,//商品详情
		CAR_MALL_LIST,	//商品列表
		ORDER_LIST,
		ORDER_DETAIL,
		/**
		 * MALL_CASHIER and PAY_SUCCESS are the only identities that record a page view, both from
		 * jsListener and again from onResume.
		 */
		MALL_CASHIER,	//收银台
		PAY_SUCCESS		//支付成功  
	};
	
	//页面标识
	private PAGE_IDENTY currentPageIdenty = PAGE_IDENTY.GENERAL;
	
	/**
	 * Taken in onCreate and used for intents, dialogs, orientation changes and the geolocation
	 * database directory.
	 */
	private Activity mActivity;
	
	//view
	private AHWebView mBrowserWebView;
	
	/**
	 * Shown at 10 percent when a page starts, advanced by onProgressChanged and hidden at 100.
	 */
	private WebLoadProgressBar mWebLoadProgressBar;
	
	//拓展功能的接口
	private ExpandFunction mExpandFunction;
	
	//城市id
	private String mCurrentCityid="";
	
	/**
	 * Written into the app_provinceid cookie on every setCookies call, so the cookie is sent empty
	 * until the setter runs.
	 */
	private String mCurrentProvinceid="";
	
	//城市名称
	private String mCurrentCityName="";
	
	//当前加载的数据
	private String mLoadUrl="";
	
	//分享信息
	private ShareInfo mShareInfo;
	
	//支付帮助类
	private CarMallPayHelper mCarMallPayHelper;
	
	//是否错误
	private boolean isLoadError=false;
	
	/**
	 * 设置当前加载的链接
	 * @param mUrl
	 */
	public void setLoadUrl(String mUrl) {
		// Only initWebView reads this value, so setting it after the view exists does not load
		// anything by itself.
		this.mLoadUrl = mUrl;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached before onCreateView, which needs the activity for the pay helper, the database
		// directory and the JS bridge.
		this.mActivity=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//view
		View mRootView = inflater.inflate(R.layout.fragment_built, null);
		mBrowserWebView = (AHWebView) mRootView.findViewById(R.id.fragment_built_webview);
		// Created before initWebView because setCookies reads the helper's pay-support flag.
		mCarMallPayHelper=new CarMallPayHelper(mActivity);
		mWebLoadProgressBar = (WebLoadProgressBar) mRootView.findViewById(R.id.fragment_built_web_progress_bar);
    	mErrorLayout = (AHErrorLayout) mRootView.findViewById(R.id.fragment_built_error_layout);
        // Tapping the error layout hides it, shows the progress bar and reloads the page. Unlike
        // reloadPage, this path does not rebuild the cookies first.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mErrorLayout.setVisibility(View.GONE);
        		mWebLoadProgressBar.setVisibility(View.VISIBLE);
				mBrowserWebView.reload();
			}
		});
		 //加载
		initWebView();
		// By this point initWebView has already started loading the first page.
		return mRootView;
	}
	
	@Override
	protected AHErrorLayout getErrorLayout() {
		// Gives the base class the same error layout that the page clients show and hide.
		return mErrorLayout;
	}
	
	/**
	 * Supplied by the host through setFullScreenLayout. onShowCustomView adds full-screen video
	 * views to it, so it must be set before a page goes full screen.
	 */
	private FrameLayout mCustomViewContainer;
	
	/**
	 * 全屏显示使用的FrameLayout
	 * @param mFullScreenLayout
	 */
	public void setFullScreenLayout(FrameLayout mFullScreenLayout){
		this.mCustomViewContainer = mFullScreenLayout;
	}
	
	/**
	 *  设置黑白名单
	 */
	public void setBlackWhiteLists(){
		BlackWhitleListEntity mEntity=MyApplication.getInstance().getmBlackWhiteEntity();
		// When the application holds no entity, no list is passed to the WebView.
		if(mEntity!=null){
			mBrowserWebView.setBlackWhiteList(mEntity.getBlackList(), mEntity.getWhitleList());
		}
	}
	
	public AHWebView getBrowserWebView() {
		return mBrowserWebView;
	}
	
	/**
	 * 重新加载页面
	 */
	public void reloadPage() {
		// Cookies are rebuilt first so the reload carries the current login state and city ids.
		setCookies();
		this.mBrowserWebView.reload();		
	}
	
	public void onResume(){
		super.onResume();
		if(mBrowserWebView!=null){
			// Runs on every resume, including the first one after the view is created.
			mBrowserWebView.autoRefresh();
		}
		// addPv leaves mPvParams null, so this check lets a view be recorded again when the user
		// returns to a cashier or pay-success page.
		if(mPvParams == null && (currentPageIdenty == PAGE_IDENTY.MALL_CASHIER || currentPageIdenty==PAGE_IDENTY.PAY_SUCCESS)){
			addPv();
		}
	}
	
	public void onPause(){
		super.onPause();
		if(mBrowserWebView!=null){
			mBrowserWebView.onPause();
		}
	}
	
	/**
	 * 初始化内置页面设置
	 */
	private void initWebView() {
		// The settings are applied before the clients and the URL load, so the first page already
		// runs with them.
		WebSettings mWebSettings = mBrowserWebView.getSettings();
        //设置支持的功能
        mWebSettings.setJavaScriptEnabled(true);
         //设置字符编码
		mWebSettings.setDefaultTextEncodingName("UTF-8");
        //开启缓存机制
        mWebSettings.setAppCacheEnabled(true);
        //开启DOM存储
		mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //页面适应屏幕
        mWebSettings.setUseWideViewPort(true);
        //设置支持缩放
        mWebSettings.setSupportZoom(true); 
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        
        // Geolocation permission data is kept in a private app directory named "database".
        String mDbDir = mActivity.getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(mDbDir);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDisplayZoomControls(false);

        // The bridge sends page events back to this fragment through jsListener.
        SubJavaScriptObject mSubJavaScriptObject = new SubJavaScriptObject(mActivity);
        mSubJavaScriptObject.setListener(this);
        mBrowserWebView.setJSBuiltinObj(mSubJavaScriptObject);
        
        TemporaryJavaScriptObject mObj = new TemporaryJavaScriptObject();
        mBrowserWebView.addJavascriptInterface(mObj, "androidApp");
        
        // One client handles login, in-app navigation and payment requests, and routes each to
        // this fragment's listener methods.
        CommonWebViewClient mCommonWebViewClient = new CommonWebViewClient(mBrowserWebView);
        mCommonWebViewClient.setLoginListener(this);
        mCommonWebViewClient.setInsidebrowserListener(this);
        mCommonWebViewClient.setPayListener(this);
        mBrowserWebView.setWebViewClient(mCommonWebViewClient);
        CommonWebViewChromeClient mCommonWebViewChromeClient = new CommonWebViewChromeClient();
        mBrowserWebView.setWebChromeClient(mCommonWebViewChromeClient);
        // Cookies are set after the clients are attached and before loadUrl, so the first request
        // carries them.
        setCookies();
		
        LogUtil.d("AUTOHOME", "待加载的URL = " + mLoadUrl);
		// Loads the URL given to setLoadUrl, or an empty string if it was never set.
		mBrowserWebView.loadUrl(mLoadUrl);
	}
	
	
	/**
	 * 设置Cookie
	 */
	private void setCookies(){
		Map<String, String> mMap = new HashMap<String, String>();
		// Appending the user id to a StringBuilder turns it into text whatever its type.
		mMap.put("app_userid",new StringBuilder().append(MyApplication.getInstance().getUser_2().getUserid()).toString());
		mMap.put("app_key","auto_android");
		mMap.put("app_platform", "android");
		mMap.put("app_ver", AHClientConfig.getInstance().getAhClientVersion());
		mMap.put("app_deviceid", PhoneHelper.getIMEI());
		mMap.put("app_provinceid",mCurrentProvinceid);
		mMap.put("app_cityid",mCurrentCityid);
		// The boolean flag is sent as the text "true" or "false".
		mMap.put("app_issetupwx",new StringBuilder().append(mCarMallPayHelper.ismIsWxPaySupported()).toString());
		try {
			// Model and release are URL-encoded, so spaces become "+". For example, a model "X 1"
			// is sent as "X+1".
			mMap.put("app_devicename", URLEncoder.encode(Build.MODEL,"utf-8"));
			mMap.put("app_sysver",URLEncoder.encode(Build.VERSION.RELEASE,"utf-8"));
			// A logged-in user with a non-empty key sends it URL-encoded as pcpopclub. Logged-out
			// users, and users with an empty key, send an empty pcpopclub.
			if(MyApplication.getInstance().getIsLogin()){
				//需要验证授权（Authorization）
				String user_auth = MyApplication.getInstance().getUser_2().getKey();
				if(TextUtils.isEmpty(user_auth)){
					mMap.put("pcpopclub","");
				}else{
					mMap.put("pcpopclub", URLEncoder.encode(MyApplication.getInstance().getUser_2().getKey(), "utf-8"));
				}
			}else{
				mMap.put("pcpopclub","");
			}
			
			//sign=MD5（appKey+按参数名拼接的参数+appKey）
	    	    StringBuilder mSignBuilder = new StringBuilder();
	    	    // The signature source is each parameter name followed by its value, in
	    	    // alphabetical order of name from app_deviceid to app_ver. Province, city, the pay
	    	    // flag and pcpopclub are not part of it. The same encoding as the cookies is
	    	    // applied, so the values match the cookie values exactly.
	    	    mSignBuilder.append("app_deviceid").append(PhoneHelper.getIMEI()).append("app_devicename")
	    	    .append(URLEncoder.encode(Build.MODEL,"utf-8")).append("app_key").append("auto_android").append("app_platform")
	    	    .append("android").append("app_sysver").append(URLEncoder.encode(Build.VERSION.RELEASE,"utf-8")).append("app_userid")
	    	    .append(MyApplication.getInstance().getUser_2().getUserid()).append("app_ver").append(AHClientConfig.getInstance().getAhClientVersion());
			
	    	    String mOriginalSign = mSignBuilder.toString();
	    	    String appKey = DataCache.getAppKey();
	    	    // The app key wraps the source on both sides before hashing: with key K and source
	    	    // S, the hashed text is K+S+K. A null key contributes the text "null".
	    	    String mTempKey = new StringBuilder(String.valueOf(appKey)).append(mOriginalSign).append(appKey).toString();
	    	    String appSign = MD5.md5(mTempKey);
			mMap.put("app_sign", appSign);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		// Cookies are applied first, then the black and white lists are refreshed.
		mBrowserWebView.setCookies(mMap);
		
		//设置黑白名单
		setBlackWhiteLists();
	}
	
	/**
	 * Each path that uses this callback passes it a value or null and then clears it, so it is
	 * answered at most once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	
	/**
	 * 选择图片
	 */
	protected final synchronized void selectImage(){
		LogUtil.i("uploadimage","selectImage");
		// The synchronized method and this check keep a second chooser dialog from opening over
		// one that is already showing.
		if(mDialog!=null && mDialog.isShowing()){
			LogUtil.i("uploadimage","dialog is showing");
			return;
		}else{
			// Item index 0 opens the camera and index 1 opens the gallery; the index reaches
			// onClick as which.
			String[] selectPicTypeStr = { "马上去拍摄","从相册选择"};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.KITKAT)
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// The camera writes to a fixed file, compress.jpg, so each shot overwrites
						// the last one. Without mounted storage, only a toast is shown.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							cameraDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress.jpg");
							Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraDir));
							// Request code 111 marks a camera result in onActivityResult.
							startActivityForResult(photoIntent, 111);
						
						} else {
							ToastUtils.showMessage(getActivity(), "没有检测到内存卡, 无法启动相机", true);
						}
						break;
					case 1:
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_PICK);
						intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						Intent chooserIntent = Intent.createChooser(intent, "选择图片");
						// Request code 112 marks a gallery result in onActivityResult.
						startActivityForResult(chooserIntent, 112);

						break;
					}
				}
			});
			mDialog = builder.create();
			mDialog.setCanceledOnTouchOutside(true);
			// Cancelling, for example by touching outside the dialog, answers any pending chooser
			// callback with null.
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
				}
			});
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// All keys except Back are consumed. Back answers the callback with null and
					// returns false, so the dialog still handles Back and closes.
					boolean keyConsume = true;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
						keyConsume = false;
					}
					return keyConsume;
				}
			});
			mDialog.show();
		}
	}
	
	
	@Override
	public void jsListener(JSONObject mJsonObject) {
		// optString returns "" when name is missing, so such a message falls through to GENERAL.
		LogUtil.d("AUTOHOME", "js回调 ： " + mJsonObject.toString());
		
		//回调接口名称
		String pagename = mJsonObject.optString("name").trim();
		//1 商品列表
		if ("malllist".equals(pagename)) {
			// Only the product list enables area selection and shows the current city name. Every
			// other page disables it and passes a single-space label.
			setCurrentPageIdenty(PAGE_IDENTY.CAR_MALL_LIST);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(true, mCurrentCityName);
			}
		} else if ("orderdetail".equals(pagename)) {
			//3 订单详情
			setCurrentPageIdenty(PAGE_IDENTY.ORDER_DETAIL);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
		} else if ("orderlist".equals(pagename)) {
			//2订单列表
			setCurrentPageIdenty(PAGE_IDENTY.ORDER_LIST);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
		} else if ("malldetail".equals(pagename)) {
			//4商品详情
			setCurrentPageIdenty(PAGE_IDENTY.CAR_MALL_DETAIL);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
		} else if ("mallcashier".equals(pagename)) {
			//5收银台
			setCurrentPageIdenty(PAGE_IDENTY.MALL_CASHIER);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
			//收银台  增加 pv
			addPv();
		} else if ("paysuccess".equals(pagename)) {
			//6支付成功
			setCurrentPageIdenty(PAGE_IDENTY.PAY_SUCCESS);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
			addPv();
		} else {
			setCurrentPageIdenty(PAGE_IDENTY.GENERAL);
			if (mExpandFunction != null) {
				mExpandFunction.setArea(false, " ");
			}
		}
		
		//解析分享参数
		JSONObject object = mJsonObject.optJSONObject("shareinfo");
		// A message with shareinfo replaces mShareInfo with a new object and shows sharing. A
		// message without it hides sharing but keeps the previous mShareInfo.
		if (object != null) {
			mShareInfo = new ShareInfo();
			// optString gives "" for a missing key, so these fields are never null.
			mShareInfo.setShareicon(object.optString("shareicon"));
			mShareInfo.setSharetitle(object.optString("sharetitle"));
			mShareInfo.setShareurl(object.optString("shareurl"));
			if (mExpandFunction != null) {
				mExpandFunction.setShare(true);
			}
		} else {
			if (mExpandFunction != null) {
				mExpandFunction.setShare(false);
			}
		}
	}
	
	/**
	 * 支付接口
	 * 
	 * @param mMap
	 *            参数
	 * @param mPaytype
	 *            支付方式
	 */
	@Override
	public void payListener(Map<String, String> mMap, AHWebViewClient.PAY_TYPE mPaytype) {
		// The success URL is stored in a static field on the helper before executePay runs. It is
		// null when the map has no successurl.
		CarMallPayHelper.successUrl = mMap.get("successurl");//支付成功后跳转链接
		mCarMallPayHelper.executePay(mMap, mPaytype);
		//统计支付方式
		addPayTypePV(mPaytype, mMap.get("ordertype"));
		//点击支付方式 umeng统计
		addPayUMengClick(mPaytype);
	}
	
	/**
	 * 登陆跳转回调数据保存
	 *
	 */
	private static final class Built_Constant {
		//登陆回调的方式
		public static  String CALL_BACK_TYPE_VALUE = "";
		
		//登陆回调的数值
		public static  String CALL_BACK_VALUE = "";
	}
	
	/**
	 * 1. 跳转登陆接口
	 */
	@Override
	public void loginOperal(Map<String, String> mMap) {
		// The callback type and name are kept in static fields until onActivityResult reads them
		// for request 1239.
		String actiontype = mMap.get("callbacktype");
		String callback = mMap.get("callback");
		//重置
		Built_Constant.CALL_BACK_TYPE_VALUE = actiontype;
		Built_Constant.CALL_BACK_VALUE = callback;
		Intent mIntent = new Intent();
		mIntent.setClass(mActivity, OwnerSubActivity.class);
		//登陆
		mIntent.putExtra("pageTo", 1);
		// Request code 1239 marks the login result; pageTo 1 is passed to OwnerSubActivity.
		startActivityForResult(mIntent, 1239);
	}
	
	/**
	 * 登陆之后设置Cookie和回调执行JS方法
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("uploadimage","onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are processed. Any other result for a non-login request answers a
		// pending chooser callback with null.
		if (Activity.RESULT_OK == resultCode ) {
			// After login the cookies are rebuilt before acting, so the page sees the new user.
			// "refresh" reloads the page. "js" calls the named function with no arguments, so
			// callback "done" runs javascript:done(). Any other type only updates the cookies.
			if(requestCode == 1239){
				//重置Cookie
				setCookies();
				if("refresh".equals(Built_Constant.CALL_BACK_TYPE_VALUE)){
					mBrowserWebView.reload();
				}else if("js".equals(Built_Constant.CALL_BACK_TYPE_VALUE)){
					mBrowserWebView.loadUrl("javascript:"+Built_Constant.CALL_BACK_VALUE+"()");
				}
			}else{
				// 获取value
				Uri uri=null;
				// Any request code other than 111 or 112 leaves uri null.
				if (111 == requestCode) {
					uri=Uri.fromFile(cameraDir);
				}else if(112 == requestCode){
					uri = data.getData();
				}
				// From KITKAT on, the image is sent to the page as base64 through a JS call, not
				// through the chooser callback.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//android 4.4以上版本
					LogUtil.i("uploadimage","JS");
					// Any pending callback is answered with null first, because the image will
					// arrive through the JS call instead.
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
						mUploadMessage = null;
					}
					
					try{
						if (111 == requestCode) {
							// The camera file is decoded in full, then compressed to JPEG at
							// quality 60 twice: once into memory for the base64 payload and once
							// into compress_cut.jpg.
							FileInputStream cameraIn = new FileInputStream(cameraDir);
							Bitmap bitmap;
							try {
								bitmap = BitmapFactory.decodeStream(cameraIn);
							} finally {
								cameraIn.close();
							}
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
							
							byte[] bytes = baos.toByteArray();
							baos.flush();
							baos.close();
							
							//文件写到SDCARD
							File cameraDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress_cut.jpg");
							FileOutputStream cameraDirCutOut = new FileOutputStream(cameraDirCut);
							if(bitmap.compress(Bitmap.CompressFormat.JPEG, 60, cameraDirCutOut)){
								cameraDirCutOut.flush();
							}
							cameraDirCutOut.close();
							
							// NO_WRAP keeps the base64 on one line, which the single-quoted JS
							// string literal needs.
							String fileBase64 = "data:image/jpeg;base64,"+Base64.encodeToString(bytes,Base64.NO_WRAP);
							// The reported size is the length of compress_cut.jpg on disk.
							long fileSize = cameraDirCut.length();
							int picWidth = bitmap.getWidth(),picHeight = bitmap.getHeight();
							// An empty javaScriptType calls the global appUploadImg with size,
							// width and height. Otherwise pc_certInfo.appUploadImg is called with
							// the size and the type string in place of the dimensions.
							if(TextUtils.isEmpty(javaScriptType)){
								mBrowserWebView.loadUrl("javascript:appUploadImg('"+fileBase64+"',"+fileSize+","+picWidth+","+picHeight+")");
							}else{
								mBrowserWebView.loadUrl("javascript:pc_certInfo.appUploadImg('"+fileBase64+"',"+fileSize+",'"+javaScriptType+"')");
							}
						} else if (112 == requestCode) {
							LogUtil.i("uploadimage","CHOOSE PIC");
							LogUtil.i("uploadimage","uri:"+uri.toString());
							String path = null;
							String scheme = uri.getScheme();// get the scheme
							// Content URIs are turned into a file path through the MediaStore DATA
							// column, and file URIs give their path directly. Any other scheme
							// leaves path null, which shows the invalid-picture toast.
							if ("content".equals(scheme)) {
								String[] proj = { MediaStore.Images.Media.DATA };
								Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
								if (cursor != null) {
									try {
										cursor.moveToFirst();
										int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
										path = cursor.getString(columnIndex);
									} finally {
										cursor.close();
									}
								}
							} else if ("file".equals(scheme)) {
								path = uri.getPath();
							}
							LogUtil.i("uploadimage","path:"+path);
							//扩展名判断甄别
							if(path==null){
								//没有选择有效的图片
								ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
							}else{
								// The extension is checked on the lowercased path. For example,
								// "/x/IMG.JPG" becomes "/x/img.jpg" and passes, while "/x/a.bmp"
								// shows the toast and returns.
								String pathLowerCase = path.toLowerCase(Locale.CHINA);
								if(pathLowerCase.endsWith("jpg") || pathLowerCase.endsWith("jpeg") || 
										pathLowerCase.endsWith("png") || pathLowerCase.endsWith("gif")){
									//扩展名合法
								}else{
									ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
									return;
								}
								
								chooseDir = new File(path);
								Bitmap bitmap = BitmapFactory.decodeFile(path);
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								String fileBase64 = "data:image/";
								// The data-URL type follows the extension: png stays PNG, where
								// the quality value has no effect, while jpg, jpeg and gif are all
								// sent as JPEG.
								if(pathLowerCase.endsWith("jpg") || pathLowerCase.endsWith("jpeg")){
									bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
									fileBase64 = fileBase64+"jpeg;base64,";
								}else if(pathLowerCase.endsWith("png")){
									bitmap.compress(Bitmap.CompressFormat.PNG, 60, baos);
									fileBase64 = fileBase64+"png;base64,";
								}else{
									bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
									fileBase64 = fileBase64+"jpeg;base64,";
								}
								byte[] bytes = baos.toByteArray();
								baos.flush();
								baos.close();
								
								fileBase64 += Base64.encodeToString(bytes,Base64.NO_WRAP);
								
								//文件写到SDCARD
								File chooseDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
								// The disk copy is always JPEG, so for a PNG pick the reported
								// size describes a different encoding from the base64 payload.
								FileOutputStream cameraDirCutOut = new FileOutputStream(chooseDirCut);
								if(bitmap.compress(Bitmap.CompressFormat.JPEG, 60, cameraDirCutOut)){
									cameraDirCutOut.flush();
								}
								cameraDirCutOut.close();
								
								long fileSize = chooseDirCut.length();
								int picWidth = bitmap.getWidth(),picHeight = bitmap.getHeight();
								if("".equals(javaScriptType)){
									mBrowserWebView.loadUrl("javascript:appUploadImg('"+fileBase64+"',"+fileSize+","+picWidth+","+picHeight+")");
								}else{
									mBrowserWebView.loadUrl("javascript:pc_certInfo.appUploadImg('"+fileBase64+"',"+fileSize+",'"+javaScriptType+"')");
								}
							}
						}
					}catch(Exception e){
						// Any failure while decoding, compressing or writing shows the
						// invalid-picture toast and passes the raw uri to a pending callback, if
						// there is one.
						e.printStackTrace();
						//图片解析出错
						ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(uri);
							mUploadMessage = null;
						}
					}
				}else{
					// Before KITKAT, the picked uri goes straight to the pending chooser callback
					// and no JS call is made.
					if (requestCode != 1239) {
						if (mUploadMessage != null) {
							LogUtil.i("uploadimage","ORIGINAL");
							LogUtil.i("uploadimage","uri:"+uri);
							mUploadMessage.onReceiveValue(uri);
							mUploadMessage = null;
						}
					}
				}
			}
		} else {
			// 如果用户不选择图片，就应当清空
			if (requestCode != 1239) {
				// A cancelled login result leaves the page unchanged.
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
			}
		}
	}

	@Override
	public void transOperal(String mUrl) {
		LogUtil.d("AUTOHOME", "待跳转URL ： " + mUrl);
		// Each in-page navigation opens a new BuiltinActivity. Leaving from the pay-success page
		// is counted as viewing the order details.
		BuiltinActivity.invoke(mActivity, mUrl);
		if(currentPageIdenty == PAGE_IDENTY.PAY_SUCCESS){
			UMengConstants.addUMengCount("v500_checkout_pay_success",
					"支付成功-查看订单详情");			
		}
	}
	
	@Override
	public void onSkinChangedFragment() {
		
	}
	
	/**
	 * 内置页面JS
	 */
	private final class SubJavaScriptObject extends JavaScriptObject{
		/**
		 * The context goes to the base bridge class; the listener is attached later in
		 * initWebView.
		 */
		public SubJavaScriptObject(Context context) {
			super(context);
		}
	}
	
	/**
	 * 内置页面临时JS对象
	 */
	private final class TemporaryJavaScriptObject {
	}
	
	//WebView页面加载回调
	private final class CommonWebViewClient extends AHWebViewClient{

		CommonWebViewClient(WebView webView) {
			super(webView);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtil.d("AUTOHOME", "开始加载....");
			// Each page start clears the error flag, so one failed load does not mark the next.
			// The bar restarts at 10 only if it was hidden.
			isLoadError = false;
			if(mWebLoadProgressBar.getVisibility() == View.GONE){
				mWebLoadProgressBar.setCurrentProgress(10);
				mWebLoadProgressBar.setVisibility(View.VISIBLE);
			}
			
		}
		
		/**
		 * 拦截跳转
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("AUTOHOME", "拦截的URL = " + url);
			// Returning true tells the WebView the app has handled the URL. Only the final branch
			// lets the base class decide.
			boolean mFlag = true;
			if (url.startsWith("tel:")) {
				// 调用打电话界面
				callTel(url);
			} else if (url.endsWith("3gp") || url.endsWith("mp4")) {
				// URLs ending in either 3gp or mp4 open in an external player as video/mp4.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setDataAndType(Uri.parse(url), "video/mp4");
				mActivity.startActivity(mIntent);
			} else if (url.endsWith("apk")) {
				Intent mIntent = new Intent("android.intent.action.VIEW");
				Uri mUri = Uri.parse(url);
				mIntent.setData(mUri);
				mActivity.startActivity(mIntent);
			} else if (url.startsWith("wtai://wp/mc")) {
				Intent mIntent = new Intent("android.intent.action.DIAL");
				String mNum = url.substring(url.indexOf(";") + 1, url.length());
				mIntent.setData(Uri.parse("tel:" + mNum));
				mActivity.startActivity(mIntent);
			} else if (url.startsWith("browser:")) {
				// The prefix is stripped and the rest opens outside the app, so "browser:X" opens
				// X.
				String mUrl = url.replace("browser:", "");
				Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
				mActivity.startActivity(mIntent);
			} else if (url.startsWith("youku://download") || url.startsWith("local://share")) {
				//拦截，不做处理
			} else {
				mFlag = super.shouldOverrideUrlLoading(view, url);
			}
			return mFlag;
		}
		
		private void callTel(String url) {
			String telStr = url;
			// replace removes every "tel:" in the string, not only the leading one.
			final String tel = telStr.replace("tel:", "");
			ViewUtils.showDialogPrompt(mActivity,
	                tel,
	                "呼叫",
	                "取消",
	                new ViewUtils.PromptListener() {

	                    @Override
	                    public void onClick(ViewUtils.CLICK_LISTENER whick) {
	                        switch (whick) {
	                            // Only the LEFT choice places the call; every other choice just
	                            // closes the prompt.
	                            case LEFT :

	                                Intent mIntent = new Intent("android.intent.action.CALL");
	                                mIntent.setData(Uri.parse("tel:" + tel));
	                                mActivity.startActivity(mIntent);
	                                UMengConstants.addUMengCount("v400_car_series", "车系页-综述-聚客汇-详情-电话二次确认");

	                                break;

	                            default :
	                                break;
	                        }
	                    }
	                }).show();

			// Showing the prompt is counted separately from a confirmed call.
			UMengConstants.addUMengCount("v400_car_series", "车系页-综述-聚客汇-详情-电话");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			isLoadError=true;
	    	if(isLoadError){
	    		// Error type 1 is shown and the WebView is hidden until a later page finishes
	    		// without error.
	    		mErrorLayout.setErrorType(1);
	    	}
	    	mErrorLayout.setVisibility(isLoadError?View.VISIBLE:View.GONE);
	    	mBrowserWebView.setVisibility(!isLoadError?View.VISIBLE:View.GONE);
			LogUtil.d("AUTOHOME", "页面加载出错");
		}
		
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// A finished about:blank counts as an error, so a blank page shows the error layout.
			if("about:blank".equals(url)){
				isLoadError=true;
			}
			
			LogUtil.d("AUTOHOME", "是否页面加载错误  ：  "+isLoadError);
			
			if(isLoadError){
				mErrorLayout.setErrorType(1);
			}
			// At page finish, the error layout and the WebView always follow the flag, so a good
			// load after a failure brings the WebView back.
			mErrorLayout.setVisibility(isLoadError?View.VISIBLE:View.GONE);
	    	mBrowserWebView.setVisibility(!isLoadError?View.VISIBLE:View.GONE);
			if(mExpandFunction!=null){
				if(isLoadError){
					mExpandFunction.setTitle("");
				}else{
					mExpandFunction.setTitle(view.getTitle());
				}
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				// From KITKAT on, every finished page receives setSpecialVersion(1).
				view.loadUrl("javascript:setSpecialVersion(1)");
			}
			
		}
	}
	
	//WebView进度、标题及全屏回调
	private final class CommonWebViewChromeClient extends AHWebChromeClient{
		/**
		 * Holds the last progress value seen, so a repeated value is skipped.
		 */
		private int oldProgress = 0;
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// 100 hides the bar. Other values show it again, and values of 10 or less are not
			// applied, so the 10 set at page start is not moved back: 5 is skipped, 40 is shown.
			if(100 == newProgress){
				mWebLoadProgressBar.setVisibility(View.GONE);
			}else{
				if(mWebLoadProgressBar.getVisibility() == View.GONE){
					mWebLoadProgressBar.setVisibility(View.VISIBLE);
				}
				if(oldProgress != newProgress){
					if(newProgress > 10){
						mWebLoadProgressBar.setCurrentProgress(newProgress);
					}
					oldProgress = newProgress;
				}
			}
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			//标题为出错页面时按加载错误处理
			if(TextUtils.equals("找不到网页", title) || TextUtils.equals("Webpage not available", title)){
				isLoadError=true;
			}
			if(isLoadError){
				title="";
			}
			if(mExpandFunction!=null){
				mExpandFunction.setTitle(title);
			}
		}
		
		/**
		 * Inflated on first request and reused after that.
		 */
		private View mVideoProgressView;
		
		// 设置竖屏
		public void setPortraitScreen() {
			// Only switches between the two fixed orientations and leaves any other orientation
			// alone.
			if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		
		// 设置横屏
		public void setLandScapeScreen() {
			if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one custom view is shown at a time; a second request is dismissed at once
			// through its own callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
				setLandScapeScreen();
			}
		}
		
		/**
		 * This overload ignores requestedOrientation and always switches to landscape, like the
		 * one above.
		 */
		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				CustomViewCallback callback) {
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mCustomViewContainer.setVisibility(View.VISIBLE);
				setLandScapeScreen();
			}
		}

		@Override
		public void onHideCustomView() {
			// Portrait is restored even when no custom view is showing.
			setPortraitScreen();
			if (mCustomView != null && mActivity != null) {
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mActivity);
				mVideoProgressView = inflater.inflate(R.layout.layout_video_progress_view, null);
			}
			return mVideoProgressView;
		}
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// With no activity, or one that is finishing, access is denied without a dialog. The
			// retain argument is always false, so no choice is remembered and the prompt appears
			// on each request.
			if (mActivity == null || mActivity.isFinishing()) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(mActivity)
					.setMessage(origin + " 请求获取您的位置信息")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Cancelling the dialog counts as denying, so the callback is answered on
						// every exit path.
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}
		
		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView,
				ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Opens the camera/gallery dialog, then returns whatever the base class returns.
			LogUtil.i("uploadimage","onShowFileChooser");
			selectImage();
			return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
		}
	}
	
	protected AlertDialog mDialog;
	/**
	 * Set when the camera item is picked and read again for request 111.
	 */
	File cameraDir;
	/**
	 * Set to the chosen gallery file's path for request 112.
	 */
	File chooseDir;	

	//上传图片时回调的JS类型
	private String javaScriptType = "";

	//全屏播放的视图及回调
	private View mCustomView = null;
	/**
	 * Saved by onShowCustomView and called again in onHideCustomView.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
	
	/**
	 * Created without a looper argument, so it runs on the thread that builds the fragment.
	 * Message 0 opens the image dialog and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0 :
					selectImage();
					break;
				default :
					break;
			}

		}
	};
	
	private void setCurrentPageIdenty(PAGE_IDENTY currentPageIdenty) {
		this.currentPageIdenty = currentPageIdenty;
	}

	/**
	 * These setters return this for chaining, as in setmCurrentCityid(a).setmCurrentProvinceid(b).
	 * Ids reach the page only on the next setCookies call.
	 */
	public BuiltinFragment setmCurrentCityid(String mCurrentCityid) {
		this.mCurrentCityid = mCurrentCityid;
		return this;
	}
	
	public BuiltinFragment setmCurrentProvinceid(String mCurrentProvinceid) {
		this.mCurrentProvinceid = mCurrentProvinceid;
		return this;
	}
	
	/**
	 * The city name is shown only when a product-list message enables area selection.
	 */
	public BuiltinFragment setmCurrentCityName(String mCurrentCityName) {
		this.mCurrentCityName = mCurrentCityName;
		return this;
	}

	public PAGE_IDENTY getCurrentPageIdenty() {
		return currentPageIdenty;
	}

	/** 分享内容 */
	public final class ShareInfo {

		/**
		 * Fields start as "", so the getters never return null before a setter runs.
		 */
		private String shareurl = "";
		private String sharetitle = "";
		private String shareicon = "";

		public String getShareurl() {
			return shareurl;
		}

		public void setShareurl(String shareurl) {
			this.shareurl = shareurl;
		}

		public String getSharetitle() {
			return sharetitle;
		}

		public void setSharetitle(String sharetitle) {
			this.sharetitle = sharetitle;
		}

		public String getShareicon() {
			return shareicon;
		}

		public void setShareicon(String shareicon) {
			this.shareicon = shareicon;
		}

	}
	
	@Override  
	public void onDestroyView() {
		super.onDestroyView();
		// Loading is stopped before the WebView is torn down.
		mBrowserWebView.stopLoading();  
		//清空WebView  
		mBrowserWebView.destory();
	}  
	
	/**
	 * Null until a page message with shareinfo arrives.
	 */
	public ShareInfo getmShareInfo() {
		return mShareInfo;
	}

	/**
	 * 功能执行
	 *
	 */
	public interface ExpandFunction {

		/**
		 * 设置分享
		 * 
		 * @param flag
		 *            是否显示分享
		 */
		public void setShare(boolean flag);
		
		/**
		 *设置标题 
		 *@param title 标题
		 */
		public void setTitle(String title);
		
		/**
		 * 设置城市区域选择
		 * @param flag 是否可选择
		 * @param currentarea  当前的区域
		 */
		public void setArea(boolean flag,String currentarea);
	}

	/**
	 * Optional. Every call through it is null-checked, so without it page events update only
	 * internal state.
	 */
	public void setmExpandFunction(ExpandFunction mExpandFunction) {
		this.mExpandFunction = mExpandFunction;
	}

	/**
	 * 添加 PV 到 ums 后台
	 */
	private void addPv() {
		// createPvParams builds and stores the params, which are then handed on and cleared.
		createPvParams(UmsAnalytics.getUserId());
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	/**
	 * 创建pv参数 userid
	 *
	 * @param userIdPv
	 */
	private void createPvParams(int userIdPv) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userIdPv), 1);
		mPvParams = params;
		// PAY_SUCCESS uses the discovery_paysuceess label; every other identity uses the cashier
		// label.
		if (currentPageIdenty == PAGE_IDENTY.PAY_SUCCESS) {
			setPvLabel("discovery_paysuceess");
		} else {
			setPvLabel("car_mall_cashier");
		}
	}

	/**
	 * 统计支付方式
	 *
	 * @param mPaytype
	 *            支付方式
	 * @param order_type
	 *            订单类型
	 */
	private void addPayTypePV(AHWebViewClient.PAY_TYPE mPaytype, String order_type) {
		String paytype = "";
		// ALIPAY, WXPAY and KJPAY map to codes 1, 2 and 3; any other type sends an empty string.
		switch (mPaytype) {
			case ALIPAY :
				paytype = "1";
				break;
			case WXPAY :
				paytype = "2";
				break;
			case KJPAY :
				paytype = "3";
				break;
			default :
				break;
		}

		UmsParams params = new UmsParams();
		params.put("paytype", paytype, 1);
		params.put("ordertype", order_type, 2);
		UmsAnalytics.postEventSelectWithParams("discovery_paytype", params);
	}
	
	private void addPayUMengClick(AHWebViewClient.PAY_TYPE mPaytype){
		String type = null;
		// Any other pay type sends a null label with the checkout count.
		switch (mPaytype) {
			case ALIPAY :
				type = "收银台-支付方式-支付宝";
				break;
			case WXPAY :
				type = "收银台-支付方式-微信";
				break;
			case KJPAY :
				type = "收银台-支付方式-快捷";
				break;
			default :
				break;
		}
		UMengConstants.addUMengCount("v500_checkout", type);
	}

}
