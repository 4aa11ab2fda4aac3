/*
 * Draws badges over a row of tabs, placing each one from the root layout's horizontal offset and
 * the tab's own badge view. Badges are kept in a list: showBadge first removes entries for the
 * given position and clearBadge drops them, and both invalidate. onDraw walks the tab container's
 * children, looks up each index's badge and hands it to doDraw. setTabsRootLayout must run before
 * the first draw, since onDraw reads the container without a null check. One shared Paint is
 * reconfigured for every shape and text, so each branch sets its own color, size and bold flag.
 */
package com.calbedor.uikit.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calbedor.uikit.tabbar.bean.Badge;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHBadgeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在Tab上绘制角标的图层
 */
public class TabsBadgeLayer extends View {
    private static final String TAG = "TabsBadgeLayer";

    private static final int DEFAULT_BADGE_BACKGROUND_COLOR = Color.parseColor("#ff6600");
    private static final int DEFAULT_BADGE_BACKGROUND_STROKE_COLOR = Color.parseColor("#ffffff");
    private static final int DEFAULT_BADGE_TEXT_COLOR = Color.WHITE;
    /**
     * These sizes are in dp, with the font size in sp, and init converts them to pixels.
     */
    private final int DEFAULT_BADGE_DOT_SIZE = 3;
    private final float DEFAULT_BADGE_TEXT_HEIGHT = 16;
    private final float DEFAULT_BADGE_TEXT_FONT_SIZE = 9.5f;
    private final float DEFAULT_BADGE_TEXT_STROKE_WIDTH = 2;
    private final float DEFAULT_BADGE_RADIUS = 5f;

    private Context mContext;

    private int mBadgeBackgroundColor;
    private int mBadgeBackgroundStrokeColor;

    /**
     * 文本
     */
    protected Paint mPaint;
    private float mBadgeTextSize;
    private float mBadgeBoldTextSize;
    private int mBadgeTextColor;
    private int mTextHeight;
    private int mTextHorizontalPadding;
    private int mTextVerticalPadding;
    private float mCircleDotBadgeSize;
    private float mTextBadgeHeight;
    private float mTextBadgeStrokeWidth;
    private float mTextBadgeRadius;

    private List<Badge> mBadgeList = new ArrayList<>();
    private AHWrapperHorizontalScrollView tabsRootLayout;
    private TabbarLinearLayout tabsContainer;

    public TabsBadgeLayer(Context context) {
        this(context, null);
    }

