/*
 * An EditText that lets a listener see key events before the input method does; a true return
 * consumes the event.
 */
package com.calbedor.main.article.negative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class AHEditTextPreIme extends EditText {

    private OnKeyPreImeListener listener = null;

    public AHEditTextPreIme(Context context) {
        super(context);
    }

    public AHEditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHEditTextPreIme(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Without a listener, or when it returns false, normal pre-IME dispatch runs.
        return (null != listener && listener.onKey(this, event)) || super.dispatchKeyEventPreIme(event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyPreImeListener {
        boolean onKey(View view, KeyEvent event);
    }
}
