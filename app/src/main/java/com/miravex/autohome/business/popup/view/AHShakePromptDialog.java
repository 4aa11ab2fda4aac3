/*
 * A dialog that shows the shake prompt layout with a close icon, posts analytics events and
 * toggles a flag on the shared AutoAssistantShakeManage singleton. Showing posts a show event and
 * sets the flag true. Dismissing posts a close event and clears the flag. The listeners are
 * registered in the constructor, so they apply from the first show.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.miravex.autohome.R;
import com.miravex.autohome.business.shake.AutoAssistantShakeManage;

/**
 * 跳转 摇摇
 */

public class AHShakePromptDialog extends Dialog implements View.OnClickListener {

    private ImageView mClose;

    public AHShakePromptDialog(@NonNull Context context) {
        super(context, R.style.operate_dialog);
        // Every close path ends in a dismiss, including the close icon and a cancel, so the close
        // event and the flag reset happen each time.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UmsParams params = new UmsParams();
                UmsAnalytics.postEventWithParams("car_aide_pop_window_close", params);
                AutoAssistantShakeManage.getInstance().setNowJumpAutoAssistant(false);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                UmsParams params = new UmsParams();
                UmsAnalytics.postEventWithShowParams("car_aide_pop_window", params);
                AutoAssistantShakeManage.getInstance().setNowJumpAutoAssistant(true);
            }
        });
        // A cancel is also followed by a dismiss on Android, so the flag is cleared twice.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AutoAssistantShakeManage.getInstance().setNowJumpAutoAssistant(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_prompt);
        initView();
        // mClose is assigned only in initView, so this must come after it.
        mClose.setOnClickListener(this);
    }

    private void initView() {
        mClose = (ImageView) findViewById(R.id.close_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the close icon is handled; other clicks do nothing.
            case R.id.close_icon:
                dismiss();
                break;
        }
    }
}
