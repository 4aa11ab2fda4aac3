/*
 * Shows a top-anchored floating card with a title, a body text, a "more" link that expands the
 * text, and a close control. createFloatWindow fills the window parameters and then builds the
 * view. createFloatView inflates the card and wraps it in a FrameLayout subclass. That wrapper
 * turns the back key and outside touches into calls on the OnStatePressedListener, and a local
 * hide broadcast does the same. show and hide pair the persisted window-state flag with
 * registering and unregistering two receivers. updateView and setHeightIncrease dereference mView,
 * so they need createFloatView to have run first.
 */
package com.calbedor.ahai.floatingball.manager;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.floatingball.utils.L;
import com.calbedor.ahai.listener.OnStatePressedListener;
import com.calbedor.ahai.utils.CountPvClickUtil;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

public class PerspectiveFloatManager extends AIBaseFloatWindowManager {
    /**
     * Sending this action through LocalBroadcastManager while the card is shown calls the
     * listener's onBackPressed, the same as the close button or the back key.
     */
    public static final String ACTION_PERSPECTIVE_HIDE_EVENT = "com.calbedor.plugin.assistant.perspective.hide";
    private static final String TAG = "PerspectiveFloatManager";
    private FrameContianer vContianer;
    View mView;
    private TextView mPerspectiveTitle, mPerspectiveText, mPerspectiveMore;
    private ImageView mPerspectiveClose;
    /**
     * Guards the local hide receiver, while isRegister_Changed guards the system configuration
     * receiver. They keep repeated show or hide calls from registering twice or unregistering a
     * receiver that is not registered.
     */
    private boolean isRegister = false;
    private ConfigurationChangedBroadcastReceive configurationChangedBroadcastReceive;
    private boolean isRegister_Changed;

    @Override
    public String getFloatViewTag() {
        return TAG;
    }

