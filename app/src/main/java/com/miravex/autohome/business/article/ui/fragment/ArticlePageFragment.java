/*
 * Shows one article in a WebView and turns the page's custom URL schemes into native actions.
 * onCreateView builds page parameters from the article id and the current font size, night mode
 * and sp mode, derives the page and share URLs, installs the custom WebView and Chrome clients,
 * then calls loadPage, which either loads the URL or keeps a cached copy. loadData fetches reply
 * and title metadata into mNewsEntity, and fillUI uses it to show or hide the comment controls.
 * mHandler runs page reloads and article navigation, and it tracks favorites sync through
 * isSyncing. addfavorite writes reading history and favorites into FavoritesDb as JSON of a News
 * object.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.ArticlePageParams;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.view.AHArticleWebView;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.PageErrorForHijackTask;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Registers itself with the host activity as the back-press listener, so the WebView can leave
 * fullscreen or hide a custom view before the activity handles back.
 */
public class ArticlePageFragment extends BaseArticlePageFragment implements OnBackPressedListener {

    /**
     * Full page parameters with the body shown. They are the source of mCurPageUrl and shareUrl,
     * and onResume updates them in place to detect changed display settings.
     */
    private ArticlePageParams mPageParams;
    /**
     * Mirrors mPageParams, except that isShowBody is 0 and no app version is set.
     */
    private ArticlePageParams mInterfaceParams;
    private WebViewClient mWebViewClient;
    private WebChromeClient mChromeClient;
    /**
     * Article id: the push page id when pageEntity is present, otherwise newsId. It feeds the page
     * URL, the reply fetch, the cache check and the video player. addfavorite and favoriteOnClick
     * key on newsId instead.
     */
    private int mId;
    /**
     * Reply metadata fetched in loadData. It stays null when the fetch returns null or is skipped
     * for typeId "2", and then fillUI disables the right-hand controls.
     */
    private NewsEntity mNewsEntity;
    /**
     * Set once progress reaches 100, so loadAdJs and the first-view counter fire only once per
     * load. onPageStarted resets it.
     */
    private boolean isfinish = false;
    /**
     * The "listId" extra of the host intent. A value of "2" skips the reply fetch and hides the
     * unified comment bar. A null or empty value is treated like any other non-"2" value.
     */
    private String typeId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called before super.onCreateView, so the superclass already sees news type 1 while it
        // builds the view.
        setNewsType(1);
        super.onCreateView(inflater, container, savedInstanceState);

        int screen = DataCache.getScreenWidthForPage();
        // A pushed page carries its id in pageEntity, and initNewsEntityFromPush fills the shared
        // newsEntity from it. A normal open uses newsId.
        if (pageEntity != null) {
            mId = pageEntity.getPageId();
            initNewsEntityFromPush();
        } else {
            mId = newsId;
        }
        // newsEntity, the superclass field and not mNewsEntity, must be non-null here. Its
        // newstype goes into both parameter sets.
        int newsType = newsEntity.getNewstype();
        mPageParams = new ArticlePageParams();
        mPageParams.setArticleId(mId);
        mPageParams.setFontSize(getFontSize());
        mPageParams.setNightMode(getNightMode());
        mPageParams.setIsLazyLoad(0);
        mPageParams.setIsShowAd(1);
        mPageParams.setIsShowBody(1);
        mPageParams.setPageIndex(1);
        mPageParams.setSpMode(getSpMode());
        mPageParams.setSysVersion(500);
        mPageParams.setScreenWidth(screen);
        mPageParams.setNewstype(newsType);
        // Only mPageParams carries the app version, so only the page and share URLs include it.
        mPageParams.setAppVersion(SysUtil.getVersionCode());
        setArticleParams(mPageParams);

        mInterfaceParams = new ArticlePageParams();
        mInterfaceParams.setArticleId(mId);
        mInterfaceParams.setFontSize(getFontSize());
        mInterfaceParams.setNightMode(getNightMode());
        mInterfaceParams.setIsLazyLoad(0);
        mInterfaceParams.setIsShowAd(1);
        mInterfaceParams.setIsShowBody(0);
        mInterfaceParams.setPageIndex(1);
        mInterfaceParams.setSpMode(getSpMode());
        mInterfaceParams.setSysVersion(500);
        mInterfaceParams.setNewstype(newsType);
        mInterfaceParams.setScreenWidth(screen);

