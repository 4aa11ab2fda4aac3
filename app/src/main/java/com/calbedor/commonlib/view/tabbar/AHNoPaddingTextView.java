/*
 * A TextView that, when both the static sSupportNoPadding switch and the instance flag set by
 * setSupportNoPadding are on, wraps its whole text in a LineHeightSpan that pulls in the line's
 * top and bottom font metrics. setCustomText applies the span; setTextSize keeps the span's size
 * in step with the view. If either flag is off, setCustomText behaves like plain setText.
 */
package com.calbedor.commonlib.view.tabbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AHNoPaddingTextView extends TextView {
    /**
     * Off by default, so setCustomText acts like setText until setSupportNoPadding(true) is
     * called.
     */
    private boolean isSupportNoPadding;
    private AHNoPaddingSpan mNoPaddingSpan;
    public static boolean sSupportNoPadding = true;

    public AHNoPaddingTextView(Context context) {
        super(context);
    }

    public AHNoPaddingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AHNoPaddingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setCustomText(CharSequence data) {
        if (!sSupportNoPadding) {
            setText(data);
            return;
        }
        if (!isSupportNoPadding) {
            setText(data);
            return;
        }
        // Empty or null text returns early, so the text shown before the call stays in place.
        if (TextUtils.isEmpty(data))
            return;
        setIncludeFontPadding(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            setSingleLine(false);
        }
        if (mNoPaddingSpan == null)
            mNoPaddingSpan = new AHNoPaddingSpan();
        // getTextSize is in pixels, which is the unit TextPaint.setTextSize expects in the span's
        // bounds measurement.
        mNoPaddingSpan.setTextSize(getTextSize());
        SpannableStringBuilder spannedString = new SpannableStringBuilder(data);
        spannedString.setSpan(mNoPaddingSpan, 0, data.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(spannedString);
    }

    public void setSupportNoPadding(boolean supportNoPadding) {
        isSupportNoPadding = supportNoPadding;
        // Reapplies the current text so the new setting takes effect at once.
        setCustomText(getText());
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (mNoPaddingSpan != null) {
            mNoPaddingSpan.setTextSize(getTextSize());
        }
    }

    class AHNoPaddingSpan implements LineHeightSpan {

        private float mTextSize;

        public void setTextSize(float textSize) {
            this.mTextSize = textSize;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {

            // Starts from one and a half times the gap between top and ascent, rounded up and
            // negated; with top -30 and ascent -26 the gap is 4, giving -6, and fm.top -= -6 later
            // moves top to -24.
            int shouldAdd = -(int) Math.ceil(Math.abs(fm.top - fm.ascent) / 2.0 + Math.abs(fm.top - fm.ascent));

            // Lines containing g, j, p or q keep their bottom at the descent, so descenders are
            // not cut off.
            if (contains_gjpq(text.subSequence(start, end))) {
                fm.bottom = fm.descent;
            } else {

                // Taken whenever top is at most one pixel below ascent. With bottom 8, top -30 and
                // a measured height of 26, shouldAdd is -(38-26)/2 = -6 and bottom moves by
                // (int)(-4.5) = -4, to 4.
                if (fm.top - fm.ascent <= 1) {// 字体度量不可用时，改为测量文本实际边界
                    Rect bounds = new Rect();
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(mTextSize);
                    String text_tmp = text.toString();
                    textPaint.getTextBounds(text_tmp, start, end, bounds);
                    shouldAdd = -((fm.bottom - fm.top - bounds.height()) / 2);
                    fm.bottom += ((int) (shouldAdd * 0.75f));
                } else {
                    // Only reached when top is more than one pixel below ascent; the bottom then
                    // moves up by that same gap.
                    fm.bottom += (fm.top - fm.ascent);
                }
            }
            fm.top -= shouldAdd;
        }

        /**
         * Checks only the lowercase letters g, j, p and q.
         */
        private boolean contains_gjpq(CharSequence text) {

            for (int i = 0; i < text.length(); i++) {
                Character c = (text.charAt(i));
                if (c == 'g' || c == 'j' || c == 'p' || c == 'q') {
                    return true;
                }
            }

            return false;
        }
    }
}
