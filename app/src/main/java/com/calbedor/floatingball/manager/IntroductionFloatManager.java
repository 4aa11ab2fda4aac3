/*
 * Builds the guide-tip window beside the floating ball, positioned from the ball's stored
 * coordinates, and hides it on the first touch while storing a flag that keeps it off.
 */
package com.calbedor.floatingball.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.R;
import com.calbedor.floatingball.utils.SpUtil;

/**
 * Desc：指引tip提示语Window配置
 */
public class IntroductionFloatManager extends BaseFloatWindowManager {

    public static final int TIP_VIEW_WIDTH = 140;
    /**
     * 悬浮窗View
     */
    private View mView;

    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        getWindowManager(context);
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the tip reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 设置窗口初始停靠位置.
        wmParams.gravity = Gravity.START | Gravity.TOP;
        // The tip is placed TIP_VIEW_WIDTH dp left of the stored ball x and 15dp below the stored
        // y, less the status bar height; at 3x density, x 900 gives 480.
        int floatWidth = ScreenUtils.dpToPxInt(context, TIP_VIEW_WIDTH);
        int exdisY = ScreenUtils.dpToPxInt(context, 15);
        wmParams.x = SpUtil.getPositionX() - floatWidth;
        wmParams.y = SpUtil.getPositionY() - ScreenUtils.getStatusBarHeight(context) + exdisY;
        // 设置悬浮框的宽度
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = LayoutInflater.from(context).inflate(R.layout.ahlib_float_introduction_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A press anywhere on the tip hides it and stores false for the tip flag;
                // returning false leaves the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hide();
                    SpUtil.setShowTipFlag(false);
                }
                return false;
            }
        });
    }

    @Override
    public View createFloatView(Context context) {
        // mView exists only after createFloatWindow, so this method and getFloatView return null
        // before then.
        return mView;
    }

    @Override
    public View getFloatView() {
        return mView;
    }

    @Override
    public String getFloatViewTag() {
        return "IntroductionFloatView";
    }
}
