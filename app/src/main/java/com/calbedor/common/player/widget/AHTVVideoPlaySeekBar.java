/*
 * Seek bar for remote-control input: it logs key presses, forwards DPAD down and center to the
 * registered OnSeekBarRemoteKeyChangeListener, and passes every key on to the superclass. Its
 * setProgress override records the last requested value for getMyProgress. A message handler steps
 * progress in units of TV_SEEK_STEP. Right steps grow from an accumulating start position clamped
 * to the maximum, and left steps shrink from the current progress, floored at zero.
 */
package com.calbedor.common.player.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.widget.commvideo.videoview.AHCommVideoView;
import com.calbedor.ivideo.util.LogUtil;

@SuppressLint("AppCompatCustomView")
public class AHTVVideoPlaySeekBar extends AHVideoPlaySeekBar {
    private static final String TAG = AHTVVideoPlaySeekBar.class.getSimpleName();
    private static final int TV_SEEK_LEFT_MSG = 1001;
    private static final int TV_SEEK_RIGHT_MSG = 1002;
    // 调节精度
    private static final int TV_SEEK_STEP = 10000;
    private OnSeekBarRemoteKeyChangeListener mOnKeySeekBarChangeListener;
    private AHCommVideoView mCommVideoView;

    /**
     * Running right-seek position; it grows by TV_SEEK_STEP per right message and is not itself
     * clamped, only the value applied to the bar is.
     */
    private int mFocusSeekStartTime;
    private int mCurrentProgress;

    public AHTVVideoPlaySeekBar(Context context) {
        this(context, null);
    }

    public AHTVVideoPlaySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHTVVideoPlaySeekBar(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCommVideoView(AHCommVideoView mCommVideoView) {
        this.mCommVideoView = mCommVideoView;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int curProgress;
            if (msg.what == TV_SEEK_RIGHT_MSG) {
                LogUtil.d(TAG, "curProgress :" + mFocusSeekStartTime);
                mFocusSeekStartTime += TV_SEEK_STEP;
                // Example: with max 95000 and start 90000, mFocusSeekStartTime becomes 100000 but
                // the progress set is 95000.
                curProgress =
                    (mFocusSeekStartTime > AHTVVideoPlaySeekBar.this.getMax()) ? AHTVVideoPlaySeekBar.this
                        .getMax() : mFocusSeekStartTime;
                LogUtils.d(TAG, "handleMessage seek, right tvSeekPos = " + curProgress + ", max = "
                    + AHTVVideoPlaySeekBar.this.getMax());
                setProgress(curProgress);
            } else {
                // Left steps start from the bar's current progress rather than
                // mFocusSeekStartTime, e.g. 25000 becomes 15000 and 5000 becomes 0.
                curProgress = getProgress();
                curProgress = curProgress - TV_SEEK_STEP;
                curProgress = curProgress < 0 ? 0 : curProgress;
                LogUtils.d(TAG,
                    "handleMessage seek, left tvSeekPos = " + curProgress + ", curProgress = " + getProgress() + ", max = "
                        + getMax());
                setProgress(curProgress);
                // Schedules the next left step 200 ms later, so a single left message keeps
                // stepping down.
                sendEmptyMessageDelayed(TV_SEEK_LEFT_MSG, 200);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i(TAG, "onKeyDown, code = " + keyCode);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                if (mOnKeySeekBarChangeListener != null) {
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mOnKeySeekBarChangeListener != null) {
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (mOnKeySeekBarChangeListener != null) {
                    mOnKeySeekBarChangeListener.onDpadDownKeyPress();
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (mOnKeySeekBarChangeListener != null) {
                    mOnKeySeekBarChangeListener.onDpadCenterKeyPress();
                }
                break;
            }
            default: {

                break;
            }
        }
        // Returns the superclass result for every key, so the listener calls above never consume
        // the event.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        LogUtils.i(TAG, "onKeyUp, code = " + keyCode);
        if (mOnKeySeekBarChangeListener != null) {
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Stores the argument as passed, before any clamping the superclass may apply, so
        // getMyProgress can differ from getProgress.
        this.mCurrentProgress = progress;
        LogUtils.i(TAG, "AHTVVideoPlaySeekBar setProgress, progress = " + progress);
    }

    public int getMyProgress() {
        return mCurrentProgress;
    }

    @Override
    public void setOnKeySeekBarChangeListener(OnSeekBarRemoteKeyChangeListener listener) {
        this.mOnKeySeekBarChangeListener = listener;
    }
}
