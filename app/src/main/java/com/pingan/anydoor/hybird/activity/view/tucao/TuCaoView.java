/*
 * A draggable floating image button: touch events move it with direct layout calls, a short press
 * that barely moves counts as a tap and hands the bound info to the listener, and on release the
 * button animates to the nearer side edge and back inside the top and bottom margins. Screen size
 * and the pixel thresholds are read once in the constructor. initData decides visibility and
 * supplies the object that the tap callback receives.
 */
package com.pingan.anydoor.hybird.activity.view.tucao;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.sdk.common.utils.Tools;

public class TuCaoView extends ImageView {
    /**
     * Touch position inside the view, recorded only on ACTION_DOWN. Because the view follows the
     * finger, the finger's position inside the view returns near this point after each move, so
     * later deltas stay small steps.
     */
    private int lastX;
    private int lastY;
    /**
     * View's left and top edges at press time, compared on release to tell a tap from a drag.
     */
    private int lastLeft;
    private int lastTop;

    private int sWidth;
    private int sHeight;
    /**
     * boundMargin is the 20dp gap the button snaps to at the screen edges. moveOffset is a 4dp
     * slop: movement below it does not yet count as a drag.
     */
    private int boundMargin;
    private int moveOffset;


    private TuchaoInfo tuchaoInfo;

    public TuCaoListener tuCaoListener;

    /**
     * Press timestamp in milliseconds. A press held longer than 500 ms starts dragging even
     * without movement, and it can never count as a tap.
     */
    long curTime = 0;

    public TuCaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sWidth = getScreenWidth(context);
        sHeight = getScreenHeight(context);
        boundMargin = Tools.dip2px(context, 20);
        moveOffset = Tools.dip2px(context, 4);
    }

    public void initData(TuchaoInfo tuchaoInfo) {
        this.tuchaoInfo = tuchaoInfo;
        if (tuchaoInfo == null) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    public int getScreenWidth(Context activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private boolean isDraw = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                lastLeft = getLeft();
                lastTop = getTop();
                curTime = System.currentTimeMillis();
                isDraw = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                // Dragging starts once the finger leaves the slop or the press has lasted over 500
                // ms. After that, isDraw keeps every later step moving the view, however small.
                // Example: at 3 px per dp the slop is 12 px, so a 10 px jitter in the first 500 ms
                // leaves the view still.
                if (isDraw || Math.abs(dx) > moveOffset || Math.abs(dy) > moveOffset||System.currentTimeMillis()-curTime>500) {
                    layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
                    isDraw = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The snap animators start from the current left and top, so the position checks
                // below still see where the finger lifted.
                resetTucaoBtnPosition();
                // A tap needs the release to land within the slop of the press position and less
                // than 500 ms after the press.
                if (Math.abs(getLeft() - lastLeft) < moveOffset && Math.abs(getTop() - lastTop) < moveOffset&&System.currentTimeMillis()-curTime<500) {
                    if (tuCaoListener != null) {
                        tuCaoListener.onTucaoClick(tuchaoInfo);
                    }
                }
                break;
        }
        // Every event is consumed, including DOWN, so that MOVE and UP keep arriving here.
        return true;
    }

    private void resetTucaoBtnPosition() {
        // The horizontal snap picks the side that holds the view's centre. On a 1080 px screen, a
        // 150 px wide view at left 400 has its centre at 475, which is below 540, so it goes to
        // boundMargin. At left 500 the centre is 575, so it goes to 1080 minus the margin minus
        // 150.
        if (getLeft() + getMeasuredWidth() / 2 < sWidth / 2) {
            ObjectAnimator.ofInt(TuCaoView.this, "tucaoBtnXTransAnim", getLeft(),boundMargin).start();
        } else {
            ObjectAnimator.ofInt(TuCaoView.this, "tucaoBtnXTransAnim", getLeft(), sWidth - boundMargin - getMeasuredWidth()).start();
        }
        // Vertically the view is pulled back only when it sits closer than boundMargin to the top
        // or bottom; otherwise it stays where it was dropped.
        if (getTop() < boundMargin) {
            ObjectAnimator.ofInt(TuCaoView.this, "tucaoBtnYTransAnim", getTop(), boundMargin).start();
        } else if (getTop() > sHeight- boundMargin - getMeasuredHeight()) {
            ObjectAnimator.ofInt(TuCaoView.this, "tucaoBtnYTransAnim", getTop(), sHeight -boundMargin - getMeasuredHeight()).start();
        }
    }

    /**
     * Setter that ObjectAnimator finds through the "tucaoBtnXTransAnim" property name. It relays
     * the view out at x and keeps the measured width.
     */
    public void setTucaoBtnXTransAnim(int x) {
        layout(x, getTop(), getMeasuredWidth() + x, getBottom());
    }

    /**
     * Setter for the "tucaoBtnYTransAnim" property. It moves the top to y and keeps the measured
     * height.
     */
    public void setTucaoBtnYTransAnim(int y) {
        layout(getLeft(), y, getRight(), getMeasuredHeight() + y);
    }

    public void setTuCaoListener(TuCaoListener tuCaoListener) {
        this.tuCaoListener = tuCaoListener;
    }


    public interface TuCaoListener {
        void onTucaoClick(TuchaoInfo tuchaoInfo);
    }
}
