/*
 * Shows and closes one shared progress dialog, kept in a static field so that any activity can
 * close a dialog another one opened. Both methods post their work to the UI thread. Showing first
 * dismisses any dialog already up, so only one is open at a time.
 */
package com.quanora.framework.pahybrid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.quanora.framework.pahybrid.PAHappy;

public class GlobalDialog {
	public static ProgressDialog mGlobalDialog ;
	public static void showDialog(final Activity activity, final String title,final String message){
		if(activity==null || activity.isFinishing()){
			return;
		}
		activity.runOnUiThread(new Runnable() {// 放入主线程执行
			@Override
			public void run() {
				//取消原有弹框，否则打开多个，无法取消
				try{
					if(mGlobalDialog != null && mGlobalDialog.isShowing()){
						mGlobalDialog.dismiss();
					}
				}catch(Exception e){
		
				}finally{
					mGlobalDialog = null;
				}
				
				// 显示界面
				mGlobalDialog = ProgressDialog.show(activity, title, message);
				mGlobalDialog.setCanceledOnTouchOutside(false);
				mGlobalDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						// The back key is swallowed only while resources are flagged as modified,
						// which keeps the dialog up; otherwise keys get default handling.
						if(PAHappy.getInstance().isResourceModified() && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
							return true;
						} else {
							return false;
						}
					}
				});
			}
		});
	}
	
	public static void closeDialog(final Activity mActivity){
		if(mActivity==null){
			return;
		}
		// 放入主线程执行
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// 消除界面
					if(mGlobalDialog != null && mGlobalDialog.isShowing()){
						mGlobalDialog.dismiss();
					}
				} catch (Exception e) {
					
				}finally{
					// Cleared even if dismiss throws, so a later show never touches a stale
					// dialog.
					mGlobalDialog = null;
				}
			}
		});
	}
}
