/*
 * Base fragment with default hooks for back press, new intents and skin changes, meant to be
 * overridden by subclasses.
 */
package com.calbedor.mainlib.core;

import android.content.Intent;

import com.calbedor.mainlib.common.view.BaseFragment;

public class AHBaseFragment extends BaseFragment {

    /**
     * 返回true拦截fragment的导航返回
     * @return
     */
    public boolean onBackPressed() {
        // false by default, so the back press is not intercepted and normal back navigation runs.
        return false;
    };
    
    public void onNewIntent(Intent intent) {

    }
    
    @Override
    public void onSkinChangedFragment() {
        
    }
}
