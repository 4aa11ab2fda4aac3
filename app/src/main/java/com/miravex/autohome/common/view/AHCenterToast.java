/*
 * Builds a Toast whose view is a fixed 180 by 120 dp translucent black box, centered on screen,
 * holding an icon above a line of white text. setText replaces the text and falls back to the
 * built-in message for null or empty input, the same rule init applies before any text is set.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

/**
 * 居中显示的Toast
 */
public class AHCenterToast extends Toast {

    private Context context;
    @SuppressWarnings("unused")
    private LinearLayout llContentLayout, llContent;
    private TextView tvTitle;
    private ImageView ivIcon;
    private String showText;

    public AHCenterToast(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        llContentLayout = new LinearLayout(context);

        llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setGravity(Gravity.CENTER);
        // Fixed 180 by 120 dp size, converted to pixels with ScreenUtils.dpToPxInt.
        llContent.setBackgroundColor(context.getResources().getColor(R.color.black_seventy_percent));
        llContent.setLayoutParams(
                new LinearLayout.LayoutParams(ScreenUtils.dpToPxInt(context, 180), ScreenUtils.dpToPxInt(context, 120)));

        ivIcon = new ImageView(context);
        ivIcon.setImageResource(R.drawable.acb_instruction_logo);
        ivIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContent.addView(ivIcon);

        tvTitle = new TextView(context);
        // init runs from the constructor before any setText, so showText is still null here and
        // the default message shows.
        tvTitle.setText(TextUtils.isEmpty(showText) ? "支持横屏对咯" : showText);
        tvTitle.setTextColor(context.getResources().getColor(R.color.ffffff));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 15dp gap separates the text from the icon above it.
        param.topMargin = ScreenUtils.dpToPxInt(context, 15);
        tvTitle.setLayoutParams(param);
        llContent.addView(tvTitle);
        llContentLayout.addView(llContent);
        setView(llContentLayout);
        // Zero offsets keep the toast at the exact screen center.
        setGravity(Gravity.CENTER, 0, 0);
    }

    public void setText(String text) {
        this.showText = text;
        // Updates the existing TextView, so this can be called after construction and before show.
        tvTitle.setText(TextUtils.isEmpty(showText) ? "支持横屏对咯" : showText);
    }

}
