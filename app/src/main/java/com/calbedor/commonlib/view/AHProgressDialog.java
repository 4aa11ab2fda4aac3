/*
 * A progress dialog that shows either a supplied custom view or a default layout. The default
 * layout has a message and, depending on whether an icon is given, a static icon or a spinning
 * progress bar. Settings are gathered in the nested Builder and read once by the constructor,
 * which picks the theme and the content view. The static show overloads resolve resource ids into
 * strings, drawables or inflated views and feed the Builder. They then make the dialog ignore
 * touches outside, attach the cancel listener, show it and return it.
 */
package com.calbedor.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commonlib.R;

public class AHProgressDialog extends Dialog{
	
	private final Context mContext;
	private final CharSequence mMessage;
	private boolean isCustomView ;  //是否自定义视图
	private View mRootView;
	private boolean isCancelable;
	
	private int mTheme;
	private int mTextColor;
	private Drawable mIcon;
	
	private FrameLayout mIconLayout;
	private ImageView mIconView;
	private ProgressBar mProgressBar;
	private TextView mMsgView;
	
	
	public AHProgressDialog(Builder builder) {
		// -1 selects ProgressDialogTheme. Any other value, including the Builder's default 0 when
		// theme() is never called, is passed straight to Dialog.
		super(builder.mContext, builder.mTheme == -1 ? R.style.ProgressDialogTheme:builder.mTheme);
		mContext = builder.mContext;
		isCustomView = (builder.mContentView ==null)?false:true;
		
		mMessage = builder.mMessage;
		mIcon = builder.mIcon;
		isCancelable = builder.isCancelable;
		mTextColor = builder.mTextColor;
		
		// A custom view is used as is: initDefaultView is skipped, so message, icon and text color
		// have no effect and the default-view fields stay null.
		if(isCustomView){
			this.mRootView = builder.mContentView;
		}else{
			this.mRootView = View.inflate(mContext,R.layout.ahlib_common_progress_default_dialog,null);
			initDefaultView(mRootView);
			
		}

		setCancelable(isCancelable);
		super.setContentView(mRootView);
	}
	
	/**
	 * Expects the default layout's ids. Without an icon, the spinner shows and the icon view is
	 * hidden; with one, the spinner is hidden and the drawable is set on the icon view.
	 */
	private void initDefaultView(View rootView){
		mIconLayout = (FrameLayout) rootView.findViewById(R.id.progress_dialog_icon_layout);
		mIconView = (ImageView) rootView.findViewById(R.id.progress_dialog_icon);
		
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_dialog_pregress);
		mMsgView = (TextView) rootView.findViewById(R.id.progress_dialog_msg);
		
