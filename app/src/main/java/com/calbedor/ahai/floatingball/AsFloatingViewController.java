/*
 * Owns a single floating-ball overlay and decides when it is shown. init builds the bottom,
 * optional intro and ball windows once, and persists state through SpUtil. checkActivity runs per
 * page and hides the ball on flagged or listed activities. attach and detach keep per-type
 * entries, and detach resets everything once no entries remain. While the ball is shown, a status
 * broadcast receiver and a video fullscreen listener are registered; they hide the ball in the
 * background or in fullscreen. The flags isInited, isRegister, isHit, isVideoFullScreen and
 * isApplyPermission tie these paths together.
 */
package com.calbedor.ahai.floatingball;

import com.calbedor.floatingball.FloatWindowInfo;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.ahai.floatingball.manager.AIBottomFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.DynamicFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.IntroductionFloatManager;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.utils.PVUtils;
import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.floatingball.listener.PermissionsListener;
import com.calbedor.floatingball.permission.FloatPermissionManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewStateListener;
import com.calbedor.mainlib.common.manager.window.util.RomUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.List;

public class AsFloatingViewController {
    /**
     * The receiver listens for this action; its boolean extra "Foreground" decides whether the
     * ball is hidden or shown.
     */
    private static final String ACTION_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";
    /**
     * Null until initWindowData succeeds, and set back to null when adding windows fails; show,
     * setIcon, setBadge and getFloatingBallConfig check for null before use.
     */
    private DynamicFloatWindowManager floatBallWindowManager;
    private AIBottomFloatWindowManager bottomFloatWindowManager;
    /**
     * Created only when SpUtil.getShowTipFlag() is true at init; otherwise it stays null and is
     * handed to the ball manager as null.
     */
    private IntroductionFloatManager introductionFloatManager;

    /**
     * playSound does nothing while this is null, and destroy releases it and sets it back to null.
     */
    private SoundPool mSoundPool;
    private int mSoundID;

    //灰度名单
    private final String[] GREY_LIST = {
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity"
    };

    //不显示浮球的schema
    private final String[] BLACK_SCHEMA_LIST = {};
    //Activity黑名单，命中时隐藏浮球
    private final String[] BLACK_LIST = {
            "com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity",

            /**
             * 大图
             */
            //文章
            "com.calbedor.main.article.activitys.ArticlePictureTextActivity",
            //发现
            "com.calbedor.plugin.uchuang.activity.ArticlePictureActivity",
            //旅行
            "com.calbedor.plugin.tour.activitys.TDetailPicturesActivity",
            //口碑
            "com.calbedor.plugin.koubei.activity.KoubeiPictureActivity",
            //论坛
            "com.calbedor.main.club.activity.PictureContentActivity",
            //车系
            "com.calbedor.main.car.activitys.CarSeriesSpecPicActivity",

            //短视频首页视频页面
            "com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity",
            //ar扫图
            "com.calbedor.plugin.artool.activity.ArCarmodeActivity",
            //小视频
            "com.calbedor.plugin.littlevideorecord.record.AHVideoRecordActivity",
            //插件加载方式基类
            "om.autohome.mainlib.business.pluginload.PluginLoadActivity",
            //发表话题
            "com.calbedor.main.club.activity.PublishTopicActivity",
            // 旅行详情页面
            "com.calbedor.plugin.tour.activitys.TShortTravelDetailsActivity",
            //直播主播列表
            "com.calbedor.plugin.ahlive.activity.AnchorListActivity",
            //直播拍摄页面
            "com.calbedor.plugin.live.activity.LivingActivity",
            //图片选择Activity
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",

            /*
             * 拍照相关
             */
            //拍照页面 {@link com.calbedor.mainlib.business.camera.AHCameraActivity}
            "com.calbedor.mainlib.business.camera.AHCameraActivity",
            //我的中心-头像照片
            "com.calbedor.main.me.ui.activity.OwnerSinglePictureActivity",
            //人脸识别相机
            "com.calbedor.plugin.assistant.mvp.ui.activity.FaceCameraActivity",
            // 小视频编辑页面
            "com.calbedor.plugin.littlevideorecord.editor.activity.AHVideoEditorActivity",

            /**
             * 大图
             * VR播放器
             */
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRVideoPlayerActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            //浏览器视频录制
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity",
            //车型图片
            "com.calbedor.main.car.activitys.CarPictureActivity",
            //图片识别相机
            "com.calbedor.plugin.imgocr.activity.CameraActivity",
            //智能助手历史
            "com.calbedor.plugin.assistant.mvp.ui.activity.AssistantHistoryActivity"
    };

