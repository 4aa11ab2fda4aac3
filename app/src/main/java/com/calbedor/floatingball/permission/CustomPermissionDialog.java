/*
 * Builds a modal two-button dialog from the permission_dialog layout. createDialog runs the
 * private constructor, which inflates the layout into mainView and sizes the window, then fills
 * the title and message and wires the buttons. Every setter finds its views inside mainView, skips
 * views the layout lacks, and returns the dialog for chaining. A button click reports its index
 * and text to the listener and then dismisses the dialog.
 */
package com.calbedor.floatingball.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

public class CustomPermissionDialog extends Dialog {

	private Context context;
	private View mainView;

	/**
	 * Private, so instances come only from createDialog, which also installs the button handlers.
	 */
	private CustomPermissionDialog(Context context) {
		super(context, R.style.ahlib_custom_dialog);

		this.context = context;
		init();
	}

	private void init() {
		mainView = LayoutInflater.from(context).inflate(
				R.layout.permission_dialog, null);
		setContentView(mainView);

		Window dialogWindow = getWindow();
		// dialog width is 65% of the shorter screen side
		int screenSize = ScreenUtils.isPortrait(context) ? ScreenUtils
				.getScreenWidth(context) : ScreenUtils
				.getScreenHeight(context);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// For example, a portrait screen 1080 px wide gives a width of (int)(1080 * 0.65) = 702
		// px.
		p.width = (int) (screenSize * 0.65f);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(p);

		// A tap outside the window does not close the dialog, so a choice goes through the
		// buttons.
		setCanceledOnTouchOutside(false);
		
	}

	
	/**
	 * Replaces whatever content_layout holds with contentView; a null view leaves the layout
	 * unchanged.
	 */
	public CustomPermissionDialog setMessageContentView(View contentView) {
		LinearLayout contentLayout = (LinearLayout) mainView
				.findViewById(R.id.content_layout);
		if (contentLayout != null && contentView != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
		}
		return this;
	}


	public CustomPermissionDialog setTitle(String title) {
		TextView titleTxt = (TextView) mainView.findViewById(R.id.title);
		if (titleTxt != null) {
			titleTxt.setText(title);
			// Made visible here, so the title appears once a text has been set.
			titleTxt.setVisibility(View.VISIBLE);
		}
		return this;
	}

	public CustomPermissionDialog setMessage(String text) {
		TextView msgTxt = (TextView) mainView.findViewById(R.id.message);
		if (msgTxt != null) {
			msgTxt.setText(text);
		}
		return this;
	}

	
	/**
	 * Applies one gravity to the title, the message and the custom content container.
	 */
	public CustomPermissionDialog setGravity(int gravity) {
		TextView titleTxt = (TextView) mainView.findViewById(R.id.title);
		if (titleTxt != null) {
			titleTxt.setGravity(gravity);
		}

		TextView txt = (TextView) mainView.findViewById(R.id.message);
		if (txt != null) {
			txt.setGravity(gravity);
		}

		LinearLayout contentLayout = (LinearLayout) mainView
				.findViewById(R.id.content_layout);
		if (contentLayout != null) {
			contentLayout.setGravity(gravity);
		}
		return this;
	}
	

	public interface OnButtonMenuClickListener {

		/**
		 * @param menuType
		 *            点击第几个按钮
		 * @param menu
		 *            按钮上的文字
		 */
		void onClickMenuItem(int menuType, String menu);
	}

	/**
	 * menus needs at least two entries: entry 0 labels leftBtn and entry 1 labels centerBtn. The
	 * listener runs before dismiss.
	 */
	private void setOnButtonMenuClickListener(final String[] menus,
			final OnButtonMenuClickListener listener) {
		TextView negativeButton = (TextView) mainView
				.findViewById(R.id.leftBtn);
		TextView positiveButton = (TextView) mainView
				.findViewById(R.id.centerBtn);

		negativeButton.setText(menus[0]);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickMenuItem(0, menus[0]);
				dismiss();
			}
		});

		positiveButton.setText(menus[1]);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickMenuItem(1, menus[1]);
				dismiss();
			}
		});
	}

	public static CustomPermissionDialog createDialog(Context context,
			String title, String msg, String[] btnContent,
			OnButtonMenuClickListener listener) {
		CustomPermissionDialog dialog = new CustomPermissionDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setOnButtonMenuClickListener(btnContent, listener);
		return dialog;
	}
}
