/*
 * Builds the page indicator row for a BaseBannerView. onCreateIndicator chooses selected and
 * unselected drawables by style: either rounded rectangles built from colours or drawable
 * resources. It then rebuilds one ImageView per page inside a reused, centred LinearLayout.
 * setCurrentIndicator gives the current page the selected drawable and the selected height and
 * resets every other one. Subclasses change sizes, colours, radius and style by overriding the
 * getters.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.mainlib.business.cardbox.operate.view.BaseBannerView;

import java.util.ArrayList;

public abstract class BaseAdvertBanner<E> extends BaseBannerView<E> {
	/**
	 * 采用Drawable资源作为指示器
	 */
	public static final int STYLE_DRAWABLE_RESOURCE = 0;
	/**
	 * 采用颜色作为圆角矩形指示器
	 */
	public static final int STYLE_CORNER_RECTANGLE = 1;

    /**
     * The same container is reused for every rebuild and emptied at the start of each one.
     */
    private LinearLayout ll_indicators;
    private ArrayList<ImageView> indicatorViews = new ArrayList<ImageView>();
    private Drawable unSelectDrawable;
    private Drawable selectDrawable;

    public BaseAdvertBanner(Context context) {
        this(context, null);
    }

    public BaseAdvertBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAdvertBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ll_indicators = new LinearLayout(context);
        ll_indicators.setGravity(Gravity.CENTER);
    }

    @Override
    public View onCreateIndicator() {
        // Any style other than the two constants keeps the drawables from the previous call, which
        // are null on the first call.
        if (getIndicatorStyle() == STYLE_CORNER_RECTANGLE) {
            unSelectDrawable = getDrawable(getIndicatorUnselectColor(), getIndicatorCornerRadius());
            selectDrawable = getDrawable(getIndicatorSelectColor(), getIndicatorCornerRadius());
        } else if (getIndicatorStyle() == STYLE_DRAWABLE_RESOURCE) {
            unSelectDrawable = getIndicatorUnSelectRes();
            selectDrawable = getIndicatorSelectRes();
        }

        // Clearing happens before the count check, so a banner reduced to one page drops its old
        // indicators.
        indicatorViews.clear();
        ll_indicators.removeAllViews();

        // Zero or one page means no indicator row, and null is returned.
        if (count <= 1)
            return null;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(i == getRealCurrentItem() ? selectDrawable : unSelectDrawable);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getIndicatorWidth(), getIndicatorHeight());
            // The gap goes only between indicators; for example, 3 indicators 12dp wide with a 6dp
            // gap span 12+6+12+6+12 = 48dp.
            params.leftMargin = i == 0 ? 0 : getIndicatorGap();
            ll_indicators.addView(imageView, params);
            indicatorViews.add(imageView);
        }
        // Needed because the loop above only set drawables; this call also applies the selected
        // height to the current indicator.
        setCurrentIndicator(getRealCurrentItem());
        return ll_indicators;
    }

    @Override
    public void setCurrentIndicator(int currentItem) {
        // A currentItem outside the list leaves every indicator unselected. The cast depends on
        // the LinearLayout params given in onCreateIndicator.
        for (int i = 0; i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageDrawable(i == currentItem ? selectDrawable : unSelectDrawable);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorViews.get(i).getLayoutParams();
            if(i == currentItem){
                params.height = getIndicatorSelectHeight();
            }else{
                params.height = getIndicatorHeight();
            }
            indicatorViews.get(i).setLayoutParams(params);
        }
    }

    public int getIndicatorWidth() {
        return dp2px(12);
    }

    public int getIndicatorHeight() {
        return dp2px(3);
    }
    /**
     * By default the selected height equals the normal height, so only the drawable changes unless
     * a subclass overrides it.
     */
    public int getIndicatorSelectHeight(){
        return dp2px(3);
    }

    public int getIndicatorGap() {
        return dp2px(6);
    }

    public int getIndicatorSelectColor() {
        return Color.parseColor("#ffffff");
    }

    public int getIndicatorUnselectColor() {
        return Color.parseColor("#88ffffff");
    }

    public int getIndicatorCornerRadius() {
        return dp2px(3);
    }


    /**
     * The radius is in pixels, as returned by dp2px, and the colour is a packed ARGB int.
     */
    private GradientDrawable getDrawable(int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    /**
     * 获取指示器使用的Drawable资源
     */
    public Drawable getIndicatorSelectRes() {
        return null;
    }

    public int getIndicatorStyle() {
        return STYLE_CORNER_RECTANGLE;
    }

    public Drawable getIndicatorUnSelectRes() {
        return null;
    }
}
