/*
 * Single-line TextView that shortens its text in two passes. The optional first pass cuts by a
 * width count in which characters above code 255 count two and others one. The second pass trims
 * the text to the view's measured pixel width once layout is known. Each public setter funnels
 * into the four-argument setTextWithEllipsis, which applies the count cut and arms a
 * MeasureWidthLayoutListener. onLayout attaches that listener, and on the next global layout it
 * binary-searches the longest fitting prefix and then detaches itself.
 */
package com.calbedor.advertlib.business.view.common;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 根据字符长度（字符串宽度）裁剪文本的TextView(中文占两个字符宽度的位置):<br/>
 * 1.根据text的字符长度(1个汉字占2个字符宽度的位置,1个英文字符占1个字符宽度的位置)进行切尾(setTextWithCutTail、setTextWithEllipsis)。<br/>
 * 2.AutoFix:根据TextView布局宽度自动切尾去超出部分。<br/>
 */
public class CharLimitTextView extends TextView {

    private MeasureWidthLayoutListener layoutListener;
    /**
     * Kept in a field because findPerfectText appends it to every candidate prefix it measures.
     */
    private String appendText;

    public CharLimitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CharLimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharLimitTextView(Context context) {
        super(context);
    }

    /**
     * 切尾模式（无...,根据TextView布局宽度自动削去未显示部分）
     */
    public void setTextWithCutTailAutoFix(String text) {
        setEllipsize(null);
        setSingleLine(true);
        // A size of -1 skips the character-count cut, so only the layout-width trim applies.
        setTextWithEllipsis(text, 0, -1, "");
    }

    /**
     * 切尾模式（无...） 采用中文占两个字符宽度规则
     *
     * @param limitSize 限制的字符数量,超出布局宽度的部分仍会按TextView宽度裁剪
     */
    public void setTextWithCutTail(String text, int limitSize) {
        setEllipsize(null);
        setSingleLine(true);
        setTextWithEllipsis(text, 0, limitSize, "");
    }

    /**
     * 根据TextView布局宽度自动切尾去超出部分（带...）
     */
    public void setTextWithEllipsisAutoFix(String text) {
        setEllipsize(null);
        setSingleLine(true);
        setTextWithEllipsis(text, 0, -1, "…");
    }

    /**
     * 以字符长度规则裁剪文本并显示(带...,采用中文占两个字符宽度规则),
     * 超出TextView可用布局宽度的部分再根据布局宽度自动削减
     *
     * @param limitSize 限制的字符数量
     */
    public void setTextWithEllipsis(String text, int limitSize) {
        setEllipsize(null);
        setSingleLine(true);
        setTextWithEllipsis(text, 0, limitSize, "…");
    }