    @Override
    public void createFloatWindow(Context applicationContext) {
        wmParams = new WindowManager.LayoutParams();
        getWindowManager(applicationContext);
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        //设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // With no flags, FLAG_NOT_FOCUSABLE is absent, so the window can take key focus, which the
        // container's back-key handling relies on.
        wmParams.flags = computeFlags();

        wmParams.gravity = Gravity.TOP;
        // Offsets the card 50 dp below the top, e.g. 150 px at density 3.
        wmParams.y = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 50);

        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        createFloatView(applicationContext);
    }

    @Override
    public View createFloatView(Context applicationContext) {
        mView = LayoutInflater.from(applicationContext).inflate(R.layout.ai_float_perspective_layout, null);
        mPerspectiveTitle = mView.findViewById(R.id.ai_perspective_title);
        mPerspectiveText = mView.findViewById(R.id.ai_perspective_text);
        mPerspectiveMore = mView.findViewById(R.id.ai_perspective_more);
        mPerspectiveClose = mView.findViewById(R.id.ai_perspective_close);
        mPerspectiveMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding hides the link, raises the limit to 15 lines and lets the text scroll
                // inside that limit for anything longer.
                mPerspectiveMore.setVisibility(View.GONE);
                mPerspectiveText.setMaxLines(15);
                mPerspectiveText.setMovementMethod(ScrollingMovementMethod.getInstance());
                CountPvClickUtil.recordCommonClick("car_aide_zd_windows_more");
            }
        });
        mPerspectiveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only forwards to the listener; without a listener this button does
                // nothing.
                if (mListener != null) {
                    mListener.onBackPressed();
                }
            }
        });
        // The wrapper is what getFloatView returns, so its key and touch overrides cover the whole
        // card.
        vContianer = new FrameContianer(applicationContext);
        vContianer.addView(mView);
        return vContianer;
    }

    @Override
    public View getFloatView() {
        return vContianer;
    }


    public boolean isShown() {
        return hasShown;
    }

    @Override
    public void show(int ballX) {
        // After the base show, persists the shown state and registers both receivers; hide
        // reverses the same steps.
        super.show(ballX);
        AISpUtil.setAIPerspectiveWindowState(true);
        registerConfigurationChangedBroadcastReceive();
        registerEventReceiver();
    }

    @Override
    public void hide() {
        super.hide();
        AISpUtil.setAIPerspectiveWindowState(false);
        unRegisterConfigurationChangedBroadcastReceive();
        unregisterEventReceiver();
    }

    private int computeFlags() {
        return 0;
    }

    public void updateView(String title, String text) {
        // INVISIBLE keeps the card laid out but hidden until the posted check runs, because
        // getLineCount is only meaningful after the TextView lays out the new text. For example, 5
        // lines clamp to 2 and show "more", while 2 lines hide "more".
        mView.setVisibility(View.INVISIBLE);
        if (mPerspectiveTitle != null) {
            mPerspectiveTitle.setText(title);
        }
        if (mPerspectiveText != null) {
            mPerspectiveText.setText(text);
            mPerspectiveText.post(new Runnable() {
                @Override
                public void run() {
                    if (mPerspectiveText.getLineCount() <= 2) {
                        mPerspectiveMore.setVisibility(View.GONE);
                    } else {
                        mPerspectiveText.setMaxLines(2);
                        mPerspectiveMore.setVisibility(View.VISIBLE);
                    }
                    mView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void registerConfigurationChangedBroadcastReceive() {
        // Returning early keeps a single registration of the configuration receiver.
        if (isRegister_Changed) return;
        configurationChangedBroadcastReceive = new ConfigurationChangedBroadcastReceive();
        IntentFilter brodIntent = new IntentFilter();
        brodIntent.addAction(Intent.ACTION_CONFIGURATION_CHANGED);// 设置要与发送器action中设置的值相匹配,必须是表里面设置的值
        AHBaseApplication.getContext().registerReceiver(configurationChangedBroadcastReceive, brodIntent);// 注册
        isRegister_Changed = true;
    }

    private void unRegisterConfigurationChangedBroadcastReceive() {
        if (isRegister_Changed) {
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered, so the flag is checked first.
            AHBaseApplication.getContext().unregisterReceiver(configurationChangedBroadcastReceive);
            isRegister_Changed = false;
        }
    }

    /**
     * On a configuration change, if the current activity exists and is not finishing and the
     * device is a pad or foldable, sets the right margin of hi_guide_content and requests a
     * layout.
     */
    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {

        /**
         * 重写接收器的onReceive()方法,收到广播后会调用这个方法
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            Activity activity = UserHelper.getCurrentActivity();

            if (activity != null && !activity.isFinishing()) {
                // 横竖屏切换
                if (AHPadAdaptUtil.isPad(activity) || AHPadAdaptUtil.isFoldable(activity)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.findViewById(R.id.hi_guide_content).getLayoutParams();
                    // Half the gap between real and usable screen width plus 15 dp. For example,
                    // real 2560 px, usable 2400 px and density 2 give 80 + 30 = 110 px.
                    int screenPadding = (ScreenUtils.getRealScreenWidth(activity) - ScreenUtils.getScreenWidth(activity)) / 2 + ScreenUtils.dpToPxInt(activity, 15f);
                    params.rightMargin = screenPadding;
                    mView.requestLayout();
                }

            }
        }
    }

    /**
     * Outside-touch detection stays off until setOutTouchEnable(true) is called.
     */
    private boolean isOutTouchEnable = false;
    private OnStatePressedListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void setOutTouchEnable(boolean enable) {
        this.isOutTouchEnable = enable;
    }

    private class FrameContianer extends FrameLayout {

        public FrameContianer(@NonNull Context context) {
            super(context);
        }

        public FrameContianer(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the back key's ACTION_UP is consumed and forwarded; its ACTION_DOWN and all
            // other keys go to the default dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                Log.i("b364", "按了back返回键");
                if (mListener != null) {
                    mListener.onBackPressed();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are relative to the container. A DOWN outside its bounds (e.g. x = -5 or
            // y equal to height) or an ACTION_OUTSIDE event counts as an outside press. Both
            // return false, leaving the touch unconsumed, while inside touches get FrameLayout's
            // default handling.
            if (isOutTouchEnable) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int width = getWidth();
                int height = getHeight();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (x < 0 || x >= width || y < 0 || y >= height) {
                        Log.i("b364", "ACTION_DOWN：onOutSidePressed");
                        if (mListener != null) {
                            mListener.onOutSidePressed();
                        }
                        return false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    Log.i("b364", "ACTION_OUTSIDE：onOutSidePressed");
                    if (mListener != null) {
                        mListener.onOutSidePressed();
                    }
                    return false;
                }
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void sendAccessibilityEvent(int eventType) {
            // Routes accessibility events to the inflated card rather than the wrapper while the
            // card exists.
            if (mView != null) {
                mView.sendAccessibilityEvent(eventType);
            } else {
                super.sendAccessibilityEvent(eventType);
            }
        }
    }

    public void setOnStatePressedListener(OnStatePressedListener listener) {
        mListener = listener;
    }

    /**
     * Returns whatever listener setOnStatePressedListener stored, including null.
     */
    public OnStatePressedListener getBackPressedListener() {
        return mListener;
    }

    /**
     * Animates the given view's height from 120 dp up to mView's last measured height over 100 ms,
     * writing the height and requesting layout on each frame. It returns at once if the view
     * already has that height.
     */
    public void setHeightIncrease(final View view) {
        int dpStartHeight = 120;  //dp
        float density = AHBaseApplication.getInstance().getResources().getDisplayMetrics().density;

        // Rounds dp to pixels, e.g. 120 × 2.75 = 330 plus 0.5 truncates to 330 px.
        final int start = (int) (dpStartHeight * density + 0.5);
        // Read from the last measure pass, so mView must have been measured, or end is 0.
        final int end = mView.getMeasuredHeight();
        if (view.getLayoutParams().height == end) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 当前动画的高度值
                int currentValue = (Integer) animation.getAnimatedValue();
                view.getLayoutParams().height = currentValue;
                // 让LayoutParams重新布局，这个必须调用，否则效果不显示
                view.requestLayout();
            }
        });
        animator.setDuration(100);
        animator.start();
    }

    private void registerEventReceiver() {
        // Registration errors are caught and only print a stack trace, leaving isRegister false so
        // a later show can retry.
        L.i(TAG + " >> registerReceiver() " + isRegister);
        try {
            if (!isRegister) {
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_PERSPECTIVE_HIDE_EVENT);
                LocalBroadcastManager.getInstance(AHBaseApplication.getContext()).registerReceiver(mReceiver, intentFilter);
                isRegister = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterEventReceiver() {
        L.i(TAG + " >> unregisterReceiver() " + isRegister);
        try {
            // Unregistering only when flagged, with any exception swallowed, lets hide run safely
            // even if show never registered.
            if (isRegister) {
                LocalBroadcastManager.getInstance(AHBaseApplication.getContext()).unregisterReceiver(mReceiver);
                isRegister = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A single receiver instance is kept so the unregister call matches the one registered in
     * show.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_PERSPECTIVE_HIDE_EVENT.equals(action)) {
                    if (mListener != null) {
                        mListener.onBackPressed();
                    }
                }
            }
        }
    };
}
