/*
 * Shows a fixed-width permission guide dialog with a cancel button on the left and a confirm
 * button on the right, and picks which phone and storage rows are visible from an integer type.
 * The static showOKAndCancelDialog builds the dialog, stores both listeners, applies the type and
 * shows the dialog only when the type is known. If the type is unknown or the context is gone, it
 * runs the cancel listener with a null view instead. Both buttons dismiss first and then forward
 * to whichever listener is stored at click time. skinChange swaps the root frame's foreground
 * between a night drawable and transparent.
 */
package com.miravex.autohome.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.util.LogUtil;

/**
 * The type Logo permission dialog.
 */
public class LogoPermissionDialog extends AHNightModeDialog {

    /**
     * The constant TAG.
     */
    public static final String TAG = "LogoPermissionDialog";

    /**
     * The Type.
     */
    public static final int TYPE_SHOW_PHONE_AND_STORAGE = 1;
    /**
     * The constant TYPE_SHOW_PHONE.
     */
    public static final int TYPE_SHOW_PHONE = 2;
    /**
     * The constant TYPE_SHOW_STORAGE.
     */
    public static final int TYPE_SHOW_STORAGE = 3;
    /**
     * The constant TYPE_SHOW_ALWAY_DENIED_STORAGE.
     */
    public static final int TYPE_SHOW_ALWAY_DENIED_STORAGE = 4;
    /**
     * The constant TYPE_SHOW_ALWAY_DENIED_PHONE.
     */
    public static final int TYPE_SHOW_ALWAY_DENIED_PHONE = 5;
    /**
     * The constant TYPE_SHOW_ALWAY_ENIND_ALL.
     */
    public static final int TYPE_SHOW_ALWAY_ENIND_ALL = 6;

    /**
     * The Main view.
     */
    private LinearLayout mMainView;
    /**
     * The M left btn.
     */
    private TextView mLeftBtn;
    /**
     * The M right btn.
     */
    private TextView mRightBtn;
    /**
     * The M cancel btn click listener.
     */
    View.OnClickListener mCancelBtnClickListener;
    /**
     * The M ok btn click listener.
     */
    View.OnClickListener mOkBtnClickListener;
    /**
     * The M ll phone and storage root.
     */
    private LinearLayout mLlPhoneAndStorageRoot;
    /**
     * The M ll alway denied root.
     */
    private LinearLayout mLLAlwayDeniedRoot;
    /**
     * The M rl phone.
     */
    private RelativeLayout mRlPhone;
    /**
     * The M rl storage.
     */
    private RelativeLayout mRlStorage;
    /**
     * The M rl alway denied phone.
     */
    private RelativeLayout mRlAlwayDeniedPhone;
    /**
     * The M rl alway denied storage.
     */
    private RelativeLayout mRlAlwayDeniedStorage;
    /**
     * The M type.
     */
    private int mType;

    private Context mContext;
    private TextView mTitle;

    /**
     * Instantiates a new Logo permission dialog.
     *
     * @param context the context
     */
    public LogoPermissionDialog(Context context) {
        super(context, R.style.dialog);
        mContext =context;
        init();
    }

    /**
     * Init.
     */
    private void init() {
        // mRootView is passed only as the parent for layout parameters. attachToRoot is false, so
        // setContentView below is what actually installs the view.
        mMainView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.permission_layout_dialog, mRootView, false);
        mLeftBtn = mMainView.findViewById(R.id.leftBtn);
        // Both listener fields are still null at this point. The handlers that take effect are the
        // wrappers set by setBtnClick, which read the fields on each click, so listeners assigned
        // later are honoured.
        mLeftBtn.setOnClickListener(mCancelBtnClickListener);
        mRightBtn = mMainView.findViewById(R.id.rightBtn);
        mRightBtn.setOnClickListener(mOkBtnClickListener);
        mTitle = mMainView.findViewById(R.id.title);
        mRlPhone = mMainView.findViewById(R.id.rl_phone);
        mRlStorage = mMainView.findViewById(R.id.rl_storage);
        mLlPhoneAndStorageRoot = mMainView.findViewById(R.id.ll_phone_and_storage_root);
        mLLAlwayDeniedRoot = mMainView.findViewById(R.id.ll_alway_denied_root);
        mRlAlwayDeniedPhone = mMainView.findViewById(R.id.rl_alway_denied_phone);
        mRlAlwayDeniedStorage = mMainView.findViewById(R.id.rl_alway_denied_storage);
        setContentView(mMainView);
        setBtnClick();
        // Touches outside the dialog do not close it, so it normally ends through one of the
        // buttons.
        setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is 280 dp wide, converted to pixels, and as tall as its content.
        lp.width = ScreenUtils.dpToPxInt(mContext, 280);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * 展示Logo权限引导弹框 双按钮
     *
     * @param context          the context
     * @param type             the type
     * @param listener         the listener
     * @param finishMsgHandler the finish msg handler
     * @return logo permission dialog logo permission dialog
     */
    public static LogoPermissionDialog showOKAndCancelDialog(Context context, int type, View.OnClickListener listener, View.OnClickListener finishMsgHandler) {
        // A null context, or an Activity that is finishing, produces no dialog. The cancel handler
        // is called with a null view and the method returns null, so callers must handle both
        // outcomes.
        if (!isContextAvailable(context)) {
            if (finishMsgHandler != null) {
                finishMsgHandler.onClick(null);
            }
            return null;
        }
        final LogoPermissionDialog dialog = new LogoPermissionDialog(context);
        // Empty texts keep the layout's own button labels. The call order matters for styling: the
        // second setter sees the first button already visible, so it gives both buttons the paired
        // left/right backgrounds and shows the centre divider.
        dialog.setOkBtnOnClickListener("", listener);
        dialog.setCancelBtnOnClickListener("", finishMsgHandler);
        // An unknown type, such as 7, hits setType's default branch. Nothing is shown and the
        // cancel handler runs with a null view, yet the unshown dialog is still returned.
        if (dialog.setType(type)) {
            dialog.show();
            PopHelper.notifyShow(39, null);
        } else {
            if (finishMsgHandler != null)
                finishMsgHandler.onClick(null);
        }
        return dialog;
    }

