/*
 * Base horizontal scroll view for a tab strip, which a subclass completes by returning the root
 * layout, the tab container and a badge layer from its abstract getters. The constructor decides
 * once whether the new style is used. Only in that case does it fetch the badge layer and link it
 * to the container and to this view. Otherwise badge calls only log an error and return. Badge
 * requests build a Badge with a type and offsets and pass it to the layer by tab position. Every
 * draw also redraws the layer, and the latest horizontal scroll is kept for subclasses.
 */
package com.calbedor.uikit.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.calbedor.uikit.tabbar.bean.Badge;
import com.calbedor.uikit.utils.LogUtil;

/**
 * <b>NavigationTabStrip 样式适配来自于RN控制</b>
 *
 */
public abstract class AHWrapperHorizontalScrollView extends HorizontalScrollView {

    /**
     * Badge type codes used below: 1 is a dot, this value 2 is normal text, 3 is large text.
     */
    public static final int BADGE_TYPE_TEXT = 2;

    protected FrameLayout tabsRootLayout;
    protected TabbarLinearLayout tabsContainer;
    protected TabsBadgeLayer tabsBadgeLayer;


    /**
     * Added to the caller's offsets: the dot pair for empty text, the text pair otherwise.
     */
    private final float BADGE_TEXT_DOT_OFFSET_HORIZONTAL = -22f;
    private final float BADGE_TEXT_DOT_OFFSET_VERTICAL = 35f;
    private final float BADGE_TEXT_OFFSET_HORIZONTAL = -30f;
    private final float BADGE_TEXT_OFFSET_VERTICAL = 40f;
    /**
     * Set only when the constructor's third argument equals 1, and it turns the new style off.
     */
    protected boolean mIsFromRN = false;
    /**
     * 导航样式 0：NavigationStyle.THEME  1:NavigationStyle.RN
     */
    public  int  mStyle = 0;
    public boolean isUsedNewStyle = false;
    /**
     * Last horizontal scroll position seen in onScrollChanged; 0 until the view scrolls.
     */
    protected int mHorizontalOffset = 0;

    public AHWrapperHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHWrapperHorizontalScrollView(Context context, AttributeSet attrs, int type) {
        super(context, attrs, type);

        // The third argument is passed to the superclass as its default style attribute and is
        // also read here as the RN flag.
        if ( type == 1){
            mIsFromRN = true;
        }

        // init runs inside this constructor, so the abstract getters are called before any
        // subclass constructor body or field initializer has run.
        init();
    }

    private void init() {
        // mStyle is read here during construction, when it still holds its initial 0, so changing
        // it later does not redo this choice.
        isUsedNewStyle = usedNewStyle();
        if (LogUtil.isDebug) {
            LogUtil.i("NavigationStyle", "isUsedNewStyle:" + isUsedNewStyle);
        }
        if (isUsedNewStyle) {
            tabsRootLayout = getTabsRootLayout();
            tabsContainer = getTabsContainer();
            tabsBadgeLayer = getTabsBadgeLayer();
            // Called without a null check, so getTabsContainer must not return null in the new
            // style; the container uses the layer to measure the last badge's text width.
            tabsContainer.bindTabsBadgeLayer(tabsBadgeLayer);

            if (tabsBadgeLayer != null) {
                tabsBadgeLayer.setTabsRootLayout(this);
            }
        } else {
            // No badge layer in the old style, so showBadge and hideBadge only log.
            tabsContainer = getTabsContainer();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Redrawn on each draw so badges follow tab changes and scrolling.
        if (null != tabsBadgeLayer) {
            tabsBadgeLayer.invalidate();
        }
    }

    /**
     * 绘制 Badge 位置有参考偏移的 child view
     * */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        mHorizontalOffset = l;
    }


    protected abstract FrameLayout getTabsRootLayout();


    protected abstract TabbarLinearLayout getTabsContainer();

    protected abstract TabsBadgeLayer getTabsBadgeLayer();

    protected abstract int getTabPadding();

    protected abstract int getTabMargins();

    protected abstract int getCurrentPosition();



    public void showBadge(int position) {
        showBadge(position, null);
    }

    public void showBadge(int position, String text) {
        showBadge(position, text, 0);
    }

    public void showBadge(int position, String text, int strokeWidth) {
        showBadge(position, text, false, strokeWidth);
    }

    public void showBadge(int position, String text, boolean largeRedMode) {
        showBadge(position, text, largeRedMode, 0);
    }

    public void showBadge(int position, String text, boolean largeRedMode, int strokeWidth) {
        showBadge(position, text, 0, 0, largeRedMode, strokeWidth);
    }

    /**
     * This overload passes -1 as the stroke width and the others pass 0; both are non-positive, so
     * neither changes the Badge's stroke width.
     */
    public void showBadge(int position, String text, float offsetHorizontal, float offsetVertical) {
        showBadge(position, text, offsetHorizontal, offsetVertical, false, -1);
    }

    /**
     * Example: null text with offsets 0 and 0 gives type 1 at -22 and 35; text "5" without
     * largeRedMode gives type 2 at -30 and 40.
     */
    public void showBadge(int position, String text, float offsetHorizontal, float offsetVertical, boolean largeRedMode, int strokeWidth) {
        Badge badge = new Badge();
        badge.position = position;

        if (TextUtils.isEmpty(text)) {
            // 1: 圆点角标
            badge.type = 1;
            badge.horizontalOffset = offsetHorizontal + BADGE_TEXT_DOT_OFFSET_HORIZONTAL;
            badge.verticalOffset = offsetVertical + BADGE_TEXT_DOT_OFFSET_VERTICAL;
        } else {
            badge.text = text;
            // 3: 大号文字角标
            badge.type = largeRedMode ? 3 : BADGE_TYPE_TEXT;
            badge.horizontalOffset = offsetHorizontal + BADGE_TEXT_OFFSET_HORIZONTAL;
            badge.verticalOffset = offsetVertical + BADGE_TEXT_OFFSET_VERTICAL;
        }

        // Only a positive width replaces the value the Badge already holds.
        if (strokeWidth > 0) {
            badge.strokeWidth = strokeWidth;
        }

        // The badge is built before this check, but nothing is shown when there is no layer.
        if (null == tabsBadgeLayer) {
            LogUtil.e("AHWrapperHorizontalScrollView", "showBadge ## tabsBadgeLayer == null");
            return;
        }

        tabsBadgeLayer.showBadge(position, badge);
    }

    public void hideBadge(int position) {
        if (null == tabsBadgeLayer) {
            LogUtil.e("AHWrapperHorizontalScrollView", "clearBadge ## tabsBadgeLayer == null");
            return;
        }
        // Removes the badge at this tab position through the layer.
        tabsBadgeLayer.clearBadge(position);
    }



    /**
     * 是否使用了新样式
     *
     * @return
     */
    private boolean usedNewStyle() {
        // New style unless the view was built with the RN flag or mStyle is 1.
        return !mIsFromRN && (mStyle != 1);
    }


    /**
     * Example: with 4 tabs, position 3 and text "new" gives true, while position 3 with empty text
     * or position 2 gives false.
     */
    protected boolean isLastPosition(int position, String text) {
        return tabsContainer != null
            && position == tabsContainer.getChildCount() - 1
            && !TextUtils.isEmpty(text);
    }

    protected int getHorizontalOffset() {
        return mHorizontalOffset;
    }
}
