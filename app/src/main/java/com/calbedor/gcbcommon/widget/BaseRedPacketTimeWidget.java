/*
 * Abstract countdown widget for a timed red packet. bindData fills the icon and title from the
 * config response, reports an exposure, and sends content clicks to the subclass's onClickContent.
 * It then loads lefttime in seconds and restarts a one-second CountDownTimer. Each tick decrements
 * mLeftTime and shows it formatted; finishing zeroes it and calls onTimerFinish. onStop cancels
 * the timer, and onResume subtracts the time spent stopped before restarting it through syncTime.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.bean.RedPacketConfigResponseBean;
import com.calbedor.gcbcommon.util.AHPictureUtils;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.gcbcommon.util.DateUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * 类BaseRedPacketTimeWidget.java的实现描述：定时提醒
 */
public abstract class BaseRedPacketTimeWidget extends BaseWidget {

    protected TextView mRedPackageTime;
    protected TextView mRedPackageTimeText;
    protected AHPictureView mAHRedPackage;
    protected AHPictureView mAHRedPackageOpen;
    protected FrameLayout mAHRedPackageContent;
    /**
     * Stored and returned only; this class itself never calls it.
     */
    protected OnClickRedPacketListener mOnClickRedPacketListener;
    private final static String TAG = "BaseRedPacketTimeWidget";
    /**
     * Stored and returned only; the timer's end goes to the abstract onTimerFinish instead.
     */
    protected OnTimerFinishListener mOnTimerFinishListener;
    /**
     * Remaining seconds. Loaded from lefttime in bindData, reduced by one per tick and by the
     * paused span in onResume.
     */
    protected long mLeftTime;                           // 倒计时
    /**
     * Stays null until startTimer runs with a bound bean. stopTimer keeps the reference so
     * syncTime can restart it later.
     */
    protected CountDownTimer mCountDownTimer;
    /**
     * Set by onStop and cleared by onResume once the countdown has caught up.
     */
    protected boolean isStop = false;
    /**
     * Also gates startTimer: no timer is created until bindData has stored a bean.
     */
    protected RedPacketConfigResponseBean mRedPacketConfigResponseBean;

    public BaseRedPacketTimeWidget(Context context) {
        super(context);
    }

