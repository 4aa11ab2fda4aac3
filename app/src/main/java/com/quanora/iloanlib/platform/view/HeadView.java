package com.quanora.iloanlib.platform.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanora.iloanlib.R;

/**
 * The SDK pages' title bar: a back button (or left text), the title (text or image) and a right
 * button, which report their clicks to the OnTitleBarClickListener with the page's callbacks.
 */
public class HeadView extends LinearLayout {
    private final ImageButton mBackBtn;
    private final TextView mLeftText;
    private final TextView mTitle;
    private final ImageView mTitleImg;
    private final TextView mRightText;
    private final ImageButton mRightBtn;
    private OnTitleBarClickListener mListener;
    private String mLeftCallback;
    private String mRightCallback;

    public interface OnTitleBarClickListener {
        void onClickLeftButton(String leftCallback);

        void onClickRightButton(String rightCallback);

        void onClickTitleText();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBackBtn = new ImageButton(context);
        mBackBtn.setId(R.id.back_btn);
        mBackBtn.setImageResource(android.R.drawable.ic_menu_revert);
        mBackBtn.setBackgroundColor(Color.TRANSPARENT);
        mLeftText = new TextView(context);
        mLeftText.setVisibility(GONE);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(18);
        mTitleImg = new ImageView(context);
        mTitleImg.setVisibility(GONE);
        mRightText = new TextView(context);
        mRightBtn = new ImageButton(context);
        mRightBtn.setBackgroundColor(Color.TRANSPARENT);
        mRightBtn.setVisibility(GONE);
        addView(mBackBtn);
        addView(mLeftText);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mTitleImg);
        addView(mRightText);
        addView(mRightBtn);
        OnClickListener left = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeftButton(mLeftCallback);
                }
            }
        };
        mBackBtn.setOnClickListener(left);
        mLeftText.setOnClickListener(left);
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickRightButton(mRightCallback);
                }
            }
        };
        mRightText.setOnClickListener(right);
        mRightBtn.setOnClickListener(right);
        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTitleText();
                }
            }
        });
    }

    public OnTitleBarClickListener getOnTitleBarClickListener() {
        return mListener;
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }

    public String getLeftCallback() {
        return mLeftCallback;
    }

    /**
     * Sets the bar as the page asks: the title, whether it has a back button ("true"), the back
     * callback, the right button's text, icon (a drawable name) and callback.
     */
    public void onHeader(String title, String isBack, String backCallback, String rightText, String rightIcon,
                         String rightCallback, String data) {
        setTitle(title);
        mBackBtn.setVisibility("true".equalsIgnoreCase(isBack) ? VISIBLE : INVISIBLE);
        mLeftCallback = backCallback;
        mRightCallback = rightCallback;
        setRightText(rightText);
        int icon = TextUtils.isEmpty(rightIcon) ? 0
                : getResources().getIdentifier(rightIcon, "drawable", getContext().getPackageName());
        if (icon != 0) {
            setRightIcon(icon);
        } else {
            mRightBtn.setVisibility(GONE);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
        mTitleImg.setVisibility(GONE);
    }

    public void setTitleImg(int resId) {
        mTitleImg.setImageResource(resId);
        mTitleImg.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
    }

    public void setLeftIcon(int resId) {
        mBackBtn.setImageResource(resId);
        mBackBtn.setVisibility(VISIBLE);
        mLeftText.setVisibility(GONE);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
        mLeftText.setVisibility(VISIBLE);
        mBackBtn.setVisibility(GONE);
    }

    public void setLeftInvisiable() {
        mBackBtn.setVisibility(INVISIBLE);
        mLeftText.setVisibility(GONE);
    }

    public void setRightIcon(int resId) {
        mRightBtn.setImageResource(resId);
        mRightBtn.setVisibility(VISIBLE);
        mRightText.setVisibility(GONE);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        mRightBtn.setVisibility(GONE);
    }

    public void setRightInvisiable() {
        mRightText.setVisibility(INVISIBLE);
        mRightBtn.setVisibility(GONE);
    }
}