    /**
     * Set only after both windows are added; reset clears it. checkActivity returns early while it
     * is false, and attach and the receiver rebuild the windows when it is false.
     */
    private boolean isInited = false;

    /**
     * Holds the latest context given to initWindowData, which attach, show and the receiver reuse
     * when they have none of their own.
     */
    private Context mContext;

    /**
     * Type codes for attach and detach; remove uses its own numbering from 0 to 3 instead.
     */
    static final int TYPE_CHAT = 0;
    static final int TYPE_FAVORITE = 1;
    static final int TYPE_ASSISTANT = 2;

    /**
     * volatile lets the double-checked locking in instance() publish a fully built object to other
     * threads.
     */
    private static volatile AsFloatingViewController instance;

    private AsFloatingViewController() {
    }

    /**
     * On MIUI with overlay permission, the shown state is saved at once. Otherwise it polls
     * checkFloatBallShowRunnable every 500 ms until the ball window is visible.
     */
    private void checkFloatBallShow() {
        if (RomUtils.checkIsMiuiRom() && checkPermission(mContext)) {
            SpUtil.setShowState(true);
        } else {
            mHandler.postDelayed(checkFloatBallShowRunnable,500);
        }

    }

    /**
     * The first check skips locking once the object exists; the second, inside the lock, stops two
     * threads from each creating one.
     */
    public static AsFloatingViewController instance() {
        if (instance == null) {
            synchronized (AsFloatingViewController.class) {
                if (instance == null) {
                    instance = new AsFloatingViewController();
                }
            }
        }
        return instance;
    }

