/*
 * Shows a guide bubble pinned near the top right in its own window. createFloatWindow inflates the
 * view, builds the params and, on tablets or foldables, adds a right margin. Each show registers a
 * configuration-change receiver that recomputes that margin and starts a five-second timer that
 * hides the bubble. A touch on the bubble also hides it. hide unregisters the receiver, and
 * isRegister_Changed keeps registering and unregistering paired.
 */
package com.calbedor.ahai.floatingball.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.calbedor.ahai.R;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;

public class HiVoiceGuideFloatManager extends AIBaseFloatWindowManager {

    View mView;
    private boolean isRegister_Changed;
    private ConfigurationChangedBroadcastReceive configurationChangedBroadcastReceive;
    private Handler mHideHandler;
    private Runnable mHideRunnable;

    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        getWindowManager(context);
        // A fixed window type is used here instead of getWMType.
        wmParams.type = 1003;
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL sends touches outside the bubble to the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
        // With TOP|RIGHT gravity, y is an offset of 50 dp down from the top edge.
        wmParams.y = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 50);
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = LayoutInflater.from(context).inflate(R.layout.ai_hi_guide_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hide();
                        break;
                }
                return false;
            }
        });
        // The margin is half the gap between the real and usable screen widths, plus 15 dp. A real
        // width of 2560 px and a usable width of 2400 px give 80 px plus 15 dp. The receiver runs
        // the same formula again.
        if (AHPadAdaptUtil.isPad(context) || AHPadAdaptUtil.isFoldable(context)) {
            View hideCenterView = mView.findViewById(R.id.hi_guide_content);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hideCenterView.getLayoutParams();
            //设置右边距
            layoutParams.rightMargin = ((ScreenUtils.getRealScreenWidth(context) - ScreenUtils.getScreenWidth(context)) / 2) + ScreenUtils.dpToPxInt(context, 15);
        }
    }

    @Override
    public View createFloatView(Context context) {
        // Returns the view inflated in createFloatWindow and builds nothing itself, so it returns
        // null if called before that.
        return mView;
    }

    @Override
    public View getFloatView() {
        return mView;
    }

    public boolean isShown() {
        // Reports the hasShown flag.
        return hasShown;
    }

    @Override
    public void show(int visibility) {
        super.show(visibility);
        // Every show replaces the receiver and starts a new five-second timer, cancelling any timer
        // from an earlier show. new Handler() uses the calling thread's looper.
        registerConfigurationChangedBroadcastReceive();
        if (mHideHandler != null) {
            mHideHandler.removeCallbacks(mHideRunnable);
        }
        mHideHandler = new Handler();
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                hide();
            }
        };
        mHideHandler.postDelayed(mHideRunnable, 5000);
    }

    @Override
    public void hide() {
        super.hide();
        // Guarded by isRegister_Changed, so a second hide, such as the timer firing after a touch
        // has already hidden the bubble, leaves the receiver alone.
        unRegisterConfigurationChangedBroadcastReceive();
    }

    /**
     * 注册广播监听配置改变广播
     */
    private void registerConfigurationChangedBroadcastReceive() {
        // Removing any earlier receiver first keeps at most one registered across repeated shows.
        unRegisterConfigurationChangedBroadcastReceive();
        //配置改变
        configurationChangedBroadcastReceive = new ConfigurationChangedBroadcastReceive();
        IntentFilter configChangedIntentFilter = new IntentFilter();
        configChangedIntentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Registered on the application context, so the receiver does not depend on an activity's
        // lifetime.
        AHBaseApplication.getContext().registerReceiver(configurationChangedBroadcastReceive, configChangedIntentFilter);
        isRegister_Changed = true;
    }

    private void unRegisterConfigurationChangedBroadcastReceive() {
        if (isRegister_Changed) {
            AHBaseApplication.getContext().unregisterReceiver(configurationChangedBroadcastReceive);
            isRegister_Changed = false;
        }
    }

    @Override
    public String getFloatViewTag() {
        return "HiVoiceGuideFloatView";
    }

    class ConfigurationChangedBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Activity currentActivity = UserHelper.getCurrentActivity();
            // With no live activity there is nothing to measure, so the margin is left as it is.
            if (currentActivity == null || currentActivity.isFinishing()) {
                return;
            }
            if (AHPadAdaptUtil.isPad(currentActivity) || AHPadAdaptUtil.isFoldable(currentActivity)) {
                View hideCenterView = mView.findViewById(R.id.hi_guide_content);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hideCenterView.getLayoutParams();
                //设置右边距
                layoutParams.rightMargin = ((ScreenUtils.getRealScreenWidth(currentActivity) - ScreenUtils.getScreenWidth(currentActivity)) / 2) + ScreenUtils.dpToPxInt(currentActivity, 15);
                // The view is already attached while shown, so the new margin needs a layout pass
                // to take effect.
                mView.requestLayout();
            }
        }
    }
}
