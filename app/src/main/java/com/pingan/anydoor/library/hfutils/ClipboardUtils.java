/*
 * Copies non-empty text to the system clipboard as a plain-text clip with no label. Null or empty
 * text, or a missing clipboard service, leaves the clipboard untouched.
 */
package com.pingan.anydoor.library.hfutils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardUtils {

    @SuppressWarnings("ConstantConditions")
    public static void copy(Context context, String text) {

        if (!TextUtils.isEmpty(text)) {
            // The context must be non-null whenever text is non-empty, because it is used here
            // without a check.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }

    }

}