        // mErrorLayout must already exist when ArticleWebViewClient is constructed, because its
        // constructor calls setNoLoadingAnim on it. Both clients are therefore created after
        // super.onCreateView.
        mChromeClient = new ArticleWebChromeClient(getActivity(), mCustomViewContainer);
        mWebViewClient = new ArticleWebViewClient(getActivity(), getWebView());
        setWebViewClient(mWebViewClient);
        setWebChromeClient(mChromeClient);
        getWebView().setWhiteList(MyApplication.getInstance().getWhitleList());
        // loadPage may turn this back off when it serves a cached page without network.
        openThread = true;
        // loadPage reads mCurPageUrl both for the cache lookup and for the load, so it must be
        // assigned first.
        mCurPageUrl = ArticleRequestManager.getInstance().makeArticlePageUrl(mPageParams);
        loadPage();

        shareUrl = ArticleRequestManager.getInstance().makeArticlePageShareUrl(mPageParams);
        typeId = getActivity().getIntent().getStringExtra("listId");
        return getFragmentRoot();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).setOnBackPressedListener(this);
        }
    }

    @Override
    public void LoadDataBegin() {
        showProgress(true);
    }

    @Override
    public void loadData() throws ApiException {
        super.loadData();
        setWebCookie();
        // Example: typeId null or "1" fetches the data; typeId "2" skips the fetch and leaves
        // mNewsEntity as it was.
        if (TextUtils.isEmpty(typeId) || !typeId.equals("2")) {
            mNewsEntity = ArticleRequestManager.getInstance().getArticleReplyData(mContext, String.valueOf(mId), true, true);

            if (mNewsEntity != null) {

                if (!TextUtils.isEmpty(mNewsEntity.getTitle())) {
                    title = mNewsEntity.getTitle();
                }

                setShareImgUrl(mNewsEntity.getSmallpic());
                setShareImgUrlLogo(mNewsEntity.getImgLogoUrl());

                mValueReplyCount = mNewsEntity.getReplycount();
                imageUrl = mNewsEntity.getSmallpic();
                publishTime = mNewsEntity.getTime();

            }
        }
        // Runs even when the fetch was skipped. addfavorite(1) returns without writing while title
        // is still empty.
        addfavorite(1);// 阅读记录

    }

    @Override
    public void fillStaticUIData() {
        super.fillStaticUIData();
        if (!TextUtils.isEmpty(typeId) && typeId.equals("2")) {
            setUnifiedCommentVisible(false);
        }
    }

    @Override
    public void fillUI() {
        super.fillUI();
        if (mNewsEntity != null) {
            int notAllowComment = mNewsEntity.getNotallowcomment();
            if (notAllowComment == 1) {
                showReplyCountImage(false);
                setUnifiedCommentVisible(false);
            } else {
                setUnifiedCommentVisible(true);
                setReplyCount(mValueReplyCount);
                setDataForTitleArray(mNewsEntity.getTitleArray());
                showReplyCountImage(true);
            }
        } else {
            setRightViewUIEnable(false);
        }
        showProgress(false);
    }

    // -----------------生命周期-----------------------

    @Override
    public void onDestroyView() {
        // Finishes the host activity whenever this view is destroyed, so the fragment and its
        // article activity close together.
        super.onDestroyView();
        getActivity().finish();

    }

    @Override
    public void onPause() {
        try {
            if (mWebView != null) {
                int currentOrientation = getActivity().getResources().getConfiguration().orientation;
                int mSysVer = Build.VERSION.SDK_INT;
                if (mSysVer >= 19 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏时通知页面退出全屏
                    mWebView.loadUrl("javascript:onNormalScreen()");
                }
                if (android.os.Build.VERSION.SDK_INT > 10) {
                    mWebView.onPause();
                    isOnPause = true;
                }
                mWebView.hideCustomView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Pairs onPause with onResume. It is true only between a WebView pause done here and the next
     * resume.
     */
    private boolean isOnPause = false;

    @Override
    public void onResume() {
        initMode();
        if (mPageParams != null) {
            boolean isFontSizeChange = false;
            if (mPageParams.getFontSize() != getFontSize()) {
                isFontSizeChange = true;
            }
            if (isFontSizeChange) {
                mPageParams.setFontSize(getFontSize());
            }

            boolean isNightModeChange = false;
            if (mPageParams.getNightMode() != getNightMode()) {
                isNightModeChange = true;
            }
            if (isNightModeChange) {
                mPageParams.setNightMode(getNightMode());
            }

            boolean isSpModeChange = false;
            if (mPageParams.getSpMode() != getSpMode()) {
                isSpModeChange = true;
            }
            if (isSpModeChange) {
                mPageParams.setSpMode(getSpMode());
            }
            // A single reload covers any combination of changed settings.
            if (isFontSizeChange || isNightModeChange || isSpModeChange) {
                mCurPageUrl = ArticleRequestManager.getInstance().makeArticlePageUrl(mPageParams);
                shareUrl = ArticleRequestManager.getInstance().makeArticlePageShareUrl(mPageParams);
                loadPage();
            }
        }

        try {
            // Skips the resume when onPause did not pause the WebView, for example on API 10 and
            // below.
            if (mWebView != null && isOnPause) {
                mWebView.onResume();
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Parses "news:<id>&...pageIndex=<n>". Example: "news:123&pageIndex=2" gives id "123" and
     * pageIndex 2, while "news:123" gives 123 and page 1. The page index is everything after
     * "pageIndex=", so it must end the URL, and the id ends at the first "&". A parse failure,
     * including a null id, falls back to an ACTION_VIEW intent for the raw URL.
     */
    private void startActivityForNews(String url) {
        try {
            String ids = null;
            if (url != null && url.contains("pageIndex=")) {
                // Writes the shared pageIndex field, which the new activity then receives as an
                // extra.
                pageIndex = Integer.parseInt(url.substring(url.indexOf("pageIndex=")
                        + "pageIndex=".length()));
                String id = url.substring(("news:").length(), url.indexOf("&"));
                ids = id;
            } else {
                if (url != null) {
                    ids = url.replace("news:", "");
                }
                pageIndex = 1;
            }
            Intent intent = new Intent();
            intent.putExtra("newsid", Integer.parseInt(ids));
            intent.putExtra("pageIndex", pageIndex);
            intent.setClass(getActivity(), ArticlePageActivity.class);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Opens "shuoke:<id>" as an article of type 2. Example: "shuoke:45" gives newsid 45. A
     * non-numeric id falls back to an ACTION_VIEW intent for the URL.
     */
    private void startActivityForShuokeNews(String url) {
        try {
            String ids = null;
            if (url != null) {
                ids = url.replace("shuoke:", "");
            }
            Intent intent = new Intent();
            intent.putExtra("newsid", Integer.parseInt(ids));
            intent.putExtra("articleType", 2);
            intent.setClass(getActivity(), ArticlePageActivity.class);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(it);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * 添加到收藏
     *
     * @param isfavorite 1.阅读记录 0.收藏夹
     */
    public void addfavorite(int isfavorite) {
        DBTypeEnum mDBTypeEnum = DBTypeEnum.NULL;
        if (newsEntity.getNewstype() == 1) {
            mDBTypeEnum = DBTypeEnum.Quotation;
        } else if (newsEntity.getNewstype() == 0) {
            mDBTypeEnum = DBTypeEnum.News;
        }

        if (isfavorite == 1 && TextUtils.isEmpty(title)) {
            return;
        }
        FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
        fadbEntity.setTypeId(mDBTypeEnum.value());
        fadbEntity.setAction(0);
        fadbEntity.setContentId(newsId);
        fadbEntity.setIsHistory(isfavorite);
        fadbEntity.setIsSync(0);

        News news = new News();
        news.setId(newsId);
        news.setImgURL(imageUrl);
        news.setTitle(title);
        news.setPublishtime(publishTime);
        news.setNewstype(newsEntity.getNewstype());
        news.setTypeId(0);
        // A non-numeric reply count makes Integer.parseInt throw, and the exception propagates out
        // of addfavorite before the insert.
        if (!TextUtils.isEmpty((mValueReplyCount))) {
            news.setReplyCount(Integer.parseInt(mValueReplyCount));
        }
        Gson gson = new Gson();

        fadbEntity.setContent(gson.toJson(news));

        FavoritesDb db = FavoritesDb.getInstance();
        db.insert(fadbEntity);
        if (getActivity() != null) {
            if (isfavorite == 1) {
                // Reports RESULT_OK to the caller of the activity after a history write.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }

        if (isfavorite == 0) {
            // isSyncing is managed by mHandler, so a second favorite added during a running sync
            // only writes locally.
            if (!isSyncing) {
                syncRequestManager = FavoritiesRequestManager.getInstance();
                syncRequestManager.syncFavoritesRequest(mHandler);
            }
            ToastUtils.showMessage(getActivity(), "收藏成功", true);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment. The WebView client posts here so that navigation runs after
     * shouldOverrideUrlLoading has returned.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Loads the error page URL forwarded from shouldOverrideUrlLoading.
                case 4:
                    String url = (String) msg.obj;
                    if (url != null) {
                        getWebView().loadUrl(url);
                    }
                    break;
                // Reloads mCurPageUrl after an "appevent:refresh" request. An empty URL is
                // ignored.
                case 5:
                    if (!TextUtils.isEmpty(mCurPageUrl))
                        getWebView().loadUrl(mCurPageUrl);
                    break;
                // Codes 7 and 8 open "news:" and "shuoke:" links in a new article activity.
                case 7:
                    String urlnews = (String) msg.obj;
                    if (urlnews != null) {
                        startActivityForNews(urlnews);
                    }
                    break;
                case 8:
                    String shuoke = (String) msg.obj;
                    if (shuoke != null) {
                        startActivityForShuokeNews(shuoke);
                    }
                    break;
                // This handler is passed to syncFavoritesRequest. Code 200 marks a sync in flight,
                // and codes 201 and 202 clear the flag so the next favorite change can start a new
                // sync.
                case 200:
                    isSyncing = true;
                    break;
                case 201:
                    isSyncing = false;
                    break;
                case 202:

                    String[] result = (String[]) msg.obj;
                    if (result != null) {
                        int code = result.length;
                    }
                    isSyncing = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void favoriteOnClick() {
        DBTypeEnum mDBTypeEnum = DBTypeEnum.NULL;
        if (newsEntity.getNewstype() == 1) {
            mDBTypeEnum = DBTypeEnum.Quotation;
        } else if (newsEntity.getNewstype() == 0) {
            mDBTypeEnum = DBTypeEnum.News;
        }
        FavoritesDb db = FavoritesDb.getInstance();
        if (db.isExist(newsId, mDBTypeEnum.value())) {
            // 友盟统计
            UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-取消收藏");
            FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
            fadbEntity.setAction(1);
            fadbEntity.setContentId(newsId);
            fadbEntity.setTypeId(mDBTypeEnum.value());
            db.updateSyncData(fadbEntity);
            if (!isSyncing) {
                syncRequestManager = FavoritiesRequestManager.getInstance();
                syncRequestManager.syncFavoritesRequest(mHandler);
            }
            setUnFavoritorBg();
            ToastUtils.showMessage(getActivity(), "取消收藏", true);
        } else {
            setFavoritorBg();
            addfavorite(0);
            UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-收藏");
        }
        // 设置阅读记录到数据库
        addfavorite(1);
    }

    /**
     * WebView client that dispatches custom URL schemes and tracks load errors for this page.
     */
    private class ArticleWebViewClient extends AHArticleWebView.AHArticleWebViewClient {
        /**
         * Set by onReceivedError and cleared on each page start. While true, onPageFinished leaves
         * the right-hand controls disabled.
         */
        private boolean isErrorUI = false;

        public ArticleWebViewClient(Context context, WebView webview) {
            super(context, webview);
            mErrorLayout.setNoLoadingAnim(true);
        }

        @Override
        protected void reloadData() {
            loadPage();
            reLoadData();
        }

        /**
         * Decodes the URL first, so percent-encoded prefixes such as "news%3A" match below. On a
         * decode failure the raw URL is used. Error pages are checked before any scheme. Each
         * handled scheme returns true to stop the WebView from loading it, and unknown URLs go to
         * the superclass.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;
            LogUtil.d("url", url);
            try {
                url = URLDecoder.decode(url, "UTF-8");
                Log.v("url", url);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
            // Matches "error.htm" anywhere in the URL, ignoring case. The current load is stopped
            // and the URL is reloaded through message 4.
            if (url.toLowerCase().contains("error.htm")) {
                view.stopLoading();
                view.clearView();
                Message msg = mHandler.obtainMessage();
                msg.obj = url;
                msg.what = 4;
                mHandler.sendMessage(msg);
                return true;
            }
            String[] splits = null;
            if (url.startsWith("geo:")) {
                ret = super.shouldOverrideUrlLoading(view, url);
            } else if (url.toLowerCase().startsWith("targetimg:")) {// 打开相册
                Intent intent = new Intent(
                        getActivity(),
                        PictureContentActivity.class);
                url = url.substring("targetimg:".length());
                intent.putExtra("newId", newsId);
                intent.putExtra("imageUrl", url);
                intent.putExtra("title", title);
                intent.putExtra("shareUrl", shareUrl);
                intent.putExtra("newsinfo", mNewsEntity);
                intent.putExtra("pvLabel", pvLabelReadPicForArticle);
                intent.putExtra("fromType", 1);
                // 统计进入图片模式
                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页-读图模式");
                getActivity().startActivity(intent);
                ret = true;
            } else if (url.startsWith("news:")) {// 打开新的文章
                Message msg = mHandler.obtainMessage();
                msg.obj = url;
                msg.what = 7;
                mHandler.sendMessage(msg);
                ret = true;
            } else if (url.startsWith("shuoke:")) {// 打开新的文章
                Message msg = mHandler.obtainMessage();
                msg.obj = url;
                msg.what = 8;
                mHandler.sendMessage(msg);
                ret = true;
            } else if (url.startsWith("browser:")) {// 打开浏览器
                // Everything after "browser:" is opened with an ACTION_VIEW intent.
                String myurl = (url.replace("browser:", ""));
                Intent intent;
                if (myurl.startsWith("http://dealer.carportal.example")
                        || myurl.startsWith("http://tuan.carportal.example")
                        || myurl.startsWith("http://m.youku.com")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                }
                getActivity().startActivity(intent);
                ret = true;
            } else if (url.startsWith("insidebrowser:")) {// 内置浏览器直接打开URL连接
                // Opens the rest of the URL in the built-in browser activity.
                String myurl = url.replace("insidebrowser:", "");
                BuiltinActivity.invoke(getActivity(), myurl);
                ret = true;
            } else if (url.startsWith("downloadandroid:")) {// 打开android app下载
                String myurl = (url.replace("downloadandroid:", ""));

                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(myurl));
                getActivity().startActivity(intent);

                ret = true;
            } else if (url.startsWith("dealertel://")) {// 经销商拨打电话
                // 友盟统计
                UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-文章行情");
                // 市场线索-电话-根目录
                UmsAnalytics.postEventWithUserIdParams("market_clue_phone_root_article_price");

                final String tel = url.replace("dealertel://", "");
                final String callNumber = "tel://" + tel;
                new AlertDialog.Builder(ArticlePageFragment.this.mContext)
                        .setMessage(tel)
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_CALL);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.setData(Uri
                                                    .parse(callNumber));
                                            ArticlePageFragment.this.mContext.startActivity(intent);
                                        } catch (SecurityException e) {
                                            ArticlePageFragment.this.mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // 市场线索-电话-弹窗第二次确认
                                        UmsAnalytics.postEventWithUserIdParams("market_clue_phone_twice_root_article_price");
                                        // 友盟统计
                                        UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-文章行情");
                                    }
                                }).setNegativeButton("取消", null).show();
                ret = true;
            } else if (url.startsWith("tel:")) {// 电话
                // Same confirm-and-call flow as the dealer phone link, without the analytics
                // events.
                final String tel = url.replace("tel:", "");
                final String callNumber = "tel://" + tel;
                new AlertDialog.Builder(ArticlePageFragment.this.mContext)
                        .setMessage(tel)
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            Intent intent = new Intent(
                                                    Intent.ACTION_CALL);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.setData(Uri
                                                    .parse(callNumber));
                                            ArticlePageFragment.this.mContext.startActivity(intent);
                                        } catch (SecurityException e) {
                                            ArticlePageFragment.this.mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).setNegativeButton("取消", null).show();
                ret = true;
            } else if (url.startsWith("dealerid:")) {// 询价
                // Expects "dealerid:<d>,seriesid:<s>[,specid:<p>]". Example:
                // "dealerid:5,seriesid:66,specid:777" gives dealer 5, series 66 and spec 777. With
                // two parts the spec is empty. With fewer than two the link is consumed with no
                // action and no analytics.
                String[] content = url.split(",");
                if (content.length < 2) return true;
                String dealerId;
                String seriesId;
                String specid;
                // 友盟统计
                UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-文章行情");
                // 市场线索-询价-根目录
                UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_article_price");

                dealerId = content[0].replace("dealerid:", "");
                seriesId = content[1].replace("seriesid:", "");
                specid = "";
                if (content.length == 3) {
                    specid = content[2].replace("specid:", "");
                } else {
                    specid = "";
                }
                Intent intent = new Intent(getActivity(), SaleSubActivity.class);
                intent.putExtra("pageTo", 3);
                intent.putExtra("EID", "3|1412001|244|0|200002|300000");
                intent.putExtra("inquiry_from", 6);
                intent.putExtra("inquiry_type", 3);
                intent.putExtra("series_id", seriesId);
                intent.putExtra("series_name", "");
                intent.putExtra("spec_id", specid);
                intent.putExtra("spec_name", "");
                intent.putExtra("dealer_id", dealerId);
                getActivity().startActivity(intent);
                ret = true;
            } else if (url.startsWith("appevent:")) {// 页面事件
                // Only "appevent:refresh" acts. Any other event is consumed silently.
                String refresh = (url.replace("appevent:", ""));

                if (refresh.equals("refresh")) {
                    view.stopLoading();
                    view.clearView();
                    mHandler.sendEmptyMessage(5);
                }
                ret = true;
            } else if (url.startsWith("mailto:")) {// 邮件
                // Sends to the single address after "mailto:", with an empty subject and body,
                // through a chooser.
                String mail = (url.replace("mailto:", ""));
                Intent data = new Intent(Intent.ACTION_SEND);
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_TEXT, "");
                data.setType("text/html");
                startActivity(Intent.createChooser(data, "请选择"));
                ret = true;
            } else if (url.toLowerCase().startsWith("targetvidoeplayurl:")) {// 播放视频消息
                ret = true;
            } else if (url.startsWith("tuiguang:")) {// 跳转优惠券
                String myurl = (url.replace("tuiguang:", ""));
                BuiltinActivity.invoke(getActivity(), myurl);
                ret = true;
            } else if (url.startsWith("actionfrom:advert")) {// 跳转广告页
                UMengConstants.addUMengCount("v400_other_ad", "文章最终页");
                splits = url.split("\u32a3");
                BuiltinActivity.invoke(getActivity(), splits[1]);
                ret = true;
            } else if (url.startsWith("actionfrom:newsid")) {// 文章详情页
                // The second field is the page number to jump to. A non-numeric value is ignored,
                // but the link is still consumed.
                splits = url.split("\u32a3");
                try {
                    gotoPgIndex(Integer.parseInt(splits[1]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ret = true;
            } else if (url.startsWith("actionfrom:requestclientlogin")) {// 跳转登录
                // 格式：actionfrom:requestclientlogin?callback=onlogin
                String[] hrefInfo = url.split("\\?");
                // Example: "actionfrom:requestclientlogin?callback=foo" passes "foo", and a query
                // without "=" passes "onlogin". With no "?", nothing is called.
                if (hrefInfo.length >= 2) {
                    String[] callback = hrefInfo[1].split("=");
                    String callbackName = "onlogin";
                    if (callback.length >= 2) {
                        callbackName = callback[1];
                    }

                    clickPraise(callbackName, getWebView());
                }
                ret = true;
            } else if (url.startsWith("callplayer:")) {// 播放视频
                splits = url.split("\u32a3");

                VideoViewPlayingActivity.invoke(getActivity(), splits[1], String.valueOf(mId), -1);
                ret = true;
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebLoadProgressHelper.onPageStarted(isUseCache, new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean initiativeFinish) {
                    if (!isUseCache && (isError || initiativeFinish)) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorLayout.setErrorType(1);
                        isError = false;
                    }
                }
            });
            isErrorUI = false;
            isfinish = false;
            setRightViewUIEnable(false);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.d("sunlei", "article--onPageFinished-");
            super.onPageFinished(view, url);
            mWebLoadProgressHelper.onPageFinished(new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean initiativeFinish) {
                    if (!isUseCache && (isError || initiativeFinish)) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorLayout.setErrorType(1);
                        isError = false;
                    }
                }
            });
            if (SkinsUtil.isNightMode()) {
                SkinsUtil.setNightModeForPage(getActivity(), view,
                        1);
            } else {
                SkinsUtil.setNightModeForPage(getActivity(), view,
                        0);
            }

            if (!isErrorUI) {
                if (isCachestatusWithNoNetWork) {
                    addfavorite(1);// 阅读记录
                    setRightViewUIEnableFortop(true);
                } else {
                    setRightViewUIEnable(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Flags the error for the progress callbacks and onPageFinished, and reports the
            // failing URL and code through PageErrorForHijackTask.
            isError = true;
            mWebLoadProgressHelper.onReceivedError();
            isErrorUI = true;
            new PageErrorForHijackTask(failingUrl, String.valueOf(errorCode)).execute(new String[]{""});
        }

        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Chrome client that adds a lazily built video poster and loading view, mirrors the page title
     * and progress to the activity, and triggers page-view and ad scripts by progress.
     */
    private class ArticleWebChromeClient extends AHBaseWebView.MyWebViewChromeClient {
        private Bitmap mDefaultVideoPoster;
        private View mVideoProgressView;

        public ArticleWebChromeClient(Activity context, FrameLayout customViewContainer) {
            super(context, customViewContainer);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            Log.i("ArticlePageFragment", "here in on ShowCustomView");
            super.onShowCustomView(view, callback);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            Log.i("ArticlePageFragment", "here in on getDefaultVideoPoster");
            // getResources needs an attached fragment. When it is detached, the poster stays null
            // and null is returned.
            if (mDefaultVideoPoster == null && isAdded()) {
                mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(),
                        R.drawable.new_global_default_logo);
            }
            return mDefaultVideoPoster;
        }

        @Override
        public View getVideoLoadingProgressView() {
            Log.i("ArticlePageFragment", "here in on getVideoLoadingPregressView");
            // Inflated once and reused for every video load.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(ArticlePageFragment.this.mContext);
                mVideoProgressView = inflater.inflate(R.layout.add_page_loading, null);
            }
            return mVideoProgressView;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // mContext is used as the activity here, and its title follows the page title.
            ArticlePageFragment.this.mContext.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.d("TIME", "time newProgress:" + newProgress);
            LogUtil.d("TIME", "time onProgressChanged:" + DateTimeUtil.getCurrentTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            mWebLoadProgressHelper.onProgressChanged(newProgress);
            ArticlePageFragment.this.mContext.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            if (newProgress >= 60 && !isfinish && !isShow) {
                // 友盟统计
                UMengConstants.addUMengCount("v400_article_articlePage", "文章-文章最终页");
                isShow = true;
                if (mPvParams != null) {
                    mBaseHandler.sendEmptyMessage(1);
                }
            }
            if (newProgress >= 100 && !isfinish) {
                isfinish = true;
                // 加载广告脚本
                loadAdJs();
            }
        }
    }

    @Override
    void loadPage() {
        if (mWebViewClient != null && mWebViewClient instanceof ArticleWebViewClient) {
            ((ArticleWebViewClient) mWebViewClient).setErrorFlag(false);
        }
        isUseCache = useArticleCache(mCurPageUrl, mId, newsEntity.getNewstype(), newsEntity.getUpdateTime());
        if (!isUseCache) {// 不读缓存
            LogUtil.d("KEVIN3", "不读缓存");
            if (isChangeSpMode) {
                isChangeSpMode = false;
                reLoadData();
            }

            LoadUrlPage(mCurPageUrl);
        } else {
            LogUtil.d("KEVIN3", "读缓存");
            if (!NetUtil.CheckNetState()) {
                openThread = false;
                setLabelHaveCacheForNoNet();
                isCachestatusWithNoNetWork = true;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;

        if (isAdded()) {
            int currentOrientation = getActivity().getResources().getConfiguration().orientation;
            AHArticleWebView webview = getWebView();
            if (webview != null) {
                int mSysVer = Build.VERSION.SDK_INT;
                if (mSysVer >= 19 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏时通知页面退出全屏
                    webview.loadUrl("javascript:onNormalScreen()");
                    result = true;
                }
            }

            if (webview != null && webview.inCustomView()) {
                webview.hideCustomView();
                result = true;
            }
        }
        return result;
    }

    @Override
    public void endPvInDrawer() {
    }

    @Override
    public void beginPvInDrawer() {
    }
}
