/*
 * Shows a share drawer and sends the chosen target to an AHBaseShare instance. It keeps two lists:
 * built-in targets (SharePlatform) and caller-supplied extra targets (ExSharePlatform). openDrawer
 * or openDrawerPic turns these lists into ShareItemBean rows, and a tapped row comes back through
 * onShareItemClick. A click closes the drawer, clones the stored ShareInfoBean, lets interceptors
 * and option overrides edit the copy, then calls the matching share method. Creating a poster
 * first asks for storage permission, then shows a wait dialog, waits for a ShareSubscribe callback
 * and reopens a drawer in picture mode. A main-looper Handler runs the toast and dialog steps, and
 * the host must forward lifecycle and activity-result calls so AHBaseShare receives them.
 */
package com.calbedor.ahshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.share.sdk.openapi.IAPApi;
import com.calbedor.ahshare.bean.ExSharePlatform;
import com.calbedor.ahshare.util.Util;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder;
import com.calbedor.mainlib.common.permission.rationales.RuntimeRationale;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.share.AHShareDrawer;
import com.calbedor.uikit.share.OnShareItemClickListener;
import com.calbedor.uikit.share.ShareItemBean;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Receives clicks through three listener interfaces. onShareItemClick is the entry point for the
 * uikit rows, and it splits them into built-in and extension handling.
 */
public class AHBaseShareDrawer extends AHShareDrawer implements AHShareItemAdapter.OnItemClickListener, AHShareItemAdapter.OnExItemClickListener, OnShareItemClickListener {

    private final static String TAG = AHBaseShareDrawer.class.getSimpleName();
    /**
     * Delay in milliseconds between starting a poster load and asking mSharePublishNotification to
     * compose the picture.
     */
    private final static int TIME_DRAWER_HIDE = 700;

    /**
     * Used as CreatePoster's value, so the create-poster row has type -1, which is below 20 and
     * goes down the built-in path. These fields are not final, but the enum reads them once, when
     * SharePlatform is initialised; a later assignment does not change the enum values.
     */
    public static int CODE_CREATE_POSTER = -1;
    public static int CODE_DOWNLOAD_POSTER = 19;
    /**
     * What codes for the main-looper handler below: show the permission-denied toast, show the
     * wait dialog, hide the wait dialog.
     */
    private static final int CODE_POSTER_ERROR = 100;
    private static final int CODE_POSTER_SHOW_LOADING = 101;
    private static final int CODE_POSTER_HIDE_LOADING = 102;
    /**
     * loadPoster hides the wait dialog after this time plus 700 ms, which is 5700 ms. A poster
     * result that arrives later is ignored because the dialog is already gone.
     */
    private final static int TIME_OUT_POSTER = 5000;

