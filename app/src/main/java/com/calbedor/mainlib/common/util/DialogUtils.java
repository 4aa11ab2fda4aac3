/*
 * Builds an AHCustomDialog from a message, an optional title and up to two labelled buttons, calls
 * setCancelable(false) on it, shows it, and passes each button click to one PromptListener as a
 * CLICK_LISTENER value. The two shorter showDialog overloads pass null for the title or the second
 * button and delegate to the full one, whose empty-text checks then leave those parts out.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomDialog;

/**
 * @Description: 用于自定义dialog
 * 
 */
public class DialogUtils {
	/**
	 * 用于展现自定义dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param rightBtnText
	 * @param leftBtnText
	 * @param pls
	 * @return
	 */
	public static AHCustomDialog showDialog(Context context, String title,
			String message, String rightBtnText, String leftBtnText,
			final PromptListener pls) {
		AHCustomDialog dialog = new AHCustomDialog(context);
		if (!TextUtils.isEmpty(title)) {
			dialog.setTitle(title);
		}
		dialog.setMessage(message);

		// A button is attached only when its label is non-empty, so passing null or "" gives a
		// dialog without that button.
		if (!TextUtils.isEmpty(rightBtnText)) {
			dialog.setOkBtnOnClickListener(rightBtnText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pls.onClick(CLICK_LISTENER.LEFT);

						}
					});
		}
		if (!TextUtils.isEmpty(leftBtnText)) {
			dialog.setCancelBtnOnClickListener(leftBtnText,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							pls.onClick(CLICK_LISTENER.RIGHT);

						}
					});
		}
		dialog.setCancelable(false);
		// A failing show() is only printed, so the dialog is still returned even if it never
		// appeared.
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	public static AHCustomDialog showDialog(Context context, String message,
			String rightBtnText, String leftBtnText, final PromptListener pls) {
		return showDialog(context, null, message, rightBtnText, leftBtnText,
				pls);
	}

	public static AHCustomDialog showDialog(Context context, String message,
			String okBtnText, final PromptListener pls) {
		return showDialog(context, null, message, okBtnText, null, pls);
	}

	public interface PromptListener {
		public void onClick(CLICK_LISTENER index);
	}

	public enum CLICK_LISTENER {
		LEFT, CENTER, RIGHT;
	}
}
