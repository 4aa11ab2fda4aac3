/*
 * Shows a two-button confirm dialog, handing the request to a host-supplied IDialog in
 * AdvertSDKConfig.sDialog when one is set, or else building a stock AlertDialog.
 */
package com.calbedor.advertsdk.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

public class AdvertCommonDialog {
	public interface IDialog {
		void showOKAndCancelDialog(Context context, String title, String message, String OKName, View.OnClickListener ok, String cancelName, View.OnClickListener cancel);
	}
	public static void showOKAndCancelDialog(final Context context, String title, String message, String OKName, final View.OnClickListener ok, String cancelName, final View.OnClickListener cancel) {
		// The configured implementation gets all seven arguments and handles dismissal itself; no
		// fallback dialog is built.
		if (AdvertSDKConfig.sDialog != null) {
			AdvertSDKConfig.sDialog.showOKAndCancelDialog(context, title, message, OKName, ok, cancelName, cancel);
		} else {
			new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setPositiveButton(OKName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener receives null rather than a View, so ok must not rely on
						// its argument; dismiss runs after the callback.
						ok.onClick(null);
						dialog.dismiss();
					}
				})
				.setNegativeButton(cancelName, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel follows the same pattern: null argument, then dismiss.
						cancel.onClick(null);
						dialog.dismiss();
					}
				})
				.show();
		}
	}
}
