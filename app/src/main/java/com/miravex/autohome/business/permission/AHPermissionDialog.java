/*
 * Shows a permission dialog in one of six layouts, selected by a type code. Codes 1 to 3 are for
 * first-time phone and storage requests, and codes 4 to 6 are for permissions that are always
 * denied. The static showOKAndCancelDialog builds the dialog, wires the OK and cancel listeners
 * and applies the type. It shows the dialog only when the context is usable and the type is known;
 * otherwise it calls the cancel listener with a null view, as if the user had declined. Both
 * buttons dismiss the dialog before forwarding the click. skinChange lays a night-mode overlay
 * over the root view.
 */
package com.miravex.autohome.business.permission;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.miravex.autohome.R;
import com.miravex.autohome.util.LogUtil;

/**
 * 权限弹窗
 */

public class AHPermissionDialog extends AHNightModeDialog{
    public static final String TAG = "AHPermissionDialog";
    /***
     * 首次权限
     */
    public final static int TYPE_SHOW_PHONE_AND_STORAGE = 1;
    public final static int TYPE_SHOW_PHONE = 2;
    public final static int TYPE_SHOW_STORAGE = 3;

    /***
     * 总是拒绝状态
     */
    public final static int TYPE_SHOW_ALWAY_DENIED_STORAGE = 4;
    public final static int TYPE_SHOW_ALWAY_DENIED_PHONE = 5;
    /**
     * Codes 1 to 6 are the only values setType accepts; anything else makes it return false.
     */
    public final static int TYPE_SHOW_ALWAY_ENIND_ALL = 6;

    private LinearLayout mMainView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    private Context mContext;
    private LinearLayout mLlPhoneAndStorageRoot;
    private RelativeLayout mRlPhone;
    private RelativeLayout mRlStorage;
    private LinearLayout mLLAlwayDeniedRoot;
    private RelativeLayout mRlAlwayDeniedPhone;
    private RelativeLayout mRlAlwayDeniedStorage;

    /**
     * Read when a button is clicked, not when it is bound, so the wrappers in setBtnClick forward
     * to whatever listener was set last.
     */
    View.OnClickListener mOkBtnClickListener, mCancelBtnClickListener;

    private int mType;



