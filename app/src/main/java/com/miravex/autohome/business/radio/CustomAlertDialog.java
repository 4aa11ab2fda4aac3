package com.miravex.autohome.business.radio;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The prompt dialog of the radio and price screens: a title, a message and up to three buttons,
 * built as an alert dialog is.
 */
public class CustomAlertDialog extends AlertDialog {

	protected CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder extends AlertDialog.Builder {
		public Builder(Context context) {
			super(context);
		}
	}
}
