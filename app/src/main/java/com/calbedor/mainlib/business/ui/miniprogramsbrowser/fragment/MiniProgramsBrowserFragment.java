package com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.samrtvideo.SmartVideoEditListener;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJSLifeCycle;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.test.H5PerformanceManager;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity.IBrowserContentCallback;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.AHWebViewSharePvUtil;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.AHWebViewShareUtil;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.MiniProgramsWebView;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.WebViewLoadCallback;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.mainlib.pay.CarMallPlayCallback;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;
import com.calbedor.webview.listener.WebViewPayListener;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.aspectj.lang.JoinPoint;

/**
 * Receives page-load events from the web view as its WebViewLoadCallback and native payment
 * requests from the web view client as its WebViewPayListener. The host activity must forward
 * lifecycle, intents and activity results through the ...FromActivity methods so the share
 * components see them.
 */
public class MiniProgramsBrowserFragment extends BaseFragment implements WebViewLoadCallback, WebViewPayListener {

    private static final String TAG = "MiniProgramsBrowserFragment";
    private Activity mActivity;
    private String mUrl;
    private String mScheme;
    private MiniProgramsWebView mWebView;
    /**
     * Starts true and is set back to true at every page start, so by default onPause also pauses
     * the web view; a caller can set it false through setWebViewOnPause to keep the page running
     * while the fragment is paused, until the next page starts.
     */
    private boolean isWebViewOnPause = true;
    /**
     * Set by onReceivedError and by a recognised error-page title, and cleared at page start and
     * on the failure-retry action. While it is true, the finished-loading message is not sent and
     * the header title is set to an empty string.
     */
    private boolean isLoadError = false;

    /**
     * Set by setLoginSuccessCallback only when the SDK level is below 20. The next onResume then
     * just clears it and skips delivering the login result, so the result is delivered on a later
     * resume or through loginActivityResult.
     */
    boolean isKitkatWatchLogin = false;
    /**
     * One-shot login listener: each place that delivers a result sets it back to null, so a
     * listener hears success or failure once.
     */
    private JsCallJavaProtocolV1.LoginResultCallback mLoginResultCallback;
    /**
     * Non-null only while a full-screen custom view from the page is attached to the decor view.
     * onShowCustomView uses this to refuse a second view, and onBackPressed and onHideCustomView
     * use it to remove the view and call mCustomViewCallback.
     */
    private View mCustomView = null;
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
    /**
     * Single-URI callback from the openFileChooser overloads. Once set, it has to receive a value,
     * null on cancel, and is then cleared, so that the page can open another chooser.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Array callback from onShowFileChooser. It follows the same answer-once-then-clear rule as
     * mUploadMessage, and it gets a one-element array when a file was picked.
     */
    private ValueCallback<Uri[]> mNewUploadMessage;

    private CommJSLifeCycle mCommJSLifeCycle;

    /**
     * Target width, height and JPEG quality for images uploaded through appUploadImg. -1 means not
     * set, and every file chooser entry resets all three to -1. Scaling happens only when both
     * width and height are set. Quality -1 means 60.
     */
    private int mJSW = -1,mJSH = -1, mJSQ = -1;

    /**
     * A callback from the JS protocol. While mFromNewProtocol is true, onActivityResult gives this
     * callback a local file path instead of uploading base64 data, then clears both fields.
     */
    private JsCallJavaProtocolV1.SelectImageCallback mCurrentSelectImageCallback = null;
    private boolean mFromNewProtocol = false;

