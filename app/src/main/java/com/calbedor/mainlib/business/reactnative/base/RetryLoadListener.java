/*
 * Handles retry taps on the fragment's error layout. The failure and no-data actions behave the
 * same way: when module and file names are set, each reports a try-again page view for the current
 * bundle, then reloads the bundle through the fragment. Reporting is best effort, so a failure
 * there never blocks the reload.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.text.TextUtils;
import android.view.View;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.mainlib.business.reactnative.utils.RNLogReporter;
import com.calbedor.mainlib.common.view.AHErrorLayout;

class RetryLoadListener implements AHErrorLayout.LoadActionListener
{
    final AHCommRNFragment fragment;

    RetryLoadListener(AHCommRNFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onFailStatusAction(View view)
    {
        // Reporting is skipped when either name is null or empty, but the reload below still runs.
        if(!TextUtils.isEmpty(fragment.mModuleName) && !TextUtils.isEmpty(fragment.mFileName))
        {
            try
            {
                RNUpdateBundleEntity rnuEntity = fragment.getRnUpdateBundleEntity(fragment.mModuleName, fragment.mFileName);
                RNLogReporter.postTryAgainPv(rnuEntity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        fragment.loadBundle();
    }

    @Override
    public void onNoDataStatusAction(View view)
    {
        // Same flow as the failure action above.
        if(!TextUtils.isEmpty(fragment.mModuleName) && !TextUtils.isEmpty(fragment.mFileName))
        {
            try
            {
                RNUpdateBundleEntity rnuEntity = fragment.getRnUpdateBundleEntity(fragment.mModuleName, fragment.mFileName);
                RNLogReporter.postTryAgainPv(rnuEntity);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        fragment.loadBundle();
    }
}
