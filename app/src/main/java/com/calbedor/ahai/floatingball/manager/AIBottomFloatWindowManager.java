/*
 * Owns a bottom overlay view in a window that takes neither touches nor focus. createFloatWindow
 * builds the params and the view, and the view starts GONE. addView attaches the window once, and
 * after that show and hide only toggle the view's visibility, so the window stays attached. The
 * radius getters and the cancel and history switches pass straight through to the view.
 */
package com.calbedor.ahai.floatingball.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calbedor.ahai.R;
import com.calbedor.ahai.floatingball.view.AssistantBottomFloatView;

public class AIBottomFloatWindowManager extends AIBaseFloatWindowManager {

    private AssistantBottomFloatView bottomView;

    @Override
    public void createFloatWindow(Context context) {
        wmParams = new WindowManager.LayoutParams();

        WindowManager windowManager = getWindowManager(context);
        wmParams.type = getWMType(context);
        wmParams.format = PixelFormat.RGBA_8888;
        // Touches pass through to whatever lies beneath, and the window never takes input focus.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Uses the display size in pixels as the coordinates: a 1080×2340 display gives x=1080 and
        // y=2340. No gravity is set here.
        wmParams.x = width;
        wmParams.y = height;

        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.windowAnimations = R.style.notice_anim_bottom2top;
        // createFloatView builds a new view on every call, so only this instance is kept, and it
        // is the one getFloatView returns.
        bottomView = (AssistantBottomFloatView) createFloatView(context);
        bottomView.setVisibility(View.GONE);
    }

    public void addView() {
        // isAdded turns repeat calls into no-ops, and nothing in this class clears it.
        if (!isAdded) {
            windowManager.addView(bottomView, wmParams);
            isAdded = true;
        }
    }

    @Override
    public View createFloatView(Context context) {
        return new AssistantBottomFloatView(context);
    }

    @Override
    public View getFloatView() {
        return bottomView;
    }

    @Override
    public void show(int visibility) {
        // setVisibility is skipped when the view already has the requested state.
        if (getFloatView().getVisibility() != visibility) {
            getFloatView().setVisibility(visibility);
        }
    }

    @Override
    public void hide() {
        getFloatView().setVisibility(View.GONE);
    }

    public int getBottomRadius() {
        return bottomView.getRadius();
    }

    public int getCancelRadius() {
        return bottomView.getCancelRadius();
    }

    public void changeCancelBottomView(boolean isCancel) {
        bottomView.changeCancelBottomView(isCancel);
    }

    public void changeHistoryBottomView(boolean isHistory) {
        bottomView.changeHistoryBottomView(isHistory);
    }

    @Override
    public String getFloatViewTag() {
        return "BottomFloatView";
    }
}
