/*
 * Base for ad cards: it reads the card type and remaining seconds from the bindLogicData arguments
 * and, when a third argument is present, starts a repeating countdown. Each tick passes the
 * current count to onUpdateLeftTime, which subclasses override. At zero it calls finishAD, which
 * notifies the listener's onADEnd and cancels the timer.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.widget.adview.ADCardViewFactory;
import com.calbedor.videoplayer.widget.adview.ADViewPVCallBack;
import com.calbedor.videoplayer.widget.adview.cardholder.CardViewHolder;
import com.calbedor.videoplayer.widget.adview.util.TimerUtil;

import java.util.Timer;

public abstract class AbstractADCardView extends CardViewHolder {

    protected ADCardViewFactory.ADCardType mADType;
    protected ADCardViewListener mADCardViewListener;
    public int mLeftTime;    // 剩余时间 秒
    public boolean mIsFullScreen;    // 当前是否全屏
    public ADViewPVCallBack mADViewPVCallBack;
    private Timer mTimer;	// 计时器

    public AbstractADCardView(Context context) {
        this(context, null);
    }

    public AbstractADCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindLogicData(Object... args) {
        // Expects args[0] as an ADCardType and args[1] as an Integer of seconds; with fewer than
        // two arguments or a null in either slot, nothing changes. Only the presence of a third
        // argument matters, not its value.
        if (args != null && args.length >= 2) {
            if (args[0] != null && args[1] != null) {
                mADType = (ADCardViewFactory.ADCardType) args[0];
                mLeftTime = (Integer) args[1];
                if (args.length >= 3) {
                    startTimer();
                }
            }
        }
    }

    public void setADCardViewListener(ADCardViewListener listener) {
        mADCardViewListener = listener;
    }

    public void removeADCardViewListener() {
        mADCardViewListener = null;
    }

    protected void startTimer() {
        try {
            // Any running timer is cancelled first, so a rebind never leaves two countdowns
            // decrementing mLeftTime.
            if (mTimer != null) {
                TimerUtil.cancelTimer(mTimer);
            }
            mTimer = TimerUtil.startTimer(new MyHandler(), 10, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishAD() {
        if (mADCardViewListener != null) {
            mADCardViewListener.onADEnd();
        }
        cancelTimer();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            TimerUtil.cancelTimer(mTimer);
        }
    }

    public void onUpdateLeftTime(int leftTime) {
    }

    private class MyHandler extends Handler {

        public void handleMessage(Message msg) {
            LogUtil.e("-------inner timer-------", mLeftTime + "秒");
            // Starting at 2, ticks report 2, 1 and 0, and finishAD fires on the 0 tick; mLeftTime
            // then drops below zero, so any later tick only decrements.
            if (mLeftTime >= 0) {
                onUpdateLeftTime(mLeftTime);
                if (mLeftTime == 0) {
                    finishAD();
                }
            }
            mLeftTime--;
        }
    }

    public interface ADCardViewListener {
        void onADClick();

        void onADStart();

        void onADEnd();
    }

}
