/*
 * Fills in the two hooks of BaseRedPacketTimeWidget; the views, config bean, listener and
 * mLeftTime all come from that base class. When the timer finishes, it shows the open view, starts
 * that view's frame animation and replaces the countdown text with a button label. A content click
 * first drops fast repeated taps. It then passes the remaining time to the click listener and
 * records a click event for the packet id, or asks the user to log in when nobody is logged in.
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

public class RedPacketGuideEnterWidget extends BaseRedPacketTimeWidget {
    private static final String TAG = "RedPacketGuideEnterWidget";

    public RedPacketGuideEnterWidget(Context context) {
        super(context);
    }

    public RedPacketGuideEnterWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPacketGuideEnterWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RedPacketGuideEnterWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onTimerFinish() {
        // Any exception from the view updates below is logged at debug level and not rethrown.
        try {
            if (mAHRedPackageOpen != null) {
                mAHRedPackageOpen.setVisibility(VISIBLE);
                // The cast requires the background to be an AnimationDrawable; any other type
                // throws here and is caught below.
                AnimationDrawable animationDrawable = ((AnimationDrawable) mAHRedPackageOpen.getBackground());
                // Starting only when it is not already running keeps a repeated finish call from
                // restarting the animation.
                if (animationDrawable != null && !animationDrawable.isRunning()) {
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
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Without a login, the listener is not called and no click event is recorded; invokeLogin
        // runs instead.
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

    private void setFinishText() {
        // All three views are required; if any one is missing, the text stays unchanged.
        if (mRedPackageTimeText == null || mRedPackageTime == null || mAHRedPackage == null) {
            return;
        }
        mAHRedPackage.setVisibility(GONE);
        mRedPackageTime.setVisibility(VISIBLE);
        mRedPackageTimeText.setVisibility(GONE);
        // A missing config, a missing extendinfo or an empty button text all fall back to the
        // fixed default label. Longer text is cut to its first six characters, so an
        // eight-character text shows only its first six.
        if (mRedPacketConfigResponseBean != null && mRedPacketConfigResponseBean.extendinfo != null) {
            if (TextUtils.isEmpty(mRedPacketConfigResponseBean.extendinfo.timingbuttontext)) {
                mRedPackageTime.setText("领取红包");
            } else {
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
