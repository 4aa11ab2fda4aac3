/*
 * Drives a pull-down refresh header advert. bindData decides whether the landing link is handed
 * out as a scheme or inside-browser link (urlToAHScheme) or loaded into an embedded web container.
 * hasAdvert turns true only once the image has arrived. In onPullStateChanged, state 6 prepares
 * the full advert, and state 7 either hands the link to the SDK click listener or shows the H5
 * page while window key and touch events are intercepted. closeH5 undoes this and asks the
 * scheduler for the next item, and the advert flags and urlToAHScheme are shared by the pull,
 * URL-loading and back-key paths.
 */
package com.calbedor.advertlib.business.pulladvert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.advertlib.business.entity.PullAdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.advertsdk.common.view.base.KeyEventInterceptor;
import com.calbedor.advertsdk.common.web.browser.AdvertBaseBrowser;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commonlib.view.AHStatusBarLayout;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commonlib.view.refreshableview.advert.IAdvertDataCallback;
import com.calbedor.commonlib.view.refreshableview.advert.IAdvertPullStateListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.MainBottomUtil;

public class PullAdvertHolder extends AdvertItemLayoutBaseHolder implements IAdvertPullStateListener, KeyEventInterceptor.KeyEventListener, KeyEventInterceptor.TouchEventListener, IAdvertDataCallback, AdvertBaseBrowser.AdvertWebLoadUrlLoadListener {
    private AdvertItemBean advertItemBean;
    private PullAdSmallView mPullAdSmallView;
    private View vSmallAdLayout;
    private View vLabel;
    private ImageView vImageView;
    private FrameLayout vWebContainer;
    private BitmapLoadListener imageListener;
    /**
     * Set only by the image-load success callback and reset when a new image starts loading or
     * data is cleared; because hasAdvert depends on it, an advert whose image failed never reacts
     * to pulling.
     */
    private boolean imageIsLoaded;
    private AHResizeOptions resizeOpts;
    private AdvertBaseBrowser mAdvertBaseBrowser;
    private int loadingStyle = 0;
    private View webViewRoot;//容纳H5的根view
    private boolean isAdvertShowing;//广告是否在展示中  包含图片 h5 打开app
    private boolean isWebViewShowing;//H5是否在展示中

    private Activity activity;//调用方activity
    /**
     * Resolved on first attach; the key interceptor is installed on this activity's window, so
     * while it stays null back presses are not captured during H5 display.
     */
    private Activity topActivity;//界面最上层的activity

    private View vImageContainer;//图片容器

    private KeyEventInterceptor mKeyEventInterceptor;//窗口key事件拦截

    /**
     * Found by walking up the parents on first attach; it stays null when no ancestor is an
     * AHStatusBarLayout, and status bar coloring is then skipped.
     */
    private AHStatusBarLayout statusBarLayout;//顶部面板


    public PullAdvertHolder(Context context) {
        super(context);
        // The cast requires the context to be an Activity, whose window and layout inflater are
        // used for the embedded browser.
        activity = (Activity) context;
        // Once startIntercept runs at state 7, the interceptor routes window events back to this
        // holder's dispatchKeyEvent and dispatchTouchEvent.
        mKeyEventInterceptor = new KeyEventInterceptor();
        mKeyEventInterceptor.setKeyEventListener(this);
        mKeyEventInterceptor.setTouchEventListener(this);
    }

    @Override
    public void bindData(AdvertItemBean item, int position) {
        advertItemBean = item;
        super.bindData(item, position);
        vLabel.setVisibility(item.iconflag == 1 ? View.VISIBLE : View.GONE);
        // A browser from the previous item is paused and destroyed before rebinding, so its page
        // does not keep running under new data.
        if (mAdvertBaseBrowser != null) {
            mAdvertBaseBrowser.onPause();
            mAdvertBaseBrowser.onDestroy();
            mAdvertBaseBrowser = null;
        }
        vWebContainer.removeView(webViewRoot);
        webViewRoot = null;
        if (isStartWithInsideBrowser(item.land)) {
            urlToAHScheme = item.land;
        } else if (isAutohomeScheme(item.land)) {
            urlToAHScheme = item.land;
        } else {
            urlToAHScheme = null;
        }
    }

