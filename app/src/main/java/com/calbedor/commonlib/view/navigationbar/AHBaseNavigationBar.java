/*
 * Navigation bar that places caller-supplied views into left, middle and right containers inflated
 * from a layout, and rebuilds all three whenever a view or margin changes. On the first draw, and
 * on pad-fit bars after each size change, it narrows the middle container to fit between the wider
 * side and a mirrored copy of that space on the other side, which keeps it centred. The middle
 * width depends on measured widths, so it is recalculated only after layout has run. That happens
 * either in the pre-draw listener or in a runnable posted from onSizeChanged.
 */
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class AHBaseNavigationBar extends RelativeLayout {

    //用于记录width和height的变化，用来响应宽窄屏的变化调整Middle中间
    private int width;
    private int height;

    protected View rightNavigationView;
    protected View middleNavigationView;
    protected View leftNavigationView;

    protected int rightMargin;
    protected int middleMargin;
    protected int leftMargin;

    /**
     * Margins of the middle container, 0 until set by setMiddleMargin or the per-side setters;
     * show() does not apply middleMargin itself.
     */
    private int rightMiddleMargin;
    private int leftMiddleMargin;

    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    private LinearLayout middleLayout;

    /**
     * Off by default; while false, size changes do not trigger a middle-width recalculation.
     */
    private boolean usePadFit;

    /**
     * Set by markRecalculateMiddleWidth or after a size change, so the next recalculation applies
     * the width even when the middle still fits; cleared once applied.
     */
    private boolean forceRecalculateMiddleWidth = false;
    public void markRecalculateMiddleWidth() {
        forceRecalculateMiddleWidth = true;
    }
    //计算middle的宽度，因为它会受到左右剩余宽度的影响
    private void recalculateMiddleWidth() {
        // Returns early if any of the three containers has not been found yet.
        if(leftLayout == null || middleLayout == null || rightLayout == null) return;

        //先取左右布局的width
        int leftmax = 0;
        RelativeLayout.LayoutParams leftparams = (LayoutParams) leftLayout.getLayoutParams();
        leftmax = leftparams.leftMargin + leftparams.rightMargin + leftLayout.getMeasuredWidth();
        int rightmax = 0;
        RelativeLayout.LayoutParams rightparams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
        rightmax = rightparams.leftMargin + rightLayout.getMeasuredWidth() + rightparams.rightMargin ;
        // Reserving the wider side's space on both sides keeps the middle container centred.
        int maxwidth = leftmax >= rightmax ? leftmax : rightmax;
        RelativeLayout.LayoutParams middleparams = (LayoutParams) middleLayout.getLayoutParams();
        // Example: a 1080px bar with left 200px and right 150px (margins included) and middle
        // margins 0 leaves 1080 - 2*200 = 680 available. A middle measuring 700 is set to 680; one
        // measuring 500 is left alone unless the recalculation is forced.
        if(forceRecalculateMiddleWidth || middleLayout.getMeasuredWidth() + middleparams.leftMargin + middleparams.rightMargin >= getMeasuredWidth()-maxwidth*2 ){
            forceRecalculateMiddleWidth = false;
            middleparams.width = getMeasuredWidth() - maxwidth * 2 - middleparams.leftMargin - middleparams.rightMargin;
            middleLayout.setLayoutParams(middleparams);
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(!usePadFit){//只在pad的导航栏上走这个逻辑
            return;
        }

        // width and height start at 0, so the first sizing counts as a change. The work is posted
        // so it runs after the current layout pass, when the measured widths reflect the new size.
        if(this.width != w || this.height != h) {//前后高宽值不一样的时候再走
            post(new Runnable() {
                @Override
                public void run() {
                    forceRecalculateMiddleWidth = true;
                    recalculateMiddleWidth();
                }
            });
        }
        this.width = w;
        this.height = h;
    }

    public void setUsePadFit(boolean usePadFit) {
        this.usePadFit = usePadFit;
    }

    public AHBaseNavigationBar(Context context) {
        this(context, null);
    }

    public AHBaseNavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBaseNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Instance initializers run after super() returns and before the constructor calls init(), so
     * this value is ready when init() reads it.
     */
    protected final int HORIZONTAL_MARGIN = ScreenUtils.dpToPxInt(getContext(), 15);// 默认左右的margin是15

    protected void init() {

        leftMargin = rightMargin = HORIZONTAL_MARGIN;
        middleMargin = ScreenUtils.dpToPxInt(getContext(), 0);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.ahlib_common_color09));

        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_navigation_bar, this);
        leftLayout = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_left);
        rightLayout = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_right);
        middleLayout = (LinearLayout) findViewById(R.id.ah_common_navigation_layout_middle);

        final ViewTreeObserver vto = getViewTreeObserver();
        // Recalculates the middle width once, just before the first draw, when measured widths
        // exist; returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(getViewTreeObserver().isAlive() ||usePadFit) {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                recalculateMiddleWidth();
                return true;
            }
        });
    }

    public AHBaseNavigationBar setLeftNavigationView(View leftNavigationView) {
        this.leftNavigationView = leftNavigationView;
        show();
        return this;
    }

    public AHBaseNavigationBar setMiddleNavigationView(View middleNavigationView) {
        this.middleNavigationView = middleNavigationView;
        show();
        return this;
    }

    public AHBaseNavigationBar setRightNavigationView(View rightNavigationView) {
        this.rightNavigationView = rightNavigationView;
        show();
        return this;
    }

    public View getLeftNavigationView() {
        return leftNavigationView;
    }

    public View getMiddleNavigationView() {
        return middleNavigationView;
    }

    public View getRightNavigationView() {
        return rightNavigationView;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        show();
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        show();
    }

    public int getMiddleMargin() {
        return middleMargin;
    }

    /**
     * Sets the stored middle margin and both per-side middle margins that show() applies.
     */
    public void setMiddleMargin(int margin) {
        this.middleMargin = margin;
        this.leftMiddleMargin = margin;
        this.rightMiddleMargin = margin;
        show();
    }

    /**
     * Clears all three containers before re-adding, since adding a view that already has a parent
     * throws IllegalStateException; this also drops views that were set to null. Margins are
     * written only for containers that receive a view, and the middle width is not recalculated
     * here.
     */
    public void show() {
        leftLayout.removeAllViews();
        middleLayout.removeAllViews();
        rightLayout.removeAllViews();

        if (leftNavigationView != null) {
            LayoutParams params = (LayoutParams) leftLayout.getLayoutParams();
            params.leftMargin = leftMargin;
            leftLayout.setLayoutParams(params);
            leftLayout.addView(leftNavigationView);
        }
        if (rightNavigationView != null) {
            LayoutParams params = (LayoutParams) rightLayout.getLayoutParams();
            params.rightMargin = rightMargin;
            rightLayout.setLayoutParams(params);
            rightLayout.addView(rightNavigationView);
        }
        if (middleNavigationView != null) {
            LayoutParams params = (LayoutParams) middleLayout.getLayoutParams();
            params.leftMargin = leftMiddleMargin;
            params.rightMargin = rightMiddleMargin;
            middleLayout.setLayoutParams(params);
            middleLayout.addView(middleNavigationView);
        }
    }

    public int getLeftMiddleMargin() {
        return leftMiddleMargin;
    }

    public void setLeftMiddleMargin(int leftMiddleMargin) {
        this.leftMiddleMargin = leftMiddleMargin;
        show();
    }

    public int getRightMiddleMargin() {
        return rightMiddleMargin;
    }

    public void setRightMiddleMargin(int rightMiddleMargin) {
        this.rightMiddleMargin = rightMiddleMargin;
        show();
    }

    public LinearLayout getMiddleLayout() {
        return middleLayout;
    }
}
