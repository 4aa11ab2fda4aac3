/*
 * Shows a toast at the centre of the screen with a grey background drawable and one line of
 * centred text. The view is built in the constructor before any text is set, so setText must be
 * called for anything to show. setText returns the toast so that show can be chained after it.
 */
package com.miravex.autohome.business.platform.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * 居中显示的灰色背景Toast
 */
public class CenterGrayToast extends Toast{
    
    private LinearLayout layout;

    private TextView tv;

    private Context context;
    
    private String showText;
    
    public CenterGrayToast(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    private void init() {
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_car_details_menu_loading));
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        tv = new TextView(context);
        // showText is still null when this runs from the constructor, so the label starts empty.
        tv.setText(TextUtils.isEmpty(showText)?"":showText);
        // The text colour comes from the current skin, looked up by the key textcolor09.
        tv.setTextColor(SkinsUtil.getColor(context, "textcolor09"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(param);
        
        layout.addView(tv);
        
        setView(layout);
        // Zero offsets keep the toast exactly at the centre, overriding the default toast
        // position.
        this.setGravity(Gravity.CENTER, 0, 0);
    }
    
    public CenterGrayToast setText(String text) {
        this.showText = text;
        tv.setText(TextUtils.isEmpty(showText)?"":showText);
        
        return this;
    }
}
