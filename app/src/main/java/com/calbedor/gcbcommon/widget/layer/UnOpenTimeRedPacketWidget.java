/*
 * Shows an unopened red packet with a circular progress bar that runs a timer and also takes the
 * open click. The host passes the response, a finish listener and a server time to setViewContent.
 * It can then start, cancel or query the timer through methods that forward to the bar. When the
 * bar is missing from the layout, each public method does nothing or returns a default.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketInfoResponseBean;
import com.calbedor.gcbcommon.widget.CircleProgressBar;

public class UnOpenTimeRedPacketWidget extends LinearLayout {

    private View mRootView;
    private CircleProgressBar mCircleProgressBar;

    public UnOpenTimeRedPacketWidget(Context context) {
        super(context);
        init(context);
    }

    public UnOpenTimeRedPacketWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnOpenTimeRedPacketWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UnOpenTimeRedPacketWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        mRootView = LayoutInflater.from(context).inflate(R.layout.red_packet_unopen_time, this, true);
        mCircleProgressBar = mRootView.findViewById(R.id.ah_open_red_package_circle);
    }

    /**
     * Nothing is configured unless the response and its result are present, and neither is read
     * beyond that check. The finish listener, when given, is registered before serverTime is
     * passed to setData.
     */
    public void setViewContent(final RedPacketInfoResponseBean redPacketInfoResponseBean, CircleProgressBar.OnTimeFinishListener timeFinishListener, long serverTime){

        if (redPacketInfoResponseBean != null && redPacketInfoResponseBean.result != null){

            if (timeFinishListener != null && mCircleProgressBar != null){
                mCircleProgressBar.setOnTimeFinishListener(timeFinishListener);
            }

            if (mCircleProgressBar != null){
                mCircleProgressBar.setData(serverTime);
            }
        }
    }

    public void setOnOpenClickListener(OnClickListener listener) {
        if (mCircleProgressBar != null){
            mCircleProgressBar.setOnClickListener(listener);
        }
    }

    /**
     * Returns false when there is no bar, so callers see the timer as not finished.
     */
    public boolean isTimeFinish(){
        if (mCircleProgressBar != null){
            return mCircleProgressBar.isTimeFinish();
        }
        return false;
    }

    public void cancel(){
        if (mCircleProgressBar != null){
            mCircleProgressBar.cancel();
        }
    }

    /**
     * Returns 0 when there is no bar; otherwise the bar supplies the remaining time.
     */
    public long getLeftTime(){
        if (mCircleProgressBar != null){
            return mCircleProgressBar.getLeftTime();
        }
        return 0;
    }

    /**
     * left is handed to the bar unchanged, with no range check here.
     */
    public void startTimer(long left){
        if (mCircleProgressBar != null){
            mCircleProgressBar.startTimer(left);
        }
    }
}
