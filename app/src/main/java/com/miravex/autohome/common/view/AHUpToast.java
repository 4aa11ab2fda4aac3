/*
 * Toast whose custom view is a full-width, 40 dp bar of centred 15 sp text pinned to the top of
 * the screen. An empty or null message falls back to a built-in network-unavailable message, both
 * at construction and in setText, and setBlue switches between two background colors.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

/**
 * 顶部Toast：在顶部显示出一个文字条
 */
public class AHUpToast extends Toast {

    private Context context;

    private LinearLayout ll;

    private TextView view;

    private String warnText;

    /**
     * 文字为空时显示当前网络不可用，请检查网络设置
     *
     * @param context
     * @param warText
     */
    public AHUpToast(Context context, String warText) {
        super(context);
        this.context = context;
        this.warnText = warText;
        init();
    }

    private void init() {
        ll = new LinearLayout(context);
        ll.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        view = new TextView(context);
        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 40)));
        view.setGravity(Gravity.CENTER);
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
        view.setBackgroundColor(context.getResources().getColor(R.color.at_notification_bg_color));
        view.setTextColor(context.getResources().getColor(R.color.at_high_light_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(view);
        setView(ll);
        // FILL_HORIZONTAL stretches the toast to the screen width and zero offsets keep it flush
        // with the top.
        setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
    }

    public void setText(String text) {
        this.warnText = text;
        // Changes the text of an existing toast in place, with the same fallback as the
        // constructor.
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
    }

    public void setBlue(boolean isBlue) {
        // View.setAlpha exists only from API level 11, so older devices keep full opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(0.96f);
        }
        // Only the background changes; both branches use the same text color, and false restores
        // the colors set in init.
        if (isBlue) {
            view.setBackgroundColor(context.getResources().getColor(R.color.at_new_toast_bg_color));
            view.setTextColor(context.getResources().getColor(R.color.at_high_light_color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.at_notification_bg_color));
            view.setTextColor(context.getResources().getColor(R.color.at_high_light_color));
        }
    }

}
