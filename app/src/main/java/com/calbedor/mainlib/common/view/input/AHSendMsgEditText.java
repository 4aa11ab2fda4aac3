/*
 * Extends EditText with a length rule that counts each emoji matched by its pattern as one
 * character, capped at 25. Every constructor installs emojiFilter via reset(true); reset(false)
 * swaps in a plain 1000-char limit instead. The filter and getRemainCount share the counting in
 * getInputLength: the UTF-16 length minus the extra units of pair-coded matches. A listener may
 * also take keys before the IME does.
 */
package com.calbedor.mainlib.common.view.input;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AHSendMsgEditText extends EditText {
    /**
     * Limit in counted characters, used by both the filter and getRemainCount.
     */
    final int EDIT_WORDS_COUNT = 25;//不包括一个表情的字数
    public OnEditKeyPreImeListener onEditKeyPreImeListener;
    public AHSendMsgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset(true);
    }

    public AHSendMsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset(true);
    }

    public AHSendMsgEditText(Context context) {
        super(context);
        reset(true);
    }

    public OnEditKeyPreImeListener getOnEditKeyPreImeListener() {
        return onEditKeyPreImeListener;
    }

    public void setOnEditKeyPreImeListener(OnEditKeyPreImeListener onEditKeyPreImeListener) {
        this.onEditKeyPreImeListener = onEditKeyPreImeListener;
    }

    /**
     * @param hasEmogiFilter 是否有表情筛选
     */
    public void reset(boolean hasEmogiFilter){
        if(hasEmogiFilter){//有表情时限制25字，且运用特殊规则
            // setFilters replaces every filter set before, including any from XML.
            setFilters(new InputFilter[] { emojiFilter });
        }else{//无表情时限制1000字
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(1000) });
        }
    }

    /**
     * 获取剩余可输入字数
     * @param s
     * @return  为0,表示超过指定字数
     */
    public int getRemainCount(String s) {
        // Clamped, so 0 means the text is at or past the limit.
        int currentCount = EDIT_WORDS_COUNT - getInputLength(s);
        return currentCount<0? 0:currentCount;
    }

    /**
     * 表情 按1个字算
     */
    InputFilter emojiFilter = new InputFilter() {
        // Counts the text kept after removing the replaced range. It then accepts the source as is
        // (null) if it fits, drops it if the kept text alone is over the limit, or cuts it to the
        // room left. Example: with 23 counted characters kept and a pasted emoji plus "ab"
        // (counted as 3), the room is 2, so the source becomes the emoji plus "a".
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            //当前输入长度
            int inputLength = getInputLength(dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString());
            //当前长度超过上限的情况下
            if(inputLength > EDIT_WORDS_COUNT){
                return "";
            }
            //判断新增内容的长度
            if (!TextUtils.isEmpty(source)) {
                try {
                    if (inputLength + getInputLength(source.toString()) > EDIT_WORDS_COUNT) {
                        int caluIndex = EDIT_WORDS_COUNT - inputLength;
                        return source.subSequence(0, getSubIndex(source.toString(), caluIndex)).toString().trim();
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    // Any exception accepts the source unchanged.
                    return null;
                }
            }
            return null;
        }
    };

    /**
     * 获取移除表情的索引值
     * @param text
     * @return
     */
    private int getSubIndex(String text, int subLength) {
        // Turns a count of characters into a UTF-16 end index by adding one for each pair-coded
        // match that starts before the cut. In the example above, the emoji at index 0 adds 1,
        // giving an index of 3.
        int result = subLength;
        String emodj = "";
        Pattern p = Pattern
                .compile(
                        "[\uD800\uDC00-\uDBFF\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(text);
        int temp = 0;//占位长度总和
        while (matcher.find()) {
            emodj = matcher.group();
            if(matcher.start() - temp < subLength){//在截断点之前有表情
                if(emodj.length() > 1){
                    temp += emodj.length() - 1;
                }
            }
        }
        return result + temp;
    }

    /*** 获取当前输入的实际长度 --- 1个表情=1个长度 */
    public int getInputLength(String s) {
        // Example: "ab" plus one supplementary emoji has length 4 and overflow 1, so the result is
        // 3.
        int totoal = s.length();
        int offset = getEmojiOverflowCount(s);
        return totoal - offset;
    }

    /**
     * 表情多占的字符数
     * @param stringLength
     * @return
     */
    public int getEmojiOverflowCount(String stringLength) {
        // The pattern matches either one supplementary code point (a surrogate pair) or one char
        // in U+2600 to U+27FF. Only the pairs are longer than 1, so each adds 1.
        int tempCount = 0;
        String emodj = "";
        Pattern p = Pattern
                .compile(
                        "[\uD800\uDC00-\uDBFF\uDFFF]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(stringLength);
        while (matcher.find()) {
            emodj = matcher.group();
            if(emodj.length() > 1){
                tempCount += emodj.length() - 1;
            }
        }
        return tempCount;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(onEditKeyPreImeListener != null){
            if (onEditKeyPreImeListener.onKeyPreIme(keyCode, event)) {
                return true;//已消费
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * 自处理onKeyPreIme
     */
    public interface OnEditKeyPreImeListener {
        /**
         * 键盘按键到editText时, soft键盘还没有关闭(yet to be closed)时, 调用的函数
         * @param keyCode
         * @param event     点击键盘返回键时, >> KeyEvent{action=ACTION_UP, keyCode=KEYCODE_BACK
         * @return          是否已自处理
         */
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
