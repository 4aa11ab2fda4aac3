package com.calbedor.mainlib.common.util;

import android.os.Build;

import java.util.Locale;

/**
 * Chinese characters to pinyin, through the platform's ICU transliterator (Android 10 and
 * later). Earlier systems have no public transliterator, so the text comes back unchanged there.
 */
public class PinyinUtils {

    private static final String HAN_TO_ASCII = "Han-Latin; Latin-ASCII";

    private PinyinUtils() {
    }

    /**
     * The pinyin of each Chinese character, lower case, without tones or spaces between
     * syllables; other characters are kept. "汽车" gives "qiche".
     */
    public static String getPingYin(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (Build.VERSION.SDK_INT < 29) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length() * 3);
        android.icu.text.Transliterator transliterator =
                android.icu.text.Transliterator.getInstance(HAN_TO_ASCII);
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                out.append(transliterator.transliterate(ch).trim().toLowerCase(Locale.US));
            } else {
                out.append(ch);
            }
            i += Character.charCount(cp);
        }
        return out.toString();
    }
}
