/*
 * Static shortcuts that each create and configure an AHCustomToast, or create and show an
 * AHCustomProgressDialog, and return it to the caller.
 */
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calbedor.commonlib.R;

/**
 * 以static函数的方式，用于生成AHCustomToast
 */
@Deprecated
public class AHToastUtil {

    public static AHCustomToast makeText(Context context, int id, String text) {
        // Delegates with a duration of 0.
        return makeText(context, id, text, 0);
    }

    public static AHCustomToast makeText(Context context, int id, String text, int duration) {
        AHCustomToast toast = new AHCustomToast(context);
        toast.makeText(context, id, text, duration);
    	return toast;
    }
    
	public static AHCustomToast makeTextForIcon(Context context, int id, String text, int duration) {
    	AHCustomToast toast = new AHCustomToast(context);
		toast.makeTextForIcon(context, id, text, duration);
    	return toast;
	}

	public static AHCustomToast makeTextForIcon(Context context, Bitmap id, String text, int duration) {
		AHCustomToast toast = new AHCustomToast(context);
		toast.makeTextForIcon(context, id, text, duration);
		return toast;
	}
    
    public static AHCustomProgressDialog makeTextForProgress(Context context, String text) {
    	AHCustomProgressDialog progress = new AHCustomProgressDialog (context);
    	// Null or empty text falls back to the library's please-wait string. The dialog is shown
    	// before it is returned, so the caller only has to dismiss it.
    	progress.setMessage(TextUtils.isEmpty(text) ? context.getString(R.string.ahlib_common_please_wait) : text);
    	progress.show();
    	return progress;
    }    
    
}