    /**
     * Is context available boolean.
     *
     * @param context the context
     * @return the boolean
     */
    private static boolean isContextAvailable(Context context) {
        // Any non-Activity context, such as an application context, passes this check.
        if (context == null) return false;
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets btn click.
     */
    private void setBtnClick() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that shows
                // another dialog or finishes the activity runs with this one already closed.
                dismiss();
                if (mCancelBtnClickListener != null) {
                    mCancelBtnClickListener.onClick(v);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mOkBtnClickListener != null) {
                    mOkBtnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * The title view becomes visible only through this call; until then its visibility comes from
     * the layout.
     */
    public void setTitle(String title){
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }



    @Override
    protected void skinChange() {
        // If the root frame does not exist yet, it is inflated here, so the foreground below
        // always has a view to be set on.
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }
        boolean nightMode = isNightMode();
        // Night mode lays the night drawable over the whole dialog as a foreground. Day mode
        // clears it with a transparent foreground rather than removing it.
        if (nightMode) {
            mRootView.setForeground(getContext().getResources().getDrawable(R.drawable.permission_night_bg_dialog));
        } else {
            mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
        }

        LogUtil.i(TAG, "skinChange "+nightMode);
    }

    /**
     * Sets ok btn on click listener.
     *
     * @param text     the text
     * @param listener the listener
     */
    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        mOkBtnClickListener = listener;
        mRightBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mRightBtn.setText(text);
        }
        // When the cancel button is already showing, both buttons get paired backgrounds and the
        // divider between them is shown. Otherwise the confirm button alone takes the
        // single-button background.
        if (mLeftBtn.getVisibility() == View.VISIBLE) {
            mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
        } else {
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
        }
    }

    /**
     * Sets cancel btn on click listener.
     *
     * @param text     the text
     * @param listener the listener
     */
    public void setCancelBtnOnClickListener(String text,
                                            View.OnClickListener listener) {
        mCancelBtnClickListener = listener;
        mLeftBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mLeftBtn.setText(text);
        }
        // This mirrors the confirm setter: with both buttons visible they share the paired
        // styling, otherwise the cancel button takes the single-button background.
        if (mRightBtn.getVisibility() == View.VISIBLE) {
            mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
        } else {
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
        }
    }

    /**
     * Sets type.
     *
     * @param type the type
     * @return whether the type is supported
     */
    public  boolean setType(int type) {
        // The type is stored before it is checked, so an unsupported value is still recorded in
        // mType even though false is returned.
        mType = type;
        switch (type) {
            // Types 1 to 3 only show the phone/storage group. They never touch the always-denied
            // group, which keeps whatever visibility it already had.
            case TYPE_SHOW_PHONE_AND_STORAGE:
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.VISIBLE);
                mRlStorage.setVisibility(View.VISIBLE);
                break;
            case TYPE_SHOW_PHONE:
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.VISIBLE);
                mRlStorage.setVisibility(View.GONE);
                break;
            case TYPE_SHOW_STORAGE:
                mLlPhoneAndStorageRoot.setVisibility(View.VISIBLE);
                mRlPhone.setVisibility(View.GONE);
                mRlStorage.setVisibility(View.VISIBLE);
                break;
            // Types 4 to 6 hide the phone/storage group and show the always-denied group; type 6
            // shows both of its rows.
            case TYPE_SHOW_ALWAY_DENIED_PHONE:
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedPhone.setVisibility(View.VISIBLE);
                mRlAlwayDeniedStorage.setVisibility(View.GONE);
                break;
            case TYPE_SHOW_ALWAY_DENIED_STORAGE:
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedPhone.setVisibility(View.GONE);
                mRlAlwayDeniedStorage.setVisibility(View.VISIBLE);
                break;
            case TYPE_SHOW_ALWAY_ENIND_ALL:
                mLlPhoneAndStorageRoot.setVisibility(View.GONE);
                mLLAlwayDeniedRoot.setVisibility(View.VISIBLE);
                mRlAlwayDeniedPhone.setVisibility(View.VISIBLE);
                mRlAlwayDeniedStorage.setVisibility(View.VISIBLE);
                break;
            // Returning false leaves every view unchanged, and the static builder uses that result
            // to skip showing the dialog.
            default:
                return false;
        }
        return true;
    }
}
