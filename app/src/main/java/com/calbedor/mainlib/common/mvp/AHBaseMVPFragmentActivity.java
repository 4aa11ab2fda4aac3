/*
 * Base MVP activity that wires each screen into shared app services and page-view (PV) reporting.
 * onCreate, onResume and onDestroy first hand a join point to VisitPathTracer; onCreate then
 * paints the root background, plays the enter animation, registers for skin changes, pushes onto
 * ActivityStack and installs the night mask, and onDestroy undoes these. PV tracking mirrors the
 * fragment version without view or visibility checks: onResume restarts a PV with mPvParams, and
 * onPause and finish end it. Back presses can be intercepted through one OnBackPressedListener.
 */
package com.calbedor.mainlib.common.mvp;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.mainlib.utils.pinganpad.PinganPadUtil;
import com.calbedor.mvp.base.AbsBasePresenter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHBaseMVPFragmentActivity<PRESENTER extends AbsBasePresenter> extends AHAbsMVPFragmentActivity<PRESENTER> implements ISkinUIObserver, AHIBaseUI {
    // 生命周期方法的切面连接点，供访问路径追踪使用
    private static JoinPoint.StaticPart sCreateJoinPoint;
    private static JoinPoint.StaticPart sResumeJoinPoint;
    private static JoinPoint.StaticPart sDestroyJoinPoint;

    private NightMaskViewHelper mNightMaskViewHelper;
    /**
     * Holds a single listener; each set call replaces the previous one.
     */
    public OnBackPressedListener mOnBackPressedListener;
    /**
     * Defaults to false, so a subclass must call setPvEnabled(true) before any PV is reported.
     */
    private boolean isPvEnabled;  // Pv监控
    private String pvLabel;  // Pv监控名
    private boolean isStartPv;  // 标记自定义的ums是否已开始
    /**
     * Read only in onCreate right after super.onCreate, so changing it later leaves the background
     * as it is.
     */
    private boolean isBgColorEnabled = true;
    private UmsParams mPvParams = null; //ums数据

    /**
     * Activity切换动画开关
     */
    public boolean isEnableActiviyAnimation = true;

    /**
     * Activity切换动画类型
     */
    public int mActivityAnimationStyle = 17;

    static {
        // Built once per class; each lifecycle call pairs one of these static descriptions with
        // the current instance through Factory.makeJP.
        Factory factory = new Factory("AHBaseMVPFragmentActivity.java", AHBaseMVPFragmentActivity.class);
        sCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragmentActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 39);
        sResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragmentActivity", "",
                        "", "", "void"), 58);
        sDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragmentActivity", "",
                        "", "", "void"), 84);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any Throwable from the tracer hook is rethrown as a RuntimeException, stopping onCreate
        // before super.onCreate runs.
        JoinPoint point = Factory.makeJP(sCreateJoinPoint, this, this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onCreate(savedInstanceState);
        if (isBgColorEnabled) {
            getRootView().setBackgroundColor(getRootViewBackgroundColor());
        }

        if (isEnableActiviyAnimation) {
            inActivityAnimation();
        }

        // The skin is initialised before registering, so this activity is registered only after
        // the skin has been set up.
        ResUtil.initSkin(); // 初始化Skin
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);

        // push入栈
        ActivityStack.add(this);

        // 夜间模式
        mNightMaskViewHelper = new NightMaskViewHelper(this, getClass().getSimpleName());
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }


    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(sResumeJoinPoint, this, this);
        try {
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onResume();
        UserHelper.setCurrentActivity(this);
        // Paired with UmsAnalytics.onPause in onPause for session reporting, separate from the PV
        // calls below.
        UmsAnalytics.onResume();
        PinganPadUtil.onResume(this);

        // Ends a PV still open from before and begins one with the stored params, so each resume
        // counts as a new PV.
        if (isPvEnabled) {
            endCurrentPvAndNextStartPv(mPvParams);
        }

        // 安安悬浮球
        AHFloatingBall.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAnalytics.onPause();
        PinganPadUtil.onPause(this);

        if (isPvEnabled) {
            endPv();
        }
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(sDestroyJoinPoint, this, this);
        try {
            VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // pop出栈
        ActivityStack.pop(this);
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        // Relies on the helper created in onCreate.
        mNightMaskViewHelper.distoryMaskNightView();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // pop出栈
        ActivityStack.pop(this);
        super.finish();
        // Ends the PV here; the later onPause finds isStartPv false and reports nothing twice.
        if (isPvEnabled) {
            endPv();
        }

        // Runs after super.finish, as overridePendingTransition must follow finish to take effect.
        if (isEnableActiviyAnimation) {
            outActivityAnimation();
        }
    }

    public void inActivityAnimation() {
        // Style 1 slides in from the bottom and 17 slides in sideways; 0 and unknown values leave
        // the default transition.
        switch (mActivityAnimationStyle) {
            case 0:
                // 无切换动画
                break;
            case 1:
                overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push);
                break;
            case 17:
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
                break;
        }
    }

    public void outActivityAnimation() {
        switch (mActivityAnimationStyle) {
            case 0:
                // 无切换动画
                break;
            case 1:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
                break;
            case 17:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
                break;
        }

    }

    @Override
    public void onSkinChanged() {
        // Rebuilds the night mask so it matches the new skin.
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }


    /**
     * 修改Pv监控状态，如果不是所有Fragment都需要监控，在这里修改
     *
     * @param isPvEnabled isPvEnabled
     */
    @Override
    public void setPvEnabled(boolean isPvEnabled) {
        this.isPvEnabled = isPvEnabled;
    }

    /**
     * pv是否开启
     *
     * @return boolean
     */
    @Override
    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    /**
     * 获取pvlabel
     *
     * @return string
     */
    public String getPvLabel() {
        return pvLabel;
    }


    /**
     * 设置Pv监控Label，必须在此方法中设置   不设置不起作用
     */
    @Override
    public void setPvLabel(String pvLabel) {
        this.pvLabel = pvLabel;
    }

    /**
     * umsparam
     *
     * @param params umsparam
     */
    public void UmsParams(UmsParams params) {
        // Only stores the params; nothing is reported until the next onResume or
        // endCurrentPvAndNextStartPv.
        this.mPvParams = params;
    }

    /**
     * 获取umsparam
     */
    public UmsParams getUmsParams() {
        return mPvParams;
    }


    /**
     * 关闭当前Pv
     */
    @Override
    public void endPv() {
        // Without an open PV or a label this does nothing, so the calls from onPause and finish
        // may both run.
        if (isStartPv && pvLabel != null) {
            UmsAnalytics.pvEnd(pvLabel);
            isStartPv = false;
        }
    }

    /**
     * 开始于一个Pv
     */
    @Override
    public void beginPv(UmsParams params) {
        // A null params or empty label starts nothing and keeps the previous mPvParams.
        if (params != null && !TextUtils.isEmpty(pvLabel)) {
            mPvParams = params;
            UmsAnalytics.pvBegin(pvLabel, mPvParams);
            isStartPv = true;
        }
    }

    /**
     * 结束当前Pv并开始新的Pv
     *
     * @param params UmsParam
     */
    public void endCurrentPvAndNextStartPv(UmsParams params) {
        // Unlike the fragment version, this has no auto-refresh check and always ends the current
        // PV first.
        endPv();
        beginPv(params);
    }

    /**
     * 获取夜间模式的帮助类
     *
     * @return NightMaskViewHelper
     */
    public NightMaskViewHelper getNightMaskViewHelper(){
        return mNightMaskViewHelper;
    }

    @Override
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    @Override
    public boolean isInterceptOnBackEvent() {
        // Returns the listener's answer, or false when no listener is set, so back is handled
        // normally by default.
        boolean intercept = false;

        if (mOnBackPressedListener != null) {
            intercept = mOnBackPressedListener.onBackPressed();

        }

        return intercept;
    }

    @Override
    public void setBgColorEnabled(boolean enabled) {
        this.isBgColorEnabled = enabled;
    }

}
