/*
 * A TextView that treats any text it is given as HTML. setText parses it with Html.fromHtml,
 * replaces each link (URLSpan) with an AbsTouchSpan styled from this label's linked-text settings,
 * and trims leading and trailing whitespace before showing the result. Clicking a link span
 * reports its text and URL to the OnLinkedTextClickedListener. Link styling is copied into each
 * span at parse time, so the linked setters only affect text set afterwards. Touches are handled
 * by AHLinkTouchMovementMethod until setDisableMoveText switches to OverLinkMovementMethod.
 * measureRichTextHeight lays out parsed text off screen to get its pixel height.
 */
package com.calbedor.uikit.richtext;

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

/**
 * <p>正文内容标签中，带颜色、可点击的文本标签。<br/>
 * 注意：该标签仅支持文本自带的A标签实现系列不同颜色文本内容的区域化点击。
 * </p>
 *
 * <h5>代码示例</h5>
 *<pre>
 * //html文本内容
 *  String content = "<span style='color:#ff0000'>入门版1.5T</span>&nbsp;<a href='javascript:void(0);'  onclick=''>[去看看]</a>";
 * &lt;com.calbedor.uikit.richtext.AHUIRichLabel
 *         android:id="@+id/uikit_rich_label"
 *         android:layout_width="wrap_content"
 *         android:layout_height="wrap_content"
 *         android:textColor="@color/uikit_color_333"/&gt;
 *</pre>
 *
 * <br/>
 *
 * <h5>代码中支持属性</h5>
 * <table border="1" cellspacing="0">
 *     <tr align="center">
 *         <th><b>代码中属性</b></th>
 *         <th><b>属性作用</b></th>
 *     </tr>
 *
 *     <tr align="center">
 *         <td>normalTextSize</td>
 *         <td>普通文本字体尺寸</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextSize</td>
 *         <td>链接文本字体尺寸，一般Html中的A标签</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextNormalColor</td>
 *         <td>链接文本字体正常状态下颜色</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextActiveColor</td>
 *         <td>链接文本字体高亮状态下颜色</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextBgNormalColor</td>
 *         <td>链接文本背景正常状态下颜色</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextBgActiveColor</td>
 *         <td>链接文本背景高亮状态下颜色</td>
 *     </tr>
 *     <tr align="center">
 *         <td>linkedTextUnderlineEnable</td>
 *         <td>链接文本正常状态下，是否显示下划线</td>
 *     </tr>
 * </table>
 */
public class AHUIRichLabel extends AHSpanTouchTextView {

    /**
     * Set in init. Used by setText and measureRichTextHeight to convert sp and dp into pixels.
     */
    private Context mContext;
    /**
     * The last parsed and trimmed text, or null when the text passed to setText was empty.
     */
    private SpannableStringBuilder mRichText;
    private OnLinkedTextClickedListener mOnLinkedTextClickedListener;


    //--------------------参数 配置部分---------------------
    private int mNormalTextSize = -1;//sp
    /**
     * In sp, and converted to pixels once for each link span when text is parsed.
     */
    private int mLinkedTextSize = -1;//sp

    /**
     * -1 is treated as not set by init.
     */
    private int mNormalTextColor = -1;

    /**
     * The shorter constructors chain down to this one, so init runs exactly once per view.
     */
    public AHUIRichLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public AHUIRichLabel(Context context) {
        this(context, null);
    }

