/*
 * Shows a car series' detail content as paged web pages inside a SeriesWebViewContainer that holds
 * three WebViews. onCreate takes the series from the host activity's intent. onCreateView resets
 * per-view state and builds the first URL, then posts the first load. The page reports its section
 * list as JSON through the "accessor" JavaScript bridge. That list fills the filter drawer and
 * sets the page count, and picking an entry jumps the container to the page with the same index.
 * The container calls back through PageInfo (getUrl, getSectionId, setSecId, displayPageText,
 * sendPv). The WebView and chrome clients send load progress to a helper for each WebView and
 * handle error pages, custom URL schemes and full-screen video. All of them stop reacting once
 * mHasCalledOnDestroy is set.
 */
package com.miravex.autohome.business.car.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.SpecExplainRequest;
import com.miravex.autohome.business.car.ui.view.CarFilterOptsDrawer;
import com.miravex.autohome.business.car.ui.view.SeriesWebViewContainer;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.WebLoadProgressBar;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SeriesDetailFragment extends BaseFragment implements View.OnClickListener, SeriesWebViewContainer.PageInfo, OnBackPressedListener {
    private SeriesEntity mSeries;

    private FrameLayout mVideoFullView;

    private RelativeLayout mTopBarLayout;

    private AHDrawableLeftCenterTextView mBackTextView;

    private TextView mTitleTextView;

    private CarFilterOptsDrawer filterDrawer;

    private AHFilterView filterView;

    /**
     * Index of the selected filter entry, which is also used as the container's page index:
     * choosing entry 2 jumps to page 2, and displayPageText writes the shown page index back here.
     */
    private int drawerPosition = 0;

    /**
     * URL地址
     */
    private String url;
    /*
     * 标记页面加载状态
     */
    boolean isfinish = false;

    private SeriesWebViewContainer mContainer;

    private View mainView;

    /**
     * Parsed with Integer.parseInt in buildUrl, so it must hold a numeric string; it comes from
     * the chosen entry's getSid or from setSecId.
     */
    private String sectionId = "0";

    public int counter = 1;

    /**
     * 筛选列表
     */
    public ArrayList<ChooseEntity> filterList = new ArrayList<ChooseEntity>();

    /**
     * 是否有筛选项
     */
    private boolean mIsGetFilter = false;

    /**
     * 筛选项json
     */
    private String jsonText = "empty";
    /**
     * 接口传输id
     */
    private int seriesId;

    /**
     * Used only to post runnables; mhandler below handles numbered messages.
     */
    private Handler mHandler = new Handler();

    private String seriesname = "";

    private boolean isShow = false;

    /**
     * The current URL with its fixed host prefix removed; setMenuVisibility treats an empty value
     * as "first load not posted yet".
     */
    private String pv;

    private int userId = 0;

    /**
     * 是否首页加载正确
     */
    private boolean mFirstLoad = false;

    /**
     * 错误页
     */
    private AHErrorLayout mFirstErrorLayout = null;

    private String mSeriesDetailTitle = "";
    /**
     * 页数
     */
    private int pageCount;

    private RelativeLayout specExplainLayout;

    /**
     * Keyed by each of the three WebViews, so a client callback reaches the helper of the view
     * that fired it; all helpers share one progress bar.
     */
    private Map<AHBaseWebView, WebLoadProgressHelper> webLoadProgressHelpers;

    private WebLoadProgressBar mWebLoadProgressBar;

    /**
     * 保存文章ID
     */
    private int mId = 0;

    /**
     * Created with no Looper argument, so messages are handled on the thread that built the
     * fragment, which lets the WebView client ask for reloads from its callbacks.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reloads the most recently built URL into the page currently shown.
                case 0x01:

                    if (!TextUtils.isEmpty(url)) {
                        mContainer.getCurrentView().loadUrl(url);
                    }

                    break;
                // Loads the error page URL that shouldOverrideUrlLoading intercepted and passed in
                // msg.obj.
                case 0x02:
                    String errorUrl = (String) msg.obj;

                    if (!TextUtils.isEmpty(errorUrl)) {
                        mContainer.getCurrentView().loadUrl(errorUrl);
                    }

                    break;
            }
        }
    };

    /**
     * 无图模式
     */
    private int mSpMode = 0;
    /**
     * 夜间模式
     */
    private int mNightMode = 0;
    /**
     * 字号变化
     */
    private int mFontSize = 0;

    /**
     * 标记是否调用了onDestroy
     */
    private boolean mHasCalledOnDestroy = false;

    /**
     * Without the series extra, seriesId stays 0 and the title stays empty.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSeries = (SeriesEntity) getActivity().getIntent().getSerializableExtra("M_FROM_OVERVER_DATA_KEY");
        if (mSeries != null) {
            seriesId = mSeries.getSeriesId();
            mSeriesDetailTitle = mSeries.getName() + "详解";

        }
        userId = UmsAnalytics.getUserId();
        setPvLabel("car_series_channel_spec_detail_page");
    }

    /**
     * The same fragment instance can create its view again, so selection, section and filter flags
     * are reset here; otherwise a re-created view would reuse the old drawer position or skip
     * parsing the filter JSON.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_specexplain, null);
        openThread = true;
        mIsGetFilter = false;
        drawerPosition = 0;
        sectionId = "0";
        mFirstLoad = true;
        mHasCalledOnDestroy = false;
        initView();
        changeColor();
        return mainView;
    }

    /**
     * The order matters: views are looked up before changeColor uses them, seriesname is set
     * before buildUrl encodes it, and all three WebViews are set up before anything loads.
     */
    private void initView() {
        mVideoFullView = (FrameLayout) mainView.findViewById(R.id.video_fullView);

        mTopBarLayout = (RelativeLayout) mainView.findViewById(R.id.layoutTopBarView);
        mBackTextView = (AHDrawableLeftCenterTextView) mainView.findViewById(R.id.textViewBack);
        mBackTextView.setOnClickListener(this);

        mTitleTextView = (TextView) mainView.findViewById(R.id.textViewTitle);
        mTitleTextView.setText(mSeriesDetailTitle);

        // LinkedHashMap keeps insertion order for the tabs; the single tab opens the drawer.
        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        tabsStrListener.put("全部", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the page has sent a non-empty filter list.
                if (filterList.size() > 0) {
                    filterDrawer.addList(filterList, true, 0);
                    filterDrawer.addSelectionByPosition(drawerPosition);
                    filterDrawer.openDrawer();
                    UMengConstants.addUMengCount("v400_car_series", "找车-车系页-详解-详解选项");
                }
            }
        });
        // Retry starts with mIsGetFilter cleared so the next JSON from the page is parsed, then
        // asks the container to handle message 0x03 and reload the neighbouring pages.
        mFirstErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.fisttimeloadingErrorLayout);
        mFirstErrorLayout.setNoLoadingAnim(true);
        mFirstErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsGetFilter = false;
                mContainer.mHander.sendEmptyMessage(0x03);
                mContainer.reloadPreAndNextPage();
            }
        });

        filterView = (AHFilterView) mainView.findViewById(R.id.specExplain_filter);
        filterView.setTabsStrListener(tabsStrListener);
        filterDrawer = new CarFilterOptsDrawer(getActivity());
        filterDrawer.setOnListItemClickListener(new CarFilterOptsDrawer.onItemSelectListener() {
            @Override
            public void choose(ChooseEntity entity, int id, int... position) {
                drawerPosition = position[0];
                filterView.setText(0, entity.getName());
                filterDrawer.closeDrawer();
                sectionId = entity.getSid();
                mContainer.jumpPageIndex(drawerPosition);
                sendPv();
            }
        });
        mContainer = (SeriesWebViewContainer) mainView.findViewById(R.id.specExplain_webpage);
        initWebView(mContainer.getFirstWebView());
        initWebView(mContainer.getSecondWebView());
        initWebView(mContainer.getThreeWebView());
        seriesname = mSeries != null ? mSeries.getName() : "";
        specExplainLayout = (RelativeLayout) mainView.findViewById(R.id.layout_car_specExplain);
        buildUrl();
        mContainer.initCurrPageIndex(0);
        mContainer.setPageTextInfo(this);
        // Posted rather than run at once so that the first load starts after initView has returned
        // and the progress helpers below are in the map that onPageStarted reads from.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainer != null && mContainer.getCurrentView() != null) {
                    mContainer.getCurrentView().loadUrl(url);
                }
                // pv keeps only the path and query of the URL after the fixed host prefix is
                // stripped.
                pv = url.replace("http://sp.calbedor.com.cn", "");
                createPvParams();
            }
        });

        changeColor();

        // 进度条
        mWebLoadProgressBar = (WebLoadProgressBar) mainView.findViewById(R.id.myprogress);
        // Registering a helper for each WebView in the container is what makes the map lookups in
        // the client callbacks return non-null.
        webLoadProgressHelpers = new HashMap<AHBaseWebView, WebLoadProgressHelper>();

        AHBaseWebView fWebView = mContainer.getFirstWebView();
        webLoadProgressHelpers.put(fWebView, new WebLoadProgressHelper(getActivity(), fWebView, mWebLoadProgressBar));

        AHBaseWebView sWebView = mContainer.getSecondWebView();
        webLoadProgressHelpers.put(sWebView, new WebLoadProgressHelper(getActivity(), sWebView, mWebLoadProgressBar));

        AHBaseWebView tWebView = mContainer.getThreeWebView();
        webLoadProgressHelpers.put(tWebView, new WebLoadProgressHelper(getActivity(), tWebView, mWebLoadProgressBar));
    }

    /**
     * Registering with the host activity sends back presses to onBackPressed first.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentActivity) {
            BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) activity;
            baseFragmentActivity.setOnBackPressedListener(this);
        }
    }

    /**
     * In landscape on API 19 and later, asks the page to leave full screen, then pauses the video
     * and closes any custom view. Exceptions are only logged so that super.onPause still runs.
     */
    @Override
    public void onPause() {
        try {
            if (this.mContainer.getCurrentView() != null) {
                int currentOrientation = getResources().getConfiguration().orientation;
                if (Build.VERSION.SDK_INT >= 19) {
                    if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
                        this.mContainer.getCurrentView().loadUrl("javascript:onNormalScreen()");
                    }
                }
                this.mContainer.getCurrentView().loadUrl("javascript:pauseVideo()");
                if (this.mContainer.getCurrentView().inCustomView()) {
                    this.mContainer.getCurrentView().hideCustomView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * 夜间模式刷新资源
     */
    public void changeColor() {
        // 筛选部分
        specExplainLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));

        mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor05"));

        mBackTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
        mTitleTextView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));

    }

    /**
     * 页面加载
     */
    public void loadNextPage(int pageIndex) {
        if (pageCount > 1 && pageIndex < (pageCount - 1)) {
            this.mContainer.setNextPageIndex(pageIndex);
            this.mContainer.mHander.sendEmptyMessage(0x01);
            sendPv();
        }
    }

    /**
     * Reads the current image, night and font settings into the caches, derives the screen width
     * in dp (1080 px at density 3 gives 360) and stores the result in url as well as returning it.
     */
    public String buildUrl() {
        mSpMode = SpHelper.getSpMode();
        mNightMode = SkinsUtil.getNightMode();
        mFontSize = SpHelper.getFontSize();
        float w = DataCache.getScreenWidth();
        float dty = DataCache.getPhoneDensity();
        int screen = (int) (w / dty);

        ArticlePageParams mPageParams = new ArticlePageParams();
        mPageParams.setArticleId(seriesId);
        mPageParams.setIsLazyLoad(0);
        mPageParams.setSpMode(mSpMode);
        mPageParams.setNightMode(mNightMode);
        mPageParams.setIsShowAd(1);
        // sectionId is sent as the page index; a non-numeric value throws NumberFormatException
        // here.
        mPageParams.setPageIndex(Integer.parseInt(sectionId));
        String serName = "";
        try {
            // The series name is encoded as GB2312, and the spaces that URLEncoder turns into "+"
            // are rewritten as "%20"; if the charset is not supported, an empty name is sent.
            serName = URLEncoder.encode(seriesname, "GB2312");
            serName = serName.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mPageParams.setSeriesName(serName);
        mPageParams.setFontSize(mFontSize);
        mPageParams.setScreenWidth(screen);
        url = ArticleRequestManager.getInstance().makeSeriesDetailUrl(mPageParams);
        LogUtil.d("URL", url);
        return url;
    }

    public void setSectionId(String secId) {
        sectionId = secId;
    }

    @Override
    public void onSkinChangedFragment() {
        changeColor();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewBack:
                getActivity().finish();
                break;
        }
    }

    /**
     * pageIndex is used directly as an index into filterList, so the container must pass a value
     * below the list size.
     */
    @Override
    public void displayPageText(int pageIndex, int pageCount) {
        if (filterList != null && filterList.size() > 0) {
            drawerPosition = pageIndex;
            filterView.setText(0, filterList.get(pageIndex).getName());
        }
    }

    /**
     * 初始化WEBVIEW
     *
     * @param webView
     */
    public void initWebView(AHBaseWebView webView) {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SeriesWebClient(getActivity(), webView));
        SeriesWebChromeClient chromClient = new SeriesWebChromeClient(getActivity(), mVideoFullView);
        webView.setWebChromeClient(chromClient);
        webView.setChromeClient(chromClient);
        webView.addJavascriptInterface(new ClsAccessor(), "accessor");
        webSettings.setSupportZoom(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWhiteList(MyApplication.getInstance().getWhitleList());
    }

    /**
     * Serves as the visibility hook. Once the first load has been posted and the fragment becomes
     * visible, any change in font size, image mode or night mode reloads the current page through
     * jumpPageIndex, and getUrl then rebuilds the URL with the new settings. The page view and
     * event counts are sent on every call.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        if (this.isMenuVisable() && !TextUtils.isEmpty(pv)) {
            boolean isChangeFontSize = mFontSize != SpHelper.getFontSize();
            if (isChangeFontSize) {
                mFontSize = SpHelper.getFontSize();
            }
            boolean isChangeSpMode = mSpMode != SpHelper.getSpMode();
            if (isChangeSpMode) {
                mSpMode = SpHelper.getSpMode();
            }
            boolean isNightModeChanged = mNightMode != SkinsUtil.getNightMode();
            if (isNightModeChanged) {
                mNightMode = SkinsUtil.getNightMode();
            }
            if (isChangeFontSize || isNightModeChanged || isChangeSpMode) {
                // 重新刷新H5
                mContainer.jumpPageIndex(drawerPosition);
            }
        }
        sendPv();
        addUMengCount("v400_car_series", "找车-车系页-详解");
    }

    /**
     * Blanks the current page and then sets the destroy flag before the helpers are destroyed and
     * the map is cleared, so late callbacks skip the map lookups instead of getting null helpers.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (mContainer.getCurrentView() != null) {
            try {
                mContainer.getCurrentView().loadUrl("about:blank");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mHasCalledOnDestroy = true;
        webLoadProgressHelpers.get(mContainer.getFirstWebView()).onDestory();
        webLoadProgressHelpers.get(mContainer.getSecondWebView()).onDestory();
        webLoadProgressHelpers.get(mContainer.getThreeWebView()).onDestory();
        webLoadProgressHelpers.clear();
    }

    /**
     * Sets the flag before releasing the views so callbacks that arrive after mContainer becomes
     * null return early.
     */
    public void onDestroy() {
        mHasCalledOnDestroy = true;
        super.onDestroy();
        destoryViews();

    }

    /**
     * 销毁视图
     */
    private void destoryViews() {
        if (filterDrawer != null) {
            filterDrawer.removeAllViews();
            filterDrawer = null;
        }

        if (filterView != null) {
            filterView.removeAllViews();
            filterView = null;
        }
        mainView = null;
        jsonText = null;
        mContainer = null;
        mSeries = null;
        if (specExplainLayout != null) {
            specExplainLayout.removeAllViews();
            specExplainLayout = null;
        }
    }

    /** 指定页的栏目ID */
    @Override
    public String getSectionId(int index) {
        // An index beyond the list, for example before the page has sent its JSON, gives section
        // "0".
        String secIdString = "0";
        if (index < filterList.size()) {
            secIdString = filterList.get(index).getSid();
        }
        return secIdString;
    }

    /** 页面的访问地址 */
    @Override
    public String getUrl() {
        // The URL is rebuilt from sectionId at call time, so setSecId must run first for it to
        // target a given section.
        return buildUrl();
    }

    @Override
    public void sendPv() {
        // Params are rebuilt first so the page view carries the current sectionId rather than the
        // one from the last call.
        createPvParams();
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * 设置统计参数
     */
    private void createPvParams() {
        // Each value is added with its order index, 1 to 3.
        UmsParams params = new UmsParams();
        params.put("seriesid", String.valueOf(seriesId), 1);
        params.put("userid", String.valueOf(userId), 2);
        params.put("sectionId", String.valueOf(sectionId), 3);
        mPvParams = params;
    }

    @Override
    public int getListCount() {
        int count = 0;
        if (filterList != null) {
            count = filterList.size();
        }
        return count;
    }

    @Override
    public void setSecId(String secId) {
        setSectionId(secId);
    }

    /**
     * Exposed to the page as "accessor". Its method runs on the WebView's JavaScript thread, so
     * all parsing and UI work is posted to mHandler. mIsGetFilter only becomes true inside that
     * runnable, so several calls made before it runs can each post a parse.
     */
    class ClsAccessor {

        @JavascriptInterface
        public void setValue(String value) {
            if (mIsGetFilter == false) {
                jsonText = value;
                // 在启动线程中更新UI
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 解析json，给列表赋值
                        try {
                            // If parsing throws, filterList keeps its previous value; a null
                            // result is handled by the check below.
                            filterList = new SpecExplainRequest().parserJson(jsonText);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                        if (filterList != null && filterList.size() > 0 && filterView != null) {
                            filterView.setVisibility(View.VISIBLE);
                            // Restores the label of the current selection, which may be non-zero
                            // on retry.
                            filterView.setText(0, filterList.get(drawerPosition).getName());

                            mIsGetFilter = true;
                            /** 页数 */
                            mContainer.setPageCount();
                            pageCount = filterList.size();
                            loadNextPage(drawerPosition);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns true when the press was used: in landscape on API 19 and later it asks the page to
     * leave full screen, and an open custom video view is closed. Returning false lets the
     * activity handle the press itself.
     */
    @Override
    public boolean onBackPressed() {
        boolean processed = false;
        if (this.isAdded()) {
            int currentOrientation = getActivity().getResources().getConfiguration().orientation;
            AHBaseWebView webview = this.mContainer.getCurrentView();
            if (webview != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    if (Configuration.ORIENTATION_LANDSCAPE == currentOrientation) {
                        webview.loadUrl("javascript:onNormalScreen()");
                        processed = true;
                    }
                }
            }
            if (webview != null && webview.inCustomView()) {
                webview.hideCustomView();
                processed = true;
            }
        }
        return processed;
    }

    private class SeriesWebClient extends AHBaseWebView.AHWebViewClient {

        /**
         * 0 at first, 2 after a normal page start has set WRAP_CONTENT, and 1 after an error page
         * has set MATCH_PARENT; it keeps the same layout params from being set again on every
         * callback.
         */
        private int isFullLayout = 0;

        public SeriesWebClient(Context context, WebView webView) {
            super(context, webView);
        }

        @Override
        protected void reloadData() {

        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            super.onUnhandledKeyEvent(view, event);
        }

        /**
         * The URL is decoded first; if decoding fails, the error is logged and the raw URL is
         * used. Error pages are stopped and reloaded through mhandler message 0x02.
         * "appevent:refresh" reloads the built URL. Built-in browser and player links open
         * activities. The video scheme and all other URLs go to the base client.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                LogUtil.v("url", url);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // 跳转的时候，首页出错时的逻辑
            if (url.toLowerCase().contains("error.htm") || url.toLowerCase().contains("error-n0.html")) {
                view.stopLoading();
                view.clearView();

                Message msg = mhandler.obtainMessage();
                msg.obj = url;
                msg.what = 0x02;
                mhandler.sendMessage(msg);
            } else if (url.startsWith("appevent:")) {
                // An appevent other than refresh is not acted on, but the URL is still consumed by
                // the return true below.
                String event = url.replace("appevent:", "");
                // 重新加载
                if (event.equals("refresh")) {
                    view.stopLoading();
                    view.clearView();

                    mhandler.sendEmptyMessage(0x01);
                }
            } else if (url.toLowerCase().contains("targetvidoeplayurl:")) {// 视频播放
                return super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("insidebrowser:")) {

                String myurl = url.replace("insidebrowser:", "");
                BuiltinActivity.invoke(getActivity(), myurl);

                return true;
            } else if (url.startsWith("callplayer:")) {
                // The URL must contain at least one separator character, because the piece after
                // the first separator is passed to the player.
                String[] info = url.split("\u32a3");
                VideoViewPlayingActivity.invoke(getActivity(), info[1], String.valueOf(mId), -1);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }

            return true;
        }

        /**
         * Only the view currently shown drives the progress bar. The callback shows the error
         * layout when the load failed or when the helper ended the load itself, then clears
         * isError.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!mHasCalledOnDestroy) {
                AHBaseWebView currView = mContainer.getCurrentView();
                if (view == currView) {
                    webLoadProgressHelpers.get(currView).onPageStarted(false, new WebLoadProgressHelper.Callback() {
                        @Override
                        public void onCallback(boolean isInitiativeFinish) {
                            if (isError || isInitiativeFinish) {
                                mFirstErrorLayout.setVisibility(View.VISIBLE);
                                mFirstErrorLayout.setErrorType(1);
                                isError = false;
                            }
                        }
                    });
                }
                // While mFirstLoad is set, the inherited error layout is hidden at each page
                // start; mFirstErrorLayout is the one used for load failures.
                if (mFirstLoad) {
                    mErrorLayout.setVisibility(View.GONE);
                }
                // A normal page gets WRAP_CONTENT height so the container can measure and scroll
                // it.
                if (!isError) {
                    if (isFullLayout != 2) {
                        isFullLayout = 2;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        view.setLayoutParams(params);
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!mHasCalledOnDestroy) {
                AHBaseWebView currView = mContainer.getCurrentView();
                if (view == currView) {
                    webLoadProgressHelpers.get(currView).onPageFinished(new WebLoadProgressHelper.Callback() {
                        @Override
                        public void onCallback(boolean isInitiativeFinish) {
                            if (isError || isInitiativeFinish) {
                                mFirstErrorLayout.setVisibility(View.VISIBLE);
                                mFirstErrorLayout.setErrorType(1);
                                isError = false;
                            }
                        }
                    });
                }
                // A failed load or an error page gets MATCH_PARENT height so the error content
                // fills the container.
                if (isError || url.toLowerCase().contains("error.htm") || url.toLowerCase().contains("error-n0.html")) {
                    if (isFullLayout != 1) {
                        isFullLayout = 1;
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(params);
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!mHasCalledOnDestroy) {
                // Read by this client's later onPageStarted and onPageFinished callbacks and by
                // the progress helper callback.
                isError = true;
                AHBaseWebView currView = mContainer.getCurrentView();
                if (view == currView) {
                    webLoadProgressHelpers.get(currView).onReceivedError();
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            return super.shouldInterceptRequest(webView, url);
        }
    }

    private class SeriesWebChromeClient extends AHBaseWebView.MyWebViewChromeClient {

        public SeriesWebChromeClient(Activity activity, FrameLayout customViewContainer) {
            super(activity, customViewContainer);
        }

        /**
         * Progress goes to the current view's helper. When a page reaches 100, its tag, an integer
         * loader index, is compared with the container's previous page and then its next page, and
         * the matching side is scrolled to its bottom. The previous page is checked first, and a
         * match there skips the next-page check.
         */
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (!mHasCalledOnDestroy) {
                AHBaseWebView currView = mContainer.getCurrentView();
                if (view == currView) {
                    webLoadProgressHelpers.get(currView).onProgressChanged(progress);
                }

                if (progress >= 60) {
                    // Both flags are set once, at the first time any page reaches 60, and are
                    // never cleared in this class.
                    if (!isfinish && !isShow) {
                        isShow = true;
                        isfinish = true;
                    }

                }

                if (progress >= 100) {
                    AHBaseWebView webview = ((AHBaseWebView) view);
                    int loaderIndex = (int) webview.getTag();
                    if (view instanceof AHBaseWebView) {
                        boolean processed = false;
                        int prevWebLoaderIndex = -1;
                        if (null != mContainer && mContainer.preWeb != null) {
                            prevWebLoaderIndex = (int) mContainer.preWeb.getTag();
                            if (prevWebLoaderIndex == loaderIndex) {
                                mContainer.scrollBottomForPreviosPage();
                                processed = true;
                            }
                        }
                        if (null != mContainer && mContainer.nextWeb != null && !processed) {
                            prevWebLoaderIndex = (int) mContainer.nextWeb.getTag();
                            if (prevWebLoaderIndex == loaderIndex) {
                                mContainer.scrollBottomForNextPage();
                            }
                        }
                    }
                }
            }
        }
    }
}