    /**
     * 获取广告模型
     */
    public AdvertItemBean getAdvertItemBean() {
        return advertItemBean;
    }

    private boolean isAutohomeScheme(String url) {
        return url != null && url.startsWith("autohome://");
    }

    private boolean isStartWithInsideBrowser(String url) {
        String openWithInsideBrowser = null;
        if (url != null) {
            if (url.startsWith("autohome://insidebrowser")) {
                return true;
            }
            // Uri.getQueryParameter throws for opaque URIs such as mailto:, so the exception is
            // swallowed and the link counts as not inside-browser.
            try {
                openWithInsideBrowser = Uri.parse(url).
                        getQueryParameter("openwithinsidebrowser");

            } catch (Exception e) {
            }
            return "1".equals(openWithInsideBrowser);
        }
        return false;
    }

    public void setAdvertLoadingStyle(int style) {
        this.loadingStyle = style;
    }

    @Override
    public void initView() {
        super.initView();
        getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {

            }

            @Override
            public void onViewAttachedToWindow(View v) {
                // Runs on the first attach only, since the listener removes itself below; the
                // search climbs parents until it finds an AHStatusBarLayout or the chain stops
                // yielding a ViewParent.
                topActivity = AppBarThemeHelper.findTopActivity(activity);
                ViewParent parent = getRootView().getParent();
                do {
                    if (parent instanceof AHStatusBarLayout) {
                        statusBarLayout = (AHStatusBarLayout) parent;
                        break;
                    }
                    parent = parent.getParent();
                } while (parent instanceof ViewParent);
                getRootView().removeOnAttachStateChangeListener(this);
            }
        });
        vImageView = (ImageView) findView(R.id.pull_load_advert_img);
        imageListener = new BitmapLoadListener() {
            @Override
            public void onFailure(String uri, Throwable error) {

            }

            @Override
            public void onSuccess(String uri, Bitmap loadedImage) {
                // Marking the image loaded is what lets hasAdvert return true; the label is shown
                // again here because getImgView hid it while loading.
                vImageView.setImageBitmap(loadedImage);
                imageIsLoaded = true;
                if (advertItemBean != null && advertItemBean.iconflag == 1) {
                    vLabel.setVisibility(View.VISIBLE);
                }
                scheduleAdvertData.onShowImage();
            }
        };
        vLabel = findView(R.id.pull_load_advert_label);
        vWebContainer = (FrameLayout) findView(R.id.pull_load_advert_web);
        vImageContainer = findView(R.id.pull_load_advert_image_layout);
        vSmallAdLayout = findView(R.id.ahlib_pull_load_advert_small);
    }

    /**
     * Shows the small banner only when the item's first combine has a non-empty title source and
     * hides it otherwise; the PullAdSmallView is created once and reused for later items.
     */
    public void setSmallData(PullAdvertItemBean itemBean) {
        if (itemBean == null || itemBean.bean == null || itemBean.bean.addata == null ||
                itemBean.bean.addata.combines == null || itemBean.bean.addata.combines.isEmpty()) {
            vSmallAdLayout.setVisibility(View.GONE);
            return;
        }
        AdvertUIBean uiBean = itemBean.bean.addata.combines.get(0);
        if (uiBean == null || uiBean.title == null || TextUtils.isEmpty(uiBean.title.src)) {
            vSmallAdLayout.setVisibility(View.GONE);
            return;
        }
        vSmallAdLayout.setVisibility(View.VISIBLE);
        if (mPullAdSmallView == null) {
            mPullAdSmallView = new PullAdSmallView();
            mPullAdSmallView.initRootView(vSmallAdLayout);
        }
        mPullAdSmallView.setSmallData(uiBean);
    }

    /**
     * Builds a new browser tied to the caller activity with header and progress bar on, no loading
     * layout and SSL risk not accepted, and registers this holder for URL-loading callbacks; the
     * caller adds the returned view to vWebContainer.
     */
    private View initWebView() {
        mAdvertBaseBrowser = new AdvertBaseBrowser();
        mAdvertBaseBrowser.setActivity(activity);
        mAdvertBaseBrowser.showHeader(true);
        mAdvertBaseBrowser.showProgressBar(true);
        mAdvertBaseBrowser.setUseLoadingLayout(false);
        mAdvertBaseBrowser.setUserAcceptSSLRisk(false);
        mAdvertBaseBrowser.setBackgroundColor(android.R.color.white);
        mAdvertBaseBrowser.setAdvertWebLoadUrlLoadListener(this);
        Window window = activity.getWindow();
        Window.Callback callback = window.getCallback();
        View view = mAdvertBaseBrowser.initView(activity.getLayoutInflater());
        return view;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean uiBean) {
        // With no image view or no data, no load starts and the image view is returned unchanged.
        if (vImageView == null || uiBean == null) {
            return vImageView;
        }
        vImageContainer.setVisibility(View.VISIBLE);
        // Clears the ready flag and hides the label so the previous image does not count as loaded
        // while the new bitmap is fetched.
        imageIsLoaded = false;
        vLabel.setVisibility(View.GONE);
        // Computed once from the screen size and reused for every later image.
        if (resizeOpts == null) {
            resizeOpts = AHResizeOptions.forDimensions(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()));
        }
        AHPictureHelper.getInstance().loadBitmap(uiBean.src, resizeOpts, imageListener);
        return vImageView;
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.ahlib_pull_load_advert_layout;
    }

    @Override
    protected void onClickView(View view, AdvertCommonPartBean uiBean, boolean isText) {

    }

    @Override
    public boolean onPullStateChanged(int state) {
        // Without a loaded advert the state is reported as unhandled and nothing changes.
        if (!hasAdvert()) {
            return false;
        }
        // State 6 prepares the full advert: when the link is not a scheme link, the web view is
        // created on first use and the land URL starts loading ahead of state 7.
        if (state == 6) {
            vSmallAdLayout.setVisibility(View.GONE);
            isAdvertShowing = true;
            //打开更多界面  隐藏主界面下边栏目
            MainBottomUtil.showMainBottom(false);
            if (!TextUtils.isEmpty(urlToAHScheme)) {
                //不要打开容器
            } else {
                if (webViewRoot == null) {
                    webViewRoot = initWebView();
                    mAdvertBaseBrowser.setOnWebCloseListener(new AdvertBaseBrowser.OnWebCloseListener() {

                        @Override
                        public boolean onClose() {
                            closeH5();
                            return true;
                        }
                    });
                    vWebContainer.addView(webViewRoot);
                }
                mAdvertBaseBrowser.load(advertItemBean.land);
            }
        }
        // State 7 opens the advert: click links are reported once, then either the scheme link is
        // dispatched and the holder closes in a posted runnable, or the H5 view takes over with
        // events intercepted and the image hidden.
        if (state == 7) {
            vSmallAdLayout.setVisibility(View.VISIBLE);
            AdvertReporter.sendReportOnce(advertItemBean.links);

            // When shouldOverrideUrlLoading runs during the state 6 preload it may have filled
            // urlToAHScheme, so a redirect to a scheme link is followed here instead of showing
            // the page.
            if (!TextUtils.isEmpty(urlToAHScheme)) {
                LogUtil.d("ad_pv", "PullAdvertHolder  jump land=" + urlToAHScheme);
                AdvertSDKConfig.sAdvertViewClickListener.onClick(getRootView(), urlToAHScheme);
                urlToAHScheme = null;
                //通过post 延迟清除界面
                getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        closeH5();
                    }
                });

            } else {
                isWebViewShowing = true;
                // 屏蔽按键事件
                if (topActivity != null) {
                    mKeyEventInterceptor.startIntercept(topActivity.getWindow());
                }
                //隐藏图片
                vImageContainer.setVisibility(View.GONE);
                if (scheduleAdvertData != null) {
                    scheduleAdvertData.onShowWebView();
                }

                if (statusBarLayout != null) {
                    statusBarLayout.setStatusBarHighPriorityColor(Color.parseColor("#ffffff"));
                }
            }

        }
        return true;
    }

    /**
     * Reverses state 7: stops key interception, destroys the browser and removes its view, shows
     * the image again, asks the scheduler for the next item, then restores the status bar and main
     * bottom bar; without a browser only the web teardown is skipped.
     */
    public void closeH5() {
        urlToAHScheme = null;
        isWebViewShowing = false;
        if (topActivity != null) {
            mKeyEventInterceptor.stopIntercept(topActivity.getWindow());
        }
        if (mAdvertBaseBrowser != null) {
            //页面隐藏了就暂停WebView和视频
            mAdvertBaseBrowser.onPause();
            mAdvertBaseBrowser.onDestroy();
            vWebContainer.removeView(webViewRoot);
            webViewRoot = null;
            mAdvertBaseBrowser = null;
        }
        vImageContainer.setVisibility(View.VISIBLE);
        if (scheduleAdvertData != null) {
            scheduleAdvertData.onPrepareNext();
        }

        //恢复原来颜色
        if (statusBarLayout != null) {
            // Integer.MIN_VALUE is the value passed to drop the white high-priority color set at
            // state 7.
            statusBarLayout.setStatusBarHighPriorityColor(Integer.MIN_VALUE);
        }
        //展示主界面
        isAdvertShowing = false;
        MainBottomUtil.showMainBottom(true);
    }

    /**
     * 清理广告数据
     */
    public void clearBindData() {
        // Clearing both fields makes hasAdvert false, so pulls are ignored until new data and a
        // new image arrive.
        advertItemBean = null;
        imageIsLoaded = false;
    }

    @Override
    public boolean hasAdvert() {
        return advertItemBean != null && advertItemBean.addata != null && imageIsLoaded;
    }

    /**
     * While the H5 page shows, back steps through web history and closes the advert once none is
     * left; otherwise the event is not consumed.
     */
    private boolean onKeyBack() {
        if (isWebViewShowing) {
            if (mAdvertBaseBrowser != null && mAdvertBaseBrowser.canGoBack()) {
                mAdvertBaseBrowser.goBack();
            } else {
                closeH5();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = false;
        // Only the release of the back key is acted on; the press and all other keys pass through
        // unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handle = onKeyBack();
        }
        return handle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (vWebContainer == null) {
            return false;
        }
        // Shifts the event up by the container's top edge on screen before forwarding; e.g. a
        // touch at y 900 over a container whose top is at 200 arrives at y 700, with x unchanged.
        int location[] = new int[2];
        vWebContainer.getLocationOnScreen(location);
        event.offsetLocation(0, -location[1]);
        return vWebContainer.dispatchTouchEvent(event);
    }

    private String urlToAHScheme;//下拉广告点击时保存的链接 要么是内置浏览器链接 要么是autohome Scheme

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Links are captured only while the advert is showing; any other URL, or one that is
        // neither scheme nor inside-browser, loads normally by returning false.
        if (isAdvertShowing && !TextUtils.isEmpty(url)) {
            if (url.startsWith("autohome://")) {
                urlToAHScheme = url;
            } else {
                if (isStartWithInsideBrowser(url)) {
                    urlToAHScheme = url;
                }
            }
            LogUtil.d("ad_pv", "PullAdvertHolder  shouldOverrideUrlLoading urlToAHScheme =" + urlToAHScheme);
            if (TextUtils.isEmpty(urlToAHScheme)) {
                return false;
            } else {
                LogUtil.d("ad_pv", "PullAdvertHolder  shouldOverrideUrlLoading 中断页面的加载");
                // Once the page is visible the captured link is opened at once; during the state 6
                // preload it is only kept for state 7, and loading is still cancelled by returning
                // true.
                if (isWebViewShowing) {
                    AdvertSDKConfig.sAdvertViewClickListener.onClick(getRootView(), urlToAHScheme);
                    urlToAHScheme = null;
                    //通过post 延迟清除界面
                    getRootView().post(new Runnable() {
                        @Override
                        public void run() {
                            closeH5();
                        }
                    });
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Set by the controller and notified when the image is ready, when the H5 view shows and after
     * closeH5.
     */
    private IScheduleAdvertData scheduleAdvertData;

    //调度图片广告数据
    public static interface IScheduleAdvertData {
        void onShowImage();

        void onShowWebView();

        void onPrepareNext();
    }


    public void setScheduleAdvertData(IScheduleAdvertData scheduleAdvertData) {
        this.scheduleAdvertData = scheduleAdvertData;
    }

    public boolean isAdvertShowing() {
        return isAdvertShowing;
    }
}
