/*
 * Keeps one shared controller that decides when a floating overlay ball is shown or hidden, and
 * stores its entries in four lists (chat, favorite, car, notice) through SpUtil. init passes a
 * context to initWindowData, which runs once per initialized state: it sets up AHFloatBallControl,
 * registers this object as click and data listener, and restores the saved position. checkActivity
 * hides the ball on blacklisted pages, and the app foreground/background listener added by
 * registerReceiver calls show() on each switch. attach and detach add and remove entries, and
 * reset clears all stored data and the isInited flag, so the next attach initializes again.
 */
package com.calbedor.floatingball;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Rationale;
import com.calbedor.business.permission.RequestExecutor;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.floatingball.listener.PermissionsListener;
import com.calbedor.floatingball.manager.GuideTipFloatWindowManager;
import com.calbedor.floatingball.permission.FloatPermissionManager;
import com.calbedor.mainlib.common.manager.window.util.RomUtils;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.NoticeAnalyticsUtils;
import com.calbedor.floatingball.utils.PVUtils;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.floatingball.utils.SpUtilBack;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.listener.VideoViewStateListener;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uianalysis.AHUIAnalysis;
import com.calbedor.uikit.floating.AHFloatBallControl;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.iface.CustomCreateFloatingView;
import com.calbedor.uikit.floating.iface.FloatingBallDataListener;
import com.calbedor.uikit.floating.iface.OnFloatClickListener;
import com.calbedor.uikit.floating.view.FloatLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FloatingViewController implements OnFloatClickListener, FloatingBallDataListener {

    /**
     * Codes for TabType, used by attach, detach and getWindowInfo to pick a SpUtil list. remove()
     * uses its own numbering, which does not match these.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_CAR = 2;
    public static final int TYPE_NOTICE = 3;

    /**
     * Volatile for the double-checked locking in instance(). release() sets it back to null, so
     * the next instance() call builds a new controller with isInited false.
     */
    private static volatile FloatingViewController instance = null;
    /**
     * Overwritten on every initWindowData call, even one that returns early. show, checkPermission
     * and setTips read it, and release clears it.
     */
    private Context mContext;
    private CustomCreateFloatingView mCustomCreateFloatingView;
    private static final String ACTION_STATUS_CHANGE = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";
    private final String[] GREY_LIST = {"com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity"};
    private final String[] BLACK_SCHEMA_LIST = new String[]{};
    /**
     * Fully qualified activity class names. checkBlackList compares them by exact equality with
     * getComponentName().getClassName().
     */
    private final String[] BLACK_LIST = new String[]{
            "com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity",
            "com.calbedor.main.article.activitys.ArticlePictureTextActivity",
            "com.calbedor.plugin.uchuang.activity.ArticlePictureActivity",
            "com.calbedor.plugin.tour.activitys.TDetailPicturesActivity",
            "com.calbedor.plugin.koubei.activity.KoubeiPictureActivity",
            "com.calbedor.main.club.activity.PictureContentActivity",
            "com.calbedor.main.car.activitys.CarSeriesSpecPicActivity",
            "com.calbedor.main.article.video.immersive.ImmersiveVideoListActivity",
            "com.calbedor.plugin.artool.activity.ArCarmodeActivity",
            "com.calbedor.plugin.littlevideorecord.record.AHVideoRecordActivity",
            "com.calbedor.mainlib.business.pluginload.PluginLoadActivity",
            "com.calbedor.main.club.activity.PublishTopicActivity",
            "com.calbedor.plugin.tour.activitys.TShortTravelDetailsActivity",
            "com.calbedor.plugin.ahlive.activity.AnchorListActivity",
            "com.calbedor.plugin.live.activity.LivingActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.SelectImagesActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            "com.calbedor.mainlib.business.camera.AHCameraActivity",
            "com.calbedor.main.me.ui.activity.OwnerSinglePictureActivity",
            "com.calbedor.plugin.assistant.mvp.ui.activity.FaceCameraActivity",
            "com.calbedor.plugin.littlevideorecord.editor.activity.AHVideoEditorActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity",
            "com.calbedor.mainlib.business.vrmediaplayer.AHVRVideoPlayerActivity",
            "com.calbedor.mainlib.business.ui.selectimg.activity.BigPictureActivity",
            "com.calbedor.mainlib.business.ui.commonbrowser.activity.VideoRecordActivity",
            "com.calbedor.main.car.activitys.CarPictureActivity",
            "com.calbedor.main.club.doutu.activity.DouTuDetailNewActivity",
            "com.calbedor.plugin.imgocr.activity.CameraActivity",
    };
    /**
     * Mutable copy of BLACK_LIST, so the built-in names can also be removed at runtime. Being a
     * set, a name added twice is kept once.
     */
    private Set<String> blackList = new HashSet<>(Arrays.asList(BLACK_LIST));

    /**
     * Null or empty input is ignored. Names are added to the current set and never replace it.
     */
    protected void setBlackList(List<String> blackList) {
        if (null != blackList && blackList.size() != 0) {
            this.blackList.addAll(blackList);
        }
    }

    /**
     * Null or empty names are ignored, and removing a name that is not present changes nothing.
     */
    protected void removeFromBlackList(String activity) {
        if (TextUtils.isEmpty(activity)) {
            return;
        }
        this.blackList.remove(activity);
    }

    /**
     * Created only by setTips and null until then, so every use checks for null first.
     */
    private GuideTipFloatWindowManager guideTipFloatWindowManager;
    /**
     * Set true only after AHFloatBallControl.init and listener setup succeed, and cleared by
     * reset. It guards initWindowData, attach and checkActivity.
     */
    private boolean isInited = false;
    /**
     * Tracks whether mAppSwitchToForeground is currently added, so registerReceiver never adds it
     * twice and unregisterReceiver only removes it when added.
     */
    private boolean isRegister = false;
    /**
     * Set by applyPermission. The next foreground switch consumes it to finish initialization and
     * start polling for visibility.
     */
    private boolean isApplyPermission = false;
    /**
     * Set by viewStateListener. While true, onStateChange passes GONE even in the foreground.
     */
    private boolean isVideoFullScreen = false;
    /**
     * Result of the last checkActivity. While true, onStateChange returns early on a foreground
     * switch, so the ball stays hidden.
     */
    private boolean isHit = false;

    /**
     * Created only in loadAudioFile. While null, playSound and destroy do nothing.
     */
    private SoundPool mSoundPool;
    private int mSoundID;

    /**
     * Retry counter for checkFloatBallShowRunnable, reset to 0 in onStateChange before polling
     * starts. Polling stops once it exceeds 20, so there are at most 22 checks 500 ms apart, about
     * 11 seconds.
     */
    int count = 0;

    @Override
    public void onFloatClick() {
        onClickFloatLayout();
    }

    /**
     * Always true, so the gates in init and isShown always pass.
     */
    boolean isEnable() {
        return true;
    }

    /**
     * Dismisses the guide tip and clears its flag; if a tip manager exists but is not shown, it is
     * marked as not needing to be shown. The click then either expands the ball in place or opens
     * the list activity. For example, with two stored entries it always opens the activity.
     */
    public void onClickFloatLayout() {
        hideGuideTipFloatView(true);
        if (guideTipFloatWindowManager != null && !guideTipFloatWindowManager.isShown()) {
            guideTipFloatWindowManager.setNoNeedToShow();
        }

        int dataCount = SpUtil.getWindowInfosCount();

        String currentSchema = SpUtil.getText();
        boolean isTextEmpty = TextUtils.isEmpty(currentSchema);

        // Expanding in place needs exactly one entry, an existing collapsed view and non-empty
        // stored text; the stored title and icon are applied after expanding.
        if (dataCount == 1 && getFloatView() != null && !getFloatView().isExtended() && !isTextEmpty) {
            getFloatView().extendedFloat(true);
            getFloatView().setTitle(SpUtil.getText());
            getFloatView().setIcon(SpUtil.getIcon());
            PVUtils.floatingBallClickEvent();
            // Notice display is reported only when exactly one notice entry is stored.
            if (SpUtil.getNoticeWindowInfosCount() == 1) {
                List<FloatWindowInfo> noticeWindowInfoList = SpUtil.getNoticeWindowInfos();
                NoticeAnalyticsUtils.getInstance().reportNoticeOfShow(noticeWindowInfoList);
            }
        } else {
            AHFloatingBall.instance().startActivity();
            // The collapse runs 300 ms after startActivity, through the float view's message
            // queue.
            AHFloatBallControl.instance().getFloatView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AHFloatBallControl.instance().getFloatView().extendedFloat(false);
                }
            }, 300);

            // With one entry, this branch is reached only if the view is missing, already extended
            // or the stored text is empty. That case is reported as the extended-click event.
            if (dataCount == 1) {
                PVUtils.floatingBallExtandedClickEvent();
            } else {
                PVUtils.floatingBallClickEvent();
            }
        }
    }

    /**
     * No current bean is supplied; the interface method returns null.
     */
    @Override
    public com.calbedor.uikit.floating.FloatWindowInfo getCurrentFloatingBallBean() {
        return null;
    }

    @Override
    public void addData() {

    }

    /**
     * Clears all stored entries and flags through reset, but only when the float view reports
     * isRemoved.
     */
    @Override
    public void removeData() {
        if (AHFloatBallControl.instance().getFloatView().isRemoved) {
            reset();
        }
    }

    /**
     * Bound to the main looper, so the polling runnable and replaceStorageTask run on the UI
     * thread whatever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Polls the ball's window visibility. Once it is VISIBLE, it saves the show state as true and
     * stops; otherwise it reposts itself until count passes 20.
     */
    private final Runnable checkFloatBallShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (getFloatView() != null && getFloatView().getWindowVisibility() == View.VISIBLE) {
                // Drops any queued copy so that only one polling chain remains.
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
     * On MIUI with the permission held, the show state is saved as true at once; otherwise the
     * first poll runs after 500 ms.
     */
    private void checkFloatBallShow() {
        if (RomUtils.checkIsMiuiRom() && checkPermission(mContext)) {
            SpUtil.setShowState(true);
        } else {
            mHandler.postDelayed(checkFloatBallShowRunnable, 500);
        }
    }

    /**
     * Lazily created singleton; the context is supplied later through init.
     */
    public static FloatingViewController instance() {
        if (instance == null) {
            synchronized (FloatingViewController.class) {
                if (instance == null) {
                    instance = new FloatingViewController();
                }
            }
        }

        return instance;
    }

    public static void init(@NonNull Context context) {
        init(context, null);
    }

    /**
     * On vivo devices the application context replaces the given one. Any exception is printed and
     * swallowed.
     */
    public static void init(@NonNull Context context, CustomCreateFloatingView customCreateFloatingView) {
        if (instance().isEnable()) {
            try {
                Context appContext = context;
                if (RomUtils.checkIsVivo()) {
                    appContext = AHBaseApplication.getContext();
                }

                instance().initWindowData(appContext, customCreateFloatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FloatingViewController() {
    }

    /**
     * A second call does nothing, because the pool field is null after the first.
     */
    public void destroy() {
        if (mSoundPool != null) {
            mSoundPool.unload(mSoundID);
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    @SuppressWarnings("unused")
    @IntDef({TYPE_CHAT, TYPE_FAVORITE, TYPE_CAR, TYPE_NOTICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabType {
    }

    void onSaveInstanceState(Bundle outState) {

    }

    void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Persists the coordinates; adjustFloatLayout reads them back on the next initialization.
     */
    public void updatePosition(int x, int y) {
        SpUtil.setPositionX(x);
        SpUtil.setPositionY(y);
    }

    /**
     * Context and factory are stored before the isInited check, so later calls replace them even
     * when init is skipped. A null context falls back to the application context for this call
     * only, and mContext stays null. If AHFloatBallControl.init throws, isInited stays false, but
     * the show-state restore below still runs.
     */
    private synchronized void initWindowData(@NonNull Context context, CustomCreateFloatingView customCreateFloatingView) {
        this.mContext = context;
        this.mCustomCreateFloatingView = customCreateFloatingView;
        L.i("FloatingViewController >> initWindowData() isInited:" + isInited);
        if (isInited) {
            return;
        }

        if (context == null) {
            context = AHBaseApplication.getContext();
        }

        try {
            // The copy of old stored entries into DBManager is scheduled 1 s later, and only until
            // syncData sets the flag.
            if (!SpUtil.getReplaceStorageFlag()) {
                mHandler.postDelayed(replaceStorageTask, 1000);
            }

            AHFloatBallControl.init(context, customCreateFloatingView);
            AHFloatBallControl.instance().setFloatClickListener(this);
            AHFloatBallControl.instance().setFloatingBallDataListener(this);
            // Set before adjustFloatLayout, so an exception there still leaves the controller
            // marked initialized.
            isInited = true;
            adjustFloatLayout(context);
            L.e("===> FloatingViewController >> initWindowData() SUCCESS");
        } catch (Exception e) {
            L.e("FloatingViewController >> initWindowData() addView FAILED, Permission denied:" + e.getMessage());
        }

        // If the ball was shown last time, the foreground/background listener is added again and
        // show analytics are sent.
        boolean isLastShow = SpUtil.getShowState();
        L.i("FloatingViewController >> initWindowData() isLastShow:" + isLastShow);
        if (isLastShow) {
            registerReceiver();
            PVUtils.floatingBallShowEvent();
        }
    }

    private void adjustFloatLayout(@NonNull Context context) {
        Activity currentActivity = UserHelper.getCurrentActivity();
        // The saved position is applied only when the ball was shown last time, the current page
        // (if any) is not blacklisted and permission is held. Otherwise the ball is hidden.
        if (SpUtil.getShowState() && (currentActivity == null || !instance().getIsBlackPage(currentActivity)) && instance().checkPermission(context)) {
            if (getFloatView() != null) {
                int count = SpUtil.getWindowInfosCount();
                // The cast assumes the view was added through a WindowManager. The stored x and y
                // are applied through updateViewLayout.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getFloatView().getLayoutParams();
                layoutParams.x = SpUtil.getPositionX();
                layoutParams.y = SpUtil.getPositionY();
                getFloatView().windowManager.updateViewLayout(getFloatView(), layoutParams);
                // A single entry shows its own icon; with more entries, 0 is passed instead.
                if (count == 1) {
                    getFloatView().setIcon(SpUtil.getIcon());
                } else {
                    getFloatView().setIcon(0);
                }
            }
        } else {
            AHFloatBallControl.instance().show(View.GONE);
        }
    }

    /**
     * Checks only the view's own visibility, not its window visibility as the polling runnable
     * does.
     */
    boolean isShown() {
        if (!isEnable()) {
            return false;
        }

        boolean shown = false;
        FloatLayout floatLayout = getFloatView();
        L.d("floatLayout is null" + (floatLayout == null));
        if (floatLayout != null) {
            L.d("floatLayout is visible" + (floatLayout.getVisibility() == View.VISIBLE));
        }

        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            shown = true;
        }
        return shown;
    }

    String getCurrentSchema() {
        return SpUtil.getSchema();
    }

    /**
     * Returns the result of FloatPermissionManager.applyFloatWindow unchanged.
     */
    public boolean isPermission(final Context context, final PermissionsListener listener) {
        if (FloatPermissionManager.getInstance().applyFloatWindow(context, listener)) {
            return true;
        }
        return false;
    }

    public boolean checkPermission(Context context) {
        return FloatPermissionManager.getInstance().checkPermission(context);
    }

    /**
     * The flag and the listener let the next foreground switch, seen in onStateChange, finish
     * initialization after the permission flow.
     */
    public void applyPermission(Context context){
        L.e("FloatingViewController >> applyPermission()");
        FloatPermissionManager.getInstance().applyPermission(context);
        isApplyPermission = true;
        registerReceiver();
    }

    /**
     * Requests the overlay permission through AHPermission. The rationale dialog lists the names
     * from Permission.transformText; its confirm button runs the request and its cancel button
     * cancels it. On grant, initWindowData runs with the given context and the stored factory
     * before the listener is told. A null listener is allowed.
     */
    void requestPermissions(final Context context,final PermissionsListener permissionsListener){
        final List<String> permissionNames =
                Permission.transformText(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        AHPermission.with(context)
                .overlay()
                .rationale(new Rationale<Void>() {
                    @Override
                    public void showRationale(Context context, Void aVoid, final RequestExecutor requestExecutor) {
                        AHCustomDialog.showOKAndCancelDialog(context,
                                "提示",
                                "授予以下权限以继续该程序:\r\n" + TextUtils.join("\n", permissionNames),
                                "授权",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestExecutor.execute();
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        requestExecutor.cancel();
                                    }
                                });
                    }
                })
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        instance().initWindowData(context, mCustomCreateFloatingView);
                        if (null != permissionsListener) {
                            permissionsListener.onGranted();
                        }
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        if (null != permissionsListener) {
                            permissionsListener.onDenied();
                        }
                    }
                }).start();
    }

    /**
     * Any exception, including a failed cast, gives null, which is why callers check the result.
     */
    FloatLayout getFloatView() {
        try {
            return (FloatLayout) AHFloatBallControl.instance().getFloatView();
        } catch (Exception e) {
        }
        return null;
    }

    FloatingBallConfig getFloatingBallConfig() {
        return AHFloatBallControl.instance().getFloatingBallConfig();
    }

    /**
     * The page's own isFloatBallBlackPage flag is checked first, then an exact class-name lookup
     * in blackList. adjustFloatLayout uses this before showing the ball.
     */
    public boolean getIsBlackPage(@NonNull Activity currentActivity){
        if (isBlackPage(currentActivity)) {
            return true;
        }

        String activityName = currentActivity.getComponentName().getClassName();
        return checkBlackList(activityName);
    }

    /**
     * Does nothing until initialized. Visibility changes here pass isSave true, so the saved show
     * state and the listener stay as they are. The ball is shown only when it is not already
     * visible.
     */
    void checkActivity(@NonNull Activity activity) {
        if (!isInited) {
            L.i("FloatingViewController >> checkActivity() not init, return");
            return;
        }

        if (isBlackPage(activity)) {
            show(true, View.GONE);
            isHit = true;
            return;
        }

        String activityName = activity.getComponentName().getClassName();
        isHit = checkBlackList(activityName);
        L.i("FloatingViewController >> checkActivity() activity:" + activityName + " hit:" + isHit);
        if (!isHit) {
            if (!isShown()) {
                show(true, View.VISIBLE);
            }
        } else {
            show(true, View.GONE);
        }
    }

    /**
     * Only subclasses of the two base classes can mark themselves; any other activity gives false.
     */
    private boolean isBlackPage(@NonNull Activity currentActivity) {
        if (currentActivity instanceof BaseActivity) {
            return ((BaseActivity) currentActivity).isFloatBallBlackPage();
        } else if (currentActivity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) currentActivity).isFloatBallBlackPage();
        }
        return false;
    }

    /**
     * Linear scan with equals, the same result as a set lookup. Null or empty names give false.
     */
    private boolean checkBlackList(String activity) {
        boolean isInBlackList = false;
        if (!TextUtils.isEmpty(activity)) {
            for (String filter : blackList) {
                if (filter.equals(activity)) {
                    isInBlackList = true;
                    break;
                }
            }
        }
        return isInBlackList;
    }

    private boolean checkBrowserActivity(Activity currentActivity) {
        if (currentActivity != null && currentActivity.getIntent() != null) {
            currentActivity.getIntent();
        }

        return false;
    }

    /**
     * windowInfo must be non-null, because it is logged through toString first. An unknown type
     * stores nothing but still triggers initialization. attach does not show the ball; visibility
     * comes from show, refresh or checkActivity.
     */
    synchronized void attach(@FloatingViewController.TabType int type, FloatWindowInfo windowInfo) {
        L.i("FloatingViewController >> attach() isInited:" + isInited + " windowInfo:" + windowInfo.toString());
        if (type == TYPE_NOTICE) {
            SpUtil.addNoticeWindowInfos(windowInfo);
        } else if (type == TYPE_CAR) {
            SpUtil.addCarWindowInfos(windowInfo);
        } else if (type == TYPE_CHAT) {
            SpUtil.addChatWindowInfos(windowInfo);
        } else if (type == TYPE_FAVORITE) {
            SpUtil.addFavoriteWindowInfos(windowInfo);
        }

        // Initializes lazily with the last stored context and factory, for example after reset has
        // cleared isInited.
        if (!isInited) {
            initWindowData(mContext, mCustomCreateFloatingView);
        }
    }

    /**
     * Removes by schema. When no entries remain in any list, reset clears everything and the
     * controller must initialize again.
     */
    void detach(@FloatingViewController.TabType int type, String schema) {
        L.i("FloatingViewController >> detach() type:" + type + " schema:" + schema);
        if (type == TYPE_NOTICE) {
            SpUtil.removeNoticeWindowInfos(schema);
        } else if (type == TYPE_CAR) {
            SpUtil.removeCarWindowInfos(schema);
        } else if (type == TYPE_CHAT) {
            SpUtil.removeChatWindowInfos(schema);
        } else if (type == TYPE_FAVORITE) {
            SpUtil.removeFavoriteWindowInfos(schema);
        }

        if (SpUtil.getWindowInfosCount() == 0) {
            reset();
        }
    }

    /**
     * Null or empty schemas give false. Otherwise all four lists are searched, notices included.
     */
    boolean isExist(String schema) {
        if (TextUtils.isEmpty(schema)) {
            return false;
        }

        return SpUtil.isNoticeExist(schema) || SpUtil.isCarExist(schema)
                || SpUtil.isChatExist(schema) || SpUtil.isFavoriteExist(schema);
    }

    boolean isExistIdentifier(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        return SpUtil.isExist(identifier);
    }

    /**
     * Returns the first entry in the chosen list whose schema equals chatId, or null. chatId must
     * be non-null whenever that list has entries, because equals is called on it. An unknown type
     * gives null.
     */
    FloatWindowInfo getWindowInfo(@FloatingViewController.TabType int currentTabType, String chatId) {
        List<FloatWindowInfo> list = null;

        if (currentTabType == TYPE_NOTICE) {
            list = SpUtil.getNoticeWindowInfos();
        } else if (currentTabType == TYPE_CAR) {
            list = SpUtil.getCarWindowInfos();
        } else if (currentTabType == TYPE_CHAT) {
            list = SpUtil.getChatWindowInfos();
        } else if (currentTabType == TYPE_FAVORITE) {
            list = SpUtil.getFavoriteWindowInfos();
        }

        if (list != null && !list.isEmpty()) {
            for (FloatWindowInfo windowInfo : list) {
                if (windowInfo != null && chatId.equals(windowInfo.getSchema())) {
                    return windowInfo;
                }
            }
        }

        return null;
    }

    /**
     * Plays at volume 0.5 on both channels, priority 0, no loop, normal rate.
     */
    void playSound() {
        if (mSoundPool != null) {
            mSoundPool.play(mSoundID, 0.5f, 0.5f, 0, 0, 1);
        }
    }

    /**
     * isSave true makes a passing visibility change. false also persists the state and adds or
     * removes the app-switch listener. With zero entries the state is forced to GONE. VISIBLE
     * takes effect only with the permission, yet with isSave false the state is still saved as
     * shown.
     */
    void show(boolean isSave, int state) {
        L.i("FloatingViewController >> show():" + state);
        int count = SpUtil.getWindowInfosCount();
        if (count <= 0) {
            state = View.GONE;
        }

        if (state == View.VISIBLE) {
            if (checkPermission(mContext)) {
                AHFloatBallControl.instance().show(state);
                if (getFloatView() != null) {
                    if (count == 1) {
                        getFloatView().setIcon(SpUtil.getIcon());
                    } else {
                        getFloatView().setIcon(0);
                    }
                }
                // The guide tip is shown again when its view has no parent and tips text is
                // stored.
                if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.getFloatView().getParent() == null) {
                    if (!TextUtils.isEmpty(SpUtil.getGuideTips()) && instance().checkPermission(mContext)) {
                        guideTipFloatWindowManager.show(View.VISIBLE);
                    }
                }
            }
        } else {
            // The current window position is saved before hiding, so adjustFloatLayout can restore
            // it later.
            if (getFloatView() != null) {
                WindowManager.LayoutParams layoutParams = getFloatView().wmParams;
                updatePosition(layoutParams.x, layoutParams.y);
            }
            // false keeps the stored tips text, so the tip can come back with the ball.
            hideGuideTipFloatView(false);
            AHFloatBallControl.instance().show(state);
        }

        if (!isSave) {
            if (state == View.GONE) {
                unregisterReceiver();
            } else {
                registerReceiver();
            }
            SpUtil.setShowState(state == View.VISIBLE);
        }
    }

    /**
     * Persistent show or hide based on the entry count. For example, 0 entries hides the ball and
     * removes the listener.
     */
    public void refresh() {
        int count = SpUtil.getWindowInfosCount();

        if (count == 0) {
            show(false, View.GONE);
        } else {
            show(false, View.VISIBLE);
        }
    }

    /**
     * The icon for chatId is always persisted, but the ball is updated only when SpUtil.getIcon is
     * non-empty and a window manager exists.
     */
    public void setIcon(String chatId, String icon) {
        SpUtil.updateChatIcon(chatId, icon);
        if (!TextUtils.isEmpty(SpUtil.getIcon()) && (AHFloatBallControl.instance().getFloatBallWindowManager() != null)) {
            AHFloatBallControl.instance().getFloatBallWindowManager().setIcon(icon);
        }
    }

    /**
     * Passes an empty string; does nothing without a window manager.
     */
    public void setDefaultIcon() {
        if(AHFloatBallControl.instance().getFloatBallWindowManager() != null){
            AHFloatBallControl.instance().getFloatBallWindowManager().setIcon("");
        }
    }

    /**
     * Does nothing without a window manager.
     */
    public void setBadge(String badge){
        if(AHFloatBallControl.instance().getFloatBallWindowManager() != null){
            AHFloatBallControl.instance().getFloatBallWindowManager().setBadge(badge);
        }
    }

    public void updateSchemaExtra(String schema, String schemaExtra) {
        SpUtil.updateSchemaExtraData(schema, schemaExtra);
    }

    // type codes here: 0 clears everything, 1 chat, 2 favorite, 3 car, 4 notice
    public void remove(int type) {
        L.i("FloatingViewController >> remove() type:" + type);

        // Types 4 and 3 clear their list and the badge when that list has entries. Type 2 clears
        // favorites when chat, car or notice entries exist and leaves the badge. When a guarding count is zero,
        // everything is reset instead. Codes outside 0–4 do nothing.
        boolean isResetAll = false;
        if (type == 4) {
            if (SpUtil.getNoticeWindowInfosCount() != 0) {
                SpUtil.clearNoticeData();
                setBadge("");
                return;
            } else {
                isResetAll = true;
            }
        } else if (type == 3) {
            if (SpUtil.getCarWindowInfosCount() != 0) {
                SpUtil.clearCarData();
                setBadge("");
                return;
            } else {
                isResetAll = true;
            }
        } else if (type == 1) {
            // Type 1 clears chat entries and the badge only while favorite or car entries exist.
            // Notices are not counted here, so with only chats and notices stored, everything is
            // reset.
            if (SpUtil.getFavoriteWindowInfosCount() + SpUtil.getCarWindowInfosCount() != 0) {
                SpUtil.clearChatData();
                setBadge("");
                return;
            } else {
                isResetAll = true;
            }
        } else if (type == 2) {
            if (SpUtil.getChatWindowInfosCount() + SpUtil.getCarWindowInfosCount()
                    + SpUtil.getNoticeWindowInfosCount() != 0) {
                SpUtil.clearFavoriteData();
                return;
            } else {
                isResetAll = true;
            }
        }

        // Type 0, or any guarded type whose own count was zero, reaches reset; for example, type 4
        // with no notices stored resets everything.
        if (type == 0 || isResetAll) {
            reset();
        }
    }

    /**
     * Drops the context and the singleton reference, so the next instance() call returns a new,
     * uninitialized controller.
     */
    public void release() {
        AHFloatBallControl.instance().release();
        unregisterReceiver();
        mContext = null;
        instance = null;
    }

    /**
     * Clears all four lists, window info, ball info and the show state, resets the control and
     * removes the listener. Clearing isInited makes the next attach or foreground-after-permission
     * initialize again.
     */
    private void reset() {
        SpUtil.clearNoticeData();
        SpUtil.clearCarData();
        SpUtil.clearChatData();
        SpUtil.clearFavoriteData();
        SpUtil.clearWindowInfo();
        SpUtil.cleaFloatBallInfo();
        SpUtil.clearShowState();
        AHFloatBallControl.instance().reset();
        unregisterReceiver();
        isRegister = false;
        isInited = false;
    }

    /**
     * Created once and reused, so the exact object that was added can be removed later.
     */
    private AHUIAnalysis.AppForeBackSwitchListener mAppSwitchToForeground = null;

    /**
     * Adds the listener only once per registration state. An exception is printed and leaves
     * isRegister false.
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
                isRegister = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the listener only when it was added; exceptions are printed and swallowed.
     */
    private void unregisterReceiver() {
        L.i("FloatingViewController >> unregisterReceiver() " + isRegister);
        try {
            if (isRegister && mAppSwitchToForeground != null) {
                AHUIAnalysis.getInstance().remAppForeBackSwitchListener(mAppSwitchToForeground);
                isRegister = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A foreground switch on a blacklisted page returns early and keeps the ball hidden. After
     * applyPermission, the first foreground switch clears the flag, resets the poll counter,
     * starts the visibility check and initializes if needed, then sets up the control and its
     * listeners again. The ball is then shown for the moment only when in the foreground and not
     * in fullscreen video; a background switch hides it and saves its position.
     */
    private void onStateChange(boolean isForeGround) {
        L.e("onStateChange isForeground:" + isForeGround);
        if (isHit && isForeGround) {
            return;
        }
        if (isApplyPermission && isForeGround) {
            isApplyPermission = false;
            count = 0;
            checkFloatBallShow();
            if (!isInited) {
                initWindowData(mContext, mCustomCreateFloatingView);
            }
            AHFloatBallControl.init(mContext, mCustomCreateFloatingView);
            AHFloatBallControl.instance().setFloatClickListener(this);
            AHFloatBallControl.instance().setFloatingBallDataListener(this);
        }
        show(true,(isForeGround && !isVideoFullScreen) ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a pool of one stream on STREAM_SYSTEM and loads one raw sound, only on API 21 and
     * above; otherwise the pool stays null.
     */
    private void loadAudioFile(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 1);
            mSoundID = mSoundPool.load(context, R.raw.titan, 1);
        } else {
            L.e("loadAudioFile failed: android version not support!");
        }
    }

    /**
     * Remembers the fullscreen state for onStateChange and hides the ball for the moment while
     * fullscreen, showing it again when leaving fullscreen.
     */
    private VideoViewStateListener viewStateListener = new VideoViewStateListener() {
        @Override
        public void onChangedScreenSizeBefore(Activity activity, boolean beforeIsFullScreen) {
            L.e("onChangedScreenSizeBefore beforeIsFullScreen:" + beforeIsFullScreen + " showState:" + SpUtil.getShowState());
            isVideoFullScreen = beforeIsFullScreen;
            show(true, beforeIsFullScreen ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Posted once by initWindowData while the migration flag is unset.
     */
    private final Runnable replaceStorageTask = new Runnable() {
        @Override
        public void run() {
            syncData();
        }
    };

    /**
     * Copies chat, favorite and car entries from SpUtilBack into DBManager; notices are not
     * copied. The flag is set only when the database holds at least the old count, for example 5
     * against 5; otherwise the copy runs again on the next initialization.
     */
    private void syncData() {
        int count = SpUtilBack.getWindowInfosCount();
        L.d("onStateChange syncData start allDataCount:" + count);

        List<FloatWindowInfo> chatList = SpUtilBack.getChatWindowInfos();
        if (null != chatList && !chatList.isEmpty()) {
            for (FloatWindowInfo windowInfo : chatList) {
                DBManager.instance().insert(TYPE_CHAT, windowInfo);
            }
        }

        List<FloatWindowInfo> favoriteList = SpUtilBack.getFavoriteWindowInfos();
        if (null != favoriteList && !favoriteList.isEmpty()) {
            for (FloatWindowInfo windowInfo : favoriteList) {
                DBManager.instance().insert(TYPE_FAVORITE, windowInfo);
            }
        }

        List<FloatWindowInfo> carList = SpUtilBack.getCarWindowInfos();
        if (null != carList && !carList.isEmpty()) {
            for (FloatWindowInfo windowInfo : carList) {
                DBManager.instance().insert(TYPE_CAR, windowInfo);
            }
        }

        if (DBManager.instance().queryAllDataNum() >= count) {
            SpUtil.setReplaceStorageFlag();
        }
        L.d("onStateChange syncData end");
    }

    /**
     * Ignored when tips are empty or the guide-tip flag says not to show. With the permission, a
     * new manager is created on every call and replaces the earlier reference.
     */
    public void setTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        if (!SpUtil.getShowGuideTipFlag()) {
            return;
        }

        if (checkPermission(mContext)) {
            guideTipFloatWindowManager = new GuideTipFloatWindowManager();
            guideTipFloatWindowManager.createFloatWindow(mContext, tips);
            guideTipFloatWindowManager.show(View.VISIBLE);
        }
    }

    /**
     * Acts only while the tip is shown. isClean true, as on a click, calls setShowGuideTipFlag;
     * false keeps the stored tips text.
     */
    private void hideGuideTipFloatView(boolean isClean){
        if (guideTipFloatWindowManager != null && guideTipFloatWindowManager.isShown()) {
            guideTipFloatWindowManager.hide();
            if(isClean){
                SpUtil.setShowGuideTipFlag();
            }else{
                SpUtil.setShowGuideTipFlagButNotCleanTips();
            }
        }
    }

}
