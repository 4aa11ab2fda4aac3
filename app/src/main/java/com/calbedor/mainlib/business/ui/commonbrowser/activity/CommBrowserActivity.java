/*
 * Hosts a web page inside a fragment and drives the native top bar around it. onCreate reads
 * launch settings either from intent extras or from the query of a data URI, checks the URL, picks
 * one of two fragment variants by an A/B value, configures that fragment and attaches it in a
 * posted transaction. After that, the fragment and the page call back into public setters that
 * restyle the bar: colours, images, gradients, scroll fading, a search box and extra menus. Back
 * and close taps are first offered to the page, and a 500 ms Handler timeout takes over if the
 * page does not claim them. City-picker results are fed back into the page, and the static invoke
 * helpers build the launch intents.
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

import com.calbedor.abtest.AHABTesting;
import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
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
import com.calbedor.mainlib.business.ui.commonbrowser.bean.InvokePluginInfo;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.ShareInfo2;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.BrowserWebViewListener;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragmentNew;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.request.BlackWhitleListServant;
import com.calbedor.mainlib.business.ui.commonbrowser.view.CommonBrowserMenu;
import com.calbedor.mainlib.business.ui.commonbrowser.view.GradientRelativeLayout;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.share.AHShare;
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
import com.calbedor.mainlib.common.view.AHCustomOperateAlert;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.BuiltinBrowserActivityStack;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.webview.view.AHWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the callback target for its fragment, which receives it through
 * setBrowserWebViewListener, setmExpandFunction and setBrowserActivity. The fragment then calls
 * setTitle, setShare, setArea and the public navigation-bar setters, and isLoadProgressBarShow
 * tells the progress web view whether to draw its bar.
 */
public class CommBrowserActivity extends BaseFragmentActivity implements View.OnClickListener, CommonBrowserFragment.ExpandFunction, BrowserWebViewListener, AHLoadProgressWebView.ILoadProgressBarShow {

    /**
     * Extra key for an M_FROM value. It is read only when the activity is started without a data
     * URI.
     */
    public static final String M_FROM_KEY = "M_FROM_KEY";

    /**
     * Launch origin. onResume and onPause record page views only for MY_ORDER and
     * ADVERT_RECOMMEND. ADVERT_RECOMMEND also turns the city button into a link to the series
     * page.
     */
    public enum M_FROM {
        COMMON, MY_ORDER, LOGO, ADVERT_RECOMMEND
    }

    /**
     * Milliseconds the activity waits for the page to answer a back or close interception before
     * acting on its own.
     */
    private static final long EVENT_TIMEOUT = 500L;
    /**
     * Message codes handled by mHandler. The back and close codes are sent with an EVENT_TIMEOUT
     * delay and removed when the page takes the event over.
     */
    private static final int MSG_CLOSE_EVENT = 0;
    private static final int MSG_BACK_EVENT = 1;
    private static final int MSG_SHOW_OPERATE_ENEVT = 3;
    private static final String M_AD_ID = "advert_id";
    private static final String M_AREA_ID_KEY = "area_id";
    private static final String M_BACK_SCHEME_KEY = "backscheme";
    private static final String M_NAVIGATION_BAR_STYLE_KEY = "navigationbarstyle";
    public static final String M_NAVIGATION_TITLE_BG_COLOR_KEY = "bgcolor";
    public static final String M_NAVIGATION_TITLE_BG_IMAGE_KEY = "titleBgImageUrl";
    public static final String M_NAVIGATION_TITLE_COLOR_KEY = "titlecolor";
    public static final String M_NAVIGATION_TITLE_IMAGE_KEY = "titleImageUrl";
    private static final String M_POP_FLAG = "poptargetpagesign";
    private static final String M_SERIES_ID_KEY = "series_id";
    public static final int SHARE_FROM_BROWSER = 51;

    private M_FROM m_from = M_FROM.COMMON;
    /**
     * Holds page-view parameters only while createPv or createPvAdvert runs; both reset it to null
     * afterwards.
     */
    private UmsParams mPvParams = null;//页面埋点参数
    private ShareEventEntity mShareEventEntity = null;
    private static final String M_SHARE_EVENT_ENTITY = "M_SHARE_EVENT_ENTITY";
    public static final String M_URL_KEY = "url";
    private String mPoptargetpagesign;
    /**
     * Set from the "loadgrab" query value and passed to the fragment through isLoadGrab.
     */
    private boolean mLoadGrab = false;
    public static final String M_FROM_ACTIVITY = "M_FROM_ACTIVITY";
    public static final String M_REFERER_KEY = "Referer";// Referer
    public static final String M_BG_COLOR = "bg_color";
    public static final String M_BG_IMAGE = "bg_image";
    public static final String M_APK_NAME_KEY = "apkName";
    private String mUrl;
    private String mScheme;
    private String mBackScheme;
    private String mApkName;
    private String mFromActivity;
    private String mTitleColor;
    private String mTitleBgColor;
    private String mTitleImageUrl;
    private String mTitleBgImageUrl;
    private DisplayImageOptions mDisplayImageOptions;
    private AHShare mAHShare;

    /**
     * Dispatches the delayed back, close and push-check messages on the looper of the thread that
     * created the activity. onDestroy clears every pending message and runnable, including the
     * delayed search-box setup.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BACK_EVENT:
                    handleBackPressed();
                    break;
                case MSG_CLOSE_EVENT:
                    finishPage();
                    break;
                case MSG_SHOW_OPERATE_ENEVT:
                    operate();
                    break;
            }
        }
    };

    /**
     * Text menu entry: setAddMenu shows title as the label and opens scheme as an ACTION_VIEW link
     * on tap.
     */
    public static class ActionBarItem {
        public String title;
        public String scheme;
        public int dynamicBtnStyle;
    }

    @Override
    public void onInitWebView(final AHLoadProgressWebView loadprogressWebview) {

    }

    /**
     * Series id is used to build the series-page link for advert launches. Advert id becomes the
     * material id in the advert page view. Both are 0 unless passed as extras.
     */
    private int mSeriesId;
    private int mAdvertId;

    private TextView mCityTextView;
    private TextView mShareTextView;
    private TextView mTitleTextView;
    private View viewStubFullScreen;
    private LinearLayout linBrowserRoot;
    private AHImageView mTitleImageView;

    private CommonBrowserFragment mFragment;

    /**
     * JS function that receives the chosen city in the older city-selection path. When it is
     * empty, onActivityResult also reloads the page.
     */
    private String citySelectedCallBackName = "";
    private String from = "";
    private boolean isBlankPage = false;
    /**
     * Starts true. setStableMenu("city") sets it to false, and onActivityResult uses it to choose
     * between the two city-reporting branches.
     */
    private boolean isOldSelCity = true;
    private boolean isTransparentBg = false;
    /**
     * Copied unchanged from the extra into the fragment arguments; 0 when absent or on data-URI
     * launches.
     */
    private long loadTimeout = 0;
    /**
     * Style 0 also enables going back through web history in handleBackPressed and showing the
     * close button in setTitle.
     */
    private int mNavigationBarStyle = 0; // 0，1
    public static final String TAG = CommBrowserActivity.class.getSimpleName();

    private static final int IMG_WHITE_SEARCH = R.drawable.ahlib_head_search_white;
    private static final int IMG_GRAY_SEARCH = R.drawable.ahlib_head_search_gray;
    private static final int COLOR_WHITE_TEXT = Color.parseColor("#FFFFFF");
    private static final int COLOR_GRAY_TEXT = Color.parseColor("#666D7F");
    private static final int BG_WHITE_SEARCH = R.drawable.ahlib_search_white;
    private static final int BG_GRAY_SEARCH = R.drawable.ahlib_search_gray;
    private static final int IMG_WHITE_BACK = R.drawable.ahlib_icon_arrow_white;
    private static final int IMG_BLACK_BACK = R.drawable.ahlib_icon_arrow_black;
    private static final int IMG_WHITE_CLOSE = R.drawable.ahlib_browser_icon_close_white;
    private static final int IMG_BLACK_CLOSE = R.drawable.ahlib_browser_icon_close_black;
    private LinearLayout mTitleBarLeftLayout;
    private View mStatusBarStubView;
    private Drawable mCloseDrawable;
    private RelativeLayout mTitleLayout;
    private ImageView mTownHeadView;
    private ImageView mTownCloseView;
    private boolean isTownTheme = false;
    private LinearLayout mNavFucLayout;
    private GradientRelativeLayout mTopBarLayout;

    /**
     * Value of "_ahrotate". "2" requests sensor landscape. Any other non-empty value turns pad
     * adaptation off and locks portrait.
     */
    private String mRotateValue;

    private boolean mWithoutCustomUA;//是否不使用自定义的UA，默认为false

    private RelativeLayout reSearchView;
    private ImageView mSearchIcon;
    private TextView mSearchContent;
    private View mTitleLine;
    private String mReferer;
    private boolean isCallBackJs;
    private float mPosX, mPosY, mCurPosX, mCurPosY;
    private ImageView mBackView, mCloseView;
    private FrameLayout mFullScreenLayout;
    public static final int COMM_BROWSER_REQ_CODE = 0x101;
    /**
     * Last full-screen state given to setThisWindowFullScreen. It stays null until the first call,
     * so onResume reapplies nothing before then.
     */
    private Boolean isCurrentFullScreen;
    private RelativeLayout reBack, reClose;
    // 导航栏是否随网页滚动渐变透明
    boolean mIsCanAlpha;
    public static final int FULL_TRANSPARENT = 1;
    public static final int FULL_OPAQUE = 2;
    public static final String KEY_EMPTY_FLAG = "about:blank";

    public static final String NAVLUCENCYSTATUS = "navlucencystatus";

