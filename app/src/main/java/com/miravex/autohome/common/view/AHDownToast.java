/*
 * Builds a full-width toast showing one message bar near the bottom of the screen, with a
 * network-unavailable warning as its default text. init puts a 40dp centred TextView inside a
 * LinearLayout, installs that as the toast's view and offsets it 45dp above the bottom; setText
 * and setBlue then restyle that same TextView.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

public class AHDownToast extends Toast {
    private Context context;
    private TextView view;
    private LinearLayout ll;
    private String warnText;

    public AHDownToast(Context context, String warText) {
        super(context);
        this.context = context;
        this.warnText = warText;
        init();
    }

    public AHDownToast(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * With the one-argument constructor warnText is still null here, so the default warning is
     * shown.
     */
    private void init() {
        ll = new LinearLayout(context);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 40f)));
        view.setGravity(Gravity.CENTER);
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
        view.setBackgroundColor(context.getResources().getColor(R.color.bg_toast_netdown));
        view.setTextColor(context.getResources().getColor(R.color.bg_text_white));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        ll.addView(view);
        setView(ll);
        setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, ScreenUtils.dpToPxInt(context, 45f));
    }

    /**
     * A null or empty text falls back to the default warning instead of leaving the bar blank.
     */
    public void setText(String text) {
        warnText = text;
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
    }

    /**
     * Switches between the blue and the default background, with white text either way; on API 11
     * and later it also makes the bar slightly translucent, and later calls keep that.
     */
    public void setBlue(boolean isBlue) {
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(0.96f);
        }
        if (isBlue) {
            view.setBackgroundColor(context.getResources().getColor(R.color.bg_text_blue));
            view.setTextColor(context.getResources().getColor(R.color.bg_text_white));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.bg_toast_netdown));
            view.setTextColor(context.getResources().getColor(R.color.bg_text_white));
        }
    }
}
