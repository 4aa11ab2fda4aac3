/*
 * "Load more" style row. It inflates a layout with an icon and a text into this RelativeLayout,
 * centers it, and puts the look-all background on the inner root layout. Content and icon are kept
 * in fields that the setters mirror onto the child views, and the child views are exposed for
 * direct styling.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

public class AHMoreNewView extends RelativeLayout {

    private LinearLayout ahlib_root_more;
    private ImageView iconImageView;
    private TextView contentTextView;
    private String content;
    private Drawable icon;

    public AHMoreNewView(Context context) {
        this(context, null);
    }

    public AHMoreNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public AHMoreNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_more_new, this);
        setGravity(Gravity.CENTER);
        // Blocking descendant focus lets the row itself, not its inner views, take focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ahlib_root_more = (LinearLayout) view.findViewById(R.id.ahlib_root_more);
        ahlib_root_more.setBackgroundDrawable(getResources().getDrawable(R.drawable.ahlib_lookall_bg));
        iconImageView = (ImageView) view.findViewById(R.id.ahlib_more_icon);
        contentTextView = (TextView) view.findViewById(R.id.ahlib_more_content);
        // Default text and icon come from resources, and the text is shown immediately.
        content = getResources().getString(R.string.ahlib_car_load_not_on_sale);
        icon = getResources().getDrawable(R.drawable.ahlib_arrow_down);
        contentTextView.setText(content);
    }

    public String getContent() {
        return content;
    }

    /**
     * Updates both the stored value returned by getContent and the visible text.
     */
    public void setContent(String content) {
        this.content = content;
        contentTextView.setText(content);
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Stores the drawable for getIcon and shows it on the image view at once.
     */
    public void setIcon(Drawable icon) {
        this.icon = icon;
        iconImageView.setImageDrawable(icon);
    }

    /**
     * Exposed so callers can style the child directly; changes made through it are not reflected
     * in getIcon or getContent.
     */
    public ImageView getIconImageView() {
        return iconImageView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

}
