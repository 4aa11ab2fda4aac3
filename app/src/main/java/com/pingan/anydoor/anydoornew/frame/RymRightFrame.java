/*
 * A page that fills itself with a RymRightView and drives it from paging callbacks. Dragging from
 * screen 0 loads the view's background and then its web view. An animated arrival on screen 1
 * loads both and sends an analytics report, and an animated move to any other screen records a
 * timestamp. The view's close callback snaps the parent back to screen 0.
 */
package com.pingan.anydoor.anydoornew.frame;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.anydoor.hybird.activity.view.RymRightView;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;

import java.util.HashMap;
import java.util.Map;

public class RymRightFrame extends BaseScreenFrame{

    /**
     * Holds this class's own name, unlike the inherited tag, which uses the runtime class.
     */
    private final String tag2 = RymRightFrame.class.getSimpleName();

    private RymRightView rymView;

    public RymRightFrame(@NonNull Context context, boolean alignRight) {
        super(context, alignRight);

        setupRymView(context);
    }

    private void setupRymView(Context context) {
        rymView = new RymRightView(context);
        FrameLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rymView, lp);

        rymView.setCloseCallBack(new RymRightView.CloseCallBack() {
            @Override
            public void onClose() {
                // Closing the embedded view returns the pager to screen 0.
                scrollParentToCenter();
            }
        });
    }

    @Override
    public boolean isTouchInside(float pointX, float pointY) {
        // Hit area is the lower half and left sixth of the frame, using its size and not its
        // position. Example: 1080x1920 needs y >= 960 and 0 <= x <= 180.
        return getVisibility() == View.VISIBLE
                && pointY >= (getBottom()-getTop())/2
                &&pointX<=(getRight()-getLeft())/6
                && pointX >= 0;
    }

    @Override
    public boolean canScrollRight(int currentX, int velocityX) {
        if (getVisibility() != View.VISIBLE) {
            return false;
        } else {
            // Rightward scrolling is allowed only when currentX plus velocityX falls below this
            // frame's left.
            return velocityX+currentX < getLeft();
        }
    }

    @Override
    public void onScrollProgress(int currentScreen, int direction, int scrollX) {
        super.onScrollProgress(currentScreen, direction, scrollX);
        int width = getWidth();

        // Only a positive drag from screen 0 triggers loading. Example: width 1080 and scrollX 600
        // show the loading background and, being past 540, the web view too.
        if (currentScreen == 0 && scrollX > 0) {
            rymView.showLoadingBg();
            if (scrollX > width / 2) {
                rymView.showWebView();
            }
        }
    }

    @Override
    public void onScreenChanged(int newScreen, boolean animated, int duration, int scrollX) {
        super.onScreenChanged(newScreen, animated, duration, scrollX);
        // Non-animated screen changes only update the base screen index.
        if (animated) {
            if (newScreen == 1) {
                // Arriving on screen 1 clears the stored centre-page time to 0; leaving for any
                // other screen stamps the current time.
                PAAnydoorInternal.getInstance().setToCenterPageTimeNew(0);
                Map<String, String> map = new HashMap<String, String>();
                map.put("Style", PAAnydoorInternal.getInstance().getStyle());
                // Sends a main-page "right screen shown" analytics report tagged with the current
                // style.
                TDManager.setSDKLinkTalkData("主页面", "显示右屏", map);
                rymView.showLoadingBg();
                rymView.showWebView();
            } else {
                PAAnydoorInternal.getInstance().setToCenterPageTimeNew(System.currentTimeMillis());
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
