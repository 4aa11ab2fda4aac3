/*
 * Red-packet countdown view that, once its timer ends, swaps the countdown for a claim button and
 * starts an opening animation. Taps go either to a click listener plus a click statistic, or to
 * login. The view fields, the timer and the listener come from BaseRedPacketTimeWidget; this class
 * supplies only the finish and click behaviour.
 */
package com.calbedor.gcbcommon.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.gcbcommon.util.ClickPvUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

public class RedPacketTimeWidget extends BaseRedPacketTimeWidget {

    private static final String TAG = RedPacketTimeWidget.class.getSimpleName();

    public RedPacketTimeWidget(Context mContext) {
        super(mContext);
    }

    public RedPacketTimeWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketTimeWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPacketTimeWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onTimerFinish() {
        try {
            if (mAHRedPackageOpen != null) {
                mAHRedPackageOpen.setVisibility(VISIBLE);
                // The cast assumes the open view's background is a frame animation. Any other
                // background throws ClassCastException, which the catch below only logs, so the
                // finish text is then skipped as well.
                AnimationDrawable animationDrawable = (AnimationDrawable) mAHRedPackageOpen
                        .getBackground();
                // A view with no background yields null here, and the animation is then simply
                // skipped.
                if (animationDrawable != null && !animationDrawable.isRunning()){
                    animationDrawable.start();
                }
            }
            setFinishText();
        } catch (Exception e) {
            LogUtil.d(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onClickContent() {
        // Taps that arrive too close together are dropped, so one press opens the packet and is
        // counted once.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (UserHelper.isLogin()) {
            // 去开定时红包
            if (mOnClickRedPacketListener != null) {
                // The listener receives mLeftTime as the base class holds it at the moment of the
                // tap.
                mOnClickRedPacketListener.onClick(mLeftTime);
            }

            //统计红包点击
            if (mRedPacketConfigResponseBean != null) {
                ClickPvUtils.messageRegularRedPublish(String.valueOf(mRedPacketConfigResponseBean.redpacketid));
            }
        } else {
            invokeLogin();
        }
    }

    //计时结束，文字设置为领取红包
    private void setFinishText() {
        // Without all three views there is nothing to switch, so the labels stay as they were.
        if (mRedPackageTimeText == null || mRedPackageTime == null || mAHRedPackage == null) {
            return;
        }
        mAHRedPackage.setVisibility(GONE);
        mRedPackageTime.setVisibility(VISIBLE);
        mRedPackageTimeText.setVisibility(GONE);

        if (mRedPacketConfigResponseBean != null && mRedPacketConfigResponseBean.extendinfo != null) {
            if (TextUtils.isEmpty(mRedPacketConfigResponseBean.extendinfo.timingbuttontext)) {
                mRedPackageTime.setText("领取红包");
            } else {
                // Configured labels are cut to six characters, so an eight-character text shows
                // only its first six. An empty or missing label falls back to the default claim
                // text.
                if (mRedPacketConfigResponseBean.extendinfo.timingbuttontext.length() > 6) {
                    mRedPackageTime.setText(mRedPacketConfigResponseBean.extendinfo.timingbuttontext.substring(0, 6));
                } else {
                    mRedPackageTime.setText(mRedPacketConfigResponseBean.extendinfo.timingbuttontext);
                }
            }
        } else {
            mRedPackageTime.setText("领取红包");
        }
    }
}
