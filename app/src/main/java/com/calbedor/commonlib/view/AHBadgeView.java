package com.calbedor.commonlib.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 红点/角标：a red dot, or a text in a red rounded box (with a sharp lower-left corner if asked).
 * The badge is drawn at the top right of the view, or right of its centre when the target is
 * shown in the centre, moved by the horizontal and vertical offsets; with wrap_content the view
 * is as big as the badge.
 */
public class AHBadgeView extends View {

    public static final int BADGE_TYPE_NONE = 0;
    public static final int BADGE_TYPE_CIRCLE_DOT = 1;
    public static final int BADGE_TYPE_TEXT = 2;

    private static final int BADGE_COLOR = Color.parseColor("#FF4B3B");

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBadgeRect = new RectF();

    private int mBadgeType = BADGE_TYPE_NONE;
    private String mBadgeContent;
    private boolean mWithSharpCorner;
    private boolean mTargetShowInCenterHorizontal;
    private int mVerticalOffset;
    private int mHorizontalOffset;
    private int mTextBadgeMaxWidth;

    public AHBadgeView(Context context) {
        this(context, null);
    }

    public AHBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgePaint.setColor(BADGE_COLOR);
        mBadgePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(10);
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setBadgeTextSize(float sp) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTargetShowInCenterHorizontal(boolean center) {
        mTargetShowInCenterHorizontal = center;
        invalidate();
    }

    public void setVerticalOffset(int offset) {
        mVerticalOffset = offset;
        invalidate();
    }

    public void setHorizontalOffset(int offset) {
        mHorizontalOffset = offset;
        invalidate();
    }

    public void setTextBadgeMaxWidth(int maxWidth) {
        mTextBadgeMaxWidth = maxWidth;
        requestLayout();
        invalidate();
    }

    public void showCircleDotBadge() {
        mBadgeType = BADGE_TYPE_CIRCLE_DOT;
        mBadgeContent = null;
        showBadge();
    }

    public void showTextBadge(String text) {
        showTextBadge(text, false);
    }

    /**
     * An empty text shows the dot instead.
     */
    public void showTextBadge(String text, boolean withSharpCorner) {
        if (TextUtils.isEmpty(text)) {
            showCircleDotBadge();
            return;
        }
        mBadgeType = BADGE_TYPE_TEXT;
        mBadgeContent = text;
        mWithSharpCorner = withSharpCorner;
        showBadge();
    }

    private void showBadge() {
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    public void hideBadge() {
        mBadgeType = BADGE_TYPE_NONE;
        mBadgeContent = null;
        requestLayout();
        invalidate();
    }

    public boolean isShowBadge() {
        return mBadgeType != BADGE_TYPE_NONE;
    }

    public boolean isBadgeVisible() {
        return isShowBadge() && getVisibility() == VISIBLE;
    }

    public int getBadgeType() {
        return mBadgeType;
    }

    public String getBadgeContent() {
        return mBadgeContent;
    }

    public boolean isWithSharpCorner() {
        return mWithSharpCorner;
    }

    /**
     * A short bounce of the badge.
     */
    public void startBadgeViewAnimation() {
        if (!isShowBadge()) {
            return;
        }
        computeBadgeRect(getWidth(), getHeight());
        setPivotX(mBadgeRect.centerX());
        setPivotY(mBadgeRect.centerY());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.3f, 0.9f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.3f, 0.9f, 1f));
        animator.setDuration(600);
        animator.start();
    }

    private String getDrawText() {
        String text = mBadgeContent == null ? "" : mBadgeContent;
        if (mTextBadgeMaxWidth > 0) {
            int maxTextWidth = mTextBadgeMaxWidth - 2 * dp(4);
            if (mTextPaint.measureText(text) > maxTextWidth) {
                text = TextUtils.ellipsize(text, new android.text.TextPaint(mTextPaint), maxTextWidth,
                        TextUtils.TruncateAt.END).toString();
            }
        }
        return text;
    }

    private float getBadgeWidth() {
        if (mBadgeType == BADGE_TYPE_CIRCLE_DOT) {
            return dp(8);
        }
        if (mBadgeType == BADGE_TYPE_TEXT) {
            return Math.max(getBadgeHeight(), mTextPaint.measureText(getDrawText()) + 2 * dp(4));
        }
        return 0;
    }

    private float getBadgeHeight() {
        if (mBadgeType == BADGE_TYPE_CIRCLE_DOT) {
            return dp(8);
        }
        if (mBadgeType == BADGE_TYPE_TEXT) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            return fm.descent - fm.ascent + 2 * dp(1);
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getBadgeWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(getBadgeHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void computeBadgeRect(int viewWidth, int viewHeight) {
        float badgeWidth = getBadgeWidth();
        float badgeHeight = getBadgeHeight();
        float left;
        if (mTargetShowInCenterHorizontal) {
            left = viewWidth / 2f + mHorizontalOffset;
        } else {
            left = viewWidth - getPaddingRight() - badgeWidth - mHorizontalOffset;
        }
        float top = getPaddingTop() + mVerticalOffset;
        // The badge stays inside the view.
        left = Math.max(0, Math.min(left, viewWidth - badgeWidth));
        top = Math.max(0, Math.min(top, viewHeight - badgeHeight));
        mBadgeRect.set(left, top, left + badgeWidth, top + badgeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeType == BADGE_TYPE_NONE) {
            return;
        }
        computeBadgeRect(getWidth(), getHeight());
        if (mBadgeType == BADGE_TYPE_CIRCLE_DOT) {
            canvas.drawCircle(mBadgeRect.centerX(), mBadgeRect.centerY(), mBadgeRect.width() / 2, mBadgePaint);
            return;
        }
        float radius = mBadgeRect.height() / 2;
        canvas.drawRoundRect(mBadgeRect, radius, radius, mBadgePaint);
        if (mWithSharpCorner) {
            canvas.drawRect(mBadgeRect.left, mBadgeRect.centerY(), mBadgeRect.centerX(), mBadgeRect.bottom, mBadgePaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = mBadgeRect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(getDrawText(), mBadgeRect.centerX(), baseline, mTextPaint);
    }
}
