/*
 * Base activity that wires shared behaviour into every page's lifecycle: font-size reset, pad
 * screen adaptation, skin and night-mask updates, entry in ActivityStack, page-view analytics,
 * open and close animations and optional swipe-to-go-back. onCreate registers the page and
 * schedules its pop-flag entry; finish and onDestroy undo those registrations. Each setContentView
 * overload may wrap the real content in a container that holds a shadow view and a
 * SwipeBackLayout. onResume and onPause pair the pv begin and end calls, guarded by isViewCreated,
 * isStartPv and pvLabel. onStart hands data saved through markActivityRecycled back to
 * onRestoreData.
 */
package com.calbedor.mainlib.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.IPadScreenAdapter;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.resetfontsize.AHResetFontSizeManager;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.secondopen.SecondOpenManager;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.MemoryTestUtils;
import com.calbedor.mainlib.utils.SysUtil;
import com.calbedor.mainlib.utils.pinganpad.PinganPadUtil;
import com.calbedor.wireless.viewtracker.api.IExposureListening;

/**
 * Activity基类
 * 1、添加了全局滑动返回功能
 * 2、NightMask
 * 3、添加pv统计功能
 * 4、添加切换字体监听
 */
public abstract class BaseFragmentActivity extends PBaseFragmentActivity implements
        ISkinUIObserver, SwipeBackLayout.SwipeBackListener, IActivityAutoRecycle, IPadScreenAdapter, IExposureListening {

    private static final String TAG = "BaseFragmentActivity";
    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    /**
     * When false, initActivityBackground leaves the window and content backgrounds untouched.
     */
    private boolean isBgColorEnabled = true;
    /**
     * Params from the last successful beginPv; onResume reuses them, so pv tracking starts only
     * after a subclass has called beginPv once.
     */
    public UmsParams mBaseParams = null;
    protected boolean isStartPv = false;
    protected String pvLabel = null;
    protected boolean isPvEnabled = true;
    /**
     * True between onStart and onStop (and before the first onStart); beginPv, endPv and
     * endCurrentDataBeginPv do nothing while it is false.
     */
    protected boolean isViewCreated = true;
    public NightMaskViewHelper mNightMaskViewHelper;
    protected boolean isFloatBallShow = false;
    protected boolean defaultAnimationEnable = true;
    /**
     * Picks the transitions in onCreateAnim and finishAnim; the default 17 maps to ahlib_slide_in
     * on open and ahlib_slide_out on close.
     */
    protected int activityAnimationStyle = 17;
    private SwipeBackLayout swipeBackLayout;
    private ImageView ivShadow;
    /**
     * Only becomes true through setEnableSwipeBack; aBTest can force it back to false but never
     * sets it true.
     */
    private boolean isEnableSwipeBack = false;
    /**
     * Bundle handed over by markActivityRecycled and passed to onRestoreData in the next onStart.
     */
    private Bundle mSavedData = null;
    private boolean mIsActivityRecycled = false;

    private AHPadAdaptUtil mAHPadAdaptUtil = new AHPadAdaptUtil();
    protected boolean mEnablePadAdapt = true;
    /**
     * Built once by popUpwithTag and used for both ActivityStack.addWithPopFlag and
     * popWithPopFlag, so adding and removing refer to the same object.
     */
    ActivityWithPopFlag entity;
    private String mPoptargetpagesign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The font-size reset runs on the raw super resources before super.onCreate, so the base
        // class already sees the adjusted resources.
        AHResetFontSizeManager.resetFontSizeCurr(this, super.getResources());
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.onCreateBeforeSuper(this, getCustomPadAdaptViewID());
        }
        super.onCreate(savedInstanceState);
        // The open animation is skipped when AHFloatingBall reports this activity as its target or
        // when a subclass has turned defaultAnimationEnable off.
        if (!AHFloatingBall.instance().checkTargetActivity(this) && defaultAnimationEnable ) {
            onCreateAnim();
        }

        ResUtil.initSkin();
        //监听皮肤变化
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        ActivityStack.add(this);

        // mHandler is only created here; onDestroy clears its queue so the delayed registration
        // below cannot run for an activity that is already destroyed.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        //500ms之后记录页面标识并入栈
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                popUpwithTag();
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, "---->onCreate #mPoptargetpagesign:" + mPoptargetpagesign + "，，，act:" + getClass().getSimpleName());
                }
                ActivityStack.addWithPopFlag(entity);
            }
        }, 500);

        LogUtil.d("debugtag", "activityManager:" + getClass().getSimpleName());

        //夜间模式蒙层
        mNightMaskViewHelper = new NightMaskViewHelper(this, getClass().getSimpleName());
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());

        // secondOnManager is a field built at construction time, so it already exists here and
        // again in onDestroy.
        secondOnManager.onCreate();
    }

    /**
     * 记录一些标识
     *
     * @param mPoptargetpagesign
     */
    public void setPoptargetpagesign(String mPoptargetpagesign) {
        this.mPoptargetpagesign = mPoptargetpagesign;
        LogUtils.d(TAG, "---->setPoptargetpagesign:"+mPoptargetpagesign);
    }

    private Handler mHandler;

    @Override
    public void setContentView(View view) {
        // The A/B check runs before the container decision so a remote "close" turns swipe-back
        // off for this layout.
        aBTest();
        // With swipe-back the window content becomes the shadow-plus-SwipeBackLayout container and
        // the caller's view is nested inside it afterwards.
        super.setContentView(isEnableSwipeBack ? getContainer() : view);
        initActivityBackground();
        setStatusBar();
        if (isEnableSwipeBack) {
            swipeBackLayout.addView(view);
            // setEnableSwipe also resets the drag edge to LEFT, replacing any edge set earlier
            // through setDragEdge.
            setEnableSwipe(isEnableSwipeBack);
        }
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.afterSetContentView();
        }
    }

    /**
     * Reads the remote switch "enableSwipeBack"; any value other than "close" leaves the current
     * setting unchanged.
     */
    private void aBTest() {
        String enableSwipeBack = SdkUtil.getSdkABVersion("enableSwipeBack");
        if ("close".equals(enableSwipeBack)) {
            isEnableSwipeBack = false;
        }
    }

    /**
     * Needs swipeBackLayout, which exists only after getContainer has run inside a setContentView
     * call with swipe-back on.
     */
    protected void setEnableSwipe(boolean isEnableSwipe) {
        swipeBackLayout.setEnablePullToBack(isEnableSwipe);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
    }

    /**
     * 设置移动方向
     */
    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    /**
     * 设置滑动模式
     */
    public void setDragDirectMode(SwipeBackLayout.DragDirectMode dragDirectMode) {
        swipeBackLayout.setDragDirectMode(dragDirectMode);
    }

    protected SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }


    @Override
    public void onViewPositionChanged(float fractionAnchor,float fractionScreen) {

        if (ivShadow != null && isEnableSwipeBack) {
            // Alpha falls as the page moves off screen, for example fractionScreen 0.25 gives
            // alpha 0.75.
            ivShadow.setAlpha(1 - fractionScreen);
        }

        // The activity below this one in ActivityStack may be missing or have no window, in which
        // case only the shadow is updated.
        if (ActivityStack.getSecondTop() == null ||
                ActivityStack.getSecondTop().getWindow() == null) {
            return;
        }
        View view = ActivityStack.getSecondTop().getWindow().getDecorView().findViewById(android.R.id.content);
        LogUtils.d(TAG, "--->fractionAnchor:"+fractionAnchor+",,----->:"+fractionScreen);
        if (view == null) {
            return;
        }
        if (fractionScreen == 0) {
            view.setScaleY(1.0f);
        } else {
            //下层页面纵向缩放比例在0.97到1之间
            view.setScaleY(0.03f * fractionScreen +0.97f);
        }
    }

    /**
     * Builds a full-size shadow ImageView with the SwipeBackLayout added on top of it, and keeps
     * both in fields for the swipe callbacks.
     */
    private View getContainer() {
        RelativeLayout mainView = new RelativeLayout(this);

        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setDragEdge(DEFAULT_DRAG_EDGE);
        swipeBackLayout.setOnSwipeBackListener(this);

        ivShadow = new ImageView(this);
        ivShadow.setBackgroundColor(getResources().getColor(R.color.share_text));

        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mainView.addView(ivShadow, backgroundParams);
        mainView.addView(swipeBackLayout);
        return mainView;
    }

    @Override
    public void setContentView(int layoutResID) {
        aBTest();
        // Debug builds let layout exceptions propagate; other builds log them, finish the activity
        // and return before any later setup.
        if (AHClientConfig.getInstance().isDebug()) {
            if (isEnableSwipeBack) {
                super.setContentView(getContainer());
            } else {
                super.setContentView(layoutResID);
            }
        } else {
            try {
                if (isEnableSwipeBack) {
                    super.setContentView(getContainer());
                } else {
                    super.setContentView(layoutResID);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        }


        initActivityBackground();
        setStatusBar();
        if (isEnableSwipeBack) {
            // In swipe-back mode the resource is inflated separately and placed inside
            // SwipeBackLayout, since the window content is the container.
            View v = LayoutInflater.from(this).inflate(layoutResID, null);
            swipeBackLayout.addView(v);
            setEnableSwipe(isEnableSwipeBack);
        }
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.afterSetContentView();
        }
    }

    public boolean isEnableSwipeBack() {
        return isEnableSwipeBack;
    }

    public void setEnableSwipeBack(boolean value) {
        this.isEnableSwipeBack = value;
    }

    /**
     * Skipped in swipe-back mode, where the shadow container fills the content area instead.
     */
    private void initActivityBackground() {
        if (isBgColorEnabled && !isEnableSwipeBack) {
            TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
            boolean translucent = typedArray.getBoolean(0, false);
            typedArray.recycle();
            // Translucent themes get the colour on the content view only, so the window background
            // stays as the theme defines it; opaque themes get it on the whole window.
            if (translucent) {
                getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getRootViewBackgroundColor());
            } else {
                getWindow().setBackgroundDrawable(new ColorDrawable(getRootViewBackgroundColor()));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources first makes the font-size reset run on the current resources before
        // the base class handles the new configuration.
        getResources();
        super.onConfigurationChanged(newConfig);

        if (isFloatBallShow)
            AHFloatingBall.instance().onConfigurationChanged(newConfig);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        aBTest();
        // Same wrapping as the single-view overload, but the caller's layout params go to the view
        // inside SwipeBackLayout, not to the container.
        super.setContentView(isEnableSwipeBack ? getContainer() : view, layoutParams);
        initActivityBackground();
        setStatusBar();
        if (isEnableSwipeBack) {
            setEnableSwipe(isEnableSwipeBack);
            swipeBackLayout.addView(view, layoutParams);
        }
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.afterSetContentView();
        }
    }

    /**
     * 设置状态栏
     */
    protected void setStatusBar() {
    }

    @Override
    public void onSkinChanged() {
        // Rebuilds the night-mask view with the new skin; the mask helper must already exist,
        // which onCreate ensures.
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }

    /**
     * 是否为浮窗黑色页
     * false为非，true为黑色，
     * <p>
     * 每一个该值为true的页面都要重写此方法，并返回true，控制浮窗前景色
     *
     * @return
     */
    public boolean isFloatBallBlackPage() {
        return false;
    }

    /**
     * 设置可见视图背景色
     *
     * @return 视图颜色
     */
    protected int getRootViewBackgroundColor() {
        // Default colour for initActivityBackground; subclasses override it to change the page
        // background.
        return ResUtil.getColor(this, "ahlib_color09");
    }

    /**********************
     * 子类可根据业务需求重写皮肤切换方法
     */
    public abstract void onSkinChangedFragmentActivity();

    /**
     * Undoes onCreate's registrations; popUpwithTag builds the entity first if the 500 ms task has
     * not run, so popWithPopFlag always receives a non-null entity.
     */
    @Override
    protected void onDestroy() {
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.onFinishAndDestroy();
        }
        ActivityStack.pop(this);
        popUpwithTag();
        ActivityStack.popWithPopFlag(entity);
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        mNightMaskViewHelper.distoryMaskNightView();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        secondOnManager.onDestroy();
        super.onDestroy();
    }


    /**
     * finish and onDestroy both pop from ActivityStack, so the stack removal happens as soon as
     * the page starts closing, not only when it is destroyed.
     */
    @Override
    public void finish() {
        ActivityStack.pop(this);
        popUpwithTag();
        ActivityStack.popWithPopFlag(entity);
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.onFinishAndDestroy();
        }
        super.finish();
        // Usually a no-op after onPause has already ended the pv, because endPv clears isStartPv.
        if (isPvEnabled) {
            endPv();
        }
        if(defaultAnimationEnable){
            LogUtil.d("SwipeBackLayout:-->finishAnim");
            // Runs after super.finish so the chosen transition replaces the default close
            // animation.
            finishAnim();
        }
    }


    /**
     * Creates the entity only when CheckUtil.isEmpty reports none, so the activity and sign are
     * fixed at first build.
     */
    private void popUpwithTag(){
        if (CheckUtil.isEmpty(entity)){
            entity = new ActivityWithPopFlag();
            entity.setActivity(this);
            entity.setPoptargetpagesign(mPoptargetpagesign);
        }
    }
    /**
     * Activity启动动画，可在子类中重写
     */
    protected void onCreateAnim() {
        // Style 0 keeps the system transition and styles without a case here also add no override.
        switch (activityAnimationStyle) {
            case 0:
                break;
            case 1:

                // Style 1 uses a separate bottom-entry animation when a navigation bar is shown.
                if (SysUtil.checkNavigationBarShow(this)) {
                    overridePendingTransition(R.anim.ahlib_in_from_bottom_fix, R.anim.ahlib_stack_push);
                } else {
                    overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push);
                }
                break;
            case 17:
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
                break;
            case 21:
                overridePendingTransition(R.anim.popup_alpha_in, R.anim.popup_alpha_out);
                break;
            case 22:
                overridePendingTransition(R.anim.ahlib_drop_down_channel_short_time, R.anim.popup_alpha_out);
                break;
        }
    }

    /**
     * 结束动画，可在子类中重写
     */
    protected void finishAnim() {
        // Unlike onCreateAnim, unlisted styles fall to the default case and get the stack-pop and
        // out-from-bottom pair.
        switch (activityAnimationStyle) {
            case 0:
                break;
            case 1:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
                break;
            case 17:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
                break;
            case 21:
                overridePendingTransition(R.anim.popup_alpha_in, R.anim.popup_alpha_out);
                break;
            case 18:
                overridePendingTransition(R.anim.popup_alpha_in, R.anim.popup_alpha_out);
                break;
            case 22:
                overridePendingTransition(R.anim.popup_alpha_in, R.anim.ahlib_drop_up_channel_short_time);
                break;
            default:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);


        }

    }


    @Override
    public void onResume() {//进前台or从后台唤醒进入应用 A->B 为A执行onPause之后执行B的onResume

        super.onResume();
        // Records this as the current activity for UserHelper each time it comes to the front.
        UserHelper.setCurrentActivity(this);

        UmsAnalytics.onResume();
        PinganPadUtil.onResume(this);
        AHFloatingBall.instance().onResume(this);
        permanentNotificationPv();

        if (isPvEnabled) {
            // Ends any running pv and restarts it with the stored params; with mBaseParams still
            // null only the end part can happen.
            endCurrentDataBeginPv(mBaseParams);
        }

        // Resets the scale that onViewPositionChanged may have applied while this page lay under a
        // swiped page; with no content view the method returns early and isPause stays unchanged.
        View view = findViewById(android.R.id.content);
        if (view == null) {
            return;
        }
        view.setScaleY(1.0f);

        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.onResume();
        }
        isPause = false;
    }

    /**
     * Set in onPause and cleared at the end of onResume.
     */
    boolean isPause = false;

    public boolean isActivityPause() {
        return isPause;
    }

    /**
     * 永久通知点击pv
     */
    private void permanentNotificationPv() {
        Intent intent = getIntent();
        if (intent != null) {
            //type
            int click_type;
            if (intent.hasExtra("push_notification_type_click_pv")) {
                click_type = intent.getIntExtra("push_notification_type_click_pv", -1);
            } else {
                click_type = -1;
            }
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,click_type:" + click_type);
            }
            //biz_id
            String click_id = "";
            if (intent.hasExtra("push_notification_id_click_pv")) {
                click_id = intent.getStringExtra("push_notification_id_click_pv");
            }
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,click_id:" + click_id);
            }
            //position
            int click_position;
            if (intent.hasExtra("push_notification_pos_click_pv")) {
                click_position = intent.getIntExtra("push_notification_pos_click_pv", -1);
            } else {
                click_position = -1;
            }
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,,click_position:" + click_position);
            }
            // Both type and position must be present; for example type 2, id "x", position 0 posts
            // type "2", biz_id "x" and position "0".
            if (click_type != -1 && click_position != -1) {
                try {
                    UmsParams params = new UmsParams();
                    params.put("type", String.valueOf(click_type), 1);
                    params.put("biz_id", click_id, 2);
                    params.put("position", String.valueOf(click_position), 3);
                    UmsAnalytics.postEventWithParams("push_notice_tool", params);
                } catch (Exception e) {
                    LogUtils.e(TAG, ",,,push_notice_tool(PV)#E:" + e.getMessage());
                }
            }
        }
    }

    @Override
    protected void onPause() {//前台切后台为A执行onPause之后执行B的onResume

        super.onPause();
        MemoryTestUtils.test(this.getClass().getCanonicalName());
        UmsAnalytics.onPause();
        PinganPadUtil.onPause(this);

        if (isPvEnabled) {
            endPv();
        }

        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.onPause();
        }
        isPause = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isViewCreated = true;
        //后台进入前台，需要进行数据恢复
        if (mIsActivityRecycled) {
            // A recycled page that does not restore its data fails loudly in debug builds; in
            // other builds the flag is simply cleared.
            boolean restoreState = onRestoreData(mSavedData);
            if (!restoreState && LogUtil.isDebug) {
                throw new RuntimeException("current activity has been recycled, you must try to restore is manually!");
            }
            mIsActivityRecycled = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isViewCreated = false;
    }

    /**
     * 结束埋点逻辑
     */
    protected void endPv() {
        // Sends pvEnd only for a started pv with a label, then clears isStartPv so repeated calls
        // from onPause and finish end it once.
        if (isViewCreated && isStartPv && pvLabel != null) {
            LogUtil.d(TAG, "pvLabel:" + pvLabel);
            UmsAnalytics.pvEnd(pvLabel);
            isStartPv = false;
        }
    }

    /**
     * 启动埋点逻辑
     */
    protected void beginPv(UmsParams bParams) {
        // Needs a created view, non-null params and a non-empty label; on success the params are
        // kept for the restart in later onResume calls.
        if (isViewCreated && bParams != null && !TextUtils.isEmpty(pvLabel)) {
            mBaseParams = bParams;
            UmsAnalytics.pvBegin(pvLabel, bParams);
            isStartPv = true;
        }
    }

    /**
     * 先结束 再开启埋点
     *
     * @param bParams
     */
    protected void endCurrentDataBeginPv(UmsParams bParams) {
        if (isViewCreated) {
            endPv();
            beginPv(bParams);
        }
    }

    protected void setPvLabel(String labelName) {
        pvLabel = labelName;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    public void setPvEnabled(boolean enabled) {
        isPvEnabled = enabled;
    }

    /**
     * 拦截返回键
     */
    protected OnBackPressedListener mOnBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        mOnBackPressedListener = listener;
    }

    /**
     * 是否拦截返回键
     *
     * @return true拦截，false不拦截
     */
    public boolean isInterceptOnBackEvent() {
        // Returns the listener's answer, so the listener decides whether the back key is consumed.
        if (mOnBackPressedListener != null) {
            return mOnBackPressedListener.onBackPressed();
        }
        return false;
    }

    /**
     * 设置是否需要页面背景色
     *
     * @param isBgColorEnabled true 有背景
     *                         false 无背景
     */
    public void setBgColorEnabled(boolean isBgColorEnabled) {
        this.isBgColorEnabled = isBgColorEnabled;
    }

    /**
     * 应用启动动画类型
     *
     * @param activityAnimationStyle
     */
    public void setActivityAnimationStyle(int activityAnimationStyle) {
        LogUtil.e(TAG, "--------> setActivityAnimationStyle() "+activityAnimationStyle);
        this.activityAnimationStyle = activityAnimationStyle;
    }

    @Override
    public boolean enableActivityAutoRecycle() {
        return false;
    }

    @Override
    public void markActivityRecycled(Bundle savedBundle) {
        mIsActivityRecycled = true;
        mSavedData = savedBundle;
    }

    @Override
    public boolean onRestoreData(Bundle savedBundle) {
        // Default returns false, which makes onStart throw in debug builds for a recycled page.
        return false;
    }

    @Override
    public void onSaveData(Bundle outState) {

    }


    @Override
    public int getPageAdaptScreenWidth() {
        // The pad-size getters return 0 or false when pad adaptation is disabled.
        return mEnablePadAdapt ? mAHPadAdaptUtil.getPageAdaptScreenWidth() : 0;
    }

    @Override
    public int getPageAdaptScreenHeight() {
        return mEnablePadAdapt ? mAHPadAdaptUtil.getPageAdaptScreenHeight() : 0;
    }

    @Override
    public boolean usePageAdaptSize() {
        return mEnablePadAdapt ? mAHPadAdaptUtil.usePageAdaptSize() : false;
    }

    @Override
    public int getCustomPageWidth() {
        return mEnablePadAdapt ? mAHPadAdaptUtil.getCustomPageWidth() : 0;
    }

    @Override
    public int getCustomPageHeight() {
        return mEnablePadAdapt ? mAHPadAdaptUtil.getCustomPageHeight() : 0;
    }

    /**
     * Passed to the pad adapter before super.onCreate; subclasses override it to name the view to
     * adapt, 0 by default.
     */
    protected int getCustomPadAdaptViewID() {
        return 0;
    }

    protected void setNotAdaptLayout(boolean notAdaptLayout) {
        if (mEnablePadAdapt) {
            mAHPadAdaptUtil.setNotAdaptLayout(notAdaptLayout);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (LogUtil.isDebug) {
            LogUtil.d("pad-a", getClass().getSimpleName() + "call setRequestedOrientation(" + requestedOrientation);
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TransitionAnimUtils transitionAnimUtils = new TransitionAnimUtils();
        // Hands the current animation style to TransitionAnimUtils once the window is attached.
        transitionAnimUtils.DrawDuringWindows(this, activityAnimationStyle);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Routes through the application context, so every activity gets the same preferences for
        // a given name.
        return getApplicationContext().getSharedPreferences(name, mode);
    }

    @Override
    public Resources getResources() {
        // Every resources lookup passes through the font-size reset, so font scale follows the
        // setting held by AHResetFontSizeManager.
        return AHResetFontSizeManager.resetFontSizeCurr(this, super.getResources());
    }

    @Override
    public boolean isViewtracker() {
        return false;
    }

    /**
     * Built with this activity during construction; onCreate and onDestroy forward to its matching
     * methods.
     */
    SecondOpenManager secondOnManager = new SecondOpenManager(this);

}
