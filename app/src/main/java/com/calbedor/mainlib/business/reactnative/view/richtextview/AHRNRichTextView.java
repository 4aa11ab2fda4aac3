/*
 * Shows HTML text in a TextView whose links become touchable spans, styled by the configured link
 * size, colors and underline flag. Each setText call parses the text with Html.fromHtml, replaces
 * each URLSpan with an AbsTouchSpan, and keeps the result in mRichText. Link styling is read only
 * at that moment, so changes made through the link setters show up on the next setText. A link
 * click reports its visible text and URL to the registered listener. measureRichTextHeight lays
 * out the same parsed text at a width given in dp and returns its height in pixels.
 */
package com.calbedor.mainlib.business.reactnative.view.richtextview;

import android.content.Context;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.business.reactnative.view.span.AHLinkTouchMovementMethod;
import com.calbedor.mainlib.business.reactnative.view.span.AHSpanTouchTextView;
import com.calbedor.mainlib.business.reactnative.view.span.AbsTouchSpan;

/**
 * 仿PC WEB 富文本显示控件
 */
public class AHRNRichTextView extends AHSpanTouchTextView {

    /**
     * normal字体大小，单位sp
     */
    private int mNormalTextSize = -1;

    /**
     * 链接字体大小，单位sp
     */
    private int mLinkedTextSize = -1;

    /**
     * normal字体颜色
     */
    private int mNormalTextColor = -1;

    /**
     * 链接文字颜色
     */
    private int mLinkedTextNormalColor = -1;

    /**
     * 点击状态下链接文字颜色
     */
    private int mLinkedTextActiveColor = -1;

    /**
     * 文字背景色
     */
    private int mLinkedTextBgNormalColor = -1;

    /**
     * 点击状态下背景色
     */
    private int mLinkedTextBgActiveColor = -1;

    /**
     * 链接文字是否添加下划线
     */
    private boolean mLinkedTextUnderlineEnable = false;

    /**
     * Kept so that getRichText, which runs on every setText, can convert sp to pixels.
     */
    private Context mContext;

    /**
     * Last result built by setText; null when that text was null or empty.
     */
    private SpannableStringBuilder mRichText;

    public SpannableStringBuilder getRichText() {
        return mRichText;
    }

    /**
     * The two shorter constructors chain into this one, so init runs once per view.
     */
    public AHRNRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AHRNRichTextView(Context context) {
        this(context, null);
    }

    public AHRNRichTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

