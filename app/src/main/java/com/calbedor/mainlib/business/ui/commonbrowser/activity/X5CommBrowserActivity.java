/*
 * Hosts an in-app web browser screen that loads one page inside an X5CommonBrowserFragment. On
 * launch it reads its settings either from intent extras put by the static invoke methods or from
 * the query of a deep-link URI. It then checks and prepares the URL and hands it, with city,
 * referer, share and style settings, to the fragment, which it places in the root layout. The
 * activity owns the top navigation bar, and the fragment and page change it through public setters
 * such as setNavigationBarColor, setAddMenu and setStableMenu. Back and close taps are first
 * offered to the page over a JavaScript protocol, with a Handler message after EVENT_TIMEOUT as
 * the fallback. Share and city-picker results are reported back to the page through named
 * callbacks or the protocol objects.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5BrowserWebViewListener;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.X5CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.request.BlackWhitleListServant;
import com.calbedor.mainlib.business.ui.commonbrowser.view.CommonBrowserMenu;
import com.calbedor.mainlib.business.ui.commonbrowser.view.GradientRelativeLayout;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.X5JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.share.AHShare;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.helper.RefererHelper;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.util.SchemeRecordUtils;
import com.calbedor.mainlib.common.view.X5LoadProgressWebView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.X5BuiltinBrowserActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.X5WebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * X5内置浏览器activity
 */
public class X5CommBrowserActivity extends BaseFragmentActivity implements View.OnClickListener, X5CommonBrowserFragment.ExpandFunction, X5BrowserWebViewListener, X5LoadProgressWebView.ILoadProgressBarShow {

    /**
     * Log tag for this activity; the static SecretImpl also logs under it.
     */
    public static final String TAG = X5CommBrowserActivity.class.getSimpleName();
    /**
     * 是否是小镇主题
     */
    private boolean isTownTheme = false;

    /**
     * 透明背景
     */
    private boolean isTransparentBg = false;

    //设置超时时间
    private long loadTimeout = 0;


    /**
     * Launch source carried in the M_FROM_KEY extra. MY_ORDER and ADVERT_RECOMMEND turn on
     * page-view logging in onResume and onPause, and ADVERT_RECOMMEND also turns the city button
     * into a series-page link. Deep-link launches keep the COMMON default. Extra launches
     * overwrite the field with whatever was put, and it is null when the caller put no M_FROM_KEY
     * extra.
     */
    public enum M_FROM {
        COMMON, //普通的
        MY_ORDER,//我的-->订单
        LOGO, //首页logo跳转进来的
        ADVERT_RECOMMEND, //广告推荐
    }

    /**
     * Extra keys written by the advert overload of invoke. series_id and advert_id are read back
     * in onCreate for the launch without a URI.
     */
    private static final String M_SERIES_ID_KEY = "series_id";
    private static final String M_AREA_ID_KEY = "area_id";
    private static final String M_AD_ID = "advert_id";

    /**
     * These two keys are used in three places under the same names: the launch extras, the
     * deep-link query and the argument Bundle built for the fragment in onCreate.
     */
    public static final String M_BROWSER_TRANSPARENT_BACKGROUND = "transparentBg";
    public static final String M_BROWSER_LOAD_TIMEOUT = "timeout";

    /**
     * Referer value put by each invoke overload from RefererHelper, or read from the deep-link
     * query. checkReferer passes it to the fragment only when it is non-empty.
     */
    public static final String M_REFERER_KEY = "Referer";

    /**
     * URL and title-bar keys. Each can arrive as an extra or as a deep-link query parameter. In
     * initViews an image key takes priority over the matching colour key, so the colour is ignored
     * whenever an image URL is present.
     */
    public static final String M_URL_KEY = "url";
    public static final String M_NAVIGATION_TITLE_COLOR_KEY = "titlecolor";
    public static final String M_NAVIGATION_TITLE_BG_COLOR_KEY = "bgcolor";
    public static final String M_NAVIGATION_TITLE_IMAGE_KEY = "titleImageUrl";
    public static final String M_NAVIGATION_TITLE_BG_IMAGE_KEY = "titleBgImageUrl";
    /**
     * Serialized ShareEventEntity extra put by one invoke overload. It is read only for a launch
     * without a URI.
     */
    private static final String M_SHARE_EVENT_ENTITY = "M_SHARE_EVENT_ENTITY";
    /**
     * backscheme holds a URI that finishPage opens after this page closes. navigationbarstyle 0 is
     * the only style in which back walks the web history and setTitle can reveal the close button.
     */
    private static final String M_BACK_SCHEME_KEY = "backscheme";
    private static final String M_NAVIGATION_BAR_STYLE_KEY = "navigationbarstyle";

    /**
     * Request code for a share result. onActivityResult reads a RESULT_OK result with this code as
     * the outcome of a weibo share and takes the SHARE_STATUS extra from it.
     */
    public static final int COMM_BROWSER_REQ_CODE = 257;

    public static final String M_BG_COLOR="bg_color";
    public static final String M_BG_IMAGE="bg_image";

    /**
     * Carried to the fragment through setApkName; only the extra launch path reads it.
     */
    public static final String M_APK_NAME_KEY="apkName";

    /**
     * Bound in initViews. They stay null when onCreate returns before reaching initViews, which is
     * why several setters check them for null first.
     */
    private View mStatusBarStubView;
    private GradientRelativeLayout mTopbarLayout;
    private ImageView mBackView;
    private TextView mTitleTextView;
    private AHImageView mTitleImageView;
    private View mTitleLine;
    private TextView mShareTextView;
    private LinearLayout mTopbarLeftLayout;
    private TextView mCityTextView;
    /**
     * Town-style title bar parts. The head and close images are made visible only by the
     * town-theme branch of onCreate.
     */
    private RelativeLayout mTownLayout;
    private ImageView mTownHeadView;
    private ImageView mTownCloseView;
    /**
     * Right-hand button container. It holds the share and city views plus any menus appended by
     * setAddMenu; clearAddMenus removes only the appended ones.
     */
    private LinearLayout mNavFucLayout;
    /** 导航栏样式 **/
    private int mNavigationBarStyle = 0;


    /**
     * Delay in milliseconds used for the back and close fallback messages and for the delayed
     * share-result callbacks sent to the page.
     */
    private static final long EVENT_TIMEOUT = 500l;

    private ImageView mCloseView;

    private FrameLayout mFullScreenLayout;

    /**
     * Page URL. By the time the fragment gets it, it has been decoded if needed, checked to be
     * http, https or file, and had its device placeholder filled in.
     */
    private String mUrl;
    private String mTitleColor;
    private String mTitleBgColor;

    private String mTitleImageUrl;

    private String mTitleBgImageUrl;
    private AHShareDrawer mShareDrawer;

    /**
     * Series id from the advert launch; the city button uses it to open the series page.
     */
    private int mSeriesId;
    private String mReferer;

    /**
     * Advert id from the advert launch; createPvAdvert reports it as materialid.
     */
    private int mAdvertId;

    /**
     * Class name of the launching context, set by the four-argument invoke or taken from the
     * deep-link query. It is passed to the fragment.
     */
    private String mFromActivity;
    private String mApkName;

    public static final String M_FROM_KEY = "M_FROM_KEY";
    public static final String M_FROM_ACTIVITY = "M_FROM_ACTIVITY";
    public static final int SHARE_FROM_BROWSER = 51;

    /**
     * Holder for one menu added by setAddMenu. title is the label and scheme the URI opened on
     * tap; an empty scheme makes the tap do nothing.
     */
    public static class ActionBarItem {
        public String title;
        public String scheme;
    }

    /**
     * Defaults to COMMON, but a launch from extras overwrites it, possibly with null.
     */
    private M_FROM m_from = M_FROM.COMMON;
    /**
     * Non-null only while createPv or createPvAdvert runs; it is reset to null straight after the
     * page view begins.
     */
    private UmsParams mPvParams = null;

    private X5CommonBrowserFragment mFragment;
    private ShareEventEntity mShareEventEntity = null;

    /**
     * Name of a page function that receives {"result":1} or {"result":0} after a share. While it
     * is empty, every share path skips that call.
     */
    private String shareFinishedCallBackName = "";
    /**
     * Name of a page function that receives the chosen city as JSON on the old city-selection path
     * in onActivityResult.
     */
    private String citySelectedCallBackName = "";
    private String from = "";
    /**
     * Stays true until setStableMenu("city") runs. It picks how a city-picker result is reported:
     * the old path updates the fragment and calls citySelectedCallBackName, the new path calls
     * chooseCitySuccessNotify with numeric ids.
     */
    private boolean isOldSelCity = true;


    /**
     * What codes for mHandler. They are queued with a delay as fallbacks and removed when the page
     * answers that it handled the tap.
     */
    private static final int MSG_CLOSE_EVENT = 0;
    private static final int MSG_BACK_EVENT = 1;

    /**
     * Runs the fallback steps for close and back on the main thread. setHandleClosePressed and
     * setHandleBackPressed queue these messages, and onDestroy removes any still pending so
     * neither step runs after the activity is destroyed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOSE_EVENT:
                    finishPage();
                    break;
                case MSG_BACK_EVENT:
                    handleBackPressed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Share helper created in onCreate and handed to the fragment. Lifecycle and result calls are
     * forwarded to it.
     */
    private AHShare mAHShare;

    /**
     * URI opened by finishPage after this page closes; empty means nothing is opened.
     */
    private String mBackScheme;

    private String mScheme;//外部拉起的scheme

