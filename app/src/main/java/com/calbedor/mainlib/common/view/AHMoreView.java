/*
 * Centered row with an icon and a text, inflated from a layout into this RelativeLayout and given
 * a list-item background. Defaults for both come from resources and are applied at construction.
 * The setters keep each stored field and its child view in step, and the child views are exposed
 * for direct styling.
 */
package com.calbedor.mainlib.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

public class AHMoreView extends RelativeLayout {

    private ImageView iconImageView;
    private TextView contentTextView;
    private String content;
    private Drawable icon;

    public AHMoreView(Context context) {
        this(context, null);
    }

    public AHMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AHMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_more, this);
        setGravity(Gravity.CENTER);
        // The row itself, not its inner views, takes focus, so it acts as one list item.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The background goes on this view itself, unlike AHMoreNewView, which puts it on an inner
        // layout.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.ahlib_bg_list_item));
        iconImageView = (ImageView) view.findViewById(R.id.ahlib_more_icon);
        contentTextView = (TextView) view.findViewById(R.id.ahlib_more_content);
        content = getResources().getString(R.string.ahlib_car_load_not_on_sale);
        icon = getResources().getDrawable(R.drawable.ahlib_arrow_down);
        iconImageView.setImageDrawable(icon);
        contentTextView.setText(content);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        contentTextView.setText(content);
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Stores the drawable for getIcon and shows it at once; a null clears the image.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconImageView.setImageDrawable(icon);
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }
}
