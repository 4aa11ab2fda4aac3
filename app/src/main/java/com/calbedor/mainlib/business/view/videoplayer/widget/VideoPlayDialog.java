/*
 * A two-button confirm/cancel dialog for the video player, built on a rotatable layout. Tapping
 * either button first dismisses the dialog and then calls the listener that the caller gave for
 * that button. showOKAndCancelDialog creates, fills and shows a dialog in one call. Shown state is
 * kept in one static flag that show sets and dismiss clears, and isShowing returns that flag.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import com.calbedor.common.player.widget.RotateLayout;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/**
 * 视频播放时弹出的确认/取消Dialog
 */

public class VideoPlayDialog extends Dialog{

    private View.OnClickListener okBtnClickListener;
    private View.OnClickListener cancelBtnClickListener;
    private RotateLayout mVideoDialog;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mMessage;
    /**
     * Static, so it is one flag for every instance, not per dialog; show and dismiss on any
     * instance change what isShowing returns on all of them.
     */
    private static boolean isShowDialog = false;

    public VideoPlayDialog(Context context) {
        super(context, R.style.ahlib_video_dialog);
        init(context);
    }

    public VideoPlayDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent and then set as the content view below; setDialogAngle later
        // rotates this same RotateLayout.
        mVideoDialog = (RotateLayout) LayoutInflater.from(context).inflate(R.layout.ahlib_video_dialog, null);
        mLeftBtn = (TextView) mVideoDialog.findViewById(R.id.leftBtn);
        mRightBtn = (TextView) mVideoDialog.findViewById(R.id.rightBtn);
        mMessage = (TextView)mVideoDialog.findViewById(R.id.message);
        mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
        mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so a listener that opens another dialog
                // already sees the shared flag cleared.
                VideoPlayDialog.this.dismiss();
                if (cancelBtnClickListener != null) {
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
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(mVideoDialog);
    }


    /**
     * 设置右侧按钮
     * @param string
     * @param listener
     */
    public void setOkBtnClickListener(String string, View.OnClickListener listener) {
        mRightBtn.setText(string);
        okBtnClickListener = listener;
    }

    /**
     * 设置左侧按钮
     * @param string
     * @param listener
     */
    public void setCancelBtnClickListener(String string, android.view.View.OnClickListener listener) {
        mLeftBtn.setText(string);
        cancelBtnClickListener = listener;
    }

    /**
     * 设置弹窗文案
     * @param message
     */
    public void setMessage(String message){
        // A null or empty message is shown as empty text.
        mMessage.setText(TextUtils.isEmpty(message) ? "" : message);
    }

    /**
     * Dialog弹窗
     *
     * @param context               上下文信息
     * @param message               提示正文信息
     * @param positiveBtn           确认按钮文案
     * @param positiveClick         确认按钮点击回调方法
     * @param negativeBtn           取消按钮文案
     * @param negativeClick         取消按钮点击回调方法
     */
    public static VideoPlayDialog showOKAndCancelDialog(Context context, String message, String positiveBtn, View.OnClickListener positiveClick, String negativeBtn, View.OnClickListener negativeClick) {
        // With no context no dialog is made, so callers must handle a null result.
        if (context == null) {
            return null;
        }
        VideoPlayDialog dialog = new VideoPlayDialog(context);
        // Labels and listeners are set before show, so the buttons work as soon as the dialog
        // appears.
        dialog.setOkBtnClickListener(positiveBtn, positiveClick);
        dialog.setCancelBtnClickListener(negativeBtn, negativeClick);
        dialog.mMessage.setText(message);
        dialog.show();
        return dialog;
    }

    public void setDialogAngle(int angle){
        mVideoDialog.setAngle(angle);
    }

    @Override
    public void show() {
        super.show();
        // The flag is set only after super.show() returns, so it stays false if showing throws.
        isShowDialog = true;
    }

    @Override
    public void dismiss() {
        // An exception from super.dismiss is printed and swallowed, so the flag below is cleared
        // either way.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShowDialog = false;
    }

    @Override
    public boolean isShowing() {
        // Reports the shared static flag, not the window state of this instance.
        return isShowDialog;
    }
}
