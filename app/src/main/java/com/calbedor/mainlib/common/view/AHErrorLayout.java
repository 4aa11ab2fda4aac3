package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中、加载失败与无数据的提示布局（即应用的AHErrorLayout），点击失败或可点的无数据状态时
 * 另通知setActionListener的监听。
 */
public class AHErrorLayout extends com.miravex.autohome.common.view.AHErrorLayout {

    /**
     * 点击失败状态（1）或可点的无数据状态（5）时的回调
     */
    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    private static final int STATE_FAIL = 1;
    private static final int STATE_NO_DATA_CLICKABLE = 5;

    private LoadActionListener mActionListener;

    public AHErrorLayout(Context context) {
        super(context);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionListener(LoadActionListener listener) {
        mActionListener = listener;
    }

    @Override
    public void onClick(View view) {
        int state = getErrorState();
        super.onClick(view);
        if (mActionListener == null) {
            return;
        }
        if (state == STATE_FAIL) {
            mActionListener.onFailStatusAction(view);
        } else if (state == STATE_NO_DATA_CLICKABLE) {
            mActionListener.onNoDataStatusAction(view);
        }
    }
}
