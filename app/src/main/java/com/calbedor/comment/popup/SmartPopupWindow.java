package com.calbedor.comment.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow around a content view, made through a Builder: wrap-content size, dismissed by
 * touches outside, and placeable relative to an anchor with {@link VerticalPosition} and
 * {@link HorizontalPosition}.
 */
public class SmartPopupWindow extends PopupWindow {

    public interface PopupWindowDismissListener {
        void onDismiss();
    }

    private final Activity mActivity;
    private PopupWindowDismissListener mDismissListener;

    private SmartPopupWindow(Activity activity, View contentView, int width, int height, boolean outsideTouchable) {
        super(contentView, width, height, true);
        mActivity = activity;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(outsideTouchable);
        setFocusable(outsideTouchable);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void setDismissListener(PopupWindowDismissListener listener) {
        mDismissListener = listener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The measure spec for a popup dimension: wrap-content measures unbounded, anything else
     * exactly.
     */
    public static int makeDropDownMeasureSpec(int measureSpec) {
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), View.MeasureSpec.EXACTLY);
    }

    /**
     * Shows the popup next to anchor at the given positions, shifted by x and y.
     */
    public void showAtAnchorView(View anchor, int verticalPos, int horizontalPos, int x, int y) {
        View content = getContentView();
        content.measure(makeDropDownMeasureSpec(getWidth()), makeDropDownMeasureSpec(getHeight()));
        int popWidth = content.getMeasuredWidth();
        int popHeight = content.getMeasuredHeight();
        switch (verticalPos) {
            case VerticalPosition.ABOVE:
                y -= popHeight + anchor.getHeight();
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= popHeight;
                break;
            case VerticalPosition.CENTER:
                y -= anchor.getHeight() / 2 + popHeight / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case VerticalPosition.BELOW:
            default:
                break;
        }
        switch (horizontalPos) {
            case HorizontalPosition.LEFT:
                x -= popWidth;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                x -= popWidth - anchor.getWidth();
                break;
            case HorizontalPosition.CENTER:
                x += anchor.getWidth() / 2 - popWidth / 2;
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            case HorizontalPosition.ALIGN_LEFT:
            default:
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    public static class Builder {
        private final Activity mActivity;
        private final View mContentView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mOutsideTouchable = true;
        private int mAnimationStyle = -1;

        private Builder(Activity activity, View contentView) {
            mActivity = activity;
            mContentView = contentView;
        }

        public static Builder build(Activity activity, View contentView) {
            return new Builder(activity, contentView);
        }

        public Builder setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setOutsideTouchDismiss(boolean dismiss) {
            mOutsideTouchable = dismiss;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public SmartPopupWindow createPopupWindow() {
            SmartPopupWindow window = new SmartPopupWindow(mActivity, mContentView, mWidth, mHeight, mOutsideTouchable);
            if (mAnimationStyle != -1) {
                window.setAnimationStyle(mAnimationStyle);
            }
            return window;
        }
    }
}
