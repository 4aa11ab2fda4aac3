/*
 * A loading dialog on a transparent window that ignores outside touches and every key. It
 * therefore stays up until code dismisses it.
 */
package com.calbedor.uikit.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.calbedor.uikit.R;

/**
 * 描    述：分享加载对话框
 */
public class AHShareWaitDialog extends Dialog {

    private Context mContext;

    public AHShareWaitDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init() {
        setContentView(R.layout.uikit_share_loading_view);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//dialog背景为透明
        setCanceledOnTouchOutside(false);

        //拦截所有按键（包括返回键），加载期间不可关闭
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, both down and up, before the default
                // handling sees it.
                return true;
            }
        });
    }
}
