/*
 * Shows a short text bubble as a Toast, shifted horizontally by a value derived from the screen
 * width divided by a caller-supplied count. Each constructor stores the context and text, and the
 * constructors taking a count compute perPixel from the display metrics. init then builds a
 * LinearLayout holding a 40dp TextView, sets it as the Toast view and picks gravity and offsets.
 * The constructors taking a count cast the context to Activity, so they need an Activity. setText,
 * setBlue and the two position methods adjust the toast after construction.
 */
package com.calbedor.commonlib.view.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

@Deprecated
@SuppressLint("NewApi")
public class AHProgressToast extends Toast {
    private LinearLayout ll;
    private TextView view;
    private Context mActivity;
    private String warnText;
    /**
     * Scaled horizontal offset: screen width in pixels times 10000 divided by the count. For
     * example, a 1080 px wide screen and a count of 60000 give 180. It stays 0 with the
     * one-argument constructor.
     */
    private int perPixel;
    /**
     * Set only by the four-argument constructor; when non-null, init and setPostion place the
     * toast relative to its measured height.
     */
    private View visableView;

    public AHProgressToast(Context context) {
        super(context);
        mActivity = context;
        init();
    }

    public AHProgressToast(Context context, String text, View v, int num) {
        super(context);
        mActivity = context;
        warnText = text;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The multiply runs before the integer division, so the division does not drop the
        // fraction first. num must be non-zero or this throws ArithmeticException.
        perPixel = metrics.widthPixels * 10000 / num;
        visableView = v;
        init();
    }

    public AHProgressToast(Context context, String text, int num) {
        super(context);
        mActivity = context;
        warnText = text;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) mActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        perPixel = metrics.widthPixels * 10000 / num;
        init();
    }

    private void init() {
        ll = new LinearLayout(mActivity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(linearLayoutParams);
        view = new TextView(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(mActivity, 40));
        params.setMargins(ScreenUtils.dpToPxInt(mActivity, 12), 0, ScreenUtils.dpToPxInt(mActivity, 12), 0);
        view.setLayoutParams(params);
        view.setGravity(Gravity.CENTER);
        // Empty or null text falls back to a fixed message, and setText uses a different fallback
        // string.
        view.setText(TextUtils.isEmpty(warnText) ? "最少拍到这里" : warnText);
        // setAlpha exists only from API 11 and setBackground from API 16, hence the version
        // checks; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(0.96f);
        }
        if(Build.VERSION.SDK_INT>15) {
            view.setBackground(mActivity.getResources().getDrawable(R.drawable.ahlib_common_bg_prompt));
        }else{
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ahlib_common_bg_prompt));
        }
        view.setTextColor(mActivity.getResources().getColor(R.color.ahlib_common_textcolor09));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ll.addView(view);
        setView(ll);
        // With an anchor view the toast sits at the bottom, shifted by perPixel minus 60dp and
        // raised by the anchor's measured height plus 6dp. Without one it is centred with the same
        // x and 100dp of y offset. getMeasuredHeight() is 0 if the anchor has not been measured
        // yet.
        if (visableView != null) {
            setGravity(Gravity.BOTTOM, perPixel - ScreenUtils.dpToPxInt(mActivity, 60), visableView.getMeasuredHeight() + ScreenUtils.dpToPxInt(mActivity, 6));
        } else {
            setGravity(Gravity.CENTER, perPixel - ScreenUtils.dpToPxInt(mActivity, 60), ScreenUtils.dpToPxInt(mActivity, 100));
        }
    }

    public void setText(String text) {
        warnText = text;
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置" : warnText);
    }

    /**
     * Reapplies the same alpha, background drawable and text colour that init sets.
     */
    public void setBlue(boolean isBlue) {
        if (Build.VERSION.SDK_INT >= 11) {
            view.setAlpha(0.96f);
        }
        if(Build.VERSION.SDK_INT>15) {
            view.setBackground(mActivity.getResources().getDrawable(R.drawable.ahlib_common_bg_prompt));
        }else{
            view.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.ahlib_common_bg_prompt));
        }
        view.setTextColor(mActivity.getResources().getColor(R.color.ahlib_common_textcolor09));

    }

    /**
     * The parameter shadows the field and is not stored. A null view centres the toast with no
     * offset; otherwise x is perPixel minus 40dp and y is the view's measured height.
     */
    public void setPosition(View visableView) {
        if (visableView == null) {
            setGravity(Gravity.CENTER, 0, 0);
        } else {
            setGravity(Gravity.CENTER, perPixel - ScreenUtils.dpToPxInt(mActivity, 40), visableView.getMeasuredHeight());
        }
    }

    /**
     * The argument shadows the field and applies only to this call. Nothing happens unless the
     * four-argument constructor supplied an anchor view.
     */
    public void setPostion(int perPixel) {
        if (visableView != null) {
            setGravity(Gravity.CENTER, perPixel - ScreenUtils.dpToPxInt(mActivity, 60), ScreenUtils.dpToPxInt(mActivity, 100) + visableView.getMeasuredHeight());
        }
    }
}
