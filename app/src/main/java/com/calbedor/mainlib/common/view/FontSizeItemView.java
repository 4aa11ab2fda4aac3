/*
 * Lets the user pick one of three font sizes, small, middle or large, shown as three checkable
 * text views under a title. setFontSizeType keeps exactly one of them checked and records the
 * chosen type. Clicks route through it and then report the type to an optional listener, while
 * calls from code do not notify anyone. The view starts at the middle size.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * 字体大小设置组件
 *
 *
 */
public class FontSizeItemView extends LinearLayout implements View.OnClickListener {

    /**
     * These values are stored in mCurrentFontSizeType and passed to OnChangeListener; any other
     * value given to setFontSizeType is treated as middle.
     */
    public static final int TYPE_FONTSIZE_SMALL = 0;
    public static final int TYPE_FONTSIZE_MIDDLE = 1;
    public static final int TYPE_FONTSIZE_BIG = 2;

    private TextView vTitle;
    private CheckableTextView vSmallFont, vMiddleFont, vBigFont;
    private int mCurrentFontSizeType = TYPE_FONTSIZE_MIDDLE;

    private OnChangeListener mOnChangeListener;

    public FontSizeItemView(Context context) {
        super(context);
        initView(context);
    }

    public FontSizeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FontSizeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this view as root, so the title and options become children of this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ahlib_fontsize_item, this);
        vTitle = (TextView) view.findViewById(R.id.ahlib_fontsize_title);
        vSmallFont = (CheckableTextView) view.findViewById(R.id.ahlib_fontsize_small);
        vMiddleFont = (CheckableTextView) view.findViewById(R.id.ahlib_fontsize_middle);
        vBigFont = (CheckableTextView) view.findViewById(R.id.ahlib_fontsize_big);

        vSmallFont.setOnClickListener(this);
        vMiddleFont.setOnClickListener(this);
        vBigFont.setOnClickListener(this);

        // Every constructor ends here, so the checked state matches the middle default from the
        // start.
        setFontSizeType(TYPE_FONTSIZE_MIDDLE);
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.ahlib_fontsize_small) { // 小号
            setFontSizeType(TYPE_FONTSIZE_SMALL);
        } else if (vID == R.id.ahlib_fontsize_middle) { // 中号
            setFontSizeType(TYPE_FONTSIZE_MIDDLE);
        } else if (vID == R.id.ahlib_fontsize_big) { // 大号
            setFontSizeType(TYPE_FONTSIZE_BIG);
        }
        // The listener fires on every click, including a click on the size already selected, and
        // only after the checked state has been updated.
        if (mOnChangeListener != null) {
            mOnChangeListener.onChanged(mCurrentFontSizeType);
        }
    }

    /**
     * 手动设置字体类型
     */
    public void setFontSizeType(int type) {
        // The value is stored first and corrected in the default branch, so an unknown value such
        // as 5 ends up as TYPE_FONTSIZE_MIDDLE with the middle option checked.
        mCurrentFontSizeType = type;
        switch (type) {
            case TYPE_FONTSIZE_SMALL:
                vSmallFont.setChecked(true);
                vMiddleFont.setChecked(false);
                vBigFont.setChecked(false);

                break;

            case TYPE_FONTSIZE_MIDDLE:
                vSmallFont.setChecked(false);
                vMiddleFont.setChecked(true);
                vBigFont.setChecked(false);
                break;

            case TYPE_FONTSIZE_BIG:
                vSmallFont.setChecked(false);
                vMiddleFont.setChecked(false);
                vBigFont.setChecked(true);
                break;

            default:
                mCurrentFontSizeType = TYPE_FONTSIZE_MIDDLE;
                vSmallFont.setChecked(false);
                vMiddleFont.setChecked(true);
                vBigFont.setChecked(false);
                break;
        }
    }

    public void setTitle(String title) {
        vTitle.setText(title);
    }

    public void setTitleSize(float textSize) {
        vTitle.setTextSize(textSize);
    }

    public void setTitleSize(int unit, float textSize) {
        vTitle.setTextSize(unit, textSize);
    }

    public void setTitleFontColor(int textColor) {
        vTitle.setTextColor(textColor);
    }

    /**
     * 获取当前字体类型，取值为{@link #TYPE_FONTSIZE_SMALL}等
     */
    public int getCurrentFontType() {
        // Reflects the last type set, by click or by setFontSizeType, after any fallback to
        // middle.
        return mCurrentFontSizeType;
    }

    public interface OnChangeListener {

        /**
         * type is one of the three TYPE_FONTSIZE constants.
         */
        void onChanged(int type);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.mOnChangeListener = onChangeListener;
    }
}