    public BaseRedPacketTimeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRedPacketTimeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseRedPacketTimeWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.red_packet_time_layout;
    }

    @Override
    public void inflateView(View view) {
        mAHRedPackage = findViewById(view, R.id.ah_red_package);
        mAHRedPackageContent = findViewById(view, R.id.ah_red_package_content);
        mRedPackageTime = findViewById(view, R.id.tv_red_package_time);
        mRedPackageTimeText = findViewById(view, R.id.tv_red_package_time_text);
        mAHRedPackageOpen = findViewById(view, R.id.ah_red_package_open);
    }

    public abstract void onClickContent();

    public abstract void onTimerFinish();

    @Override
    public void onResume() {
        super.onResume();
        if (isStop) {
            // onResumeTime and onStopTime are elapsedRealtime milliseconds set by BaseWidget;
            // super.onResume() runs first so onResumeTime is current. Example: 120 s left, stopped
            // for 45,300 ms, integer division gives 45, leaving 75 s.
            mLeftTime -= ((onResumeTime - onStopTime) / 1000);
            if (mLeftTime < 0) {
                mLeftTime = 0;
            }
            // syncTime restarts only if a timer was created before; otherwise only mLeftTime is
            // adjusted.
            syncTime(mLeftTime);
            isStop = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // stopTimer cancels but keeps the timer reference, which lets onResume's syncTime restart
        // it.
        isStop = true;
        stopTimer();
    }

    /**
     * 填充数据
     *
     * @param pRedPacketConfigResponseBean
     */
    public void bindData(RedPacketConfigResponseBean pRedPacketConfigResponseBean) {

        // A null bean is ignored and leaves the views and timer unchanged.
        if (pRedPacketConfigResponseBean != null) {

            mAHRedPackageContent.setVisibility(VISIBLE);
            // Placeholder and failure images are set before the URL is assigned, so they cover
            // loading and errors.
            AHPictureUtils.setFailureImageAndPlaceHolder(mContext, mAHRedPackage, R.drawable.red_package_back, R.drawable.red_package_back);

            addRedPacketImage(pRedPacketConfigResponseBean);

            addRedPacketCountTitle(pRedPacketConfigResponseBean);

            // Exposure is reported on every successful bind, keyed by redpacketid.
            ClickPvUtils.messageRegularRedShowPublish(String.valueOf(pRedPacketConfigResponseBean.redpacketid));

            addClickListener(pRedPacketConfigResponseBean);

            mLeftTime = pRedPacketConfigResponseBean.lefttime;

            // The bean must be stored before startTimer, which does nothing without it. stopTimer
            // first keeps a rebind from leaving two timers counting down one mLeftTime.
            mRedPacketConfigResponseBean = pRedPacketConfigResponseBean;
            stopTimer();
            startTimer();
        }
    }


    /**
     * 打开登录页
     */
    public void invokeLogin() {
        // Opens the login page by sending a VIEW intent for the app's own URI scheme.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://login/login"));
        IntentHelper.invokeActivity(mContext, intent);
    }

    private void addClickListener(final RedPacketConfigResponseBean pRedPacketConfigResponseBean) {
        mAHRedPackageContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickContent();
            }
        });
    }

    private void addRedPacketCountTitle(RedPacketConfigResponseBean pRedPacketConfigResponseBean) {
        // The title is hidden when there is no extendinfo or its timingtitle is empty.
        if (pRedPacketConfigResponseBean.extendinfo == null || TextUtils.isEmpty(pRedPacketConfigResponseBean.extendinfo.timingtitle)) {
            mRedPackageTimeText.setVisibility(GONE);
        } else {
            mRedPackageTimeText.setVisibility(VISIBLE);
            mRedPackageTimeText.setText(pRedPacketConfigResponseBean.extendinfo.timingtitle);
        }
    }

    /**
     * Falls back to a fixed default image when extendinfo or its timingicon is missing.
     */
    private void addRedPacketImage(RedPacketConfigResponseBean pRedPacketConfigResponseBean) {
        if (pRedPacketConfigResponseBean.extendinfo != null) {
            if (TextUtils.isEmpty(pRedPacketConfigResponseBean.extendinfo.timingicon)) {
                mAHRedPackage.setPictureUrl("https://cdn.example/images/red_package_default.png");
            } else {
                mAHRedPackage.setPictureUrl(pRedPacketConfigResponseBean.extendinfo.timingicon);
            }
        } else {
            mAHRedPackage.setPictureUrl("https://cdn.example/images/red_package_default.png");
        }

    }

    /**
     * 开启倒计时
     */
    public void startTimer() {


        if (mRedPacketConfigResponseBean != null) {

            // Duration is seconds times 1000 with a 1,000 ms interval. Example: 90 s left gives
            // 90,000 ms and about one tick per second.
            mCountDownTimer = new CountDownTimer(mLeftTime * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    try {
                        // Counts down its own field rather than using millisUntilFinished, so the
                        // display follows mLeftTime as adjusted by onResume or syncTime.
                        mLeftTime -= 1;
                        String formatTime = DateUtil.secToTimeNoHour(mLeftTime);
                        if (mRedPackageTime != null) {
                            mRedPackageTime.setText(formatTime);
                        }
                    } catch (Exception e) {
                        // Formatting or display errors are only logged; the countdown keeps
                        // running.
                        LogUtil.d(TAG, e.getLocalizedMessage());
                    }

                }

                @Override
                public void onFinish() {
                    // Zeroed before the hook so getLeftTime reports 0 inside onTimerFinish.
                    mLeftTime = 0;
                    onTimerFinish();
                }
            };
            mCountDownTimer.start();

        }

    }

    /**
     * 强制同步时间
     *
     * @param time 时间
     **/
    public void syncTime(long time) {
        // No-op when no timer exists. Otherwise it cancels and drops the old timer, then starts a
        // fresh one from the given seconds.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;

            this.mLeftTime = time;
            startTimer();
        }
    }

    public void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Remaining seconds as last decremented or adjusted, not a live clock reading.
     */
    public long getLeftTime() {
        return mLeftTime;

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public OnClickRedPacketListener getOnClickRedPacketListener() {
        return mOnClickRedPacketListener;
    }

    /**
     * 设置红包点击监听
     *
     * @param onClickRedPacketListener
     */
    public void setOnClickRedPacketListener(OnClickRedPacketListener onClickRedPacketListener) {
        this.mOnClickRedPacketListener = onClickRedPacketListener;
    }

    public OnTimerFinishListener getOnTimerFinishListener() {
        return mOnTimerFinishListener;
    }

    /**
     * 设置时间结束监听
     *
     * @param onTimerFinishListener
     */
    public void setOnTimerFinishListener(OnTimerFinishListener onTimerFinishListener) {
        this.mOnTimerFinishListener = onTimerFinishListener;
    }

    /**
     * 红包点击监听器
     */
    public interface OnClickRedPacketListener {
        void onClick(long openRemainingTime);
    }

    /**
     * 时间结束
     */
    public interface OnTimerFinishListener {
        void onTimerFinish();
    }
}
