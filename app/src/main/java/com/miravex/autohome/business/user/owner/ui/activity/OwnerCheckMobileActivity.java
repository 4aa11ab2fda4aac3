/*
 * Opens the mobile-number check screen by placing the check fragment in its layout and colouring
 * that layout from the current skin.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerCheckMobileFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 验证手机号码
 */
public class OwnerCheckMobileActivity extends BaseFragmentActivity {

    private RelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ownercheckmobile);
        mLayout = (RelativeLayout) findViewById(R.id.activity_ownercheckmobile_layout);
        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores it and adding again would stack a second copy. The back-stack entry makes the
        // first back press remove the fragment before the activity itself closes.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_ownercheckmobile_layout, new OwnerCheckMobileFragment()).addToBackStack(null)
                    .commit();
        }
        changeColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
        changeColor();
    }

    private void changeColor() {
        // The null check keeps a missing layout view from throwing; the colour is looked up by
        // name through SkinsUtil.
        if (null != mLayout) {
            mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
        }
    }

    /**
     * Starts the screen with an explicit intent and no extras.
     */
    public static void invoke(Context ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, OwnerCheckMobileActivity.class);
        ctx.startActivity(intent);
    }
}
