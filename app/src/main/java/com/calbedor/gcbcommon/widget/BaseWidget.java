/*
 * Base FrameLayout for these widgets. Every constructor calls init, which inflates
 * getLayoutResId() into the widget itself and hands the result to inflateView, or calls initView
 * when the ID is 0. The class also stores the show-state listener, records resume and stop times
 * for subclasses, and creates a loading dialog once and then reuses it.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.gcbcommon.RedPacketHelper;

public abstract class BaseWidget extends FrameLayout {
    protected RedPacketHelper.RedPacketShowStatesListener mRedPacketShowStatesListener;
    protected AHCustomProgressDialog mProgressDialog;
    protected Context mContext;
    /**
     * elapsedRealtime milliseconds; subtracting it from onResumeTime gives the length of the
     * pause.
     */
    protected long onStopTime;// 记录onStop时间
    protected long onResumeTime;// 记录onResume时间


    public BaseWidget(Context context) {
        super(context);
        init(context);
    }

    public BaseWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // init runs inside this constructor, before a subclass's own field initializers run.
        // getLayoutResId and inflateView must therefore not depend on subclass fields set at
        // declaration.
        if (getLayoutResId() != 0) {
            // Inflating with this as root attaches the layout to the widget, and the returned view
            // is this widget.
            View mView = LayoutInflater.from(mContext).inflate(getLayoutResId(), this);
            inflateView(mView);
        } else {
            initView();
        }


    }


    /**
     * 初始化布局
     */
    public void initView() {

    }

    /**
     * 获取布局ID
     *
     * @return
     */
    public abstract int getLayoutResId();

    /**
     * 填充View
     *
     * @param view
     */
    public abstract void inflateView(View view);

    /**
     * Generic helper so subclasses get typed views without casting.
     */
    protected <T extends View> T findViewById(View parent, int viewId) {
        return parent.findViewById(viewId);
    }

    public void setRedPacketShowStatesListener(RedPacketHelper.RedPacketShowStatesListener redPacketShowStatesListener) {
        this.mRedPacketShowStatesListener = redPacketShowStatesListener;
    }

    public void onResume() {
        // Subclasses that override this must call super so the timestamp is recorded.
        onResumeTime = SystemClock.elapsedRealtime();
    }

    public void onStop() {
        onStopTime = SystemClock.elapsedRealtime();
    }

    // 显示请求加载框
    public void showLoading() {
        // Built once with cancel-on-touch-outside enabled and shown again on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new AHCustomProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(true);
            mProgressDialog.setMessage("正在加载...");
        }

        mProgressDialog.show();
    }
}
