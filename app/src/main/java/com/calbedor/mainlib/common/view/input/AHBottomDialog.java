/*
 * Shows a full-width input panel pinned to the bottom of the screen, holding a send button, a
 * remaining-count label and an AHSendMsgEditText. A text watcher enables the send button only
 * while the trimmed text is non-empty, and it refreshes the count on every change. show() focuses
 * the field and, 100 ms later, raises the soft keyboard and fills in the count. dismiss() hides
 * the keyboard before closing. Callers attach their own send handling through the getters.
 */
package com.calbedor.mainlib.common.view.input;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.input.tools.KeyboardUtil;

public class AHBottomDialog extends Dialog{
    
    /**
     * Send button text colors for the enabled and disabled states.
     */
    private final int COLOR_WHITE = Color.parseColor("#ffffff");
    private final int COLOR_GRAY = Color.parseColor("#80ffffff");
    /**
     * Count label colors: the first is used once nothing remains, the second otherwise.
     */
    private final int COLOR_COUNT_ORANGE = Color.parseColor("#f85858");
    private final int COLOR_COUNT_GRAY = Color.parseColor("#A0A0A2");

    Context context;
    View mContentView;
    private Button btnSend;
    private TextView tvInputCount;//剩余字数
    private AHSendMsgEditText sendMsgEditText;//输入框
    

    /**
     * Display content view without style.
     * @param context application context
     */
    public AHBottomDialog(Context context) {
        this( context, 0 );
    }

    /**
     * Display content view with style.
     * @param context application context
     * @param animStyle animation style when the panel show.
     */
    public AHBottomDialog(Context context, int animStyle) {
        super( context, R.style.ahlib_bottom_dialog );//透明的
        this.context = context;
        mContentView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        setContentView( mContentView );

        // These lookups need setContentView to have run first. The layout must hold all three ids,
        // and the field must be an AHSendMsgEditText or the cast fails.
        btnSend = (Button) findViewById(R.id.send_message_btn);
        tvInputCount = (TextView) findViewById(R.id.input_count);//输入字数
        sendMsgEditText = (AHSendMsgEditText) findViewById(R.id.send_message_edt);
        sendMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Whitespace-only text counts as empty, so a message made only of spaces keeps the
            // send button disabled.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //字数为0，发送按钮颜色改变
                if (sendMsgEditText.getText().toString().trim().length() > 0) {
                    btnSend.setTextColor(COLOR_WHITE);
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setTextColor(COLOR_GRAY);
                    btnSend.setEnabled(false);
                }
                //剩余字数为0，剩余字数颜色改变
                checkRemainCount();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Window wdw = getWindow();
        WindowManager.LayoutParams lp = wdw.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wdw.setAttributes(lp);
        wdw.setGravity( Gravity.BOTTOM );
        
        // Zero means no style was given, so the no-animation style is used instead.
        if ( animStyle == 0 ) {
            wdw.setWindowAnimations( R.style.ahlib_dialogWindowNoAnim );
        } else {
            wdw.setWindowAnimations( animStyle );
        }
        
        setCanceledOnTouchOutside( true );
    }
    
    /**
     * 检查剩余字数
     */
    private void checkRemainCount() {
        // The count uses the field's own rule, where each matched emoji is one character; at 25
        // counted characters this gives 0.
        int remainCount = sendMsgEditText.getRemainCount(sendMsgEditText.getText().toString());
        tvInputCount.setText(String.valueOf(remainCount));
        if (remainCount == 0) {//超过字数限制
            tvInputCount.setTextColor(COLOR_COUNT_ORANGE);
        } else {
            tvInputCount.setTextColor(COLOR_COUNT_GRAY);
        }
    }
    
    private int getContentViewResId() {
        return R.layout.ahlib_layout_live_comment_landscape;
    }
    
    public View getContentView() {
        return mContentView;
    }

    public void clearEditText(){
        if(sendMsgEditText!=null){
            // setText fires the text watcher, so clearing the field also disables the send button
            // and resets the count to 25.
            sendMsgEditText.setText("");
        }
    }

    public Button getBtnSend() {
        return btnSend;
    }

    public AHSendMsgEditText getEditText(){
        return  sendMsgEditText;
    }

    public TextView getTvInputCount() {
        return tvInputCount;
    }

    @Override
    public void show() {
        super.show();
        sendMsgEditText.requestFocus();
        // Runs 100 ms after show(). The count is filled in here because no text change has fired
        // yet for the initial text.
        sendMsgEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(sendMsgEditText);
                //开始时显示剩余字数
                checkRemainCount();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss(), while the focused view is still attached.
        // With nothing focused, getCurrentFocus() returns null and the instanceof check skips this
        // step.
        View view = getCurrentFocus();
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        }
        super.dismiss();
    }
}
