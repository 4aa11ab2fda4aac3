/*
 * Gives a plain View the shared Indicator behaviour. It owns an IndicatorConfig and builds
 * bottom-aligned FrameLayout params from it. Banner callbacks become config updates followed by a
 * relayout or a redraw, and subclasses draw from config and mPaint.
 */
package com.calbedor.uikit.banner.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.uikit.banner.config.IndicatorConfig;

public class BaseIndicator extends View implements Indicator {

    /**
     * Created in the constructor, so subclass constructors and init methods can already read it.
     */
    protected IndicatorConfig config;
    protected Paint mPaint;

    public BaseIndicator(Context context) {
        this(context, null);
    }

    public BaseIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.config = new IndicatorConfig();
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(config.getNormalColor());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 实现 Indicator 接口
    ///////////////////////////////////////////////////////////////////////////

    @Override @NonNull
    public View getIndicatorView() {
        // Gravity values other than 0, 1 or 2 leave the params' default gravity in place.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,    // 宽为 WRAP_CONTENT
                ViewGroup.LayoutParams.WRAP_CONTENT);                                                                                   // 高为 WRAP_CONTENT
        // 设置对齐方式
        switch (config.getGravity()) {
            case 0: // 左
                layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case 1: // 居中
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case 2: // 右
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                break;
        }

        // 设置 margin
        layoutParams.leftMargin = config.getMargins().leftMargin;
        layoutParams.rightMargin = config.getMargins().rightMargin;
        layoutParams.topMargin = config.getMargins().topMargin;
        layoutParams.bottomMargin = config.getMargins().bottomMargin;

        // The params are stored on the view itself, so calling this again, as reset does,
        // reapplies gravity and margins from the current config.
        setLayoutParams(layoutParams);

        return this;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    @Override
    public void onBannerChanged(int size, int currentPosition) {
        // A new item count changes the measured width, so a full layout pass is requested rather
        // than only a redraw.
        this.config.setIndicatorSize(size);
        this.config.setCurrentPosition(currentPosition);
        this.requestLayout();
    }

    @Override
    public void onBannerSelected(int position) {
        // Selection leaves the size unchanged, so a redraw is enough.
        this.config.setCurrentPosition(position);
        this.invalidate();
    }

    @Override
    public void onBannerScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onBannerScrollStateChanged(int state) {

    }

    @Override
    public void reset(){
        // The new paint takes the config's current normal color, and the layout params are rebuilt
        // from the config as well.
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(config.getNormalColor());
        getIndicatorView();
        invalidate();
    }
}
