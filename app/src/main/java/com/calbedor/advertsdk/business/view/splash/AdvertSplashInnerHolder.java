/*
 * Shows one splash advert inside R.layout.advert_splash. bindData picks a material kind from the
 * bound item, checking H5 zip package first, then video, then GIF, then static image, and shows a
 * locally cached copy. When no cached copy exists it shows the static image instead and starts a
 * background download. Each show path marks the holder as showing, calls the IAdvertSplash host's
 * onAdvertShowStart, shows the source label and skip button, and starts a show timer built from
 * info.showtime. A loading timer started by the host through startLoadingTimer shares the
 * mIsLoadTimeOut and mIsShowingAdvert flags with the show paths. The end of the advert goes
 * through onAdvertFinish, which notifies the host, cancels both timers, and pauses the video and
 * browser.
 */
package com.calbedor.advertsdk.business.view.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.rich.AdvertRichBaseBrowser;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.download.PreloadSimpleFileDownLoadManager;
import com.calbedor.advertsdk.common.download.PreloadVideoFileDownLoadManager;
import com.calbedor.advertsdk.common.download.PreloadZipFileDownloadManager;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertNetUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commontools.android.ScreenUtils;

import java.lang.ref.WeakReference;

/** 启动广告整体呈现部分界面处理类 */
public class AdvertSplashInnerHolder extends AdvertItemLayoutBaseHolder {
    /**
     * Held weakly, so the holder does not keep the host alive; code that uses it checks get() for
     * null before calling it.
     */
    private WeakReference<IAdvertSplash> mAdvertSplash;
    private AdvertRichBaseBrowser mAdvertBaseBrowser; // 启动广告内嵌H5浏览器
    /**
     * Both video fields are supplied by setVideoView; mVideoCallBack is reset to null when the
     * advert's activity is destroyed.
     */
    private View mVideoView;
    private IVideoAdvertCallBack mVideoCallBack;
    /**
     * Cleared as soon as a material is shown or the advert finishes, whichever comes first.
     */
    public boolean mIsLoading = true;
    /**
     * True only while a material is on screen; it decides whether a loading timeout ends the
     * advert and whether the skip button becomes usable.
     */
    public boolean mIsShowingAdvert = false;
    /**
     * Set when the loading timer fires; after that bindData returns at once and a late image load
     * no longer starts showing.
     */
    public boolean mIsLoadTimeOut = false;

    private static final int MATERIAL_TYPE_IMAGE = 1; // 图片类素材
    private static final int MATERIAL_TYPE_GIF = 2; // GIF类素材
    private static final int MATERIAL_TYPE_VIDEO = 3; // VIDEO类素材
    private static final int MATERIAL_TYPE_H5FILE = 4; // H5资源包类素材
    /**
     * Recomputed on each bind from which source URLs are present.
     */
    private int mMaterialType = MATERIAL_TYPE_IMAGE; // 当前物料类型

    /**
     * Flag 1; created once by startLoadingTimer, and nulled by clear.
     */
    private AdvertCountDownTimer mShowLoadingTimer; // 广告加载计时器
    /**
     * Flag 2; startShowTimer treats an already existing one as an error and ends the advert.
     */
    private AdvertCountDownTimer mShowAdvertTimer; // 广告展示计时器

    public AdvertSplashInnerHolder(Context context, WeakReference<IAdvertSplash> advertSplash) {
        super(context);
        this.mAdvertSplash = advertSplash;
    }

