/*
 * Hosts a web-based mini-program page in a MiniProgramsBrowserFragment, framed by a configurable
 * top bar with back, close and menu buttons. onCreate reads the launch parameters from the
 * intent's data Uri query or, when there is no Uri, from string extras, then builds the fragment,
 * the top bars and the menu dialog in that order. Through IBrowserContentCallback the fragment
 * changes the title, bar color, bar style, status bar and menu entries, and the activity forwards
 * results, new intents and configuration changes to it. Orientation decides fullscreen, system-bar
 * hiding and whether the menu opens as a bottom or a right-side dialog.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.FunctionInfo;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.fragment.MiniProgramsBrowserFragment;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.protocol.MiNiJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.OrientationUtil;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.util.StatusBarUtil;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.MiniProgramsWebView;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog.FunctionBottomDialog;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog.FunctionRightDialog;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog.IFunctionDialog;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for every top-bar button it inflates, and IBrowserContentCallback so
 * the fragment can reshape the page frame at runtime.
 */
public class MiniProgramsBrowserActivity extends BaseFragmentActivity implements View.OnClickListener,IBrowserContentCallback{

    /**
     * These keys are read as query parameters when the intent carries a data Uri and as string
     * extras otherwise; invoke writes them as extras.
     */
    private static final String URL = "url";
    private static final String CAR_NAME = "carName";
    private static final String CLOSE_STYLE = "closeStyle";
    private static final String NAV_COLOR = "navColor";
    private static final String NAV_STYLE = "navStyle";
    private static final String CAR_IMAGE = "carImage";
    private static final String INTRODUCE_URL = "introduceUrl";
    /**
     * Only the value 1 changes the base activity's animation style.
     */
    private static final String ACTIVITY_ANIMATION_STYLE = "activityAnimationStyle";

    /**
     * Return scheme that initSchemes embeds in the generated scheme string.
     */
    private static final String PARAM_BACK_SCHEME = "backscheme";
    /**
     * JSON array of objects with name and scheme keys, each becoming a menu entry.
     */
    private static final String PARAM_SELECT_LIST = "selectlist";

    /**
     * Values for changeTopBarColorStyle; any value other than BLACK renders the white layouts.
     */
    public static final int TOP_BAR_COLOR_STYLE_WHITE = 0;
    public static final int TOP_BAR_COLOR_STYLE_BLACK = 1;

    private String mUrl;
    /**
     * Scheme for this page, handed to the fragment; built by initSchemes.
     */
    private String mScheme;
    private String mBackScheme;
    private MiniProgramsBrowserFragment mFragment;

    private int mCloseActivityType = 0;          //0 为默认 关闭所有小程序页 1为关闭当前页

    ImageView mBackImageView;
    LinearLayout mNavigationLayout;
    TextView mTitleView;

    ImageView mCloseImageView;
    ImageView mCachetImageView;

    ImageView mBackFunctionImageView;

    FrameLayout mTopBarFrameLyout;

    FrameLayout mTopBarFunctionFrameLyout;

    /**
     * Current menu dialog; each open replaces it with a bottom or right variant chosen by
     * orientation.
     */
    IFunctionDialog mFuncitonDialog;

    int mTopBarColorStyle = 0;  //0 白色 1  黑色
    String mBrowserTitle;       //标题
    String mCarName;            //生成车卡片的车名
    String mCarImageUrl;        //生成车卡片的车图片
    private String mSelectList;

    /**
     * Menu entries: selectlist items first, then the introduce entry; setCarFunction can swap the
     * whole list.
     */
    List<FunctionInfo> mFunctionInfoList = new ArrayList<>();

    /**
     * 0 默认样式
     * 1 隐藏标题栏，功能区不显示返回按钮
     * 2 隐藏标题栏，功能区显示返回按钮
     */
    int mTopBarStyle = 0;

