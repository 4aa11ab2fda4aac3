/*
 * Overlay frame that shows an error, no-data or loading state over a page. Its content comes from
 * a pluggable IErrorContentView taken from AdvertSDKConfig, or from a built-in text view when that
 * setting is null. Callers must run initErrorContentView once before any show call: it builds the
 * content view, hands it the action listener, and adds it to fill the frame. Each show call passes
 * the state type to the content implementation and then sets the frame's own visibility, so the
 * frame and its content switch together.
 */
package com.calbedor.advertsdk.common.web.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

public class ADErrorView extends FrameLayout {

    /**
     * Read once per instance from the global SDK setting when the view is constructed, so changing
     * that setting later only affects views created afterwards.
     */
    private IErrorContentView errorContentView = AdvertSDKConfig.sErrorContentView;
    private View contentView;

    public ADErrorView(Context context) {
        this(context, null);
    }

    public ADErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initErrorContentView(OnErrorActionListener errorActionListener) {
        if (errorContentView == null) {
            // Fallback used when no custom error content is configured.
            errorContentView = new DefaultErrorContentView();
        }
        contentView = errorContentView.getContentView(getContext(), errorActionListener);
        if (contentView == null) {
            // A custom implementation returning null is rejected here, since later show calls pass
            // this view back to it.
            throw new RuntimeException("IErrorContentView 's View getContentView(OnErrorActionListener onErrorActionListener) can not be null ");
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(contentView, lp);
    }

    public void show(int type) {
        if (errorContentView != null) {
            errorContentView.show(contentView, type);
        }
        // Only TYPE_HIDE hides the frame; error, no-data, loading and any other value make it
        // visible.
        if (type == IErrorContentView.TYPE_HIDE) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Shorthand for the error state, equivalent to show(TYPE_ERROR).
     */
    public void show() {
        if (errorContentView != null) {
            errorContentView.show(contentView, IErrorContentView.TYPE_ERROR);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        // Hides only this frame; the content implementation is not told about the change.
        setVisibility(GONE);
    }

    /**
     * 可以定制错误页面及错误类型
     */
    public interface IErrorContentView {

        /**
         * The four state codes passed to show; each implementation decides how each state looks.
         */
        int TYPE_ERROR = 0;
        int TYPE_NO_DATA = 1;
        int TYPE_LOADING = 2;
        int TYPE_HIDE = 3;

        View getContentView(Context context, OnErrorActionListener onErrorActionListener);

        void show(View view, int type);
    }

    public interface OnErrorActionListener {
        void onFailStatusClick(View view);

        void onNoDataStatusClick(View view);
    }

    /**
     * Default content is one tappable text line whose click always reports onFailStatusClick,
     * whatever state is shown.
     */
    private static class DefaultErrorContentView implements IErrorContentView {

        private View initView(Context context) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setIncludeFontPadding(false);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            Resources resource = context.getResources();
            ColorStateList csl = resource.getColorStateList(R.color.advert_error_text_selector);
            if (csl != null) {
                textView.setTextColor(csl);
            }
            textView.setText("网络异常，请点击重试.");
            return textView;
        }

        @Override
        public View getContentView(Context context, final OnErrorActionListener onErrorActionListener) {
            View contentView = initView(context);
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onErrorActionListener.onFailStatusClick(view);
                }
            });
            return contentView;
        }

        @Override
        public void show(View view, int type) {
            // Makes no difference between error, no-data and loading, so the same text appears for
            // each.
            if (type == TYPE_HIDE) {
                view.setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
            }
        }
    }
}