    private boolean isRegistVideoEdit = false;
    public static final String ACTION_SMART_VIDEO_EDIT = "com.calbedor.video.editor.result";
    private SmartVideoEditListener mSmartVideoEditListener;
    /**
     * Ignores null intents and intents with any other action. The videopath and imagepath extras
     * are forwarded as they are, so either can be null if the sender left it out, and nothing
     * happens until registerSmartVideoEditReceiver has set a listener.
     */
    private BroadcastReceiver mVideoEditReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.i(TAG,  "mVideoEditReceiver onReceive");
            if (intent == null
                    || !ACTION_SMART_VIDEO_EDIT
                    .equals(intent.getAction())) {
                return;
            }
            String videopath = intent.getStringExtra("videopath");
            String imagepath = intent.getStringExtra("imagepath");
            if(mSmartVideoEditListener!=null){
                mSmartVideoEditListener.onEditComplete(videopath,imagepath);
            }
        }
    };
    /**
     * Registered only by pay() when the new protocol is used. A true result extra makes it send a
     * fixed success object to the page's payFinish. A false or missing result sends nothing from
     * here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WX_PAY_RESULT_ACTION.equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                if(result) {
                    try {
                        // The JSON text is a fixed literal, so the JSONException branch can only
                        // be reached if the literal is edited into invalid JSON.
                        mWebView.payFinish(new JSONObject("{\"returncode\":0,\"message\":\"ok\",\"result\":{}}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    };
    /**
     * Records that mReceiver was registered so that onDestroyView unregisters it only after a
     * registration.
     */
    private boolean isRegistBro = false;

    //app share FRAMEWORK
    private AHShare mAHShare;
    /**
     * Created once and added to the activity's content view, not to the fragment's layout, so it
     * can cover the whole screen. It is hidden until setShareInfo opens it. mAddShareDrawer keeps
     * a recreated fragment view from adding it a second time.
     */
    private AHShareDrawer mShareDrawer;
    /**
     * Extra share configuration strings, passed through unchanged to shareToAllPlatform for the
     * drawer flows ("all" and multi-platform). The single-platform branch does not use them.
     */
    private String mShareOptions = null;
    private String mShareExtOptions = null;
    boolean mAddShareDrawer;
    /**
     * Receives the title computed in onPageFinished and onReceivedTitle. If it is not set, titles
     * are dropped.
     */
    private IBrowserContentCallback mBrowserContentCallback;
    /**
     * Built in initData and used by the pay methods. Its callback object sends progress and finish
     * results back into this fragment's web view.
     */
    private CarMallPayHelper mCarMallPayHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mActivity is captured here and used by later steps, such as creating the share objects,
        // registering the pay receiver and setting screen orientation. A null activity at this
        // point makes those steps no-ops or fail later.
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        // The AHShare built here can be replaced later through setAHShare. Lifecycle forwarding,
        // launchMiniProgram and single-platform sharing all use whichever instance is current.
        mAHShare = new AHShare(mActivity);
        setAHShare(mAHShare);
    }

    public void setAHShare(AHShare shareObj) {
        mAHShare = shareObj;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Has to be called before onCreateView, because initWebView loads mUrl right away and the
     * title rules use its host.
     */
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * The body that the woven closure runs; here onCreateView is not woven, so it is that body.
     */
    static final View onCreateView_aroundBody0(MiniProgramsBrowserFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Calls onCreateView with the same inflater, container and saved state. The join point
        // argument is not used.
        return fragment.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached here and its root gets no
        // layout parameters from the container. The fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.ahlib_miniprograms_browser_fragment, null);
        // initData has to run before initView, because initWebView passes mCarMallPayHelper to the
        // web view, and that helper would still be null if the order were swapped.
        initData();
        initView(view);

        //share FRAMEWORK
        Activity mActivity = getActivity();
        if (mActivity != null) {
            try {
                // The drawer goes into android.R.id.content of the host window so it overlays the
                // whole activity. Its MATCH_PARENT size and half-black background make it a
                // full-screen scrim. It starts GONE and is only shown when setShareInfo opens it.
                ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                ViewGroup contentView = (ViewGroup) decorView.findViewById(android.R.id.content);
                if(mShareDrawer == null) {
                    mShareDrawer = new AHShareDrawer(mActivity);
                }
                ViewGroup.LayoutParams shareParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mShareDrawer.setLayoutParams(shareParams);
                mShareDrawer.setBackgroundColor(mActivity.getResources().getColor(R.color.black_p50));
                mShareDrawer.setVisibility(View.GONE);
                // Reusing the existing drawer and checking the flag keep the same view from being
                // added to the content view twice, since that would throw because the view already
                // has a parent.
                if (!mAddShareDrawer) {
                    contentView.addView(mShareDrawer);
                    mAddShareDrawer = true;
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "----->add mShareDrawer e:" + e.getMessage());
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Share components resume first. The user agent is then refreshed, and the private
        // protocol is told the app is back in the foreground before the page's resumeAudiosVideos
        // script runs and autoRefresh is called.
        onResumeFromActivity();
        this.mWebView.setUserAgentString();
        if(getBrowserWebView() != null && getBrowserWebView().getMiNiPrivateJavaCallJsProtocolImplV2() != null){
            getBrowserWebView().getMiNiPrivateJavaCallJsProtocolImplV2().onAHForeground();
        }
        if (mWebView != null) {
            mWebView.loadUrl("javascript:resumeAudiosVideos();");
            mWebView.onResume();
            mWebView.autoRefresh();
        }
        // On resume after a login screen, the pending callback gets the current user's token and
        // ID, or a failure if no user is signed in. It is cleared in both cases. The KitKat flag
        // skips this step once, and the callback stays pending for the next opportunity.
        if (isKitkatWatchLogin) {
            isKitkatWatchLogin = false;
        } else {
            if (mLoginResultCallback != null) {
                if (UserHelper.getUser() == null) {
                    mLoginResultCallback.onLoginFailure();
                    mLoginResultCallback = null;
                } else {
                    mLoginResultCallback.onLoginSuccess(UserHelper.getUser().getUserToken(), UserHelper.getUser().getUserId());
                    mLoginResultCallback = null;
                }
            }
        }

        // The JS lifecycle listener is notified last, after the web view has resumed.
        if(mCommJSLifeCycle != null){
            mCommJSLifeCycle.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page's pauseAudiosVideos script is sent even when isWebViewOnPause is false. So
        // media stops in either case, but the web view's timers and rendering are paused only when
        // that flag allows it.
        onPauseFromActivity();

        if (mWebView != null) {
            mWebView.loadUrl("javascript:pauseAudiosVideos();");
            if (isWebViewOnPause) {
                mWebView.onPause();
            }
        }
        if(mCommJSLifeCycle != null){
            mCommJSLifeCycle.onPause();
        }
    }

    private void initData() {
        // The callbacks read the web view through getBrowserWebView when a payment step fires, not
        // when the helper is built. By then initView has assigned mWebView, so the helper can be
        // created before the web view exists.
        mCarMallPayHelper = new CarMallPayHelper(getActivity(), new CarMallPlayCallback() {
            @Override
            public void kjPayProcess(JSONObject jsonObject) {
                getBrowserWebView().kjPayProcess(jsonObject);
            }

            @Override
            public void payFinish(JSONObject jsonObject) {
                getBrowserWebView().payFinish(jsonObject);
            }
        });
    }

    private void initView(View view) {
        initWebView(view);
        // Wires the loading and error layout's retry buttons. Both retry paths send handler
        // message 4 and then either reload the current page or load mUrl.
        mErrorLayout = (AHUILoadingView) view.findViewById(R.id.series_dealer_errorlayout);
        // 错误页面点击事件
        mErrorLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Clearing the error flag before retrying lets the next onPageFinished send the
                // finished-loading message. Without this step, the loading state would never be
                // dismissed after a successful retry.
                isLoadError = false;
                getHander().sendEmptyMessage(4);

                // If the first load failed before any URL was committed, getUrl is empty and
                // reload would have nothing to reload, so the configured mUrl is loaded instead.
                if (!TextUtils.isEmpty(mWebView.getUrl())) {
                    mWebView.reload();
                } else {
                    mWebView.loadUrl(mUrl);
                }

            }

            @Override
            public void onNoDataStatusAction(View v) {
                getHander().sendEmptyMessage(4);

                if (!TextUtils.isEmpty(mWebView.getUrl())) {
                    mWebView.reload();
                } else {
                    mWebView.loadUrl(mUrl);
                }
            }
        });
        mErrorLayout.setLoadingType(4);
    }

    private void initWebView(View view) {
        // The activity and pay helper have to be set before init(). The fragment and load callback
        // are then registered, the chrome client is replaced by CommonWebViewChromeClient so
        // uploads and full-screen video come back here, and loading starts last, once every
        // listener is in place.
        mWebView = (MiniProgramsWebView) view.findViewById(R.id.miniprograms_browser_webview);
        mWebView.setCurrentActivity(getActivity());
        mWebView.setCarMallPayHelper(mCarMallPayHelper);
        mWebView.init();
        mWebView.setMiNiBrowserFragment(this);
        mWebView.setWebViewLoadCallback(this);
        CommonWebViewChromeClient commonWebViewChromeClient = new CommonWebViewChromeClient();
        mWebView.setWebChromeClient(commonWebViewChromeClient);
        mWebView.getMiniWebViewClient().setPayListener(this);
        mWebView.loadUrl(mUrl);

        initWebViewProtocol();
    }

    private void initWebViewProtocol() {
        mWebView.bindProtocolMethod("miniprogramNav", new AHJsBridgeWebViewClient.Method() {
            @Override
            public void execute(Object args, AHJsBridgeWebViewClient.Callback callback) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mReceiver is registered on mActivity in pay(), so it is unregistered on the same object.
        // The flags make each receiver unregister only after a registration and at most once per
        // registration.
        if (isRegistBro) {
            if (mActivity != null) {
                mActivity.unregisterReceiver(mReceiver);
            }
            isRegistBro = false;
        }
        if(isRegistVideoEdit && mVideoEditReceiver!=null){
            getActivity().unregisterReceiver(mVideoEditReceiver);
            isRegistVideoEdit = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Share components are destroyed right away. The web view is destroyed 500 ms later
        // through a Handler created on the calling thread's looper, and any exception from destroy
        // is logged instead of thrown.
        onDestroyFromActivity();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mWebView != null) {
                        mWebView.destroy();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                }
            }
        }, 500);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every page start resets both flags and forwards the event to the web view's own
        // handling, so an error from an earlier page does not block the finished-loading message
        // for this one.
        isWebViewOnPause = true;
        isLoadError = false;
        mWebView.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handler message 1 is sent when a load error arrives. The flag set here makes the
        // following onPageFinished skip the finished-loading message and blank the title.
        getHander().sendEmptyMessage(1);
        isLoadError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Without a current activity, no prompt is shown and the method returns. Otherwise the
        // user chooses between proceeding, which continues the load, and cancelling, which closes
        // the whole host activity instead of only this page.
        final SslErrorHandler currentHandler = handler;
        // 证书错误时由用户决定是否继续访问
        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }
        AHCustomDialog.showOKAndCancelDialog(currentActivity, null, "当前网站的证书来自不可信任的授权中心，是否信任并继续访问？", "继续访问",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentHandler != null) {
                            currentHandler.proceed();
                            // After proceed, the finished-loading message is sent only if no load
                            // error was recorded.
                            if (!isLoadError) {
                                getHander().sendEmptyMessage(5);// 完成加载数据
                            }
                        }
                    }
                }, "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentActivity != null) {
                            currentActivity.finish();
                        }
                    }
                });
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Finishing without a recorded error sends message 5, the finished-loading signal. The
        // private protocol's webViewOnPause is called at every finish, whether or not an error
        // occurred.
        if (!isLoadError) {
            getHander().sendEmptyMessage(5);// 完成加载数据
        }
        if(getBrowserWebView() != null && getBrowserWebView().getMiNiPrivateJavaCallJsProtocolImplV2() != null){
            getBrowserWebView().getMiNiPrivateJavaCallJsProtocolImplV2().webViewOnPause();
        }
        LogUtil.d(TAG, "是否页面加载错误  ：  " + isLoadError);
        if (isLoadError) {
            setTitle("");
        } else {
            //是否和域名一样
            String webTitle = view.getTitle();
            String result = "";
            try {
                if (webTitle != null && !webTitle.contains(Uri.parse(mUrl).getHost())) {
                    result = webTitle;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = webTitle;
            }
            setTitle(result);
        }
    }

    @Override
    public void onDomContentLoad() {
        // A DOM-ready event can dismiss the loading view before onPageFinished, but only if no
        // error is recorded and the network check passes.
        if (!isLoadError) {
            if (NetUtil.CheckNetState()) {
                getHander().sendEmptyMessage(5);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.d("uploadimage", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Successful results are routed in this order: the login code, then 989, then video codes
        // 113 and 114, then image codes 111 and 112. Every other result falls into the else
        // branch, which answers any pending chooser callbacks with null.
        if (resultCode == android.app.Activity.RESULT_OK) {
            // loginActivityResult handles only request code 1239 and returns true for it, so a
            // login result never reaches the upload logic below.
            if (loginActivityResult(requestCode)) {
                return;
            }

            // Request 989 returns a photo path in the CameraActivity.PHOTO_IMAGE_PATH extra. The
            // path goes straight to the select-image callback, which is then cleared.
            if(requestCode == 989){
                if(intent!=null){
                    String imgPath = intent.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH);
                    mCurrentSelectImageCallback.onSelectImageSuccess(imgPath);
                }else{
                    mCurrentSelectImageCallback.onSelectImageFailure("intent is null");
                }
                mCurrentSelectImageCallback = null;
                return;
            }

            // For camera video, if the intent has no data, the file given as EXTRA_OUTPUT is used
            // when it exists. Content URIs are converted to file-based URIs. If the result is
            // still null, each pending callback gets null and is cleared. Otherwise the old
            // callback gets the URI and the new one gets a one-element array.
            if (requestCode == REQ_CAMERA_VIDEO || requestCode == REQ_CHOOSE_VIDEO) {
                Uri result = intent != null ? intent.getData() : null;
                if (result == null && requestCode == REQ_CAMERA_VIDEO && mCameraVideoDir != null && mCameraVideoDir.exists()) {
                    result = Uri.fromFile(mCameraVideoDir);
                }

                if (result != null && "content".equals(result.getScheme())) {
                    result = convertContentUri2FileUri(result);
                }

                if (result == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }

                    return;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {
                    mNewUploadMessage.onReceiveValue(new Uri[]{result});
                    mNewUploadMessage = null;
                }
                return;
            }

            //处理照片返回
            Uri result = null;
            // A camera photo is read from the file passed as EXTRA_OUTPUT, and the user is told to
            // use the album if that file is missing. An album pick uses the URI in the intent
            // data.
            if (requestCode == REQ_CAMERA_IMAGE) {
                if (mCameraImageDir == null || !mCameraImageDir.exists()) {
                    AHUIToast.makeNormalText(mActivity, "拍照失败，请从相册选择图片", 0);
                    return;
                }
                result = Uri.fromFile(mCameraImageDir);
            } else if (requestCode == REQ_CHOOSE_IMAGE) {
                result = intent.getData();
            }

            // Protocol-driven selection returns a local path, not a URI. A camera photo uses its
            // file path, and an album content URI is looked up through the MediaStore DATA column.
            // A query failure leaves the path empty, so the extension check below reports a
            // failure.
            if (mFromNewProtocol && mCurrentSelectImageCallback != null) {
                String path = "";
                if (requestCode == REQ_CAMERA_IMAGE) {
                    path = result.getPath();
                } else if (REQ_CHOOSE_IMAGE == requestCode) {
                    String scheme = result.getScheme();
                    if("content".equals(scheme)){
                        try{
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(result, proj, null, null, null);
                            if(cursor != null){
                                try {
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                } finally {
                                    cursor.close();
                                }
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else if ("file".equals(scheme)) {
                        path = result.getPath();
                    }
                }
                // The extension check lowercases the path and matches its end. For example,
                // ".../IMG_1.JPG" becomes ".../img_1.jpg" and passes, ".../clip.heic" fails with
                // "no valid image", and a null path becomes "" and fails.
                String lowerPath = path == null ? "" : path.toLowerCase(Locale.CHINA);
                if(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")|| lowerPath.endsWith("gif")){
                    mCurrentSelectImageCallback.onSelectImageSuccess(path);
                }else{
                    mCurrentSelectImageCallback.onSelectImageFailure("no valid image");
                }
                mCurrentSelectImageCallback = null;
                mFromNewProtocol = false;
                return;
            }

            // When no WebView file-chooser callback is waiting on SDK 19 or later, the fragment
            // processes the image itself and pushes it into the page through appUploadImg. When a
            // callback is waiting, or on older SDKs, the else branch returns the URI instead.
            if (android.os.Build.VERSION.SDK_INT >= 19
                    && this.mUploadMessage == null
                    && this.mNewUploadMessage == null) {
                LogUtil.i("uploadimage", "JS");
                try {
                    //自己进行图片处理

                    if (requestCode == REQ_CAMERA_IMAGE) {
                        // The camera file is decoded and the stream is closed even if decoding
                        // throws. If decoding returns null, the next bitmap call throws, and the
                        // catch below reports an invalid image.
                        InputStream imageStream = new FileInputStream(mCameraImageDir);
                        Bitmap source;
                        try {
                            source = AHBitmapFactory.decodeStream(imageStream);
                        } finally {
                            imageStream.close();
                        }

                        //读取图片EXIF信息
                        int digree = 0;
                        ExifInterface exif = null;
                        exif = new ExifInterface(mCameraImageDir.getAbsolutePath());
                        if (exif != null) {
                            // 读取图片中相机方向信息
                            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            switch (ori) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    digree = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    digree = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    digree = 270;
                                    break;
                            }
                        }

                        if (digree != 0) {
                            // 旋转图片
                            Matrix m = new Matrix();
                            m.postRotate(digree);
                            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                    m, true);
                        }

                        // Width and height are scaled separately, so the aspect ratio is not kept.
                        // For example, 3000x4000 with mJSW=800 and mJSH=600 gives factors 0.267
                        // and 0.15 and an 800x600 result.
                        if(mJSW !=-1 && mJSH !=-1) {
                            float scaleWidth = ((float) mJSW) / source.getWidth();
                            float scaleHeight = ((float) mJSH) / source.getHeight();
                            Matrix m = new Matrix();
                            m.setScale(scaleWidth, scaleHeight);
                            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                    m, true);
                        }

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] bytes;
                        // A failed compress gives an empty byte array, so the page gets a data URI
                        // with only its "data:image/jpeg;base64," prefix.
                        if (source.compress(Bitmap.CompressFormat.JPEG,  mJSQ != -1 ? mJSQ:60, bos))
                            bytes = bos.toByteArray();
                        else
                            bytes = new byte[0];
                        bos.flush();
                        bos.close();

                        String base64Str = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                        // The same bitmap is compressed again into a fixed file so that its length
                        // can be reported as the size argument. The width and height passed to the
                        // page are measured after rotation and scaling.
                        File file = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress_cut.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        try {
                            source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        long size = file.length();
                        int width = source.getWidth();
                        int height = source.getHeight();

                        // 上传图片
                        mWebView.loadUrl("javascript:appUploadImg('" + base64Str + "'," + size + "," + width + "," + height + ")");
                        // After every successful appUploadImg call, an analytics event with the
                        // page URL is posted.
                        postSystemUploadImgStatus();
                    } else if (requestCode == REQ_CHOOSE_IMAGE) {
                        LogUtil.i("uploadimage", "CHOOSE PIC");
                        LogUtil.i("uploadimage", "uri:" + result.toString());
                        // Album path resolution matches the protocol branch, except that a failed
                        // lookup or an unsupported scheme leaves the path null, which shows a
                        // toast and stops here.
                        String path = null;
                        String scheme = result.getScheme();
                        if("content".equals(scheme)){
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = getActivity().getContentResolver().query(result, proj, null, null, null);
                            if(cursor != null){
                                try {
                                    cursor.moveToFirst();
                                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                } finally {
                                    cursor.close();
                                }
                            }
                        }else if ("file".equals(scheme)) {
                            path = result.getPath();
                        }

                        LogUtil.i("uploadimage", "path:" + path);
                        if (path == null) {
                            AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);
                            return;
                        }

                        String lowerPath = path.toLowerCase(Locale.CHINA);
                        if(!(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") || lowerPath.endsWith("png")|| lowerPath.endsWith("gif"))){
                            AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);
                            return;
                        }

                        // After the extension check passes, the picked file is decoded, rotated by
                        // its EXIF tag and optionally scaled, just like the camera photo.
                        mChooseDir = new File(path);
                        Bitmap source = AHBitmapFactory.decodeFile(path);


                        //读取图片EXIF信息
                        int digree = 0;
                        ExifInterface exif = null;
                        exif = new ExifInterface(mChooseDir.getAbsolutePath());
                        if (exif != null) {
                            // 读取图片中相机方向信息
                            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                            switch (ori) {
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    digree = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    digree = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    digree = 270;
                                    break;
                            }
                        }

                        if (digree != 0) {
                            // 旋转图片
                            Matrix m = new Matrix();
                            m.postRotate(digree);
                            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                    m, true);
                        }

                        if(mJSW !=-1 && mJSH !=-1) {
                            float scaleWidth = ((float) mJSW) / source.getWidth();
                            float scaleHeight = ((float) mJSH) / source.getHeight();
                            Matrix m = new Matrix();
                            m.setScale(scaleWidth, scaleHeight);
                            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                                    m, true);
                        }

                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        String metaStr = "";
                        byte[] bytes = null;

                        // The data URI's format follows the extension: jpg and jpeg give JPEG, png
                        // gives PNG, and gif falls back to JPEG. Android ignores the quality
                        // argument for PNG. The saved copy is always JPEG, so for a PNG pick the
                        // reported size is the JPEG copy's size and not the size of the uploaded
                        // bytes.
                        if(lowerPath.endsWith("jpg") || lowerPath.endsWith("jpeg") ) {
                            metaStr = "data:image/jpeg;base64,";
                            if (source.compress(Bitmap.CompressFormat.JPEG,  mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        } else if(lowerPath.endsWith("png")){
                            metaStr = "data:image/png;base64,";
                            if (source.compress(Bitmap.CompressFormat.PNG,  mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        } else {
                            metaStr = "data:image/jpeg;base64,";
                            if (source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, bos))
                                bytes = bos.toByteArray();
                            else
                                bytes = new byte[0];
                        }

                        bos.flush();
                        bos.close();
                        String base64Str = metaStr + Base64.encodeToString(bytes, Base64.NO_WRAP);

                        File file = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "choosePic_cut.jpg");
                        FileOutputStream fos = new FileOutputStream(file);
                        source.compress(Bitmap.CompressFormat.JPEG, mJSQ != -1 ? mJSQ:60, fos);
                        fos.flush();
                        fos.close();

                        long size = file.length();
                        int width = source.getWidth();
                        int height = source.getHeight();

                        mWebView.loadUrl("javascript:appUploadImg('" + base64Str + "'," + size + "," + width + "," + height + ")");
                        postSystemUploadImgStatus();
                    }

                } catch (Exception e) {
                    // Decoding, EXIF or file errors in either branch are logged and shown as an
                    // invalid image toast.
                    LogUtil.e(TAG, null, e);

                    AHUIToast.makeNormalText(mActivity, "您选择的不是有效的图片", 0);

                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(new Uri[]{result});
                        mNewUploadMessage = null;
                    }
                }
            } else {
                // The URI path does nothing when no chooser callback is waiting. Otherwise content
                // URIs are converted first, and a null conversion result sends null to each
                // pending callback so the page's chooser is closed out.
                if (this.mUploadMessage == null && this.mNewUploadMessage == null) {
                    return;
                }

                LogUtil.i("uploadimage", "ORIGINAL");
                LogUtil.i("uploadimage", "uri:" + result);

                if ("content".equals(result.getScheme())) {
                    result = convertContentUri2FileUri(result);
                }

                if (result == null) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }
                    return;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {

                    mNewUploadMessage.onReceiveValue(new Uri[]{result});
                    mNewUploadMessage = null;
                }
            }
        } else {
            // A cancelled login (request 1239) is ignored. Any other cancelled or failed result
            // answers each pending chooser callback with null, because a WebView file chooser has
            // to be answered before the page can open another one.
            if (requestCode == 1239) {
                return;
            }

            if (mUploadMessage != null || mNewUploadMessage != null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

                if (mNewUploadMessage != null) {
                    mNewUploadMessage.onReceiveValue(null);
                    mNewUploadMessage = null;
                }
            }
        }
    }

    /**
     * 报PV，以便统计JS接入情况(系统调用上传图片接口)
     */
    private void postSystemUploadImgStatus() {
        // Posts the system_upload_img_status event with the web view's current URL. It is called
        // only after appUploadImg has been invoked.
        HashMap<String, String> menu_values = new HashMap<String, String>();
        menu_values.put("url", mWebView.getUrl());
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "system_upload_img_status", null, menu_values);
    }

    /**
     * 设置头部标题
     *
     * @param title 标题
     */
    private void setTitle(String title) {
        // The title goes only to the content callback set through setBrowserContentChange, and
        // nothing happens if that callback is not set.
        if (mBrowserContentCallback != null) {
            mBrowserContentCallback.setBrowserTitle(title);
        }
    }

    private void loadCommonBrowserUrl() {
        mWebView.loadUrl(mUrl);
    }

    public boolean onBackPressed() {
        // Returns true after closing a full-screen custom view, so the host should treat the back
        // press as handled. Unlike onHideCustomView, it leaves the screen orientation unchanged.
        if (mCustomView != null && mActivity != null) {
            mCustomView.setVisibility(View.GONE);
            getDecorView().removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            full(getActivity(), false);
            return true;
        }
        return false;
    }

    /**
     * Routes page dialogs, titles, full-screen video, location requests and file choosers back to
     * the fragment, and updates the fragment's upload, title and custom-view fields directly.
     */
    private final class CommonWebViewChromeClient extends AHWebChromeClient {
        //视频播放时显示的动画
        private View mVideoProgressView;

        @Override
        public boolean onJsAlert(android.webkit.WebView view, java.lang.String url, java.lang.String message, android.webkit.JsResult result) {
            // H5PerformanceManager sees each dialog first. If the activity is missing or
            // finishing, or a performance run is active, returning true marks the dialog as
            // handled, so the default dialog is not shown.
            H5PerformanceManager.get().onJsAlert(view, url, result);
            final Activity activity = getActivity();
            if(activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            H5PerformanceManager.get().onJsConfirm(view, url, result);
            final Activity activity = getActivity();
            if(activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            H5PerformanceManager.get().onJsPrompt(view, mUrl, message, defaultValue, result);
            final Activity activity = getActivity();
            if(activity == null || activity.isFinishing() || H5PerformanceManager.get().isStart()) {
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Error-page titles in Chinese or English mark the load as failed. The header then
            // follows the same host rule as onPageFinished. Since both callbacks call setTitle,
            // whichever runs last decides the title.
            super.onReceivedTitle(view, title);
            H5PerformanceManager.get().onReceivedTitle(mUrl, mWebView, title);
            if (TextUtils.equals("找不到网页", title) || TextUtils.equals("Webpage not available", title)) {
                isLoadError = true;
            }
            String result = "";
            if (!isLoadError) {
                //是否和域名一样
                try {
                    if (title != null && !title.contains(Uri.parse(mUrl).getHost())) {
                        result = title;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = title;
                }
            }
            setTitle(result);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            // A second full-screen request while one is showing is refused at once through its own
            // callback. Otherwise the view covers the decor view, is remembered for hiding later,
            // and the screen switches to landscape and full screen.
            if (mCustomView != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }

            getDecorView().addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomView = view;
            mCustomViewCallback = customViewCallback;
            setScreenOrientationLandScape();
            full(getActivity(), true);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // This overload ignores requestedOrientation and always forces landscape, the same as
            // the two-argument version.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }

            getDecorView().addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mCustomView = view;
            mCustomViewCallback = callback;
            setScreenOrientationLandScape();
            full(getActivity(), true);
        }

        @Override
        public void onHideCustomView() {
            // Portrait is requested first, even when nothing is showing. The view is then removed,
            // the page is told through the stored callback, and full-screen flags are cleared.
            setScreenOrientationPortrait();
            if (mCustomView == null)// 不是全屏播放状态
                return;

            if (mActivity == null) {
                return;
            }
            mCustomView.setVisibility(View.GONE);
            getDecorView().removeView(mCustomView);
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();
            full(getActivity(), false);

        }

        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused for every later video load.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                mVideoProgressView = inflater.inflate(R.layout.ahlib_video_loading_progress, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Without a live activity, location is denied at once. Otherwise a dialog shows the
            // origin and answers allow or deny. The third invoke argument, false, means the answer
            // is not retained, so the origin is asked again next time.
            final String requestOrigin = origin;
            final GeolocationPermissions.Callback permissionCallback = callback;
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                permissionCallback.invoke(requestOrigin, false, false);
                return;
            }
            AHCustomDialog.showOKAndCancelDialog(activity, null, requestOrigin + " 请求获取您的位置信息，是否允许？", "允许",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionCallback.invoke(requestOrigin, true, false);
                        }
                    }, "拒绝",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            permissionCallback.invoke(requestOrigin, false, false);
                        }
                    });
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These overloads have no @Override here. The three-argument override funnels into the
            // two-argument one, which resets the image limits, keeps the callback and opens the
            // chooser for the accept type.
            mJSW = -1; mJSH = -1; mJSQ = -1;
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            LogUtil.i("uploadimage","openFileChooser 2");
            mJSW = -1; mJSH = -1; mJSQ = -1;
            mUploadMessage = uploadMsg;
            select(acceptType);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtil.i("uploadimage","openFileChooser 3");
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtil.i("uploadimage","onShowFileChooser");
            mJSW = -1; mJSH = -1; mJSQ = -1;
            mNewUploadMessage = filePathCallback;
            String _accept = "";
            if (fileChooserParams!=null) {
                String[] acceptTypes = new String[0];
                if (Build.VERSION.SDK_INT >= 21) {
                    acceptTypes = fileChooserParams.getAcceptTypes();
                }
                if(acceptTypes!=null && acceptTypes.length>0){
                    for(String type:acceptTypes){
                        if(!TextUtils.isEmpty(_accept)){
                            _accept += ";"+type;
                        } else {
                            _accept = type;
                        }
                    }
                }
            }
            select(_accept);
            return true;
        }
    }

    @Override
    public AHUILoadingView getLoadingLayout() {
        return this.mErrorLayout;
    }

    public MiniProgramsWebView getBrowserWebView() {
        return mWebView;
    }

    public String getmCurrentPageUrl() {
        return mUrl;
    }

    public void reloadPage() {
        // Cookies and the user agent are refreshed before reloading so the reloaded page sees the
        // current login state. If no URL is committed yet, mUrl is loaded instead.
        mWebView.setCookiesData();
        mWebView.setUserAgentString();
        if (!TextUtils.isEmpty(mWebView.getUrl())) {
            mWebView.reload();
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    public String getLoadUrl() {
        return mUrl;
    }

    public void setScheme(String scheme) {
        mScheme = scheme;
    }

    public String getScheme() {
        return mScheme;
    }

    private Uri convertContentUri2FileUri(Uri uri) {
        // Looks up the MediaStore DATA column and returns a file URI from AHPermission.getFileUri
        // when that file exists. A null cursor, a missing file or any exception returns the
        // original URI. For example, a null path makes new File(null) throw, and the catch returns
        // the URI unchanged.
        Uri result = null;
        try {
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
            String value = null;
            if(cursor != null){
                try {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    value = cursor.getString(columnIndex);
                } finally {
                    cursor.close();
                }
                File f = new File(value);
                if(f.exists()) {
                    result = AHPermission.getFileUri(AHBaseApplication.getContext(), f);
                }else{
                    result = uri;
                }
            }else{
                result = uri;
            }
        } catch (Exception e) {
            result = uri;
        }

        return result;
    }

    public void setLoginSuccessCallback(JsCallJavaProtocolV1.LoginResultCallback callback) {
        // Stores the one-shot login listener. Below SDK 20 it also sets the flag that makes the
        // next onResume skip delivery.
        mLoginResultCallback = callback;
        if (Build.VERSION.SDK_INT < 20) {
            isKitkatWatchLogin = true;
        }
    }

    public boolean loginActivityResult(int requestCode) {
        // Handles only request 1239 and returns true even when no user is signed in, so
        // onActivityResult stops there. The shared CALL_BACK_TYPE_VALUE setting decides the next
        // step: "refresh" reloads, "js" calls the function named by CALL_BACK_VALUE with no
        // arguments, and any other value does neither.
        if (requestCode == 1239) {
            mWebView.setCookiesData();
            //登录成功：既是登录页别的页面点击登录链接，先判断页面类型，然后进行刷新操作
            if("refresh".equals(CommonBrowserFragment.Built_Constant.CALL_BACK_TYPE_VALUE)){
                if (!TextUtils.isEmpty(mWebView.getUrl())) {
                    mWebView.reload();
                } else {
                    mWebView.loadUrl(mUrl);
                }
                //登录成功：登录页h5点击登录链接，调用js
            }else if("js".equals(CommonBrowserFragment.Built_Constant.CALL_BACK_TYPE_VALUE)){
                mWebView.loadUrl("javascript:" + CommonBrowserFragment.Built_Constant.CALL_BACK_VALUE + "()");
            }

            // The pending login listener is answered here as well, and cleared, so onResume finds
            // nothing left to deliver.
            if (mLoginResultCallback != null) {
                if (UserHelper.getUser() == null) {
                    mLoginResultCallback.onLoginFailure();
                    mLoginResultCallback = null;
                } else {
                    mLoginResultCallback.onLoginSuccess(UserHelper.getUser().getUserToken(), UserHelper.getUser().getUserId());
                    mLoginResultCallback = null;
                }
            }
            // Both login cookies are first set to empty values on each of the two cookie domains,
            // then set again with the user's token and session values if a user is signed in.
            // After a logout, this leaves them empty.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(".calbedor.com.cn", "pcpopclub=");
            cookieManager.setCookie(".che168.com", "pcpopclub=");
            cookieManager.setCookie(".calbedor.com.cn", "sessionlogin=");
            cookieManager.setCookie(".che168.com", "sessionlogin=");

            if (UserHelper.getUser() != null) {
                cookieManager.setCookie(".calbedor.com.cn", "pcpopclub=" + UserHelper.getUser().getUserToken());
                cookieManager.setCookie(".che168.com", "pcpopclub=" + UserHelper.getUser().getUserToken());
                cookieManager.setCookie(".calbedor.com.cn", "sessionlogin=" + UserHelper.getUser().getSessionLogin());
                cookieManager.setCookie(".che168.com", "sessionlogin=" + UserHelper.getUser().getSessionLogin());
            }

            LogUtil.i("loginflag", "setcookie finish" + cookieManager.getCookie("che168.com"));
            LogUtil.i("loginflag", "setcookie finish" + cookieManager.getCookie(".che168.com"));
            LogUtil.i("loginflag", "setcookie finish" + cookieManager.getCookie("m.che168.com"));
            return true;
        } else {
            return false;
        }
    }

    public IBrowserContentCallback getBrowserContentCallback() {
        return mBrowserContentCallback;
    }

    /**
     * Request codes that onActivityResult uses to tell camera and album results apart for images
     * and video. Codes 989 and 1239 are handled there as well.
     */
    private static final int REQ_CAMERA_IMAGE = 111;
    private static final int REQ_CHOOSE_IMAGE = 112;
    private static final int REQ_CAMERA_VIDEO = 113;
    private static final int REQ_CHOOSE_VIDEO = 114;

    /**
     * The last chooser dialog shown. While it is still showing, selectImage and selectVideo return
     * at once, which stops duplicate dialogs when the page asks twice.
     */
    protected AlertDialog mDialog;
    /**
     * Output files given to the camera as EXTRA_OUTPUT, named with the current milliseconds plus
     * "compress.jpg" or "compress.mp4", and read back in onActivityResult.
     */
    File mCameraImageDir;
    File mCameraVideoDir;

    File mChooseDir;

    public final synchronized void select(String accept) {
        // Empty or image accept strings open the image chooser, and "image" is checked before
        // "video", so mixed types choose images. Any other type, such as "application/pdf",
        // answers the pending callbacks with null and opens nothing.
        if(TextUtils.isEmpty(accept)){
            selectImage(null);
            return;
        }

        if(accept.contains("image")){
            selectImage(null);
            return;
        }

        if(accept.contains("video")){
            selectVideo();
            return;
        }

        cancelUploadMessages();
    }

    private void cancelUploadMessages() {
        // Sends null to whichever chooser callbacks are pending and clears them, so the page can
        // open its chooser again.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }

        if (mNewUploadMessage != null) {
            mNewUploadMessage.onReceiveValue(null);
            mNewUploadMessage = null;
        }
    }
    /**
     * 上传图片
     */
    public final synchronized void selectImage(JsCallJavaProtocolV1.SelectImageCallback callback) {
        // A request that arrives while the dialog is showing returns before the callback is
        // stored, so it gets no answer. A non-null callback switches onActivityResult to the
        // path-returning protocol mode.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                return;
            }
        }

        mCurrentSelectImageCallback = callback;
        if(mCurrentSelectImageCallback != null){
            mFromNewProtocol = true;
        }

        final String[] types = new String[]{"马上去拍摄", "从相册选择"};

        Activity activity = getActivity();
        if (activity != null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Item 0 opens the camera and item 1 opens the album. Both receive the same
                    // callback again, which stores it a second time with the same value.
                    switch (which) {
                        case 0: {// 相机拍摄
                            selectImageDirectFromCamera(callback);
                            break;
                        }

                        case 1: {// 相册选照
                            selectImageDirectFromAlbums(callback);
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(types, listener);
            mDialog =  builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            // Tapping outside the dialog cancels it. Cancelling clears every pending upload and
            // protocol callback, so a later selection starts clean.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }

                    mCurrentSelectImageCallback = null;
                    mFromNewProtocol = false;
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key clears the same state and returns false, so the dialog still
                    // handles back itself and cancels. Any other key returns true and is consumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }

                        if (mNewUploadMessage != null) {
                            mNewUploadMessage.onReceiveValue(null);
                            mNewUploadMessage = null;
                        }

                        mCurrentSelectImageCallback = null;
                        mFromNewProtocol = false;

                        return false;
                    }

                    return true;
                }
            });
            mDialog.show();
        } else {
            // Without an activity no dialog can be shown, so every pending callback is answered
            // with null and cleared at once.
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mNewUploadMessage != null) {
                mNewUploadMessage.onReceiveValue(null);
                mNewUploadMessage = null;
            }

            mCurrentSelectImageCallback = null;
            mFromNewProtocol = false;
        }
    }

    public final synchronized void selectImageFromOpenCamera(CameraEntity param, JsCallJavaProtocolV1.SelectImageCallback callback){
        // Unlike selectImage, this leaves mFromNewProtocol unchanged. CameraHelper is started with
        // the given parameters after the camera permission is granted.
        mCurrentSelectImageCallback = callback;
        final Activity currentActivity = getActivity();
        if(currentActivity == null){
            return;
        }
        // The camera needs mounted external storage, and without it the user gets a toast and
        // nothing starts.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }
        // On grant the camera opens. On a permanent denial, a dialog offers the system settings,
        // and returning from settings opens the camera without checking the permission again. On
        // any other denial only a toast is shown.
        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                CameraHelper.openCamera(currentActivity,param);
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(currentActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            CameraHelper.openCamera(currentActivity,param);
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法拍摄相片", 0);
                }
            }
        }).start();
    }

    /**
     * 相机拍摄
     */
    public final synchronized void selectImageDirectFromCamera(JsCallJavaProtocolV1.SelectImageCallback callback) {
        // The callback and protocol flag are stored before the activity and storage checks, so an
        // early return leaves them set until the next selection.
        mCurrentSelectImageCallback = callback;
        if (mCurrentSelectImageCallback != null) {
            mFromNewProtocol = true;
        }

        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }

        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                try {
                    // A new timestamped file is created for each capture, and its URI from
                    // AHPermission.getFileUri is passed as EXTRA_OUTPUT. onActivityResult reads
                    // mCameraImageDir, so it must be set before the activity starts. Any failure
                    // answers the pending chooser callbacks with null.
                    mCameraImageDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraImageDir));
                    startActivityForResult(intent, REQ_CAMERA_IMAGE);
                } catch (Exception e) {
                    LogUtil.e(TAG, null, e);
                    cancelUploadMessages();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // After returning from settings, the capture is started
                                    // without checking the permission again. A failure here also
                                    // answers the chooser callbacks with null, but without
                                    // logging.
                                    AHPermission.with(currentActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            try {
                                                mCameraImageDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.jpg");
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraImageDir));
                                                startActivityForResult(intent, REQ_CAMERA_IMAGE);
                                            } catch (Exception e) {
                                                cancelUploadMessages();
                                            }
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法拍摄相片", 0);
                }
            }
        }).start();
    }

    /**
     * 相册选照
     */
    public final synchronized void selectImageDirectFromAlbums(JsCallJavaProtocolV1.SelectImageCallback callback) {
        // Stores the protocol callback, then starts an image picker wrapped in a system chooser.
        // The result arrives as REQ_CHOOSE_IMAGE.
        mCurrentSelectImageCallback = callback;
        if (mCurrentSelectImageCallback != null) {
            mFromNewProtocol = true;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQ_CHOOSE_IMAGE);
    }

    /**
     * 上传视频
     */
    public final synchronized void selectVideo() {
        // Works like selectImage without a protocol callback. Cancelling or pressing back answers
        // only the WebView chooser callbacks and leaves the select-image callback unchanged.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                return;
            }
        }

        final String[] types = new String[]{"马上去拍摄", "从相册选择"};

        Activity activity = getActivity();
        if (activity != null) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0: {// 相机拍摄
                            selectVideoDirectFromCamera();
                            break;
                        }

                        case 1: {// 相册选照
                            selectVideoDirectFromAlbums();
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(types, listener);
            mDialog =  builder.create();
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                        mUploadMessage = null;
                    }

                    if (mNewUploadMessage != null) {
                        mNewUploadMessage.onReceiveValue(null);
                        mNewUploadMessage = null;
                    }
                }
            });
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }

                        if (mNewUploadMessage != null) {
                            mNewUploadMessage.onReceiveValue(null);
                            mNewUploadMessage = null;
                        }

                        return false;
                    }

                    return true;
                }
            });
            mDialog.show();
        } else {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mNewUploadMessage != null) {
                mNewUploadMessage.onReceiveValue(null);
                mNewUploadMessage = null;
            }
        }
    }

    /**
     * 录像
     */
    public final synchronized void selectVideoDirectFromCamera() {
        final Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            AHUIToast.makeNormalText(currentActivity, "没有检测到内存卡, 无法启动相机", 0);
            return;
        }

        // Video capture asks for the camera, microphone and storage permission groups together.
        // The output file is timestamped with a .mp4 name, and onActivityResult falls back to it
        // if the recorder returns no data.
        AHPermission.with(currentActivity).runtime().permission(Permission.Group.CAMERA, Permission.Group.MICROPHONE, Permission.Group.STORAGE).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    mCameraVideoDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.mp4");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraVideoDir));
                    startActivityForResult(intent, REQ_CAMERA_VIDEO);
                } catch (Exception e) {
                    cancelUploadMessages();
                }
            }
        }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                if (AHPermission.hasAlwaysDeniedPermission(currentActivity, permissions)) {
                    AHCustomDialog.showOKAndCancelDialog(currentActivity, "提示", PermissionTextUtils.join(currentActivity, permissions),
                            "同意", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AHPermission.with(mActivity).runtime().setting().onComeback(new Setting.Action() {

                                        @Override
                                        public void onAction() {
                                            try {
                                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                                mCameraVideoDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), System.currentTimeMillis() + "compress.mp4");
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(AHBaseApplication.getContext(), mCameraVideoDir));
                                                startActivityForResult(intent, REQ_CAMERA_VIDEO);
                                            } catch (Exception e) {
                                                cancelUploadMessages();
                                            }
                                        }
                                    }).start();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                } else {
                    AHUIToast.makeNormalText(currentActivity, "系统权限拒绝无法录制视频", 0);
                }
            }
        }).start();
    }

    /**
     * 相册选像
     */
    public final synchronized void selectVideoDirectFromAlbums() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");

        startActivityForResult(Intent.createChooser(intent, "选择视频"), REQ_CHOOSE_VIDEO);
    }

    public void addCommJSLifeCycle(CommJSLifeCycle commJSLifeCycle){
        // One slot only: a new listener replaces the previous one for onResume and onPause.
        mCommJSLifeCycle = commJSLifeCycle;
    }

    public void registerSmartVideoEditReceiver(SmartVideoEditListener listener) {
        // Each call registers mVideoEditReceiver on the current activity for
        // ACTION_SMART_VIDEO_EDIT. onDestroyView unregisters it while the flag is set.
        mSmartVideoEditListener = listener;
        IntentFilter filter = new IntentFilter(ACTION_SMART_VIDEO_EDIT);
        getActivity().registerReceiver(mVideoEditReceiver, filter);
        isRegistVideoEdit = true;
    }

    public boolean isWebViewOnPause() {
        return isWebViewOnPause;
    }

    public void setWebViewOnPause(boolean webViewOnPause) {
        isWebViewOnPause = webViewOnPause;
    }

    /**
     * Broadcast action that mReceiver listens for to learn the result of a WeChat payment started
     * through pay().
     */
    public static final String WX_PAY_RESULT_ACTION = "org.autohome.wx.pay.result";

    /** 卡巴拉黑微信支付 */
    public void directlyDoWeixinPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String pay_package, String sign, JSONObject json) {
        mCarMallPayHelper.directlyDoWeixinPay(appid, partnerid, prepayid, noncestr, timestamp, pay_package, sign, json);
    }

    /** 卡巴拉黑支付宝支付 */
    public void directlyDoZhifubaoPay(String payExpand) {
        mCarMallPayHelper.directlyDoZhifubaoPay(payExpand);
    }

    /** 卡巴拉黑原生支付 */
    @Override
    public void payListener(Map<String, String> params, AHWebViewClient.PAY_TYPE payType) {
        // The success URL is stored in a static field of CarMallPayHelper, so it is shared by
        // every helper instance and the latest payment overwrites it. The payment runs before the
        // analytics event is posted.
        CarMallPayHelper.successUrl = params.get("successurl");
        mCarMallPayHelper.executePay(params, payType);
        addPayTypePV(payType, params.get("ordertype"));
    }

    public void pay(Map<String, String> params, AHWebViewClient.PAY_TYPE payType, boolean isOldProtocol) {
        // Only the new protocol registers the WeChat result receiver, and onDestroyView
        // unregisters it. The helper is told which protocol is in use before executePay runs.
        if(!isOldProtocol){
            IntentFilter filter = new IntentFilter();
            filter.addAction(WX_PAY_RESULT_ACTION);
            mActivity.registerReceiver(mReceiver, filter);
            isRegistBro = true;
        }
        CarMallPayHelper.successUrl = params.get("successurl");
        mCarMallPayHelper.isOldProtocol(isOldProtocol);
        mCarMallPayHelper.executePay(params, payType);
        addPayTypePV(payType, params.get("ordertype"));
    }

    private void addPayTypePV(AHWebViewClient.PAY_TYPE payType, String ordertype) {
        // Payment types map to analytics codes: ALIPAY gives "1", WXPAY gives "2" and KJPAY gives
        // "3". Any other type is sent as an empty string, with the order type beside it.
        String paytype = "";
        switch (payType) {
            case ALIPAY:
                paytype = "1";
                break;
            case WXPAY:
                paytype = "2";
                break;
            case KJPAY:
                paytype = "3";
                break;

        }
        UmsParams umsParams = new UmsParams();
        umsParams.put("paytype", paytype, 1);
        umsParams.put("ordertype", ordertype, 2);
        UmsAnalytics.postEventSelectWithParams("discovery_paytype", umsParams);
    }

    public void setScreenOrientationPortrait() {
        if (mActivity == null) {
            return;
        }
        // Each orientation setter is a no-op without an activity and sends a request only when the
        // requested orientation differs, which avoids repeated requests for the same value.
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setScreenOrientationLandScape() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setScreenOrientationSensor() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_USER) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    public void setScreenOrientationSensorLandscape() {
        if (mActivity == null) {
            return;
        }
        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    private ViewGroup getDecorView() {
        // Casts the context to an Activity. Inside a TabActivity, the parent's decor view is used,
        // so the full-screen view covers the tabs as well.
        Activity mContext = (Activity) getContext();
        ViewGroup decorView;
        if (mContext.getParent() != null && mContext.getParent() instanceof TabActivity) {
            decorView = (ViewGroup) mContext.getParent().getWindow().getDecorView();
        } else {
            decorView = (ViewGroup) mContext.getWindow().getDecorView();
        }
        return decorView;
    }

    /**
     * 隐藏，显示 系统状态栏
     *
     * @param activity
     * @param enable true 全屏， false 非全屏
     */
    public static void full(Activity activity, boolean enable) {
        Activity mContext = activity;
        // Uses the TabActivity parent's window when there is one. Enabling sets the fullscreen and
        // no-limits window flags, then sets system UI flags by API level: raw value 8 for levels
        // 12 to 18, fullscreen, immersive sticky and hide navigation for 19 and above, and hide
        // navigation for older levels. Disabling clears both window flags and restores visible
        // system UI.
        if (mContext.getParent() != null && mContext.getParent() instanceof TabActivity) {
            mContext = mContext.getParent();
        }
        if (enable) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (android.os.Build.VERSION.SDK_INT > 11
                    && android.os.Build.VERSION.SDK_INT < 19) {
                mContext.getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (android.os.Build.VERSION.SDK_INT >= 19) {
                mContext.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                mContext.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().setAttributes(lp);
            mContext.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
    }

    public void setBrowserContentChange(IBrowserContentCallback callback) {
        // Sets the listener that receives page titles. If it is never set, titles are dropped.
        mBrowserContentCallback = callback;
    }

    public void launchMiniProgram(String miniProgramId){
        // Does nothing if no AHShare is set.
        if(mAHShare != null){
            mAHShare.launchMiniProgram(miniProgramId);
        }
    }


    public void setShareOptions(String addJson) {
        this.mShareOptions = addJson;
    }

    public String getShareOptions() {
        return mShareOptions;
    }

    public void setShareExtOptions(String extJson) {
        this.mShareExtOptions = extJson;
    }

    public String getShareExtOptions() {
        return mShareExtOptions;
    }

    public void setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, String platforms, ShareInfoBean shareInfoBean) {
        // Shares without a ShareInfo2, so shareInfoBean is used as given.
        setShareInfo(currentShareFrom, platforms, shareInfoBean, null);
    }
    /**
     * 1、可设置所要使用的分享平台；分享相关信息
     */
    public void setShareInfo(final CommJsCallJavaProtocolImplV1.ShareFrom currentShareFrom, String platform, ShareInfoBean shareInfoBean, ShareInfo2 shareInfo2) {
        LogUtils.d(TAG, "----->setShareInfo #platfrom:" + platform);
        // A ShareInfo2 replaces the given bean. The URL is captured before any signing, so share
        // PV events and the success PV record the unsigned URL.
        if (shareInfo2 != null) {
            shareInfoBean = shareInfo2.getShareInfoBean();
        }
        AHWebViewSharePvUtil.getInstance().postWebSharePV(shareInfoBean.contentUrl);
        final String currentUrl = shareInfoBean.contentUrl;
        boolean flagIsShowShareDrawer = false;
        // All three outcomes are handled 500 ms later on the fragment handler. Page-started shares
        // (ShareFrom.H5) notify both the old and the new static protocol callbacks, and other
        // shares notify through the web view's Java-to-JS protocol.
        AHBaseShareDrawer.ShareCallback callback = new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform media) {

            }

            @Override
            public void onComplete(final AHBaseShareDrawer.SharePlatform media) {
                getHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String platform = AHWebViewShareUtil.getInstance().getPlatformStr(media);
                        int plat = AHWebViewShareUtil.getInstance().getPlatformInt(media);
                        AHWebViewSharePvUtil.getInstance().postWebShareSuccessPV(currentUrl, String.valueOf(plat));
                        AHWebViewSharePvUtil.getInstance().RecordShareSuccessPV(51, currentUrl, "", "", AHWebViewShareUtil.getInstance().getShareType(media));
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            //老协议
                            CommJsCallJavaProtocolImplV1.h5ShareSuccessCallback(platform);
                            //新协议
                            CommJsCallJavaProtocolImplV2.h5ShareSuccessCallback(platform);
                        } else {
                            mWebView.getJavaCallJsProtocol().shareSuccessNotify(platform);
                        }
                    }
                }, 500);
            }

            @Override
            public void onError(final AHBaseShareDrawer.SharePlatform media, Throwable throwable) {
                getHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String platform = AHWebViewShareUtil.getInstance().getPlatformStr(media);
                        String failErrorDesc = platform + " share error";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(failErrorDesc);
                            //新协议
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(failErrorDesc);
                        } else {
                            mWebView.getJavaCallJsProtocol().shareFailureNotify(failErrorDesc);
                        }
                    }
                }, 500);
            }

            @Override
            public void onCancel(final AHBaseShareDrawer.SharePlatform media) {
                getHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String platform = AHWebViewShareUtil.getInstance().getPlatformStr(media);
                        String failErrorDesc = platform + " share cancel";
                        if (currentShareFrom == CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(failErrorDesc);
                            //新协议
                            CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(failErrorDesc);
                        } else {
                            mWebView.getJavaCallJsProtocol().shareFailureNotify(failErrorDesc);
                        }
                    }
                }, 500);

            }
        };
        // A platform list joined by "&", such as "weixin&qq", sets those platforms on the drawer
        // before sharing to all of them. "all" first restores the drawer's full platform set. Any
        // other value is treated as a single platform.
        if (!TextUtils.isEmpty(platform) && platform.contains("&")) {
            Log.i("sharelib", "special");
            String[] plates = platform.split("&");
            flagIsShowShareDrawer = true;
            AHWebViewShareUtil.getInstance().setSharePlateform(mActivity, plates, mShareDrawer);
            AHWebViewShareUtil.getInstance().shareToAllPlatform(mActivity, getHander(), mWebView, mShareOptions,
                    mShareExtOptions, currentShareFrom, shareInfoBean, shareInfo2, mShareDrawer);
            //pv
            if (shareInfoBean != null) {
                AHWebViewSharePvUtil.getInstance().RecordShareClickPV(51, shareInfoBean.contentUrl, "", "");
            }
        } else if ("all".equals(platform)) {
            Log.i("sharelib", "all");
            flagIsShowShareDrawer = true;
            //修改twobtn 底部三方平台，这里需要恢复，所以要在重新引用AHWebViewshareUtil前调用次方法
            resetSharePlate();
            AHWebViewShareUtil.getInstance().shareToAllPlatform(mActivity, getHander(), mWebView, mShareOptions,
                    mShareExtOptions, currentShareFrom, shareInfoBean, shareInfo2, mShareDrawer);
            if (shareInfoBean != null) {
                AHWebViewSharePvUtil.getInstance().RecordShareClickPV(51, shareInfoBean.contentUrl, "", "");
            }
        } else {//3rd share
            Log.i("sharelib", "single");
            // Single-platform sharing needs AHShare and installs the callback on it. Each known
            // name posts a platform PV code (weixin 2, weixincircle 3, qq 1, qqzone 5, weibo 0,
            // zhifubao 8, carfriend 9, myupdate 10), then signs the URL and shares on the UI
            // thread. An unknown name dispatches nothing.
            final Activity mContext = getActivity();
            if (mAHShare == null) {
                return;
            }
            mAHShare.setShareCallback(callback);
            final ShareInfoBean tempBean = shareInfoBean;
            if ("weixin".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(2));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 2);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechat.value());
                                // The signed URL is written back into the caller's bean, so if the
                                // same bean is shared again, signing starts from the already
                                // signed URL.
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToWechat(tempBean);
                        }
                    });
                }
            } else if ("weixincircle".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(3));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 3);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.Wechatfriends.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToWechatFriends(tempBean);
                        }
                    });
                }
            } else if ("qq".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(1));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 1);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQ.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToQQ(tempBean);
                        }
                    });
                }

            } else if ("qqzone".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(5));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 5);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.QQzone.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToQzone(tempBean);
                        }
                    });
                }

            } else if ("weibo".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(0));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 0);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.Sina.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToSina(tempBean);
                        }
                    });
                }
            } else if ("zhifubao".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(8));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Alipay app is checked on the UI thread before the bean is
                            // signed. If it is not installed, the user gets a toast and no share
                            // is attempted.
                            boolean result = APAPIFactory.createZFBApi(getActivity(), "ALIPAY_APP_ID", false).isZFBAppInstalled();
                            if (result) {
                                if (tempBean != null) {
                                    AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 8);
                                    String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.Alipay.value());
                                    tempBean.contentUrl = signedUrl;
                                }
                                mAHShare.shareToAlipay(tempBean);
                            } else {
                                AHUIToast.makeNormalText(mActivity, "未安装支付宝", 0);
                            }

                        }
                    });
                }
            } else if ("carfriend".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(9));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 9);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.CarFriend.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToCarFriend(tempBean);
                        }
                    });
                }
            } else if ("myupdate".equals(platform)) {
                //PV统计
                AHWebViewSharePvUtil.getInstance().postWebSharePlatformPV(currentUrl, String.valueOf(10));
                //分享操作
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tempBean != null) {
                                AHWebViewSharePvUtil.getInstance().RecordShareSelectedPV(51, tempBean.contentUrl, "", "", 10);
                                String signedUrl = getSignedUrl(tempBean.contentUrl, AHBaseShareDrawer.SharePlatform.MyUpdate.value());
                                tempBean.contentUrl = signedUrl;
                            }
                            mAHShare.shareToMyUpdate(tempBean);
                        }
                    });
                }
            }
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "------>flagIsShowShareDrawer:" + flagIsShowShareDrawer);
        }
        // The drawer is opened only for the list and "all" flows, and not when the host is a
        // CommBrowserActivity. It receives the bean first, then opens on the UI thread.
        if (mActivity != null && !(mActivity instanceof CommBrowserActivity) && flagIsShowShareDrawer) {
            mShareDrawer.setShareInfo(shareInfoBean, null, null);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "------>mShareDrawer.openDrawer()");
                    mShareDrawer.openDrawer();
                }
            });
        }
    }

    public String getSignedUrl(String url, int platform) {
        // Adds the "go" parameter with the platform value and "cont" with 51 through
        // AHShare.generateUrl. Without an AHShare, the URL comes back unchanged.
        if (mAHShare != null) {
            HashMap<String, String> extMap = new HashMap<>();
            extMap.put("go", String.valueOf(platform));
            extMap.put("cont", String.valueOf(51));
            url = AHShare.generateUrl(url, extMap);
        }
        return url;
    }

    public void onResumeFromActivity() {
        LogUtils.d(TAG, "-------fragment onResume ");
        // The host activity is expected to call these forwarding methods. onResume and onPause
        // also call their versions, and onDestroy calls onDestroyFromActivity.
        if (mShareDrawer != null) {
            mShareDrawer.onResume();
        }
        if (mAHShare != null) {
            mAHShare.onResume();
        }
    }


    public void onNewIntentFromActivity(Intent intent) {
        LogUtils.d(TAG, "-------fragment onNewIntent ");
        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }
        if (mAHShare != null) {
            mAHShare.onNewIntent(intent);
        }
    }

    public void onConfigurationChangedFromActivity(Configuration configuration) {
        LogUtils.d(TAG, "-------fragment onConfigurationChanged ");
        if (mShareDrawer != null) {
            mShareDrawer.onConfigurationChanged(configuration);
        }
    }

    public void onActivityResultFromActivity(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "-------fragment onActivityResult ");
        // Share results are forwarded first. For request 989, the select-image callback is
        // answered only when the result is OK and the callback exists, but it is cleared in every
        // case. Weibo request 257 reads SHARE_STATUS, and 1 means success.
        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(mActivity, requestCode, resultCode, data);
        }
        if (mAHShare != null) {
            mAHShare.onActivityResult(mActivity, requestCode, resultCode, data);
        }

        if (requestCode == 989) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                if (data != null) {
                    String imgPath = data.getStringExtra(CameraActivity.PHOTO_IMAGE_PATH);
                    if (mCurrentSelectImageCallback != null) {
                        mCurrentSelectImageCallback.onSelectImageSuccess(imgPath);
                    }
                } else {
                    if (mCurrentSelectImageCallback != null) {
                        mCurrentSelectImageCallback.onSelectImageFailure("intent is null");
                    }
                }
            }
            mCurrentSelectImageCallback = null;
            return;
        }
        //weibo share result
        if (resultCode == android.app.Activity.RESULT_OK && requestCode == 257) {
            int status = data.getIntExtra("SHARE_STATUS", 0);
            if (status == 1) {
                getBrowserWebView().getJavaCallJsProtocol().shareSuccessNotify("weibo");
            } else {
                getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify("weibo share error");
            }
        }
    }


    public void onDestroyFromActivity() {
        LogUtils.d(TAG, "-------fragment onDestroy ");
        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }
        if (mAHShare != null) {
            mAHShare.onDestroy();
        }
    }

    public void onPauseFromActivity() {
        LogUtils.d(TAG, "-------fragment onPause ");
        if (mShareDrawer != null) {
            mShareDrawer.onPause();
        }
        if (mAHShare != null) {
            mAHShare.onPause();
        }
    }

    public void resetSharePlate() {
        mShareDrawer.resetSharePlatform();
    }

    @Override
    public void onSkinChangedFragment() {

    }
}
