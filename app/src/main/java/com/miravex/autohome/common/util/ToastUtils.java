/*
 * Shows short messages on screen from any calling thread. Every showMessage overload ends in the
 * five-argument form, which posts work to a main-looper Handler; there it reuses one of two cached
 * custom toasts (top or bottom), or creates it on first use. showMessageForMsg does the same for
 * one cached progress toast. All three cached instances are read and replaced only inside
 * main-thread callbacks while holding the shared lock. showCenterToast builds a new standard Toast
 * on every call and runs on the caller's thread.
 */
package com.miravex.autohome.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.ui.view.AHProgressToast;
import com.miravex.autohome.common.view.AHDownToast;
import com.miravex.autohome.common.view.AHUpToast;

/**
 * 弹出通知的工具类
 */

public class ToastUtils {

	/**
	 * Bound to the main looper, so toast views are always created and updated on the UI thread,
	 * whichever thread called in.
	 */
	static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The cached bottom toast is built once from the application context rather than the caller's
	 * context, then reused by every later bottom message.
	 */
	static AHDownToast mAHDownToast = null;
	static AHUpToast mAhUpToast = null;
	static AHProgressToast toastProgress = null;

	/**
	 * Guards the three cached toast fields across the posted callbacks.
	 */
	static Object lock = new Object();

	
	
	/**
	 * Defaults: duration 0, bottom position, not blue.
	 */
	public static void showMessage(final Context act, String msg)
	{
		showMessage(act,msg,0,false,false);
	}
	public static void showMessage(final Context act, String msg,boolean isBlue)
	{
		showMessage(act,msg,0,false,isBlue);
	}
	
	public static void showTopMessage(final Context act, String msg,boolean isBlue)
	{
		showMessage(act,msg,0,true,isBlue);
	}
	public static void showMessage(final Context act, int msg,boolean isBlue)
	{
		showMessage(act,msg,0,isBlue);
	}
	/**
	 * act must be non-null here, because getString runs before the null check in the five-argument
	 * form.
	 */
	public static void showMessage(final Context act, int msg,int len,boolean isBlue)
	{
		String text=act.getString(msg);
		showMessage(act,text,len,false,isBlue);
	}
	
	/**
	 * 在主线程显示吐司，已有吐司时仅更新文字、停留时间和颜色
	 */
	public static void showMessage(final Context act, final String msg,final int len,final boolean isTop, final boolean isBlue) 
	{
		// A null context makes the call a silent no-op.
		if(act!=null)
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The work only runs once the main thread processes this post, so it has not
				// happened yet when showMessage returns.
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							if(isTop){
								// A new toast keeps whatever duration its constructor sets; len is
								// applied only when an existing toast is reused.
								if (mAhUpToast != null) {
									mAhUpToast.setText(msg);
									mAhUpToast.setDuration(len);
									mAhUpToast.setBlue(isBlue);
								} else {
									mAhUpToast = new AHUpToast(act.getApplicationContext(), msg);
									mAhUpToast.setBlue(isBlue);
								}
								mAhUpToast.show();
							}else{
								if (mAHDownToast != null) {
									mAHDownToast.setText(msg);
									mAHDownToast.setDuration(len);
									mAHDownToast.setBlue(isBlue);
								} else {
									mAHDownToast = new AHDownToast(act.getApplicationContext(), msg);
									mAHDownToast.setBlue(isBlue);
								}
								mAHDownToast.show();
							}						
						}				
					}								
				});
			}
		}).start();
	}
	
	/**
	 * 显示进度的toast，停留时间为0
	 */
	public static void showMessageForProgress(final Context act,final View view, String msg,int maxTime) 
	{
		// maxTime only matters if this call creates the progress toast.
		showMessageForMsg(act,view,msg,0,maxTime);
	}
	
	/**
	 * 显示进度的toast
	 */
	public static void showMessageForMsg(final Context act,final View view, final String msg,final int len,final int maxTime) 
	{
		if(act!=null)
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (lock) {
							if (toastProgress!=null) {
								toastProgress.setText(msg);
								toastProgress.setDuration(len);
							} else {
								// Unlike the message toasts, this one keeps the caller's context
								// and view; later calls change only the text and duration.
								toastProgress = new AHProgressToast(act, msg,view,maxTime);
							}
							toastProgress.show();
						}		
						
					}								
				});
			}
		}).start();
	}
	
	/**
	 * 显示居中的toast
	 */
	public static void showCenterToast(Context context, String msg) {
		// Not cached, so overlapping calls each show their own toast.
		Toast toast = new Toast(context);
		FrameLayout mRootLayout = new FrameLayout(context);
		mRootLayout.setBackgroundColor(context.getResources().getColor(
				R.color.AH_dim_grey));
		TextView msgTextView = new TextView(context);
		msgTextView.setText(msg);
		msgTextView.setTextColor(context.getResources().getColor(
				R.color.AH_white));
		msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		msgTextView.setGravity(Gravity.CENTER);
		// The text box is 180×120 dp, converted to pixels for the current screen.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ScreenUtils.dpToPxInt(context, 180),
				ScreenUtils.dpToPxInt(context, 120));
		mRootLayout.addView(msgTextView, params);

		toast.setView(mRootLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
