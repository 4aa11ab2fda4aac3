/*
 * Draws one selectable row: a text label with an optional checkbox-style icon on the left or the
 * right. The style set by setUiStyle decides which icon is shown and which drawable pair
 * setChecked uses, so it must be set before setChecked. Colors passed to setCheckedColor are
 * resource ids that only take effect on the next setChecked.
 */
package com.calbedor.uikit.selected;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;

public class AHSelectedView extends RelativeLayout {
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private TextView mText;
    private View mRootView;

    @ColorRes
    private int uncheckedColor = R.color.c_b2_955;
    @ColorRes
    private int checkedColor = R.color.c_a1_9100;

    private boolean isChecked = false;


    @UIStyle
    private int mUiStyle = UIStyle.DEFAULT_UI;

    public AHSelectedView(Context context) {
        super(context);
        init(context);
    }

    public AHSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHSelectedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root attaches the layout's children here, and inflate
        // then returns this view itself, so mRootView is the same object.
        mRootView = LayoutInflater.from(context).inflate(R.layout.single_or_multiple_view, this);
        mLeftIcon = mRootView.findViewById(R.id.left_icon);
        mRightIcon = mRootView.findViewById(R.id.right_icon);
        mText = mRootView.findViewById(R.id.text);
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setText(String title) {
        mText.setText(title);
    }


    /**
     * 设置ui类型
     *
     * @param uiStyle
     */
    public void setUiStyle(int uiStyle) {
        mUiStyle = uiStyle;

        if (mUiStyle == UIStyle.LEFT_UI) {
            mLeftIcon.setVisibility(VISIBLE);
            mRightIcon.setVisibility(GONE);
        } else if (mUiStyle == UIStyle.RIGHT_UI) {
            mRightIcon.setVisibility(VISIBLE);
            mLeftIcon.setVisibility(GONE);
        } else {
            // DEFAULT_UI and any unlisted value hide both icons; the checked state then shows only
            // through text color and weight.
            mLeftIcon.setVisibility(GONE);
            mRightIcon.setVisibility(GONE);
        }

    }


    /**
     * 设置颜色
     */
    public void setCheckedColor(@ColorRes int uncheckedColor, @ColorRes int checkedColor) {
        this.uncheckedColor = uncheckedColor;
        this.checkedColor = checkedColor;
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
        if (mUiStyle == UIStyle.RIGHT_UI) {
            mRightIcon.setImageResource(isChecked ? R.drawable.forms_icon_select : R.drawable.forms_icon_select_off);
        } else if (mUiStyle == UIStyle.LEFT_UI) {
            mLeftIcon.setImageResource(isChecked ? R.drawable.ahlib_checkbox_on_b : R.drawable.ahlib_checkbox_off_b);
        }

        // Resource ids are resolved on each call, so the default colors apply until
        // setCheckedColor replaces them; checked text is also drawn bold.
        mText.setTextColor(isChecked ? getResources().getColor(checkedColor) : getResources().getColor(uncheckedColor));
        mText.setTypeface(isChecked ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void toggle() {
        setChecked(!isChecked);
    }

}
