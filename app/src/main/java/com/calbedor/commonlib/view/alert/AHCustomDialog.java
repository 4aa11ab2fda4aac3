/*
 * A fixed-width dialog that shows either a message with title and buttons or a tappable menu list.
 * Both come from one layout inflated in init, which caches the child views, sets the window to
 * 280dp wide and wraps its height, and wires the buttons. The message panel and the menu panel are
 * alternatives: the message panel shows by default, and setMenuItem switches to the menu. Every
 * button and menu tap dismisses the dialog before calling the optional listener. The static show
 * helpers check the context, configure a new dialog and show it, and return null when the context
 * is unusable.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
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

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

public class AHCustomDialog extends AHNightModeDialog{
    /**
     * Used for inflation and for dp-to-pixel conversion.
     */
    Context context;

    LinearLayout mainView;
    TextView mLeftBtn; //取消
    TextView mRightBtn; //确定
    TextView mMessage;
    TextView mTitle;
    ImageView mCloseView;
    ImageView mMarkView;

    /**
     * Message body. It is visible by default and hidden by setMenuItem.
     */
    RelativeLayout mDialogLayout;
    /**
     * Menu body. It is hidden until setMenuItem adds items and shows it.
     */
    LinearLayout mDialogMenu;

    /**
     * These click listeners are optional and may be null. Each runs only after the dialog has been
     * dismissed.
     */
    View.OnClickListener okBtnClickListener;
    View.OnClickListener cancelBtnClickListener;
    View.OnClickListener closeBtnClickListener;

    MenuDialogOnClickListener mMenuClickListener;

    public AHCustomDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    public AHCustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    private void init() {
        // mRootView, a field from the base class, only supplies layout params here. Because
        // attachToRoot is false, mainView is left unattached for setContentView.
        mainView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_dialog, mRootView, false);
        mDialogLayout = (RelativeLayout) mainView.findViewById(R.id.dialog_1);
        mDialogMenu = (LinearLayout) mainView.findViewById(R.id.dialog_2);
        mLeftBtn = (TextView) mainView.findViewById(R.id.leftBtn);
        mRightBtn = (TextView) mainView.findViewById(R.id.rightBtn);
        mMessage = (TextView) mainView.findViewById(R.id.message);
        // Lets a long message scroll inside its TextView.
        mMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mMarkView = (ImageView) mainView.findViewById(R.id.content_mask_view);
        mTitle = (TextView) mainView.findViewById(R.id.title);
        mCloseView = (ImageView) mainView.findViewById(R.id.dialog_close);
        setContentView(mainView);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is fixed at 280dp whatever the content. The height wraps.
        lp.width = ScreenUtils.dpToPxInt(context, 280); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);
        // Taps outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);

        setBtnClick();
        mDialogLayout.setVisibility(View.VISIBLE);
        mDialogMenu.setVisibility(View.GONE);
    }

    private void setBtnClick(){
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs, so a listener cannot keep it
                // open. It can only show it again.
                dismiss();
                if (cancelBtnClickListener != null) {
                    cancelBtnClickListener.onClick(view);
                }

            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (okBtnClickListener != null) {
                    okBtnClickListener.onClick(view);
                }

            }
        });

        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(closeBtnClickListener != null){
                    closeBtnClickListener.onClick(view);
                }

            }
        });
    }

    /**
     * Replaces whatever content_layout holds with the given view. A null view, or a layout without
     * that frame, leaves it unchanged.
     */
    public AHCustomDialog setMessageContentView(View view) {
        FrameLayout frameLayout = (FrameLayout) mainView.findViewById(R.id.content_layout);
        if (frameLayout != null && view != null) {
            frameLayout.removeAllViews();
            frameLayout.addView(view);
        }
        return this;
    }

    /**
     * 套用标题样式到message字段上
     */
    public AHCustomDialog applyTitleStyleToMessage() {
        // The text size is copied in pixels, so it matches the title exactly. The next cast
        // requires the message's layout params to be MarginLayoutParams.
        mMessage.setTextColor(mTitle.getTextColors());
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitle.getTextSize());
        mMessage.setTypeface(mTitle.getTypeface());
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMessage.getLayoutParams();
        marginLayoutParams.topMargin = ScreenUtils.dpToPxInt(context, 20);
        marginLayoutParams.bottomMargin = ScreenUtils.dpToPxInt(context, 20);
        mMessage.setLayoutParams(marginLayoutParams);
        return this;
    }

    public AHCustomDialog setMessage(String message) {
        mMessage.setText(message);
        // Line count is known only after layout, so the check runs on a posted task. For example,
        // 2 lines are centered and 5 keep their gravity. More than 10 lines shows the mask
        // overlay. Gravity is only ever set to center here, never reset.
        mMessage.post(new Runnable() {
            @Override
            public void run() {
                if (mMessage.getLineCount() < 3) {
                    mMessage.setGravity(Gravity.CENTER);
                }
                // 如果内容过长，需要显示mask
                mMarkView.setVisibility(mMessage.getLineCount() > 10 ? View.VISIBLE : View.GONE);
            }
        });

        return this;
    }

    public AHCustomDialog showCloseView(boolean show){
        mCloseView.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Unlike the one-argument setMessage, this does no line-count check and does not update the
     * mask.
     */
    public AHCustomDialog setMessage(String message, int gravity) {
        setGravity(gravity);
        mMessage.setText(message);
        return this;
    }

    /**
     * Sets both the text gravity and the content frame's gravity within its parent. The parent of
     * content_layout must be a LinearLayout for the cast to succeed.
     */
    public AHCustomDialog setGravity (int gravity) {
        mMessage.setGravity(gravity);
        FrameLayout frameLayout = (FrameLayout) mainView.findViewById(R.id.content_layout);
        if (frameLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.gravity = gravity;
        }
        return this;
    }

    /**
     * Shows the left button. Null or empty text keeps the layout's own label. Styling depends on
     * whether the right button is already visible: if it is, the left button gets the negative
     * style and the right gets the positive one. A lone left button gets the positive style.
     * setOkBtnOnClickListener mirrors this check, so calling the two in either order gives the
     * paired styles.
     */
    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener){
        cancelBtnClickListener = listener;
        mLeftBtn.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(text)){
            mLeftBtn.setText(text);
        }

        if(mRightBtn.getVisibility() == View.VISIBLE){
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_negative_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_textcolor17));
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_bgcolor22));
        }else{
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_positive_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_bgcolor22));
        }
    }

    /**
     * Mirror of setCancelBtnOnClickListener for the right button. A lone right button gets the
     * positive style, and a visible left button switches both to the paired styles.
     */
    public void setOkBtnOnClickListener(String text, View.OnClickListener listener){
        okBtnClickListener = listener;
        mRightBtn.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(text)){
            mRightBtn.setText(text);
        }

        if(mLeftBtn.getVisibility() == View.VISIBLE){
            mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_negative_btn_bg);
            mLeftBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_textcolor17));
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_bgcolor22));
        }else{
            mRightBtn.setBackgroundResource(R.drawable.ahlib_common_dialog_positive_btn_bg);
            mRightBtn.setTextColor(getContext().getResources().getColor(R.color.ahlib_common_bgcolor22));
        }
    }

    /**
     * Only stores the listener. Whether the close icon shows is set separately by showCloseView.
     */
    public void setCloseBtnClickListener(View.OnClickListener listener){
        closeBtnClickListener = listener;
    }

    /**
     * The title stays hidden until this is called. The show helpers skip it for empty titles.
     */
    public void setTitle(String title){
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);

    }

    /**
     * Switches to the menu body. Null items give an empty menu. Items are appended to whatever
     * mDialogMenu already holds, and each is tagged with its index. Backgrounds follow position:
     * one item gets the single-item shape; with 3 items, the first gets start, the middle gets
     * plain and the last gets end.
     */
    public void setMenuItem(String[] items, MenuDialogOnClickListener listener) {
        mDialogLayout.setVisibility(View.GONE);
        mDialogMenu.setVisibility(View.VISIBLE);
        mMenuClickListener = listener;
        final int itemCount = items == null ? 0 : items.length;
        for (int i = 0; i < itemCount; i++) {
            TextView itemTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.ahlib_common_menu_dialog_item, mDialogMenu, false);
            itemTextView.setText(items[i]);
            itemTextView.setTag(i);
            if (i == 0 && itemCount == 1) {
                itemTextView.setBackgroundResource(R.drawable.ahlib_common_menu_dialog_only_one_bg);
            } else if (i == 0) {
                itemTextView.setBackgroundResource(R.drawable.ahlib_common_menu_dialog_bg_start);
            } else if (i == itemCount - 1) {
                itemTextView.setBackgroundResource(R.drawable.ahlib_common_menu_dialog_bg_end);
            } else {
                itemTextView.setBackgroundResource(R.drawable.ahlib_common_menu_dialog_bg);
            }
            itemTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if(mMenuClickListener != null){
                        TextView tv =(TextView)v;
                        // The tag holds the boxed index, so this round trip through a String
                        // returns the original position.
                        mMenuClickListener.onMenuItemClick(tv.getText().toString(), Integer.valueOf(String.valueOf(tv.getTag())));
                    }

                }
            });

            mDialogMenu.addView(itemTextView);

        }
    }

    @Override
    protected void skinChange() {
        // Creates the night-mode root lazily if it does not exist yet. Night mode lays a dim
        // foreground over it, and day mode replaces that with a transparent one.
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }

        if (isNightMode()) {
            mRootView.setForeground(getContext().getResources().getDrawable(R.drawable.ahlib_common_night_bg_dialog));
        } else {
            mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
        }
    }

    /**
     * Returns null without showing anything when the context is unusable, so callers must check
     * the result. Only the ok button is shown.
     */
    public static AHCustomDialog showOKDialog(Context context, String title, String message, String okBtnText, View.OnClickListener listener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if(!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOkBtnOnClickListener(okBtnText, listener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Same as showOKDialog, but with only the left cancel button.
     */
    public static AHCustomDialog showCancelDialog(Context context, String title, String message, String cancelBtnText, View.OnClickListener listener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if(!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setCancelBtnOnClickListener(cancelBtnText, listener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    /**
     * Both buttons are set, so they end up with paired negative and positive styles.
     */
    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String message,
                                                    String okBtnText, View.OnClickListener okListener, String cancelBtnText, View.OnClickListener cancelListener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        if(!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setOkBtnOnClickListener(okBtnText, okListener);
        dialog.setCancelBtnOnClickListener(cancelBtnText, cancelListener);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static AHCustomDialog showMenuDialog(Context context, String[] items, MenuDialogOnClickListener listener) {
        if (!isContextAvailable(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setMenuItem(items, listener);
        dialog.show();
        return dialog;
    }

    public View getContentView() {
        return mainView;
    }

    public TextView getLeftBtn(){
        return mLeftBtn;
    }

    public TextView getRightBtn(){
        return mRightBtn;
    }

    public TextView getMessageView(){
        return mMessage;
    }

    public TextView getTitleView(){
        return mTitle;
    }

    /**
     * Returns false for null or for an Activity that is finishing, where showing a window can
     * fail. Any other non-null context passes without further checks.
     */
    private static boolean isContextAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        }
        return true;
    }
    
    /**
     * position is the zero-based index of the tapped entry in the items array.
     */
    public interface MenuDialogOnClickListener {
        void onMenuItemClick(String str, int position);
    }
}
