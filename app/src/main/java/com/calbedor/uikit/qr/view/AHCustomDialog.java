/*
 * Builds a modal dialog from one inflated layout holding two alternative panels: a title, message
 * and button panel, and a vertical menu list, with only one of them visible at a time. init fixes
 * the window width to 280dp and wires the left, right and close views. Each of these clicks
 * dismisses the dialog first and then calls whatever listener field is set at that moment. The
 * button setters restyle both buttons depending on which one is already visible, so the order of
 * calls changes the result. The static show helpers check the context, configure and show a
 * dialog, and return it, or null when the context is unusable.
 */
package com.calbedor.uikit.qr.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.commonlib.tools.ScreenUtils;

/**
 * 支持文案滚动
 */
public class AHCustomDialog extends Dialog {
    /**
     * Kept for inflating views and converting dp to pixels; the button setters use getContext()
     * instead.
     */
    Context context;
    RelativeLayout mDialogLayout;
    protected FrameLayout mRootView;
    ImageView mMarkView;
    LinearLayout mainView;
    TextView mLeftBtn;
    TextView mRightBtn;
    TextView mMessage;
    TextView mTitle;
    LinearLayout mDialogMenu;
    /**
     * The listener fields below are read only when a click happens, so setting them after show()
     * still takes effect; a null listener means the click just dismisses.
     */
    MenuDialogOnClickListener mMenuClickListener;
    View.OnClickListener cancelBtnClickListener;
    View.OnClickListener okBtnClickListener;
    View.OnClickListener closeBtnClickListener;
    ImageView mCloseView;

    public AHCustomDialog(Context context) {
        super(context, R.style.ahqr_dialog);
        this.context = context;
        init();
    }

