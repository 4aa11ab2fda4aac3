/*
 * Checkable row whose content is a 16sp TextView, vertically centred. The parent constructor lays
 * out the radio alone; init then builds the text view and installs it with setContentView. Because
 * mContentView keeps the text view, it survives later setIsRadioLeft or drawable rebuilds.
 */
package com.calbedor.commonlib.view.checkableview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 *
 * 带有文本显示内容的checkView，checkBox的位置可使用setIsRadioLeft方法修改
 */
public class AHTextCheckableView extends AHCheckableView
{
    private TextView mTextView;

    public AHTextCheckableView(Context context, boolean radioLocation)
    {
        super(context, radioLocation);
        init();
    }

    private void init()
    {
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        setContentView(mTextView);
    }

    public void setText(String text)
    {
        mTextView.setText(text);
    }

    public void setTextColor(int color)
    {
        mTextView.setTextColor(color);
    }
}