    IChangeAlpha mIChangeAlpha;
    /**
     * Current top-bar background alpha, 0 to 255. Scroll fading, setNavigationBarColor and
     * setTitleBgImage all share it, so a newly set background keeps the current fade level.
     */
    private int alphaFullScreen = 255;
    /**
     * Last text menu added by setAddMenu. Earlier ones stay in the layout but are no longer
     * referenced here.
     */
    TextView mAddMenuView = null;
    public static final String M_BROWSER_LOAD_TIMEOUT = "timeout";
    public static final String M_BROWSER_TRANSPARENT_BACKGROUND = "transparentBg";
    /**
     * Scroll distance over which the bar fades from transparent to opaque. onCreate sets it to
     * 50dp in pixels.
     */
    private int headerHeight;

    @Override
    protected void onCreate(Bundle bundle) {
        // The rotate value is parsed first so mEnablePadAdapt can be set before super.onCreate
        // runs.
        defaultAnimationEnable = ActivityHeightUtil.showCreateAnimation(this);
        parseParametersBeforeSuper();

        // Pad adaptation stays on only when the launch data carried no rotate value.
        mEnablePadAdapt = TextUtils.isEmpty(mRotateValue);

        // 手动调用setTransparentBg()的界面需要跟进
        if (getIntent() != null) {
            // The transparent-background flag is read from the same source as later in onCreate:
            // the query parameter when a data URI exists, the extra otherwise. It is applied here
            // before super.onCreate, together with a zero-duration transition.
            Uri uri = getIntent().getData();
            if (uri == null) {
                isTransparentBg = getIntent().getBooleanExtra(M_BROWSER_TRANSPARENT_BACKGROUND, false);

            } else {
                isTransparentBg = uri.getBooleanQueryParameter(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            }

            if (isTransparentBg) {
                overridePendingTransition(0, 0);
                setTransparentBg();
            }
        }

        super.onCreate(bundle);
        // 50dp converted to pixels; at a density of 3.0 this is 150 px.
        headerHeight = ScreenUtils.dpToPxInt(this, 50);


        // Rotate value "2" asks for sensor landscape. A different non-empty rotate value (pad
        // adapt off) forces portrait. With no rotate value, the requested orientation is left as
        // it was.
        if (isSupportSensorLandscape()) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (!mEnablePadAdapt && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //--------------inject host layer start------------------
        boolean isCanHideHostLayer = "B".equals(SdkUtil.getSdkABVersion("bottom_host_layer_switch")) ;
        //AB测试为B且非城镇时显示底部host layer
        boolean isShowHostLayer = isCanHideHostLayer && !ActivityHeightUtil.isFormTown(this);
        LogUtil.i("host_layer", "CommBrowserActivity >> isShowHostLayer: " + isShowHostLayer);
        //--------------inject host layer end-------------------

        setContentView(R.layout.ahlib_common_browser_main);

        linBrowserRoot = (LinearLayout) findViewById(R.id.ahlib_common_browser_root_layout);
        viewStubFullScreen = findViewById(R.id.ahlib_view_stub_full_screen);
        AppBarThemeHelper.translucent(this);

        // With no intent there is nothing to load, so the activity closes before touching any
        // launch data.
        Intent mIntent = getIntent();
        if (mIntent == null) {
            finish();
            return;
        }

        Uri uri = mIntent.getData();
        // Extras path. m_from may be null when the caller put no M_FROM_KEY, as invokeForResult
        // and the share-entity invoke do. Then no page-view branch in onResume or onPause matches.
        if (uri == null) {
            m_from = (M_FROM) getIntent().getSerializableExtra(M_FROM_KEY);
            mShareEventEntity = (ShareEventEntity) getIntent().getSerializableExtra(M_SHARE_EVENT_ENTITY);
            mUrl = getIntent().getStringExtra(M_URL_KEY);
            mTitleColor = mIntent.getStringExtra(M_NAVIGATION_TITLE_COLOR_KEY);
            mTitleBgColor = mIntent.getStringExtra(M_NAVIGATION_TITLE_BG_COLOR_KEY);
            mTitleImageUrl = mIntent.getStringExtra(M_NAVIGATION_TITLE_IMAGE_KEY);
            mTitleBgImageUrl = mIntent.getStringExtra(M_NAVIGATION_TITLE_BG_IMAGE_KEY);
            mSeriesId = getIntent().getIntExtra(M_SERIES_ID_KEY, 0);
            mAdvertId = getIntent().getIntExtra(M_AD_ID, 0);
            from = getIntent().getStringExtra("from");
            mApkName = getIntent().getStringExtra(M_APK_NAME_KEY);
            mReferer = getIntent().getStringExtra(M_REFERER_KEY);
            mFromActivity = getIntent().getStringExtra(M_FROM_ACTIVITY);
            isTransparentBg = getIntent().getBooleanExtra(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            loadTimeout = getIntent().getLongExtra(M_BROWSER_LOAD_TIMEOUT, 0);
            mNavigationBarStyle = getIntent().getIntExtra(M_NAVIGATION_BAR_STYLE_KEY, 0);
            // A style of 0 from the extra falls back to a navigationbarstyle parameter inside the
            // page URL itself.
            if (mNavigationBarStyle == 0) {
                mNavigationBarStyle = parseNavBarStyle(null, mUrl);
            }
        } else {
            // Data-URI path: every value comes from query parameters. m_from, series id, advert
            // id, apk name and load timeout keep their field defaults here.
            mUrl = uri.getQueryParameter(M_URL_KEY);
            mTitleColor = uri.getQueryParameter(M_NAVIGATION_TITLE_COLOR_KEY);
            mTitleBgColor = uri.getQueryParameter(M_NAVIGATION_TITLE_BG_COLOR_KEY);
            mTitleImageUrl = uri.getQueryParameter(M_NAVIGATION_TITLE_IMAGE_KEY);
            mTitleBgImageUrl = uri.getQueryParameter(M_NAVIGATION_TITLE_BG_IMAGE_KEY);
            mReferer = uri.getQueryParameter(M_REFERER_KEY);
            mFromActivity = uri.getQueryParameter(M_FROM_ACTIVITY);
            isTransparentBg = uri.getBooleanQueryParameter(M_BROWSER_TRANSPARENT_BACKGROUND, false);
            mPoptargetpagesign = uri.getQueryParameter(M_POP_FLAG);
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "--->onCreate# mPoptargetpagesign (h5):" + mPoptargetpagesign);
            }
            setPoptargetpagesign(mPoptargetpagesign);
            mNavigationBarStyle = parseNavBarStyle(uri, mUrl);

            // Both flags treat only "1" as true. Non-numeric text throws NumberFormatException,
            // and the empty catch absorbs it, leaving the flag false. A failure on nouseragent
            // also skips loadgrab.
            try {/** 是否需要自定义的UA */
                String withoutCustomUA = uri.getQueryParameter("nouseragent");
                if (!TextUtils.isEmpty(withoutCustomUA)) {
                    mWithoutCustomUA = Integer.parseInt(withoutCustomUA) == 1;
                }
                /** 是否需要抓包数据 */
                String loadgrab = uri.getQueryParameter("loadgrab");
                if (!TextUtils.isEmpty(loadgrab)) {
                    mLoadGrab = Integer.parseInt(loadgrab) == 1;
                }
            } catch (Exception e) {
            }
        }

        try {
            // Fills mScheme and mBackScheme. This runs before the URL is decoded below, so on
            // extras launches the raw extra is what gets encoded into the scheme.
            initSchemes(uri);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A missing or empty URL closes the activity before any views or fragment are set up.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        if (!(mUrl.startsWith("http://") || mUrl.startsWith("https://") || mUrl.startsWith("file://"))) {
            mUrl = URLDecoder.decode(mUrl);
        }

        // about:blank is let through the check below and reported to the fragment as a blank page.
        if (KEY_EMPTY_FLAG.equals(mUrl)) {
            isBlankPage = true;
        }

        // 非法url直接返回
        if (!isBlankPage && !URLUtil.isHttpUrl(mUrl) && !URLUtil.isHttpsUrl(mUrl)
                && (TextUtils.isEmpty(mUrl) || !mUrl.startsWith("file://"))) {
            finish();
            return;
        }

        //msid 为DT 时候，mUrl的处理
        if (mUrl.contains("{\u32a3DT\u32a3}")) {
            mUrl = mUrl.replace("{\u32a3DT\u32a3}", MD5Utils.md5(DeviceHelper.getIMEI()));
        }

        // Views are bound before the fragment is created because later steps (town styling,
        // posting the transaction on mTopBarLayout) use them.
        initViews();

        /**
         * 根据AB测试结果选择浏览器Fragment
         */
        String abVersion;
        // An A/B value of "B" selects the new fragment; any other value, including null, selects
        // the original one.
        abVersion = AHABTesting.get().getTestVersionWithVariable("uikit_common_browser_ab");
        if ("B".equals(abVersion)) {
            mFragment = new CommonBrowserFragmentNew();
            LogUtil.d("CommBrowserActivity", "目前是：B方案");
        } else {
            mFragment = new CommonBrowserFragment();
            LogUtil.d("CommBrowserActivity", "目前是：A方案");
        }


        // Every setter runs before the posted transaction attaches the fragment, so it starts with
        // the full configuration.
        mFragment.setWithoutCustomUA(mWithoutCustomUA);
        mFragment.setLoadGrab(isLoadGrab());
        mFragment.setBrowserWebViewListener(this);
        mFragment.setFrom(from);
        mFragment.setFromActivity(mFromActivity);   //记录来源
        mFragment.setApkName(mApkName);
        mFragment.setScheme(mScheme);
        mFragment.setBrowserActivity(this);
        mFragment.setNavigationBarStyle(mNavigationBarStyle);
        mFragment.setHideShowNavigationBar(getResources().getConfiguration());
        mFragment.showBrowserHostLayer(isShowHostLayer);

        String currentCityId = null;
        String currentProvinceId = null;
        String currentCityName = null;

        // Takes optional city overrides from the page URL query by splitting on "&" and "=". Pairs
        // without exactly one "=" or with an empty value are skipped, and values are used without
        // URL decoding. For example, "a=1&tcityid=110100&b" yields currentCityId "110100". A URL
        // that java.net.URI cannot parse is logged and leaves all three null.
        try {
            String queryString = new URI(mUrl).getQuery();
            if (!TextUtils.isEmpty(queryString)) {
                String[] parameters = queryString.split("&");
                for (String string : parameters) {
                    String[] mapStrings = string.split("=");
                    String key = mapStrings[0];
                    String value = mapStrings.length == 2 ? mapStrings[1] : null;
                    if(TextUtils.isEmpty(value)){
                        continue;
                    }

                    switch (key){
                        case "tcityname":
                            currentCityName = value;
                            break;
                        case "tcityid":
                            currentCityId = value;
                            break;
                        case "tprovinceid":
                            currentProvinceId = value;
                            break;
                        default:
                            break;

                    }

                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }

        mFragment.setLoadUrl(mUrl);
        checkReferer(mUrl);//设置referer

        // Each override that is empty falls back to the current value held by LocationHelper.
        mFragment
                .setmCurrentCityId(TextUtils.isEmpty(currentCityId) ? LocationHelper.getInstance().getCurrentCityId() : currentCityId)
                .setmCurrentProvinceId(TextUtils.isEmpty(currentProvinceId) ? LocationHelper.getInstance().getCurrentProvinceId() : currentProvinceId)
                .setmCurrentCityName(TextUtils.isEmpty(currentCityName) ? LocationHelper.getInstance().getCurrentCityName() : currentCityName)
                .setmExpandFunction(this);

        // The fragment uses this to encrypt text before it is handed on; see SecretImpl.
        SecretImpl secretImpl = new SecretImpl();
        mFragment.setSecretImpl(secretImpl);

        // Arguments the fragment reads once it is attached: transparent background, blank page and
        // load timeout.
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean(M_BROWSER_TRANSPARENT_BACKGROUND, isTransparentBg);
        bundle1.putBoolean("isBlankPage", isBlankPage);
        bundle1.putLong(M_BROWSER_LOAD_TIMEOUT, loadTimeout);
        mFragment.setArguments(bundle1);

        mFragment.setRotateValue(mRotateValue);


        // The transaction is posted to the top bar's message queue, so it runs after onCreate
        // returns. commitAllowingStateLoss avoids the exception that commit throws once state has
        // been saved.
        mTopBarLayout.post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.ahlib_common_browser_root_layout, mFragment)
                        .commitAllowingStateLoss();
            }
        });

        onSkinChangedFragmentActivity();
        // Registers this activity on the shared browser stack that finishPage later pops.
        BuiltinBrowserActivityStack.getInstance().pushActivity(this);

        // 请求黑白名单拦截规则
        if (AHBaseApplication.getInstance().getmBlackWhiteEntity() == null) {
            new BlackWhitleListServant().getRequestParams(new ResponseListener<BlackWhitleListEntity>() {

                @Override
                public void onReceiveData(BlackWhitleListEntity data, EDataFrom from, Object tag) {
                    if (data != null) {
                        AHBaseApplication.getInstance().setmBlackWhiteEntity(data);
                        mFragment.setBlackWhiteLists();
                    }
                }
            });
        }


        //判断是否城镇
        ActivityHeightUtil.initActivityHeight(this);
        // The top bar is restyled only when ActivityHeightUtil reports a positive configured
        // height. Town pages get a transparent window, a themed title bar and an 18sp bold white
        // title. Other pages get rounded white backgrounds. The close button is hidden in both
        // cases.
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            isTownTheme = ActivityHeightUtil.isFormTown(this);
            if (isTownTheme) {
                this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
                // The close view's margin params are reused with a 43dp top margin and assigned to
                // the back view.
                RelativeLayout.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mCloseView.getLayoutParams();
                layoutParams.setMargins(0, ScreenUtils.dpToPxInt(this, 43), 0, 0);
                mBackView.setLayoutParams(layoutParams);
                mTopBarLayout.setBackgroundColor(Color.TRANSPARENT);
                mTitleLayout.setBackgroundResource(R.drawable.ahlib_topbar_bg);
                mTownHeadView.setVisibility(View.VISIBLE);
                mTownCloseView.setVisibility(View.VISIBLE);
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                mTitleTextView.setTextColor(Color.WHITE);
                mTitleTextView.getPaint().setFakeBoldText(true);
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
                mTitleTextView.setPadding(0, 0, 0, ScreenUtils.dpToPxInt(this, 12));
                mTitleLine.setVisibility(View.GONE);
            } else {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
                getWindow().getDecorView().setBackgroundResource(R.drawable.ahlib_round_white);
                mTopBarLayout.setBackgroundResource(R.drawable.ahlib_round_white);
            }
            if (mCloseView != null) {
                mCloseView.setVisibility(View.GONE);
            }
        }

