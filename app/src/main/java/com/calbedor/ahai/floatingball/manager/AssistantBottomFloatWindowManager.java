/*
 * Drives a bottom overlay view that is added to the window once and then shown or hidden by
 * changing its visibility rather than by adding and removing it. createFloatWindow builds
 * transparent, non-touchable, non-focusable params and creates the view as GONE. addView attaches
 * it, show and hide override the base versions to toggle visibility, and the remaining methods
 * pass through to the view.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.ahai.R;
import com.calbedor.ahai.floatingball.view.AssistantBottomFloatView;

public class AssistantBottomFloatWindowManager extends AssistantBaseFloatWindowManager {
    /**
     * Set only by createFloatWindow; every other method here dereferences it, so createFloatWindow
     * must run first.
     */
    private AssistantBottomFloatView bottomView;
    private AssistantBottomFloatView bottomView2;

    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();
        WindowManager mWindowManager = getWindowManager(context);
        // Runs after wmParams is assigned above because getWMType writes into wmParams.
        wmParams.type = getWMType(context);
        // 设置图片格式，效果为背景透明
        wmParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCHABLE lets touches pass to windows below, and NOT_FOCUSABLE keeps key input away
        // from this overlay.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        DisplayMetrics dm = new DisplayMetrics();

        mWindowManager.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        final int screenHeight = dm.heightPixels;

        // Position is the full screen size in pixels, e.g. a 1080×1920 display gives x=1080 and
        // y=1920.
        wmParams.x = screenWidth;
        wmParams.y = screenHeight;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.windowAnimations = R.style.notice_anim_bottom2top;
        bottomView = (AssistantBottomFloatView) createFloatView(context);
        // Starts GONE, so adding it to the window shows nothing until show is called.
        bottomView.setVisibility(View.GONE);
    }

    /**
     * isAdded guards against adding the same view twice. It uses windowManager, which
     * createFloatWindow fills through getWindowManager.
     */
    public void addView(){
        if(!isAdded){
            windowManager.addView(bottomView, wmParams);
            isAdded=true;
        }
    }

    @Override
    public View createFloatView(Context context) {
        AssistantBottomFloatView floatView = new AssistantBottomFloatView(context);
        return floatView;
    }

    @Override
    public View getFloatView() {
        return bottomView;
    }

    @Override
    public String getFloatViewTag() {
        return "BottomFloatView";
    }

    /**
     * type is used as a View visibility value (VISIBLE, INVISIBLE or GONE), and the base addView
     * path is not used here.
     */
    @Override
    public void show(int type) {
        if (getFloatView().getVisibility() != type) {
            getFloatView().setVisibility(type);
        }
    }

    @Override
    public void hide() {
        getFloatView().setVisibility(View.GONE);
    }



    public int getBottomRadius(){
        return bottomView.getRadius();
    }

    public int getBottomRadius2(){
        return bottomView.getCancelRadius();
    }

    public void changeCancelBottomView(boolean isShowLeftBottomView) {
        bottomView.changeCancelBottomView(isShowLeftBottomView);
    }

    public void changeHistoryBottomView(boolean isShowRightBottomView) {
        bottomView.changeHistoryBottomView(isShowRightBottomView);
    }
}
