package com.calbedor.main.article.negative;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * An EditText that lets a listener take keys (such as back) before the input method sees them.
 */
@SuppressLint("AppCompatCustomView")
public class EditTextPreIme extends EditText {

    private OnKeyPreImeListener listener;

    public EditTextPreIme(Context context) {
        super(context);
    }

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreIme(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (listener != null && listener.onKey(this, event)) {
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyPreImeListener {
        /**
         * @return true if the key was handled
         */
        boolean onKey(View v, KeyEvent event);
    }
}
