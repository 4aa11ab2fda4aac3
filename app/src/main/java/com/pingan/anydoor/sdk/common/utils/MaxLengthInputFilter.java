/*
 * Limits text input to maxLength units, where each char below 128 counts one and any other char
 * counts two. filter first weighs the existing text outside the range being replaced, then keeps
 * the longest prefix of the new text that still fits.
 */
package com.pingan.anydoor.sdk.common.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 *
 * 输入框输入长度限制
 */
class MaxLengthInputFilter implements InputFilter {
    int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int count = 0;
        int i = 0;
        int destLen = dest.length();

        //先检查dest中已有的字符长度
        while (count <= maxLength && i < destLen) {
            // Chars in [dstart, dend) are about to be replaced, so they do not count.
            if (i >= dstart && i < dend) {
                i++;
                continue;
            }
            char c = dest.charAt(i++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }

        // dest的长度已经超出限制时，不接受新输入
        if (count > maxLength) {
            // The existing text alone is over the limit, so nothing of the source is accepted.
            return "";
        }

        int sourceLen = source.length();
        for (i = 0; count <= maxLength && i < sourceLen; ) {
            char c = source.charAt(i++);
            if (c < 128) {
                count = count + 1;
            } else {
                count = count + 2;
            }
        }
        if (count > maxLength) {
            // The loop stops one char past the limit, so that char is cut; e.g. maxLength 5,
            // existing weight 3, source "a中b": a makes 4, 中 makes 6, so only "a" is kept.
            return source.subSequence(0, i - 1);
        }
        return source.subSequence(0, i);
    }

}
