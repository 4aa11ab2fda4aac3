/*
 * Places an introduction tip window beside the floating ball, positioned from the ball's stored
 * coordinates. createFloatWindow builds the params and inflates the tip view. Touching the tip
 * hides the window and stores false for the show-tip flag in AISpUtil.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.ahai.R;
import com.calbedor.ahai.floatingball.utils.AISpUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class IntroductionFloatManager extends AIBaseFloatWindowManager {

    View mView;
    /**
     * Tip width in dp.
     */
    public static final int TIP_VIEW_WIDTH = 140;

    /**
     * 初始化
     */
    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        getWindowManager(context);
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.START | Gravity.TOP;
        ScreenUtils.dpToPxInt(context, TIP_VIEW_WIDTH);
        int gap1 = ScreenUtils.dpToPxInt(context, 5);
        int gap2 = ScreenUtils.dpToPxInt(context, 10);
        int ballHeight = ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 56);
        // x is the stored x + 56 dp + 5 dp − 10 dp, and y is the stored y − the status bar height
        // + 5 dp + 10 dp. At density 3, a stored position of (100, 500) with a 60 px status bar
        // gives (253, 485).
        wmParams.x = AISpUtil.getPositionX() + ballHeight + gap1 - gap2;
        wmParams.y = AISpUtil.getPositionY() - ScreenUtils.getStatusBarHeight(context) + gap1 + gap2;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = LayoutInflater.from(context).inflate(R.layout.assistant_float_introduction_view, null);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Hides first, then stores false for the show-tip flag. The touch itself
                        // is still not consumed.
                        hide();
                        AISpUtil.setShowTipFlag(false);
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public View createFloatView(Context context) {
        // Like getFloatView, returns the view already inflated in createFloatWindow.
        return mView;
    }

    @Override
    public View getFloatView() {
        return mView;
    }

    public boolean isShown() {
        return hasShown;
    }

    @Override
    public String getFloatViewTag() {
        return "IntroductionFloatView";
    }

}
