/*
 * Shows a full-screen comment input with a multi-line field whose IME action is Send; tapping the
 * root view closes it. Every text change passes through setInputLengthContent, which cuts the text
 * back to mMaxInputLength (25 after construction) and shows a toast. A Send on empty text toasts
 * the blank tip; otherwise the dialog is handed to onSendButtonClick. Every dismissal hides the
 * keyboard and then reports onCancelButtonClick, whether it comes from a root tap, the back key or
 * any dismiss() call.
 */
package com.calbedor.mainlib.common.view.input;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.input.tools.KeyboardUtil;
import com.calbedor.uikit.toast.AHUIToast;
import com.calbedor.uikit.toast.ToastConfig;

/**
 * 评论输入框
 **/

public class AHCommentDialog extends Dialog implements TextView.OnEditorActionListener, TextWatcher, IDialogMethods {

    private View mRootView;

    private EditText mInputContentView;

    // 最大长度
    private int mMaxInputLength;

    // 可以点击的按钮
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Toast text shown when Send is pressed on an empty field; setBlankTextTip replaces it.
     */
    private String defaultNullTextTip;

    public interface OnButtonClickListener {
        //发送
        void onSendButtonClick(AHCommentDialog commentDialog);

        //关闭 关闭按钮, 和 点击输入范围外的地方 调用
        void onCancelButtonClick(AHCommentDialog commentDialog);
    }

    public AHCommentDialog(Context context) {
        // By default the window uses the dialog window animation style; the other constructor
        // accepts any style id.
        this(context, R.style.ahlib_dialogWindowAnim);
    }

    public AHCommentDialog(Context context, int animStyle) {
        super(context, R.style.ahlib_comment_dialog);//全屏的
        mRootView = LayoutInflater.from(context).inflate(getContentViewResId(), null);
        mRootView.setOnClickListener(new View.OnClickListener() {
            //用于点击后关闭键盘和窗口
            @Override
            public void onClick(View v) {
                //dismiss时, 会自动关闭输入法
                dismiss();
            }
        });
        setContentView(mRootView);
        defaultNullTextTip = context.getResources().getString(R.string.ahlib_comment_not_null);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(animStyle);
        }
        setCanceledOnTouchOutside(true);

        // initView must run before initData, because setMaxInputLength reads the field's current
        // text and would hit a null field otherwise.
        initView();
        initData();
    }

    private int getContentViewResId() {
        return R.layout.ahlib_layout_comment_dialog;
    }

    public View getContentView() {
        return mRootView;
    }

    public EditText getEditText() {
        return mInputContentView;
    }

    // 初始化View
    private void initView() {
        mInputContentView = (EditText) mRootView.findViewById(R.id.comment_edit);
        mInputContentView.setInputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
        mInputContentView.setSingleLine(false);
        mInputContentView.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mInputContentView.setOnEditorActionListener(this);
        mInputContentView.addTextChangedListener(this);

        mInputContentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key dismisses; the key press falls through to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        setMaxInputLength(25);
    }

    public void setBlankTextTip(String blankTextTip) {
        defaultNullTextTip = blankTextTip;
    }


    @Override
    public void show() {
        super.show();
        mInputContentView.requestFocus();
        mInputContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(mInputContentView);
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window goes away, and the listener is told afterwards.
        // A listener that calls dismiss() from onCancelButtonClick would re-enter this method.
        KeyboardUtil.hideKeyboard(mInputContentView);//关闭软键盘
        super.dismiss();
        if (mOnButtonClickListener != null) {
            mOnButtonClickListener.onCancelButtonClick(this);
        }
    }

    public void setEditTextHint(String value) {
        if (!TextUtils.isEmpty(value))
            mInputContentView.setHint(value);
    }

    public void setInputContent(String content) {
        if (content != null) {
            // Setting the text already runs onTextChanged, which truncates anything past the
            // limit, so the selection below lands at mMaxInputLength at most.
            mInputContentView.setText(content);//set后, 自动trigger onTextChanged
            mInputContentView.setSelection(mInputContentView.getText().length());//将mInputContentView的光标, 设置到length的位置
            setInputLengthContent(content);
        }
    }

    public String getInputContent() {
        return mInputContentView.getText().toString();
    }

    //设置最大长度
    public void setMaxInputLength(int maxInputLength) {
        this.mMaxInputLength = maxInputLength;
        // Applies the new limit at once to text already in the field: for example, lowering it to
        // 10 with 15 characters present keeps the first 10.
        setInputLengthContent(mInputContentView.getText());
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            // Only zero-length text counts as blank here; text made only of spaces still reaches
            // onSendButtonClick.
            if (TextUtils.isEmpty(v.getText())) {
                showMessage(defaultNullTextTip);
                return true;
            }
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onSendButtonClick(this);
            }
            return true;//需要返回true, 才能关闭键盘!
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change, whether typed, pasted or set by code, is checked against the limit here.
        setInputLengthContent(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Keeps the first mMaxInputLength chars and moves the cursor to the end. The inner setText
     * re-enters this method through onTextChanged with text already within the limit, so the
     * recursion stops there. Example: with a limit of 25, a paste giving 30 chars keeps chars 0 to
     * 24, puts the cursor at 25 and toasts the message formatted with 25.
     */
    private void setInputLengthContent(CharSequence cs) {
        if (cs == null)
            return;
        int len = cs.length();
        if (len > mMaxInputLength) {
            mInputContentView.setText(cs.subSequence(0, mMaxInputLength));
            mInputContentView.setSelection(mMaxInputLength);
            showMessage(getContext().getResources().getString(R.string.ahlib_content_length_max, mMaxInputLength));
        }
    }

    /**
     * 显示提示语,不添加后缀
     */
    private void showMessage(String hint) {
        ToastConfig toastConfig = new ToastConfig();
        //非必须属性
        toastConfig.setToastTextAutoHeight(true);//是否自适应高度，默认false
        // Shown as a long toast whose height adapts to the text.
        AHUIToast.makeTextConfig(getContext(), toastConfig, hint, "", Toast.LENGTH_LONG);
    }
}
