/*
 * Toast that shows one line of text in a full-width, 40dp-high TextView with 12dp side margins,
 * built by init in every constructor. The two constructors taking num compute perPixel, the screen
 * width times 10000 divided by num, and use it, minus a dp margin, as the toast's x offset. With
 * an anchor view the toast sits at the bottom, raised by the view's measured height plus 6dp;
 * otherwise it is centred and offset 100dp. setText, setBlue, setPosition and setPostion change
 * the text, look or placement afterwards.
 */
package com.calbedor.common.player.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.player.R;

@SuppressLint("NewApi")
public class AHProgressToast extends Toast {
    /**
     * Created in init, which every constructor calls, so setText and setBlue can use it.
     */
    private TextView view;
    private LinearLayout ll;
    private Context context;
    private String warnText;
    private View visableView;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int perPixel;

    @SuppressLint("Range")
    public AHProgressToast(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * The context must be an Activity because of the cast, and num must be non-zero or the
     * division throws ArithmeticException.
     */
    public AHProgressToast(Context context, String text, View view, int num) {
        super(context);
        this.context = context;
        this.warnText = text;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // The multiply runs before the integer division, so the division does not drop the
        // fraction first.
        perPixel = dm.widthPixels * 10000 / num;
        visableView = view;
        init();
    }

    public AHProgressToast(Context context, String text, int num) {
        super(context);
        this.context = context;
        this.warnText = text;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        // For example, a 1080-pixel-wide screen with num 20000 gives 1080*10000/20000 = 540.
        perPixel = dm.widthPixels * 10000 / num;
        init();
    }

    @SuppressLint("Range")
    private void init() {
        ll = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(llParam);
        view = new TextView(context);
        android.widget.LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPxInt(context, 40));
        param.setMargins(ScreenUtils.dpToPxInt(context, 12), 0,
                ScreenUtils.dpToPxInt(context, 12), 0);
        view.setLayoutParams(param);
        view.setGravity(Gravity.CENTER);
        // Null or empty text falls back to a fixed prompt.
        view.setText(TextUtils.isEmpty(warnText) ? "最少拍到这里" : warnText);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            view.setAlpha(0.96f);

        // setBackground needs API 16 or later; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15)
            view.setBackground(context.getResources().getDrawable(
                    R.drawable.ahlib_live_common_bg_prompt));
        else
            view.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.ahlib_live_common_bg_prompt));
        view.setTextColor(context.getResources().getColor(
                R.color.ahlib_live_common_textcolor09));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ll.addView(view);

        setView(ll);
        // The measured height is 0 if the anchor has not been measured yet, which leaves only the
        // 6dp lift.
        if (null != visableView)
            setGravity(Gravity.BOTTOM, perPixel
                            - ScreenUtils.dpToPxInt(context, 60),
                    visableView.getMeasuredHeight()
                            + ScreenUtils.dpToPxInt(context, 6));
        else
            setGravity(Gravity.CENTER, (perPixel)
                            - ScreenUtils.dpToPxInt(context, 60),
                    ScreenUtils.dpToPxInt(context, 100));
    }

    /**
     * Null or empty text falls back to a different prompt from the one init uses.
     */
    public void setText(String text) {
        warnText = text;
        view.setText(TextUtils.isEmpty(warnText) ? "当前网络不可用，请检查网络设置"
                : warnText);
    }

    /**
     * Sets full opacity and reapplies the same background and text colour that init uses.
     */
    public void setBlue(boolean isBlue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            view.setAlpha(1f);
        if (Build.VERSION.SDK_INT > 15)
            view.setBackground(context.getResources().getDrawable(
                    R.drawable.ahlib_live_common_bg_prompt));
        else
            view.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.ahlib_live_common_bg_prompt));
        view.setTextColor(context.getResources().getColor(
                R.color.ahlib_live_common_textcolor09));
    }

    /**
     * A null view centres the toast with no offset; otherwise x is perPixel minus 40dp and y is
     * the view's measured height.
     */
    public void setPosition(View view) {
        if (view == null)
            setGravity(Gravity.CENTER, 0, 0);
        else
            setGravity(Gravity.CENTER, (perPixel)
                            - ScreenUtils.dpToPxInt(context, 40),
                    view.getMeasuredHeight());
    }
    /**
     * Does nothing unless an anchor view was given to the constructor; the offset argument takes
     * the place of perPixel.
     */
    public void setPostion(int offset) {
        if (null != visableView)
            setGravity(Gravity.CENTER, (offset)
                            - ScreenUtils.dpToPxInt(context, 60),
                    ScreenUtils.dpToPxInt(context, 100)
                            + visableView.getMeasuredHeight());
    }
}