    /**
     * A null item or an item without addata ends the advert; otherwise one of the show paths runs,
     * each of which may also end the advert on failure.
     */
    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // Once the loading timer has fired, a late bind shows nothing and does not notify the host
        // again.
        if (mIsLoadTimeOut) {
            return;
        }
        L.i("ad-h5", "bindData 绑定开屏广告数据");
        if (advertItemBean != null) {
            mAdvertItemBean = advertItemBean;
            // Reset so that a loading timeout during the new load ends the advert.
            mIsShowingAdvert = false;

            // 处理广告素材
            if (advertItemBean.addata != null) {
                AdvertUIBean addata = advertItemBean.addata;
                // Missing parts become empty strings so that TextUtils.isEmpty covers both the
                // null and the empty case below.
                String zipUrl = addata.file != null ? addata.file.src : "";
                String gifUrl = addata.gif != null ? addata.gif.src : "";
                String videoUrl = addata.video != null ? addata.video.src : "";
                L.i("ad-h5", "zipUrl:" + zipUrl);
                // 按H5资源包、视频、GIF、图片的优先级确定素材类型，然后展示
                if (!TextUtils.isEmpty(zipUrl)) {
                    mMaterialType = MATERIAL_TYPE_H5FILE;
                } else if (!TextUtils.isEmpty(videoUrl)) {
                    mMaterialType = MATERIAL_TYPE_VIDEO;
                } else if (!TextUtils.isEmpty(gifUrl)) {
                    mMaterialType = MATERIAL_TYPE_GIF;
                } else {
                    mMaterialType = MATERIAL_TYPE_IMAGE;
                }

                switch (mMaterialType) {
                    case MATERIAL_TYPE_IMAGE: {
                        showImgView(addata.img, addata.info);
                    }
                        break;

                    case MATERIAL_TYPE_GIF: {
                        // An empty result means the GIF is not cached yet.
                        String gifPath = PreloadSimpleFileDownLoadManager.getInstance()
                                .getLocalFile(gifUrl);
                        if (TextUtils.isEmpty(gifPath)) {
                            showImgView(addata.img, addata.info);
                            // 本地无缓存时先展示图片，并下载GIF到缓存目录
                            PreloadSimpleFileDownLoadManager.getInstance().getFile(gifUrl, gifUrl, null, false);
                        } else {
                            showGifView(gifPath, addata.gif, addata.info);
                        }
                    }
                        break;

                    case MATERIAL_TYPE_VIDEO: {
                        String videoPath = null;
                        // In debug builds an http video URL is played directly instead of
                        // requiring a cached file.
                        if (AdvertSDKConfig.sDebug && !TextUtils.isEmpty(videoUrl) && videoUrl.startsWith("http")) {
                            videoPath = videoUrl;
                        } else {
                            videoPath = PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(videoUrl);
                        }
                        if (TextUtils.isEmpty(videoPath)) {
                            showImgView(addata.img, addata.info);
                            // The video is fetched only on Wi-Fi; on other networks this bind
                            // shows the image and nothing is cached for later.
                            if (AdvertNetUtil.isWifi()) {
                                PreloadVideoFileDownLoadManager.getInstance().setProtectUrl(
                                        PreloadVideoFileDownLoadManager.PROTECT_URL);
                                PreloadVideoFileDownLoadManager.getInstance().downLoadWithVID(videoUrl, false);
                            }
                        } else {
                            showVideoView(videoPath, addata.video, addata.info);
                        }
                    }
                        break;
                    case MATERIAL_TYPE_H5FILE: {
                        String zipPath = PreloadZipFileDownloadManager.getInstance().getLocalPath(zipUrl);
                        L.i("ad-h5", "==>get local h5 file path:" + zipPath);
                        // The md5 goes with the download request; it is empty when info is
                        // missing.
                        String md5 = addata.info != null ? addata.info.md5 : "";
                        if (TextUtils.isEmpty(zipPath)) {
                            showImgView(addata.img, addata.info);
                            PreloadZipFileDownloadManager.getInstance().downloadZipFile(zipUrl, md5, false);
                        } else {
                            showH5FileView(zipPath, addata.file, addata.info);
                        }
                    }
                        break;
                    default:
                        onAdvertFinish();
                        break;
                }
            } else {
                L.d(L.TAG, "广告素材未下发，广告结束");
                onAdvertFinish();
            }
        } else {
            L.d(L.TAG, "广告接口返回异常数据，广告结束");
            onAdvertFinish();
        }
    }

    /**
     * True when the item's H5 package or video is already cached, so it can be shown at once
     * when bound later.
     */
    public boolean willLoadCache(AdvertItemBean advertItemBean) {
        if (advertItemBean == null || advertItemBean.addata == null) {
            return false;
        }
        AdvertUIBean addata = advertItemBean.addata;
        String zipUrl = addata.file != null ? addata.file.src : "";
        String videoUrl = addata.video != null ? addata.video.src : "";
        if (!TextUtils.isEmpty(zipUrl)) {
            return !TextUtils.isEmpty(PreloadZipFileDownloadManager.getInstance().getLocalPath(zipUrl));
        }
        if (!TextUtils.isEmpty(videoUrl)) {
            return !TextUtils.isEmpty(PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(videoUrl));
        }
        return false;
    }

    /**
     * 设置请求失败
     */
    public void setRequestFailed() {
        L.d(L.TAG, "广告接口请求失败，广告结束");
        onAdvertFinish();
    }

    private void showImgView(final AdvertCommonPartBean img, final AdvertAddInfoBean info) {
        if (null != img && !TextUtils.isEmpty(img.src)) {
            String imgPath = img.src;
            String cachePath = PreloadSimpleFileDownLoadManager.getInstance().getLocalFile(img.src);
            if (!TextUtils.isEmpty(cachePath)) {
                imgPath = "file://" + cachePath;
            }

            L.d(L.TAG, "开始加载静态图片:" + imgPath);
            final ImageView imageView = initImageView(false);

            // 给图片设置宽高
            int adWidth = ScreenUtils.getScreenWidth(getContext());
            // Example: a 1920px-tall screen at density 3 gives 1920 - 300 = 1620px; both sizes are
            // only stored as view tags, not applied as layout params.
            int adHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dpToPxInt(getContext(), 100);
            imageView.setTag(R.id.tag_splash_width, adWidth);
            imageView.setTag(R.id.tag_splash_height, adHeight);

            AdvertSDKConfig.getImageLoader().displayImage(imgPath, imageView, new IImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    L.d(L.TAG, "图片加载失败，广告结束");
                    onAdvertFinish();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    L.d(L.TAG, "静态图片加载成功");
                    // Loading is over even when the timeout has already fired, so the flag is
                    // cleared before the timeout check.
                    mIsLoading = false;
                    if (!mIsLoadTimeOut) {
                        mIsShowingAdvert = true;

                        showDspView(info);
                        showPassView(info);
                        // true makes the show timer subtract AdvertSplashShowTimeFeedBack's time
                        // instead of the fixed 300ms.
                        startShowTimer(info, true);

                        if (null != mAdvertSplash && (mAdvertSplash.get() != null)) {
                            mAdvertSplash.get().onAdvertShowStart();
                        }
                        // The click handler is attached only after the image has been shown
                        // successfully.
                        addListener(imageView, img, true);
                    } else {
                        L.d(L.TAG, "静态图片加载成功，但已经加载超时了。");
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    L.d(L.TAG, "图片加载取消，广告结束");
                    onAdvertFinish();
                }

            });
        } else {
            L.d(L.TAG, "图片地址未下发，广告结束");
            onAdvertFinish();
        }
    }

    /**
     * The flags are set before loading; if the GIF manager throws, onAdvertFinish resets them and
     * ends the advert.
     */
    private void showGifView(String gifPath, AdvertCommonPartBean gif, AdvertAddInfoBean info) {
        mIsLoading = false;
        mIsShowingAdvert = true;

        try {
            ImageView imageView = initImageView(true);
            L.d(L.TAG, "开始加载本地Gif");
            AdvertSDKConfig.getGifManager().setLocalGif(imageView, gifPath);
            L.d(L.TAG, "本地Gif加载成功");
            if (mAdvertSplash != null && mAdvertSplash.get() != null) {
                mAdvertSplash.get().onAdvertShowStart();
            }
            addListener(imageView, gif, true);

            showDspView(info);
            showPassView(info);
            // false gives the fixed 300ms deduction from the show time.
            startShowTimer(info, false);
        } catch (Exception e) {
            L.e(e);
            L.d("ad_pv","本地Gif加载异常，广告结束");
            onAdvertFinish();
        }
    }

    /**
     * Whatever is in img_layout is removed first, so only one material view is on screen; with
     * isSupportGIF the view comes from the GIF manager instead of a plain ImageView.
     */
    private ImageView initImageView(boolean isSupportGIF) {
        ImageView imageView = null;
        if (isSupportGIF) {
            imageView = AdvertSDKConfig.getGifManager().getGifView(mContext);
        } else {
            imageView = new ImageView(mContext);
        }
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout gifLayout = (FrameLayout) findView(R.id.img_layout);
            if (gifLayout != null) {
                gifLayout.removeAllViews();
                gifLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return imageView;
    }

    /**
     * Must be called before a video item is bound; without it initVideoView returns null and
     * showVideoView ends the advert.
     */
    public void setVideoView(View videoView, IVideoAdvertCallBack callBack) {
        this.mVideoView = videoView;
        this.mVideoCallBack = callBack;
    }

    /**
     * Playback, the host notice and the click handler happen at once, while the label, skip button
     * and show timer start 100ms later through a post on the video view.
     */
    private void showVideoView(String videoPath, AdvertCommonPartBean video, AdvertAddInfoBean info) {
        L.d(L.TAG, "去展示视频广告");
        mIsLoading = false;
        mIsShowingAdvert = true;

        try {
            View view = initVideoView();
            if (view != null && mVideoCallBack != null) {
                mVideoCallBack.setVideoUrl(videoPath);
                mVideoCallBack.startPlay();
                L.d(L.TAG, "开始播放视频广告");
                if (mAdvertSplash != null && mAdvertSplash.get() != null) {
                    mAdvertSplash.get().onAdvertShowStart();
                }
                addListener(view, video, true);

                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDspView(info);
                        showPassView(info);
                        startShowTimer(info, false);
                    }
                }, 100);
            } else {
                onAdvertFinish();
            }
        } catch (Exception e) {
            L.e("AdvertSplashInnerHolder","本地视频加载异常，广告结束");
            onAdvertFinish();
        }
    }

    /**
     * The video view is attached only if it has no parent yet and a callback exists. The ratio
     * comes from img_layout's current size, e.g. 1080x1620 gives 0.667; at height 0 no ratio is
     * set.
     */
    private View initVideoView() {
        L.d(L.TAG, "初始化视频广告视图");
        View view = null;
        initApplication();
        if (mVideoView != null && mVideoView.getParent() == null && mVideoCallBack != null) {
            FrameLayout gifLayout = (FrameLayout) findView(R.id.img_layout);
            if (gifLayout != null) {
                gifLayout.removeAllViews();
                int width = gifLayout.getWidth();
                int height = gifLayout.getHeight();
                if (height > 0) {
                    float ration = (float) width / (float) height;
                    mVideoCallBack.setVideoRatio(ration);
                }
                gifLayout.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view = mVideoView;

                // Registering here ties pause, resume and release of the player to the advert's
                // activity.
                registerActivityLifecycleCallbacks();
            }
        }
        return view;
    }

    private void showH5FileView(String path, final AdvertCommonPartBean file, AdvertAddInfoBean info) {
        mIsLoading = false;
        mIsShowingAdvert = true;
        try {
            L.d("ad-h5", "展示H5资源包广告");
            final View view = initBrowserAndWebView();
            mAdvertBaseBrowser.load("file:///" + path);
            mAdvertBaseBrowser.setOnH5JumpActionListener(new AdvertRichBaseBrowser.OnH5JumpActionListener() {
                @Override
                public boolean onH5Jump(String url) {
                    onClickView(view, file, true);
                    return true;
                }
            });
            if (mAdvertSplash != null && mAdvertSplash.get() != null) {
                mAdvertSplash.get().onAdvertShowStart();
            }
            showDspView(info);
            showPassView(info);
            startShowTimer(info, false);
        } catch (Exception e) {
            L.e(e);
            L.d(L.TAG, "本地H5加载异常，广告结束");
            onAdvertFinish();
        }
    }

    /**
     * If img_layout's context is not an Activity, activity.getLayoutInflater() throws and the
     * catch in showH5FileView ends the advert.
     */
    private View initBrowserAndWebView() {
        Activity activity = getAdvertActivity();
        mAdvertBaseBrowser = new AdvertRichBaseBrowser(activity);
        View rootView = mAdvertBaseBrowser.initView(activity.getLayoutInflater());
        if (rootView != null) {
            FrameLayout gifLayout = (FrameLayout) findView(R.id.img_layout);
            if (gifLayout != null) {
                gifLayout.removeAllViews();
                gifLayout.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // The JS bridge is bound after the browser view is in place.
        mAdvertBaseBrowser.bindProtocolMethod(mAdvertBaseBrowser.getJsBridge());
        return rootView;
    }

    /**
     * Filled by initApplication just before the lifecycle callbacks are registered.
     */
    private Application mApp;

    private void initApplication() {
        if (mContext != null) {
            Context context = mContext.getApplicationContext();
            if (context != null) {
                mApp = (Application) context;
            }
        }
    }

    /**
     * Non-null while registered, which keeps registerActivityLifecycleCallbacks from registering
     * twice.
     */
    private Application.ActivityLifecycleCallbacks mActivityCallBacks;

    /**
     * The advert's activity is looked up again on each event from img_layout's context, so events
     * from other activities are ignored.
     */
    private void registerActivityLifecycleCallbacks() {
        L.d(L.TAG, "注册视频广告页面监听");
        if (mApp != null && mActivityCallBacks == null) {
            mActivityCallBacks = new Application.ActivityLifecycleCallbacks() {
                // Remembers that this callback paused the video, so a resume without an earlier
                // pause does not start playback.
                private boolean mIsPaused = false;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (getAdvertActivity() == activity && mVideoCallBack != null && mIsPaused) {
                        mIsPaused = false;
                        mVideoCallBack.startPlay();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (getAdvertActivity() == activity && mVideoCallBack != null) {
                        mVideoCallBack.pausePlay();
                        mIsPaused = true;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (getAdvertActivity() == activity) {
                        if (mVideoCallBack != null) {
                            mVideoCallBack.release();
                            // Nulled so that later pause or finish calls skip the released player.
                            mVideoCallBack = null;
                        }
                        unregisterActivityLifecycleCallbacks();
                    }
                }
            };
            mApp.registerActivityLifecycleCallbacks(mActivityCallBacks);
        }
    }

    private void unregisterActivityLifecycleCallbacks() {
        L.d(L.TAG, "注销视频广告页面监听");
        if (mApp != null && mActivityCallBacks != null) {
            mApp.unregisterActivityLifecycleCallbacks(mActivityCallBacks);
            mActivityCallBacks = null;
        }
    }

    /**
     * Returns null when img_layout is missing or its context is not itself an Activity, for
     * example a wrapper around one.
     */
    private Activity getAdvertActivity() {
        Activity activity = null;
        View topView = findView(R.id.img_layout);
        if (topView != null) {
            Context context = topView.getContext();
            if (context != null && context instanceof Activity) {
                activity = (Activity) context;
            }
        }
        return activity;
    }

    /**
     * The label is shown even without a dspname, keeping the layout's own text in that case.
     */
    private void showDspView(AdvertAddInfoBean info) {
        TextView mTvStartupLabel = (TextView) findView(R.id.tv_startup_label);
        mTvStartupLabel.setVisibility(View.VISIBLE);
        if (info != null && !TextUtils.isEmpty(info.dspname)) {
            mTvStartupLabel.setText("广告 · " + info.dspname);
        }
    }

    /**
     * Lets the host repeat the skip-button setup later, for example once its app is ready; it does
     * nothing unless an advert is showing.
     */
    public void tryToShowPassView() {
        L.d(L.TAG, "尝试显示“点击跳过”按钮");
        if (mIsShowingAdvert) {
            AdvertAddInfoBean info = null;
            if (mAdvertItemBean != null && mAdvertItemBean.addata != null &&
                    mAdvertItemBean.addata.info != null) {
                info = mAdvertItemBean.addata.info;
            }
            showPassView(info);
        }
    }

    /**
     * Three outcomes: before the host is ready the button stays unclickable with a waiting text;
     * when ready and skipbtn is 1 it is clickable and ends the advert; otherwise the skip layout
     * is hidden with GONE.
     */
    public void showPassView(AdvertAddInfoBean info) {
        L.d(L.TAG, "showPassView");
        LinearLayout mLayoutPass = (LinearLayout) findView(R.id.skip_layout);
        final TextView mTvPass = (TextView) findView(R.id.tv_pass);

        if (!mIsShowingAdvert || mAdvertSplash == null || mAdvertSplash.get() == null || !mAdvertSplash.get().isAppReady()) {//欲启动的页面初始化完成后再显示跳过
            mLayoutPass.setClickable(false);
            mTvPass.setText("正在加载,请稍候...");
        } else {
            if (info != null && info.skipbtn == 1) {
                mTvPass.setText("点击跳过");
                mLayoutPass.setClickable(true);
                mLayoutPass.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        L.d(L.TAG, "点击跳过广告，广告结束");
                        onAdvertFinish();
                    }
                });
            } else {
                mLayoutPass.setVisibility(View.GONE);
            }
        }
    }

    private void startAlphaAnimation(View view) {
        if (view != null) {
            Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.advert_alpha_in);
            alphaAnimation.setDuration(150);
            view.startAnimation(alphaAnimation);
        }
    }

    /**
     * Kept from the last startLoadingTimer call and used by both timers.
     */
    private AdvertCountDownListener mCountDownListener;

    /**
     * A second call while a timer exists only swaps the listener; it neither restarts the timer
     * nor changes its duration.
     */
    public void startLoadingTimer(long millisInFuture, long countDownInterval, AdvertCountDownListener listener) {
        L.d(L.TAG, "启动加载计时器");
        mCountDownListener = listener;
        if (mShowLoadingTimer == null) {
            mShowLoadingTimer = new AdvertCountDownTimer(millisInFuture, countDownInterval, 1);
            mShowLoadingTimer.start();
        }
    }

    /**
     * Duration is showtime seconds minus a feedback margin; e.g. showtime 5 on a non-image
     * material gives 5000 - 300 = 4700ms. The 1000ms tick interval has no effect because onTick is
     * empty.
     */
    private void startShowTimer(AdvertAddInfoBean info, boolean isShowImage) {
        L.d(L.TAG, "启动展示计时器");
        if (info != null) {
            int showtime = info.showtime;
            // A missing or non-positive showtime ends the advert, and so does a second start while
            // a show timer already exists.
            if (showtime <= 0 || mShowAdvertTimer != null) {
                L.d(L.TAG, "广告展示时长数据不规范，广告结束");
                onAdvertFinish();
            } else {
                int feedBackTimeSpace = 300;
                if (isShowImage) {
                    feedBackTimeSpace = AdvertSplashShowTimeFeedBack.getFeedBackTime();
                }
                mShowAdvertTimer = new AdvertCountDownTimer(showtime * 1000 - feedBackTimeSpace, 1000, 2);
                mShowAdvertTimer.start();
            }
        } else {
            L.d(L.TAG, "广告展示时长数据不存在，广告结束");
            onAdvertFinish();
        }
    }

    @Override
    protected void onClickView(View view, final AdvertCommonPartBean partBean, boolean isNeedTopParam) {
        if (mAdvertSplash != null) {
            String land = getLand(partBean, isNeedTopParam);
            IAdvertSplash splash = mAdvertSplash.get();
            if (splash != null && !TextUtils.isEmpty(land) && land.contains("://")) {
                // 落地页地址带协议头时，通知回调发生跳走点击
                splash.onAdvertClick();
            }
            super.onClickView(view, partBean, isNeedTopParam);
        }
    }

    /**
     * Only the H5 browser follows these host lifecycle calls; the video follows the activity
     * lifecycle callbacks instead.
     */
    public void onPause() {
        if (mAdvertBaseBrowser != null) {
            mAdvertBaseBrowser.onPause();
        }
    }

    public void onResume() {
        if (mAdvertBaseBrowser != null) {
            mAdvertBaseBrowser.onResume();
        }
    }

    public void onDestroy() {
        if (mAdvertBaseBrowser != null) {
            mAdvertBaseBrowser.onDestroy();
        }
    }

    /**
     * Nothing here stops repeat calls, so each call from a timer, failure or skip posts its own
     * host callback.
     */
    private void onAdvertFinish() {
        mIsLoading = false;
        mIsShowingAdvert = false;
        if (mAdvertSplash != null) {
            // 通过mRootView延后回调结束并清理计时器
            if (mRootView != null) {
                // Posting runs the host callback and the timer cleanup on the UI thread after the
                // current work finishes.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        IAdvertSplash splash = mAdvertSplash.get();
                        if (splash != null) {
                            splash.onAdvertFinish();
                        }
                        clear();
                    }
                });
            } else {
                // mRootView为空时直接回调
                IAdvertSplash splash = mAdvertSplash.get();
                if (splash != null) {
                    splash.onAdvertFinish();
                }
                clear();
            }
        }
        // The video is only paused here; it is released in the activity destroyed callback.
        if (mVideoCallBack != null) {
            mVideoCallBack.pausePlay();
        }
        if (mAdvertBaseBrowser != null) {
            mAdvertBaseBrowser.onPause();
        }
    }

    /**
     * Cancels and nulls both timers, so a later startLoadingTimer builds a new loading timer.
     */
    public void clear() {
        if (mShowLoadingTimer != null) {
            mShowLoadingTimer.cancel();
            mShowLoadingTimer = null;
        }
        if (mShowAdvertTimer != null) {
            mShowAdvertTimer.cancel();
            mShowAdvertTimer = null;
        }
    }

    @Override
    protected Integer getLayoutID() {
        // This layout must contain img_layout, tv_startup_label, skip_layout and tv_pass, which
        // the show paths look up through findView.
        return R.layout.advert_splash;
    }

    public interface AdvertCountDownListener {
        /** Called when a timer (1 loading, 2 showing) ends, before the holder acts on it. */
        void onBeforeCountDownFinish(int countDownType);
    }

    /**
     * flag 1 marks the loading timer and flag 2 the show timer; since onTick is empty, only
     * onFinish matters, and CountDownTimer delivers it through a Handler on the creating thread's
     * Looper.
     */
    private class AdvertCountDownTimer extends CountDownTimer {
        private int flag;

        public AdvertCountDownTimer(long millisInFuture, long countDownInterval, int flag) {
            super(millisInFuture, countDownInterval);
            this.flag = flag;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The listener runs first, so the host sees the holder's state before the holder acts
            // on the timer.
            if (mCountDownListener != null) {
                mCountDownListener.onBeforeCountDownFinish(flag);
            }
            if (flag == 1) {
                // After a loading timeout an advert that is already showing keeps going; later
                // binds and image completions are ignored.
                mIsLoadTimeOut = true;
                if (!mIsShowingAdvert) {
                    L.d(L.TAG, "加载超时，广告结束");
                    onAdvertFinish();
                }
            } else if (flag == 2) {
                L.d(L.TAG, "广告展示时间到，结束展示");
                onAdvertFinish();
            }
        }
    }
}
