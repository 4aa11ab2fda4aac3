package com.calbedor.uikit.tabbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.AHBadgeView;

/**
 * A tab with a title, an optional sub title after it, and a badge that the badge layer places
 * on the tab.
 */
public class AHTabBarTextBadgeView extends LinearLayout {

    private TextView mTextView;
    private TextView mSubTextView;
    private AHBadgeView mBadgeView;

    public AHTabBarTextBadgeView(Context context) {
        this(context, null);
    }

    public AHTabBarTextBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHTabBarTextBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mSubTextView = new TextView(context);
        mSubTextView.setSingleLine(true);
        mSubTextView.setVisibility(GONE);
        addView(mSubTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBadgeView = new AHBadgeView(context);
        addView(mBadgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return mTextView;
    }

    public TextView getSubTextView() {
        return mSubTextView;
    }

    public AHBadgeView getBadgeView() {
        return mBadgeView;
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    /**
     * An empty sub title hides it.
     */
    public void setSubText(CharSequence subText) {
        mSubTextView.setText(subText);
        mSubTextView.setVisibility(TextUtils.isEmpty(subText) ? GONE : VISIBLE);
    }
}
