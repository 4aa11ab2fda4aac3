/*
 * Keeps one process-wide controller for a floating ball overlay. It builds the ball, a bottom
 * window and an optional introduction window through their managers, then decides whether the ball
 * is visible from the current activity, app foreground/background switches and video full-screen
 * changes. Persisted state in AISpUtil (show state, window info lists, switch values) is shared
 * with those managers and outlives the controller. Window calls only take effect after
 * initWindowData has succeeded, because the managers stay null until then. The app-switch and
 * video listeners are attached only while the ball is meant to be shown, and reset and release
 * remove them again.
 */
package com.calbedor.ahai.floatingball;

import com.calbedor.floatingball.FloatWindowInfo;
import android.app.Activity;
import android.content.Context;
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
import com.calbedor.ahai.floatingball.listener.PermissionsListener;
import com.calbedor.ahai.floatingball.manager.AIBottomFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.DynamicFloatWindowManager;
import com.calbedor.ahai.floatingball.manager.IntroductionFloatManager;
import com.calbedor.ahai.floatingball.permission.FloatPermissionManager;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.floatingball.utils.SpUtil;
import com.calbedor.ahai.floatingball.view.AssistantFloatLayout;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewOverallSituationObserver;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewStateListener;
import com.calbedor.mainlib.common.manager.window.util.RomUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.util.List;

public class AIFloatingViewController {

    private static final String ACTION_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";

    public static final String ASSISTANT_HISTORY = "autohome://assistant/browsinghistory";
    public static final String ASSISTANT_VOICEASSISTANT = "autohome://assistant/voiceassistant?actiontype=invoke";

    /**
     * Volatile so the unlocked first check in instance() never sees a half-built controller.
     */
    private volatile static AIFloatingViewController instance;

    /**
     * Type codes for attach and detach, where only TYPE_ASSISTANT and TYPE_NEWHANDASSISTANT change
     * stored window info; remove compares against TYPE_CHAT and its own literals 3 and 4 instead.
     */
    static final int TYPE_CHAT = 0;
    static final int TYPE_FAVORITE = 1;
    static final int TYPE_ASSISTANT = 2;
    static final int TYPE_NEWHANDASSISTANT = 3;

    private final String[] GREY_LIST = {
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity"
    };

    private final String[] BLACK_SCHEMA_LIST = new String[]{
    };

    /**
     * Fully qualified activity class names; checkBlackList needs an exact match, and a match hides
     * the ball on that activity.
     */
    private final String[] BLACK_LIST = new String[]{
            "com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity",
            "com.calbedor.main.article.activitys.ArticlePictureTextActivity",
            "com.calbedor.plugin.uchuang.activity.ArticlePictureActivity",
            /*看图*/
            "com.calbedor.plugin.tour.activitys.TDetailPicturesActivity",
            "com.calbedor.plugin.koubei.activity.KoubeiPictureActivity",
            "com.calbedor.main.club.activity.PictureContentActivity",
            "com.calbedor.main.car.activitys.CarSeriesSpecPicActivity",
            "com.calbedor.main.car.activitys.VRLandScapeActivity",
            /*视频*/
            "com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity",

            //处于黑名单中，悬浮球不出现
            "com.calbedor.plugin.artool.activity.ArCarmodeActivity",
            "com.calbedor.plugin.littlevideorecord.record.AHVideoRecordActivity",
            "com.calbedor.mainlib.business.pluginload.PluginLoadActivity",

            "com.calbedor.main.club.activity.PublishTopicActivity",
            "com.calbedor.plugin.tour.activitys.TShortTravelDetailsActivity",
            //直播黑名单
            "com.calbedor.plugin.ahlive.activity.AnchorListActivity",
            "com.calbedor.plugin.live.activity.LivingActivity",

            //图片选择器
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            //相机
            "com.calbedor.mainlib.business.camera.AHCameraActivity",
            "com.calbedor.main.me.ui.activity.OwnerSinglePictureActivity",
            "com.calbedor.plugin.assistant.mvp.ui.activity.FaceCameraActivity",
            "com.calbedor.plugin.littlevideorecord.editor.activity.AHVideoEditorActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRVideoPlayerActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity",
            "com.calbedor.main.car.activitys.CarPictureActivity",
            "com.calbedor.plugin.imgocr.activity.CameraActivity",
            "com.calbedor.plugin.assistant.mvp.ui.activity.AssistantHistoryActivity",
            "com.calbedor.main.article.activitys.ArticlePagerActivity",
            "com.calbedor.plugin.uchuang.activity.CheJiaHaoH5Activity",
            "com.calbedor.plugin.tour.activitys.TShortContentCaptureActivity",
            "com.calbedor.plugin.uchuang.activity.PlatformStubActivity",

            //今日快讯
            "com.calbedor.plugin.assistant.mvp.ui.activity.AITodayNewsActivity",
            "com.calbedor.ahai.activity.AssistantRNActivity",
    };

