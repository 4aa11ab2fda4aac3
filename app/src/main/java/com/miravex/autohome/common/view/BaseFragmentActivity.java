/*
 * Base activity that registers itself for skin changes and with ActivityStackMgr, paints the
 * content root with the skin colour bgcolor01, and plays slide transitions on open and finish. The
 * colour is reapplied after every setContentView and every skin change. Page-view tracking mirrors
 * the fragment base: onResume ends any open page view and starts one with the last params passed
 * to beginPv, while onPause and finish end it. isViewCreated, true from onStart to onStop, gates
 * those calls.
 */
package com.miravex.autohome.common.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miravex.autohome.business.ActivityStackMgr;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.UmengReflect;

public abstract class BaseFragmentActivity extends FragmentActivity implements ISkinUIObserver {

    protected boolean isStartPv = false;
    protected String pvLabel = null;
    /**
     * Set only by beginPv, so the first page view must be started by the subclass with params;
     * until then onResume starts nothing.
     */
    private UmsParams mBaseParams = null;
    protected boolean isPvEnabled = true;// it can be closed
    protected boolean isViewCreated = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("AHActivity", this.getClass().getName());
        onCreateAnim();
        SkinsUtil.initSkin();
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        ActivityStackMgr.getActivityStackMgr().pushActivity(this); // Activity管理
        LogUtil.d("jdoe", "activityManager:" + getClass().getSimpleName());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Each setContentView overload repaints the same root, so the colour holds whichever
        // overload a subclass uses.
        getWindow().getDecorView().findViewById(android.R.id.content)
                .setBackgroundColor(getRootViewBackgroundColor());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getWindow().getDecorView().findViewById(android.R.id.content)
                .setBackgroundColor(getRootViewBackgroundColor());
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        getWindow().getDecorView().findViewById(android.R.id.content)
                .setBackgroundColor(getRootViewBackgroundColor());
    }

    @Override
    public void onSkinChanged() {
        // Repaints the root first, then lets the subclass restyle its own views.
        getWindow().getDecorView().findViewById(android.R.id.content)
                .setBackgroundColor(getRootViewBackgroundColor());
        onSkinChangedFragmentActivity();
    }

    /**
     * Subclasses override this to change the root colour; it is read on every setContentView and
     * skin change.
     */
    protected int getRootViewBackgroundColor() {
        return SkinsUtil.getColor(this, "bgcolor01");
    }

    public abstract void onSkinChangedFragmentActivity();

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The activity is handed to ActivityStackMgr before finishing, pairing with the push in
        // onCreate.
        ActivityStackMgr.getActivityStackMgr().popNofinishActivity(this);
        super.finish();
        if (isPvEnabled) {
            endPv();// 离开当前page时，结束上一次的记录
        }
        // overridePendingTransition must follow finish directly to replace the exit animation.
        finishAnim();
    }

    protected void onCreateAnim() {
        // Called from onCreate, so the slide-in replaces the default enter animation.
        overridePendingTransition(com.miravex.autohome.R.anim.slide_in_from_right,
                com.miravex.autohome.R.anim.no_anim);
    }

    protected void finishAnim() {
        overridePendingTransition(com.miravex.autohome.R.anim.keep_still_anim,
                com.miravex.autohome.R.anim.slide_out_to_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengReflect.onResume(this);
        if (isPvEnabled) {
            UmsAnalytics.onResume();

            // Restarts the page view with the params of the last one started.
            endCurrentDataBeginPv(mBaseParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengReflect.onPause(this);
        if (isPvEnabled) {
            UmsAnalytics.onPause();

            endPv(); // 结束当前数据pv
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page-view calls act only between onStart and onStop; onPause runs before onStop, so its
        // endPv still takes effect.
        isViewCreated = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isViewCreated = false;

    }

    /**
     * 返回监听
     */
    protected OnBackPressedListener mOnBackPressedListener;

    protected void endPv() {
        if (isViewCreated) {
            if (isStartPv && pvLabel != null) {
                LogUtil.d("BaseFragmentActivity", "pvLabel:" + pvLabel);
                UmsAnalytics.pvEnd(pvLabel);
                isStartPv = false;
            }
        }
    }

    protected void beginPv(UmsParams params) {
        if (isViewCreated) {
            // A missing label or missing params starts nothing and keeps the previous params.
            if (params != null && !TextUtils.isEmpty(pvLabel)) {
                mBaseParams = params;
                UmsAnalytics.pvBegin(pvLabel, params);
                isStartPv = true;
            }
        }
    }

    protected void endCurrentDataBeginPv(UmsParams params) {
        if (isViewCreated) {
            // Ending first keeps at most one page view open.
            endPv();// 上一次数据结束
            beginPv(params);// 新一次数据开始
        }
    }

    protected void setPvLabel(String label) {
        pvLabel = label;
    }

    public void setPvEnabled(boolean isNeedPv) {
        this.isPvEnabled = isNeedPv;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

}
