/*
 * Checkable list row holding one single-line, end-ellipsized text view whose color shows the
 * checked state. makeLayout builds the row either left-aligned with left padding or centered.
 * setChecked and setChangeModeForBg switch the text between the checked color and a color state
 * list.
 */
package com.calbedor.mainlib.common.view.dropdownselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

public class AHSingleORMultipleView extends RelativeLayout implements Checkable {
    private boolean mChecked = false;
    private TextView mTextView;
    private Context mContext;

    private Boolean misLeft = true;// 选择的是左侧还是右侧
    private boolean mContentCenter;// 内容是否居中显示

    public AHSingleORMultipleView(Context context, boolean left) {
        super(context);
        misLeft = left;
        init(context);
    }

    public AHSingleORMultipleView(Context context, boolean left, boolean contentCenter) {
        super(context);
        misLeft = left;
        mContentCenter = contentCenter;
        init(context);
    }

    /**
     * The two-argument constructor leaves mContentCenter false, so it builds the left-aligned
     * layout.
     */
    private void init(final Context context) {
        this.mContext = context;
        this.mTextView = new TextView(context);

        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize04));
        this.mTextView.setSingleLine();
        this.mTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Runs after mContext is set, because makeLayout converts dp values with it.
        makeLayout(mContentCenter);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.ahlib_bg_list_item));
        // 根据选中状态设置文字颜色
        setChangeModeForBg(context);

    }

    /**
     * Colors the text from the current mChecked; init calls it while the row is still unchecked.
     */
    public void setChangeModeForBg(Context pcontext) {
        if (isChecked()) {
            mTextView.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
        } else {
            mTextView.setTextColor(getResources().getColorStateList(R.color.ahlib_color02));

        }
    }

    @Deprecated
    public void setIsLeft(boolean left) {
        misLeft = left;
    }

    private void makeLayout(boolean isCenter) {
        // Clearing first lets setContentCenter rebuild the row without adding the text view twice.
        removeAllViews();

        // Fixed row height of 49dp, converted with ScreenUtils.dpToPxInt.
        LayoutParams rulelayout = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 49.0F));
        if (!isCenter) {
            this.mTextView.setGravity(Gravity.CENTER_VERTICAL);
            this.mTextView.setPadding(ScreenUtils.dpToPxInt(mContext, 15.0F), 0, 0, 0);
            addView(this.mTextView, rulelayout);
        } else {
            rulelayout.addRule(RelativeLayout.CENTER_VERTICAL);
            rulelayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            this.mTextView.setPadding(0, 0, 0, 0);
            this.mTextView.setGravity(Gravity.CENTER);
            addView(this.mTextView, rulelayout);
        }

    }

    public void setText(String text) {
        this.mTextView.setText(text);
    }

    public void setTextColor(int color) {
        this.mTextView.setTextColor(color);
    }

    @Override
    public void setChecked(boolean isChecked) {
        if (mChecked != isChecked) {
            mChecked = isChecked;
        }
        // The color is applied on every call, even when the state did not change.
        if (isChecked) {
            this.mTextView.setTextColor(getResources().getColor(R.color.ahlib_color_a1));
        } else {
            this.mTextView.setTextColor(getResources().getColorStateList(R.color.ahlib_color02));
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void setContentCenter(boolean isContentCenter) {
        // Rebuilds only on an actual change, because makeLayout resets padding and gravity.
        if (mContentCenter != isContentCenter) {
            mContentCenter = isContentCenter;
            makeLayout(mContentCenter);
        }
    }


}