    public AHCustomDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        init();
    }

    private void init() {
        // Inflated without attaching, then installed as the whole dialog content by setContentView
        // below.
        mainView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.ahqr_common_layout_dialog, mRootView, false);
        mDialogLayout = (RelativeLayout) mainView.findViewById(R.id.dialog_1);
        mDialogMenu = (LinearLayout) mainView.findViewById(R.id.dialog_2);
        mLeftBtn = (TextView) mainView.findViewById(R.id.leftBtn);
        mRightBtn = (TextView) mainView.findViewById(R.id.rightBtn);
        mMessage = (TextView) mainView.findViewById(R.id.message);
        // 文案可以滚动
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMarkView = (ImageView) mainView.findViewById(R.id.content_mask_view);
        mTitle = (TextView) mainView.findViewById(R.id.title);
        mCloseView = (ImageView) mainView.findViewById(R.id.dialog_close);
        setContentView(mainView);
        // The window attributes are changed after setContentView, giving a fixed 280dp width
        // (840px at density 3.0) and a height that wraps the content.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.dpToPxInt(context, 280);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Touches outside the window no longer dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setBtnClick();
        // Starts in button-panel mode; setMenuItem switches to the menu panel.
        mDialogLayout.setVisibility(View.VISIBLE);
        mDialogMenu.setVisibility(View.GONE);
    }

    private void setBtnClick() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dismiss happens before the listener runs, so the listener sees a dialog that
                // is already closing and can open another one.
                dismiss();
                if (cancelBtnClickListener != null) {
                    cancelBtnClickListener.onClick(v);
                }
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (okBtnClickListener != null) {
                    okBtnClickListener.onClick(v);
                }
            }
        });
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeBtnClickListener != null) {
                    closeBtnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Replaces every child of the content_layout frame with the given view. If the frame is absent
     * or the view is null, nothing changes; either way the dialog is returned for chaining.
     */
    public AHCustomDialog setMessageContentView(View msgView) {
        FrameLayout rootView = (FrameLayout) mainView.findViewById(R.id.content_layout);
        if (rootView == null || msgView == null) {
            return this;
        }
        rootView.removeAllViews();
        rootView.addView(msgView);
        return this;
    }

    /**
     * Copies the title's colour, pixel text size and typeface onto the message, then gives the
     * message 20dp top and bottom margins. The cast requires the message's parent to supply margin
     * layout params.
     */
    public AHCustomDialog applyTitleStyleToMessage() {
        this.mMessage.setTextColor(mTitle.getTextColors());
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitle.getTextSize());
        mMessage.setTypeface(mTitle.getTypeface());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mMessage.getLayoutParams();
        params.topMargin = ScreenUtils.dpToPxInt(context, 20);
        params.bottomMargin = ScreenUtils.dpToPxInt(context, 20);
        mMessage.setLayoutParams(params);
        return this;
    }

    /**
     * 设置提示信息。超过1行，居中显示；超过10行显示遮罩
     *
     * @param message
     */
    public AHCustomDialog setMessage(String message) {
        // The line count is known only after layout, so the check is posted to run later. Example:
        // one line keeps the layout gravity, two lines become centred, and eleven lines also show
        // the mask view. Centring is not undone if shorter text is set afterwards.
        mMessage.setText(message);
        mMessage.post(new Runnable() {
            @Override
            public void run() {
                if (mMessage.getLineCount() > 1) {//大于一行文字，居中
                    mMessage.setGravity(Gravity.CENTER);
                }
                mMarkView.setVisibility(mMessage.getLineCount() > 10 ? View.VISIBLE : View.GONE);
            }
        });
        return this;
    }

    public AHCustomDialog showCloseView(boolean isShowCloseView) {
        // Only toggles visibility; the click is handled by the listener wired in setBtnClick.
        mCloseView.setVisibility(isShowCloseView ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Sets the text directly without the posted line-count step, so neither auto-centring nor mask
     * visibility is updated.
     */
    public AHCustomDialog setMessage(String message, int gravity) {
        setGravity(gravity);
        mMessage.setText(message);
        return this;
    }

    public AHCustomDialog setGravity(int gravity) {

        // Applies the same gravity to the message text and to the content frame's LinearLayout
        // params; that cast requires the frame's parent to be a LinearLayout.
        mMessage.setGravity(gravity);
        FrameLayout rootView = (FrameLayout) mainView.findViewById(R.id.content_layout);
        if (rootView != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
            params.gravity = gravity;
        }
        return this;
    }

    /**
     * Shows the left button and keeps its layout label when the text is null or empty. If the
     * right button is already visible, the left gets the negative style and the right the positive
     * one; otherwise the lone left button gets the positive style.
     */
    public void setCancelBtnOnClickListener(String text, View.OnClickListener cancelBtnClickListener) {
        this.cancelBtnClickListener = cancelBtnClickListener;
        mLeftBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mLeftBtn.setText(text);
        }
        if (mRightBtn.getVisibility() == View.VISIBLE) {
            mLeftBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_negative_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_textcolor17));
            mRightBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_bgcolor22));
        } else {
            mLeftBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_positive_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_bgcolor22));
        }
    }

    public void setOkBtnOnClickListener(String text, View.OnClickListener okBtnClickListener) {
        this.okBtnClickListener = okBtnClickListener;
        mRightBtn.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mRightBtn.setText(text);
        }
        // This mirrors the cancel setter. Calling this one first and the cancel setter second lets
        // the second call find the right button visible and restyle both as a pair.
        if (mLeftBtn.getVisibility() == View.VISIBLE) {
            mLeftBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_negative_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_textcolor17));
            mRightBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_bgcolor22));
        } else {
            mRightBtn.setBackgroundResource(R.drawable.ahqr_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahqr_common_bgcolor22));
        }
    }

    /**
     * Only stores the listener; the close icon's visibility is set separately through
     * showCloseView.
     */
    public void setCloseBtnClickListener(View.OnClickListener closeBtnClickListener) {
        this.closeBtnClickListener = closeBtnClickListener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // The title view is made visible only here, so a dialog whose title is never set keeps the
        // title's layout visibility.
        mTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button panel and fills the menu panel. Each item's tag is its index, and its
     * background depends on position: one item gets the single background, while three get start,
     * middle and end. A null array leaves an empty menu showing, and a second call appends items
     * with tags starting again from 0.
     */
    public void setMenuItem(String[] menuList, MenuDialogOnClickListener clickListener) {
        mDialogLayout.setVisibility(View.GONE);
        mDialogMenu.setVisibility(View.VISIBLE);
        this.mMenuClickListener = clickListener;
        int count = menuList == null ? 0 : menuList.length;
        for (int i = 0; i < count; i++) {
            TextView itemView = (TextView) LayoutInflater.from(context).inflate(
                    R.layout.ahqr_common_menu_dialog_item, mDialogMenu, false);
            itemView.setText(menuList[i]);
            itemView.setTag(i);
            if (i == 0 && count == 1) {
                itemView.setBackgroundResource(R.drawable.ahqr_common_menu_dialog_only_one_bg);
            } else if (i == 0) {
                itemView.setBackgroundResource(R.drawable.ahqr_common_menu_dialog_bg_start);
            } else if (i == count - 1) {
                itemView.setBackgroundResource(R.drawable.ahqr_common_menu_dialog_bg_end);
            } else {
                itemView.setBackgroundResource(R.drawable.ahqr_common_menu_dialog_bg);
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mMenuClickListener != null) {
                        TextView tv = (TextView) v;
                        // The tag holds a boxed int and is turned back into an int through its
                        // string form; the listener receives the item's text and its index.
                        mMenuClickListener.onMenuItemClick(tv.getText().toString(), Integer.valueOf(String.valueOf(tv.getTag())));
                    }
                }
            });
            mDialogMenu.addView(itemView);
        }
    }

    // ///////////////////////////////////////////STATIC
    // METHOD///////////////////////////////////////////////
    public static AHCustomDialog showOKDialog(Context context, String title, String message, String okText,
                                              View.OnClickListener okListener) {
        // The helpers return null when the context is null or is a finishing Activity, so callers
        // must check the result before using it.
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOkBtnOnClickListener(okText, okListener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }


    public static AHCustomDialog showCancelDialog(Context context, String title, String message, String cancelText,
                                                  View.OnClickListener cancelListener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setCancelBtnOnClickListener(cancelText, cancelListener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }


    /**
     * OK is configured before cancel so that the cancel call finds the right button visible and
     * gives the pair their negative and positive styles.
     */
    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                       String okText, View.OnClickListener okListener, String cancelText, View.OnClickListener cancelListener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOkBtnOnClickListener(okText, okListener);
        dialog.setCancelBtnOnClickListener(cancelText, cancelListener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }


    /**
     * The strings become the menu item labels, and their array positions become the indices passed
     * to the listener.
     */
    public static AHCustomDialog showMenuDialog(Context context, String[] itemListId,
                                                MenuDialogOnClickListener clickListener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setMenuItem(itemListId, clickListener);
        dialog.show();
        return dialog;
    }


    /**
     * Any non-null context other than a finishing Activity is accepted.
     */
    private static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return false;
        }
        return true;
    }

    public interface MenuDialogOnClickListener {
        /**
         * Receives the clicked item's label and its zero-based position.
         */
        void onMenuItemClick(String s, int tag);
    }

    // /////////////////////////////////////////getter & setter////////////////////////////////////////////
    public View getContentView(){
        return mainView;
    }

    /**
     * Exposed for callers to customise; a later button setter call overwrites background and text
     * colour.
     */
    public TextView getLeftBtn() {
        return mLeftBtn;
    }

    public TextView getRightBtn() {
        return mRightBtn;
    }

    public TextView getMessageView() {
        return mMessage;
    }

    public TextView getTitleView() {
        return mTitle;
    }
}
