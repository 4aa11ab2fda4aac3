/*
 * An activity that plays a custom transition both when it opens and when it closes, so any
 * subclass gets the same entry and exit animation; its skin-change hook does nothing.
 */
package com.calbedor.mainlib.business.club.activity;

import android.os.Bundle;

import com.calbedor.hotfixhack.Hack;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.BaseActivity;

/**
 * Activity修改进入退出效果
 */
public class AnimationActivity  extends BaseActivity {

    public AnimationActivity() {
        // keeps a reference to Hack
        Class<Hack> hackClass = Hack.class;
    }

    @Override
    public void onSkinChangedActivity() {
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate so that the opening uses ahlib_in_from_bottom for this
        // screen and ahlib_flip_over_alpha_out for the one it covers.
        overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_flip_over_alpha_out);
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish(); an enter animation of 0 leaves the revealed screen
        // still while this one plays ahlib_out_from_bottom.
        overridePendingTransition(0,R.anim.ahlib_out_from_bottom);
    }

}
