/*
 * View helpers for the card library. They show a two-button prompt dialog that reports which side
 * was tapped and hit-test a touch against a view's screen bounds. They also style tag labels by a
 * numeric style code and check how much of a view's top is visible. The style codes declared at
 * the top are among the cases setTagViewBg switches on. Every method is static and works only on
 * the views and context passed in.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.alert.AHCustomDialog;

public class ViewUtilsAH {

    /**
     * Font sizes are in sp, applied with TypedValue.COMPLEX_UNIT_SP in setTagViewBg.
     */
    protected static final int TAG_FONT_SIZE_TWELVE = 12;
    /**
     * Style codes 119, 6, 5 and 7 select cases in setTagViewBg alongside the bare codes 0 to 3
     * used there; only ORIGINAL and CAR_HOME are public.
     */
    protected static final int TAG_STYLE_AD = 119;//广告
    protected static final int TAG_STYLE_TOPPING = 6;
    public static final int TAG_STYLE_ORIGINAL = 5;//原创
    protected static final int TAG_FONT_SIZE_TEN = 10;
    public static final int TAG_STYLE_CAR_HOME = 7;

    /**
     * showDialogPrompt reports only LEFT and RITHT; CEBTER is not sent by any code here.
     */
    public static enum CLICK_LISTENER {
        LEFT,
        CEBTER,
        RITHT
    }

    public interface PromptListener {
        void onClick(CLICK_LISTENER listener);
    }

    public static AHCustomDialog showDialogPrompt(Context context, String msg, String title,
                                                      String lTxt, String rTxt, final PromptListener listener) {
        // The right text and its listener are passed before the left ones, so the button labelled
        // rTxt reports RITHT and the one labelled lTxt reports LEFT; listener is called without a
        // null check, so a null listener throws when a button is tapped.
        final AHCustomDialog dialog = AHCustomDialog.showOKAndCancelDialog(context,
                msg, title, rTxt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CLICK_LISTENER.RITHT);
                    }
                }, lTxt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(CLICK_LISTENER.LEFT);
                    }
                });
        return dialog;
    }

    public static boolean isTouchViewInline(View vw, MotionEvent event) {
        if (vw == null) {
            return false;
        }

        // Raw coordinates are relative to the screen, matching getLocationOnScreen below, so the
        // test works whichever view received the event.
        float rawX = event.getRawX();
        float rawY = event.getRawY();


        int location[] = new int[2];
        vw.getLocationOnScreen(location);
        int vY = location[1];
        int vX = location[0];

        int vW = vw.getWidth();
        int vH = vw.getHeight();
        // Edges count as inside: a view at (100, 200) sized 50 by 40 contains a touch at (150,
        // 240) but not one at (151, 240).
        if (rawX < vX || rawX > vX + vW || rawY < vY || rawY > vY + vH) {
            return false;
        }
        return true;
    }

    /**
     * 设置置顶、广告的各种字体
     *
     * @param context
     * @param view
     * @param tag_style_type
     * @return
     */
    public static TextView setTagViewBg(Context context, TextView view, int tag_style_type) {
        // With a null context or view nothing is styled and the input is returned as is, possibly
        // null.
        if (context == null || view == null) {
            return view;
        }
        switch (tag_style_type) {
            // The plain-text styles (6, 1, 0 and default) set the background to null, clearing any
            // badge set earlier on the same view.
            case TAG_STYLE_TOPPING:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_c_a2));
                view.setBackground(null);
                break;
            case TAG_STYLE_AD://广告
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_c_b12));
                // Resources.getColor(int) and getDrawable(int) resolve without a theme.
                view.setBackground(context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style_new));
                break;
            case 2:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                view.setBackground(context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2));
                view.setTextColor(context.getResources().getColor(R.color.cardlib_color05));
                break;
            case 3:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_color09));
                view.setBackground(context.getResources().getDrawable((R.drawable.cardlib_new_style_tag_bg_label2)));
                break;
            case TAG_STYLE_ORIGINAL://原创
                view.setTextColor(context.getResources().getColor(R.color.cardlib_c_b10));
                view.setBackground(context.getResources().getDrawable((R.drawable.cardlib_new_style_tag_bg_label3)));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_CAR_HOME:
                view.setTextColor(context.getResources().getColor(R.color.cardlib_c_a2));
                view.setBackground(context.getResources().getDrawable((R.drawable.cardlib_new_style_tag_bg_label7)));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case 1:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_c_b10));
                view.setBackground(null);
                break;
            case 0:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_card_bottom_text_default_color));
                view.setBackground(null);
                break;

            default:
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                view.setTextColor(context.getResources().getColor(R.color.cardlib_flowtitleselected));
                view.setBackground(null);
                break;
        }
        // Applied after every case, so all styled tags drop the extra font padding; the
        // null-argument path returns before this.
        view.setIncludeFontPadding(false);
        return view;
    }

    /**
     * 该页面控件所在导航是否可见
     *
     * @param activeView
     * @return
     */
    public static boolean isVisibleViewLayout(View activeView) {
        Rect rect = new Rect();
        // getLocalVisibleRect fills rect with the visible part in the view's own coordinates; top
        // is 0 when the view's top edge is not clipped, so a view cut off only at the bottom still
        // counts as visible. A null view throws NullPointerException.
        activeView.getLocalVisibleRect(rect);
        return rect.top == 0;
    }

    public static int viewTop(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // A positive value is the number of pixels clipped from the view's top, e.g. 30 when its
        // top 30 pixels are hidden above the visible area.
        return rect.top;
    }
}
