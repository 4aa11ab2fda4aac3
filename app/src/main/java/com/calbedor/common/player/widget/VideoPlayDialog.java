/*
 * A two-button confirmation dialog whose content is a RotateLayout, so its angle can be set
 * through setDialogAngle. Each button dismisses the dialog before it calls its optional listener.
 * showOKAndCancelDialog builds, fills in and shows a dialog in one call. Whether a dialog is
 * showing is kept in a single static flag that show and dismiss update.
 */
package com.calbedor.common.player.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.common.player.R;

/**
 * 播放器dialog弹层
 */

public class VideoPlayDialog extends Dialog {

    private RotateLayout mVideoDialog;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mMessage;
    private View.OnClickListener okBtnClickListener;
    private View.OnClickListener cancelBtnClickListener;
    /**
     * Shared by every instance. show sets it, dismiss clears it and isShowing returns it, so it
     * tracks the last dialog shown or dismissed rather than this window.
     */
    private static boolean isShowDialog = false;

    public VideoPlayDialog(Context context) {
        super(context, R.style.ahlib_live_video_dialog);
        init(context);
    }

    public VideoPlayDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent because the view becomes the dialog's whole content through
        // setContentView below.
        mVideoDialog = (RotateLayout) LayoutInflater.from(context).inflate(R.layout.ahlib_live_video_dialog, null);
        mLeftBtn = (TextView) mVideoDialog.findViewById(R.id.leftBtn);
        mRightBtn = (TextView) mVideoDialog.findViewById(R.id.rightBtn);
        mMessage = (TextView) mVideoDialog.findViewById(R.id.message);

        mLeftBtn.setBackgroundResource(R.drawable.ahlib_live_common_bg_dialog_left_btn);
        mRightBtn.setBackgroundResource(R.drawable.ahlib_live_common_bg_dialog_right_btn);

        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the dialog already closed and
                // isShowing already false.
                VideoPlayDialog.this.dismiss();
                if (null != cancelBtnClickListener) {
                    cancelBtnClickListener.onClick(v);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayDialog.this.dismiss();
                if (null != okBtnClickListener) {
                    okBtnClickListener.onClick(v);
                }
            }
        });
        // Taps outside the dialog do not close it, so those taps never skip the button listeners.
        setCanceledOnTouchOutside(false);
        setContentView(mVideoDialog);
    }

    public void setOkBtnClickListener(String text, View.OnClickListener okListener) {
        mRightBtn.setText(text);
        this.okBtnClickListener = okListener;
    }

    public void setCancelBtnClickListener(String text, View.OnClickListener cancelListener) {
        mLeftBtn.setText(text);
        this.cancelBtnClickListener = cancelListener;

    }

    public void setMessage(String message) {
        mMessage.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    public static VideoPlayDialog showOKAndCancelDialog(Context context, String message, String okText
            , View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        // A null context returns null instead of a dialog, so callers must check the result.
        if (context == null) {
            return null;
        }
        VideoPlayDialog dialog = new VideoPlayDialog(context);
        dialog.setOkBtnClickListener(okText, okListener);
        dialog.setCancelBtnClickListener(cancelText, cancelListener);
        // Sets the text directly, bypassing the empty-message check in setMessage.
        dialog.mMessage.setText(message);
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
        // Any exception thrown by the framework dismiss is caught and printed, so the static flag
        // is still cleared afterward.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShowDialog = false;
    }

    @Override
    public boolean isShowing() {
        return isShowDialog;
    }


}
