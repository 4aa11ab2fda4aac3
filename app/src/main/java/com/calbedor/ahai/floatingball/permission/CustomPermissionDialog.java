/*
 * A modal dialog built from a layout resource, with its width set to 65% of the screen width in
 * portrait or the screen height otherwise. The static factory creates it, fills in the title and
 * message, and wires the left and centre buttons to a caller-supplied listener. The public setters
 * return the dialog so calls can be chained. Clicking either button reports its index and label,
 * then dismisses the dialog.
 */
package com.calbedor.ahai.floatingball.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.commonlib.tools.ScreenUtils;

public class CustomPermissionDialog extends Dialog {

    private Context context;
    private View mainView;

    /**
     * Private, so instances come from createDialog; init runs here so that mainView exists before
     * any setter looks up child views in it.
     */
    private CustomPermissionDialog(Context context) {
        super(context, R.style.custom_dialog_oppo);
        this.context = context;
        init();
    }

    private void init() {
        mainView = LayoutInflater.from(context).inflate(R.layout.ai_permission_dialog, null);
        setContentView(mainView);
        /**设置对话框大小**/
        Window dialogWindow = getWindow();
        // Example: a portrait screen 1080 px wide gives a dialog width of (int)(0.65 × 1080) = 702
        // px; the height follows the content.
        int screenSize = ScreenUtils.isPortrait(context)?ScreenUtils.getScreenWidth(context):ScreenUtils.getScreenHeight(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (0.65F * screenSize);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Touches outside the window do not close the dialog, leaving the buttons as the way to
        // answer it.
        setCanceledOnTouchOutside(false);
    }

    public CustomPermissionDialog setMessageContentView(View contentView) {
        // Replaces any earlier children with the given view; a null view leaves the layout as it
        // was.
        LinearLayout contentLayout = (LinearLayout) mainView.findViewById(R.id.content_layout);
        if (contentLayout != null && contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        }
        return this;
    }

    public CustomPermissionDialog setTitle(String title) {
        TextView titleTv = (TextView) mainView.findViewById(R.id.title);
        if (titleTv != null) {
            titleTv.setText(title);
            // The title view is made visible whenever this runs, even when title is null and the
            // text ends up empty.
            titleTv.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CustomPermissionDialog setMessage(String message) {
        TextView messageTv = (TextView) mainView.findViewById(R.id.message);
        if (messageTv != null) {
            messageTv.setText(message);
        }
        return this;
    }

    public CustomPermissionDialog setGravity(int gravity) {
        TextView titleTv = (TextView) mainView.findViewById(R.id.title);
        if (titleTv != null) {
            titleTv.setGravity(gravity);
        }
        TextView messageTv = (TextView) mainView.findViewById(R.id.message);
        if (messageTv != null) {
            messageTv.setGravity(gravity);
        }
        LinearLayout contentLayout = (LinearLayout) mainView.findViewById(R.id.content_layout);
        if (contentLayout != null) {
            contentLayout.setGravity(gravity);
        }
        return this;
    }

    /**
     * menu must hold at least two labels: index 0 goes on the left button and index 1 on the
     * centre button. The listener must be non-null, because each button calls it before dismissing
     * the dialog.
     */
    private void setOnButtonMenuClickListener(final String[] menu, final OnButtonMenuClickListener listener) {
        TextView lefbtn = (TextView) mainView.findViewById(R.id.leftBtn);
        TextView centerBtn = (TextView) mainView.findViewById(R.id.centerBtn);
        lefbtn.setText(menu[0]);
        lefbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMenuItem(0, menu[0]);
                dismiss();
            }
        });
        centerBtn.setText(menu[1]);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickMenuItem(1, menu[1]);
                dismiss();
            }
        });

    }


    /**
     * 创建提示对话框
     */
    public static CustomPermissionDialog createDialog(Context context, String title, String message, String[] menu, OnButtonMenuClickListener listener) {
        CustomPermissionDialog dialog = new CustomPermissionDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setOnButtonMenuClickListener(menu, listener);
        return dialog;
    }

    public interface OnButtonMenuClickListener {
        public void onClickMenuItem(int i, String text);
    }

}
