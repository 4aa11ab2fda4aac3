package com.calbedor.emoj.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Connects the emoji keyboard with the comment text field: emoticons are inserted at the cursor
 * as their escape code (e.g. "[微笑]") shown by an image span, backSpace removes one character or
 * one whole emoticon, and text changes are reported with whether anything but blanks is typed.
 */
public class EmotionInputHandler {

    public interface TextChangeListener {
        void onTextChange(boolean hasInputText, String text);
    }

    public interface InsertEmotionListener {
        void onInsertEmotion(Emotion emotion);
    }

    private EditText mEditText;
    private TextChangeListener mTextChangeListener;
    private InsertEmotionListener mInsertEmotionListener;

    public void init(EditText editText, TextChangeListener listener) {
        mEditText = editText;
        mTextChangeListener = listener;
        if (editText == null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextChangeListener != null) {
                    String text = s != null ? s.toString() : "";
                    mTextChangeListener.onTextChange(!TextUtils.isEmpty(text.trim()), text);
                }
            }
        });
    }

    public void setInsertEmotionListener(InsertEmotionListener listener) {
        mInsertEmotionListener = listener;
    }

    /**
     * Inserts the emoticon's escape code at the cursor (replacing a selection) with drawable shown
     * in its place, sized to the field's text.
     */
    public void insertSmiley(Context context, Emotion emotion, Drawable drawable) {
        if (mEditText == null || emotion == null || TextUtils.isEmpty(emotion.getEscapeCode())) {
            return;
        }
        String code = emotion.getEscapeCode();
        Editable editable = mEditText.getText();
        int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        editable.replace(start, end, code);
        if (drawable != null) {
            Drawable copy = drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable;
            int size = (int) (mEditText.getTextSize() * 1.2f);
            copy.setBounds(0, 0, size, size);
            EmoticonSpan span = new EmoticonSpan(copy, context);
            span.setFile(emotion.getFilePath());
            editable.setSpan(span, start, start + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mEditText.setSelection(Math.min(start + code.length(), editable.length()));
        if (mInsertEmotionListener != null) {
            mInsertEmotionListener.onInsertEmotion(emotion);
        }
    }

    /**
     * Inserts plain text at the cursor.
     */
    public void insertString(String text) {
        if (mEditText == null || TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = Math.max(0, Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        int end = Math.max(0, Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()));
        editable.replace(start, end, text);
        mEditText.setSelection(Math.min(start + text.length(), editable.length()));
    }

    /**
     * Deletes the selection, the emoticon right before the cursor, or one character, like the
     * keyboard's delete key.
     */
    public void backSpace() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        if (start < 0 || end < 0) {
            mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            return;
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        EmoticonSpan[] spans = editable.getSpans(start - 1, start, EmoticonSpan.class);
        for (EmoticonSpan span : spans) {
            int spanEnd = editable.getSpanEnd(span);
            if (spanEnd == start) {
                int spanStart = editable.getSpanStart(span);
                editable.removeSpan(span);
                editable.delete(spanStart, spanEnd);
                return;
            }
        }
        int deleteFrom = start - 1;
        if (deleteFrom > 0 && Character.isLowSurrogate(editable.charAt(deleteFrom))
                && Character.isHighSurrogate(editable.charAt(deleteFrom - 1))) {
            deleteFrom--;
        }
        editable.delete(deleteFrom, start);
    }
}
