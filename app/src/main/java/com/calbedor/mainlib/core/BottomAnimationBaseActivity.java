/*
 * Replaces BaseActivity's open and close transitions with bottom-sliding animations whenever
 * defaultAnimationEnable is false, otherwise deferring to the inherited animation.
 */
package com.calbedor.mainlib.core;

import com.calbedor.mainlib.R;

/**
 * 页面动画禁用 feature
 * 
 * 由子类重写 defaultAnimationEnable变量来控制
 */
public abstract class BottomAnimationBaseActivity extends BaseActivity {
    
	@Override
	protected void onCreateAnim() { 
	    if (defaultAnimationEnable) {
	        super.onCreateAnim(); 
	    } else {
	        // The first argument animates this incoming activity from the bottom and the second
	        // animates the activity it covers.
	        overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push);
	    }
	}

	@Override
	protected void finishAnim() {
	    if (defaultAnimationEnable) {
	        super.finishAnim(); 
	    } else {
            // On finish, the revealed activity plays the pop animation while this one leaves
            // toward the bottom.
            overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
	    }
	}

}
