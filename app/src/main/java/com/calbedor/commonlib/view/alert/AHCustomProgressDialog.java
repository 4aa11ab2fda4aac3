/*
 * init inflates a layout holding an indeterminate spinner and a round progress view, and sizes the
 * window to a 100dp square. showProgressView picks which of the two is visible, and setProgress
 * drives the round view. setMessage measures the text and widens the window when the text needs
 * more room. The static show helpers return null, without showing anything, for a null context, a
 * null message or a missing string resource. setImmersive must be called before show() for the
 * system bars to be hidden.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * 小样式的提示对话框，一般用于加载提示，支持传入提示信息文案
 */
public class AHCustomProgressDialog extends AHNightModeDialog{
    Context context;
    View mainView;
    AHRoundProgressView roundProgressView;
    ProgressBar progressBar;

    /**
     * Read only in show(), so it has no effect on a dialog that is already showing.
     */
    private boolean mImmersive = false;

    public AHCustomProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        this.context = context;
        init();
    }

    public AHCustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    private void init() {
        mainView = LayoutInflater.from(context).inflate(R.layout.ahlib_common_layout_progress_dialog, null);
        progressBar = (ProgressBar)mainView.findViewById(R.id.loading_image);
        roundProgressView = (AHRoundProgressView)mainView.findViewById(R.id.loading_progress_view);
        setContentView(mainView);

        setWindowAttr(0, 0);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The width is the larger of 100dp and itemWidth. The height is always 100dp, and itemHeight
     * does not affect it. With the call from init, itemWidth is 0, so the window is 100dp square.
     */
    private void setWindowAttr(int itemWidth, int itemHeight) {
        // 窗口宽度至少为100dp，高度固定为100dp
        Window dialogWindow = getWindow();
        int width = ScreenUtils.dpToPxInt(context, 100);
        int height = width;
        width = width > itemWidth ? width : itemWidth;
         WindowManager.LayoutParams lp = dialogWindow.getAttributes();
         lp.width = width; // 宽度
         lp.height = height; // 高度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 显示环形进度（例如：上传图片时，显示上传进度）
     *
     * @param bRoundProgress
     *            是否显示环形进度。
     */
    public void showProgressView(boolean bRoundProgress) {
        if (roundProgressView != null && progressBar != null) {
            roundProgressView.setVisibility(bRoundProgress ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(bRoundProgress ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 如果在执行带有进度的任务时通过调用此方法可以动态设置进度。
     *
     * @param progress
     */
    public void setProgress(int progress) {
        if (roundProgressView != null) {
            roundProgressView.setProgress(progress);
        }
    }

    public AHCustomProgressDialog setMessage(String message){
        TextView messageTextView = (TextView) mainView.findViewById(R.id.message);
        if(messageTextView != null){
            messageTextView.setText(message);

            if(!TextUtils.isEmpty(message)){
                Rect textBounds = new Rect();
                TextPaint paint = messageTextView.getPaint();
                // The text is always measured at the font03 dimension, whatever size the TextView
                // was given.
                paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.ahlib_common_font03));
                paint.getTextBounds(message, 0, message.length(), textBounds);
                // The width is 40dp plus half the text width. At density 2, 40dp is 80px, and text
                // 300px wide gives 80 + 150 = 230px, which beats the 200px minimum.
                int width = (int) (ScreenUtils.dpToPxInt(context, 40) + textBounds.width() / 2f );
                setWindowAttr(width, 0);
            }

        }
        return this;
    }

    /**
     * A missing string resource is caught and turned into a null return.
     */
    public static AHCustomProgressDialog show(Context context, int textId){
        if (context == null) {
            return null;
        }
        try {
            return show(context, context.getString(textId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static AHCustomProgressDialog show(Context context, int theme, int textId) {
        if (context == null) {
            return null;
        }
        try {
            return show(context, theme, context.getString(textId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null message returns null and no dialog is shown. An empty message shows the dialog at its
     * default square size.
     */
    public static AHCustomProgressDialog show(Context context, String message){
        if (context == null) {
            return null;
        }
        if (message == null) {
            return null;
        }
        AHCustomProgressDialog dialog = new AHCustomProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static AHCustomProgressDialog show(Context context, int theme, String message) {
        if (context == null) {
            return null;
        }
        if (message == null) {
            return null;
        }
        AHCustomProgressDialog dialog = new AHCustomProgressDialog(context, theme);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    @Override
    protected void skinChange() {
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }

        if (isNightMode()) {
            mRootView.setForeground(getContext().getResources().getDrawable(R.drawable.ahlib_common_night_bg_dialog));
        } else {
            mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
        }
    }

    @Override
    public void show() {
        // The window is shown non-focusable and the immersive flags are applied before focus
        // returns, so the system bars stay hidden. The flag is cleared afterwards so the dialog
        // can take input.
        if (mImmersive) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
        super.show();
        if (mImmersive) {
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setImmersive(boolean immersive) {
        mImmersive = immersive;
    }

    private void fullScreenImmersive(View view) {
        // These system UI flags, including IMMERSIVE_STICKY, need KitKat. On older versions
        // nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            view.setSystemUiVisibility(uiOptions);
        }

    }
}