        // The transparent background is applied again now that the view tree exists, using the
        // flag re-read from the launch data.
        if (isTransparentBg) {
            overridePendingTransition(0, 0);
            setTransparentBg();

        }
        // One second after creation, operate() checks whether the launch came from a push.
        mHandler.sendEmptyMessageDelayed(MSG_SHOW_OPERATE_ENEVT, 1000);


        LogUtils.d(TAG, "----------->mTopBarLayout:  getBackground:" + mTopBarLayout.getBackground());

        // Scroll callbacks feed onWebViewScrollChange, which returns at once unless setCanAlpha
        // has enabled fading.
        mFragment.setWebViewScrollListener(new CommonBrowserFragment.OnWebViewScrollListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldl, int oldt) {

                LogUtils.d(TAG, "webview top " + scrollY);
                onWebViewScrollChange(scrollX, scrollY, oldl, oldt);

            }
        });
        // Runs last because it hands plugin info to mFragment, which must already exist.
        parseAndSetCustomJsMethod(uri);
    }

    /**
     * Reads ahpluginname, ahclass and ahmethod, and all three must be non-empty. It then gives the
     * fragment a one-entry list for the JS bridge. When uri is null (extras launch), the query
     * call throws and the catch ends the method with nothing set.
     */
    private void parseAndSetCustomJsMethod(Uri uri) {
        try {
            String pluginName = uri.getQueryParameter("ahpluginname");
            if (TextUtils.isEmpty(pluginName)) {
                return;
            }

            String className = uri.getQueryParameter("ahclass");
            if (TextUtils.isEmpty(className)) {
                return;
            }

            String methodName = uri.getQueryParameter("ahmethod");
            if (TextUtils.isEmpty(methodName)) {
                return;
            }

            List<InvokePluginInfo> invokePluginInfos = new ArrayList<>();
            invokePluginInfos.add(new InvokePluginInfo(pluginName, className, methodName));
            mFragment.setJSBridgeInvokePluginInfo(invokePluginInfos);
        }catch (Exception e){

        }
    }

    /**
     * Checks the launch URI's navigationbarstyle first. If that is still 0 and realUrl is
     * non-empty, it checks realUrl's own parameter. For example, a launch without the parameter
     * and a realUrl ending "?navigationbarstyle=1" gives 1. Non-numeric text throws, is caught,
     * and the value parsed so far is returned (0 if the first parse failed).
     */
    private int parseNavBarStyle(Uri url, String realUrl) {
        int tNavigationBarStyle = 0;
        try {
            if (url != null) {
                String navigationBarStyle = url.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                if (!TextUtils.isEmpty(navigationBarStyle)) {
                    if (LogUtil.isDebug) {
                        LogUtil.i(TAG, "url : " + url + " navigationBarStyle : " + navigationBarStyle);
                    }
                    tNavigationBarStyle = Integer.parseInt(navigationBarStyle);
                }
            }

            if (tNavigationBarStyle == 0 && !TextUtils.isEmpty(realUrl)) {//当navigationBarStyle为空时，当原来的url中是否包含设置（navigationbarstyle）
                Uri uri = Uri.parse(realUrl);
                String tmpNavigationBarStyle = uri.getQueryParameter(M_NAVIGATION_BAR_STYLE_KEY);
                if (!TextUtils.isEmpty(tmpNavigationBarStyle)) {
                    tNavigationBarStyle = Integer.parseInt(tmpNavigationBarStyle);
                }

                if (LogUtil.isDebug) {
                    LogUtil.i(TAG, "url : " + uri + " navigationBarStyle : " + tmpNavigationBarStyle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tNavigationBarStyle;
    }

    /**
     * Maps the vertical scroll offset t to the bar's background alpha. Nothing happens unless
     * mIsCanAlpha is set.
     */
    public void onWebViewScrollChange(int left, final int t, int oldl, int oldt) {
        if (!mIsCanAlpha) {
            return;
        }
        // runOnUiThread runs the body at once when already on the UI thread and posts it
        // otherwise, so the callback may arrive from any thread.
        CommBrowserActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gives the bar a drawable before mutate and setAlpha. mutate keeps the alpha
                // change from spreading to other users of the same drawable state.
                if (mTopBarLayout.getBackground() == null) {
                    mTopBarLayout.setBackgroundColor(Color.TRANSPARENT);
                }
                LogUtils.d(TAG, "----------->top " + t);
                // At the very top, the bar becomes fully transparent and FULL_TRANSPARENT is
                // reported, on every call with t == 0.
                if (t == 0) {
                    alphaFullScreen = 0;
                    mTopBarLayout.getBackground().mutate().setAlpha(alphaFullScreen);
                    mTopBarLayout.setAlphaFullScreen(alphaFullScreen);
                    LogUtils.d(TAG, "--------->滑动透明度" + alphaFullScreen);
                    if (mIChangeAlpha != null) {
                        mIChangeAlpha.callAlpha(FULL_TRANSPARENT);
                        LogUtils.d(TAG, "----------->回调js 0");
                    }
                } else if (t < headerHeight) {
                    float alphaPercent = t / (float) headerHeight;
                    alphaFullScreen = (int) (alphaPercent * 255);
                    LogUtils.d(TAG, "--------->滑动透明度" + alphaFullScreen);
                    mTopBarLayout.getBackground().mutate().setAlpha(alphaFullScreen);
                    mTopBarLayout.setAlphaFullScreen(alphaFullScreen);
                    mTitleLine.setVisibility(View.GONE);
                } else if (alphaFullScreen != 255) {
                    alphaFullScreen = 255;
                    LogUtils.d(TAG, "--------->滑动透明度" + alphaFullScreen);
                    mTopBarLayout.getBackground().mutate().setAlpha(alphaFullScreen);
                    mTopBarLayout.setAlphaFullScreen(alphaFullScreen);
                    if (mIChangeAlpha != null) {
                        mIChangeAlpha.callAlpha(FULL_OPAQUE);
                        LogUtils.d(TAG, "----------->回调js 255");
                    }
                }
            }
        });

    }

    /**
     * Receives FULL_TRANSPARENT or FULL_OPAQUE when the fading bar reaches either end.
     */
    public interface IChangeAlpha {
        void callAlpha(int alpha);
    }

    /**
     * Enabling hides the full-screen stub, clears the backgrounds, scrolls the web view to the top
     * and reports FULL_TRANSPARENT. This is posted on the status-bar stub, so it runs after
     * pending layout. Disabling only shows the stub again. Clearing mIsCanAlpha stops scroll
     * handling, but colours and alpha stay as they are until setNavigationNotTranslation resets
     * them.
     */
    public void setCanAlpha(boolean canAlpha, IChangeAlpha IChangeAlpha) {
        LogUtils.d(TAG, "---------setCanAlpha----->" + canAlpha);
        mIsCanAlpha = canAlpha;
        this.mIChangeAlpha = IChangeAlpha;
        if (canAlpha) {
            try {
                LogUtils.d(TAG, "--------->类型" + linBrowserRoot.getLayoutParams());
                mStatusBarStubView.post(new Runnable() {
                    @Override
                    public void run() {
                        viewStubFullScreen.setVisibility(View.GONE);
                        mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
                        mTopBarLayout.setBackgroundColor(Color.TRANSPARENT);
                        mTitleLine.setVisibility(View.GONE);
                        alphaFullScreen = 0;
                        mFragment.getBrowserWebView().scrollTo(0, 0);
                        mTopBarLayout.setAlphaFullScreen(0);
                        if (mIChangeAlpha != null) {
                            mIChangeAlpha.callAlpha(FULL_TRANSPARENT);
                            LogUtils.d(TAG, "--- setCanAlpha alphaFullScreen 0" + alphaFullScreen);
                        }

                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "-------->error" + e.toString());
                e.printStackTrace();
            }
        } else {
            mStatusBarStubView.post(new Runnable() {
                @Override
                public void run() {
                    viewStubFullScreen.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sets mRotateValue before super.onCreate. On extras launches, it reads _ahrotate from the url
     * extra. On URI launches, an _ahrotate on the outer URI wins; otherwise it is read from the
     * URI's url parameter. Any exception is printed and leaves the value null.
     */
    private void parseParametersBeforeSuper() {
        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri == null) {
                String url = intent.getStringExtra(M_URL_KEY);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                uri = Uri.parse(url);
            } else {
                String rotateValue = uri.getQueryParameter("_ahrotate");
                if (!TextUtils.isEmpty(rotateValue)) {
                    if (LogUtil.isDebug) {
                        LogUtil.i(TAG, "url : " + uri + " rotateValue : " + rotateValue);
                    }
                    mRotateValue = rotateValue;
                    return;
                }

                String url = uri.getQueryParameter(M_URL_KEY);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                uri = Uri.parse(url);
            }

            String rotateValue = uri.getQueryParameter("_ahrotate");
            mRotateValue = rotateValue;
            if (LogUtil.isDebug) {
                LogUtil.i(TAG, "url : " + uri + " rotateValue : " + rotateValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a missing "#", so "333333" becomes "#333333". parseColor works as a validity check:
     * invalid text throws, is caught, and the title is left unchanged.
     */
    private void setTitleColor(String color) {

        if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
            color = "#" + color;
        }

        try {
            Color.parseColor(color);
            setNavigationBarTitleColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same "#" prefix rule and check as setTitleColor, then paints the top-bar background
     * through setNavigationBarColor.
     */
    private void setStatusBarBgColor(String color) {
        if (!TextUtils.isEmpty(color) && !color.startsWith("#")) {
            color = "#" + color;
        }

        try {
            Color.parseColor(color);
            LogUtil.d(TAG, "------>setNavigationBarColor :" + color);
            setNavigationBarColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @desc 设置搜索框显示颜色
     * @params style  0表示浅色；1表示深色
     */
    public void setSearchViewStyle(final int style) {
        LogUtils.d(TAG, "------->搜索框设置为：" + (style == 0 ? "白色" : "灰色"));
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (style == 0) {
                    reSearchView.setBackgroundResource(BG_WHITE_SEARCH);
                    mSearchContent.setTextColor(COLOR_WHITE_TEXT);
                    mSearchIcon.setImageResource(IMG_WHITE_SEARCH);
                } else if (style == 1) {
                    reSearchView.setBackgroundResource(BG_GRAY_SEARCH);
                    mSearchContent.setTextColor(COLOR_GRAY_TEXT);
                    mSearchIcon.setImageResource(IMG_GRAY_SEARCH);
                }

            }
        });
    }


    /**
     * Sensor landscape is used only for the rotate value "2".
     */
    public boolean isSupportSensorLandscape() {
        return "2".equals(mRotateValue);
    }

    /**
     * 设置窗口透明背景
     */
    private void setTransparentBg() {
        try {
            Window window = getWindow();
            if (window != null) {
                LogUtils.d(TAG, "----->setTransparentBg");
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                window.getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.TRANSPARENT);
                ((ViewGroup) window.getDecorView()).getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getRootViewBackgroundColor() {
        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            if (isTownTheme) {
                return ResUtil.getColor(this, "ahlib_town_layer_background");
            } else {
                return ResUtil.getColor(this, "ahlib_transparent_full");
            }
        }

        return ResUtil.getColor(this, "ahlib_color09");
    }

    private void initSchemes(Uri uri) throws UnsupportedEncodingException {
        if (uri == null) {
            mBackScheme = getIntent().getStringExtra(M_BACK_SCHEME_KEY);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("autohome://insidebrowser?").append(M_URL_KEY).append("=");
            if (!TextUtils.isEmpty(mUrl)) {
                stringBuilder.append(URLEncoder.encode(mUrl, "utf-8"));
            }

            stringBuilder.append("&").append(M_BACK_SCHEME_KEY).append("=");
            if (!TextUtils.isEmpty(mBackScheme)) {
                stringBuilder.append(URLEncoder.encode(mBackScheme, "utf-8"));
            }

            mScheme = stringBuilder.toString();
        } else {
            mBackScheme = uri.getQueryParameter(M_BACK_SCHEME_KEY);
            mScheme = uri.toString();
        }
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);

        // mFragment is null when onCreate closed the activity early, so the new intent is not
        // forwarded then.
        if (mFragment != null) {
            mFragment.onNewIntentFromActivity(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page views started here are ended by the matching branch in onPause.
        if (m_from == M_FROM.MY_ORDER) {
            createPv();
        } else if (m_from == M_FROM.ADVERT_RECOMMEND) {
            createPvAdvert();
        }

        // Reapplies the full-screen state last set through setThisWindowFullScreen when the
        // activity returns.
        if (isCurrentFullScreen != null) {
            setThisWindowFullScreen(isCurrentFullScreen);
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
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler keeps queued back, close, push-check and search-box work from
        // running after destruction.
        RefererHelper.instance().checkAndClearReferer();

        isTownTheme = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        //清理语音识别弹框
        VoiceInputTool.getInstance().closePopupWindow();
        super.onDestroy();
    }

    /**
     * Only a non-empty referer is passed on; url serves just the null check and the log line.
     */
    private void checkReferer(String url) {
        if (url != null) {
            if (mFragment != null) {
                LogUtil.d(TAG, "onCreate >> url:" + url + " referer:" + mReferer);
                if (!TextUtils.isEmpty(mReferer)) {
                    mFragment.setReferrer(mReferer);
                }
            }
        }
    }

    /**
     * Below API 21, the stub is hidden and the left layout gets no top margin. From API 21, the
     * stub is sized to the status bar. statusBarPadAdapt may then override either choice on
     * tablets.
     */
    private void setAdapterStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0以下
            hideStatusBar();
        } else {
            //5.0及以上
            showStatusBar();
        }

        statusBarPadAdapt();
    }

    /**
     * Binds and wires the bar views. A title image takes precedence over a title colour, and a
     * background image over a background colour, so only one of each pair is applied.
     */
    private void initViews() {
        mStatusBarStubView = findViewById(R.id.status_bar_stub);
        mTopBarLayout = (GradientRelativeLayout) findViewById(R.id.ahlib_common_topbar_layout);
        // Without the top bar, the layout cannot be styled, so the activity is finished.
        if (mTopBarLayout == null) {
            finish();
            return;
        }

        mTopBarLayout.setOnClickListener(this);
        mTitleBarLeftLayout = (LinearLayout) findViewById(R.id.ahlib_common_topbar_left_layout);
        setAdapterStatusBar();

        mBackView = (ImageView) findViewById(R.id.ahlib_back_page);//回退
        mBackView.setOnClickListener(this);
        reBack = (RelativeLayout) findViewById(R.id.re_back);
        reClose = (RelativeLayout) findViewById(R.id.re_close);
        reBack.setOnClickListener(this);
        reClose.setOnClickListener(this);
        mCloseView = (ImageView) findViewById(R.id.ahlib_close_activity);//关闭
        mCloseView.setOnClickListener(this);
        mTitleTextView = (TextView) findViewById(R.id.ahlib_navigation_title_TextView);
        reSearchView = (RelativeLayout) findViewById(R.id.ahlib_re_search);
        mSearchIcon = (ImageView) findViewById(R.id.ahlib_img_search);
        mSearchContent = (TextView) findViewById(R.id.ahlib_tv_search_content);


        mTitleImageView = (AHImageView) findViewById(R.id.ahlib_navigation_title_image);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleTextView.getPaint().setFakeBoldText(true);
        mTitleLine = findViewById(R.id.title_line);
        mShareTextView = (TextView) findViewById(R.id.ahlib_right_function_TextView);//分享
        mShareTextView.setOnClickListener(this);
        mShareTextView.setVisibility(View.GONE);
        mCityTextView = (TextView) findViewById(R.id.ahlib_right_two_function_TextView);//地区
        mCityTextView.setText(LocationHelper.getInstance().getCurrentCityName());
        mCityTextView.setOnClickListener(this);
        mCityTextView.setVisibility(View.GONE);
        mTitleLayout = (RelativeLayout) findViewById(R.id.common_browser_tile_bar);
        mTownHeadView = (ImageView) findViewById(R.id.title_head_bar);
        mTownCloseView = (ImageView) findViewById(R.id.icon_close_activity);
        mTownCloseView.setOnClickListener(this);
        mNavFucLayout = (LinearLayout) findViewById(R.id.nav_fuc_layout);
        mFullScreenLayout = (FrameLayout) findViewById(R.id.ahlib_full_screen_layout);
        // Advert launches replace the city button's text with a series-page label and show it;
        // onClick then opens the series page.
        if (m_from == M_FROM.ADVERT_RECOMMEND) {
            mShareTextView.setVisibility(View.GONE);
            mCityTextView.setText("进入车系页");
            mCityTextView.setVisibility(View.VISIBLE);
        }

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
     * Hides the stub and removes the left layout's top margin; it does nothing if either view is
     * missing.
     */
    private void hideStatusBar() {
        if (mStatusBarStubView == null || mTitleBarLeftLayout == null) {
            return;
        }
        mStatusBarStubView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBarLeftLayout.getLayoutParams();
        int statusBarHeight = 0;
        params.topMargin = statusBarHeight;
        mTitleBarLeftLayout.setLayoutParams(params);
    }

    /**
     * Shows a black stub sized to the status bar height and pushes the left layout down by the
     * same amount.
     */
    private void showStatusBar() {
        if (mStatusBarStubView == null || mTitleBarLeftLayout == null) {
            return;
        }

        mStatusBarStubView.setVisibility(View.VISIBLE);
        mStatusBarStubView.setBackgroundColor(Color.BLACK);
        int statusBarHeight = AppBarThemeHelper.getStatusBarHeight(getBaseContext());

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mStatusBarStubView.getLayoutParams();
        params1.height = statusBarHeight;
        mStatusBarStubView.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTitleBarLeftLayout.getLayoutParams();
        params2.setMargins(0, statusBarHeight, 0, 0);
        mTitleBarLeftLayout.setLayoutParams(params2);
    }

    public void setHideNavigationBar(boolean isHide) {
        fullScreen(isHide);
    }

    public void setTitleBarVisible(int visible) {
        if (mTitleLayout != null) {
            mTitleLayout.setVisibility(visible);
        }
    }

    /**
     * Hides or shows the stub and the top bar together. It records the state through
     * setThisWindowFullScreen so onResume can reapply it, and tells the night-mask helper.
     */
    private void fullScreen(boolean isHide) {
        if (mTopBarLayout == null) {
            return;
        }

        viewStubFullScreen.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mTopBarLayout.setVisibility(isHide ? View.GONE : View.VISIBLE);
        setThisWindowFullScreen(isHide);

        if (mNightMaskViewHelper != null) {
            mNightMaskViewHelper.fullScreen(isHide);
        }
    }

    public void setThisWindowFullScreen(boolean isHide) {
        isCurrentFullScreen = isHide;
        setWindowFullScreen(this, isHide, true);
    }

    /**
     * Static variant used for other activities. When leaving full screen, it resets system UI
     * flags instead of calling the translucent helper.
     */
    public static void setWindowFullScreen(Activity activity, boolean isHide) {
        setWindowFullScreen(activity, isHide, false);
    }

    public static void setWindowFullScreen(Activity activity, boolean isHide, boolean isNeddCloseStatusBar) {
        if (activity == null) {
            return;
        }

        // FLAG_FULLSCREEN follows isHide; the system UI flags are then chosen by API level.
        if (isHide) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (isHide) {
            // APIs 12 to 18 hide the navigation and go full screen. API 19 and later add immersive
            // sticky, so bars swiped in hide again by themselves. Older versions only hide the
            // navigation.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) {
                View view = activity.getWindow().getDecorView();
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } else {
            if (isNeddCloseStatusBar) {
                AppBarThemeHelper.translucent(activity);
            } else {
                // View.VISIBLE is 0, the same value as SYSTEM_UI_FLAG_VISIBLE, so this clears
                // every system UI flag.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置标题图片
     *
     * @param imageUrl
     */
    private void setTitleImage(@NonNull String imageUrl) {
        LogUtil.d(TAG, "setTitleImage imageUrl:" + imageUrl);
        // The completion listener shows the image when a bitmap arrives and the text otherwise, so
        // a failed load keeps the text title.
        mTitleImageView.setImageLoadCompletedListener(new AHImageView.ImageLoadCompletedListener() {
            @Override
            public void onLoadCompleted(Bitmap bitmap) {
                if (bitmap == null) {
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mTitleImageView.setVisibility(View.GONE);
                } else {
                    mTitleTextView.setVisibility(View.GONE);
                    mTitleImageView.setVisibility(View.VISIBLE);
                }
            }
        });
        mTitleImageView.setImageUrl(imageUrl, getDisplayImageOptions());
    }

    /**
     * 设置标题背景图片
     *
     * @param imageUrl
     */
    private void setTitleBgImage(@NonNull String imageUrl) {
        LogUtil.d(TAG, "setTitleBgImage imageUrl:" + imageUrl);
        try {
            // A loaded bitmap replaces the bar background and gets the current alphaFullScreen, so
            // a faded bar stays faded. A failure only logs and keeps the old background.
            ImageLoader.getInstance().loadImage(imageUrl, getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.d(TAG, "load title background onLoadingComplete loadedImage:" + loadedImage);
                    if (loadedImage != null) {
                        mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
                        mTitleLine.setVisibility(View.GONE);
                        mTopBarLayout.setBackground(new BitmapDrawable(loadedImage));
                        mTopBarLayout.getBackground().mutate().setAlpha(alphaFullScreen);

                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogUtil.e(TAG, "load title background onLoadingFailed " + failReason.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built lazily once and shared by both image loads: memory and disk cache, with power-of-two
     * sampling.
     */
    private DisplayImageOptions getDisplayImageOptions() {
        if (mDisplayImageOptions == null) {
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
        return mDisplayImageOptions;
    }

    /**
     * A negative style leaves that icon alone. For share, 1 gives black and anything else white.
     * For back, 1 gives black, 0 white and other values no change. Town styling is applied last
     * and overrides both.
     */
    public void setNavigationBarIconImage(int shareIconStyle, int backIconStyle) {
        if (mShareTextView != null && shareIconStyle >= 0) {
            if (shareIconStyle == 1) {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_black);
            } else {
                mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_share_white);
            }
        }

        if (mBackView != null && backIconStyle >= 0) {
            if (backIconStyle == 1) {
                mBackView.setImageResource(IMG_BLACK_BACK);
                mCloseView.setImageResource(IMG_BLACK_CLOSE);
            } else if (backIconStyle == 0) {
                mBackView.setImageResource(IMG_WHITE_BACK);
                mCloseView.setImageResource(IMG_WHITE_CLOSE);
            }
        }

        if (ActivityHeightUtil.getConfigHeight(this) > 0 && isTownTheme) {
            mShareTextView.setBackgroundResource(R.drawable.ahlib_browser_icon_town_share_black);
            mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
        }
    }

    /**
     * <pre>
     * 设置左上角close图标
     * </pre>
     *
     * @param isHide true表示导航栏已隐藏
     */
    public void setCloseViewImage(boolean isHide) {
        if (isHide) {
            if (mCloseDrawable == null) {
                mCloseDrawable = getResources().getDrawable(R.drawable.ahlib_title_close_hide_navigationbar);
            }

            mBackView.setImageDrawable(mCloseDrawable);
        } else {
            mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_browser_icon_close_black));
        }

        if (ActivityHeightUtil.getConfigHeight(this) > 0) {
            if (isTownTheme) {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_town));
            } else {
                mBackView.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_arrow_down_big));
            }
        }
    }

    /**
     * The hidden state is taken from the top bar's visibility, so the stored drawable shows only
     * while the bar is hidden.
     */
    public void setCloseViewImage(Drawable closeDrawable) {
        mCloseDrawable = closeDrawable;
        setCloseViewImage(mTopBarLayout.getVisibility() != View.VISIBLE);
    }

    /**
     * Back and close buttons are shown or hidden together.
     */
    public void setCloseImageVisibility(boolean isVisibility) {
        if (mCloseView != null) {
            mCloseView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
        if (mBackView != null) {
            mBackView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    public void hideTitle() {
        mTitleBarLeftLayout.setVisibility(View.GONE);
        mTitleLayout.setVisibility(View.GONE);
        mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
        hideNavigationBarTitleLine();
    }

    @Override
    public boolean isLoadProgressBarShow() {
        return !isTransparentBg;
    }

    /**
     * Advert page view with ordered params 1 to 5: material id, url extra, latitude, longitude and
     * city. endCurrentDataBeginPv closes the current page view and opens this one, and the params
     * are then dropped.
     */
    private void createPvAdvert() {

        UmsParams umsParams = new UmsParams();
        umsParams.put("materialid", String.valueOf(mAdvertId), 1);
        umsParams.put("url", getIntent().getStringExtra(M_URL_KEY), 2);
        umsParams.put("lat", SpHelper.getLocalLa(), 3);
        umsParams.put("lot", SpHelper.getLocalLo(), 4);
        umsParams.put("cityid", LocationHelper.getInstance().getCurrentCityId(), 5);

        mPvParams = umsParams;

        setPvLabel("car_advert");
        // 有数据，记录当前pv，并开始记录下一个pv数据
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;

    }

    public CommonBrowserFragment getBrowserFragment() {
        return mFragment;
    }

    /**
     * Each invoke overload returns silently for a null context or an empty URL, passes the current
     * referer, starts the activity and records the launch through SchemeRecordUtils.
     */
    public static void invoke(Context context, String url) {
        CommBrowserActivity.invoke(context, url, M_FROM.COMMON, null);
    }

    public static void invokeAndCurUrl(Context context, String url, String currentPvLable) {
        CommBrowserActivity.invoke(context, url, M_FROM.COMMON, currentPvLable);
    }

    public static void invoke(Context context, String url, int navigationBarStyle) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        intent.putExtra(M_NAVIGATION_BAR_STYLE_KEY, navigationBarStyle);
        context.startActivity(intent);

        uploadSchemeRecord(context, intent);
    }

    /**
     * Only an Activity context is accepted here. A back URI is stored as a string so finishPage
     * can open it on close.
     */
    public static void invoke(Context context, String url, Uri backUri) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        if (backUri != null) {
            intent.putExtra(M_BACK_SCHEME_KEY, backUri.toString());
        }
        context.startActivity(intent);

        uploadSchemeRecord(context, intent);
    }

    /**
     * Also records the launching class name and forwards the caller's page-view label to the
     * scheme record.
     */
    public static void invoke(Context context, String url, M_FROM from, String currentPvLabel) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, from);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        intent.putExtra(M_FROM_ACTIVITY, context.getClass().getName());
        context.startActivity(intent);

        uploadSchemeRecord(context, intent, currentPvLabel);
    }

    public static void invoke(Context context, String url, ShareEventEntity shareEventEntity) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_SHARE_EVENT_ENTITY, shareEventEntity);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);

        uploadSchemeRecord(context, intent);
    }

    /**
     * Advert launch: ADVERT_RECOMMEND origin plus advert and series ids, which drive the advert
     * page view and the series-page button.
     */
    public static void invoke(Context context, String url, int advertId, int serieId, int provinceId) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_FROM_KEY, M_FROM.ADVERT_RECOMMEND);
        intent.putExtra(M_AD_ID, advertId);
        intent.putExtra(M_SERIES_ID_KEY, serieId);
        intent.putExtra(M_AREA_ID_KEY, provinceId);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);

        uploadSchemeRecord(context, intent);
    }

    public static void invoke(Context context, String url, String apkName) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_APK_NAME_KEY, apkName);
        intent.putExtra(M_FROM_KEY, M_FROM.COMMON);
        intent.putExtra(M_REFERER_KEY, RefererHelper.instance().getReferer());
        context.startActivity(intent);

        uploadSchemeRecord(context, intent);
    }

    private static void uploadSchemeRecord(Context context, Intent intent) {
        SchemeRecordUtils.add(context, intent, 3, null);
    }

    private static void uploadSchemeRecord(Context context, Intent intent, String currentPvLabel) {
        SchemeRecordUtils.add(context, intent, 3, currentPvLabel);
    }

    private void createPv() {

        UmsParams umsParams = new UmsParams();
        umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        mPvParams = umsParams;

        setPvLabel("discovery_myorder_page");
        // 有数据，记录当前pv，并开始记录下一个pv数据
        endCurrentDataBeginPv(mPvParams);
        mPvParams = null;

    }

    public static void invokeForResult(Context context, String url, int requestCode) {
        CommBrowserActivity.invokeForResult(context, url, false, 0, 0, requestCode);
    }

    /**
     * The context is cast to Activity for startActivityForResult, so callers must pass one.
     * M_FROM_KEY is not set, so m_from ends up null.
     */
    public static void invokeForResult(Context context, String url, boolean transparentBg, long loadTimeout, int navigationBarStyle, int requestCode) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(context, CommBrowserActivity.class);
        intent.putExtra(M_URL_KEY, url);
        intent.putExtra(M_BROWSER_TRANSPARENT_BACKGROUND, transparentBg);
        intent.putExtra(M_BROWSER_LOAD_TIMEOUT, loadTimeout);
        intent.putExtra(M_NAVIGATION_BAR_STYLE_KEY, navigationBarStyle);
        ((Activity) context).startActivityForResult(intent, requestCode);

        uploadSchemeRecord(context, intent);
    }

    @Override
    public void onClick(View v) {
        // Close ids go through the page interception for close, and back ids through the
        // interception for back.
        if (v.getId() == R.id.ahlib_close_activity || v.getId() == R.id.icon_close_activity || v.getId() == R.id.re_close) {
            setHandleClosePressed();
        } else if (v.getId() == R.id.ahlib_back_page || v.getId() == R.id.re_back) {
            setHandleBackPressed();

        } else if (v == mShareTextView) {
            if (mFragment != null) {
                mFragment.resetSharePlate();
            }
            // Share info cached by the fragment is used first. Otherwise the page is asked through
            // JS, and a null reply shows nothing.
            CommonBrowserFragment.ShareInfo shareCacheResult = mFragment.getShareInfo();
            if (shareCacheResult != null) {
                if (mFragment != null) {
                    mFragment.setShareInfo(new ShareInfoBean(shareCacheResult.getSharetitle(), shareCacheResult.getSharetitle(), shareCacheResult.getShareurl(), shareCacheResult.getShareicon()));
                    return;
                }
            }

            mFragment.getBrowserWebView().getJavaCallJsProtocol().getShareInfo2(new JavaCallJsProtocolV2.GetShareInfoCallback2() {
                @Override
                public void onCallback(ShareInfo2 shareInfo) {
                    if (shareInfo == null) {
                        return;
                    }

                    mFragment.setShareOptions(shareInfo.options);
                    mFragment.setShareExtOptions(shareInfo.extOptions);
                    mFragment.setShareInfo(CommJsCallJavaProtocolImplV1.ShareFrom.NATIVE, shareInfo.platform, null, shareInfo);
                }
            });
        } else if (v == mCityTextView) {
            if (m_from == M_FROM.ADVERT_RECOMMEND) {
                // Builds a series-page link carrying the series id and an empty series name.
                Uri firstUri = Uri.parse("autohome://car/seriesmain");
                firstUri = firstUri.buildUpon().appendQueryParameter("seriesid", "" + mSeriesId)
                        .appendQueryParameter("seriesname", "").build();
                IntentHelper.startActivity(this, new Intent(Intent.ACTION_VIEW, firstUri));
            } else {
                LocationProvinceCityActivity.invoke(this, LocationHelper.getInstance().getCurrentCityName());
            }
        } else if (v == mTopBarLayout) {
            if (mFragment.getBrowserWebView() != null) {
                // Tapping the bar scrolls the page to its top.
                mFragment.getBrowserWebView().pageUp(true);
            }
        }
    }

    /**
     * Share-channel selection event, with params ordered 1 to 5 and the channel code from
     * getShareType.
     */
    private void RecordShareSelectedPV(int objectId, String objectType, String seriesid, String specid, int channelType) {
        LogUtil.d(TAG, "RecordShareSelectedPV.objecttypeid:" + objectId);
        LogUtil.d(TAG, "RecordShareSelectedPV.objectid:" + objectType);
        LogUtil.d(TAG, "RecordShareSelectedPV.sharetype:" + channelType);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objectId + "", 1);
        umsParams.put("objectid", objectType + "", 2);
        umsParams.put("seriesid", seriesid, 3);
        umsParams.put("specid", specid, 4);
        umsParams.put("share_type", channelType + "", 5);
        UmsAnalytics.postEventSelectWithParams("share_type", umsParams);
    }

    /**
     * Same params as RecordShareSelectedPV, posted as a success event under a different event
     * name.
     */
    private void RecordShareSuccessPV(int objectId, String objectType, String seriesid, String specid, int channelType) {
        LogUtil.d(TAG, "RecordShareSuccessPV.objecttypeid:" + objectId);
        LogUtil.d(TAG, "RecordShareSuccessPV.objectid:" + objectType);
        LogUtil.d(TAG, "RecordShareSuccessPV.sharetype:" + channelType);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objectId + "", 1);
        umsParams.put("objectid", objectType + "", 2);
        umsParams.put("seriesid", seriesid, 3);
        umsParams.put("specid", specid, 4);
        umsParams.put("share_type", channelType + "", 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", umsParams);
    }

    /**
     * Maps a share platform to its event code. For example, Wechat gives 2 and QQ gives 1;
     * platforms not listed give 0.
     */
    private int getShareType(AHBaseShareDrawer.SharePlatform share_media) {
        int positionValue = 0;
        switch (share_media) {
            case Wechatfriends:
                positionValue = 3;
                break;
            case Wechat:
                positionValue = 2;
                break;
            case QQzone:
                positionValue = 5;
                break;
            case QQ:
                positionValue = 1;
                break;
            case Alipay:
                positionValue = 8;
                break;
        }
        return positionValue;
    }

    /**
     * Cashier and pay-success pages pop the top of the browser stack; other pages pop this
     * activity. A non-empty back scheme is then opened.
     */
    private void finishPage() {
        switch (mFragment.getCurrentPageIdenty()) {
            case MALL_CASHIER:
                BuiltinBrowserActivityStack.getInstance().popActivity();
                break;
            case PAY_SUCCESS:
                BuiltinBrowserActivityStack.getInstance().popActivity();
                break;
            default:
                BuiltinBrowserActivityStack.getInstance().popActivity(this);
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
        // Plays the height-dependent exit animation; transparent pages then drop the transition
        // entirely.
        ActivityHeightUtil.showFinishAnimation(this);
        if (isTransparentBg) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void setTitle(final String title) {
        LogUtil.d(TAG, "标题  ：  " + title);
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Empty titles are ignored. With style 0, the close button appears once the web
                // view has history to go back through.
                if (TextUtils.isEmpty(title)) {
                    return;
                }

                mTitleTextView.setText(title);
                if (mNavigationBarStyle == 0) {
                    if (mFragment != null && mFragment.getBrowserWebView() != null && mFragment.getBrowserWebView().canGoBack()) {
                        mCloseView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void setShare(final boolean isShow) {
        LogUtil.d(TAG, "是否显示分享  :  " + isShow);
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Runs on the UI thread because the fragment may report share visibility from
                // another thread.
                mShareTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }


    /**
     * 设置导航栏渐变色
     *
     * @param colors
     * @param positions
     * @param orientation
     */
    public void setNavigationBarGradientColors(int[] colors, float[] positions, int orientation) {
        if (colors != null) {
            mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
            mTopBarLayout.setGradientColor(colors, positions, orientation);
            mTitleLine.setVisibility(View.GONE);
        }
    }

    /**
     * 移除渐变
     */
    public void clearNavigationBarGradientColors() {
        mTopBarLayout.clearLinearGradient();
    }

    /**
     * 设置顶部有颜色
     * 设置导航栏背景色
     *
     * @param bgColor
     */
    public void setNavigationBarColor(final String bgColor) {
        LogUtils.d(TAG, "-----setNavigationBarColor-------->" + bgColor);
        if (mTopBarLayout == null || TextUtils.isEmpty(bgColor)) {
            return;
        }

        try {
            int color = Color.parseColor(bgColor);
            mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
            // With fading on, the new colour takes the current alphaFullScreen so the fade level
            // is kept. An unparseable colour is only logged.
            if (mIsCanAlpha) {
                mTopBarLayout.setBackgroundColor(color);
                LogUtils.d(TAG, "setNavigationBarColor  ---------->" + alphaFullScreen);
                mTopBarLayout.getBackground().mutate().setAlpha(alphaFullScreen);
            } else {
                LogUtils.d(TAG, "setNavigationBarColor  ---false------->" + alphaFullScreen);
                mTopBarLayout.setBackgroundColor(color);
            }
            mTitleLine.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.e(TAG, "setNavigationBarColor error:" + bgColor);
        }
    }

    /**
     * 设置导航栏标题颜色
     *
     * @param titleColor
     */
    public void setNavigationBarTitleColor(String titleColor) {
        if (mTitleTextView == null || TextUtils.isEmpty(titleColor)) {
            return;
        }

        // A valid colour also switches the title back from image to text.
        try {
            int color = Color.parseColor(titleColor);
            mTitleTextView.setTextColor(color);
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleImageView.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.e("870navigatorBar", "setNavigationBarTitleColor error:" + titleColor);
        }
    }

    /**
     * Returns when any needed view is missing or the URL is empty.
     */
    public void setNavigationBarTitleImageUrl(String imageUrl) {
        if (mTitleTextView == null || mTitleImageView == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        try {
            setTitleImage(imageUrl);
        } catch (Exception e) {
            LogUtil.e("navigatorBar", "setNavigationBarTitleImageUrl error:" + imageUrl);
        }
    }

    /**
     * Checks every view setTitleBgImage touches before loading.
     */
    public void setNavigationBarTitleBgImageUrl(String imageUrl) {
        if (mStatusBarStubView == null || mTopBarLayout == null || mTitleLine == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }

        try {
            setTitleBgImage(imageUrl);
        } catch (Exception e) {
            LogUtil.e("navigatorBar", "setNavigationBarTitleBgImageUrl error:" + imageUrl);
        }
    }

    public void showNavigationBarCloseView() {
        if (mCloseView != null) {
            mCloseView.setVisibility(View.VISIBLE);
        }

        if (mBackView != null) {
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    public void hideNavigationBarTitleLine() {
        if (mTitleLine != null) {
            mTitleLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void setArea(final boolean isShow, final String title) {
        LogUtil.d(TAG, "是否显示地区选择 ：  " + isShow + "  地区 ： " + title);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                String showTitle = title;
                if (showTitle.length() > 6) {
                    showTitle = title.substring(0, 4) + "...";
                }
                mCityTextView.setText(showTitle);
                mCityTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    public TextView getCityTextView() {
        return mCityTextView;
    }

    /**
     * Returns null when the web view or its private protocol is missing; setHandleBackPressed then
     * falls back to handling back directly.
     */
    private CommPrivateJavaCallJsProtocolImplV2 getJavaCallJsProtocol() {
        if (mFragment.getBrowserWebView() != null && mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2() != null)
            return mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();

        return null;
    }

    /**
     * Offers back to the page and arms a 500 ms fallback. A non-null reply cancels the fallback
     * because the page handled it. A null reply leaves the timer to run handleBackPressed.
     */
    private void setHandleBackPressed() {
        CommPrivateJavaCallJsProtocolImplV2 protocol = getJavaCallJsProtocol();

        if (protocol != null) {
            LogUtil.d(TAG, "------> interceptH5ClickEvent");
            protocol.interceptH5ClickEvent(1, -1, new CommPrivateJavaCallJsProtocolImplV2.ActionH5Callback() {

                @Override
                public void onH5Callback(Object object) {
                    LogUtil.d(TAG, "setHandleBackPressed onH5Callback object " + object);
                    if (object != null) {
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
     * Checks in order: the fragment's own handling, an open bottom menu, web history (style 0
     * only), then closing. Every path returns true.
     */
    private boolean handleBackPressed() {
        if (mFragment.onBackPressed()) {
            return true;
        } else {
            CommonBrowserMenu mBrowserWebViewMenu = mFragment.getBrowserWebViewMenu();
            if (mBrowserWebViewMenu != null && mBrowserWebViewMenu.isOpenDrawer()) {//浏览器底部菜单是否展开
                mBrowserWebViewMenu.closeDrawer();
                return true;
            }
        }

        AHWebView browserWebView = mFragment.getBrowserWebView();
        if (browserWebView != null && browserWebView.canGoBack() && mNavigationBarStyle == 0) {
            if (mFragment.getLoadingLayout() != null) {
                mFragment.getLoadingLayout().setVisibility(View.GONE);
            }

            browserWebView.goBack();
        } else {
            finishPage();
        }
        return true;
    }

    /**
     * Push launches, marked by the "pushentity" extra, show the operate alert.
     */
    private void operate() {
        boolean isFromPush = getIntent() != null && getIntent().hasExtra("pushentity");
        LogUtil.d(TAG, "------> operate isPush:" + isFromPush);
        if (isFromPush) {
            AHCustomOperateAlert.operate(this, 0, 205, "activity_task_from_push", "0");
        }
    }

    /**
     * Close variant: a null reply closes at once, a non-null reply cancels, and silence closes
     * after 500 ms.
     */
    private void setHandleClosePressed() {
        CommPrivateJavaCallJsProtocolImplV2 protocol = mFragment.getBrowserWebView().getCommPrivateJavaCallJsProtocolImplV2();
        if (protocol != null) {
            protocol.interceptH5ClickEvent(0, -1, new CommPrivateJavaCallJsProtocolImplV2.ActionH5Callback() {

                @Override
                public void onH5Callback(Object object) {
                    if (object == null) {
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
        // The back key skips page interception and is always consumed, because handleBackPressed
        // returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (handleBackPressed()) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        LogUtil.e(TAG, "-----------------> onActivityResult requestCode:" + requestCode + " data:" + data);

        if (mFragment != null) {
            mFragment.onActivityResultFromActivity(requestCode, resultCode, data);
        }

        // City handling runs only for RESULT_OK on the location request code when the fragment
        // does not claim the code for a login flow. data is expected to be non-null then.
        if (resultCode == RESULT_OK
                && !mFragment.loginActivityResult(requestCode)//h5页面调起授权操作登录
                && requestCode == LocationProvinceCityActivity.CODE_LOACTION) {
            LocationEntity locationEntity = (LocationEntity) data.getExtras().getParcelable(LocationProvinceCityActivity.INTENT_LOCATION_ENTITY);
            CityEntity cityEntity = (CityEntity) data.getExtras().getParcelable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
            if (locationEntity != null && cityEntity != null) {//有选择
                // New path (after setStableMenu("city")): ids are parsed to ints and reported
                // through the JS protocol. A parse failure leaves 0.
                if (!isOldSelCity) {
                    int provinceId = 0;
                    int cityId = 0;
                    try {
                        provinceId = Integer.parseInt(cityEntity.getProvinceId());
                        cityId = Integer.parseInt(cityEntity.getId());
                    } catch (NumberFormatException e) {
                        LogUtil.e(TAG, null, e);
                    }
                    mCityTextView.setText(cityEntity.getName());
                    // 回调页面已经选择成功
                    mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(provinceId, cityId);
                } else {
                    // Old path: the fragment's city fields are updated and the named JS callback
                    // gets the selection.
                    String provinceId = cityEntity.getProvinceId() + "";
                    String cityId = cityEntity.getId();
                    String cityName = cityEntity.getName();
                    mCityTextView.setText(cityName);

                    mFragment.setmCurrentProvinceId(provinceId);
                    mFragment.setmCurrentCityId(cityId);
                    mFragment.setmCurrentCityName(cityName);

                    JSONObject jsonObject;
                    try {
                        // Builds {"cityid":<id>,"cityname":"<name>"}; an id that is not a valid
                        // JSON value makes the parse fail and passes null.
                        jsonObject = new JSONObject("{" + "\"cityid\":" + cityId + "," + "\"cityname\":" + "\"" + cityName + "\"" + "}");
                    } catch (JSONException e) {
                        jsonObject = null;
                        LogUtil.e(TAG, null, e);
                    }
                    mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, jsonObject, null);
                    // Reloads when no callback name is set or when the load URL contains the fixed
                    // host fragment.
                    if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".webhost.example")) {
                        mFragment.reloadPage();
                    }
                }
            } else {//选择了全国
                // Both entities null means the whole country was chosen: ids are 0 and a fixed
                // nationwide label is used.
                if (!isOldSelCity) {
                    mFragment.getBrowserWebView().getJavaCallJsProtocol().chooseCitySuccessNotify(0, 0);
                } else {
                    mCityTextView.setText("全国");
                    mFragment.setmCurrentProvinceId("0");
                    mFragment.setmCurrentCityId("0");
                    mFragment.setmCurrentCityName("全国");

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject("{" + "\"cityid\":" + "0" + "," + "\"cityname\":" + "\"" + "全国" + "\"" + "}");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, null, e);
                        jsonObject = null;
                    }
                    mFragment.getBrowserWebView().invokeMethod(citySelectedCallBackName, jsonObject, null);
                    if (TextUtils.isEmpty(citySelectedCallBackName) || mFragment.getLoadUrl().contains(".webhost.example")) {
                        mFragment.reloadPage();
                    }
                }
            }
        }

        //处理H5交互指令（如分享），onActivityResult返回值
        CommJsCallJavaProtocolImplV1.handleAsyncResult(requestCode, resultCode, data);
        CommJsCallJavaProtocolImplV2.handleAsyncResult(this, requestCode, resultCode, data);
    }

    /**
     * Share click event with four ordered params; null series or spec ids become the text "null".
     */
    private void RecordShareClickPV(int objectId, String objectType, String seriesid, String specid) {
        LogUtil.d(TAG, "RecordShareClickPV.objecttypeid:" + objectId);
        LogUtil.d(TAG, "RecordShareClickPV.objectid:" + objectType);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", objectId + "", 1);
        umsParams.put("objectid", objectType + "", 2);
        umsParams.put("seriesid", "" + seriesid, 3);
        umsParams.put("specid", "" + specid, 4);
        UmsAnalytics.postEventWithParams("share_event", umsParams);
    }


    /**
     * 设置城市选择完成后回调的js方法名
     *
     * @param callBackName
     */
    public void setcitySelectedCallBackName(String callBackName) {
        citySelectedCallBackName = callBackName;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After rotation, the fragment reacts first, then the tablet status-bar layout is
        // recomputed.
        super.onConfigurationChanged(newConfig);
        if (mFragment != null) {
            mFragment.onConfigurationChangedFromActivity(newConfig);
        }
        statusBarPadAdapt();
    }

    /**
     * Only tablets on API 21 and later: landscape hides the stub with light status-bar mode,
     * portrait shows it with dark mode.
     */
    private void statusBarPadAdapt() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // 只处理平板
        if (AHPadAdaptUtil.isPad(this)) {
            if (ScreenUtils.isLandscape(this)) {
                hideStatusBar();
                AppBarThemeHelper.setStatusBarLightMode(this);
            } else {
                showStatusBar();
                AppBarThemeHelper.setStatusBarDarkMode(this);
            }
        }
    }

    /**
     * Removes every added menu and picture while keeping the share and city views.
     */
    public void clearAddMenus() {
        LogUtils.d(TAG, "--->mNavigationBarStyle == " + " clearAddMenus");
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 倒序遍历，避免删除后下标错位漏删
                for (int index = mNavFucLayout.getChildCount() - 1; index >= 0; index--) {
                    View child = mNavFucLayout.getChildAt(index);
                    if (child == null) {
                        continue;
                    }

                    if (child.getId() != R.id.ahlib_right_function_TextView
                            && child.getId() != R.id.ahlib_right_two_function_TextView) {
                        mNavFucLayout.removeView(child);
                    }
                }
            }
        });
    }

    public TextView getAddMenuView() {
        return mAddMenuView;
    }

    /**
     * Adds a 13sp black text entry after the existing ones. A tap with an empty scheme, or in
     * plugin mode before plugins are initialised, does nothing.
     */
    public void setAddMenu(final ActionBarItem currentAddMenu) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAddMenuView = new TextView(CommBrowserActivity.this);

                mAddMenuView.setText(currentAddMenu.title);
                mAddMenuView.setTextColor(Color.parseColor("#000000"));
                mAddMenuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                mAddMenuView.setGravity(Gravity.CENTER_VERTICAL);
                mAddMenuView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(currentAddMenu.scheme)) {
                            return;
                        }

                        if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
                            return;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAddMenu.scheme));
                        IntentHelper.startActivity(CommBrowserActivity.this, intent);
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(getResources().getDimensionPixelOffset(R.dimen.ahlib_common_browser_nav_fuc_padding), 0, 0, 0);
                mNavFucLayout.addView(mAddMenuView, params);
            }
        });
    }

    /**
     * Adds a 22dp square picture. A tap runs the named JS method, and any error from the call is
     * swallowed.
     */
    public void setDynamicPic(final String urlStr, final String method) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (TextUtils.isEmpty(urlStr)) {
                    return;
                }

                AHPictureView urlDrawableImageView = new AHPictureView(CommBrowserActivity.this);
                urlDrawableImageView.setPictureUrl(urlStr);
                urlDrawableImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            if (mFragment == null) {
                                return;
                            }

                            try {
                                mFragment.getBrowserWebView().getJavaCallJsProtocol().executeMethod(method, null, null);
                            } catch (Exception e) {

                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "---->actionBarInfo # 自定义分享图标 e:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

                int dynamicPicSize = ScreenUtils.dpToPxInt(CommBrowserActivity.this, 22);
                LinearLayout.LayoutParams src = new LinearLayout.LayoutParams(dynamicPicSize, dynamicPicSize);
                src.setMargins(getResources().getDimensionPixelOffset(R.dimen.ahlib_common_browser_nav_fuc_padding), 0, 0, 0);
                mNavFucLayout.addView(urlDrawableImageView, src);
            }
        });
    }

    /**
     * Hides the share and city views without removing them, unlike clearAddMenus.
     */
    public void clearStableMenu() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mCityTextView.setVisibility(View.GONE);
                mShareTextView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delayed 200 ms through mHandler, so onDestroy cancels it if still pending. It clears the
     * title, shows a default label for empty content, and runs the named JS method on tap.
     */
    public void setSearchView(final String content, final String method) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTitleTextView.setText("");
                String realSearchStr = TextUtils.isEmpty(content) ? "搜索" : content;
                mSearchContent.setText(realSearchStr);
                reSearchView.setVisibility(View.VISIBLE);
                reSearchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFragment != null) {
                            try {
                                mFragment.getBrowserWebView().getJavaCallJsProtocol().executeMethod(method, null, null);
                            } catch (Exception e) {

                            }
                        }
                    }
                });
            }
        }, 200);

    }

    /**
     * "city" switches city results to the new path and prefers the chosen city when the fragment's
     * city param is 1. "share" shows the share view. Other names are ignored.
     */
    public void setStableMenu(final String name) {
        if ("city".equals(name)) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    isOldSelCity = false;
                    boolean isCityChose = mFragment.getCityParam() == 1;
                    if (isCityChose && !TextUtils.isEmpty(LocationHelper.getInstance().getChoseCityName())) {
                        mCityTextView.setText(LocationHelper.getInstance().getChoseCityName());
                    } else {
                        mCityTextView.setText(LocationHelper.getInstance().getCurrentCityName());
                    }
                    mCityTextView.setVisibility(View.VISIBLE);
                }
            });

        }

        if ("share".equals(name)) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mShareTextView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public boolean isWithoutCustomUA() {
        return mWithoutCustomUA;
    }

    public void setWithoutCustomUA(boolean mWithoutCustomUA) {
        this.mWithoutCustomUA = mWithoutCustomUA;
    }

    @Override
    public int getCustomPadAdaptViewID() {
        return R.id.browser_sub_content;
    }

    public boolean isLoadGrab() {
        return mLoadGrab;
    }

    public void setLoadGrab(boolean loadGrab) {
        mLoadGrab = loadGrab;
    }

    /**
     * Resets in order: fading off, default black style, empty search box.
     */
    public void resetBrowserConfig() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNavigationNotTranslation();
                setDefaultStyle();
                resetSearchView();
            }
        });
    }

    private void resetSearchView() {
        mSearchContent.setText("");
        reSearchView.setVisibility(View.GONE);
    }

    /**
     * Turns fading off and returns the bar to a transparent background with full alpha and a
     * visible title line.
     */
    private void setNavigationNotTranslation() {
        mIsCanAlpha = false;
        LogUtils.d(TAG, "---------setNavigationNotTranslation-mIsCanAlpha置为false-->");
        viewStubFullScreen.setVisibility(View.VISIBLE);
        mStatusBarStubView.setBackgroundColor(Color.TRANSPARENT);
        mTopBarLayout.setBackgroundColor(Color.TRANSPARENT);
        mTitleLine.setVisibility(View.VISIBLE);
        mTitleLine.setBackgroundResource(R.color.ahlib_color07);
        alphaFullScreen = 255;
        mTopBarLayout.setAlphaFullScreen(alphaFullScreen);
    }

    /**
     * Black icons, dark status-bar text, status-bar layout redone, gray search box and black title
     * and city text.
     */
    private void setDefaultStyle() {
        mBackView.setImageResource(IMG_BLACK_BACK);
        mCloseView.setImageResource(IMG_BLACK_CLOSE);
        AppBarThemeHelper.setStatusBarDarkMode(this);
        setAdapterStatusBar();
        this.setSearchViewStyle(1);
        this.setNavigationBarTitleColor("#000000");
        mCityTextView.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * Encrypts text for the fragment with DES3Utils, then Base64-encodes it in a URL-safe form. A
     * null cipher result returns an empty string.
     */
    public static final class SecretImpl implements CommonBrowserFragment.SecretInterface {
        @Override
        public String secret(String text) {
            String debugText = "";
            if (LogUtil.isDebug) {
                debugText = text;
                LogUtil.d(TAG, "加密前  :　" + debugText);
            }
            String encryptKey = "";
            byte[] bytes = DES3Utils.encryptMode(text.getBytes());
            if (bytes != null) {
                encryptKey = Base64.encodeToString(bytes, Base64.NO_WRAP);
                if (!TextUtils.isEmpty(encryptKey)) {
                    // Makes the Base64 URL-safe: "+" to "-", "/" to "_", padding removed, so
                    // "a+b/c==" becomes "a-b_c".
                    encryptKey = encryptKey.replace("+", "-");
                    encryptKey = encryptKey.replace("/", "_");
                    encryptKey = encryptKey.replace("=", "");
                }
                LogUtil.d(TAG, "加密后  :　" + encryptKey);
            }
            return encryptKey;
        }
    }
}