    /**
     * Types 1 to 3 show the first-time root and choose its phone and storage rows. Types 4 to 6
     * hide that root and choose rows inside the always-denied root. For any other value no
     * visibility changes and false is returned, though mType is still overwritten.
     */
    public boolean setType(int type) {
        mType = type;
        switch (type) {
            case TYPE_SHOW_PHONE_AND_STORAGE:{
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.VISIBLE);
                mRlStorage.setVisibility(View.VISIBLE);
                break;
            }
            case TYPE_SHOW_PHONE:{
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.VISIBLE);
                mRlStorage.setVisibility(View.GONE);
                break;
            }
            case TYPE_SHOW_STORAGE:{
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.GONE);
                mRlStorage.setVisibility(View.VISIBLE);
                break;
            }
            case TYPE_SHOW_ALWAY_DENIED_STORAGE:{
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedStorage.setVisibility(View.VISIBLE);
                mRlAlwayDeniedPhone.setVisibility(View.GONE);
                break;
            }
            case TYPE_SHOW_ALWAY_DENIED_PHONE:{
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedStorage.setVisibility(View.GONE);
                mRlAlwayDeniedPhone.setVisibility(View.VISIBLE);
                break;
            }
            case TYPE_SHOW_ALWAY_ENIND_ALL:{
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedStorage.setVisibility(View.VISIBLE);
                mRlAlwayDeniedPhone.setVisibility(View.VISIBLE);
            }
            // This break sits outside the case block's braces but still ends case 6, so it does
            // not fall through into default.
            break;

            default:return false;
        }
        return true;
    }

    /**
     * init runs inside the constructor, so every view field is set before setType, setTitle or the
     * listener setters can be called.
     */
    public AHPermissionDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }

    private void init() {
        // Passing false builds layout params against mRootView without attaching the view;
        // setContentView below places it.
        mMainView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.permission_layout_dialog, mRootView, false);
        mLeftBtn = (TextView) mMainView.findViewById(R.id.leftBtn);
        mLeftBtn.setOnClickListener(mCancelBtnClickListener);
        mRightBtn = (TextView) mMainView.findViewById(R.id.rightBtn);
        mRightBtn.setOnClickListener(mOkBtnClickListener);
        mTitle = (TextView) mMainView.findViewById(R.id.title);
        mRlPhone = (RelativeLayout) mMainView.findViewById(R.id.rl_phone);
        mRlStorage = (RelativeLayout) mMainView.findViewById(R.id.rl_storage);
        mLlPhoneAndStorageRoot = (LinearLayout) mMainView.findViewById(R.id.ll_phone_and_storage_root);
        mLLAlwayDeniedRoot = (LinearLayout) mMainView.findViewById(R.id.ll_alway_denied_root);
        mRlAlwayDeniedPhone = (RelativeLayout) mMainView.findViewById(R.id.rl_alway_denied_phone);
        mRlAlwayDeniedStorage = (RelativeLayout) mMainView.findViewById(R.id.rl_alway_denied_storage);
        setContentView(mMainView);
        setBtnClick();
        // The dialog can only be left through a button, so one of the two listeners is the normal
        // exit.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is 280dp wide, converted to pixels for the current density, and its height
        // follows the content.
        params.width = ScreenUtils.dpToPxInt(mContext, 280.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Returns null when the context is unusable. When the type is unknown it still returns the
     * dialog, unshown. In both cases cancelClickListener has already been called with a null view,
     * so it must accept a null argument.
     */
    public static AHPermissionDialog showOKAndCancelDialog(Context context,int type,
                                                         View.OnClickListener okClickListener,
                                                         View.OnClickListener cancelClickListener) {

        if (!isContextAvailable(context)) {
            if (null != cancelClickListener) {
                cancelClickListener.onClick(null);//展示失败，相当于按了取消
            }
            return null;
        }

        AHPermissionDialog dialog = new AHPermissionDialog(context);
        // Empty text keeps the labels from the layout. Calling OK and then cancel leaves both
        // buttons visible, and the second call switches both to the paired left/right backgrounds.
        dialog.setOkBtnOnClickListener("",okClickListener);
        dialog.setCancelBtnOnClickListener("",cancelClickListener);
        boolean isSucceed = dialog.setType(type);
        if(isSucceed){
            dialog.show();
        }else{
            if(null!=cancelClickListener){
                cancelClickListener.onClick(null);//展示失败，相当于按了取消
            }
        }
        return dialog;

    }

    /**
     * A null context fails. A non-Activity context always passes. An Activity passes only while it
     * is not finishing.
     */
    private static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }

        if (!(context instanceof Activity)) {
            return true;
        } else if (!((Activity)context).isFinishing()) {
            return true;
        }

        return false;
    }

    private void setBtnClick() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed and receives the clicked view.
                dismiss();
                if (null != mCancelBtnClickListener) {
                    mCancelBtnClickListener.onClick(v);
                }
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mOkBtnClickListener) {
                    mOkBtnClickListener.onClick(v);
                }
            }
        });


    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // The title is made visible only here, so a dialog without setTitle keeps whatever title
        // visibility the layout gives it.
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected void skinChange() {
        // Creates the root frame on first use so the overlay below has a view to draw on.
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }

        boolean isNightMode = isNightMode();
        if (isNightMode) {
            // In night mode a dimming drawable is laid over the content as the frame's foreground;
            // day mode resets it to transparent, so the overlay can be switched back and forth.
            mRootView.setForeground(getContext().getResources().getDrawable(R.drawable.permission_night_bg_dialog));
        } else {
            mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
        }

        LogUtil.i(TAG, "skinChange "+isNightMode);
    }


    /**
     * Always shows the right button. If the left button is already visible, both get paired
     * backgrounds and the divider appears. Otherwise the right button gets the single-button
     * background until the cancel setter runs.
     */
    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        mOkBtnClickListener = listener;
        mRightBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mRightBtn.setText(text);
        }

        if (mLeftBtn.getVisibility() == View.VISIBLE) {
            mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
        } else {
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
        }
    }

    /**
     * Mirrors the OK setter. Whichever of the two runs second sees the other button visible and
     * switches both to the paired style.
     */
    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener) {
        mCancelBtnClickListener = listener;
        mLeftBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mLeftBtn.setText(text);
        }

        if (mRightBtn.getVisibility() == View.VISIBLE) {
            mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
        } else {
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
        }
    }
}