    //目前平台
    private List<SharePlatform> mPlatforms = new ArrayList<>();
    //目前含有的扩展平台
    private List<ExSharePlatform> mExPlatforms = new ArrayList<>();
    private ShareClickInteceptor clickInteceptor;
    /**
     * The content to share. Click handling never edits it directly; each share works on a clone.
     */
    private ShareInfoBean shareInfoBean;
    /**
     * Stays null when the constructor context is not an Activity. Every share, callback and
     * lifecycle path checks it first, so in that case clicks only notify listeners.
     */
    private AHBaseShare baseShare;
    private Context context;
    /**
     * Created in initView; it connects poster compositing results back to loadPoster.
     */
    private ShareSubscribe mShareSubscribe;
    private SharePublishNotification mSharePublishNotification;
    protected AHShareItemAdapter.OnItemClickListener mOnItemClickListener;
    protected AHShareItemAdapter.OnExItemClickListener mOnExItemClickListener;
    /**
     * Protected, with no setter in this class. For a built-in click outside picture mode,
     * onInterceptShare returning true makes doInterceptShare handle the share in place of the
     * default path.
     */
    protected AHShareItemAdapter.ItemClickInterceptor mItemClickInterceptor;
    /**
     * Per-share overrides keyed by "car_friend_dynamic", "car_friend" and "wx_mini_program". The
     * map is held by reference and cleared after the next built-in click, so the caller's own map
     * is emptied after one share.
     */
    private Map<String, String> mShareOptionMap;
    /**
     * Looked up by Util.getPlatformBadgeText for each built-in row when openDrawer builds the
     * list; it may be null.
     */
    private Map<SharePlatform, String> mShareBadgeMap;
    /**
     * The prebuilt create-poster row. openDrawer puts it first when isShowCreatePoster is set.
     */
    private ShareItemBean poster;
    /**
     * The fixed targets for picture mode, filled by initData: Wechat, Wechatfriends and
     * DownloadPoster.
     */
    private List<SharePlatform> mPlatformsPic = new ArrayList<>();
    private boolean isShowCreatePoster;
    private boolean isShowPosterDownload;
    /**
     * Row lists handed to setShareItem. They are cleared and rebuilt on every open.
     */
    private List<ShareItemBean> shareItemBeans = new ArrayList<>();
    private List<ShareItemBean> shareItemBeansPic = new ArrayList<>();
    private List<ShareItemBean> extShareItemBeans = new ArrayList<>();
    /**
     * view屏幕方向
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Bound to the main looper, so posterError and posterLoading can be called from permission
     * callbacks and still touch UI on the main thread. loadPoster and onDestroy clear everything
     * pending on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reached through posterError when storage permission is denied or still missing after
            // returning from settings.
            if (msg.what == CODE_POSTER_ERROR) {
                AHUIToast.makeNormalText(context, "系统权限拒绝,无法分享海报", 0);
            } else if (msg.what == CODE_POSTER_SHOW_LOADING) {
                showShareWaitDialog();
            } else if (msg.what == CODE_POSTER_HIDE_LOADING) {
                dismissShareWaitDialog();
            }
        }
    };

    /**
     * value is the ShareItemBean type for each target, and uikitModelToSharePlatform maps it back,
     * so a new constant needs a case there and a value below 20. show is a mutable field on a
     * shared enum constant, so setShow made by one drawer is seen by every drawer in the process.
     */
    public enum SharePlatform {
        //一级
        /*  微信好友 */
        Wechat(3, R.drawable.icon_share_wecat, R.string.share_wechat, Constants.WECHAT_SHOW),
        /*  微信朋友圈 */
        Wechatfriends(4, R.drawable.icon_share_friend, R.string.share_wechatfriends, Constants.WECHAT_FRIENDS_SHOW),
        /*  微信收藏 */
        WechatFavorite(10, R.drawable.icon_share_friend, R.string.share_wechat_favorite, Constants.WECHAT_FAVORITE_SHOW),
        /*  QQ */
        QQ(5, R.drawable.icon_share_qq, R.string.share_qq, Constants.QQ_SHOW),
        /*  QQ空间 */
        QQzone(6, R.drawable.icon_share_star, R.string.share_qqzone, Constants.QQ_ZONE_SHOW),
        /*  新浪微博 */
        Sina(7, R.drawable.icon_share_wibo, R.string.share_sina, Constants.SINA_SHOW),
        /*  支付宝 */
        Alipay(8, R.drawable.icon_share_zfb, R.string.share_alipay, Constants.ALIPAY_SHOW),

        //二级
        /*  车友圈 */
        CarFriend(1, R.drawable.icon_share_carfriend, R.string.share_car_friend, Constants.CARFRIEND_SHOW),
        /*  车友圈动态 */
        CarFriendDynamic(0, R.drawable.icon_share_carfriend_dynamic, R.string.share_car_friend_dynamic, Constants.CARFRIENDDYNAMIC_SHOW),
        /*  我要发帖 */
        MyUpdate(11, R.drawable.icon_share_myupdate, R.string.share_my_update, Constants.MYUPDATE_SHOW),
        /*  保存到相册 */
        DownloadPoster(CODE_DOWNLOAD_POSTER, R.drawable.icon_share_save, R.string.share_save, Constants.DOWNLOAD_POSTER),
        /* 生成分享海报 */
        CreatePoster(CODE_CREATE_POSTER, R.drawable.icon_share_create_poster, R.string.share_create_poster, Constants.CREATE_POSTER);

        private int value;
        private int icon;
        private int text;
        /**
         * Starts from the matching Constants flag. initData and setPlatforms change it later.
         */
        private boolean show;


        SharePlatform(int value, int icon, int text, boolean show) {
            this.value = value;
            this.icon = icon;
            this.text = text;
            this.show = show;
        }

        public int value() {
            return value;
        }

        public int icon() {
            return icon;
        }

        public int text() {
            return text;
        }

        public boolean isShow() {
            return show;
        }

        /**
         * Changes the flag on the constant itself, not on one drawer, and openDrawer drops any
         * platform whose flag is false.
         */
        public void setShow(boolean show) {
            this.show = show;
        }
    }


    /**
     * Receives the cloned ShareInfoBean just before a share, so an implementation can edit the
     * content for one platform without changing the stored bean.
     */
    public interface ShareClickInteceptor {
        void intercept(SharePlatform type, ShareInfoBean shareInfoBean);
    }

    /**
     * Held by baseShare. This class itself calls onCancel for CreatePoster when the composed image
     * file is missing, and onError when the built-in click block throws.
     */
    public interface ShareCallback {
        /**
         * 分享开始
         *
         * @param type
         */
        void onStart(SharePlatform type);

        /**
         * 分享取消
         *
         * @param type
         */
        void onCancel(SharePlatform type);

        /**
         * 分享成功
         *
         * @param type
         */
        void onComplete(SharePlatform type);

