/*
 * Creates and tracks the SDK's modal dialogs: plain layout dialogs, a shared progress spinner, a
 * session-expiry notice and a permission prompt. Three static fields hold the one progress, notice
 * and permission dialog in use. Most show methods first check whether their field already holds a
 * showing dialog, and the close methods dismiss it and reset the field to null. Callers should
 * pair each show with the matching close. A failure while showing falls back to closing, which
 * leaves the field null so the next show starts fresh.
 */
package com.quanora.iloanlib.platform.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.api.SDKExternalAPI;

/**
 * 对话框弹出处理
 */
public class CustomDialogFactory {
	private static final String TAG = CustomDialogFactory.class.getSimpleName();
	
	/**
	 * Single progress dialog shared by all the progress show methods; null means none is tracked,
	 * and closeProcessDialog resets it to null.
	 */
	public static ProgressDialog progressDialog = null;
	/**
	 * Holds the session-expiry notice while it is open, so a second call while it shows does
	 * nothing; its OK button clears it again.
	 */
	public static Dialog dialog = null;
	public static AlertDialog permissionDialog = null;
	
	/**
	 * 弹出全局对话框
	 * @param context 当前Activity
	 * @param layoutId 布局ID
	 * */
	public static Dialog globalDialog(Context context, int layoutId) {
		// The context is cast to Activity for inflation, so a non-Activity context throws
		// ClassCastException; the dialog ignores outside touches and the back key, and it is
		// returned unshown.
		Dialog dialog = new Dialog(context, R.style.iloan_dialogOptions);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View v = IloanLibFactory.selfResources.inflate((Activity) context, layoutId, null);
		dialog.setContentView(v);
		return dialog;
	}
	
	/**
	 * 弹出全局对话框
	 * @param context 当前Activity
	 * @param layoutId 布局ID
	 * @param isCancelable 是否可通过返回键取消
	 * */
	public static Dialog globalDialog(Context context, int layoutId, boolean isCancelable) {
		Dialog dialog = new Dialog(context, R.style.iloan_dialogOptions);
		dialog.setCanceledOnTouchOutside(false);
		// Only difference from the two-argument form: back-key cancelling follows isCancelable,
		// while outside touches still never cancel.
		dialog.setCancelable(isCancelable);
		View v = IloanLibFactory.selfResources.inflate((Activity) context, layoutId, null);
		dialog.setContentView(v);
		return dialog;
	}


	/**
	 * 显示进度框
	 *
	 * @param context
	 * @return void
	 */
	public static void showProcessDialog(Context context) {
		try {
			// The first call creates and shows the spinner; the second check re-creates it if a
			// tracked one has been hidden, so a spinner that is already showing is left alone
			// rather than stacked.
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, "", IloanLibFactory.selfResources.getString(R.string.iloan_loading_data), true, true);
			}

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(context, "", IloanLibFactory.selfResources.getString(R.string.iloan_loading_data), true, true);
			}

		} catch (Exception e) {
			closeProcessDialog();
		}
	}

	/**
	 * 显示进度框
	 *
	 * @param context
	 * @param msg
	 * @param cancelable
	 * @return void
	 */
	public static void showProcessDialog(Context context, String msg, boolean cancelable) {
		try {
			// Closes any current spinner first so the new message and cancel flag take effect;
			// after that the field is null, so the creation branch always runs.
			closeProcessDialog();
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(context, "", TextUtils.isEmpty(msg) ? IloanLibFactory.selfResources.getString(R.string.iloan_loading_data) : msg, true, true);
			}
			// The dialog was created cancelable, so this call is what applies the caller's choice.
			progressDialog.setCancelable(cancelable);
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show(context, "", TextUtils.isEmpty(msg) ? IloanLibFactory.selfResources.getString(R.string.iloan_loading_data) : msg, true, true);
			}

		} catch (Exception e) {
			closeProcessDialog();
		}
	}

	/**
	 * 关闭进度框
	 *
	 * @return void
	 */
	public static void closeProcessDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			// Resetting in finally clears the field even when dismiss throws, so a later show
			// never reuses a broken dialog.
			progressDialog = null;
		}
	}

	/**
	 * 关闭权限弹窗
	 */
	public static void closePermissionDialog() {
		try {
			if (permissionDialog != null && permissionDialog.isShowing()) {
				permissionDialog.dismiss();
			}
		} catch (Exception e) {
		} finally {
			permissionDialog = null;
		}
	}

	/**
	 * Token超时
	 *
	 * @param activity
	 * @param msg
	 */
	public static void tokenOutTimeDialog(final Activity activity, String msg) {
		try {
			// Hides any loading spinner so it does not cover the notice; if a notice is already
			// showing, nothing more happens.
			closeProcessDialog();
			if (dialog == null || !dialog.isShowing()) {
				dialog = CommonUtil.createDialog(R.layout.iloan_notice_dialog, activity, "center");
				((TextView) dialog.findViewById(R.id.dialog_text)).setText(TextUtils.isEmpty(msg) ? "登录超时，请重新登录" : msg);
				dialog.findViewById(R.id.bt_normal_dialog_ok).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

						// OK clears the tracked notice before tearing down the SDK and finishing
						// every held activity, so a later call can show a new notice.
						SDKExternalAPI.getInstance().destroySelf();
						ActivityHolder.getInstance().finishAllActivity();
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			closeProcessDialog();
		}
	}

	/**
	 * 上传提示框
	 * @param context
	 */
	public static void showProcessDialogForUpload(Context context) {
		PALog.i(TAG, "showProcessDialog-5");

		try {
			if (progressDialog == null) {
				// Unlike the loading spinner, the upload spinner is created non-cancelable (last
				// argument false), so the back key cannot dismiss it mid-upload.
				progressDialog = ProgressDialog.show(context, "", IloanLibFactory.selfResources.getString(R.string.uploading), true, false);
			}

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(context, "", IloanLibFactory.selfResources.getString(R.string.uploading), true, false);
			}

		} catch (Exception e) {
			closeProcessDialog();
		}
	}

	/**
	 * 请赋予权限时弹出框
	 * @param title
	 */
	public static void showPermissionDialog(final Activity activity, String title) {
		try {
			if (permissionDialog == null || !permissionDialog.isShowing()) {
				// The positive button opens this app's system details page through a package: URI.
				// The negative button only shows a toast. Neither button clears permissionDialog,
				// so isShowing is what lets a later call build a new one.
				permissionDialog = new AlertDialog.Builder(activity)
						.setMessage(title)
						.setPositiveButton("权限设置", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:" + activity.getPackageName()));
								activity.startActivity(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								Toast.makeText(activity, "您选择了取消,无法读取联系人信息进入下一步!", Toast.LENGTH_SHORT).show();
							}
						}).create();

				permissionDialog.show();
			}
		} catch (Exception e) {
			closePermissionDialog();
		}
	}

}