    /**
     * Set by every initWindowData call, and reused by attach and onStateChange when they rebuild
     * windows; release sets it to null.
     */
    private Context mContext;

    private IntroductionFloatManager introductionFloatManager;
    private AIBottomFloatWindowManager bottomFloatWindowManager;
    private DynamicFloatWindowManager floatBallWindowManager;

    /**
     * Stops initWindowData from building windows twice; reset clears it so that the next attach or
     * foreground return rebuilds them.
     */
    private boolean isInited = false;
    /**
     * Tracks whether both listeners are attached, so repeated register or unregister calls do
     * nothing extra.
     */
    private boolean isRegister = false;

    /**
     * Set when the user is sent to the permission screen, and consumed by the next foreground
     * switch in onStateChange.
     */
    private boolean isApplyPermission = false;
    private boolean isPermissionDenied = false;

    /**
     * Last flag reported by viewStateListener; onStateChange reads it so that returning to the
     * foreground keeps the ball hidden while it is true.
     */
    private boolean isVideoFullScreen = false;
    /**
     * True while the current activity is listed or flags itself as a black page; onStateChange
     * then ignores foreground switches so the ball stays hidden.
     */
    private boolean isHit = false;

    /**
     * Only loadAudioFile creates the pool, and only on API 21 and above; playSound and destroy do
     * nothing while it is null.
     */
    private SoundPool mSoundPool;
    private int mSoundID;
    private AHUIAnalysis.AppForeBackSwitchListener mAppSwitchToForeground;

    /**
     * Number of polls already made by checkFloatBallShowRunnable; onStateChange sets it back to 0
     * before polling starts.
     */
    int count = 0;

