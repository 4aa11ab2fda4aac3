/*
 * A list row that shows a RadioButton beside an optional caller-supplied content view and exposes
 * the pair as one Checkable item. The constructors record which side the radio sits on, then init
 * creates the radio, lays out the radio and content, and sizes the row for an AbsListView.
 * setContentView, setCheckButtonDrawable and setIsRadioLeft all rebuild the children by removing
 * them and rerunning layoutChildItems with the same radio instance. The checked state is held in
 * mChecked and copied into the radio only through setChecked.
 */
package com.calbedor.commonlib.view.checkableview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 带有Button的可勾选view，可以勾选的内容由客户随意自定义
 * 
 */
public class AHCheckableView extends RelativeLayout implements Checkable
{
    /**
     * Source of truth for isChecked; the radio only mirrors it, so code that touches mRadioButton
     * directly would desynchronise the two.
     */
    private boolean mChecked = false;
    private RadioButton mRadioButton;
    private boolean mRadioIsLeft = true;
    private View mContentView;
    /**
     * Null means each layout pass picks the default selector for the current side; once set, the
     * same drawable is used on both sides.
     */
    private Drawable mCheckButtonDrawable;
 
    /**
     * @param context
     * @param radioLocation
     *            指定radio的位置，true：左；false：右
     */
    public AHCheckableView(Context context, boolean radioLocation)
    {
        super(context);
        mRadioIsLeft = radioLocation;

        // No content yet, so the row holds only the radio until setContentView is called.
        init(context, null);
    }

    /**
     * @param context
     * @param radioLocation
     *            指定radio的位置，true：左；false：右
     */
    public AHCheckableView(Context context, boolean radioLocation, View contentView)
    {
        super(context);
        mRadioIsLeft = radioLocation;
        mContentView = contentView;

        init(context, contentView);
    }

    /**
     * The radio must be created before layoutChildItems adds it, and layoutMainView only touches
     * the row itself, so it can run last.
     */
    private void init(Context context, View contentView)
    {
        createChildItems();
        layoutChildItems(contentView);
        layoutMainView();
    }

    private void createChildItems()
    {
        // The radio is neither focusable nor clickable, so taps and focus go to the row or the
        // list item, and the check mark changes only through the Checkable methods.
        mRadioButton = new RadioButton(getContext());
        mRadioButton.setFocusable(false);
        mRadioButton.setClickable(false);
    }

    private void layoutChildItems(View contentView)
    {
        RelativeLayout.LayoutParams radioParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Content gets a fixed 56dp height and wraps its width; this height also sets the row
        // height, since the row wraps its content.
        RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ScreenUtils.dpToPxInt(getContext(), 56));

        // Left: radio 15dp from the left edge and content indented 50dp past it. Right: radio
        // pinned right with 15dp margin, and content stretched from the left edge to just before
        // the radio.
        if (mRadioIsLeft)
        {
            Drawable btnDra = mCheckButtonDrawable == null ? getResources().getDrawable(R.drawable.ahlib_common_checkbox_selector) : mCheckButtonDrawable;
            mRadioButton.setButtonDrawable(btnDra);
            radioParam.leftMargin = ScreenUtils.dpToPxInt(getContext(), 15);
            radioParam.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(mRadioButton, radioParam);

            contentParam.leftMargin = ScreenUtils.dpToPxInt(getContext(), 50);
            if (contentView != null)
            {
                addView(contentView, contentParam);
            }
        }
        else
        {
            Drawable btnDra = mCheckButtonDrawable == null ? getResources().getDrawable(R.drawable.ahlib_common_forms_icon_select_selector) : mCheckButtonDrawable;
            mRadioButton.setButtonDrawable(btnDra);
            // The id is required because the content's LEFT_OF rule below refers to it.
            mRadioButton.setId(R.id.car_radio_btn);
            radioParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            radioParam.addRule(RelativeLayout.CENTER_VERTICAL);
            radioParam.rightMargin = ScreenUtils.dpToPxInt(getContext(), 15);
            addView(mRadioButton, radioParam);

            contentParam.leftMargin = ScreenUtils.dpToPxInt(getContext(), 15);
            contentParam.rightMargin = ScreenUtils.dpToPxInt(getContext(), 5);
            contentParam.addRule(RelativeLayout.CENTER_VERTICAL);
            contentParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentParam.addRule(RelativeLayout.LEFT_OF, R.id.car_radio_btn);
            if (contentView != null)
            {
                addView(contentView, contentParam);
            }
        }
    }

    /**
     * 设置内容view并重新布局
     * 
     * @param contentView
     */
    public void setContentView(View contentView)
    {
        mContentView = contentView;
        // The existing children are removed first because layoutChildItems adds the same radio
        // again, and Android refuses to add a view that already has a parent.
        removeAllViews();
        layoutChildItems(mContentView);
    }

    private void layoutMainView()
    {
        // AbsListView params make the row span the list width and wrap its height.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, 0, ScreenUtils.dpToPxInt(getContext(), 15), 0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setCheckButtonDrawable(Drawable drawable){
        mCheckButtonDrawable = drawable;
        removeAllViews();
        layoutChildItems(mContentView);
    }

    /**
     * 设置checkView在左边还是右边
     *
     * @param isLeft
     */
    public void setIsRadioLeft(boolean isLeft)
    {
        // Skips the rebuild when the side is unchanged.
        if (isLeft != mRadioIsLeft)
        {
            mRadioIsLeft = isLeft;
            removeAllViews();
            layoutChildItems(mContentView);
        }
    }

    @Override
    public void setChecked(boolean checked)
    {
        // The radio is updated only on a real change; toggle relies on this by passing the negated
        // current state.
        if (mChecked != checked)
        {
            mChecked = checked;
            mRadioButton.setChecked(checked);
        }
    }

    @Override
    public boolean isChecked()
    {
        return mChecked;
    }

    @Override
    public void toggle()
    {
        setChecked(!mChecked);
    }
}