    /**
     * Window setup exceptions are printed rather than thrown, so a failure here does not reach the
     * caller. On vivo the application context replaces the passed one.
     */
    public static void init(@NonNull Context context) {
        if (instance().isEnable()) {
            try {
                Context newContext = context;
                if (RomUtils.checkIsVivo()) {
                    //VIVO上使用Application的Context
                    newContext = AHBaseApplication.getContext();
                }
                instance().initWindowData(newContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the sound pool is released; windows and receivers stay as they are, and playSound
     * becomes a no-op.
     */
    public void destroy() {
        if (mSoundPool != null) {
            mSoundPool.unload(mSoundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Moves the ball and saves both coordinates so the position survives a restart.
     */
    public void updatePosition(int x, int y) {
        floatBallWindowManager.setFloatingBallPosition(x, y);
        SpUtil.setPositionX(x);
        SpUtil.setPositionY(y);
    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    void onSaveInstanceState(Bundle outState) {
    }

    /**
     * mContext is replaced on every call, even when already inited, and later register calls use
     * it; unregister uses the context that registered. The bottom manager is created first because
     * the ball manager takes it. The intro manager may be null. Bottom is added before the ball, so
     * the ball sits above it.
     */
    private synchronized void initWindowData(@NonNull Context context) {
        this.mContext = context;
        L.i("FloatingViewController >> initWindowData() isInited:" + isInited);
        if (!isInited) {
            try {
                // The intro window is built before the others because the ball manager's
                // constructor takes it.
                if (SpUtil.getShowTipFlag()) {
                    introductionFloatManager = new IntroductionFloatManager();
                    introductionFloatManager.createFloatWindow(context);
                }
                bottomFloatWindowManager = new AIBottomFloatWindowManager();
                bottomFloatWindowManager.createFloatWindow(context);
                floatBallWindowManager = new DynamicFloatWindowManager(context, bottomFloatWindowManager, introductionFloatManager);
                floatBallWindowManager.createFloatWindow(context);
                bottomFloatWindowManager.addView();
                floatBallWindowManager.addView();
                isPermissionDenied = false;
                isInited = true;
                L.e("===> FloatingViewController >> initWindowData() SUCCESS");
            } catch (Exception e) {
                //WindowManager添加浮窗失败，视为无权限
                isPermissionDenied = true;
                // Dropping the managers makes the null checks elsewhere treat the ball as absent.
                // isInited stays false, so a later attach or permission grant tries again.
                bottomFloatWindowManager = null;
                floatBallWindowManager = null;
                L.e("FloatingViewController >> initWindowData() addView FAILED, Permission denied:" + e.getMessage());
            }

            // Runs whether or not adding the windows succeeded. The receiver is registered only if
            // the ball was shown last time. An empty or "0" badge reports "0"; a badge such as "3"
            // reports "1".
            boolean isLastShow = SpUtil.getShowState();
            L.i("FloatingViewController >> initWindowData() isLastShow:" + isLastShow);
            if (isLastShow) {
                registerReceiver(context);

                String badge = SpUtil.getBadge();
                if (TextUtils.isEmpty(badge) || "0".equals(badge)) {
                    PVUtils.floatingBallShowEvent("0");
                } else {
                    PVUtils.floatingBallShowEvent("1");
                }
            }
        }
    }

    /**
     * Always returns true, so the checks in init and isShown never block.
     */
    boolean isEnable() {
        return true;

    }

    /**
     * Sound is on only when the A/B lookup returns exactly "B"; null or any other value gives
     * false.
     */
    boolean isEnableSound() {
        String version = SdkUtil.getSdkABVersionSync("float_attach_sound");
        //B版本开启吸附音效
        boolean enable = "B".equals(version);
        return enable;
    }

    /**
     * INVISIBLE and GONE both count as not shown, as does a missing view.
     */
    boolean isShown() {
        if (!isEnable()) {
            return false;
        }
        AssistantFloatLayout floatLayout = getFloatView();
        return floatLayout != null && floatLayout.getVisibility() == View.VISIBLE;
    }

    String getCurrentSchema() {
        return SpUtil.getSchema();
    }

    /**
     * Delegates to FloatPermissionManager, which may also report its result through the listener.
     */
    public boolean isPermission(Context context, PermissionsListener permissionsListener) {
        return FloatPermissionManager.getInstance().applyFloatWindow(context, permissionsListener);
    }

    /**
     * 检查悬浮窗权限
     */
    public boolean checkPermission(Context context) {
        return FloatPermissionManager.getInstance().checkPermission(context);
    }


    /**
     * The flag is set before registering so that the next foreground broadcast, after the user
     * returns from the settings screen, starts the visibility poll and builds the windows if
     * needed.
     */
    public void applyPermission(Context context) {
        L.e("FloatingViewController >> applyPermission()");
        FloatPermissionManager.getInstance().applyPermission(context);
        isApplyPermission = true;
        registerReceiver(context);
    }

    /**
     * The rationale dialog lists the names that transformText returns. "授权" continues the request
     * through executor.execute and "取消" stops it through executor.cancel. The listener may be
     * null.
     */
    void requestPermissions(Context context, final PermissionsListener permissionsListener) {
        final List<String> windowPermissionNames = Permission.transformText(context, "android.permission.SYSTEM_ALERT_WINDOW");

        AHPermission.with(context).overlay()
                .rationale(new Rationale<Void>() {
                    @Override
                    public void showRationale(Context context, Void data, final RequestExecutor executor) {
                        AHCustomDialog.showOKAndCancelDialog(context, "提示",
                                "授予以下权限以继续该程序:\r\n" + TextUtils.join("\n", windowPermissionNames),
                                "授权", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        executor.execute();
                                    }
                                },
                                "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        executor.cancel();
                                    }
                                });
                    }
                }).onGranted(new Action<Void>() {
            @Override
            public void onAction(Void data) {
                //授权成功的回调
                AsFloatingViewController.instance().initWindowData(context);
                if (permissionsListener != null) {
                    permissionsListener.onGranted();
                }
            }
        }).onDenied(new Action<Void>() {
            @Override
            public void onAction(Void data) {
                //授权失败的回调
                if (permissionsListener != null) {
                    permissionsListener.onDenied();
                }
            }
        }).start();
    }


    /**
     * Any exception, such as a null manager or a view that is not an AssistantFloatLayout, is
     * swallowed and yields null.
     */
    AssistantFloatLayout getFloatView() {
        try {
            return (AssistantFloatLayout) floatBallWindowManager.getFloatView();
        } catch (Exception e) {
        }
        return null;
    }

    FloatingBallConfig getFloatingBallConfig() {
        return floatBallWindowManager != null ? floatBallWindowManager.getFloatingBallConfig() : null;
    }

    /**
     * A flagged page or a BLACK_LIST hit hides the ball. Otherwise the ball is changed only when
     * it is not shown, so an already visible ball is left alone. show(true, ...) leaves the saved
     * state and receivers untouched. Example: a listed class name gives GONE with isHit true; an
     * unlisted name with a hidden ball gives VISIBLE. isHit is kept for the receiver.
     */
    void checkActivity(@NonNull Activity activity) {
        if (!isInited) {
            L.i("FloatingViewController >> checkActivity() not init, return");
            return;
        }

        boolean isBlackPage = isBlackPage(activity);
        if (isBlackPage) {
            show(true, View.GONE);
            isHit = true;
        } else {
            String activityName = activity.getComponentName().getClassName();
            isHit = checkBlackList(activityName);
            L.i("FloatingViewController >> checkActivity() activity:" + activityName + " hit:" + isHit);
            if (isHit || !isShown()) {
                show(true, isHit ? View.GONE : View.VISIBLE);
            }
        }

    }

    /**
     * Activities of any other type are never treated as flagged here.
     */
    private boolean isBlackPage(@NonNull Activity activity) {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isFloatBallBlackPage();
        } else if (activity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) activity).isFloatBallBlackPage();
        }
        return false;
    }

    /**
     * Needs an exact match of the full class name, so subclasses of listed activities do not
     * match. A null or empty name returns false.
     */
    private boolean checkBlackList(String name) {
        if (!TextUtils.isEmpty(name)) {
            for (String blackName : BLACK_LIST) {
                if (blackName.equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkBrowserActivity(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent();
        }

        return false;
    }


    /**
     * An unknown type stores nothing. windowInfo must be non-null because it is logged first.
     * Rebuilding relies on mContext from an earlier initWindowData call.
     */
    void attach(int type, FloatWindowInfo windowInfo) {
        L.i("FloatingViewController >> attach() isInited:" + isInited + " windowInfo:" + windowInfo.toString());
        if (type == AsFloatingViewController.TYPE_CHAT) {
            SpUtil.addChatWindowInfos(windowInfo);
        } else if (type == AsFloatingViewController.TYPE_FAVORITE) {
            SpUtil.addFavoriteWindowInfos(windowInfo);
        } else if (type == AsFloatingViewController.TYPE_ASSISTANT) {
            SpUtil.addAssistantWindowInfos(windowInfo);
        }

        if (!isInited) {
            initWindowData(mContext);
        }
    }

    /**
     * After removing by schema from the type's list, a total count of zero triggers reset, which
     * clears all data, hides the ball and unregisters.
     */
    void detach(int type, String schema) {
        L.i("FloatingViewController >> detach() type:" + type + " schema:" + schema);
        if (type == AsFloatingViewController.TYPE_CHAT) {
            SpUtil.removeChatWindowInfos(schema);
        } else if (type == AsFloatingViewController.TYPE_FAVORITE) {
            SpUtil.removeFavoriteWindowInfos(schema);
        } else if (type == AsFloatingViewController.TYPE_ASSISTANT) {
            SpUtil.removeAssistantWindowInfos(schema);
        }

        int dataNum = SpUtil.getWindowInfosCount();
        if (dataNum == 0) {
            reset();
        }
    }

    /**
     * A null or empty schema returns false without any SpUtil lookup.
     */
    boolean isExist(String schema) {
        if (!TextUtils.isEmpty(schema)) {
            return SpUtil.isChatExist(schema) || SpUtil.isFavoriteExist(schema) || SpUtil.isAssistantExist(schema);
        }
        return false;
    }

    /**
     * Plays at half volume on both channels, with priority 0, no loop and normal rate.
     */
    void playSound() {
        if (mSoundPool != null) {
            mSoundPool.play(mSoundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    /**
     * With isReceiveChange true, only the visibility changes; this path is used by the receiver,
     * the video listener and checkActivity. With false, receivers are also registered or
     * unregistered and the shown state is saved. Example: show(false, View.INVISIBLE) registers,
     * because it is not GONE, yet saves the state as false.
     */
    void show(boolean isReceiveChange, int visibility) {
        L.i("FloatingViewController >> show():" + visibility);
        if (floatBallWindowManager != null) {
            floatBallWindowManager.show(visibility);
        }
        if (!isReceiveChange) {
            if (visibility != View.GONE) {
                registerReceiver(mContext);
            } else {
                unregisterReceiver(mContext);
            }

            SpUtil.setShowState(visibility == View.VISIBLE);
        }
    }

    /**
     * Uses show(false, ...) so the receivers and saved state follow the entry count.
     */
    public void refresh() {
        int totalNum = SpUtil.getWindowInfosCount();
        if (totalNum == 0) {
            show(false, View.GONE);
        } else {
            show(false, View.VISIBLE);
        }
    }

    /**
     * The icon is stored for the target first. url is applied to the ball only if SpUtil.getIcon()
     * then returns a non-empty value.
     */
    public void setIcon(String target, String url) {
        SpUtil.uploadChatIcon(target, url);
        String finalIcon = SpUtil.getIcon();
        if (!TextUtils.isEmpty(finalIcon) && floatBallWindowManager != null) {
            floatBallWindowManager.setIcon(url);
        }
    }

    /**
     * Does nothing before the windows exist.
     */
    public void setBadge(String badge) {
        if (floatBallWindowManager != null) {
            floatBallWindowManager.setBadge(badge);
        }
    }

    /**
     * Type 1 clears chat data and the badge when favorites remain. Type 2 clears favorites when
     * chat entries remain. Type 3 clears assistant data when assistant entries exist. Otherwise,
     * or for type 0, everything is reset. Example: type 2 with no chat entries sets deleteAll and
     * calls reset. Any other type does nothing.
     */
    public void remove(int type) {
        L.i("FloatingViewController >> remove() type:" + type);
        boolean deleteAll = false;
        if (type == 1) {
            int favoriteDataNum = SpUtil.getFavoriteWindowInfosCount();
            if (favoriteDataNum != 0) {
                SpUtil.clearChatData();
                setBadge("");
                return;
            } else {
                deleteAll = true;
            }
        } else if (type == 2) {
            int chatDataNum = SpUtil.getChatWindowInfosCount();
            if (chatDataNum != 0) {
                SpUtil.clearFavoriteData();
                return;
            } else {
                deleteAll = true;
            }
        } else if (type == 3) {
            int assistantDataNum = SpUtil.getAssistantWindowInfosCount();
            if (assistantDataNum != 0) {
                SpUtil.clearAssistantData();
                return;
            } else {
                deleteAll = true;
            }
        }

        if (type == 0 || deleteAll) {
            reset();
        }
    }

    /**
     * Bound to the main looper, so the polling runnable runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Hides the ball with hide() and clears isInited, so the next attach or foreground broadcast
     * after a permission request rebuilds the windows.
     */
    private void reset() {
        //清空所有数据并隐藏浮球
        SpUtil.clearChatData();
        SpUtil.clearFavoriteData();
        SpUtil.clearAssistantData();
        SpUtil.clearWindowInfo();
        SpUtil.cleaFloatBallInfo();
        SpUtil.clearShowState();
        if (floatBallWindowManager != null) {
            floatBallWindowManager.hide();
        }

        unregisterReceiver(mContext);
        // Forced false even when unregisterReceiver failed and left it set, so a later register
        // call is not skipped.
        isRegister = false;
        isInited = false;
    }

    /**
     * Guards against registering twice; mRegisterContext remembers which context did the
     * registering.
     */
    private boolean isRegister = false;
    private Context mRegisterContext;

    /**
     * The broadcast receiver and the video listener are registered together and only once. If an
     * exception occurs, the flag stays false so a later call can retry.
     */
    private void registerReceiver(Context context) {
        L.i("FloatingViewController >> registerReceiver() " + isRegister);
        try {

            if (!isRegister) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_STATUS_CHANGE);
                context.registerReceiver(mReceiver, filter);
                mRegisterContext = context;
                VideoViewOverallSituationObserver.getInstance().registerObserver(viewStateListener);
                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are ignored silently; if one happens, isRegister stays true.
     */
    private void unregisterReceiver(Context context) {
        L.i("FloatingViewController >> unregisterReceiver() " + isRegister);
        try {

            if (isRegister) {
                mRegisterContext.unregisterReceiver(mReceiver);
                VideoViewOverallSituationObserver.getInstance().unregisterObserver(viewStateListener);
                isRegister = false;
            }
        } catch (Exception e) {

        }

    }

    /**
     * Set by applyPermission and cleared by the first foreground broadcast that follows.
     */
    private boolean isApplyPermission;
    /**
     * Set by initWindowData when adding the windows fails, and cleared when it succeeds.
     */
    private boolean isPermissionDenied;

    /**
     * While the app is in the foreground on a hit page, broadcasts are ignored so the ball stays
     * hidden; going to the background always hides it. Example: foreground, no hit, not fullscreen
     * gives VISIBLE; foreground while fullscreen gives GONE.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && ACTION_STATUS_CHANGE.equals(intent.getAction())) {
                boolean isForeground = intent.getBooleanExtra("Foreground", false);
                L.e("onReceive isForeground:" + isForeground);
                if (!isHit || !isForeground) {
                    if (isApplyPermission && isForeground) {
                        isApplyPermission = false;
                        count = 0;
                        checkFloatBallShow();
                        if (!isInited) {
                            initWindowData(mContext);
                        }
                    }
                    //退到后台或视频全屏时隐藏浮球
                    show(true, (!isForeground || isVideoFullScreen) ? View.GONE : View.VISIBLE);
                }
            }
        }
    };
    /**
     * Counts polling attempts; the receiver sets it to 0 before each poll starts.
     */
    int count = 0;
    /**
     * Stops as soon as the ball window is visible and saves the shown state. Otherwise it reposts
     * every 500 ms while count is 20 or less. Example: runs at counts 0 to 20 repost, and the run
     * at 21 gives up, so there are 22 runs over about 11 seconds.
     */
    private final Runnable checkFloatBallShowRunnable = new Runnable() {
        @Override
        public void run() {
            if ((getFloatView() != null && getFloatView().getWindowVisibility() == View.VISIBLE)) {
                mHandler.removeCallbacks(checkFloatBallShowRunnable);
                SpUtil.setShowState(true);
            } else {
                if (count > 20) {
                    mHandler.removeCallbacks(checkFloatBallShowRunnable);
                } else {
                    count++;
                    mHandler.postDelayed(checkFloatBallShowRunnable, 500);
                }
            }
        }
    };
    /**
     * Set by the video listener and read by the receiver, so returning to the foreground during
     * fullscreen keeps the ball hidden.
     */
    private boolean isVideoFullScreen = false;
    /**
     * Set by checkActivity and read by the receiver, which ignores foreground broadcasts while it
     * is true.
     */
    private boolean isHit = false;


    /**
     * Toggles only the visibility and remembers the fullscreen state; the saved show state is
     * logged but not changed.
     */
    private VideoViewStateListener viewStateListener = new VideoViewStateListener() {

        /**
         * 视频全屏状态切换前的回调
         *
         * @param activity     视频所在页面
         * @param isFullScreen 是否是全屏模式
         */

        @Override
        public void onChangedScreenSizeBefore(final Activity activity, boolean isFullScreen) {
            boolean showState = SpUtil.getShowState();

            L.e("onChangedScreenSizeBefore beforeIsFullScreen:" + isFullScreen + " showState:" + showState);
            AsFloatingViewController.this.isVideoFullScreen = isFullScreen;
            show(true, isFullScreen ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Creates a one-stream pool on STREAM_SYSTEM. Below Lollipop mSoundPool stays null, so
     * playSound is silent.
     */
    private void loadAudioFile(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
        } else {
            L.e("loadAudioFile failed: android version not support!");
        }
    }
}