    /**
     * Cached close icon. setCloseViewImage(Drawable) can replace it with a custom drawable.
     */
    private Drawable mCloseDrawable;
    /**
     * True only for a deep link with nouseragent=1, or after setWithoutCustomUA(true). It is
     * passed to the fragment in onCreate.
     */
    private boolean mWithoutCustomUA;
    /**
     * Built on first use by getDisplayImageOptions and shared by both title image loads.
     */
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * The _ahrotate query value of the page URL, read before super.onCreate. "2" requests sensor
     * landscape, any other non-empty value locks portrait, and an empty or missing value leaves
     * tablet adaptation on.
     */
    private String mRotateValue;

    @Override
    protected void onCreate(Bundle bundle) {
        // The animation flag and the rotate value are prepared before super.onCreate, so they are
        // already set when the base class runs its own creation.
        defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
        parseParametersBeforeSuper();
        mEnablePadAdapt = TextUtils.isEmpty(mRotateValue);
        // The transparent flag is read here, ahead of the full parse below, so the window
        // background can be cleared before super.onCreate.
        if (getIntent() != null){
            Uri uri = getIntent().getData();

            if (uri==null){
                isTransparentBg = getIntent().getBooleanExtra(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            }else {
                isTransparentBg = uri.getBooleanQueryParameter(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            }
        }

        //设置透明背景
        if (isTransparentBg){
            // A zero transition removes the enter animation, so a transparent page appears over
            // the previous screen without sliding in.
            overridePendingTransition(0, 0);
            setTransparentBg();
        }

        super.onCreate(bundle);
        AppBarThemeHelper.translucent(this);
        // For a URL with _ahrotate=2 this requests SENSOR_LANDSCAPE, and with _ahrotate=1 it locks
        // portrait. setRequestedOrientation is called only when the requested value differs from
        // the current one.
        if (isSupportSensorLandscape()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (!mEnablePadAdapt) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The host layer shows only when the remote A/B switch returns "B" and the page was not
        // opened from a town screen.
        boolean isBVersion = "B".equals(SdkUtil.getSdkABVersion("bottom_host_layer_switch"));
        boolean isFormTown = ActivityHeightUtil.isFormTown(this);
        boolean showHostLayer = isBVersion && !isFormTown;

        LogUtil.i("host_layer", "CommBrowserActivity >> " + "isShowHostLayer: " + showHostLayer);
        setContentView(R.layout.ahlib_common_browser_main);
        Intent intent = getIntent();
        // Without an intent there is nothing to load, so the screen closes before any view is
        // bound.
        if (intent == null) {
            finish();
            return;
        }
        Uri uri = intent.getData();

        // Two launch modes. Without data, values come from extras put by invoke and
        // invokeForResult. With data, every value comes from the URI query, and M_FROM, the share
        // entity, series, advert, from, apkName and timeout keep their defaults.
        if (uri == null) {
            m_from = (M_FROM) intent.getSerializableExtra(M_FROM_KEY);
            mShareEventEntity = (ShareEventEntity) getIntent().getSerializableExtra(M_SHARE_EVENT_ENTITY);
            mUrl = getIntent().getStringExtra(M_URL_KEY);
            mTitleColor = intent.getStringExtra(M_NAVIGATION_TITLE_COLOR_KEY);
            mTitleBgColor = intent.getStringExtra(M_NAVIGATION_TITLE_BG_COLOR_KEY);
            mTitleImageUrl = intent.getStringExtra(M_NAVIGATION_TITLE_IMAGE_KEY);
            mTitleBgImageUrl = intent.getStringExtra(M_NAVIGATION_TITLE_BG_IMAGE_KEY);
            mSeriesId = getIntent().getIntExtra(M_SERIES_ID_KEY, 0);
            mAdvertId = getIntent().getIntExtra(M_AD_ID, 0);
            from = getIntent().getStringExtra("from");
            mApkName=getIntent().getStringExtra(M_APK_NAME_KEY);
            mReferer = getIntent().getStringExtra(M_REFERER_KEY);
            mFromActivity = getIntent().getStringExtra(M_FROM_ACTIVITY);
            mNavigationBarStyle = getIntent().getIntExtra(M_NAVIGATION_BAR_STYLE_KEY, 0);
            isTransparentBg = getIntent().getBooleanExtra(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            loadTimeout = getIntent().getLongExtra(M_BROWSER_LOAD_TIMEOUT, 0);


            try {
                // A non-zero style extra wins. Only when it is 0 is the style looked up in the
                // page URL; for example ...?navigationbarstyle=2 gives 2. A non-numeric value
                // throws before the assignment, so the style stays 0.
                if (!TextUtils.isEmpty(mUrl) && mNavigationBarStyle == 0) {
                    Uri url = Uri.parse(mUrl);
                    String style = url.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                    if (!TextUtils.isEmpty(style)) {
                        mNavigationBarStyle = Integer.parseInt(style);
                    }
                    LogUtil.i(TAG, "url : " + url + " navigationBarStyle : " + mNavigationBarStyle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mUrl = uri.getQueryParameter(M_URL_KEY);
            mTitleColor = uri.getQueryParameter(M_NAVIGATION_TITLE_COLOR_KEY);
            mTitleBgColor = uri.getQueryParameter(M_NAVIGATION_TITLE_BG_COLOR_KEY);
            mTitleImageUrl = uri.getQueryParameter(M_NAVIGATION_TITLE_IMAGE_KEY);
            mTitleBgImageUrl = uri.getQueryParameter(M_NAVIGATION_TITLE_BG_IMAGE_KEY);
            mReferer = uri.getQueryParameter(M_REFERER_KEY);
            mFromActivity = uri.getQueryParameter(M_FROM_ACTIVITY);
            isTransparentBg=uri.getBooleanQueryParameter(M_BROWSER_TRANSPARENT_BACKGROUND,false);

            try {
                String style = uri.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                if (!TextUtils.isEmpty(style)) {
                    mNavigationBarStyle = Integer.parseInt(style);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Only the number 1 turns off the custom user agent. Any other number gives false,
                // and a non-numeric value is swallowed and keeps the default.
                String withoutCustomUA = uri.getQueryParameter("nouseragent");
                if (!TextUtils.isEmpty(withoutCustomUA)) {
                    mWithoutCustomUA = Integer.parseInt(withoutCustomUA) == 1;
                }
            } catch (Exception e) {
            }
        }

        try {
            // The reopen scheme is built from the URL as received, before the decoding and checks
            // below.
            initSchemes(uri);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (mUrl != null && !mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("file://")) {
            mUrl = URLDecoder.decode(mUrl);
        }

        // Any URL that is not http, https or file, including null or empty, finishes the activity.
        // URLUtil.isHttpUrl is false for null, and isEmpty covers null before startsWith is
        // reached.
        if (!URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl) && (TextUtils.isEmpty(mUrl) || !mUrl.startsWith("file://"))) {
            //防止直接调用空url并finish崩溃
            finish();
            return;
        }

        // MD5(IMEI)标识
        if (mUrl.contains("{\u32a3DT\u32a3}")) {
            // Every occurrence of the device placeholder token is replaced with the MD5 string of
            // the device IMEI, so the page receives a hashed device id instead of the raw one.
            mUrl = mUrl.replace("{\u32a3DT\u32a3}", MD5Utils.md5(DeviceHelper.getIMEI()));
        }

        // Views are bound before the fragment is set up; the town-theme block at the end of
        // onCreate relies on them.
        initViews();

        // All fragment settings are applied before the transaction is committed below, so they are
        // present when the fragment builds its views.
        mFragment = new X5CommonBrowserFragment();
        mFragment.setWithoutCustomUA(mWithoutCustomUA);
        mFragment.setBrowserWebViewListener(this);
        mFragment.setFrom(from);
        mFragment.setFromActivity(mFromActivity);
        mFragment.setApkName(mApkName);
        mFragment.setScheme(mScheme);
        mFragment.setBrowserActivity(this);
        mFragment.setNavigationBarStyle(mNavigationBarStyle);
        // Passes the current configuration so the fragment can decide on bar visibility for the
        // present orientation.
        mFragment.setHideShowNavigationBar(getResources().getConfiguration());
        mFragment.showBrowserHostLayer(showHostLayer);

        mAHShare = new AHShare(this);
        mFragment.setAHShare(mAHShare);

        // Optional city overrides taken from the page URL query. For
        // ?tcityid=1&tprovinceid=2&tcityname=x all three are taken. A pair without exactly one
        // '=', such as flag or k=a=b, gets a null value and is skipped.
        String tcityid = null;
        String tcityName = null;
        String tprovinceId = null;
        try {
            URI url = new URI(mUrl);
            String querys = url.getQuery();
            if (!TextUtils.isEmpty(querys)) {
                String[] values = querys.split("&");

                for (int i = 0, value_size = values.length; i < value_size; i++) {
                    try {
                        String[] ps = values[i].split("=");
                        String key = ps[0];
                        String value = null;
                        if (ps.length == 2) {
                            value = ps[1];
                        }
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                        switch (key) {
                            case "tcityid":
                                tcityid = value;
                                break;

                            case "tprovinceid":
                                tprovinceId = value;
                                break;

                            case "tcityname":
                                tcityName = value;
                                break;

                            case "tprovincename":
                                //暂不使用
                                break;
                        }
                    } catch (Exception e) {
                        //解析失败时停止解析
                        LogUtil.e(TAG, null, e);
                        // An unexpected error in one pair ends the loop; values found before it
                        // are kept.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A URL that java.net.URI rejects skips the overrides entirely, so all three stay null
            // and the LocationHelper defaults are used.
            LogUtil.e(TAG, null, e);
        }

        // The URL is set before checkReferer because checkReferer returns early while url or
        // fragment is null.
        mFragment.setLoadUrl(mUrl);
        checkReferer(mUrl);

        // Each override falls back to the LocationHelper's current value when it is empty. The
        // setters chain, and the last call registers this activity for the fragment's expand
        // functions.
        mFragment.setmCurrentCityId(TextUtils.isEmpty(tcityid) ? LocationHelper.getInstance().getCurrentCityId() : tcityid)
                .setmCurrentProvinceId(TextUtils.isEmpty(tprovinceId) ? LocationHelper.getInstance().getCurrentProvinceId() : tprovinceId)
                .setmCurrentCityName(TextUtils.isEmpty(tcityName) ? LocationHelper.getInstance().getCurrentCityName() : tcityName)
                .setmExpandFunction(this);
        // Gives the fragment the encoder it uses for native parameters; see SecretImpl.
        mFragment.setSecretImpl(new SecretImpl());
        // Arguments repeat the transparent flag and the load timeout under the same keys the
        // activity was launched with.
        Bundle b = new Bundle();
        b.putBoolean(M_BROWSER_TRANSPARENT_BACKGROUND,isTransparentBg);
        b.putLong(M_BROWSER_LOAD_TIMEOUT,loadTimeout);
        mFragment.setArguments(b);
        mFragment.setRotateValue(mRotateValue);



        // Replaces whatever sits in the root container, so the fragment fills the browser body.
        getSupportFragmentManager().beginTransaction().replace(R.id.ahlib_common_browser_root_layout, mFragment).commit();

        onSkinChangedFragmentActivity();

        // Registers this instance in the browser stack; finishPage later pops it from there.
        X5BuiltinBrowserActivityStack.getInstance().pushActivity(this);

        //黑白名单文件
        if (AHBaseApplication.getInstance().getmBlackWhiteEntity() == null) {
            // The black/white list is fetched only while the application holds none. When it
            // arrives the fragment is told to apply it. A null response leaves it unset, so a
            // later browser launch requests it again.
            new BlackWhitleListServant().getRequestParams(new ResponseListener<BlackWhitleListEntity>() {
                @Override
                public void onReceiveData(BlackWhitleListEntity blackWhitleListEntity, EDataFrom eDataFrom, Object requestTag) {
                    if (blackWhitleListEntity != null) {
                        AHBaseApplication.getInstance().setmBlackWhiteEntity(blackWhitleListEntity);
                        mFragment.setBlackWhiteLists();
                    }
                }
            });
        }
        /** 1、判断是否是小镇样式 **/
        ActivityHeightUtil.initActivityHeight(this);
        // A positive configured height marks a layered, partial-height presentation. Town screens
        // get a transparent window, an arrow back icon and a white bold title. Other screens get a
        // rounded white background. In both cases the separate close button is hidden.
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            isTownTheme = ActivityHeightUtil.isFormTown(this);
            if(isTownTheme){
                /** 2、小镇样式设置 **/
                getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseView.getLayoutParams();
                layoutParams.setMargins(0, ScreenUtils.dpToPxInt(this, 43), 0, 0);
                mBackView.setLayoutParams(layoutParams);
                mTopbarLayout.setBackgroundColor(Color.TRANSPARENT);
                mTownLayout.setBackgroundResource(R.drawable.ahlib_topbar_bg);
                mTownHeadView.setVisibility(View.VISIBLE);
                mTownCloseView.setVisibility(View.VISIBLE);
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mTitleTextView.setTextColor(Color.WHITE);
                mTitleTextView.getPaint().setFakeBoldText(true);//加粗
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
                mTitleTextView.setPadding(0, 0, 0, ScreenUtils.dpToPxInt(this, 12));
                mTitleLine.setVisibility(View.GONE);
            }else {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
                getWindow().getDecorView().setBackgroundResource(R.drawable.ahlib_round_white);
                mTopbarLayout.setBackgroundResource(R.drawable.ahlib_round_white);
            }
            if (mCloseView != null) {
                mCloseView.setVisibility(View.GONE);
            }
        }

        if (isTransparentBg){
            overridePendingTransition(0,0);
            setTransparentBg();
        }
    }

    /**
     * Reads only _ahrotate from the page URL, taking the URL from the extra or from the deep-link
     * query as onCreate later does. Any failure, such as a null intent or an unparsable URL, is
     * caught and leaves mRotateValue null, which keeps tablet adaptation on.
     */
    private void parseParametersBeforeSuper() {
        try {
            Intent intent = getIntent();

            Uri uri = intent.getData();

            String mBeforeSuperUrl = null;
            if (uri == null) {
                mBeforeSuperUrl = intent.getStringExtra(M_URL_KEY);
            } else {
                mBeforeSuperUrl = uri.getQueryParameter(M_URL_KEY);
            }
            if (TextUtils.isEmpty(mBeforeSuperUrl)) {
                return;
            }
            mRotateValue = Uri.parse(mBeforeSuperUrl).getQueryParameter("_ahrotate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a missing '#', so "ff0000" becomes "#ff0000". parseColor is called only as a check: an
     * invalid value throws before setNavigationBarTitleColor is reached, and the title keeps its
     * current colour.
     */
    private void setTitleColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
        }
        try {
            Color.parseColor(color);
            setNavigationBarTitleColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same check as setTitleColor, but a valid colour goes to the bar background and separator
     * line through setNavigationBarColor.
     */
    private void setStatusBarBgColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            if (!color.startsWith("#")) {
                color = "#" + color;
            }
        }
        try {
            Color.parseColor(color);
            setNavigationBarColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for _ahrotate=2; onCreate uses it to request sensor landscape.
     */
    public boolean isSupportSensorLandscape() {
        return "2".equals(mRotateValue);
    }

    /**设置背景透明**/
    private void setTransparentBg() {
        // Clears each background layer from the window down to the first decor child. If one
        // lookup throws, the exception is caught and the layers cleared before it stay
        // transparent.
        try {
            //去掉白色背景
            Window window = getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.TRANSPARENT);
                ((ViewGroup) window.getDecorView()).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**设置内容页rootView背景颜色,主要为了小镇样式设置**/
    @Override
    protected int getRootViewBackgroundColor() {
        // Layered pages get the town or transparent colour chosen by isTownTheme; all other pages
        // use the standard content colour.
        if (ActivityHeightUtil.getConfigHeight(this)>0){
            if (isTownTheme){
                return ResUtil.getColor(this, "ahlib_town_layer_background");
            }else {
                return ResUtil.getColor(this, "ahlib_transparent_full");
            }
        }
        return ResUtil.getColor(this, "ahlib_color09");
    }

    private void initSchemes(Uri uri) throws UnsupportedEncodingException {
        if (uri == null) {
            mBackScheme = getIntent().getStringExtra(M_BACK_SCHEME_KEY);
            mScheme = "autohome://insidebrowser?url=" + (!TextUtils.isEmpty(mUrl) ? URLEncoder.encode(mUrl, "utf-8") : "")
                    + "&backscheme=" + (!TextUtils.isEmpty(mBackScheme) ? URLEncoder.encode(mBackScheme, "utf-8") : "");
        } else {
            mBackScheme = uri.getQueryParameter(M_BACK_SCHEME_KEY);
            mScheme = uri.toString();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (mShareDrawer != null) {
            mShareDrawer.onNewIntent(intent);
        }

        if (mAHShare != null) {
            mAHShare.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (m_from == M_FROM.MY_ORDER) {
            createPv();
        } else if (m_from == M_FROM.ADVERT_RECOMMEND) {
            createPvAdvert();
        }

        if (mShareDrawer != null) {
            mShareDrawer.onResume();
        }

        if (mAHShare != null) {
            mAHShare.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (m_from == M_FROM.MY_ORDER) {
            endPv();
        } else if (m_from == M_FROM.ADVERT_RECOMMEND) {
            endPv();
        }

        if (mShareDrawer != null) {
            mShareDrawer.onPause();
        }

        if (mAHShare != null) {
            mAHShare.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        RefererHelper.instance().checkAndClearReferer();
        isTownTheme = false;
        if (mShareDrawer != null) {
            mShareDrawer.onDestroy();
        }
        if (mAHShare != null) {
            mAHShare.onDestroy();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        VoiceInputTool.getInstance().closePopupWindow();
        super.onDestroy();
    }

    /**
     * Passes the launch referer to the fragment. It does nothing while the URL or fragment is
     * missing or the referer is empty.
     */
    private void checkReferer(String url2Load) {
        if (url2Load == null || mFragment == null) {
            return;
        }
        LogUtil.d(TAG, "onCreate >> url:" + url2Load + " referer:" + mReferer);
        if (!TextUtils.isEmpty(mReferer)) {
            mFragment.setReferrer(mReferer);
        }
    }

    /**
     * Binds the bar views and their click listeners. Below API 21 the status-bar spacer is hidden
     * and the left group's top margin cleared; from API 21 on, setStartBarHeight sizes them to the
     * real status bar height. Title image and colour settings are applied last.
     */
    private void initViews() {
        mStatusBarStubView = findViewById(R.id.status_bar_stub);
        mStatusBarStubView.setBackgroundColor(Color.BLACK);
        if (Build.VERSION.SDK_INT < 21) {
            mStatusBarStubView.setVisibility(View.GONE);
        }
        mTopbarLayout = (GradientRelativeLayout) findViewById(R.id.ahlib_common_topbar_layout);
        mTopbarLayout.setOnClickListener(this);
        mTopbarLeftLayout = (LinearLayout) findViewById(R.id.ahlib_common_topbar_left_layout);
        if (Build.VERSION.SDK_INT < 21) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopbarLeftLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            mTopbarLeftLayout.setLayoutParams(layoutParams);
        }

        mBackView = (ImageView) findViewById(R.id.ahlib_back_page);
        mBackView.setOnClickListener(this);

        mCloseView = (ImageView) findViewById(R.id.ahlib_close_activity);
        mCloseView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.ahlib_navigation_title_TextView);
        mTitleImageView = (AHImageView) findViewById(R.id.ahlib_navigation_title_image);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.getPaint().setFakeBoldText(true);//加粗
        mTitleLine = findViewById(R.id.title_line);
        mShareTextView = (TextView) findViewById(R.id.ahlib_right_function_TextView);
        mShareTextView.setOnClickListener(this);
        mShareTextView.setVisibility(View.GONE);

        mCityTextView = (TextView) findViewById(R.id.ahlib_right_two_function_TextView);
        mCityTextView.setText(LocationHelper.getInstance().getCurrentCityName());
        mCityTextView.setOnClickListener(this);
        mCityTextView.setVisibility(View.GONE);

        mTownLayout = (RelativeLayout)findViewById(R.id.common_browser_tile_bar);
        mTownHeadView = (ImageView)findViewById(R.id.title_head_bar);
        mTownCloseView = (ImageView) findViewById(R.id.icon_close_activity);
        mTownCloseView.setOnClickListener(this);

        mNavFucLayout = (LinearLayout) findViewById(R.id.nav_fuc_layout);

        mFullScreenLayout = (FrameLayout) findViewById(R.id.ahlib_full_screen_layout);
        mShareDrawer = (AHShareDrawer) findViewById(R.id.share_drawer);

        if (Build.VERSION.SDK_INT >= 21) {
            setStartBarHeight();
        }

        // An advert launch keeps share hidden and turns the city button into a fixed series-page
        // label.
        if (m_from == M_FROM.ADVERT_RECOMMEND) {
            mShareTextView.setVisibility(View.GONE);
            mCityTextView.setText("进入车系页");
            mCityTextView.setVisibility(View.VISIBLE);
        }
        // An image URL wins over a colour, for both the title and the bar background.
        if (!TextUtils.isEmpty(mTitleImageUrl)) {
            setTitleImage(mTitleImageUrl);
        } else if (!TextUtils.isEmpty(mTitleColor)) {
            setTitleColor(mTitleColor);
        }

        if (!TextUtils.isEmpty(mTitleBgImageUrl)) {
            setTitleBgImage(mTitleBgImageUrl);
        } else if (!TextUtils.isEmpty(mTitleBgColor)) {
            setStatusBarBgColor(mTitleBgColor);
        }

    }

    /**
     * Sizes the spacer to the status bar height and pushes the left group down by the same amount.
     * For a 72px status bar, the spacer becomes 72px tall and the left group gets a 72px top
     * margin.
     */
    private void setStartBarHeight() {
        int height = AppBarThemeHelper.getStatusBarHeight(getBaseContext());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBarStubView.getLayoutParams();
        layoutParams.height = height;
        mStatusBarStubView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mTopbarLeftLayout.getLayoutParams();
        layoutParams1.setMargins(0, height, 0, 0);
        mTopbarLeftLayout.setLayoutParams(layoutParams1);
    }

    /**
     * Passing true hides the top bar and enters full screen; false restores both.
     */
    public void setHideNavigationBar(boolean show) {
        fullScreen(show);

    }

    /**
     * true hides the top bar and sets the window FLAG_FULLSCREEN. The system UI flags depend on
     * the API level: none up to 11, hide-navigation plus full screen below 19, and immersive
     * sticky added from 19. false clears the flag and passes View.VISIBLE, which is 0, so all
     * system UI flags are cleared. The night mask follows the same state.
     */
    private void fullScreen(boolean show) {

        if (mTopbarLayout == null) {
            //防止闪退
            return;
        }
        mTopbarLayout.setVisibility(show ? View.GONE : View.VISIBLE);

        if (show) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }


        if (show) {
            if (Build.VERSION.SDK_INT  <=  11) {
                //do nothing
            }else if (Build.VERSION.SDK_INT  <  19) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for new api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
        }
        if (mNightMaskViewHelper!=null)
            mNightMaskViewHelper.fullScreen(show);
    }

    /**
     * Swaps the text title for the image only after the image loads; a null bitmap switches back
     * to the text title. Each call replaces the view's load listener before starting the load.
     */
    private void setTitleImage(@NonNull String url) {
        LogUtil.d(TAG, "setTitleImage imageUrl:" + url);
        mTitleImageView.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap loadedImage) {
                if (loadedImage == null) {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mTitleImageView.setVisibility(View.GONE);
                } else {
                    mTitleTextView.setVisibility(View.GONE);
                    mTitleImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTitleImageView.setImageUrl(url, getDisplayImageOptions());
    }

    /**
     * On success the bitmap becomes the top-bar background, and the spacer turns transparent and
     * the separator is hidden so nothing frames the image. On failure the reason is only logged
     * and the current background stays.
     */
    private void setTitleBgImage(@NonNull String url) {
        LogUtil.d(TAG, "setTitleBgImage imageUrl:" + url);
        try {
            ImageLoader.getInstance().loadImage(url, getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.d(TAG, "load title background onLoadingComplete loadedImage:" + loadedImage);
                    if (loadedImage != null) {
                        mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
                        mTitleLine.setVisibility(View.GONE);
                        mTopbarLayout.setBackground(new BitmapDrawable(loadedImage));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.e(TAG, "load title background onLoadingFailed " + failReason.toString());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Built once and reused. Images are cached in memory and on disk and decoded with an integer
     * subsample factor to limit memory use.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        }
        return mDisplayImageOptions;
    }

    /**
     * type 1 selects the black share icon and any other value the white one. backstyle 1 selects
     * black and 0 white for the back icon; any other value keeps the current one. On a town
     * layered page both icons are then forced to the town set, and the close button is hidden in
     * every case.
     */
    public void setNavigationBarIconImage(int type, int backstyle) {

        //分享
        if (mShareTextView != null) {
            if (type == 1) {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_black);
            } else {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_white);
            }
        }
        //返回
        if (mBackView != null) {
            if (backstyle == 1) {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_black));
            } else if (backstyle == 0) {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_white));
            }
        }
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            if (isTownTheme){
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
            }
        }
        if (mCloseView != null) {
            mCloseView.setVisibility(View.GONE);
        }
    }


    /**
     * true uses the cached or default close drawable, false the black close icon. On a layered
     * page either choice is then replaced by the arrow-down icon that matches the theme.
     */
    public void setCloseViewImage(boolean showClose) {
        if (showClose) {
            if (mCloseDrawable == null) {
                mCloseDrawable = getResources().getDrawable(R.drawable.ahlib_title_close_hide_navigationbar);
            }
            mBackView.setImageDrawable(mCloseDrawable);
        } else {
            mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_black));
        }
        if (ActivityHeightUtil.getConfigHeight(this) >0){
            if (isTownTheme){
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
            }else {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
            }
        }
    }

    /**
     * Stores the drawable and then chooses the icon again: a hidden top bar, as in full screen,
     * counts as showClose, so the custom drawable appears only then.
     */
    public void setCloseViewImage(Drawable drawable) {
        mCloseDrawable = drawable;
        setCloseViewImage(mTopbarLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the space of both buttons, so the title does not shift when they are hidden.
     */
    public void setCloseImageVisibility(boolean visibility) {
        if (mCloseView != null) {
            mCloseView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
        if (mBackView != null) {
            mBackView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Page view for an advert launch with ordered parameters 1 to 5. url is taken from the raw
     * extra, before any decoding or placeholder replacement. mPvParams is set only for the
     * duration of this call.
     */
    private void createPvAdvert() {
        //广告点击的PV
        UmsParams params = new UmsParams();
        params.put("materialid", String.valueOf(mAdvertId), 1);
        params.put("url", getIntent().getStringExtra(M_URL_KEY), 2);
        params.put("lat", SpHelper.getLocalLa(), 3);
        params.put("lot", SpHelper.getLocalLo(), 4);
        params.put("cityid", LocationHelper.getInstance().getCurrentCityId(), 5);
        mPvParams = params;
        setPvLabel("car_advert");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    /**
     * Returns null only when onCreate returned before creating the fragment.
     */
    public X5CommonBrowserFragment getBrowserFragment() {
        return mFragment;
    }

    /**
     * Shortest entry point: COMMON source, no current URL recorded.
     */
    public static void invoke(Context context, String url) {
        invoke(context, url, M_FROM.COMMON, null);
    }

    /**
     * Same as the one-URL form, but cur_url is passed to the scheme record.
     */
    public static void invokeAndCurUrl(Context context, String url, String cur_url) {
        invoke(context, url, M_FROM.COMMON, cur_url);
    }

    /**
     * Unlike the four-argument form, this does not put the caller's class name into
     * M_FROM_ACTIVITY. A null context or empty URL returns without starting anything.
     */
    public static void invoke(Context context, String url, int navigationBarStyle) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, X5CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        intent.putExtra(M_NAVIGATION_BAR_STYLE_KEY, navigationBarStyle);
        context.startActivity(intent);
        uploadSchemeRecord(context, intent);
    }

    /**
     * Starts only for an Activity context and a non-empty URL. The current URI becomes the
     * backscheme, so closing the browser opens it again through finishPage.
     */
    public static void invoke(Context context, String url, Uri curUri) {
        if (context != null && context instanceof Activity) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, X5CommBrowserActivity.class);
                intent.putExtra(M_URL_KEY, url);
                intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
                intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
                if (curUri != null) {
                    intent.putExtra(M_BACK_SCHEME_KEY, curUri.toString());
                }
                context.startActivity(intent);
                uploadSchemeRecord(context, intent);
            }
        }
    }

    /**
     * The only overload that stores the caller's class name and passes cur_url on to the scheme
     * record.
     */
    public static void invoke(Context context, String url, M_FROM m_from, String cur_url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, X5CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, m_from);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        intent.putExtra(M_FROM_ACTIVITY, context.getClass().getName());
        context.startActivity(intent);
        uploadSchemeRecord(context, intent, cur_url);
    }

    /**
     * No M_FROM_KEY is put here, so m_from becomes null in onCreate and no page view is logged.
     */
    public static void invoke(Context context, String url, ShareEventEntity shareEvent) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, X5CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_SHARE_EVENT_ENTITY, shareEvent);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);
        uploadSchemeRecord(context, intent);
    }


    /**
     * Marks the launch as ADVERT_RECOMMEND, which turns on advert page views and the series-page
     * button in onCreate and initViews.
     */
    public static void invoke(Context context, String url, int advertid, int seriesid, int areaid) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, X5CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.ADVERT_RECOMMEND);
        intent.putExtra(M_AD_ID, advertid);
        intent.putExtra(M_SERIES_ID_KEY, seriesid);
        intent.putExtra(M_AREA_ID_KEY, areaid);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);
        uploadSchemeRecord(context, intent);
    }

    /**
     * Same as a COMMON launch, plus the apkName extra that onCreate passes to the fragment.
     */
    public static void invoke(Context context, String url,String apkName) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, X5CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_APK_NAME_KEY, apkName);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);
        uploadSchemeRecord(context, intent);
    }

    /**
     * Records each launch intent in the scheme log with type 3; the second form adds the caller's
     * current URL.
     */
    private static void uploadSchemeRecord(Context context, Intent intent) {
        SchemeRecordUtils.add(context, intent, 3,null);
    }

    private static void uploadSchemeRecord(Context context, Intent intent, String cur_url) {
        SchemeRecordUtils.add(context, intent, 3,cur_url);
    }


    /**
     * Page view for the order page, with the user id as the only parameter; mPvParams is cleared
     * afterwards as in createPvAdvert.
     */
    private void createPv() {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = params;
        setPvLabel("discovery_myorder_page");
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;
    }

    /**
     * Defaults to an opaque page, no load timeout and style 0.
     */
    public static void invokeForResult(Context context, String url, int requestCode) {
        invokeForResult(context, url, false, 0, 0, requestCode);
    }

    /**
     * @param context     上下文
     * @param url         加载url
     * @param bgIsHidden  背景是否透明
     * @param loadTimeout 超时时间
     * @param requestCode 请求码
     */
    public static void invokeForResult(Context context, String url, boolean bgIsHidden, long loadTimeout, int navigationBarStyle, int requestCode) {
        // The context is cast to Activity for startActivityForResult, so the result returns to the
        // caller's onActivityResult with the given requestCode. No referer extra is put here.
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, X5CommBrowserActivity.class);
                intent.putExtra(M_URL_KEY, url);
                intent.putExtra(M_BROWSER_TRANSPARENT_BACKGROUND, bgIsHidden);
                intent.putExtra(M_BROWSER_LOAD_TIMEOUT, loadTimeout);
                intent.putExtra(M_NAVIGATION_BAR_STYLE_KEY, navigationBarStyle);
                ((Activity) context).startActivityForResult(intent, requestCode);
                uploadSchemeRecord(context, intent);
            }
        }
    }

    /**
     * 对点击事件的处理
     */
    @Override
    public void onClick(View v) {
        // Both close buttons share one handler and go through the page-intercept step before
        // closing.
        if (v.getId() == R.id.ahlib_close_activity || v.getId() == R.id.icon_close_activity) {
            setHandleClosePressed();//javascipt
        } else if (v.getId() == R.id.ahlib_back_page) {
            setHandleBackPressed();
        } else if (v == mShareTextView) {
            // Resets the drawer's platforms before new share data arrives. Share info cached in
            // the fragment is used directly. Otherwise the page is asked for it, and the answer
            // goes through the fragment's setShareInfo with the NATIVE source and the platform the
            // page chose.
            resetSharePlate();
            X5CommonBrowserFragment.ShareInfo shareInfo = mFragment.getShareInfo();
            if (shareInfo != null) {
                // The cached info has no separate description, so the share title fills both the
                // title and the description.
                ShareInfoBean bean = new ShareInfoBean(shareInfo.getSharetitle(), shareInfo.getSharetitle(), shareInfo.getShareurl(), shareInfo.getShareicon());
                setShareInfo(bean);
            } else {
                X5JavaCallJsProtocolV2 javaCallJsProtocol = mFragment.getBrowserWebView().getJavaCallJsProtocol();
                javaCallJsProtocol.getShareInfo(new X5JavaCallJsProtocolV2.GetShareInfoCallback() {
                    @Override
                    public void onCallback(X5JavaCallJsProtocolV2.ShareInfo sharePlat) {
                        if (sharePlat == null) {
                            return;
                        }
                        //得到分享数据，可直接分享
                        ShareInfoBean bean = new ShareInfoBean(sharePlat.getTitle(), sharePlat.getContent(), sharePlat.getUrl(),sharePlat.getImgUrl());
                        mFragment.setShareInfo(X5CommJsCallJavaProtocolImplV1.ShareFrom.NATIVE,sharePlat.getPlatform(), bean);
                    }
                });
            }
        } else if (v == mCityTextView) {
            // On an advert launch the button opens the series page with the launch series id and
            // an empty name. Otherwise it opens the city picker, whose result returns to
            // onActivityResult with CODE_LOACTION.
            if (m_from == M_FROM.ADVERT_RECOMMEND) {
                Uri data = Uri.parse("autohome://car/seriesmain")
                        .buildUpon()
                        .appendQueryParameter("seriesid", mSeriesId + "")
                        .appendQueryParameter("seriesname", "")
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, data);
                IntentHelper.startActivity(X5CommBrowserActivity.this, intent);
            } else {
                LocationProvinceCityActivity.invoke(X5CommBrowserActivity.this, LocationHelper.getInstance().getCurrentCityName());
            }
        }else if (v == mTopbarLayout) {
            // Tapping the bar itself scrolls the page toward the top.
            mFragment.getBrowserWebView().pageUp(true);
        }

    }

    /**
     * 初始化分享内容
     *
     * @param shareBean
     */
    public void setShareInfo(final ShareInfoBean shareBean) {
        // Logs the share-click analytics and the fragment's share page view, then fits the drawer
        // with a click interceptor and a result callback. Errors while wiring are logged, and the
        // drawer is opened on the UI thread either way.
        mFragment.postWebSharePV(shareBean.contentUrl);
        RecordShareClickPV(SHARE_FROM_BROWSER, shareBean.contentUrl, "", "");
        try {
            final String shareUrl = shareBean.contentUrl;
            AHBaseShareDrawer.ShareCallback shareCallback = new AHBaseShareDrawer.ShareCallback() {
                @Override
                public void onStart(AHBaseShareDrawer.SharePlatform media) {

                }

                @Override
                public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                    // Success is reported at once to analytics and the fragment. The page callback
                    // is sent after EVENT_TIMEOUT with result 1, followed by a page refresh; when
                    // no callback name is set neither runs.
                    int shareplateform = X5CommonBrowserFragment.getPlatformInt(media);
                    RecordShareSuccessPV(SHARE_FROM_BROWSER, shareUrl, "", "", getShareType(media));
                    //分享成功汇报
                    mFragment.postWebShareSuccessPV(shareUrl, String.valueOf(shareplateform));

                    mFragment.getHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                                return;
                            }

                            /** 分享结果 **/
                            JSONObject data = null;
                            try {
                                data = new JSONObject("{\"result\":" + 1 + "}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                            mFragment.getBrowserWebView().autoRefresh();
                        }
                    }, EVENT_TIMEOUT);
                }

                @Override
                public void onError(AHBaseShareDrawer.SharePlatform media, Throwable error) {
                    // Error and cancel both send result 0 to the page after EVENT_TIMEOUT, and
                    // only when a callback name is set.
                    mFragment.getHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                                return;
                            }
                            /** 分享结果 **/
                            JSONObject data = null;
                            try {
                                data = new JSONObject("{\"result\":" + 0 + "}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                        }
                    }, EVENT_TIMEOUT);

                }

                @Override
                public void onCancel(AHBaseShareDrawer.SharePlatform media) {
                    mFragment.getHander().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                                return;
                            }
                            /** 分享结果 **/
                            JSONObject data = null;
                            try {
                                data = new JSONObject("{\"result\":" + 0 + "}");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, null, e);
                            }
                            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                        }
                    }, EVENT_TIMEOUT);
                }
            };
            // Runs when the user picks a platform. It adds go=<platform value> and
            // cont=SHARE_FROM_BROWSER to the shared URL through generateUrl; platforms not listed
            // in the switch get no go parameter. For Sina, a non-empty description lacking the
            // fixed signature text is replaced by one built from the title, and the title is
            // cleared.
            AHBaseShareDrawer.ShareClickInteceptor clickInterceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
                @Override
                public void intercept(AHBaseShareDrawer.SharePlatform media, ShareInfoBean newBean) {
                    HashMap params = new HashMap<>();
                    switch (media) {
                        case Sina:
                            params.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                            break;
                        case QQ:
                            params.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                            break;
                        case Wechat:
                            params.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                            break;
                        case Wechatfriends:
                            params.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                            break;
                        case QQzone:
                            params.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                            break;
                        case Alipay:
                            params.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
                            break;
                    }
                    // Logged with the bean's URL before generateUrl adds the go and cont
                    // parameters.
                    X5CommBrowserActivity.this.RecordShareSelectedPV(SHARE_FROM_BROWSER, newBean.contentUrl, "", "", getShareType(media));
                    params.put("cont", String.valueOf(SHARE_FROM_BROWSER));
                    AHShare share = new AHShare(X5CommBrowserActivity.this);
                    if (newBean != null) {
                        newBean.contentUrl = share.generateUrl(newBean.contentUrl, params);
                        LogUtil.i("860share", "shareurl:" + newBean.contentUrl);
                    }
                    if (AHBaseShareDrawer.SharePlatform.Sina.equals(media)) {
                        if (newBean != null &&
                                !TextUtils.isEmpty(newBean.desc) &&
                                !newBean.desc.contains("分享自@示例应用")) {
                            newBean.setDesc(AHShare.generateSinaWBDesc(newBean.title));
                            newBean.setTitle(null);
                        }
                    }
                    /**汇报PV**/
                    int shareplateform = X5CommonBrowserFragment.getPlatformInt(media);
                    //分享点击汇报
                    mFragment.postWebSharePlatformPV(shareUrl, String.valueOf(shareplateform));

                }
            };

            mShareDrawer.setShareInfo(shareBean, clickInterceptor, shareCallback);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        // The drawer is opened on the UI thread, since this method may be called from a page
        // bridge.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.openDrawer();
            }
        });
    }

    /**
     * Analytics for a chosen platform. Parameters keep positions 1 to 5, and share_type comes from
     * getShareType.
     */
    private void RecordShareSelectedPV(int objecttypeid, String objectid, String seriesid, String specid, int sharetype) {
        LogUtil.d(TAG, "RecordShareSelectedPV." + "objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareSelectedPV." + "objectid:" + objectid);
        LogUtil.d(TAG, "RecordShareSelectedPV." + "sharetype:" + sharetype);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objecttypeid + "", 1);
        umsParams.put("objectid", objectid + "", 2);
        umsParams.put("seriesid", seriesid, 3);
        umsParams.put("specid", specid, 4);
        umsParams.put("share_type", sharetype + "", 5);
        UmsAnalytics.postEventSelectWithParams("share_type", umsParams);
    }

    /**
     * Same parameter layout as RecordShareSelectedPV, sent as the share-returned event after a
     * successful share.
     */
    private void RecordShareSuccessPV(int objecttypeid, String objectid, String seriesid, String specid, int sharetype) {
        LogUtil.d(TAG, "RecordShareSuccessPV." + "objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareSuccessPV." + "objectid:" + objectid);
        LogUtil.d(TAG, "RecordShareSuccessPV." + "sharetype:" + sharetype);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objecttypeid + "", 1);
        umsParams.put("objectid", objectid + "", 2);
        umsParams.put("seriesid", seriesid, 3);
        umsParams.put("specid", specid, 4);
        umsParams.put("share_type", sharetype + "", 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", umsParams);
    }

    /**
     * Maps platforms to analytics codes; for example Wechatfriends gives 3. Sina and any platform
     * not listed give 0.
     */
    private int getShareType(AHBaseShareDrawer.SharePlatform media) {
        int sharetype = 0;
        switch (media) {
            case QQ:
                sharetype = 1;
                break;
            case QQzone:
                sharetype = 5;
                break;
            case Wechat:
                sharetype = 2;
                break;
            case Wechatfriends:
                sharetype = 3;
                break;
            case Alipay:
                sharetype = 8;
                break;
        }
        return sharetype;
    }

    /**
     * 关闭当前的内置浏览器
     */
    private void finishPage() {
        // Closing goes through the browser stack rather than a direct finish: the payment-success
        // and mall-cashier pages use the no-argument popActivity, and every other page pops this
        // instance. A non-empty backscheme is then launched as a new intent.
        switch (mFragment.getCurrentPageIdenty()) {
            case PAY_SUCCESS:
                X5BuiltinBrowserActivityStack.getInstance().popActivity();
                break;
            case MALL_CASHIER:
                X5BuiltinBrowserActivityStack.getInstance().popActivity();
                break;
            default:
                X5BuiltinBrowserActivityStack.getInstance().popActivity(this);
                break;
        }

        if (!TextUtils.isEmpty(mBackScheme)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(mBackScheme));
            IntentHelper.startActivity(this, intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityHeightUtil.showFinishAnimation(this);
        if (isTransparentBg ){
            //去除默认动画
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setTitle(final String txt) {
        LogUtil.d(TAG, "标题  ：  " + txt);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(txt)) {
                    return;
                }
                mTitleTextView.setText(txt);
                if (mNavigationBarStyle == 0 && mFragment != null && mFragment.getBrowserWebView() != null)
                    if (mFragment.getBrowserWebView().canGoBack()) {
                        mCloseView.setVisibility(View.VISIBLE);
                    }
            }
        });
    }

    @Override
    public void setShare(final boolean isShow) {
        LogUtil.d(TAG, "是否显示分享  :  " + isShow);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A null colour array is ignored. Otherwise the spacer turns transparent and the separator is
     * hidden, so the gradient covers the whole bar.
     */
    public void setNavigationBarGradientColors(int[] colors, float[] position, int angle) {
        if (colors != null) {
            mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
            mTopbarLayout.setGradientColor(colors, position, angle);
            mTitleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Removes only the gradient; any plain background colour set earlier is left as it is.
     */
    public void clearNavigationBarGradientColors() {
        mTopbarLayout.clearLinearGradient();
    }

    /**
     * Expects a full colour string such as "#1a1a1a"; no '#' is added here. The separator gets the
     * same colour so it blends into the bar. An invalid value is logged and leaves the bar
     * unchanged.
     */
    public void setNavigationBarColor(String color) {
    if (mTopbarLayout!=null&&!TextUtils.isEmpty(color)
    ){
            try {
                int value=Color.parseColor(color);
                mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
                mTopbarLayout.setBackgroundColor(value);
                mTitleLine.setBackgroundColor(value);
            } catch (Exception e) {
                LogUtil.e("870navigatorBar", "setNavigationBarColor error:" + color);
            }
        }
    }

    /**
     * A valid colour also forces the text title back into view and hides the title image.
     */
    public void setNavigationBarTitleColor(String color) {
        if (mTitleTextView != null && !TextUtils.isEmpty(color)) {
            try {
                mTitleTextView.setTextColor(Color.parseColor(color));
                mTitleTextView.setVisibility(View.VISIBLE);
                mTitleImageView.setVisibility(View.GONE);
            } catch (Exception e) {
                LogUtil.e("870navigatorBar", "setNavigationBarTitleColor error:" + color);
            }
        }
    }

    /**
     * Empty URLs and missing views are ignored; the actual switch to the image happens when the
     * load completes.
     */
    public void setNavigationBarTitleImageUrl(String url) {
        if (mTitleTextView != null && mTitleImageView != null && !TextUtils.isEmpty(url)) {
            try {
                setTitleImage(url);
            } catch (Exception e) {
                LogUtil.e("navigatorBar", "setNavigationBarTitleImageUrl error:" + url);
            }
        }
    }

    /**
     * Requires all three views touched by the load callback, so the callback never finds one
     * missing.
     */
    public void setNavigationBarTitleBgImageUrl(String url) {
        if (mStatusBarStubView != null && mTopbarLayout != null && mTitleLine != null && !TextUtils.isEmpty(url)) {
            try {
                setTitleBgImage(url);
            } catch (Exception e) {
                LogUtil.e("navigatorBar", "setNavigationBarTitleBgImageUrl error:" + url);
            }
        }
    }

    /**
     * Shows both buttons; it does not change which icon the back button shows.
     */
    public void showNavigationBarCloseView() {

        if (mCloseView!=null){
            mCloseView.setVisibility(View.VISIBLE);
        }
        if (mBackView!=null){
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavigationBarTitleLine() {
        if (mTitleLine!=null){
            mTitleLine.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLoadProgressBarShow() {
        return !isTransparentBg;
    }

    @Override
    public void setArea(final boolean isShow, final String txt) {
        LogUtil.d(TAG, "是否显示地区选择 ：  " + isShow + "  地区 ： " + txt);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(txt)) {
                    return;
                }
                String name = txt;
                if (name.length() > 6) {
                    name = txt.substring(0, 4);
                    name += "...";
                }

                mCityTextView.setText(name);
                mCityTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**************************** X5CommPrivateJavaCallJsProtocolImplV2 ****************************************************/
    private X5CommPrivateJavaCallJsProtocolImplV2 getJavaCallJsProtocol() {
        // Returns null while the web view or its private protocol is missing; callers then take
        // the native action at once.
        if (mFragment.getBrowserWebView() == null) {
            return null;
        } else if (mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2() == null) {
            return null;
        } else {
            return mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();
        }
    }

    /**
     * Lets the page take over back. interceptH5ClickEvent asks the page with event type 1, and
     * MSG_BACK_EVENT is queued after EVENT_TIMEOUT as the fallback. A null answer sends the back
     * message at once; a non-null answer removes pending back messages, leaving the page in
     * control. Without a protocol, back is handled directly.
     */
    private void setHandleBackPressed() {
        X5CommPrivateJavaCallJsProtocolImplV2 javaCallJsProtocol = getJavaCallJsProtocol();
        if (javaCallJsProtocol != null) {
            LogUtil.d(TAG, "------> interceptH5ClickEvent");
            javaCallJsProtocol.interceptH5ClickEvent(1, -1, new X5CommPrivateJavaCallJsProtocolImplV2.ActionH5Callback() {
                @Override
                public void onH5Callback(Object obj) {
                    LogUtil.d(TAG, "setHandleBackPressed onH5Callback object " + obj);
                    if (obj == null) {
                        mHandler.sendEmptyMessage(MSG_BACK_EVENT);
                    } else {
                        mHandler.removeMessages(MSG_BACK_EVENT);
                    }
                }
            });
            mHandler.sendEmptyMessageDelayed(MSG_BACK_EVENT, EVENT_TIMEOUT);
        } else {
            handleBackPressed();
        }

    }

    /**
     * Order of handling: the fragment's own handler, then an open menu drawer, then web history
     * (style 0 only, with the loading overlay hidden first), then finishPage. Every path returns
     * true.
     */
    private boolean handleBackPressed() {
        if (mFragment.onBackPressed()) {
            return true;
        }
        CommonBrowserMenu browserWebViewMenu = mFragment.getBrowserWebViewMenu();
        if (browserWebViewMenu.isOpenDrawer()) {
            browserWebViewMenu.closeDrawer();
            return true;
        } else {
            X5WebView browserWebView = mFragment.getBrowserWebView();
            if (browserWebView != null && browserWebView.canGoBack() && mNavigationBarStyle == 0) {
                if (mFragment.getLoadingLayout()!=null){
                    mFragment.getLoadingLayout().setVisibility(View.GONE);
                }
                browserWebView.goBack();
            } else {
                finishPage();
            }
            return true;
        }
    }

    /**
     * Close counterpart of setHandleBackPressed, with event type 0 and finishPage as the fallback.
     * A null answer removes the queued message before sending an immediate one. It reads the
     * protocol straight from the web view, so the web view must exist.
     */
    private void setHandleClosePressed() {
        X5CommPrivateJavaCallJsProtocolImplV2 javaCallJsProtocol = mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();
        if (javaCallJsProtocol != null) {
            javaCallJsProtocol.interceptH5ClickEvent(0, -1, new X5CommPrivateJavaCallJsProtocolImplV2.ActionH5Callback() {
                @Override
                public void onH5Callback(Object obj) {
                    if (obj == null) {
                        mHandler.removeMessages(MSG_CLOSE_EVENT);
                        mHandler.sendEmptyMessage(MSG_CLOSE_EVENT);
                    } else {
                        mHandler.removeMessages(MSG_CLOSE_EVENT);
                    }
                }
            });
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_EVENT, EVENT_TIMEOUT);
        } else {
            finishPage();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG, "-----------------> onActivityResult requestCode:" + requestCode + " data:" + data);
        if (mShareDrawer != null) {
            mShareDrawer.onActivityResult(this, requestCode, resultCode, data);
        }
        if (mAHShare != null) {
            mAHShare.onActivityResult(this, requestCode, resultCode, data);
        }

        // SHARE_STATUS 1 counts as success. The page callback gets the raw status, for example
        // {"result":1}. A RESULT_OK with this code needs non-null data.
        if (resultCode == Activity.RESULT_OK && requestCode == COMM_BROWSER_REQ_CODE) {//分享 weibo
            int status = data.getIntExtra("SHARE_STATUS", 0);
            if (status == 1) {
                mFragment.getBrowserWebView().getJavaCallJsProtocol().shareSuccessNotify("weibo");
            } else {
                mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify("weibo share error");
            }

            if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                return;
            }


            /** 分享结果 **/
            JSONObject obj = null;
            try {
                obj = new JSONObject("{\"result\":" + status + "}");
            } catch (JSONException e) {
                LogUtil.e(TAG, null, e);
            }
            mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, obj, null);
        } else if (resultCode == Activity.RESULT_OK && !mFragment.loginActivityResult(requestCode)) {
            if (requestCode == LocationProvinceCityActivity.CODE_LOACTION) {

                Bundle extras = data.getExtras();
                LocationEntity entity = extras.getParcelable(LocationProvinceCityActivity.INTENT_LOCATION_ENTITY);
                CityEntity cityEntity = extras.getParcelable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);

                // A result without both entities stands for the nationwide choice. The new path
                // reports ids 0 and 0. The old path sets province and city to "0" and the
                // nationwide label, calls the page callback, and reloads when no callback name is
                // set or the URL contains the portal marker.
                if (entity == null || cityEntity == null) {
                    if (!isOldSelCity) {
                        mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(0, 0);
                    } else {
                        mCityTextView.setText("全国");

                        String provinceId = "0";
                        String cityId = "0";
                        String cityname = "全国";
                        mFragment.setmCurrentProvinceId(provinceId).setmCurrentCityId(cityId).setmCurrentCityName(cityname);

                        /** 选择的城市id **/
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject("{\"cityid\":" + cityId + ",\"cityname\":\"" + cityname + "\"}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, obj, null);

                        if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".portal.example")) {
                            mFragment.reloadPage();
                        }

                    }
                } else {
                    // New path: ids are parsed to ints and a non-numeric id falls back to 0. For
                    // example province "110000" and city "110100" are sent as 110000 and 110100.
                    if (!isOldSelCity) {
                        int provinceIdValue = 0;
                        int cityIdValue = 0;
                        try {
                            provinceIdValue = Integer.parseInt(cityEntity.getProvinceId());
                            cityIdValue = Integer.parseInt(cityEntity.getId());
                        } catch (NumberFormatException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        mCityTextView.setText(cityEntity.getName());
                        mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(provinceIdValue, cityIdValue);

                    } else {
                        // Old path: the JSON is built by string joining with cityid unquoted, so a
                        // numeric id such as 110100 gives {"cityid":110100,"cityname":"name"}. A
                        // non-numeric id makes the JSON fail to parse, and obj stays null.
                        String provinceId = cityEntity.getProvinceId() + "";
                        String cityId = cityEntity.getId();
                        String cityname = cityEntity.getName();
                        mCityTextView.setText(cityname);
                        mFragment.setmCurrentProvinceId(provinceId).setmCurrentCityId(cityId).setmCurrentCityName(cityname);

                        /** 选择的城市id **/
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject("{\"cityid\":" + cityId + ",\"cityname\":\"" + cityname + "\"}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, obj, null);

                        if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".portal.example")) {
                            mFragment.reloadPage();
                        }
                    }
                }
            }
        }
        // These run for every result, whatever its code or result, so asynchronous requests made
        // by either protocol version get their answer.
        X5CommJsCallJavaProtocolImplV1.handleAsyncResult(requestCode, resultCode, data);
        X5CommJsCallJavaProtocolImplV2.handleAsyncResult(X5CommBrowserActivity.this, requestCode, resultCode, data);

    }

    /**
     * Analytics for opening the share drawer; empty series and spec ids are sent as empty strings.
     */
    private void RecordShareClickPV(int objecttypeid, String objectid, String seriesid, String specid) {
        LogUtil.d(TAG, "RecordShareClickPV." + "objecttypeid:" + objecttypeid);
        LogUtil.d(TAG, "RecordShareClickPV." + "objectid:" + objectid);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objecttypeid + "", 1);
        umsParams.put("objectid", objectid + "", 2);
        umsParams.put("seriesid", seriesid + "", 3);
        umsParams.put("specid", specid + "", 4);
        UmsAnalytics.postEventWithParams("share_event", umsParams);
    }


    /**
     * The web view needs no extra setup from this activity.
     */
    @Override
    public void onInitWebView(X5LoadProgressWebView x5LoadProgressWebView) {
    }

    /**
     * Setting an empty name turns off the share-result callback on every share path.
     */
    public void setshareFinishedCallBackName(String mshareCallBackName) {
        shareFinishedCallBackName = mshareCallBackName;
    }

    /**
     * Used only by the old city-selection path in onActivityResult.
     */
    public void setcitySelectedCallBackName(String citySelectedCallBackName) {
        this.citySelectedCallBackName = citySelectedCallBackName;
    }

    @Override
    public int getCustomPadAdaptViewID() {
        return R.id.browser_sub_content;
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mShareDrawer != null) {
            mShareDrawer.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Wraps the page's share fields in a bean; the description stays separate from the title here.
     */
    public void shareToAllPlatform(final X5CommJsCallJavaProtocolImplV1.ShareFrom shareFrom, final String title, final String desc, final String url, final String icon) {
        //H5分享数据
        shareToAllPlatform(shareFrom,new ShareInfoBean(title, desc, url, icon));
    }
    /**
     * Share flow started by the page or the native bar. Success is reported without delay, through
     * the static callbacks of both protocol versions for H5, or through the web view protocol
     * otherwise, and the page refreshes even without a callback name. Error and cancel are
     * reported after EVENT_TIMEOUT. Unlike setShareInfo, no click analytics are sent and no
     * exception is caught.
     */
    public void shareToAllPlatform(final X5CommJsCallJavaProtocolImplV1.ShareFrom shareFrom,final ShareInfoBean shareBean) {
        Log.i("sharelib", "shareToAllPlatform");
        final String shareurl = shareBean.contentUrl;
        AHBaseShareDrawer.ShareCallback shareCallback = new AHBaseShareDrawer.ShareCallback() {
            @Override
            public void onStart(AHBaseShareDrawer.SharePlatform Media) {

            }

            @Override
            public void onComplete(AHBaseShareDrawer.SharePlatform media) {
                RecordShareSuccessPV(SHARE_FROM_BROWSER, shareurl, "", "", getShareType(media));
                String shareplateform = X5CommonBrowserFragment.getPlatformStr(media);
                int shareplateformint = X5CommonBrowserFragment.getPlatformInt(media);
                //分享成功汇报
                mFragment.postWebShareSuccessPV(shareurl, String.valueOf(shareplateformint));
                if (shareFrom == X5CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                    X5CommJsCallJavaProtocolImplV1.h5ShareSuccessCallback(shareplateform);
                    X5CommJsCallJavaProtocolImplV2.h5ShareSuccessCallback(shareplateform);
                } else {
                    mFragment.getBrowserWebView().getJavaCallJsProtocol().shareSuccessNotify(shareplateform);
                }

                if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                    mFragment.getBrowserWebView().autoRefresh();
                    return;
                }
                /** 分享结果 **/
                JSONObject data = null;
                try {
                    data = new JSONObject("{\"result\":" + 1 + "}");
                } catch (JSONException e) {
                    LogUtil.e(TAG, null, e);
                }
                mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                mFragment.getBrowserWebView().autoRefresh();
            }

            @Override
            public void onError(final AHBaseShareDrawer.SharePlatform media, Throwable error) {

                mFragment.getHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String shareplateform = X5CommonBrowserFragment.getPlatformStr(media);
                        if (shareFrom == X5CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            // The failure message is the platform string plus " share error", or "
                            // share cancel" in onCancel.
                            X5CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(shareplateform + " share error");
                            X5CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(shareplateform + " share error");
                        } else {
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify(shareplateform + " share error");
                        }

                        if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                            return;
                        }
                        /** 分享结果 **/
                        JSONObject data = null;
                        try {
                            data = new JSONObject("{\"result\":" + 0 + "}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                    }
                }, EVENT_TIMEOUT);

            }

            @Override
            public void onCancel(final AHBaseShareDrawer.SharePlatform media) {
                mFragment.getHander().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String shareplateform = X5CommonBrowserFragment.getPlatformStr(media);
                        if (shareFrom == X5CommJsCallJavaProtocolImplV1.ShareFrom.H5) {
                            X5CommJsCallJavaProtocolImplV1.h5ShareFailureCallback(shareplateform + " share cancel");
                            X5CommJsCallJavaProtocolImplV2.h5ShareFailureCallback(shareplateform + " share cancel");
                        } else {
                            mFragment.getBrowserWebView().getJavaCallJsProtocol().shareFailureNotify(shareplateform + " share cancel");
                        }

                        if (TextUtils.isEmpty(shareFinishedCallBackName)) {
                            return;
                        }
                        /** 分享结果 **/
                        JSONObject data = null;
                        try {
                            data = new JSONObject("{\"result\":" + 0 + "}");
                        } catch (JSONException e) {
                            LogUtil.e(TAG, null, e);
                        }
                        mFragment.getBrowserWebView().invokeMethod(shareFinishedCallBackName, data, null);
                    }
                }, EVENT_TIMEOUT);
            }
        };
        AHBaseShareDrawer.ShareClickInteceptor clickInterceptor = new AHBaseShareDrawer.ShareClickInteceptor() {
            @Override
            public void intercept(AHBaseShareDrawer.SharePlatform media, ShareInfoBean newBean) {
                HashMap params = new HashMap<>();
                switch (media) {
                    case Sina:
                        params.put("go", AHBaseShareDrawer.SharePlatform.Sina.value() + "");
                        break;
                    case QQ:
                        params.put("go", AHBaseShareDrawer.SharePlatform.QQ.value() + "");
                        break;
                    case Wechat:
                        params.put("go", AHBaseShareDrawer.SharePlatform.Wechat.value() + "");
                        break;
                    case Wechatfriends:
                        params.put("go", AHBaseShareDrawer.SharePlatform.Wechatfriends.value() + "");
                        break;
                    case QQzone:
                        params.put("go", AHBaseShareDrawer.SharePlatform.QQzone.value() + "");
                        break;
                    case Alipay:
                        params.put("go", AHBaseShareDrawer.SharePlatform.Alipay.value() + "");
                        break;
                }
                params.put("cont", String.valueOf(SHARE_FROM_BROWSER));
                AHShare share = new AHShare(X5CommBrowserActivity.this);
                if (newBean != null) {
                    newBean.contentUrl = share.generateUrl(newBean.contentUrl, params);
                    LogUtil.i("860share", "shareurl:" + newBean.contentUrl);
                }
                if (AHBaseShareDrawer.SharePlatform.Sina.equals(media)) {
                    if (newBean != null &&
                            !TextUtils.isEmpty(newBean.desc) &&
                            !newBean.desc.contains("分享自@示例应用")) {
                        newBean.setDesc(AHShare.generateSinaWBDesc(newBean.title));
                        newBean.setTitle(null);
                    }
                }

                // Logged with the URL captured before the interceptor rewrote it.
                RecordShareSelectedPV(SHARE_FROM_BROWSER, shareurl, "", "", getShareType(media));

                /**汇报PV**/
                int shareplateform = X5CommonBrowserFragment.getPlatformInt(media);
                //统计
                mFragment.postWebSharePlatformPV(shareurl, String.valueOf(shareplateform));
            }
        };

        mShareDrawer.setShareInfo(shareBean, clickInterceptor, shareCallback);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.openDrawer();
            }
        });

    }

    /****************************************** h5 调用 动态配置更新NavigationBar *************************************************************************/

    /**
     * 清除添加到NavigationBar的菜单
     */
    public void clearAddMenus() {
        // Walks the children backwards so each removal leaves the indices still to be visited
        // unchanged. The share and city views are kept; only appended menus go.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int count = mNavFucLayout.getChildCount();
                for (int i = count - 1; i >= 0; i--) {
                    View v = mNavFucLayout.getChildAt(i);
                    if (v.getId() != R.id.ahlib_right_function_TextView && v.getId() != R.id.ahlib_right_two_function_TextView) {
                        mNavFucLayout.removeView(v);
                    }

                }
            }
        });
    }

    /**
     * Appends a text menu to the right of the existing buttons, with a left margin from the
     * dimension resource.
     */
    public void setAddMenu(final ActionBarItem currentAddMenu) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView menu = new TextView(X5CommBrowserActivity.this);
                menu.setText(currentAddMenu.title);
                menu.setTextColor(ResUtil.getColor(X5CommBrowserActivity.this, "ahlib_textcolor02"));
                menu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                menu.setGravity(Gravity.CENTER_VERTICAL);

                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(currentAddMenu.scheme)) {
                            return;
                        }
                        // While the plugin framework is not yet initialised, taps are ignored
                        // instead of launching the scheme.
                        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
                            return;//small 未初始化不跳转
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAddMenu.scheme));
                        IntentHelper.startActivity(X5CommBrowserActivity.this, intent);
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.ahlib_common_browser_nav_fuc_padding), 0, 0, 0);
                mNavFucLayout.addView(menu, lp);
            }
        });
    }

    /**
     * Hides the two fixed buttons without removing them, so setStableMenu can show them again.
     */
    public void clearStableMenu() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清除：城市选择，分享
                mCityTextView.setVisibility(View.GONE);
                mShareTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * "city" switches city reporting to the new path and shows the chosen city when the fragment's
     * city parameter is 1 and a chosen name exists, otherwise the current city. "share" shows the
     * share button. Other names are ignored.
     */
    public void setStableMenu(String menuName) {
        if ("city".equals(menuName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isOldSelCity = false;
                    boolean isSetCityID = mFragment.getCityParam() == 1;
                    if (isSetCityID && !TextUtils.isEmpty(LocationHelper.getInstance().getChoseCityName())) {
                        mCityTextView.setText(LocationHelper.getInstance().getChoseCityName());
                    } else {
                        mCityTextView.setText(LocationHelper.getInstance().getCurrentCityName());
                    }
                    mCityTextView.setVisibility(View.VISIBLE);
                }
            });
        }
        if ("share".equals(menuName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mShareTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Maps page platform names to drawer platforms; for example "weibo" becomes Sina and
     * "weixincircle" Wechatfriends. The resulting set is given to the drawer's platform list. A
     * null array is ignored.
     */
    public void setSharePlateform(final String[] plateforms) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (plateforms == null) {
                    return;
                }
                HashSet<AHBaseShareDrawer.SharePlatform> set = new HashSet<>();
                for (int i = 0; i < plateforms.length; i++) {
                    String sharePlat = plateforms[i];
                    AHBaseShareDrawer.SharePlatform objPlat = null;
                    if (sharePlat.equals("weixin")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.Wechat;
                    } else if (sharePlat.equals("weixincircle")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.Wechatfriends;
                    } else if (sharePlat.equals("qq")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.QQ;
                    } else if (sharePlat.equals("qqzone")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.QQzone;
                    } else if (sharePlat.equals("weibo")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.Sina;
                    } else if (sharePlat.equals("zhifubao")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.Alipay;
                    } else if (sharePlat.equals("carfriend")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.CarFriend;
                    }else if (sharePlat.equals("myupdate")) {
                        objPlat = AHBaseShareDrawer.SharePlatform.MyUpdate;
                    }
                    set.add(objPlat);

                }
                mShareDrawer.setPlatforms(set);
            }
        });

    }

    /**
     * Restores the drawer's platform list before each share from the bar, so a platform list set
     * earlier by the page does not carry over.
     */
    public void resetSharePlate() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.resetSharePlatform();
            }
        });
    }
    /****************************************** h5 调用 动态配置更新NavigationBar end ********************************************************************/

    public static final class SecretImpl implements X5CommonBrowserFragment.SecretInterface {

        /**
         * Encodes native parameters for the fragment. The string's default-charset bytes are
         * 3DES-encrypted and Base64-encoded without line breaks. The result is then made URL-safe:
         * '+' becomes '-', '/' becomes '_', and '=' padding is removed, so "ab+/cd==" becomes
         * "ab-_cd". If encryption returns null, the result is the empty string.
         */
        @Override
        public String secret(String nativeparams) {
            //将字符串加密成字节数组
            LogUtil.d(TAG, "加密前");
            byte[] des = DES3Utils.encryptMode(nativeparams.getBytes());
            String result = "";
            if (des != null) {
                result = Base64.encodeToString(des, Base64.NO_WRAP);
                if (!TextUtils.isEmpty(result)) {
                    result = result.replace("+", "-");
                    result = result.replace("/", "_");
                    result = result.replace("=", "");
                }
                LogUtil.d(TAG, "加密后  :　" + result);
            }
            return result;
        }
    }

    /**
     * Reflects the nouseragent flag; changing it after onCreate does not update the value already
     * given to the fragment.
     */
    public boolean isWithoutCustomUA() {
        return mWithoutCustomUA;
    }

    public void setWithoutCustomUA(boolean withoutCustomUA) {
        this.mWithoutCustomUA = withoutCustomUA;
    }

}