    public AHUIRichLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        if (mNormalTextSize != -1)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize);
        if (mNormalTextColor != -1)
            setTextColor(mNormalTextColor);
        // Installs the shared movement method that highlights and clicks ITouchSpan links.
        setMovementMethodCompat(AHLinkTouchMovementMethod.getInstance());
    }

    public SpannableStringBuilder getRichText() {
        return mRichText;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every call reparses the text as HTML. The caller's BufferType is replaced by SPANNABLE,
        // so the movement method receives a Spannable buffer whose spans and selection it can
        // change.
        mRichText = getRichText(mContext, String.valueOf(text));
        handleEmpty();
        super.setText(mRichText, TextView.BufferType.SPANNABLE);
    }

    private void handleEmpty() {
        // The instanceof test is false for null, so an empty result skips trimming.
        if (mRichText instanceof SpannableStringBuilder) {
            try {
                // Trailing whitespace is removed first, then leading; for example "  ab \n"
                // becomes "ab". Deleting from the builder also shrinks any spans over the removed
                // characters.
                while (mRichText.length() > 0 && Character.isWhitespace(mRichText.charAt(mRichText.length() - 1))) {
                    mRichText.delete(mRichText.length() - 1, mRichText.length());
                }
                while (mRichText.length() > 0 && Character.isWhitespace(mRichText.charAt(0))) {
                    mRichText.delete(0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 富文本生成方法，可工具
     *
     * @param context
     * @param htmlText
     * @return
     */
    public SpannableStringBuilder getRichText(Context context, String htmlText) {
        // Callers must handle null here: setText passes it straight on, and measureRichTextHeight
        // returns 0.
        if (TextUtils.isEmpty(htmlText)) return null;

        Spanned spanned = Html.fromHtml(htmlText);
        // If fromHtml returns another Spanned type, the raw HTML string is shown unparsed and
        // without link spans.
        if (!(spanned instanceof SpannableStringBuilder)) return new SpannableStringBuilder(htmlText);
        SpannableStringBuilder spannable = (SpannableStringBuilder) spanned;
        // All links are collected before the loop replaces them, so the spans added inside the
        // loop are not visited.
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (urlSpans != null && urlSpans.length != 0) {
            for (final URLSpan span : urlSpans) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                // Captured for the click callback: the link's text and URL as they were at parse
                // time.
                final CharSequence urlText = spannable.subSequence(start, end);
                final String url = span.getURL();
                // Removing the URLSpan leaves the new span as the only handler and style for that
                // range.
                spannable.removeSpan(span);
                AbsTouchSpan clickSpan = new AbsTouchSpan() {
                    @Override
                    public void onSpanClick(View widget) {
                        // The listener is read at click time, so one set after parsing still
                        // receives clicks.
                        if (mOnLinkedTextClickedListener != null)
                            mOnLinkedTextClickedListener.onLinkedTextClicked(widget, String.valueOf(urlText), url);
                    }
                };
                // The style is copied now. For example, a linked size of 14sp at a scaled density
                // of 2 gives a 28px span.
                clickSpan.setTextSize(sp2px(context, mLinkedTextSize));
                clickSpan.setNormalTextColor(mLinkedTextNormalColor);
                clickSpan.setActiveTextColor(mLinkedTextActiveColor);
                clickSpan.setNormalBackgroundColor(mLinkedTextBgNormalColor);
                clickSpan.setActiveBackgroundColor(mLinkedTextBgActiveColor);
                clickSpan.setIsNeedUnderline(mLinkedTextUnderlineEnable);
                // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the link's start joins the span,
                // but text inserted at its end does not.
                spannable.setSpan(clickSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * @param html
     * @param width dp
     * @return
     */
    public int measureRichTextHeight(String html, float width) {
        // Returns 0 for empty HTML, a non-positive width, or text that did not parse.
        if (TextUtils.isEmpty(html) || width <= 0) return 0;
        SpannableStringBuilder builder = getRichText(mContext, html);
        if (builder != null)
            return measureRichTextHeight(builder, width);
        return 0;
    }

    /**
     * 测量当前富文本高度，调此方法前请先调用getRichText(Context, String)方法生产RichText。
     *
     * @param builder
     * @param width   dp
     * @return
     */
    public int measureRichTextHeight(SpannableStringBuilder builder, float width) {
        // Expects text already produced by getRichText; null or a width of 0 or less gives 0.
        if (builder == null || width <= 0) return 0;
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(getTypeface());
        textPaint.setTextSize(mNormalTextSize != -1 ? sp2px(getContext(), mNormalTextSize) : getTextSize());
        textPaint.setColor(mNormalTextColor);
        // The width is in dp. For example, 100dp at density 2 lays out at 200px. Size and colour
        // come from the normal text settings (size falls back to this view's text size when
        // unset), and line spacing comes from this view.
        StaticLayout measureStaticLayout = new StaticLayout(builder, textPaint, (int) dp2px(getContext(), width), Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        // A height in pixels, including line spacing, for all lines of the text with no max-lines
        // limit.
        return measureStaticLayout.getHeight();
    }

    /**
     * 普通文本字体尺寸
     *
     * @param normalTextSize sp
     */
    public void setNormalTextSize(int normalTextSize) {
        // Takes effect immediately on the view, and is also used as the paint size in
        // measureRichTextHeight.
        mNormalTextSize = normalTextSize;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalTextSize);
    }

    public int getNormalTextSize() {
        return mNormalTextSize;
    }

    /**
     * 链接文本字体尺寸,一般Html中的A标签
     *
     * @param linkedTextSize sp
     */
    public void setLinkedTextSize(int linkedTextSize) {
        // Read only in getRichText, so it applies from the next setText.
        mLinkedTextSize = linkedTextSize;
    }

    /**
     * 普通文本颜色，基本等同于setTextColor()
     *
     * @param normalTextColor
     */
    public void setNormalTextColor(int normalTextColor) {
        // Takes effect immediately, and is also used as the paint colour in measureRichTextHeight.
        mNormalTextColor = normalTextColor;
        setTextColor(mNormalTextColor);
    }

    public int getNormalTextColor() {
        return mNormalTextColor;
    }


    /**
     * These link style defaults are copied into each AbsTouchSpan at parse time. -1 is passed on
     * as a colour value unchanged.
     */
    private int mLinkedTextNormalColor = -1;
    private int mLinkedTextActiveColor = -1;
    private int mLinkedTextBgNormalColor = -1;
    private int mLinkedTextBgActiveColor = -1;
    private boolean mLinkedTextUnderlineEnable = false;

    /**
     * 链接文本颜色，包括A标签<br/>
     * 注意，这里不能控制不同A标签间的差异色。
     *
     * @param linkedTextNormalColor
     */
    public void setLinkedTextNormalColor(int linkedTextNormalColor) {
        mLinkedTextNormalColor = linkedTextNormalColor;
    }

    /**
     * 链接文本激活颜色，包括A标签<br/>
     * 注意，这里不能控制不同A标签间的差异色。
     *
     * @param linkedTextActiveColor
     */
    public void setLinkedTextActiveColor(int linkedTextActiveColor) {
        mLinkedTextActiveColor = linkedTextActiveColor;
    }

    /**
     * 链接文本正常背景色
     *
     * @param linkedTextBgNormalColor
     */
    public void setLinkedTextBgNormalColor(int linkedTextBgNormalColor) {
        mLinkedTextBgNormalColor = linkedTextBgNormalColor;
    }

    /**
     * 链接文本激活背景色
     *
     * @param linkedTextBgActiveColor
     */
    public void setLinkedTextBgActiveColor(int linkedTextBgActiveColor) {
        mLinkedTextBgActiveColor = linkedTextBgActiveColor;
    }

    /**
     * 链接文本正常情况下，是否需要显示下划线
     *
     * @param linkedTextUnderlineEnable
     */
    public void setLinkedTextUnderlineEnable(boolean linkedTextUnderlineEnable) {
        mLinkedTextUnderlineEnable = linkedTextUnderlineEnable;
    }

    /**
     * 链接文本点击回调
     *
     * @param onLinkedTextClickedListener
     */
    public void setOnLinkedTextClickedListener(OnLinkedTextClickedListener onLinkedTextClickedListener) {
        mOnLinkedTextClickedListener = onLinkedTextClickedListener;
    }

    private static float sp2px(Context context, float spVal) {
        // COMPLEX_UNIT_SP scales by scaledDensity, so it follows the user's font size setting. For
        // example, 10sp at 3 gives 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }

    private static float dp2px(Context context, float dpVal) {
        // COMPLEX_UNIT_DIP scales by density. For example, 100dp at 2 gives 200px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }


    /**
     * 扩展功能一：文本穿透（需要占据非文本区域点击）
     */
    public void setDisableMoveText() {
        // After this switch, links still click through LinkMovementMethod's ClickableSpan
        // handling. setPressed is never called, though, so the active colours are not shown.
        setMovementMethodCompat(OverLinkMovementMethod.getInstance());
    }
}
