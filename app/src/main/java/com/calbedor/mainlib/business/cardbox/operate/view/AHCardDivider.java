/*
 * Draws a divider as one child View inside a LinearLayout. A type picks the child's height:
 * TYPE_SPACE uses the space-height dimension, and TYPE_LINE or any other value uses the
 * line-height dimension. The type also picks a default background color, which an optional custom
 * color overrides. Construction adds the child, reads both settings from XML attributes when any
 * are given, and then applies them through setStyle.
 */
package com.calbedor.mainlib.business.cardbox.operate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;

/**
 * 卡片间隔线
 */
public class AHCardDivider extends LinearLayout {
    /**
     * Values expected in the ahcardbox_type attribute and by setStyle; setStyle treats any other
     * value like TYPE_LINE.
     */
    public static final int TYPE_LINE = 1;
    public static final int TYPE_SPACE = 2;
    /**
     * The only child. Its layout params come from addView, and setStyle changes only their height.
     */
    private View tv;
    private int mType = TYPE_LINE;
    private Context mContext;
    /**
     * Holds a color value, not a resource id, despite its name. -1 means no custom color is set,
     * so the type's default color is used.
     */
    private int mDividerColorRes = -1;

    public AHCardDivider(Context context) {
        super(context);
        initViews(context, null);
    }

    public AHCardDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AHCardDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        mContext = context;
        tv = new View(mContext);
        // Must run before setStyle, because setStyle reads the child's layout params, and those
        // are only assigned when the child is added.
        addView(tv);
        getAttrs(attrs);
        setStyle(mType);
    }

    private void getAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.AHCardDivider);
        // If the attribute is missing, the -1 default keeps the unset state.
        mDividerColorRes = typedArray.getColor(R.styleable.AHCardDivider_ahcardbox_divider_color, -1);
        // The attribute's value replaces the TYPE_LINE default that mType starts with, and the
        // following setStyle call applies it.
        mType = typedArray.getInt(R.styleable.AHCardDivider_ahcardbox_type, TYPE_LINE);
        typedArray.recycle();
    }

    /**
     * 设置分割线颜色
     *
     * @param color
     */
    public void setDividerColor(int color) {
        // -1 is the unset marker, so passing it leaves the current color unchanged. The child's
        // height is never touched here.
        if (color == -1) {
            return;
        }
        mDividerColorRes = color;
        tv.setBackgroundColor(mDividerColorRes);
    }

    /**
     * Applies height and color for the given type, but does not store it in mType.
     */
    public void setStyle(int type) {
        switch (type) {
            case TYPE_SPACE:
                ViewGroup.LayoutParams lp_space = tv.getLayoutParams();
                lp_space.height = getResources().getDimensionPixelOffset(R.dimen.ahcardbox_common_divider_space_height);
                tv.setLayoutParams(lp_space);
                tv.setBackgroundColor(mDividerColorRes == -1 ? getResources().getColor(R.color.ahcardbox_color08) : mDividerColorRes);
                break;
            case TYPE_LINE:
                ViewGroup.LayoutParams lp_line = tv.getLayoutParams();
                lp_line.height = getResources().getDimensionPixelOffset(R.dimen.ahcardbox_common_divider_line_height);
                tv.setLayoutParams(lp_line);
                tv.setBackgroundColor(mDividerColorRes == -1 ? getResources().getColor(R.color.ahcardbox_color07) : mDividerColorRes);
                break;
            // Unknown types fall back to the same height and default color as TYPE_LINE.
            default:
                ViewGroup.LayoutParams lp = tv.getLayoutParams();
                lp.height = getResources().getDimensionPixelOffset(R.dimen.ahcardbox_common_divider_line_height);
                tv.setLayoutParams(lp);
                tv.setBackgroundColor(mDividerColorRes == -1 ? getResources().getColor(R.color.ahcardbox_color07) : mDividerColorRes);
                break;
        }
    }


}