    /**
     * Orientation recorded at the last configuration change, used to detect a rotation and close
     * an open dialog.
     */
    boolean isScreenPortrait = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the base class already sees the style during its own
        // setup; a missing or non-numeric value yields 0 and keeps the default.
        if (getIntentIntParameter(ACTIVITY_ANIMATION_STYLE) == 1) {
            activityAnimationStyle = 1;
        }
        super.onCreate(savedInstanceState);
        // initData must run before initView, because the fragment is created with mUrl and mScheme
        // and the bars use the parsed styles.
        initData();
        initView();
    }

    /**
     * @Description 初始化数据
     */
    private void initData() {
        Uri data = getIntent().getData();
        String orinentation = getIntentStringParameter("_ahrotate");
        mSelectList = getIntentStringParameter(PARAM_SELECT_LIST);
        if (!TextUtils.isEmpty(mSelectList)) {
            // Parsed first so its entries come before the introduce entry added at the end of this
            // method.
            parseSelectConfig(mSelectList);
        }
        mUrl = getIntentStringParameter(URL);
        String introduceUrl = getIntentStringParameter(INTRODUCE_URL);
        mCarImageUrl = getIntentStringParameter(CAR_IMAGE);
        mCarName = getIntentStringParameter(CAR_NAME);
        String colseStyleStr = getIntentStringParameter(CLOSE_STYLE);
        String navColorStr = getIntentStringParameter(NAV_COLOR);
        String navStyleStr = getIntentStringParameter(NAV_STYLE);

        // An absent value keeps the field's default of 0.
        if (!TextUtils.isEmpty(colseStyleStr)) {
            mCloseActivityType = Integer.parseInt(colseStyleStr);
        }
        if (!TextUtils.isEmpty(navColorStr)) {
            mTopBarColorStyle = Integer.parseInt(navColorStr);
        }
        if (!TextUtils.isEmpty(navStyleStr)) {
            mTopBarStyle = Integer.parseInt(navStyleStr);
        }

        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {//非http地址需要解码
            mUrl = URLDecoder.decode(mUrl);
        }
        if (!TextUtils.isEmpty(orinentation)) {
            // 0 locks portrait, 1 follows the sensor, 2 allows sensor landscape; any other value
            // leaves orientation unchanged.
            switch (orinentation) {
                case "0":
                    OrientationUtil.setScreenOrientationPortrait(this);
                    break;
                case "1":
                    OrientationUtil.setScreenOrientationSensor(this);
                    break;
                case "2":
                    OrientationUtil.setScreenOrientationSensorLandscape(this);
                    break;
                default:
                    break;
            }
        }
        try {
            // Runs after mUrl is decoded, because the generated scheme embeds the final URL.
            initSchemes(data);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An introduce URL appends one fixed menu entry at the end of the list.
        if (!TextUtils.isEmpty(introduceUrl)) {
            mFunctionInfoList.add(new FunctionInfo("厂商介绍", introduceUrl));
        }
    }

    /**
     * Adds one FunctionInfo per array element; a missing name or scheme becomes an empty string
     * through optString. If parsing fails partway, entries added before the failure stay in the
     * list and the rest are skipped; the toast appears only in debug builds.
     */
    private void parseSelectConfig(@NonNull String jsonStr) {
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject itemObject = jsonArray.getJSONObject(index);
                String name = itemObject.optString("name");
                String scheme = itemObject.optString("scheme");
                mFunctionInfoList.add(new FunctionInfo(name,scheme));
            }
        } catch (Exception e) {
            //转换失败
            if(AHClientConfig.getInstance().isDebug()){
                AHUIToast.makeNormalText(this, "传入的selectConfig配置解析失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * @description 获取Intent中附带的整型处理<br/>
     * @param paramName <br/>
     */
    private int getIntentIntParameter(String paramName) {
        // Starts at 0, which is returned whenever the value is missing or not an integer, because
        // the parse failure is caught below.
        int result = 0;
        try {
            Intent intent = getIntent();
            Uri data = intent.getData();
            if (data != null) {
                // When a data Uri exists, extras are ignored even if they are present.
                result = Integer.parseInt(data.getQueryParameter(paramName));
            } else {
                result = Integer.parseInt(intent.getStringExtra(paramName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @description 获取Intent中附带的字符处理<br/>
     * @param paramName 参数<br/>
     */
    private String getIntentStringParameter(String paramName) {
        // Returns the Uri query value when the intent has data, otherwise the string extra; either
        // can be null for an absent key, which is why callers test with TextUtils.isEmpty.
        String result = "";
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            result = data.getQueryParameter(paramName);
        } else {
            result = intent.getStringExtra(paramName);
        }
        return result;
    }

    private void initView() {
        setContentView(R.layout.ahlib_miniprograms_browser_activity);
        mTopBarFrameLyout = (FrameLayout) findViewById(R.id.fl_mini_top_bar);
        mTopBarFunctionFrameLyout = (FrameLayout) findViewById(R.id.fl_mini_top_bar_function);

        // The fragment receives the URL, the scheme and this activity as its callback before it is
        // attached, so it can report title and style changes from the start.
        mFragment = new MiniProgramsBrowserFragment();
        mFragment.setUrl(mUrl);
        mFragment.setScheme(mScheme);
        mFragment.setBrowserContentChange(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.ahlib_miniprograms_browser_layout, mFragment).commit();

        // changeTopBarColorStyle inflates the bars and assigns mTitleView, mBackImageView and
        // mBackFunctionImageView, which changeTopBarStyle dereferences, so this order is required.
        changeTopBarColorStyle(mTopBarColorStyle);
        changeTopBarStyle(mTopBarStyle);

        // The initial dialog is the bottom variant; showFunctionDialog replaces it on each open.
        mFuncitonDialog = new FunctionBottomDialog(MiniProgramsBrowserActivity.this);
    }

    private void initSchemes(Uri data) throws UnsupportedEncodingException {
        // Without a data Uri (a launch through invoke), a scheme is built that carries the URL and
        // the back scheme as encoded query values, so a space becomes + and & becomes %26 and
        // neither breaks the query; with a data Uri, that Uri itself is the scheme.
        if (data == null) {
/**
 *  Schemes规则说明: 得到后面刷新的schemes
 */
            mBackScheme = getIntent().getStringExtra(PARAM_BACK_SCHEME);
            // An empty string keeps the parameter in the scheme but blank when no URL or back
            // scheme was given.
            String param_url = "";
            if (!TextUtils.isEmpty(mUrl)) {
                param_url = URLEncoder.encode(mUrl, "utf-8");
            }
            String param_backscheme = "";
            if (!TextUtils.isEmpty(mBackScheme)) {
                param_backscheme = URLEncoder.encode(mBackScheme, "utf-8");
            }
            mScheme = "autohome://insidebrowser?url=" + param_url + "&" + PARAM_BACK_SCHEME + "=" + param_backscheme;
        } else {

            // Read from the Uri query, the same source getIntentStringParameter uses when data is
            // present.
            mBackScheme = getIntentStringParameter(PARAM_BACK_SCHEME);
            mScheme = data.toString();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cancel and dismiss are attempted, and any exception is caught so the rest of
        // teardown still runs.
        if (mFuncitonDialog != null){
            try{
                mFuncitonDialog.cancel();
                mFuncitonDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Closes the voice input popup held by the shared singleton when this page goes away.
        VoiceInputTool.getInstance().closePopupWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance to consume back; next the web view's history is
        // walked back; only when neither applies does the key reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragment.onBackPressed()) {
                return true;
            }

            MiniProgramsWebView webView = mFragment.getBrowserWebView();
            if (webView != null && webView.canGoBack()) {
                // Hides the loading layout before going back so it is not left covering the
                // previous page.
                if (mFragment.getLoadingLayout() != null) {
                    mFragment.getLoadingLayout().setVisibility(View.GONE);
                }
                webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result reaches the fragment; successful results also go through the login check
        // and to the JS protocol's async result handler.
        if (mFragment != null) {
            mFragment.onActivityResultFromActivity(requestCode, resultCode, data);
        }
        if (Activity.RESULT_OK == resultCode) {
            if (!mFragment.loginActivityResult(requestCode)) {
                if (LocationProvinceCityActivity.CODE_LOACTION == requestCode) {
                }
            }
            // Runs for every RESULT_OK, whether or not the fragment's login check handled the
            // request code.
            MiNiJsCallJavaProtocolImplV2.handleAsyncResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both back buttons act like the back key without the fragment's own onBackPressed: web
        // history first, otherwise finish.
        if (id == R.id.icon_back_activity || id == R.id.icon_function_back_activity) {
            MiniProgramsWebView webView = mFragment.getBrowserWebView();
            if (webView != null && webView.canGoBack()) {
                if (mFragment.getLoadingLayout() != null) {
                    mFragment.getLoadingLayout().setVisibility(View.GONE);
                }
                webView.goBack();
                return;
            }
            finish();
        } else if (id == R.id.icon_close_activity) {
            //关闭所有小程序页
            if(mCloseActivityType == 0){
                // Copies the stack into a separate list before finishing anything, so finish calls
                // that may remove entries from the shared list do not disturb this iteration.
                List<Activity> activities = new ArrayList<>();
                List<Activity> list = ActivityStack.getActivityList();
                if (list != null) {
                    for (Activity activity : list) {
                        activities.add(activity);
                    }
                    for (Activity activity : activities) {
                        // Finishes every browser activity on the stack, this one included when
                        // present; other activity types stay open.
                        if (activity instanceof MiniProgramsBrowserActivity) {
                            activity.finish();
                        }
                    }
                }
            }else{
                // Any close type other than 0 closes only this page.
                finish();
            }
        } else if (id == R.id.icon_cachet) {
            showFunctionDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFragment != null) {
            mFragment.onConfigurationChangedFromActivity(newConfig);
        }
        changeTopBarStyle(mTopBarStyle);

        if (mFuncitonDialog != null) {
            // The dialog is closed only when orientation actually flipped, since its bottom or
            // right layout was chosen for the old orientation.
            if (isScreenPortrait != ScreenUtils.isPortrait(this)) {
                mFuncitonDialog.cancel();
                mFuncitonDialog.dismiss();
            }
        }
        // Updated last so the next change compares against this orientation.
        isScreenPortrait = ScreenUtils.isPortrait(this);
    }

    /**
     * Always discards the previous dialog and builds a fresh one for the current orientation:
     * right-side in landscape, bottom in portrait.
     */
    private void showFunctionDialog() {
        if (mFuncitonDialog != null) {
            try {
                mFuncitonDialog.cancel();
                mFuncitonDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!ScreenUtils.isPortrait(this)) {
            mFuncitonDialog = new FunctionRightDialog(MiniProgramsBrowserActivity.this);
            // When the right-side dialog closes while still in landscape, system-bar hiding is
            // applied again.
            mFuncitonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!ScreenUtils.isPortrait(MiniProgramsBrowserActivity.this)) {
                        hideBottomUIMenu(MiniProgramsBrowserActivity.this, true);
                    }
                }
            });
        } else {
            mFuncitonDialog = new FunctionBottomDialog(MiniProgramsBrowserActivity.this);
        }
        // Uses the car name, image and list current at open time, so setCarFunction changes show
        // on the next open.
        mFuncitonDialog.setFunctionInfoList(mCarName, mCarImageUrl, mFunctionInfoList);
        mFuncitonDialog.show();
    }

    /**
     * @Description 设置顶层title
     */
    @Override
    public void setBrowserTitle(String title) {
        // The title is kept in mBrowserTitle so changeTopBarColorStyle can restore it on a freshly
        // inflated title view.
        mTitleView.setText(title);
        mBrowserTitle = title;
    }

    /**
     * @Description 改变标题栏色彩样式
     */
    @Override
    public void changeTopBarColorStyle(int style) {
        // Clears both bar containers, inflates the black or white layouts into them and re-wires
        // every button to this listener; the view fields are reassigned on each call, so earlier
        // references point to detached views.
        mTopBarColorStyle = style;
        mTopBarFrameLyout.removeAllViews();
        mTopBarFunctionFrameLyout.removeAllViews();
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        if (mTopBarColorStyle == TOP_BAR_COLOR_STYLE_BLACK) {
            itemView = inflater.inflate(R.layout.ahlib_mini_browser_black_topbar, mTopBarFrameLyout);
        } else {
            itemView = inflater.inflate(R.layout.ahlib_mini_browser_topbar, mTopBarFrameLyout);
        }
        mNavigationLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);
        mTitleView = (TextView) itemView.findViewById(R.id.ahlib_navigation_title_TextView);
        mTitleView.setOnClickListener(this);
        mTitleView.setText(mBrowserTitle);
        mBackImageView = (ImageView) itemView.findViewById(R.id.icon_back_activity);
        mBackImageView.setOnClickListener(this);
        // The function bar follows the same color choice as the title bar.
        if (mTopBarColorStyle == TOP_BAR_COLOR_STYLE_BLACK) {
            itemView = inflater.inflate(R.layout.ahlib_mini_browser_black_topbar_function, mTopBarFunctionFrameLyout);
        } else {
            itemView = inflater.inflate(R.layout.ahlib_mini_browser_topbar_function, mTopBarFunctionFrameLyout);
        }
        mCloseImageView = (ImageView) itemView.findViewById(R.id.icon_close_activity);
        mCloseImageView.setOnClickListener(this);
        mCachetImageView = (ImageView) itemView.findViewById(R.id.icon_cachet);
        mCachetImageView.setOnClickListener(this);
        mBackFunctionImageView = (ImageView) itemView.findViewById(R.id.icon_function_back_activity);
        mBackFunctionImageView.setOnClickListener(this);

    }

    /**
     * @Description 更改StatusBar颜色
     */
    @Override
    public void setStatusBarColor(@ColorInt int color) {
        // Also reached from changeTopBarStyle for style 0, where the color depends on the bar
        // color.
        StatusBarUtil.setStatusBarColor(this, color);
    }

    /**
     * @Description 改变功能页面数据
     */
    @Override
    public void setCarFunction(String carName, String carImageUrl, List<FunctionInfo> functionInfoList) {
        // Replaces the list reference, so entries built at launch from selectlist and the
        // introduce URL are no longer shown.
        mCarImageUrl = carImageUrl;
        mCarName = carName;
        mFunctionInfoList = functionInfoList;
        // Starts loading the car image with no callback whenever a URL is given.
        if (!TextUtils.isEmpty(mCarImageUrl)) {
            AHPictureHelper.getInstance().loadBitmap(mCarImageUrl, null);
        }
    }

    /**
     * @Description 改变标题栏样式
     */
    @Override
    public void changeTopBarStyle(int style) {
        // Values other than 0, 1 and 2 skip the visibility block below but still get every step
        // after it.
        mTopBarStyle = style;
        if (mTopBarStyle == 0) {
            mTopBarFrameLyout.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.VISIBLE);
            mBackImageView.setVisibility(View.VISIBLE);
            mBackFunctionImageView.setVisibility(View.INVISIBLE);
        } else if (mTopBarStyle == 1) {
            mTopBarFrameLyout.setVisibility(View.GONE);
            mTitleView.setVisibility(View.INVISIBLE);
            mBackImageView.setVisibility(View.INVISIBLE);
            mBackFunctionImageView.setVisibility(View.INVISIBLE);
        } else if (mTopBarStyle == 2) {
            mTopBarFrameLyout.setVisibility(View.GONE);
            mTitleView.setVisibility(View.INVISIBLE);
            mBackImageView.setVisibility(View.INVISIBLE);
            mBackFunctionImageView.setVisibility(View.VISIBLE);
        }
        // Window fullscreen follows orientation, not style: on in landscape, off in portrait.
        fullscreen(!ScreenUtils.isPortrait(this));

        // Only style 0 gets a solid status bar color and a root that fits system windows; styles 1
        // and 2 make the status bar translucent with content drawn beneath it.
        if (mTopBarStyle == 0) {
            // The black bar gets the fixed color parsed from its hex string; every other style
            // gets white.
            if (mTopBarColorStyle == TOP_BAR_COLOR_STYLE_BLACK) {
                setStatusBarColor(Color.parseColor("#151515"));
            } else {
                setStatusBarColor(Color.WHITE);
            }
            StatusBarUtil.setRootViewFitsSystemWindows(MiniProgramsBrowserActivity.this, true);
        } else {
            StatusBarUtil.setRootViewFitsSystemWindows(MiniProgramsBrowserActivity.this, false);
            StatusBarUtil.setTranslucentStatus(MiniProgramsBrowserActivity.this);
        }

        if (mTopBarColorStyle == TOP_BAR_COLOR_STYLE_BLACK) {
            StatusBarUtil.setStatusBarDarkTheme(MiniProgramsBrowserActivity.this, false);
        } else {
            StatusBarUtil.setStatusBarDarkTheme(MiniProgramsBrowserActivity.this, true);
        }

        // System bars are hidden in landscape and restored in portrait.
        hideBottomUIMenu(this, !ScreenUtils.isPortrait(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopBarFunctionFrameLyout.getLayoutParams();
            // With the title bar hidden in portrait, the function bar is pushed down by the status
            // bar height so it sits below the translucent status bar; in landscape or style 0 the
            // margin is reset to zero.
            if (mTopBarStyle != 0 && ScreenUtils.isPortrait(this)) {
                layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
            mTopBarFunctionFrameLyout.setLayoutParams(layoutParams);
        }

        // After 100 ms the browser container gets fresh MATCH_PARENT params and a relayout so it
        // picks up the changed bars and window flags; each call posts its own run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.ahlib_miniprograms_browser_layout).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                findViewById(R.id.ahlib_miniprograms_browser_layout).requestLayout();
            }
        }, 100);
    }

    /**
     * Static so the dialog's dismiss listener and other callers can apply it to any activity.
     */
    public static void hideBottomUIMenu(Activity activity, boolean hideBar) {
        //隐藏虚拟按键，并且全屏
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (hideBar) {
            // On API 12 to 18 the two flags are set outright, replacing all other visibility bits;
            // from API 19 they are OR-ed into the current bits with immersive sticky and written
            // only if that changes anything.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                uiFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                if (activity.getWindow().getDecorView().getSystemUiVisibility() != uiFlags) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
                }
            }
        } else {
            // Clears just these three bits, keeps the rest, and writes only on a change.
            uiFlags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiFlags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiFlags &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (activity.getWindow().getDecorView().getSystemUiVisibility() != uiFlags) {
                activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            }
        }
    }

    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // FLAG_FULLSCREEN is set through the window attributes, while FLAG_LAYOUT_NO_LIMITS
            // lets the window extend past the screen decorations; the disable branch reverses
            // both.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void setCloseActivityType(int type) {
        // Lets the page switch at runtime between closing all browser pages (0) and only this one.
        mCloseActivityType = type;
    }

    /**
     * @param urlCandinate 小程序Url
     */
    public static void invokeAndCurUrl(Context context, String urlCandinate) {
        // Empty close type, color and nav style strings fall back to the 0 defaults in initData;
        // orientation "0" locks portrait and animation style "0" keeps the default.
        invoke(context, urlCandinate, "", "", "", "", "", "", "0", "0");
    }

    /**
     * @param url          小程序Url
     * @param closeType    设置不同页面的关闭按钮配置，0为默认 关闭所有小程序页  1为只关闭当前页
     * @param style        设置导航栏颜色 0为白色默认  1为黑色
     * @param introduceUrl 厂商介绍的Url
     * @param carName      主副卡名称
     * @param carImage     主副卡图片
     */
    public static void invoke(Context context, String url, String closeType, String style, String navStyle, String introduceUrl, String carName, String carImage, String orientation, String activityAnimationStyle) {
        // A null context or an empty URL does nothing.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, MiniProgramsBrowserActivity.class);
        // Everything is passed as a string extra and parsed back in initData; empty strings select
        // the defaults.
        intent.putExtra(URL, url);
        intent.putExtra(CLOSE_STYLE, closeType);
        intent.putExtra(NAV_COLOR, style);
        intent.putExtra(NAV_STYLE, navStyle);
        intent.putExtra(INTRODUCE_URL, introduceUrl);
        intent.putExtra(CAR_NAME, carName);
        intent.putExtra(CAR_IMAGE, carImage);
        // Key literal read by initData for the orientation switch.
        intent.putExtra("_ahrotate", orientation);
        intent.putExtra(ACTIVITY_ANIMATION_STYLE, activityAnimationStyle);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the fragment handles the new intent; the fields this activity parsed at creation
        // are not read again.
        if (mFragment != null) {
            mFragment.onNewIntentFromActivity(intent);
        }
    }

}
