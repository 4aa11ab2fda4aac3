/*
 * Wraps one tab's text, image, flag icon and left container, all found by id after inflation.
 * Width settings pass through to the text view, image settings to the image view, and each measure
 * pass reports the measured width to the layout listener if one is set. Methods called before
 * inflation finishes find null children and are skipped by null checks, except
 * setTitleLeftContainer.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.R;

public class TabTextParent extends LinearLayout {
    //标题文字
    private AHTabTextView tabTextView;
    private AHTabImageView tabImageView;

    private View iconView;
    private RelativeLayout reTitleLeftContainer;
    private LayoutListener mLayoutListener;

    public TabTextParent(Context context) {
        this(context, null);
    }

    public TabTextParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTextParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so they are looked up here rather than in the
        // constructors.
        tabTextView = (AHTabTextView) findViewById(R.id.ah_common_tab_text);
        iconView = findViewById(R.id.ah_common_tab_wave);
        tabImageView = (AHTabImageView) findViewById(R.id.ah_common_text_icon);
        reTitleLeftContainer = (RelativeLayout) findViewById(R.id.ah_re_nav_title_left_container);
    }

    public LayoutListener getLayoutListener() {
        return mLayoutListener;
    }

    public void setLayoutListener(LayoutListener mLayoutListener) {
        this.mLayoutListener = mLayoutListener;
    }

    /**
     * 设置最大显示宽度
     *
     * @param maxWidth 最大宽度
     */
    public void setMaxWidth(int maxWidth) {
        if (tabTextView != null) {
            tabTextView.setMaxWidth(maxWidth);
        }
    }

    /**
     * 获取最大显示宽度
     *
     * @return
     *          最大显示宽度
     */
    public int getMaxWidth() {
        // Returns 0 without a text view, while a text view with no maximum set returns -1.
        return tabTextView == null ? 0 : tabTextView.getMaxWidth();
    }

    /**
     * 设置文字是否定宽显示
     *
     * @param fixWidth 是否填充定宽
     */
    public void setFixedWidth(boolean fixWidth) {
        if (tabTextView != null) {
            tabTextView.setFixedWidth(fixWidth);
        }
    }

    public boolean isImageScaled() {
        return tabImageView == null ? false : tabImageView.isImageScaled();
    }

    /**
     * 设置icon图标
     *
     * @param width 图标宽度，单位：像素(px)
     * @return icon 图标显示 true
     */
    public boolean setImageScaledWidth(int width) {
        // A positive width hides the text view and nothing here shows it again; 0 or less leaves
        // the text as is. Example: 48 hides the text, passes 48 to the image and returns true.
        if (tabTextView != null && width > 0) {
            tabTextView.setVisibility(View.GONE);
        }

        if (tabImageView != null) {
            tabImageView.setImageScaledWidth(width);
        }
        // The result depends only on the width, not on whether an image view exists.
        return width > 0;
    }

    public void updateScaleImage(float alpha) {
        // Hidden images are skipped, so alpha changes made while hidden are not applied.
        if (tabImageView != null && tabImageView.getVisibility() == VISIBLE) {
            tabImageView.updateScaleImage(alpha);
        }
    }

    public void setFlagIconVisible(boolean flag) {
        if (iconView != null) {
            iconView.setVisibility(flag ? VISIBLE : GONE);
        }
    }

    public RelativeLayout getTitleLeftContainer() {
        return reTitleLeftContainer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mLayoutListener != null) {
            // Runs after every measure pass, which can happen several times per layout, so the
            // listener must tolerate repeated calls.
            mLayoutListener.onLayout(this.getMeasuredWidth());
        }
    }

    public void setTitleLeftContainer(View view) {
        if (view  != null) {
            // Clearing first keeps only one view in the container.
            reTitleLeftContainer.removeAllViews();
            if ( view.getParent() != null) {
                 // Android refuses to add a view that still has a parent, so it is detached from
                 // its old one first.
                 ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
            reTitleLeftContainer.addView(view);
        }
    }

    /**
     * 动态更新layout监听器
     */
    public interface LayoutListener {
        void onLayout(int measuredWidth);
    }
}