        mContext = context;
        // -1 marks a size or color as unset, so the view keeps the TextView value it inherited.
        if (mNormalTextSize != -1) {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize);
        }
        if (mNormalTextColor != -1) {
            setTextColor(mNormalTextColor);
        }

        setMovementMethodCompat(AHLinkTouchMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Any CharSequence, spans included, is turned into a String and parsed again as HTML. Null
        // or empty input stores null, which TextView shows as empty text.
        mRichText = getRichText(mContext, text == null ? null : String.valueOf(text));
        super.setText(mRichText, BufferType.SPANNABLE);
    }

    /**
     * 获取富文本数据
     */
    public SpannableStringBuilder getRichText(Context context, String text) {

        // Returning null here tells callers there is nothing to show or measure.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // Parses tags and entities; each link becomes a URLSpan over its visible text.
        Spanned spanned = Html.fromHtml(text);
        // If the parser returns another Spanned type, the raw text with its tags is wrapped
        // instead, and no links become clickable.
        if (!(spanned instanceof SpannableStringBuilder)) {
            return new SpannableStringBuilder(text);
        }

        SpannableStringBuilder spannable = (SpannableStringBuilder) spanned;
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        // Text without links is returned as parsed.
        if (spans == null || spans.length == 0) {
            return spannable;
        }

        // For input x<a href="u">ab</a>, the parsed text is xab and the span covers 1 to 3, so
        // text1 is ab and url is u.
        for (URLSpan span : spans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);

            // Text and URL are captured as finals so the click callback can report them after the
            // URLSpan is gone.
            final CharSequence text1 = spannable.subSequence(start, end);
            final String url = span.getURL();
            // Once the URLSpan is removed, the new span is the only link span on this range.
            spannable.removeSpan(span);

            AbsTouchSpan clickSpan = new AbsTouchSpan() {
                @Override
                public void onSpanClick(View widget) {
                    // The listener is read at click time, so a listener set after the text still
                    // receives clicks.
                    if (mOnLinkedTextClickedListener != null) {
                        mOnLinkedTextClickedListener.onLinkedTextClicked(widget, String.valueOf(text1), url);
                    }
                }
            };
            // The link size is converted from sp to pixels here and stays fixed in the span until
            // the text is set again.
            clickSpan.setTextSize(sp2px(context, mLinkedTextSize));
            clickSpan.setNormalTextColor(mLinkedTextNormalColor);
            clickSpan.setActiveTextColor(mLinkedTextActiveColor);
            clickSpan.setNormalBackgroundColor(mLinkedTextBgNormalColor);
            clickSpan.setActiveBackgroundColor(mLinkedTextBgActiveColor);
            clickSpan.setIsNeedUnderline(mLinkedTextUnderlineEnable);
            // SPAN_INCLUSIVE_EXCLUSIVE extends the span over text inserted at its start, but not
            // over text inserted at its end.
            spannable.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * 测量指定宽度下的富文本高度
     *
     * @param width 单位dp
     */
    public int measureRichTextHeight(String text, float width) {

        // Parses the HTML the same way setText does. Returns zero for empty text, a width of zero
        // or less, or no parse result.
        if (TextUtils.isEmpty(text) || width <= 0) {
            return 0;
        }

        SpannableStringBuilder spannableStringBuilder = getRichText(mContext, text);
        if (spannableStringBuilder != null) {
            return measureRichTextHeight(spannableStringBuilder, width);
        }

        return 0;
    }

    /**
     * 测量指定宽度下的富文本高度
     *
     * @param widthOfDp 单位dp
     */
    public int measureRichTextHeight(SpannableStringBuilder richText, float widthOfDp) {

        if (richText == null || widthOfDp <= 0) {
            return 0;
        }

        // Builds a fresh paint from the normal size and color instead of using the view's paint,
        // so the height matches the view only while the view uses those settings.
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(getTypeface());
        paint.setTextSize(sp2px(getContext(), mNormalTextSize));
        paint.setColor(mNormalTextColor);

        // The width is converted from dp to pixels and truncated, e.g. 100 dp at density 2 gives
        // 200 px. Line spacing follows the view's current settings, and includepad is true, so
        // font padding above and below is counted in the height.
        StaticLayout layout = new StaticLayout(richText, paint, (int) dp2px(getContext(), widthOfDp),
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight();
    }

    /**
     * Applies the size to the view at once, unlike the link setters, which wait for the next
     * setText.
     */
    public void setNormalTextSize(int normalTextSize) {
        mNormalTextSize = normalTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize);
    }

    public int getNormalTextSize() {
        return mNormalTextSize;
    }

    /**
     * Only stored; the next setText uses it when building link spans.
     */
    public void setLinkedTextSize(int linkedTextSize) {
        mLinkedTextSize = linkedTextSize;
    }

    public void setNormalTextColor(int normalTextColor) {
        mNormalTextColor = normalTextColor;
        setTextColor(mNormalTextColor);
    }

    public int getNormalTextColor() {
        return mNormalTextColor;
    }

    /**
     * Like the other link setters below, this only stores the value, and text already shown keeps
     * its old link style.
     */
    public void setLinkedTextNormalColor(int linkedTextNormalColor) {
        mLinkedTextNormalColor = linkedTextNormalColor;
    }

    public void setLinkedTextActiveColor(int linkedTextActiveColor) {
        mLinkedTextActiveColor = linkedTextActiveColor;
    }

    public void setLinkedTextBgNormalColor(int linkedTextBgNormalColor) {
        mLinkedTextBgNormalColor = linkedTextBgNormalColor;
    }

    public void setLinkedTextBgActiveColor(int linkedTextBgActiveColor) {
        mLinkedTextBgActiveColor = linkedTextBgActiveColor;
    }

    public void setLinkedTextUnderlineEnable(boolean linkedTextUnderlineEnable) {
        mLinkedTextUnderlineEnable = linkedTextUnderlineEnable;
    }

    /**
     * Scales by both font scale and density, e.g. 14 sp at density 3 and font scale 1 gives 42 px.
     */
    private static float sp2px(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    private static float dp2px(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public interface OnLinkedTextClickedListener {
        void onLinkedTextClicked(View v, String text, String url);
    }

    /**
     * May be null, in which case link clicks do nothing.
     */
    private OnLinkedTextClickedListener mOnLinkedTextClickedListener;

    public void setOnLinkedTextClickedListener(OnLinkedTextClickedListener onLinkedTextClickedListener) {
        mOnLinkedTextClickedListener = onLinkedTextClickedListener;
    }
}
