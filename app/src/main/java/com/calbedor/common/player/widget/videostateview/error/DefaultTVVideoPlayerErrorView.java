/*
 * TV variant of the playback-error overlay. It inflates the TV load-fail layout and exposes the
 * retry button and background image. Remote keys pressed on the retry button are routed to a
 * listener set through setTvFocusEventListener. Only key-down D-pad center and back are consumed
 * and forwarded. Other keys, key-up events, and all keys while no listener is set fall through to
 * default handling. requestRetryBtnFocus lets a caller move focus onto the button so that it
 * receives those keys.
 */
package com.calbedor.common.player.widget.videostateview.error;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.common.player.R;
import com.calbedor.common.player.imageview.AHVideoImageView;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.utils.LogUtils;

/**
 * AH播放器状load状态view
 *
 */
public class DefaultTVVideoPlayerErrorView extends FrameLayout implements View.OnClickListener, IVideoErrorView {

    Context mContext;
    View mTryBtn;
    AHVideoImageView mAHPictureView;
    private InnerSimpleTvFocusEventChangeListener mTvFocusEventListener;
    private static final String TAG = DefaultTVVideoPlayerErrorView.class.getSimpleName();

    public DefaultTVVideoPlayerErrorView(@NonNull Context context) {
        this(context, null, 0);
    }

    public DefaultTVVideoPlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultTVVideoPlayerErrorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.ahlib_tv_videoplayer_load_fail, this);
        this.mContext = context;
        initView();
    }

    public void initView() {
        mTryBtn = findViewById(R.id.btn_retry);
        // The cast throws ClassCastException if the view with this id in the layout is not an
        // AHVideoImageView.
        mAHPictureView = (AHVideoImageView) findViewById(R.id.loading_fail_bg_img);
        // An OnKeyListener is called only while mTryBtn has focus, which is why
        // requestRetryBtnFocus is needed before remote keys reach this code.
        mTryBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.d(TAG, "onKey DefaultTVVideoPlayerErrorView, keyCode = " + keyCode + ", action = " + event.getAction());
                // Acting only on ACTION_DOWN keeps one press from firing the listener twice, once
                // for down and once for up.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no listener set, center and back are not consumed and reach the default
                    // key handling.
                    if (mTvFocusEventListener != null) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            mTvFocusEventListener.onDpadCenterKeyPress();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mTvFocusEventListener.onBackKeyPress();
                            return true;
                        }
                    }
                }
                // Returning false passes unhandled keys on, so the D-pad arrows still move focus
                // normally.
                return false;
            }
        });
    }

    @NonNull
    @Override
    public View getReplayView() {
        return mTryBtn;
    }

    @NonNull
    @Override
    public AHVideoImageView getAHPictureView() {
        return mAHPictureView;
    }


    /**
     * The key callback reads this field on each event, so it can be set or replaced at any time,
     * and passing null detaches it.
     */
    public void setTvFocusEventListener(InnerSimpleTvFocusEventChangeListener tvFocusEventListener) {
        this.mTvFocusEventListener = tvFocusEventListener;
    }

    public void requestRetryBtnFocus() {
        mTryBtn.requestFocus();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }
}
