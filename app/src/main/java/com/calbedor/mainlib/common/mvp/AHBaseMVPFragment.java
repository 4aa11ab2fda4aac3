/*
 * Base MVP fragment that reports page views (PV) through UmsAnalytics and gives subclasses shared
 * toast, progress-dialog and error-layout helpers. PV timing follows the lifecycle and menu
 * visibility: onStart and onResume end any open PV and begin a new one with mPvParams, while
 * onPause and setMenuVisibility(false) end it. Before each onResume it builds a join point and
 * hands it to VisitPathTracer and AHUIInjector. No PV is reported until setPvLabel supplies a
 * non-empty label. Toasts and newly created progress dialogs need the context captured in
 * onActivityCreated and cleared in onDestroyView.
 */
package com.calbedor.mainlib.common.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.AbsMVPFragment;
import com.calbedor.uianalysis.AHUIInjector;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHBaseMVPFragment<PRESENTER extends AbsBasePresenter> extends AbsMVPFragment<PRESENTER> implements ISkinUIObserver, AHIBaseUI {
    // onResume的切面连接点，供访问路径追踪与UI分析使用
    private static JoinPoint.StaticPart sResumeJoinPoint;

    private AHCustomProgressDialog mProgressDialog;
    private AHUILoadingView mErrorLayout;
    /**
     * When true, onStart begins no PV and onPause ends one only while the menu is visible, so PV
     * timing follows page visibility instead of the lifecycle.
     */
    private boolean isExistViewPage = false;
    private boolean isPvEnabled = true;
    private String pvLabel = null;
    /**
     * When true, endCurrentPvAndNextStartPv and pvSwitchFragment do nothing, so a PV only changes
     * through direct startPv and endPv calls.
     */
    private boolean isAutoRefreshPv = false;
    /**
     * Starts true, so PV calls also work before onActivityCreated; after onDestroyView it blocks
     * every PV start and end until the view is created again.
     */
    private boolean isViewCreated = true;
    private boolean isMenuVisable = false;
    /**
     * Makes endPv report pvEnd at most once for each successful pvBegin.
     */
    private boolean isStartPv = false;
    /**
     * Reused on every automatic restart; startPv replaces it with the params it begins with.
     */
    private UmsParams mPvParams = null;

    private Context mContext;

    static {
        // Built once per class; onResume pairs this static description with the current instance
        // through Factory.makeJP.
        Factory factory = new Factory("AHBaseMVPFragment.java", AHBaseMVPFragment.class);
        sResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragment", "", "", "",
                        "void"), 62);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.isViewCreated = true;
        this.mContext = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fragments inside a view page skip this, so their PV starts on resume only while the menu
        // is visible.
        if (isPvEnabled && !isExistViewPage) {
            endCurrentPvAndNextStartPv(mPvParams);
        }
    }

    @Override
    public void onResume() {
        // Any Throwable from the tracer hooks is rethrown as a RuntimeException, so a failing hook
        // aborts onResume before super.onResume runs.
        JoinPoint point = Factory.makeJP(sResumeJoinPoint, this, this);
        try {
            VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
            AHUIInjector.aspectOf().onOtherFragmentOnResumeBefore(point);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onResume();
        // setMenuVisibility(true) starts nothing, so a hidden page that becomes visible reports a
        // PV only on its next resume or through pvSwitchFragment.
        if (isPvEnabled && isMenuVisable()) {
            endCurrentPvAndNextStartPv(mPvParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPvEnabled) {
            // A visible page always ends its PV; a hidden one ends it only outside a view page,
            // because setMenuVisibility(false) already ended it there.
            if (isMenuVisable()) {
                endPv();
            } else {
                if (!isExistViewPage) {
                    endPv();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.isViewCreated = false;
        // Once cleared, showToast does nothing and showProgressDialog can no longer create a
        // dialog.
        this.mContext = null;
    }

    @Override
    public void onDestroy() {
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        // Drops the params so the next PV cannot reuse stale ones.
        this.mPvParams = null;
        super.onDestroy();
    }

    /**
     * 切换Fragment时结束当前Pv并开始新的Pv
     *
     * @param params 参数
     */
    public void pvSwitchFragment(UmsParams params) {
        // 如果没有参数，不进行ums统计与切换；
        if (isViewCreated && isMenuVisable() && params != null && !isAutoRefreshPv) {
            // Unlike endCurrentPvAndNextStartPv, this also needs a visible menu and non-null
            // params; startPv then stores params as the new mPvParams.
            endCurrentPvAndNextStartPv(params);
        }
    }

    public void endPv() {
        // With no label or no open PV nothing is reported, so repeated calls are harmless.
        if (isViewCreated && isStartPv && pvLabel != null) {
            UmsAnalytics.pvEnd(pvLabel);
            isStartPv = false;
        }
    }

    public void startPv(UmsParams params) {
        // A null params or empty label leaves mPvParams and isStartPv untouched, so a previously
        // ended PV stays ended.
        if (isViewCreated && params != null && !TextUtils.isEmpty(pvLabel)) {
            mPvParams = params;
            UmsAnalytics.pvBegin(pvLabel, params);
            isStartPv = true;
        }
    }

    public void setUmsParams(UmsParams params) {
        mPvParams = params;
    }

    public UmsParams getUmsParams() {
        return mPvParams;
    }


    public void endCurrentPvAndNextStartPv(UmsParams params) {
        // The old PV is ended before the new one begins; if startPv then rejects null params, the
        // page is left with no open PV.
        if (isViewCreated && !isAutoRefreshPv) {
            endPv();
            startPv(params);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.isMenuVisable = menuVisible;
        // Hiding a page ends its PV at once, even while the fragment stays resumed.
        if (!menuVisible) {
            endPv();
        }
    }

    public boolean isMenuVisable() {
        return isMenuVisable;
    }

    public void setExistViewPage(boolean existViewPage) {
        isExistViewPage = existViewPage;
    }

    /**
     * 修改Pv监控状态，如果不是所有Fragment都需要监控，在这里修改
     *
     * @param isPvEnabled isPvEnabled
     */
    public void setPvEnabled(boolean isPvEnabled) {
        this.isPvEnabled = isPvEnabled;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    public String getPvLabel() {
        return pvLabel;
    }

    /**
     * 设置Pv监控Label，必须在此方法中设置   不设置不起作用
     *
     * @param pvLabel pvLabel
     */
    public void setPvLabel(String pvLabel) {
        this.pvLabel = pvLabel;
    }

    public boolean isAutoRefreshPv() {
        return isAutoRefreshPv;
    }

    /**
     * 设定该参数为true则不自动refresh页面，但是手动refresh一个pv，默认为false
     *
     * @param isAutoRefreshPv isAutoRefreshPv
     */
    public void setAutoRefreshPv(boolean isAutoRefreshPv) {
        this.isAutoRefreshPv = isAutoRefreshPv;
    }


    // ---------------------------提示相关代码-------------------------
    /**
     * Toast信息
     *
     * @param msg msg
     */
    @Override
    public void showToast(String msg) {
        // Type 0 selects the plain text toast.
        showToast(msg, 0);
    }

    @Override
    public void showToast(String msg, int drawableType) {
        if (mContext != null) {
            // Types 0, 1 and 2 map directly; any other value, for example 5 or -1, falls through
            // to icon type 3.
            if (drawableType == 0) {
                AHUIToast.makeNormalText(mContext, msg, Toast.LENGTH_SHORT);
            } else if (drawableType == 1) {
                AHUIToast.makeTopIconText(mContext, 1, msg, "", Toast.LENGTH_SHORT);
            } else if (drawableType == 2) {
                AHUIToast.makeTopIconText(mContext, 2, msg, "", Toast.LENGTH_SHORT);
            } else {
                AHUIToast.makeTopIconText(mContext, 3, msg, "", Toast.LENGTH_SHORT);
            }
        }
    }

    // ---------------------------进度条相关代码-------------------------

    @Override
    public void showProgressDialog(String msg, boolean cancelable, boolean canCanceledOnTouchOutside) {
        // A showing dialog is reused and msg is ignored. Only the cancel flags are updated.
        if ((mProgressDialog == null || !mProgressDialog.isShowing()) && mContext != null) {
            mProgressDialog = AHCustomProgressDialog.show(mContext, msg);
        }
        // The dialog is still null here only when no context was available to create one.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canCanceledOnTouchOutside);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelable, boolean canCanceledOnTouchOutside, DialogInterface.OnCancelListener onCancelListener) {
        if ((mProgressDialog == null || !mProgressDialog.isShowing()) && mContext != null) {
            mProgressDialog = AHCustomProgressDialog.show(mContext, msg);
        }
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canCanceledOnTouchOutside);

        // A null listener leaves the listener of a reused dialog in place.
        if (onCancelListener != null) {
            mProgressDialog.setOnCancelListener(onCancelListener);
        }
    }

    @Override
    public void hideProgressDialog() {
        // A dialog that is not showing keeps its reference until the next show call replaces it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Dismissing and clearing lets the next show call create a fresh dialog with its new
            // message.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // ----------------------------网络请求错误，默认处理相关代码--------------------------
    @Override
    public void setErrorLayout(AHUILoadingView errorLayout) {
        this.mErrorLayout = errorLayout;
    }

    @Override
    public void setErrorLayout(AHUILoadingView errorLayout, AHUILoadingView.LoadActionListener actionListener) {
        this.mErrorLayout = errorLayout;
        // Passing null clears the stored layout, and the listener is then dropped.
        if (mErrorLayout != null) {
            mErrorLayout.setActionListener(actionListener);
        }
    }

    @Override
    public void showErrorLayout(int loadType) {
        // The load type is passed through unchanged; show and hide only toggle visibility between
        // VISIBLE and GONE.
        if (mErrorLayout != null) {
            mErrorLayout.setLoadingType(loadType);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AHUILoadingView getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void hideErrorLayout() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public abstract void onSkinChanged();

}
