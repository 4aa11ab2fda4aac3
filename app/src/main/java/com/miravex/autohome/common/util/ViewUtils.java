package com.miravex.autohome.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.article.util.ViewUtilsAH;

/**
 * View helpers of the older pages. The two-button prompt, its listener and its button values
 * (LEFT, RITHT) are those of ViewUtilsAH.
 */
public class ViewUtils extends ViewUtilsAH {

    /**
     * The prompt without a title.
     */
    public static AHCustomDialog showDialogPrompt(Context context, String content, String lTxt, String rTxt,
                                                  PromptListener listener) {
        return showDialogPrompt(context, null, content, lTxt, rTxt, listener);
    }

    public static void setViewGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public static void setViewVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps a price field to two decimal places; a leading "." becomes "0.".
     */
    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int point = text.indexOf('.');
                if (point == 0) {
                    s.insert(0, "0");
                } else if (point > 0 && text.length() - point - 1 > 2) {
                    s.delete(point + 3, text.length());
                }
            }
        });
    }
}