    /**
     * Bound to the main looper, so the polling runnable runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Polls every 500 ms until the ball's window is visible, then records the ball as shown and
     * both switches as on. Starting from count 0 it reposts 21 times and stops on its 22nd run,
     * about 11 seconds after the first post, without changing any state.
     */
    private final Runnable checkFloatBallShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getFloatView() != null && getFloatView().getWindowVisibility() == View.VISIBLE) {
                // Also drops any other pending post of this runnable, so an extra poll loop cannot
                // keep running.
                mHandler.removeCallbacks(checkFloatBallShowRunnable);
                AISpUtil.setShowState(true);
                AISpUtil.put("float_ball_switch", "1");
                SpUtil.put("ai_select_car_assistant", true);
                return;
            }
            if (count > 20) {
                mHandler.removeCallbacks(checkFloatBallShowRunnable);
                return;
            }
            count++;
            mHandler.postDelayed(checkFloatBallShowRunnable, 500);
        }
    };

    /**
     * When RomUtils.checkIsMiuiRom holds and the permission is already granted, the show state is
     * stored at once. In every other case the visibility polling starts.
     */
    private void checkFloatBallShow() {
        if (RomUtils.checkIsMiuiRom() && checkPermission(mContext)) {
            AISpUtil.setShowState(true);
            return;
        }
        mHandler.postDelayed(checkFloatBallShowRunnable, 500);
    }

    /**
     * Passes isAlwaysShow true, so a full-screen change only toggles the view and never touches
     * the persisted show state or the listener registration.
     */
    private VideoViewStateListener viewStateListener = new VideoViewStateListener() {
        @Override
        public void onChangedScreenSizeBefore(Activity activity, boolean beforeIsFullScreen) {
            L.e("onChangedScreenSizeBefore beforeIsFullScreen:" + beforeIsFullScreen + " showState:" + AISpUtil.getShowState());
            isVideoFullScreen = beforeIsFullScreen;
            show(true, beforeIsFullScreen ? View.GONE : View.VISIBLE, true);
        }
    };


    private AIFloatingViewController() {
    }

    /**
     * Lazy singleton. After release has set instance to null, the next call builds a fresh
     * controller with all flags back at their defaults.
     */
    public static AIFloatingViewController instance() {
        if (instance == null) {
            synchronized (AIFloatingViewController.class) {
                if (instance == null) {
                    instance = new AIFloatingViewController();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception from window setup is printed and swallowed, so startup goes on; isInited then
     * stays false and a later attach or foreground return can retry.
     */
    public static void init(@NonNull Context context) {
        if (instance().isEnable()) {
            try {
                //vivo 上使用全局 Application Context
                if (RomUtils.checkIsVivo()) {
                    context = AHBaseApplication.getContext();
                }
                instance().initWindowData(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frees only the sound pool; windows and listeners stay as they are, and release is the call
     * that drops those.
     */
    public void destroy() {
        if (mSoundPool != null) {
            mSoundPool.unload(mSoundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Before the ball manager exists the call does nothing, so no position is stored; after that
     * the new coordinates are applied and persisted together.
     */
    public void updatePosition(int x, int y) {
        if (floatBallWindowManager != null) {
            floatBallWindowManager.setFloatingBallPosition(x, y);
            AISpUtil.setPositionX(x);
            AISpUtil.setPositionY(y);
        }
    }

    /**
     * Synchronized so that the grant callback, attach and onStateChange cannot build windows at
     * the same time. mContext is replaced even when the method then returns early because the
     * windows already exist.
     */
    private synchronized void initWindowData(@NonNull Context context) {
        mContext = context;
        L.i("FloatingViewController >> initWindowData() isInited:" + isInited);
        if (isInited) {
            return;
        }

        try {
            // The introduction window is only built while the tip flag is set; otherwise the
            // manager passed to the ball manager may be null.
            if (AISpUtil.getShowTipFlag()) {
                introductionFloatManager = new IntroductionFloatManager();
                introductionFloatManager.createFloatWindow(context);
            }
            bottomFloatWindowManager = new AIBottomFloatWindowManager();
            bottomFloatWindowManager.createFloatWindow(context);

            floatBallWindowManager = new DynamicFloatWindowManager(context, bottomFloatWindowManager, introductionFloatManager);
            floatBallWindowManager.createFloatWindow(context);

            // addView can throw when the overlay permission is missing; the catch then marks the
            // permission as denied and drops the bottom manager, and isInited stays false so a
            // later call can retry.
            bottomFloatWindowManager.addView();
            floatBallWindowManager.addView();

            //初始化成功，权限未被拒绝
            isPermissionDenied = false;

            //初始化成功，阻止某些情况initWindowData被重复调用
            isInited = true;

            L.e("===> FloatingViewController >> initWindowData() SUCCESS");
        } catch (Exception e) {
            isPermissionDenied = true;
            bottomFloatWindowManager = null;
            L.e("FloatingViewController >> initWindowData() addView FAILED, Permission denied:" + e.getMessage());
        }


        // Runs after the try even when setup failed, so the listeners are attached whenever the
        // last stored show state was true.
        boolean isLastShow = AISpUtil.getShowState();
        L.i("FloatingViewController >> initWindowData() isLastShow:" + isLastShow);
        if (isLastShow) {
            registerReceiver();
        }
    }

    /**
     * Clears references and listeners and sets the singleton to null, so the next instance()
     * returns a new controller.
     */
    public void release() {

        bottomFloatWindowManager = null;
        floatBallWindowManager = null;
        introductionFloatManager = null;
        unregisterReceiver();
        mContext = null;
        instance = null;
    }

    /**
     * Looks only at the layout's own visibility flag, whereas the polling runnable checks its
     * window visibility.
     */
    boolean isShown() {
        if (!isEnable()) {
            return false;
        }

        AssistantFloatLayout floatLayout = getFloatView();
        if (floatLayout != null) {
            return floatLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }


    String getCurrentSchema() {
        return AISpUtil.getSchema();
    }

    /**
     * Delegates to FloatPermissionManager.applyFloatWindow with the listener and returns its
     * result unchanged.
     */
    public boolean isPermission(Context context, PermissionsListener listener) {
        return FloatPermissionManager.getInstance().applyFloatWindow(context, listener);
    }

    public boolean checkPermission(Context context) {
        return FloatPermissionManager.getInstance().checkPermission(context);
    }

    /**
     * The flag and the listeners let onStateChange, on the next return to the foreground, build
     * the windows and store the switch values from the permission result.
     */
    public void applyPermission(Context context) {
        L.e("FloatingViewController >> applyPermission()");
        FloatPermissionManager.getInstance().applyPermission(context);

        isApplyPermission = true;
        registerReceiver();
    }

    /**
     * Requests the overlay permission through AHPermission and shows a confirm or cancel dialog as
     * the rationale. On a grant the windows are built before the listener is told, so onGranted
     * sees an initialized controller.
     */
    void requestPermissions(final Context context, final PermissionsListener permissionsListener) {
        final List<String> permissionNames = Permission.transformText(context, "android.permission.SYSTEM_ALERT_WINDOW");
        AHPermission.with(context)
                .overlay()
                .rationale(new Rationale<Void>() {
                    @Override
                    public void showRationale(Context context, Void data, RequestExecutor executor) {
                        // A prompt line followed by the permission display names, one per line.
                        String message = "授予以下权限以继续该程序:\r\n" + TextUtils.join("\n", permissionNames);
                        AHCustomDialog.showOKAndCancelDialog(context, "提示", message, "授权", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.execute();
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                executor.cancel();
                            }
                        });
                    }
                })
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        // Goes through instance() rather than this, so if release ran meanwhile,
                        // the new singleton is the one that gets initialized.
                        instance().initWindowData(context);
                        if (permissionsListener != null)
                            permissionsListener.onGranted();
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        if (permissionsListener != null)
                            permissionsListener.onDenied();
                    }
                })
                .start();
    }


    /**
     * Any exception, for example a null manager or a view that is not an AssistantFloatLayout, is
     * turned into null.
     */
    AssistantFloatLayout getFloatView() {
        try {
            return (AssistantFloatLayout) floatBallWindowManager.getFloatView();
        } catch (Exception ignored) {
        }
        return null;
    }

    FloatingBallConfig getFloatingBallConfig() {
        if (floatBallWindowManager != null) {
            return floatBallWindowManager.getFloatingBallConfig();
        }
        return null;
    }

    /**
     * Constant true, so the enable checks in init and isShown always pass.
     */
    boolean isEnable() {
        return true;
    }

    /**
     * 根据当前页面判断是否需要显示悬浮球
     */
    void checkActivity(@NonNull Activity activity) {

        // Nothing can be shown before initialization, so the call is dropped.
        if (!isInited) {
            L.i("FloatingViewController >> checkActivity() not init, return");
            return;
        }
        //首先判断当前页面是否需要显示聊天球，若不显示聊天球直接return
        if (isBlackPage(activity)) {
            // isAlwaysShow true hides the ball without changing the stored show state; isHit makes
            // later foreground switches keep it hidden.
            show(true, View.GONE, false);
            isHit = true;
            return;
        }

        String activityName = activity.getComponentName().getClassName();
        isHit = checkBlackList(activityName);
        L.i("FloatingViewController >> checkActivity() activity:" + activityName + " hit:" + isHit);

        // Moving from a listed activity to an unlisted one finds the ball hidden and shows it
        // again. Moving between two unlisted activities while the ball is visible returns here and
        // changes nothing.
        if (!isHit && isShown()) {
            return;
        }
        show(true, isHit ? View.GONE : View.VISIBLE, !isHit);
    }


    /**
     * Only activities derived from the two base classes can flag themselves; any other activity is
     * never a black page.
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
     * A null or empty name is never treated as listed.
     */
    private boolean checkBlackList(String activityName) {
        if (!TextUtils.isEmpty(activityName)) {
            for (String name : BLACK_LIST) {
                if (name.equals(activityName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * windowInfo must not be null because its toString is used for logging. Other types are only
     * logged; after that, windows are rebuilt with the stored mContext if needed.
     */
    void attach(int type, FloatWindowInfo windowInfo) {
        L.i("FloatingViewController >> attach() isInited:" + isInited + " windowInfo:" + windowInfo.toString());

        if (type == TYPE_ASSISTANT) {
            AISpUtil.addAssistantWindowInfos(windowInfo);

        } else if (type == TYPE_NEWHANDASSISTANT) {
            AISpUtil.addNewHandAssistantWindowInfos(windowInfo);

        }


        if (!isInited) {
            initWindowData(mContext);
        }

    }


    /**
     * Other types only log, but the reset below still runs whenever the stored total count is
     * already zero.
     */
    void detach(int type, String value) {
        L.i("FloatingViewController >> detach() type:" + type + " schema:" + value);
        if (type == TYPE_ASSISTANT) {
            AISpUtil.removeAssistantWindowInfos(value);

        } else if (type == TYPE_NEWHANDASSISTANT) {
            AISpUtil.removeNewHandassistantWindowInfos(value);

        }
        //只有收藏、助理、新手助理都清空了 才重置
        if (AISpUtil.getWindowInfosCount() == 0) {
            reset();
        }

    }

    /**
     * Null or empty schemas are never found; only the assistant and new-hand assistant lists are
     * searched.
     */
    boolean isExist(String schema) {
        if (TextUtils.isEmpty(schema))
            return false;

        if (AISpUtil.isAssistantExist(schema) || AISpUtil.isNewHandAssistantExist(schema))
            return true;

        return false;
    }


    /**
     * Plays at half volume on both channels, priority 0, with no loop and normal rate.
     */
    void playSound() {
        if (mSoundPool != null)
            mSoundPool.play(mSoundID, 0.5f, 0.5f, 0, 0, 1);
    }

    void onSaveInstanceState(Bundle outState) {

    }

    void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * With isAlwaysShow true only the view changes. With false, the stored show state and the
     * listeners follow as well: GONE stores false and unregisters; VISIBLE stores true and
     * registers; INVISIBLE registers but stores false.
     */
    public void show(boolean isAlwaysShow, int visibility, boolean shouldShowTip) {
        L.i("FloatingViewController >> show():" + visibility);

        if (floatBallWindowManager != null) {
            floatBallWindowManager.show(visibility);
        }

        if (!isAlwaysShow) {
            if (visibility != View.GONE) {
                registerReceiver();
            } else {
                unregisterReceiver();
            }
            AISpUtil.setShowState(visibility == View.VISIBLE);
        }
    }


    /**
     * Persists the result through show(false, …): hidden when no window info is stored, visible
     * otherwise.
     */
    public void refresh() {
        if (AISpUtil.getWindowInfosCount() == 0) {
            show(false, View.GONE, false);
        } else {
            show(false, View.VISIBLE, true);
        }
    }


    /**
     * The icon is stored first, and the ball is only updated when the stored icon afterwards is
     * non-empty.
     */
    public void setIcon(String url, String viewId) {
        AISpUtil.uploadChatIcon(url, viewId);
        if (!TextUtils.isEmpty(AISpUtil.getIcon())) {
            if (floatBallWindowManager != null) {
                floatBallWindowManager.setIcon(viewId);
            }
        }
    }

    public void setBadge(String viewId) {
        if (floatBallWindowManager != null) {
            floatBallWindowManager.setBadge(viewId);
        }
    }

    /**
     * Types 3 and 4 clear their own data and return while that data has entries. When it is
     * already empty they fall through to a full reset. Example: remove(3) with two assistant
     * entries clears them; a second remove(3) finds 0 and resets. TYPE_CHAT always resets, and any
     * other value does nothing.
     */
    public void remove(int type) {
        L.i("FloatingViewController >> remove() type:" + type);
        boolean needReset = false;
        if (type == 3) {
            needReset = true;
            int assistantCount = AISpUtil.getAssistantWindowInfosCount();
            if (assistantCount != 0) {
                AISpUtil.clearAssistantData();
                return;
            }

        } else if (type == 4) {
            needReset = true;
            int assistantCount = AISpUtil.getNewHandAssistantWindowInfosCount();
            if (assistantCount != 0) {
                AISpUtil.clearNewHandAssistantData();
                return;
            }

        }


        if (type == TYPE_CHAT || needReset) {
            reset();
        }
    }


    /**
     * Clears all persisted ball data and hides the ball. It also forces isRegister and isInited to
     * false, so the next attach or foreground return rebuilds the windows and can register again.
     */
    private void reset() {
        AISpUtil.clearChatData();
        AISpUtil.clearFavoriteData();
        AISpUtil.clearAssistantData();
        AISpUtil.clearNewHandAssistantData();
        AISpUtil.clearWindowInfo();
        AISpUtil.cleaFloatBallInfo();
        AISpUtil.clearShowState();

        if (floatBallWindowManager != null) {
            floatBallWindowManager.hide();
        }
        unregisterReceiver();
        isRegister = false;
        isInited = false;
    }

    /**
     * The listener object is created once and reused, so the same instance can later be passed to
     * remAppForeBackSwitchListener. Exceptions are printed, and in that case isRegister may stay
     * false.
     */
    private void registerReceiver() {
        L.i("FloatingViewController >> registerReceiver() " + isRegister);
        try {
            if (!isRegister) {

                if (mAppSwitchToForeground == null) {
                    mAppSwitchToForeground = new AHUIAnalysis.AppForeBackSwitchListener() {

                        @Override
                        public void onAppSwitchToForeground() {
                            L.d("FloatingViewController", "-->onAppSwitchToForeground");
                            onStateChange(true);
                        }

                        @Override
                        public void onAppSwitchToBackground() {
                            L.d("FloatingViewController", "-->onAppSwitchToBackground");
                            onStateChange(false);
                        }
                    };
                }


                AHUIAnalysis.getInstance().addAppForeBackSwitchListener(mAppSwitchToForeground);
                VideoViewOverallSituationObserver.getInstance().registerObserver(viewStateListener);

                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Going to the background always hides the ball, and a foreground switch on a listed page is
     * ignored. Example: a foreground switch with isVideoFullScreen true still computes display
     * false and keeps the ball hidden.
     */
    private void onStateChange(boolean isForeground) {
        L.e("onStateChange isForeground:" + isForeground);
        if (isHit && isForeground) {
            return;
        }

        if (isApplyPermission && isForeground) {
            isApplyPermission = false;
            // Resets the counter so the new poll gets its full run of retries.
            count = 0;
            checkFloatBallShow();

            if (!isInited) {
                initWindowData(mContext);
            }

            // Both switch values follow the current permission result, whether or not the windows
            // were just built.
            if (instance().checkPermission(mContext)) {
                AISpUtil.put("float_ball_switch", "1");
                SpUtil.put("ai_select_car_assistant", true);
            } else {
                AISpUtil.put("float_ball_switch", "0");
                SpUtil.put("ai_select_car_assistant", false);
            }
        }

        boolean display = isForeground && !isVideoFullScreen;
        // isAlwaysShow true keeps app switching from overwriting the stored show state or
        // detaching the listeners.
        show(true, display ? View.VISIBLE : View.GONE, display);
    }

    private void unregisterReceiver() {
        L.i("FloatingViewController >> unregisterReceiver() " + isRegister);
        try {
            // Both the flag and the listener object are required, so nothing is removed if
            // registration never created the listener.
            if (isRegister && mAppSwitchToForeground != null) {
                AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppSwitchToForeground);
                VideoViewOverallSituationObserver.getInstance().unregisterObserver(viewStateListener);
                isRegister = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAudioFile(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A pool of at most one concurrent stream on the system audio stream.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
        } else {
            L.e("loadAudioFile failed: android version not support!");
        }
    }
}
