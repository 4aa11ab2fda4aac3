/*
 * Shows a timed red packet badge: when the timer ends, logged-in users get the finish callback and
 * the badge hides, while other users see a label on the badge instead. Taps report the remaining
 * time and publish a click event for logged-in users; for everyone else they start login.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.mainlib.common.user.UserHelper;

public class RedPacketTimeRainWidget extends BaseRedPacketTimeWidget {

    public RedPacketTimeRainWidget(Context context) {
        super(context);
    }

    public RedPacketTimeRainWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketTimeRainWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPacketTimeRainWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A logged-in user hands off to the finish listener and the badge hides; otherwise it switches
     * to the finish label.
     */
    @Override
    public void onTimerFinish() {
        if (UserHelper.isLogin()) {
            if (mOnTimerFinishListener != null) {
                mOnTimerFinishListener.onTimerFinish();
            }
            setVisibility(GONE);
        } else {
            setFinishText();
        }
    }

    /**
     * Runs only when the time text, time label and packet image views exist. It swaps to the
     * closed image with the label shown. The label is timingbuttontext cut to its first 6
     * characters, so an 8-character text keeps 6, and a fixed default text is used when the text
     * or config is missing.
     */
    private void setFinishText() {
        if (mRedPackageTimeText != null && mRedPackageTime != null && mAHRedPackage != null) {
            mAHRedPackageOpen.setVisibility(GONE);
            mAHRedPackage.setVisibility(VISIBLE);
            mRedPackageTime.setVisibility(VISIBLE);
            mRedPackageTimeText.setVisibility(GONE);
            if (mRedPacketConfigResponseBean != null && mRedPacketConfigResponseBean.extendinfo != null) {
                if (TextUtils.isEmpty(mRedPacketConfigResponseBean.extendinfo.timingbuttontext)) {
                    mRedPackageTime.setText("现金红包");
                } else {
                    if (mRedPacketConfigResponseBean.extendinfo.timingbuttontext.length() > 6) {
                        mRedPackageTime.setText(mRedPacketConfigResponseBean.extendinfo.timingbuttontext.substring(0, 6));
                    } else {
                        mRedPackageTime.setText(mRedPacketConfigResponseBean.extendinfo.timingbuttontext);
                    }
                }
            } else {
                mRedPackageTime.setText("现金红包");
            }
        }
    }

    /**
     * A logged-in user's tap passes mLeftTime to the click listener, then publishes a click event
     * when a config is bound.
     */
    @Override
    public void onClickContent() {
        if (UserHelper.isLogin()) {
            if (mOnClickRedPacketListener != null) {
                mOnClickRedPacketListener.onClick(mLeftTime);
            }
            if (mRedPacketConfigResponseBean != null) {
                ClickPvUtils.messageRegularRedPublish(String.valueOf(mRedPacketConfigResponseBean.redpacketid));
            }
        } else {
            invokeLogin();
        }
    }
}
