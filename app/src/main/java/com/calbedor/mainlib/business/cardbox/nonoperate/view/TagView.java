/*
 * Styles a TextView as a small label. Each of the seven style methods records its style code,
 * makes the view visible, sets horizontal padding, text size, text colour and background drawable,
 * then returns the view so calls can be chained. setColorStyle maps an integer code to the
 * matching method. getColorStyle reports the last code applied, which stays TAG_STYLE_NONE until a
 * style is set. The stored Context is used only to convert dp padding to pixels.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * description ：标签View
 */
public class TagView extends TextView {

    /**
     * Codes accepted by setColorStyle; NONE is also the starting value of mStyle and makes
     * setColorStyle do nothing.
     */
    public static final int TAG_STYLE_NONE = -1;
    public static final int TAG_STYLE_BLUE = 0;
    public static final int TAG_STYLE_ORANGE = 1;
    public static final int TAG_STYLE_RED = 2;
    public static final int TAG_STYLE_GREEN = 3;
    public static final int TAG_STYLE_GRAY = 4;

    /**
     * Besides picking a style, these two codes are the only values that select non-default padding
     * in setPaddingOffset; codes 0 to 4 all get 4dp.
     */
    public static final int TAG_STYLE_NO_FRAME = 5;
    public static final int TAG_STYLE_FULL = 6;

    /**
     * Only the style methods write this, so calling setTextColor or a background setter directly
     * leaves it unchanged and it can then disagree with the look.
     */
    private int mStyle = TAG_STYLE_NONE;

    /**
     * Kept only for the dp-to-pixel conversion in setPaddingOffset.
     */
    private Context mContext;

    public TagView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @TargetApi(21)
    public TagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    /**
     * Passes 0 to setPaddingOffset, which falls to the default branch and gives 4dp on the left
     * and right.
     */
    public TagView blueStyle() {
        mStyle = TAG_STYLE_BLUE;
        visible(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setPaddingOffset(0);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color01));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_border_blue));
        return this;
    }

    public TagView orangeStyle() {
        mStyle = TAG_STYLE_ORANGE;
        visible(true);
        setPaddingOffset(1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color11));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_border_orange));
        return this;
    }

    public TagView redStyle() {
        mStyle = TAG_STYLE_RED;
        setPaddingOffset(2);
        visible(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color12));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_border_red));
        return this;
    }

    /**
     * The only style with 12sp text and with zero padding; every other style uses 9sp.
     */
    public TagView noFrameStyle(){
        mStyle = TAG_STYLE_NO_FRAME;
        setPaddingOffset(5);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color01));
        setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_no_border));
        visible(true);
        return this;
    }

    /**
     * Code 6 makes setPaddingOffset use 3dp per side instead of the default 4dp.
     */
    public TagView fullBGStyle(){
        mStyle = TAG_STYLE_FULL;
        setPaddingOffset(6);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color09));
        setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_full_bg));
        visible(true);
        return this;
    }

    public TagView greenStyle() {
        mStyle = TAG_STYLE_GREEN;
        visible(true);
        setPaddingOffset(3);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color13));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_border_green));
        return this;
    }

    public TagView grayStyle() {
        mStyle = TAG_STYLE_GRAY;
        visible(true);
        setPaddingOffset(4);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setTextColor(getResources().getColor(R.color.cardlib_ahlib_color05));
        setBackgroundDrawable(getResources().getDrawable(R.drawable.cardlib_ahlib_article_list_item_label_border_gray));
        return this;
    }

    public int getColorStyle() {
        return mStyle;
    }

    /**
     * The argument is a style code, not a pixel amount: 5 clears all padding, 6 gives 3dp left and
     * right, and any other value gives 4dp. Top and bottom padding are always zero.
     */
    private void setPaddingOffset(int stype){
        if(stype == 5) {
            setPadding(0,0,0,0);
        }else if (stype == 6){
            int padding = (int) ScreenUtils.dpToPx(mContext,3);
            setPadding(padding , 0 , padding , 0);
        }else{
            int padding = (int) ScreenUtils.dpToPx(mContext,4);
            setPadding(padding , 0 , padding , 0);
        }
    }

    public void setColorStyle(int style) {
        // Values outside 0 to 6, like NONE, match no case. The view keeps its current look,
        // visibility and stored code.
        switch (style) {
            case TAG_STYLE_BLUE:
                blueStyle();
                break;
            case TAG_STYLE_ORANGE:
                orangeStyle();
                break;
            case TAG_STYLE_RED:
                redStyle();
                break;
            case TAG_STYLE_GREEN:
                greenStyle();
                break;
            case TAG_STYLE_GRAY:
                grayStyle();
                break;
            case TAG_STYLE_NO_FRAME:
                noFrameStyle();
                break;
            case TAG_STYLE_FULL:
                fullBGStyle();
                break;
            case TAG_STYLE_NONE:
                break;
        }
    }

    /**
     * false uses GONE rather than INVISIBLE, so a hidden tag also gives up its layout space.
     */
    public void visible(boolean bool) {
        if (bool) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
