/*
 * Base dialog that, in every constructor, inflates the layout named by layoutId, makes it the
 * content view, sizes the window and finally hands the inflated root to initView. Both abstract
 * hooks run during construction, before any subclass field initializers, so subclasses must not
 * rely on their own initialized fields inside them.
 */
package com.calbedor.common.ahfloat.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;

public abstract class CustomDialog extends Dialog
{
    private static String TAG = "FloatView.CustomDialog";
    public CustomDialog(Context context) {
        super(context);
        init(context);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected CustomDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context)
    {
        View rootView = LayoutInflater.from(context).inflate(layoutId(), null);
        setContentView(rootView);
        resetLayout(context);
        initView(context, rootView);
    }

    private void resetLayout(Context context)
    {
        Window dialogWindow = getWindow();
        // In landscape the screen width and height are swapped, so both axes are measured as if
        // the device were upright. On a 1080 by 1920 portrait screen the window is 918 wide and,
        // by default, 1248 high.
        int width = ScreenUtils.isPortrait(context) ? ScreenUtils.getScreenWidth(context) : ScreenUtils.getScreenHeight(context);
        int height = ScreenUtils.isPortrait(context) ? ScreenUtils.getScreenHeight(context) : ScreenUtils.getScreenWidth(context);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (width * 0.85F);
        lp.height = getHeight(height);
        dialogWindow.setAttributes(lp);

    }

    /**
     * Subclasses override this to pick another height, as CommonDialog does with WRAP_CONTENT.
     */
    protected int getHeight(int height){
         return (int)(height*0.65F);
    }
    protected abstract int layoutId();
    protected abstract void initView(Context context, View rootView);
}
