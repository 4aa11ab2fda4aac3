/*
 * Wraps an Android Dialog built from a fixed layout into a two-button choice box with an optional
 * custom title and button labels. Callers construct it, may attach a listener and back-key or
 * outside-touch rules, and then call show. cancel dismisses the dialog and drops the reference to
 * it, after which show does nothing.
 */
package com.quanora.iloanlib.platform.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanora.iloanlib.R;
import com.quanora.iloanlib.platform.utils.CommonUtil;

/**
 * 选择框
 */
public class ChoiceDialog {

	/**
	 * Created once in the constructor and set to null by cancel.
	 */
	private Dialog dialog;
	
	public ChoiceDialog(Activity mActivity) {
		this(mActivity, null, null, null);
	}

	public ChoiceDialog(Activity mContext, String title, String btnLeft, String btnRight) {

		dialog = CommonUtil.createDialog(R.layout.iloan_safe_exit_dialog, mContext, "center");
		// A null or empty title or label leaves the text defined in the layout unchanged.
		if (!TextUtils.isEmpty(title))
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		if (!TextUtils.isEmpty(btnLeft))
			((Button) dialog.findViewById(R.id.bt_normal_dialog_cancle)).setText(btnLeft);
		if (!TextUtils.isEmpty(btnRight))
			((Button) dialog.findViewById(R.id.bt_normal_dialog_ok)).setText(btnRight);
	}

	public void setOnDialogButtonClickedListener(final OnDialogButtonClickedListener onDialogButtonClicked) {

		// A null listener leaves both buttons without click handlers.
		if (onDialogButtonClicked != null) {

			// The right-hand callback is bound to the ok button id and the left-hand callback to
			// the cancel button id.
			dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onDialogButtonClicked.onRightBtnClicked(v);
				}
			});

			dialog.findViewById(R.id.bt_normal_dialog_cancle).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					onDialogButtonClicked.onLeftBtnClicked(v);
				}
			});
		}
	}

	public void show() {
		// The isShowing check makes repeated show calls harmless.
		if (null != dialog && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancel() {
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
	}

	public void setCanceledOnTouchOutside(boolean canceled) {
		dialog.setCanceledOnTouchOutside(canceled);
	}

	/**
	 * When flag is false every BACK key event is consumed, so BACK cannot close the dialog. When
	 * it is true, returning false leaves BACK to the default handling.
	 */
	public void etCanceledOnKeyBack(final boolean flag) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !flag)
					return true;

				return false;
			}
		});

	}

	public interface OnDialogButtonClickedListener {

		public void onLeftBtnClicked(View v);

		public void onRightBtnClicked(View v);
	}
}