		if(mIcon==null){
			mIconView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
			mIconView.setImageDrawable(mIcon);
		}
		mMsgView.setText(mMessage);
		mMsgView.setTextColor(mTextColor);
	}
	
	

	public static class Builder {
		private final Context mContext;
		private CharSequence mMessage;
		
		private int mTheme;
		private Drawable mIcon;
		private View mContentView;
		/**
		 * Defaults to false, so a Builder-made dialog cannot be cancelled unless cancelable(true)
		 * is called; the static show helpers always pass their own value.
		 */
		private boolean isCancelable;
		/**
		 * Applied only by the default layout, unless textColor() replaces it.
		 */
		private int mTextColor = 0xCCCCCCCC;
		
		/**
		 * Resolves the string at construction time, not at build().
		 */
		public Builder(Context context,int messageResid){
			this.mContext = context;
			this.mMessage = mContext.getString(messageResid);
		}
		
		public Builder(Context context,CharSequence message) {
			 this.mContext = context;
			 this.mMessage = message;
		}
		
		public Builder icon(int iconResId){
			// The drawable is loaded immediately from the Builder's context.
			this.mIcon  = mContext.getResources().getDrawable(iconResId);
			return this;
		}
		
		public Builder icon(Drawable iconD){
			this.mIcon = iconD;
			return this;
		}
		
		public Builder theme(int theme){
			this.mTheme = theme;
			return this;
		}
		
		public Builder contentView(int customViewId){
			this.mContentView = View.inflate(mContext, customViewId, null);
			return this;
		}
		
		public Builder contentView(View contentView){
			this.mContentView = contentView;
			return this;
		}
		
		
		public Builder cancelable(boolean isCancelable){
			this.isCancelable = isCancelable;
			return this;
		}
		
		public Builder textColor(int textColor){
			this.mTextColor = textColor;
			return this;
		}
		
		public AHProgressDialog build(){
			return new AHProgressDialog(this);
		}
	}
	
	
	@Override
	public void show() {
		super.show();
	}
	
	
	/**
	 * Default view with spinner, cancelable, default theme and no cancel listener.
	 */
	public static AHProgressDialog show(Context context, CharSequence message) {
		return show(context, message, null, true, -1, null);
	}

	public static AHProgressDialog show(Context context, CharSequence message,
			boolean isCancelable) {
		return show(context, message, null, isCancelable, -1, null);
	}

	public static AHProgressDialog show(Context context, CharSequence message,
			boolean isCancelable, int theme) {
		return show(context, message, null, isCancelable, theme, null);
	}
	
	
	public static AHProgressDialog show(Context context, CharSequence message, int imgResId, boolean isCancelable,int theme, 
			DialogInterface.OnCancelListener cancelListener) {
		// The icon is resolved before delegating, so an unknown id throws here before any dialog
		// exists.
		Drawable iconD = context.getResources().getDrawable(imgResId);
		
		return show(context, message, iconD, isCancelable, theme, cancelListener);
	}

	public static AHProgressDialog show(Context context, int messsageResId, int imgResId,
			boolean isCancelable, int theme, DialogInterface.OnCancelListener cancelListener) {
		CharSequence message  = context.getString(messsageResId);
		Drawable iconD = context.getResources().getDrawable(imgResId);
		
		return show(context, message, iconD, isCancelable, theme, cancelListener);
	}
	
	public static AHProgressDialog show(Context context, int messsageResId, Drawable iconD,
			boolean isCancelable, int theme, DialogInterface.OnCancelListener cancelListener) {
		CharSequence message  = context.getString(messsageResId);		
		return show(context, message, iconD, isCancelable, theme, cancelListener);
	}

	
	/**
	 * Common path for all default-view helpers; a null icon means spinner. Each call builds and
	 * shows a new dialog, and touches outside never dismiss it.
	 */
	public static AHProgressDialog show(Context context, CharSequence message, Drawable iconD,
			 boolean isCancelable, int theme, DialogInterface.OnCancelListener cancelListener) {
		
		Builder builder = new Builder(context,message);
		AHProgressDialog dialog = builder
				  .icon(iconD)
		          .cancelable(isCancelable)
		          .theme(theme)
		          .build();
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
	
	
	
	
	/***
	 * 自定义xml布局的
	 * @param context
	 * @param layoutId
	 * @return
	 */
	public static AHProgressDialog show(Context context, int layoutId) {
		
		
		// Inflates the layout with no parent; cancelable, default theme, no listener.
		return show(context, View.inflate(context, layoutId,null), true, -1, null);
	}

	public static AHProgressDialog show(Context context, int layoutId,
			boolean isCancelable) {
		View contentView = View.inflate(context, layoutId,null);
		
		return show(context, contentView, isCancelable, -1, null);
	}

	public static AHProgressDialog show(Context context, int layoutId,
			boolean isCancelable, int theme) {
		View contentView = View.inflate(context, layoutId,null);
		
		return show(context, contentView, isCancelable, theme,
				 null);
	}
	
	
	public static AHProgressDialog show(Context context, int layoutId, boolean isCancelable,int theme, DialogInterface.OnCancelListener cancelListener) {
		View contentView = View.inflate(context, layoutId,null);
		
		return show(context, contentView, isCancelable, theme, cancelListener);
	}

	/**
	 * Only this overload returns null for a null context or view; the others pass nulls on.
	 */
	public static AHProgressDialog show(Context context, View contentView,
			boolean isCancelable) {
		if(context==null||contentView==null){
			return null;
		}
		return show(context, contentView, isCancelable, -1, null);
	}
	
	
	/***
	 * 以自定义视图显示，供上面的自定义布局方法共同使用
	 * @param context
	 * @param contentView
	 * @param isCancelable
	 * @param theme
	 * @param cancelListener
	 * @return
	 */
	
	public static AHProgressDialog show(Context context, View contentView,
			boolean isCancelable, int theme, DialogInterface.OnCancelListener cancelListener) {
		// The message is null because a custom view ignores it.
		Builder builder = new Builder(context, null);
		
		AHProgressDialog dialog = builder.contentView(contentView)
		          .cancelable(isCancelable)
		          .theme(theme)
		          .build();
		
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog; 
	}
}
