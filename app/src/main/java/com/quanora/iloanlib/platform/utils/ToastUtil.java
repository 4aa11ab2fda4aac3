/*
 * Shows messages as Android toasts. showToast draws the text in a custom inflated layout centred
 * vertically, and is skipped when PaemConfigMgr.getSsEnv returns "prd". Both show overloads always
 * display a plain long toast.
 */
package com.quanora.iloanlib.platform.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.iloanlib.R;

/**
 * 显示Toast消息, 自定义toast显示位置
 */
public class ToastUtil {
    private static final String TAG = ToastUtil.class.getSimpleName();

    public static void showToast(Context context, CharSequence text,
                                 int duration) {
        // In the "prd" environment only a log line is written and no toast appears.
        if ("prd".equals(PaemConfigMgr.getSsEnv())) {
            PALog.i(TAG, "生产环境，不显示Toast");
        } else {
            Toast mToast = new Toast(context);
            // The layout is inflated through IloanLibFactory.selfResources and must contain a
            // TextView with id TextView, or setText fails.
            View mView = IloanLibFactory.selfResources.inflate(context, R.layout.my_toast, null);
            TextView mTextView = (TextView) mView.findViewById(R.id.TextView);
            mToast.setView(mView);
            mTextView.setText(text);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }
}
