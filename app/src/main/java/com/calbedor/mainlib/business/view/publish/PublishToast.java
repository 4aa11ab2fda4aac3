package com.calbedor.mainlib.business.view.publish;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar that tells how a publish ended: laid over the top of the page with the message and, when
 * given, a button; it goes away by itself (duration as Toast's: 0 short, 1 long) or on the button.
 */
public class PublishToast {

    private static final int SHORT_MS = 2000;
    private static final int LONG_MS = 3500;
    private static final int COLOR_SUCCESS = Color.parseColor("#3E87F6");
    private static final int COLOR_FAIL = Color.parseColor("#FF5B4F");

    public static void successToast(Activity activity, String message, String btnText,
                                    View.OnClickListener listener, int duration) {
        show(activity, COLOR_SUCCESS, message, btnText, listener, duration);
    }

    public static void failToast(Activity activity, String message, String btnText,
                                 View.OnClickListener listener, int duration) {
        show(activity, COLOR_FAIL, message, btnText, listener, duration);
    }

    private static void show(Activity activity, int color, String message, String btnText,
                             final View.OnClickListener listener, int duration) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        int padding = dp(activity, 12);
        final LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(color);
        bar.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setText(message);
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                content.removeView(bar);
            }
        };
        if (!TextUtils.isEmpty(btnText)) {
            TextView button = new TextView(activity);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setText(btnText);
            button.setPadding(padding, 0, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bar.removeCallbacks(dismiss);
                    dismiss.run();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bar.postDelayed(dismiss, duration == 1 ? LONG_MS : SHORT_MS);
    }

    private static int dp(Activity activity, float dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }
}
