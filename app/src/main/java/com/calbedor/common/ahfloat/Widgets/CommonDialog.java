/*
 * Shows a dialog with an optional title, a message, a left cancel button and a right OK button. It
 * is built on CustomDialog, which inflates layout_common_dialog and calls initView while the
 * object is still being constructed. The static show methods first check the context, then create
 * the dialog with the menu dialog style, set the title only when it is non-empty, wire the
 * buttons, set the message and show it. Button callbacks live in fields that are read at click
 * time, so a listener set after show still takes effect. The left button always dismisses before
 * its callback runs, while the right button leaves dismissal to its callback.
 */
package com.calbedor.common.ahfloat.Widgets;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.common.ahfloat.R;

public class CommonDialog extends CustomDialog
{

    /**
     * These fields are assigned in initView, which runs inside the superclass constructor. Giving
     * them initializers such as = null would make those run afterwards and wipe out the views
     * found there.
     */
    LinearLayout mDialogLayout;
    LinearLayout mDialogMenu;
    TextView mMessage;
    TextView mTitle;
    TextView mLeftBtn;
    TextView mRightBtn;
    View.OnClickListener okBtnClickListener;
    View.OnClickListener cancelBtnClickListener;
    EditText mEditText;

    LinearLayout mainView;

    public interface MenuDialogOnClickListener
    {
        void onMenuItemClick(String item, int position);
    }

    @Override
    protected int getHeight(int height)
    {
        // Replaces the base height of 65% of the screen with WRAP_CONTENT, so the window is only
        // as tall as its title, message and buttons.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public CommonDialog(Context context,
                                       int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context) {
        super(context);
    }

    protected CommonDialog(Context context, boolean cancelable,
                                       DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected int layoutId()
    {
        return R.layout.layout_common_dialog;
    }

    @Override
    protected void initView(Context context, View rootView)
    {
        // findViewById works here because the base constructor has already called setContentView
        // with the inflated layout.
        mLeftBtn = (TextView) findViewById(R.id.leftBtn);
        mRightBtn = (TextView) findViewById(R.id.rightBtn);
        mMessage = (TextView) findViewById(R.id.message);
        mTitle = (TextView) findViewById(R.id.title);
        mEditText = (EditText) findViewById(R.id.edit_text);
        setBtnClick();
        // Only touches outside the window are ignored; whether the back key cancels is not changed
        // by this call.
        setCanceledOnTouchOutside(false);
    }

    private void setBtnClick() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Dismiss runs first, so the cancel callback sees the dialog already closing; with
                // a null callback the click still closes it.
                CommonDialog.this.dismiss();
                if(null != cancelBtnClickListener)
                    cancelBtnClickListener.onClick(v);
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the left button, this never dismisses: the OK callback must call dismiss
                // itself, and with no callback the click does nothing.
                if(null != okBtnClickListener)
                    okBtnClickListener.onClick(v);
            }
        });
    }


    public CommonDialog setMessageContentView(View v)
    {
        return CommonDialog.this;
    }

    public CommonDialog setMessage(String msg)
    {
        mMessage.setText(msg);
        // The line count is only known after the TextView is laid out, so the check is posted to
        // run later. A message that wraps, say to three lines, becomes left-aligned, while a
        // single line keeps the gravity from the layout.
        mMessage.post(new Runnable() {

            @Override
            public void run() {
                if(mMessage.getLineCount()>1)
                    mMessage.setGravity(Gravity.LEFT);
            }
        });
        return CommonDialog.this;
    }

    public CommonDialog setGravity(int gravity)
    {
        return CommonDialog.this;
    }

    /**
     * Stores the cancel callback and reveals the left button; a null or empty name keeps the label
     * from the layout.
     */
    public void setCancelBtnOnClickListener(String name,
            View.OnClickListener l)
    {
        cancelBtnClickListener = l;
        mLeftBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            mLeftBtn.setText(name);
        }
        if (mRightBtn.getVisibility()==View.VISIBLE) {
        }
    }

    /**
     * Same as the cancel setter but for the right button, whose callback is responsible for
     * closing the dialog.
     */
    public void setOkBtnOnClickListener(String name,
            View.OnClickListener l) {
        okBtnClickListener = l;
        mRightBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(name)) {
            mRightBtn.setText(name);
        }
        if (mLeftBtn.getVisibility()==View.VISIBLE) {
        }
    }

    public void setTitle(String str)
    {
        mTitle.setText(str);
        mTitle.setVisibility(View.VISIBLE);
        // Once a title is shown, the message gets the content padding on its left, right and
        // bottom but none on top, so it sits directly under the title.
        findViewById(R.id.message).setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.float_common_dialog_content_padding),
                                              0,
                getContext().getResources().getDimensionPixelSize(R.dimen.float_common_dialog_content_padding),
                getContext().getResources().getDimensionPixelSize(R.dimen.float_common_dialog_content_padding));
    }

    /**
     * Returns null without showing anything when the context is null or a finishing Activity, so
     * callers must null-check the result. Only the right button is made visible here.
     */
    public static CommonDialog showOKDialog(Context context, String title, String msg, String ok, View.OnClickListener listener)
    {
        CommonDialog mDialog = null;
        if (!isContextAvailable(context)) {
            return mDialog;
        }

        mDialog = new CommonDialog(context, R.style.float_style_menudialog);
        if (!TextUtils.isEmpty(title)) {
            mDialog.setTitle(title);
        }
        mDialog.setOkBtnOnClickListener(ok, listener);
        mDialog.setMessage(msg);
        mDialog.show();
        return mDialog;
    }

    public static CommonDialog showCancelDialog(Context context, String title, String msg, String cancel, View.OnClickListener listener) {

        CommonDialog mDialog = null;
        if (!isContextAvailable(context)) {
            return mDialog;
        }

        mDialog = new CommonDialog(context, R.style.float_style_menudialog);
        if (!TextUtils.isEmpty(title)) {
            mDialog.setTitle(title);
        }
        mDialog.setCancelBtnOnClickListener(cancel, listener);
        mDialog.setMessage(msg);
        mDialog.show();
        return mDialog;
    }

    public static CommonDialog showOKAndCancelDialog(Context context, String title, String msg, String ok, View.OnClickListener okListener, String cancel, View.OnClickListener cancelListener) {

        CommonDialog mDialog = null;
        if (!isContextAvailable(context)) {
            return mDialog;
        }

        mDialog = new CommonDialog(context, R.style.float_style_menudialog);
        if (!TextUtils.isEmpty(title)) {
            mDialog.setTitle(title);
        }
        mDialog.setOkBtnOnClickListener(ok, okListener);
        // Both buttons are wired before show, so each is already visible with its label when the
        // dialog appears.
        mDialog.setCancelBtnOnClickListener(cancel, cancelListener);
        mDialog.setMessage(msg);

        mDialog.show();
        return mDialog;
    }

    /**
     * A non-Activity context, such as an application context, passes as long as it is non-null; an
     * Activity is rejected once it is finishing.
     */
    private static boolean isContextAvailable(Context context){
        return context != null && !(context instanceof Activity &&
                ((Activity)context).isFinishing());
    }

    public View getContentView()
    {
        return mainView;
    }

    /**
     * These views are found during construction, so they can be restyled before or after show.
     */
    public TextView getLeftBtn()
    {
        return mLeftBtn;
    }

    public TextView getRightBtn()
    {
        return mRightBtn;
    }

    public TextView getMessageView()
    {
        return mMessage;
    }

    public TextView getTitleView()
    {
        return mTitle;
    }

    public EditText getEditText(){ return mEditText;}

}