    public TabsBadgeLayer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TabsBadgeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        init();
    }

    private void init() {

        mBadgeBackgroundColor = DEFAULT_BADGE_BACKGROUND_COLOR;
        mBadgeBackgroundStrokeColor = DEFAULT_BADGE_BACKGROUND_STROKE_COLOR;

        // Normal and bold badge text both use 9sp (9.5 minus 0.5); the bold look comes from
        // fake-bold, not from a larger size.
        mBadgeTextSize = ScreenUtils.sp2px(mContext, DEFAULT_BADGE_TEXT_FONT_SIZE - 0.5f);
        mBadgeBoldTextSize = ScreenUtils.sp2px(mContext, DEFAULT_BADGE_TEXT_FONT_SIZE - 0.5f);
        mBadgeTextColor = DEFAULT_BADGE_TEXT_COLOR;


        mTextHeight = ScreenUtils.dpToPxInt(mContext, 8);
        mTextHorizontalPadding = ScreenUtils.dpToPxInt(mContext, 3);
        mTextVerticalPadding = ScreenUtils.dpToPxInt(mContext, 1.5f);

        // This is used as a radius, so a dot is 6dp across before its stroke ring.
        mCircleDotBadgeSize = ScreenUtils.dpToPx(getContext(), DEFAULT_BADGE_DOT_SIZE);
        mTextBadgeHeight = ScreenUtils.dpToPx(getContext(), DEFAULT_BADGE_TEXT_HEIGHT);
        mTextBadgeStrokeWidth = ScreenUtils.dpToPx(getContext(), DEFAULT_BADGE_TEXT_STROKE_WIDTH);
        // Rounded to whole pixels before being stored as a float.
        mTextBadgeRadius = ScreenUtils.dpToPxInt(getContext(), DEFAULT_BADGE_RADIUS);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf");
        mPaint.setTypeface(typeFace);

    }

    public void setTabsRootLayout(AHWrapperHorizontalScrollView tabsRootLayout) {
        this.tabsRootLayout = tabsRootLayout;
        if (tabsRootLayout != null) {
            this.tabsContainer = tabsRootLayout.getTabsContainer();
        }

    }


    public void showBadge(int position, Badge badge) {
        //清除旧数据
        if (badge != null) {
            // The old entry is removed by the argument, but drawing looks badges up by
            // badge.position, so the two are expected to match. A null badge leaves the list
            // unchanged.
            remove(position);
            mBadgeList.add(badge);
            invalidate();
        }

    }

    public void clearBadge(int position) {
        remove(position);
        invalidate();
    }

    public int getBadgeTextWidth(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Sets the shared paint to the normal badge size as a side effect; null or empty text
            // measures 0.
            mPaint.setTextSize(mBadgeTextSize);
            return (int) mPaint.measureText(text);

        }
        return 0;
    }

    private void remove(int position) {
        // Removing through the iterator drops every entry with this position during the scan
        // without a ConcurrentModificationException.
        Iterator<Badge> it = mBadgeList.iterator();
        while (it.hasNext()) {
            Badge badge = it.next();
            if (badge.position == position) {
                it.remove();
            }
        }
    }

    private int getHorizontalOffset() {
        return tabsRootLayout != null ? tabsRootLayout.getHorizontalOffset() : 0;
    }

    public int getTabMargins() {
        return tabsRootLayout != null ? tabsRootLayout.getTabMargins() : 0;
    }

    private int getTabPadding() {
        return tabsRootLayout != null ? tabsRootLayout.getTabPadding() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only indexes below the container's child count are drawn, so a badge for a position with
        // no tab stays in the list but is not shown.
        int childCount = tabsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Badge badge = getPosition(i);
            if (badge != null) {
                doDraw(canvas, i, tabsContainer.getChildAt(i), badge);
            }
        }

    }

    private void doDraw(Canvas canvas, int position, View tabView, Badge badge) {

        AHBadgeView badgeView = null;
        // Tabs that are not AHTabBarTextBadgeView, or that have no badge view, are skipped with an
        // error log.
        if (tabView instanceof AHTabBarTextBadgeView) {
            badgeView = ((AHTabBarTextBadgeView) tabView).getBadgeView();
        }
        if (badgeView == null) {
            Log.e("tabdev", "doDraw badgeView == null, return");
            return;
        }
        float textStartX = 0, textStartY = 0;



        int horizontalOffset = getHorizontalOffset();

        int badgeWidth = badgeView.getWidth();
        Rect rect = new Rect();
        // Fills rect with the part of the badge view visible in its own coordinates; its left and
        // right edges feed the offset cases below.
        badgeView.getLocalVisibleRect(rect);

        int badgeStart = 0;
        float borderWidth = mTextBadgeStrokeWidth;
        // There are three cases: the offset is before the tab, inside it, or past it. The
        // divisions are integer. With offset 0, tab left 200 and rect.right 30 at position 1,
        // 30/200 is 0 and badgeStart is 200. At position 0, a zero rect.right avoids dividing by
        // zero.
        if (horizontalOffset < tabView.getLeft()) {
            if (position == 0) {
                badgeStart = tabView.getLeft() - (rect.right == 0 ? 0 : (tabView.getLeft() / rect.right) * horizontalOffset);
            } else {
                badgeStart = tabView.getLeft() - (rect.right / tabView.getLeft()) * horizontalOffset;
            }
        } else if (horizontalOffset < tabView.getRight()) {
            badgeStart = horizontalOffset - rect.left;
        } else {
            badgeStart = rect.left;
        }
        // The badge then starts past the badge view, tab margin and padding; in the example above,
        // a width of 30, margin of 10 and padding of 8 give 248.
        badgeStart += badgeWidth + getTabMargins() + getTabPadding();

        // The stroke-colored circle is larger by the stroke width and the fill circle is drawn on
        // top, which leaves a ring; verticalOffset is used directly as the center's y.
        if (badge.type == 1) {// 圆点角标


            textStartX = badgeStart + badge.horizontalOffset;
            textStartY = badge.verticalOffset;

            mPaint.setColor(mBadgeBackgroundStrokeColor);
            canvas.drawCircle(textStartX, textStartY, mCircleDotBadgeSize + mTextBadgeStrokeWidth, mPaint);

            mPaint.setColor(mBadgeBackgroundColor);
            canvas.drawCircle(textStartX, textStartY, mCircleDotBadgeSize, mPaint);

        } else {
            String text = badge.text;
            // startX and startY are the text baseline origin, and badge.text must be non-null for
            // every type other than 1.
            float startX = badgeStart + badge.horizontalOffset;
            float startY = badge.verticalOffset;

            if (badge.type == 3) {
                mPaint.setTextSize(mBadgeBoldTextSize);
            } else {
                mPaint.setTextSize(mBadgeTextSize);
            }

            float textWidth = mPaint.measureText(text);
            int rectCanvasBgLeft = (int) (startX - mTextHorizontalPadding);
            // ascent is negative, so the box runs from above the glyphs to below the baseline,
            // padded 3dp left and right and 1.5dp top and bottom.
            int rectCanvasBgTop = (int) (startY + mPaint.ascent() - mTextVerticalPadding);
            int rectCanvasBgRight = (int) (startX + textWidth + mTextHorizontalPadding);
            int rectCanvasBgBottom = (int) (startY + mPaint.descent() + mTextVerticalPadding);

            if (badge.type == 3) {// 粗体角标
                mPaint.setColor(mBadgeBackgroundStrokeColor);
                // The border drawable is drawn first, grown by the stroke width on each side, then
                // the fill at the plain bounds, so a stroke-colored edge shows around it.
                Drawable borderDrawable =  getTextBadgeSharpCornerBg(mTextBadgeRadius + mTextBadgeStrokeWidth, mBadgeBackgroundStrokeColor);
                borderDrawable.setBounds(rectCanvasBgLeft - (int)mTextBadgeStrokeWidth, rectCanvasBgTop - (int)mTextBadgeStrokeWidth, rectCanvasBgRight + (int)mTextBadgeStrokeWidth, rectCanvasBgBottom + (int)mTextBadgeStrokeWidth);
                borderDrawable.draw(canvas);

                // Fake-bold stays on after this badge; the other text branches turn it off before
                // drawing.
                mPaint.setFakeBoldText(true);
                mPaint.setTextSize(mBadgeBoldTextSize);
                mPaint.setColor(mBadgeBackgroundColor);
                Drawable nomalDrawable = getTextBadgeSharpCornerBg(mTextBadgeRadius, mBadgeBackgroundColor);
                nomalDrawable.setBounds(rectCanvasBgLeft, rectCanvasBgTop, rectCanvasBgRight, rectCanvasBgBottom);
                nomalDrawable.draw(canvas);

            } else {

                if (text.length() == 1 && TextUtils.isDigitsOnly(text)){
                    // 单个数字时在文字右侧画一个小圆点
                    float tipWidth = ScreenUtils.dpToPx(mContext, 6);
                    // tipWidth is used as the radius, so the dot is 12dp across. It sits to the
                    // right of the padded text box, with its center half a radius above the
                    // baseline.
                    float circleX = rectCanvasBgRight + (tipWidth / 2) + 7;
                    float circleY = badge.verticalOffset - (tipWidth / 2);

                    if(circleX < startX){
                        circleX = circleX + 7;
                    }

                    mPaint.setFakeBoldText(false);
                    mPaint.setColor(mBadgeBackgroundStrokeColor);
                    canvas.drawCircle(circleX, circleY, tipWidth + mTextBadgeStrokeWidth , mPaint);
                    mPaint.setTextSize(mBadgeTextSize);
                    mPaint.setColor(mBadgeBackgroundColor);
                    canvas.drawCircle(circleX, circleY, tipWidth, mPaint);
                }else{

                    mPaint.setColor(mBadgeBackgroundStrokeColor);
                    Drawable borderDrawable = getTextBadgeBackground(mTextBadgeRadius + mTextBadgeStrokeWidth, mBadgeBackgroundStrokeColor);
                    borderDrawable.setBounds(rectCanvasBgLeft - (int)mTextBadgeStrokeWidth, rectCanvasBgTop - (int)mTextBadgeStrokeWidth, rectCanvasBgRight + (int)mTextBadgeStrokeWidth, rectCanvasBgBottom + (int)mTextBadgeStrokeWidth);
                    borderDrawable.draw(canvas);

                    mPaint.setFakeBoldText(false);
                    mPaint.setTextSize(mBadgeTextSize);
                    mPaint.setColor(mBadgeBackgroundColor);
                    Drawable nomalDrawable = getTextBadgeBackground(mTextBadgeRadius, mBadgeBackgroundColor);
                    nomalDrawable.setBounds(rectCanvasBgLeft, rectCanvasBgTop, rectCanvasBgRight, rectCanvasBgBottom);
                    nomalDrawable.draw(canvas);

                }


            }

            // Text is drawn last so it sits over the background, in the text color and at the size
            // its branch set.
            mPaint.setColor(mBadgeTextColor);
            canvas.drawText(text, startX, startY, mPaint);

        }
    }

    private Badge getPosition(int position) {
        for (Badge badge : mBadgeList) {
            if (badge.position == position) {
                return badge;
            }
        }
        return null;
    }

    private Drawable getTextBadgeSharpCornerBg(float radius, int roundBgColor){
        float left_rx = radius; float left_ry = radius;
        float right_rx = 0; float right_ry = 0;
        // RoundRectShape takes corner pairs clockwise from top-left, so this array rounds the
        // top-left and bottom-right corners and leaves the other two square.
        float[] outerLeftRadii = {left_rx, left_ry, right_rx, right_ry,
                left_rx, left_ry, right_rx, right_ry};
        RoundRectShape mRoundRectShape = new RoundRectShape(outerLeftRadii, null, null);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(mRoundRectShape);
        Paint paint = mShapeDrawable.getPaint();
        paint.setColor(roundBgColor);
        return mShapeDrawable;
    }

    private Drawable getTextBadgeBackground(float radius, int roundBgColor){
        float rx = radius; float ry = radius;
        // All four corners get the same radius; a new ShapeDrawable is built on each call, which
        // means on every draw.
        float[] outerLeftRadii = {rx, ry, rx, ry,
                rx, ry, rx, ry};
        RoundRectShape mRoundRectShape = new RoundRectShape(outerLeftRadii, null, null);
        ShapeDrawable mShapeDrawable = new ShapeDrawable(mRoundRectShape);
        Paint paint = mShapeDrawable.getPaint();
        paint.setColor(roundBgColor);
        return mShapeDrawable;
    }
}