        /**
         * 分享失败
         *
         * @param type
         * @param throwable
         */
        void onError(SharePlatform type, Throwable throwable);
    }

    /**
     * Every constructor ends in initView, so the platform lists, the poster row and, for Activity
     * contexts, the share SDK are ready before any setter runs.
     */
    public AHBaseShareDrawer(Context context) {
        super(context);
        initView(context);
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AHBaseShareDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 点击分享 uikit回调
     *
     * @param shareItemBean
     * @param position
     */
    @Override
    public void onShareItemClick(ShareItemBean shareItemBean, int position) {
        // Types below 20 are built-in values; CreatePoster is -1. Extension values from
        // setExPlatforms start at 20 or use 50 or 51. For example, type 19 becomes DownloadPoster
        // and type 50 becomes an ExSharePlatform.
        if (shareItemBean.getType() < 20) {
            SharePlatform share = uikitModelToSharePlatform(shareItemBean);
            onItemClick(share, position);
        } else {
            ExSharePlatform share = uikitModelToExSharePlatform(shareItemBean);
            onItemClick(share, position);
        }
    }

    /**
     * Returns null for a type with no case, such as 2 or 9. onItemClick then still notifies
     * mOnItemClickListener but does not share.
     */
    private SharePlatform uikitModelToSharePlatform(ShareItemBean bean) {
        switch (bean.getType()) {
            case -1:
                return SharePlatform.CreatePoster;
            case 0:
                return SharePlatform.CarFriendDynamic;
            case 1:
                return SharePlatform.CarFriend;
            case 3:
                return SharePlatform.Wechat;
            case 4://微信朋友圈 目前share item 微信朋友圈的类型
                return SharePlatform.Wechatfriends;
            case 5:
                return SharePlatform.QQ;
            case 6: //qq空间
                return SharePlatform.QQzone;
            case 7: //微博
                return SharePlatform.Sina;
            case 8:
                return SharePlatform.Alipay;
            case 10: //微信收藏
                return SharePlatform.WechatFavorite;
            case 11:
                return SharePlatform.MyUpdate;
            case 19:
                return SharePlatform.DownloadPoster;
        }
        return null;
    }

    /**
     * Builds a fresh object carrying only value, iconid and text; the drawable and iconUri are not
     * copied. onItemClick for extensions only compares value, so that is enough for the MyUpdate
     * check and for listeners.
     */
    private ExSharePlatform uikitModelToExSharePlatform(ShareItemBean bean) {
        ExSharePlatform share = new ExSharePlatform();
        share.value = bean.getType();
        share.iconid = bean.getResIcon();
        share.text = bean.getText();
        return share;
    }

    /**
     * The callback is kept only when baseShare exists; with a non-Activity context it is dropped
     * without notice.
     */
    public void setShareInfo(ShareInfoBean shareInfoBean, ShareClickInteceptor shareClickInteceptor, ShareCallback shareCallback) {
        this.shareInfoBean = shareInfoBean;
        this.clickInteceptor = shareClickInteceptor;
        if (baseShare != null) {
            baseShare.setShareCallback(shareCallback);
        }
    }

    public void setMultiPlatformShareOption(Map<String, String> shareOptionMap) {
        this.mShareOptionMap = shareOptionMap;
    }

    public void setShareInfo(ShareInfoBean shareInfoBean) {
        this.shareInfoBean = shareInfoBean;
    }

    public void setShareClickInteceptor(ShareClickInteceptor shareClickInteceptor) {
        this.clickInteceptor = shareClickInteceptor;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        if (baseShare != null) {
            baseShare.setShareCallback(shareCallback);
        }
    }

    /**
     * Assigns context first, because initShareSdk checks its type and initData reads resources and
     * checks app installation through it.
     */
    private void initView(Context context) {
        this.context = context;
        initShareSdk();
        mShareSubscribe = new ShareSubscribe();
        initData();
    }

    private void initShareSdk() {
        if (context instanceof Activity) {
            baseShare = new AHBaseShare((Activity) context);
            baseShare.init();
            LogUtils.i(TAG, "initShareSdk");
        }
    }

    /**
     * Restores the default target list and leaves picture mode. CarFriendDynamic, CarFriend and
     * MyUpdate are added but marked hidden, so openDrawer removes them unless setPlatforms shows
     * them again. Alipay is added only when its app is installed.
     */
    private void initData() {
        mPlatforms.clear();
        mExPlatforms.clear();
        mPlatformsPic.clear();
        currentIsSharePic = false;
        SharePlatform.CarFriendDynamic.setShow(false);
        SharePlatform.CarFriend.setShow(false);
        SharePlatform.MyUpdate.setShow(false);
        mPlatforms.add(SharePlatform.CarFriendDynamic);
        mPlatforms.add(SharePlatform.CarFriend);
        mPlatforms.add(SharePlatform.MyUpdate);
        mPlatforms.add(SharePlatform.Wechat);
        mPlatforms.add(SharePlatform.Wechatfriends);
        mPlatforms.add(SharePlatform.QQ);
        mPlatforms.add(SharePlatform.QQzone);
        mPlatforms.add(SharePlatform.Sina);

        if (Util.isInstalled(context, SHARE_MEDIA.ALIPAY)) {
            mPlatforms.add(SharePlatform.Alipay);
        }

        mPlatformsPic.add(SharePlatform.Wechat);
        mPlatformsPic.add(SharePlatform.Wechatfriends);
        mPlatformsPic.add(SharePlatform.DownloadPoster);

        //生成海报模型
        poster = new ShareItemBean();
        poster.setType(SharePlatform.CreatePoster.value());
        poster.setText(context.getResources().getString(SharePlatform.CreatePoster.text()));
        poster.setResIcon(SharePlatform.CreatePoster.icon());

        LogUtils.i(TAG, "initData " + mPlatforms.toString());

    }

    /**
     * Scrolls both lists back to the start so a reopened drawer shows its first items.
     */
    private void refreshUIList() {
        LogUtils.i(TAG, "refreshShareLayout");
        mShareListView.scrollToPosition(0);
        mShareExtendListView.scrollToPosition(0);
    }

    /**
     * 兼容并调整数据
     */
    private void compatAdjustUIData() {
        // Moves a visible MyUpdate out of the built-in list. It becomes an ExSharePlatform at
        // index 0 of the extension list unless an entry with MyUpdate's value (11) is already
        // there. Its clicks then reach the extension onItemClick, which checks for value 11.
        Iterator<SharePlatform> iterator = mPlatforms.iterator();
        //我要发帖
        ExSharePlatform myUpdateEx = null;
        while (iterator.hasNext()) {
            SharePlatform platform = iterator.next();
            if (platform == SharePlatform.MyUpdate && platform.isShow()) {
                myUpdateEx = new ExSharePlatform();
                myUpdateEx.value = platform.value();
                myUpdateEx.text = getResources().getString(platform.text());
                myUpdateEx.icon = getResources().getDrawable(platform.icon());
                myUpdateEx.iconid = platform.icon();
                iterator.remove();
            }
        }


        if (myUpdateEx != null) {
            if (!mExPlatforms.isEmpty()) {
                ExSharePlatform item = mExPlatforms.get(0);
                if (!isContainsMyUpdate(mExPlatforms)) {
                    mExPlatforms.add(0, myUpdateEx);
                }

            } else {
                mExPlatforms.add(0, myUpdateEx);
            }
        }
    }

    /**
     * Returns true if any entry has MyUpdate's value, 11; a null or empty list gives false.
     */
    private boolean isContainsMyUpdate(List<ExSharePlatform> list) {
        if (list == null || list.size() == 0) {
            return false;
        }

        boolean isContains = false;
        for (int i = 0; i < list.size(); i++) {
            ExSharePlatform item = mExPlatforms.get(i);
            if (item != null && item.value == SharePlatform.MyUpdate.value()) {
                isContains = true;
            }
        }
        return isContains;
    }

    /**
     * Asks the parents of both item lists not to take the touch stream, so the lists keep their
     * own scroll gestures. The drawer's own interception decision is still left to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mShareListView.requestDisallowInterceptTouchEvent(true);
        mShareExtendListView.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 屏幕发生旋转回调，横屏时隐藏取消按钮
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.i(TAG, "onConfigurationChanged orientation:" + newConfig.orientation);
        if (mOrientation != newConfig.orientation) {
            mOrientation = newConfig.orientation;
            cancelBtnVisibility(mOrientation != Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Feeds the application's current configuration into onConfigurationChanged on every resize,
     * so the cancel button matches the orientation even if no configuration callback arrives.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        onConfigurationChanged(getContext().getApplicationContext().getResources().getConfiguration());
    }

    public static boolean isAlipayInstalled(IAPApi iapApi) {
        return iapApi != null && iapApi.isZFBAppInstalled();
    }

    /**
     * 获取CustomLayout 布局
     */
    public LinearLayout getContainer() {
        return getCustomLayout();
    }


    /**
     * True from openDrawerPic until the next openDrawer or initData. While it is true,
     * mItemClickInterceptor is skipped, and Wechat and Wechatfriends skip clickInteceptor.
     */
    private boolean currentIsSharePic = false;

    /**
     * Picture mode builds rows from mPlatformsPic only, without show filtering or badges. It
     * passes an empty extension list and removes any custom views before opening.
     */
    public void openDrawerPic() {
        currentIsSharePic = true;
        shareItemBeansPic.clear();
        for (SharePlatform platform : mPlatformsPic) {
            ShareItemBean shareItemBean = new ShareItemBean();
            shareItemBean.setType(platform.value());
            shareItemBean.setText(context.getResources().getString(platform.text()));
            shareItemBean.setResIcon(platform.icon());
            shareItemBeansPic.add(shareItemBean);
        }
        List<ShareItemBean> beans = new ArrayList<>();
        setShareItem(shareItemBeansPic, beans, this);
        getCustomLayout().removeAllViews();
        super.openDrawer();

    }

    @Override
    public void openDrawer() {
        currentIsSharePic = false;
        LogUtils.i(TAG, "openDrawer platform size:" + mPlatforms.size() + " external platform size:" + mExPlatforms.size());
        Iterator<SharePlatform> iterator = mPlatforms.iterator();
        while (iterator.hasNext()) {
            SharePlatform platform = iterator.next();
            if (!platform.isShow()) {
                iterator.remove();
            } else if (platform == SharePlatform.Alipay && !Util.isInstalled(context, SHARE_MEDIA.ALIPAY)) {
                iterator.remove();
            }
        }

        // 排序
        Util.sort(mPlatforms);
        Util.sortEx(mExPlatforms);

        refreshUIList();
        //数据更新
        shareItemBeans.clear();
        extShareItemBeans.clear();
        for (SharePlatform platform : mPlatforms) {
            ShareItemBean shareItemBean = new ShareItemBean();
            shareItemBean.setType(platform.value());
            shareItemBean.setText(context.getResources().getString(platform.text()));
            shareItemBean.setResIcon(platform.icon());
            // Badge text for this platform from mShareBadgeMap; the map may be null.
            shareItemBean.setRedTip(Util.getPlatformBadgeText(mShareBadgeMap, platform));
            shareItemBeans.add(shareItemBean);

        }
        for (ExSharePlatform platform : mExPlatforms) {
            ShareItemBean shareItemBean = new ShareItemBean();
            shareItemBean.setType(platform.getValue());
            shareItemBean.setText(platform.text);
            shareItemBean.setResIcon(platform.iconid);
            shareItemBean.setIcon(platform.icon);
            shareItemBean.setIconUri(platform.iconUri);
            extShareItemBeans.add(shareItemBean);
        }
        // The poster row is added at index 0, ahead of the platforms, after the platform rows have
        // been built.
        if (isShowCreatePoster) {
            if (!shareItemBeans.contains(poster)) {
                shareItemBeans.add(0, poster);
            }
        }
        // Passing this as listener routes every row tap to onShareItemClick.
        setShareItem(shareItemBeans, extShareItemBeans, this);
        super.openDrawer();
        LogUtils.i(TAG, "openDrawer " + mPlatforms.toString());

    }

    /**
     * 设置图片生成通知
     */
    public void setSharePublishNotification(SharePublishNotification SharePublishNotification) {
        if (SharePublishNotification != null) {
            this.mSharePublishNotification = SharePublishNotification;
            mShareSubscribe.setSharePublishNotification(SharePublishNotification);
        }
    }

    /**
     * Sent through the handler so the toast shows on the main thread even from a permission
     * callback.
     */
    private void posterError() {
        Message msg = new Message();
        msg.what = CODE_POSTER_ERROR;
        handler.sendMessage(msg);
    }

    public void posterLoading(boolean isLoading) {
        Message msg = new Message();
        msg.what = isLoading ? CODE_POSTER_SHOW_LOADING : CODE_POSTER_HIDE_LOADING;
        handler.sendMessage(msg);
    }

    /**
     * 调用父窗口的展示海报详情
     *
     * @param mShareDrawer   展示的父窗体
     * @param mShareInfo 显示海报的详情
     */
    public void createPoster(final com.calbedor.mainlib.business.view.share.AHShareDrawer mShareDrawer, final ShareInfoBean mShareInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mShareDrawer.setShareInfo(mShareInfo);
                mShareDrawer.setShowCreatePoster(false);
                mShareDrawer.setShowPosterDownload(true);
                mShareDrawer.openDrawerPic();
            }
        });
    }

    /**
     * Flow: clear pending handler work, show the wait dialog, schedule a 5700 ms fallback hide,
     * register the result listener, then ask for compositing after 700 ms. Without
     * mSharePublishNotification, only the dialog and its timeout run.
     */
    private void loadPoster() {

        // Drops earlier timeouts and queued messages, including a pending error toast, so a
        // repeated poster request starts with one fresh timeout.
        handler.removeCallbacksAndMessages(null);

        posterLoading(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissShareWaitDialog();
            }
        }, TIME_OUT_POSTER + 700);

        if (mSharePublishNotification != null) {
            mShareSubscribe.setPicNotification(new ShareSubscribe.IPicNotification() {
                @Override
                public void result(com.calbedor.mainlib.business.view.share.AHShareDrawer drawer, ShareInfoBean mShareInfo) {
                    // A result counts only while the wait dialog is still showing. After the 5700
                    // ms timeout has hidden it, a late result does nothing.
                    if (isShowWaitDialog()) {
                        posterLoading(false);
                        File f = new File(mShareInfo.thumbImg);
                        if (f.exists()) {
                            drawer.setSharePicturePath(mShareInfo.thumbImg);
                            createPoster(drawer, mShareInfo);
                        } else {
                            // loadPoster is reached only from the CreatePoster click, which runs
                            // only with a non-null baseShare.
                            ShareCallback shareCallback = baseShare.getShareCallback();
                            if (shareCallback != null) {
                                shareCallback.onCancel(SharePlatform.CreatePoster);
                            }
                        }
                    }

                }
            });

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //生成图片
                    mSharePublishNotification.goCompositePicture();
                }
            }, TIME_DRAWER_HIDE);
        }
    }

    /**
     * 普通平台点击回调
     *
     * @param platform
     * @param position
     */
    @Override
    public void onItemClick(final SharePlatform platform, int position) {
        // The outside listener hears every click first, including a null platform and clicks that
        // end up not sharing.
        LogUtils.i(TAG, "onItemClick platform " + platform + " position:" + position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(platform, position);
        }
        // Sharing needs content, an SDK instance and a known platform; if any is missing the click
        // only notifies the listener.
        if (shareInfoBean != null && baseShare != null && platform != null) {

            /*关闭分享面板*/
            if (!isClose()) {
                closeDrawer();
            }
            // mItemClickInterceptor can take over ordinary targets only; picture mode and the two
            // poster rows always take the default path.
            if (!currentIsSharePic && platform != SharePlatform.DownloadPoster && platform != SharePlatform.CreatePoster) {
                if (mItemClickInterceptor != null && mItemClickInterceptor.onInterceptShare(platform, position)) {
                    mItemClickInterceptor.doInterceptShare(baseShare, shareInfoBean, platform);
                    LogUtils.i(TAG, "onItemClick doInterceptShare " + platform);
                    return;
                }
            }

            try {

                // Interceptors and option overrides work on this copy, so shareInfoBean can be
                // shared again unchanged. Any exception in this block, including from a share
                // call, is logged and reported to the share callback.
                final ShareInfoBean clone = shareInfoBean.clone();
                // Needs storage permission. loadPoster runs right away when it is granted, or
                // after the user returns from settings with the permission now held.
                if (platform == SharePlatform.CreatePoster) {

                    // 申请权限
                    AHPermission.with(context).runtime().permission(Permission.Group.STORAGE).rationale(new RuntimeRationale()).onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            /*申请权限成功*/
                            loadPoster();
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(@NonNull final List<String> permissions) {
                            // 用户拒绝权限

                            // 这些权限被用户总是拒绝。
                            boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(context, permissions);
                            // For a permission denied with "don't ask again", only the settings
                            // page can grant it, so a dialog offers to go there. Cancel, or coming
                            // back still without permission, shows the error toast.
                            if (hasAlwaysDeniedPermission) {
                                //存在拒绝且不在提示的权限，给出页面提示
                                AHCustomDialog.showOKAndCancelDialog(context, "提示", PermissionTextUtils.join(context, permissions), "同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        /*跳转到设置界面*/
                                        AHPermission.with(context).runtime().setting().onComeback(new Setting.Action() {
                                            @Override
                                            public void onAction() {
                                                // 在这里检查权限，如果有权限：
                                                if (AHPermission.hasPermissions(context, Permission.Group.STORAGE)) {
                                                    loadPoster();
                                                } else {
                                                    posterError();
                                                }

                                            }
                                        }).start();

                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        posterError();
                                    }
                                });

                            } else {
                                // A plain denial that can be asked again shows the error toast and
                                // does nothing more.
                                posterError();
                            }
                        }
                    }).start();
                } else if (platform == SharePlatform.DownloadPoster) {
                    // Splits the thumbnail path at its last slash: "/a/b/p.jpg" gives directory
                    // "/a/b" and name "p.jpg". A path with no slash makes substring throw, and the
                    // outer catch reports that to onError.
                    String path = clone.thumbImg;
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path.substring(0, path.lastIndexOf("/")));
                        String fileName = path.substring(path.lastIndexOf("/") + 1);
                        try {
                            ImageUtils.saveImageToGallery(context,
                                    file, fileName);
                            // The toast shows only if saving did not throw; a
                            // FileNotFoundException is printed and the user sees nothing.
                            AHUIToast.makeNormalText(context, "已保存到相册", 0);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                } else if (platform == SharePlatform.CarFriendDynamic) {
                    // Each built-in branch runs clickInteceptor on the clone before applying
                    // options. A matching entry in mShareOptionMap therefore overwrites any
                    // intentUrl the interceptor set.
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.CarFriendDynamic, clone);
                    }
                    if (mShareOptionMap != null && mShareOptionMap.containsKey("car_friend_dynamic")) {
                        clone.intentUrl = mShareOptionMap.get("car_friend_dynamic");
                    }
                    baseShare.shareToCarFriendDynamic(clone);
                } else if (platform == SharePlatform.CarFriend) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.CarFriend, clone);
                    }
                    if (mShareOptionMap != null && mShareOptionMap.containsKey("car_friend")) {
                        clone.intentUrl = mShareOptionMap.get("car_friend");
                    }
                    baseShare.shareToCarFriend(clone);
                } else if (platform == SharePlatform.MyUpdate) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.MyUpdate, clone);
                    }
                    baseShare.shareToMyUpdate(clone);
                } else if (platform == SharePlatform.Sina) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.Sina, clone);
                    }
                    baseShare.shareToSina(clone);
                } else if (platform == SharePlatform.QQ) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.QQ, clone);
                    }
                    baseShare.shareToQQ(clone);
                } else if (platform == SharePlatform.Wechat) {
                    // In picture mode the caller's interceptor is skipped, so it cannot change the
                    // clone for Wechat or Wechatfriends.
                    if (!currentIsSharePic && clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.Wechat, clone);
                    }

                    // This override exists only for Wechat. Besides intentUrl it also changes the
                    // clone's type, so it can turn a normal share into a different kind of share.
                    if (mShareOptionMap != null && mShareOptionMap.containsKey("wx_mini_program")) {
                        clone.intentUrl = mShareOptionMap.get("wx_mini_program");
                        clone.setType(6);
                    }

                    baseShare.shareToWechat(clone);
                } else if (platform == SharePlatform.Wechatfriends) {
                    if (!currentIsSharePic && clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.Wechatfriends, clone);
                    }
                    baseShare.shareToWechatFriends(clone);
                } else if (platform == SharePlatform.WechatFavorite) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.WechatFavorite, clone);
                    }
                    baseShare.shareToWechatFavorite(clone);
                } else if (platform == SharePlatform.QQzone) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.QQzone, clone);
                    }
                    baseShare.shareToQzone(clone);
                } else if (platform == SharePlatform.Alipay) {
                    if (clickInteceptor != null) {
                        clickInteceptor.intercept(SharePlatform.Alipay, clone);
                    }
                    baseShare.shareToAlipay(clone);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "clone error");
                ShareCallback shareCallback = baseShare.getShareCallback();
                if (shareCallback != null) {
                    shareCallback.onError(platform, e);
                }
            }

            // Runs after every built-in share attempt that got past the null checks, success or
            // not, so options apply to one share only. An intercepted click returns earlier and
            // leaves the map untouched.
            if (mShareOptionMap != null && mShareOptionMap.size() > 0) {
                mShareOptionMap.clear();
            }
        }

    }

    /**
     * 外部扩展平台回调
     *
     * @param exSharePlatform
     * @param position
     */
    @Override
    public void onItemClick(final ExSharePlatform exSharePlatform, int position) {
        // MyUpdate arrives here when it sits in the extension list. The built-in listener and
        // interceptors then see it as SharePlatform.MyUpdate. Unlike the built-in path, a failure
        // here is only logged and not reported to ShareCallback.
        LogUtils.i(TAG, "onItemClick ExSharePlatform " + exSharePlatform + " position:" + position);
        if (exSharePlatform.value == SharePlatform.MyUpdate.value()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(SharePlatform.MyUpdate, position);
            }
            if (shareInfoBean != null && baseShare != null) {
                if (mItemClickInterceptor != null && mItemClickInterceptor.onInterceptShare(SharePlatform.MyUpdate, position)) {
                    mItemClickInterceptor.doInterceptShare(baseShare, shareInfoBean, SharePlatform.MyUpdate);
                    LogUtils.i(TAG, "onItemClick doInterceptShare " + exSharePlatform);
                } else {
                    try {
                        final ShareInfoBean clone = shareInfoBean.clone();
                        if (clickInteceptor != null) {
                            clickInteceptor.intercept(SharePlatform.MyUpdate, clone);
                        }
                        baseShare.shareToMyUpdate(clone);
                    } catch (Exception e) {
                        LogUtils.w(TAG, "clone error");
                    }
                }
            }
        }
        // Every extension click, MyUpdate included, also reaches the extension listener before the
        // drawer closes.
        if (mOnExItemClickListener != null) {
            mOnExItemClickListener.onItemClick(exSharePlatform, position);
        }

        /*关闭分享面板*/
        if (!isClose()) {
            closeDrawer();
        }
    }

    /**
     * 重置分享平台
     */
    public void resetSharePlatform() {
        // Restores the default built-in targets and show flags and leaves picture mode. The
        // extension list, badges and poster flags are left as they are.
        LogUtils.i(TAG, "resetSharePlatform()");
        initData();
    }


    /**
     * Empties the previous badge map object before storing the new one. A caller that reuses one
     * map for both calls would lose its entries.
     */
    public void setPlatformBadge(Map<SharePlatform, String> values, AHShareItemAdapter.OnItemClickListener onItemClickListener) {
        clearPlatformBadge();
        this.mShareBadgeMap = values;
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Clears the caller's map in place as well as dropping the reference.
     */
    public void clearPlatformBadge() {
        if (mShareBadgeMap != null) {
            mShareBadgeMap.clear();
        }
        mShareBadgeMap = null;
    }

    public void setShowCreatePoster(boolean isShowCreatePoster) {
        this.isShowCreatePoster = isShowCreatePoster;
    }

    public void setShowPosterDownload(boolean isShowPosterDownload) {
        this.isShowPosterDownload = isShowPosterDownload;

    }

    /**
     * 设置分享平台
     */
    public void setPlatforms(HashSet<SharePlatform> platforms) {
        if (platforms == null || platforms.size() == 0) {
            return;
        }
        mPlatforms.clear();
        LogUtils.i(TAG, "setPlatforms platforms size " + platforms.toString() + " <--> " + mPlatforms.toString());
        for (SharePlatform platform : platforms) {
            if (platform != null) {
                platform.setShow(true);
                LogUtils.e(TAG, "add platform " + platform);
                mPlatforms.add(platform);
            }
        }
        LogUtils.d(TAG, "setPlatforms platforms " + mPlatforms.toString());
    }

    public void clearExPlatforms() {
        mExPlatforms.clear();
    }

    /**
     * 外部需要设置平台
     */
    public void setExPlatforms(HashSet<ExSharePlatform> exPlatforms, AHShareItemAdapter.OnExItemClickListener onExItemClickListener) {
        if (exPlatforms == null || exPlatforms.size() == 0) {
            return;
        }
        Set<ExSharePlatform> filter = new HashSet<>();
        for (ExSharePlatform exSharePlatform : exPlatforms) {
            if (exSharePlatform != null) {
                filter.add(exSharePlatform);
            }
        }

        for (ExSharePlatform platform : filter) {
            LogUtils.d(TAG, "platform info:" + platform.toString());
            if (TextUtils.isEmpty(platform.text)) {
                throw new IllegalArgumentException("分享文本未设置");
            }
            if (platform.icon == null) {
                if (TextUtils.isEmpty(platform.iconUri)) {
                    if (platform.value == 50) {
                        platform.icon = getContext().getResources().getDrawable(R.drawable.icon_share_save);
                        platform.iconid = R.drawable.icon_share_save;
                    } else if (platform.value == 51) {
                        platform.icon = getContext().getResources().getDrawable(R.drawable.icon_share_report);
                        platform.iconid = R.drawable.icon_share_report;
                    } else {
                        throw new IllegalArgumentException("分享图标未设置platform.icon == null || platform.iconUri == null");
                    }
                }
            } else {
                if (platform.getValue() < 20) {
                    throw new IllegalArgumentException("分享vales设置错误，请基于 AHShareItemAdapter.BASE_EXTERNAL_SHARE_PLATFORM_VALUE 递增");
                }
            }
        }
        mExPlatforms.clear();
        mExPlatforms.addAll(filter);
        LogUtils.d(TAG, "setPlatforms platforms " + mExPlatforms.toString());
        mOnExItemClickListener = onExItemClickListener;
    }

    /**
     * 关闭提示框
     */
    @Deprecated
    public void dismissLoadingDiaLogUtils() {
        if (baseShare != null) {
            baseShare.dismissLoadingDialog();
        }
    }

    /**
     * The host must forward these lifecycle and result calls so the share SDK receives them; each
     * one does nothing when baseShare is null.
     */
    public void onNewIntent(Intent intent) {
        if (baseShare != null) {
            baseShare.onNewIntent(intent);
        }
    }

    public void onResume() {
        if (baseShare != null) {
            baseShare.onResume();
        }
        // While the drawer is open on resume, the voice-play UI is hidden.
        if (!isClose()){
            VoicePlayViewHolder.getInstance().setUIVisibility(false);
        }

    }

    public void onPause() {
        if (baseShare != null) {
            baseShare.onPause();
        }
    }

    /**
     * Clears pending poster timeouts, compositing requests and toasts so none of them run after
     * destroy, and dismisses any wait dialog still showing.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissShareWaitDialog();
        if (baseShare != null) {
            baseShare.onDestroy();
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (baseShare != null) {
            baseShare.onActivityResult(context, requestCode, resultCode, data);
        }
    }

}
