/*
 * Hosts OwnerResetPwdFragment in its container and paints the container background from the
 * current skin. invoke starts the screen with the mobile number and code as intent extras.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerResetPwdFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

/**
 * 设置密码
 */
public class OwnerResetPwdActivity extends BaseFragmentActivity {
    
    private RelativeLayout mLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_owner_resetpwd);
        mLayout = (RelativeLayout) findViewById(R.id.owner_resetpwd_fragment);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would stack a duplicate. The transaction is on the back
        // stack, so back first pops the fragment.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.owner_resetpwd_fragment, 
                    new OwnerResetPwdFragment()).addToBackStack(null).commit();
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
        // Guarded because the skin callback can run whenever the layout lookup found no container.
        if (mLayout != null) {
            mLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor31"));
        }
    }
    
    public static void invoke(final Context context, String mobileNum, String mobileCode) {
        Intent intent = new Intent();
        intent.putExtra("mobileNum", mobileNum);
        intent.putExtra("mobileCode", mobileCode);
        intent.setClass(context, OwnerResetPwdActivity.class);
        context.startActivity(intent);
    }
    
}
