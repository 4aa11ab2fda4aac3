/*
 * Shows a two-button message dialog whose content sits in a RotateLayout, so setDialogAngle can
 * turn the whole box. The right button is the OK action and the left button is the cancel action;
 * each one dismisses the dialog first and then calls the listener that was given with its text.
 * The showing state lives in a static flag shared by every instance: show sets it, dismiss clears
 * it, and isShowing returns it, so it reflects the most recent show or dismiss of any instance.
 */
package com.calbedor.mainlib.business.view.advideoplayer;

import com.calbedor.common.player.widget.RotateLayout;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;

@SuppressWarnings("deprecation")
public class VideoPlayDialog extends Dialog {

    private TextView mLeftBtn, mRightBtn;
    private TextView mMessage;
    private RotateLayout mVideoDialog;

    private android.view.View.OnClickListener okBtnClickListener;
    private android.view.View.OnClickListener cancelBtnClickListener;
    private static boolean isShowDialog;

    public VideoPlayDialog(Context context) {
        super(context, R.style.ahlib_video_dialog);
        init(context);
    }

    public VideoPlayDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent, and set as the content view at the end of init, after the
        // buttons are wired.
        mVideoDialog = (RotateLayout) LayoutInflater.from(context).inflate(R.layout.ahlib_video_dialog_old, null);
        mLeftBtn = (TextView) mVideoDialog.findViewById(R.id.leftBtn);
        mRightBtn = (TextView) mVideoDialog.findViewById(R.id.rightBtn);
        mMessage = (TextView) mVideoDialog.findViewById(R.id.message);

        mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
        mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);

        mLeftBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelBtnClickListener != null) {
                    cancelBtnClickListener.onClick(view);
                }
            }
        });
        mRightBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (okBtnClickListener != null) {
                    okBtnClickListener.onClick(view);
                }
            }
        });

        // Touches outside the box do not close it.
        setCanceledOnTouchOutside(false);
        setContentView(mVideoDialog);
    }

    public void setOkBtnClickListener(String text, View.OnClickListener listener) {
        mRightBtn.setText(text);
        this.okBtnClickListener = listener;
    }

    public void setCancelBtnClickListener(String text, View.OnClickListener listener) {
        mLeftBtn.setText(text);
        this.cancelBtnClickListener = listener;
    }

    public void setMessage(String message) {
        // Both null and empty text become an empty message.
        mMessage.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    public static VideoPlayDialog showOKAndCancelDialog(Context context, String msg, String okBtnText, View.OnClickListener okBtnListener, String cancelBtnText, View.OnClickListener cancelBtnListener) {
        // Returns null without showing anything when the context is null; otherwise the dialog is
        // already showing when it is returned.
        if (context == null) return null;
        VideoPlayDialog dialog = new VideoPlayDialog(context);
        dialog.setOkBtnClickListener(okBtnText, okBtnListener);
        dialog.setCancelBtnClickListener(cancelBtnText, cancelBtnListener);
        // Sets the message text directly, without setMessage's empty-string substitution.
        dialog.mMessage.setText(msg);
        dialog.show();
        return dialog;
    }

    public void setDialogAngle(int angle) {
            mVideoDialog.setAngle(angle);
    }

    @Override
    public void show() {
        super.show();
        isShowDialog = true;
    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is printed and swallowed, and the static flag is
        // still cleared.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        isShowDialog = false;
    }

    @Override
    public boolean isShowing() {
        return isShowDialog;
    }

}