    /**
     * 以字符长度规则裁剪文本并显示(自定义appendText,采用中文占两个字符宽度规则),
     * 超出TextView可用布局宽度的部分再根据布局宽度自动削减
     *
     * @param padding     跳过的起始字符宽度
     * @param size        保留的字符宽度,小于1时不按字符长度裁剪
     * @param appendText  拼接字符
     */
    public void setTextWithEllipsis(String text, int padding, int size, String appendText) {
        // Null or empty text, or a null suffix, leaves the shown text and any pending listener as
        // they were.
        if (text == null || "".equals(text) || appendText == null) {
            return;
        }
        this.appendText = appendText;

        if (size >= 1) {// 根据所给长度、以及padding裁剪文本
            text = getSubString(text, padding, size, appendText);
        }
        // The text is shown at once and trimmed later if too wide; replacing layoutListener just
        // after makes any listener from an earlier call stale.
        super.setText(text);
        // 根据TextView布局宽度自动削减超出部分
        layoutListener = new MeasureWidthLayoutListener(text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Removing before adding keeps a single registration even though onLayout can run many
        // times before the listener fires.
        if (layoutListener != null) {
            // 根据TextView布局宽度自动削减超出部分
            getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 取text中最大宽度内的子串(中文占2个字符)
     */
    private String getSubString(String text, int maxStart, int maxWidth, String append) {
        StringBuffer result = new StringBuffer();
        // 从左到右取子串，直到已取 maxWidth 宽度
        int currentWidth = 0;
        int currentChar = 0;
        int maxCoord = maxStart + maxWidth;
        // With "ab中文d", padding 0 and size 3, maxCoord is 3: a and b reach width 2, 中 would reach
        // 4 so the loop stops, and since text remains the result is "ab…". With padding 1, a is
        // skipped and the result is "b中…".
        while (currentWidth < maxCoord && currentChar < text.length()) {
            char tmpChar = text.charAt(currentChar++);
            if (tmpChar > 255) {
                currentWidth += 2;
                // 如果当前的字符是汉字，宽度增加 2个位置，但如果加2个位置后就超过了上限，
                // 则当前字符要被抛弃掉，不能进结果 result 中
                if (currentWidth > maxCoord) {
                    // Stepping back marks the dropped character as unused, so the suffix check
                    // below still sees remaining text.
                    currentChar--;
                    break;
                }

                // 跳过起始偏移之前的字符
                if (currentWidth < maxStart + 2) continue;
            } else {
                currentWidth++;

                // 跳过起始偏移之前的字符
                if (currentWidth < maxStart + 1) continue;
            }
            result.append(tmpChar);
        }
        // 如果没有取完原字符串，则把拼接字符加到子串后
        if (currentChar < text.length()) result.append(append);
        return result.toString();
    }

    // ==============================以下是布局宽度自动裁剪功能===================

    /**
     * 根据TextView布局宽度自动削减超出部分
     *
     * @see CharLimitTextView#setTextWithEllipsis(String, int, int, String)
     */
    private class MeasureWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private String theVisibleText;

        public MeasureWidthLayoutListener(String theVisibleText) {
            this.theVisibleText = theVisibleText;
        }

        @Override
        public void onGlobalLayout() {
            int availableTextWidth = getWidth() - getPaddingRight() - getPaddingLeft();
            // Zero width means the view is not measured yet; returning before removal keeps the
            // listener registered for a later layout.
            if (availableTextWidth == 0)
                return;
            Rect bounds = new Rect();
            TextPaint textPaint = getPaint();
            textPaint.getTextBounds(theVisibleText, 0, theVisibleText.length(), bounds);
            // 如果text在可用长度内,则直接展示text文本
            int textWidth = bounds.width();
            if ((float) textWidth > availableTextWidth) {
                // 找出并展示
                String showText = findPerfectText(theVisibleText, availableTextWidth, textPaint, bounds);
                // Only the listener from the latest setter call may change the text, so a stale
                // one cannot overwrite newer text.
                if (layoutListener == this) setText(showText);
            }
            // 移除监听
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
            if (layoutListener == this) layoutListener = null;
        }


        /**
         * 采用二分法查找宽度刚好可用的文本
         *
         * @param availableTextPaint 用于测量文本宽度的画笔
         * @param bounds             复用的Rect,用于承载测量结果,避免多次创建
         * @return 该TextView布局宽度刚好的text
         */
        public String findPerfectText(String theNeedFindText, int availableTextWidth, TextPaint availableTextPaint, Rect bounds) {
            // Prefix lengths 0 to length - 1 are searched; the full text is never probed because
            // this runs only when it already overflows.
            int notUsedTextSize = theNeedFindText.length() - 1;
            StringBuffer theNeedFindTextBuffer = new StringBuffer(theNeedFindText);

            int start = 0;
            boolean executedFlag = false; // 最后一次测量是否超出宽度
            String fitText = null; // 最近一次宽度可用的文本
            String showText = null;
            while (start <= notUsedTextSize && start <= theNeedFindText.length() - 1 && notUsedTextSize <= theNeedFindText.length() - 1) {
                int totalSize = notUsedTextSize + start;
                // For a 10-character text, the first probe is the first 4 characters plus
                // appendText; if that fits, start moves past 4, otherwise the upper bound drops
                // below 4.
                int center = totalSize >> 1; //取中间

                showText = theNeedFindTextBuffer.substring(0, center) + appendText;
                String theVisibleText = showText;
                availableTextPaint.getTextBounds(theVisibleText, 0, theVisibleText.length(), bounds);
                int textWidth = bounds.width();
                // 它们之间还有可能相等
                if (textWidth <= availableTextWidth) {
                    start = center + 1;
                    fitText = showText;
                    executedFlag = false;
                } else {
                    notUsedTextSize = center - 1;
                    executedFlag = true;
                }
            }

            // 返回最后一次可用的文本
            if (executedFlag) {
                return fitText;
            }

            return showText;
        }
    }
}
