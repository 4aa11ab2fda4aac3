/*
 * Shows a short message as a floating strip added straight through the window manager, then takes
 * it down after a fixed delay. The static factory builds the view tree and the window parameters
 * once. show() attaches the container and posts its removal to a handler on the context's main
 * looper. The shown flag is set on attach and cleared by that removal task, so repeated show()
 * calls do nothing while the strip is up.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.common.util.ScreenUtils;

public class AHPageUpToast {
    private Context context;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private LinearLayout container;
    private TextView messageView;
    private boolean mShowTime;
    Handler mHandler;
    private boolean mIsShow;

    private AHPageUpToast(Context context, String text, boolean showTime)
    {
        // Bound to the main looper, so the delayed removal runs on the UI thread whichever thread
        // called show().
        this.mHandler = new Handler(context.getMainLooper());
        this.context = context;
        this.mShowTime = showTime;
        this.mIsShow = false;
        this.mWindowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        this.container = new LinearLayout(context);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.messageView = new TextView(context);
        // The message is a fixed 40dp band, inset 40dp on each side and 60dp from the top of the
        // container.
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 40.0F));
        messageParams.setMargins(ScreenUtils.dpToPxInt(context, 40.0F), ScreenUtils.dpToPxInt(context, 60.0F), ScreenUtils.dpToPxInt(context, 40.0F), 0);
        this.messageView.setLayoutParams(messageParams);
        this.messageView.setGravity(Gravity.CENTER);
        // Falls back to a "network unavailable" message when no text is given
        this.messageView.setText((TextUtils.isEmpty(text)) ? "当前网络不可用，请检查网络设置" : text);
        this.messageView.setBackgroundColor(context.getResources().getColor(2131099740));
        this.messageView.setTextColor(context.getResources().getColor(2131099694));
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        this.container.addView(this.messageView);
        // The window parameters are built once here and reused by every show() on this instance.
        setParams();
    }
    private void setParams()
    {
        this.mParams = new WindowManager.LayoutParams();
        this.mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.mParams.format = PixelFormat.TRANSLUCENT;
        this.mParams.windowAnimations = 2131296298;
        this.mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        this.mParams.flags = 152;
        this.mParams.gravity = 49;
    }

    /**
     * Each call makes a new instance, so the shown flag guards only repeated show() calls on the
     * same object.
     */
    public static AHPageUpToast makeText(Context context, String text, boolean showTime)
    {
        AHPageUpToast result = new AHPageUpToast(context, text, showTime);
        return result;
    }

    public void show()
    {
        // Adding a view that is already attached to a window would fail, so a second call while
        // visible returns early.
        if (this.mIsShow)
            return;
        this.mIsShow = true;
        this.mWindowManager.addView(this.container, this.mParams);
        Handler handler = this.mHandler;
        Runnable dismissTask = new Runnable()
        {
            @Override
            public void run()
            {
                // removeView throws IllegalArgumentException when the container is no longer
                // attached; the empty catch swallows it.
                try {
                    if ((context != null) && (mWindowManager != null))
                        mWindowManager.removeView(container);
                    mIsShow = false;
                }catch (IllegalArgumentException e){}
            }
        };
        // For example, makeText(ctx, null, true).show() shows the fallback text for 2000 ms, while
        // false gives 1600 ms.
        int delay = (this.mShowTime) ? 2000 : 1600;
        handler.postDelayed(dismissTask, delay);
    }
}
