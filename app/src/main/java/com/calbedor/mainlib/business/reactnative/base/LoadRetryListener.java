/*
 * Retry handler for the fragment's loading view. Both the failure action and the no-data action
 * run the same steps. Each one reports a retry page view when module and file names are set, makes
 * sure the timing entity exists, stamps a new start time, and reloads the bundle. It reads and
 * writes the fragment's fields directly.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.entity.RnESNewEntity;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.uikit.loading.AHUILoadingView;

class LoadRetryListener implements AHUILoadingView.LoadActionListener {

    final AHCommRNFragment fragment;

    LoadRetryListener(AHCommRNFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailStatusAction(View view) {
        // Reporting runs only when both names are non-empty, and any exception in it is printed so
        // the reload still goes ahead.
        if (!TextUtils.isEmpty(this.fragment.mModuleName) && !TextUtils.isEmpty(this.fragment.mFileName)) {
            try {
                RNLogReporter.postTryAgainPv(this.fragment.getRnUpdateBundleEntity(this.fragment.mModuleName, this.fragment.mFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The entity is created on demand so the timestamp below can always be set.
        if (CheckUtil.isEmpty(this.fragment.mRnESNewEntity)) {
            this.fragment.mRnESNewEntity = new RnESNewEntity();
        }
        // The start time is stored as epoch milliseconds in decimal text before loadBundle, so the
        // reload is timed from the click.
        this.fragment.mRnESNewEntity.setBundleCommonPathStartTime(String.valueOf(System.currentTimeMillis()));
        this.fragment.loadBundle();
    }

    /**
     * Runs the same steps as the failure action, so a change to one should be made to both.
     */
    @Override
    public void onNoDataStatusAction(View view) {
        if (!TextUtils.isEmpty(this.fragment.mModuleName) && !TextUtils.isEmpty(this.fragment.mFileName)) {
            try {
                RNLogReporter.postTryAgainPv(this.fragment.getRnUpdateBundleEntity(this.fragment.mModuleName, this.fragment.mFileName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (CheckUtil.isEmpty(this.fragment.mRnESNewEntity)) {
            this.fragment.mRnESNewEntity = new RnESNewEntity();
        }
        this.fragment.mRnESNewEntity.setBundleCommonPathStartTime(String.valueOf(System.currentTimeMillis()));
        this.fragment.loadBundle();
    }
}
