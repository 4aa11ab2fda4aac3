/*
 * A progress Dialog built through its nested Builder. The constructor either uses a content view
 * supplied by the caller or inflates a default layout that shows a spinner or a fixed icon above a
 * message. The static show helpers inflate a layout by id, optionally fill its message_textview,
 * and pass it to show(Context, View, ...) or lazyShow(Context, View, ...). Both of those build the
 * dialog with cancel-on-outside-touch turned off. show displays it at once, while lazyShow returns
 * it unshown for the caller to display later.
 */
package com.miravex.autohome.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miravex.autohome.R;

public class ProgressDialog extends Dialog
 {
	private final Context mContext; // 上下文
	private final CharSequence mMessage; // 提示信息
	private View mRootView; // 根布局
	private Drawable mIcon; // 自定义图标
	private boolean isCancelable; // 是否可关闭
	private boolean isCustomView; // 是否为自定义View
	private int mTextColor; // 字体颜色

	public ProgressDialog(Builder builder) {
		// A theme of -1 selects the built-in default style resource, and the static helpers always
		// pass -1. A Builder on which theme() is never called keeps 0, which Dialog treats as the
		// context's default dialog theme.
		super(builder.mContext, builder.mTheme == -1 ? 2131296302 : builder.mTheme);
		mContext = builder.mContext;
		// A content view given to the Builder takes priority. In that case the Builder's message
		// and icon go unused, because initDefaultView is skipped.
		isCustomView = builder.mContentView != null;
		mMessage = builder.mMessage;
		mIcon = builder.mIcon;
		isCancelable = builder.isCancelable;
		mTextColor = builder.mTextColor;

		if (isCustomView)
			mRootView = builder.mContentView; // 自定义布局
		else {
			// 默认布局
			mRootView = View.inflate(mContext, 2130903448, null);
			// This must run after mIcon and mMessage are copied from the builder, since it reads
			// both.
			initDefaultView(mRootView);
		}
		// Back-key cancelling follows the builder flag, which is false unless cancelable(true) was
		// called.
		setCancelable(isCancelable);
		super.setContentView(mRootView);
	}
	
	private FrameLayout mIconLayout;
	private ProgressBar mProgressBar;
	private ImageView mIconView;
	private TextView mMsgView;
	/**
	 * The default layout must contain all four ids, or the calls below fail on a null view. With
	 * no icon the spinner is shown; otherwise the icon is shown in place of the spinner.
	 */
	private void initDefaultView(View view) {
		mIconLayout = (FrameLayout) view.findViewById(R.id.icon_layout);
		mIconView = (ImageView) view.findViewById(R.id.icon_ImageView);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mMsgView = (TextView) view.findViewById(R.id.message_textview);
		if(mIcon == null){
			mIconView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
			mIconView.setImageDrawable(mIcon);
		}
		mMsgView.setText(mMessage);
	}

	@Override
	public void show() {
		super.show();
	}
	
	/**
	 * Inflates the layout as it is and shows it with the default theme and no cancel listener.
	 */
	public static ProgressDialog show(Context context, int layoutId, boolean cancelable) {
		View progressView = View.inflate(context, layoutId, null);
		return show(context, progressView, cancelable, -1, null);
	}

	/**
	 * Returns null without creating anything when context is null. A null or empty message leaves
	 * the layout's own text in place, as does a layout without message_textview.
	 */
	public static ProgressDialog show(Context context, int layoutId, String message, boolean cancelable) {
		ProgressDialog progressDialog = null;
		if(context != null){
			View progressView = View.inflate(context, layoutId, null);
			TextView mInfoTextView = (TextView) progressView.findViewById(R.id.message_textview);
			if (mInfoTextView != null && !TextUtils.isEmpty(message)) {
				mInfoTextView.setText(message);
			}
			progressDialog = show(context, progressView, cancelable, -1, null);
		}
		
		return progressDialog;
	}
	
	/**
	 * 只创建一个ProgressDialog,但是不显示
	 * */
	public static ProgressDialog lazyShow(Context context, int layoutId, String message, boolean cancelable) {
		ProgressDialog progressDialog = null;
		if (context != null) {
			View progressView = View.inflate(context, layoutId, null);
			TextView mInfoTextView = (TextView) progressView.findViewById(R.id.message_textview);
			if (mInfoTextView != null && !TextUtils.isEmpty(message)) {
				mInfoTextView.setText(message);
			}
			// Uses the same inflation and message handling as show, but the returned dialog is not
			// yet on screen; the caller must show it.
			progressDialog = lazyShow(context, progressView, cancelable, -1, null);
		}
		return progressDialog;
	}

	/**
	 * progress dialog show
	 * */
	public static ProgressDialog show(Context context,View progressView, boolean cancelable, int theme, OnCancelListener cancelListener) {
		// The Builder's message is null here, but the content view is always supplied, so the
		// default layout path, which would read the message, is never taken.
		ProgressDialog dialog = new Builder(context, null).contentView(progressView).cancelable(cancelable).theme(theme).build();
		// Touching outside never dismisses the dialog. Only the back key can cancel it, and only
		// when cancelable is true.
		dialog.setCanceledOnTouchOutside(false);
		// The listener fires on cancel, such as the back key, and not on a plain dismiss().
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	/**
	 * progress dialog create without show
	 * */
	public static ProgressDialog lazyShow(Context context, View progressView, boolean cancelable, int theme, OnCancelListener cancelListener) {
		ProgressDialog dialog = new Builder(context, null).contentView(progressView).cancelable(cancelable).theme(theme).build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/**
	 * Collects the settings that the ProgressDialog constructor copies. Setters return this for
	 * chaining, and each build() call creates a new dialog.
	 */
	public static class Builder {
		private final Context mContext;
		private CharSequence mMessage;
		private View mContentView;
		private boolean isCancelable;
		private Drawable mIcon;
		private int mTheme;
		private int mTextColor = 0xCCCCCCCC;

		/**
		 * Constructor using a context and message.
		 * 
		 * @param context
		 *            the parent context
		 */
		public Builder(Context context, CharSequence message) {
			mContext = context;
			mMessage = message;
		}

		/**
		 * -1 means the default style resource chosen in the ProgressDialog constructor. 0, the
		 * value when this is never called, reaches Dialog unchanged.
		 */
		public Builder theme(int theme) {
			mTheme = theme;
			return this;
		}
		
		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param view
		 *            The view to use as the contents of the Dialog.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder contentView(View view) {
			mContentView = view;
			return this;
		}

		/**
		 * Set weather the dialog is cancelable or not. Default is false.
		 * 
		 * @return This Builder object to allow for chaining of calls to set
		 *         methods
		 */
		public Builder cancelable(boolean cancelable) {
			isCancelable = cancelable;
			return this;
		}

		/** Create the ProgressDialog with the arguments supplied to this builder. */
		public ProgressDialog build() {
			return new ProgressDialog(this);
		}

	}
}
