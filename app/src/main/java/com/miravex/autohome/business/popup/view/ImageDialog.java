/*
 * Shows a full-screen image dialog: an image tap can open a landing page, then fires a commit
 * callback and posts an analytics event, while a tap on the close area only fires a close
 * callback. The layout is inflated and sized to the screen once, in the constructor. setBg fills
 * in the image later. setLandPageScheme and setClickHandler must be called before the user taps
 * for those taps to do anything. Neither tap dismisses the dialog, so closing it is left to
 * whatever the ClickHandler does; without a handler the dialog stays open.
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.miravex.autohome.R;
import com.miravex.autohome.business.popup.bean.LoginSignConfig;

import java.lang.ref.WeakReference;

public class ImageDialog extends Dialog implements View.OnClickListener {

	private RelativeLayout rootView;
	private RelativeLayout closeView;
	private WeakReference<Context> mWeakContext;
	private Activity activity;
	private AHPictureView mPictureView;
	private ImageView commitView;
	private LoginSignConfig data;
	private Context mContext;
	private ClickHandler ClickHandler;
	/**
	 * Empty by default, so an image tap skips navigation but still runs the callback and the
	 * analytics event.
	 */
	private String landPageScheme = "";
	public View contentView;
	int lastDecorViewHeight = 0;
	public static final int OPERATE_LOGIN_GUIDE_REQUEST_CODE = 7442725;

	public ImageDialog(@NonNull Context context, int themeResId, LoginSignConfig data) {
		super(context, themeResId);
		init(context, data);
	}
	
	public void setLandPageScheme(String landPageScheme){
		this.landPageScheme = landPageScheme;
	}

	/**
	 * The context must be an Activity. The cast after the weak lookup is outside any try, so any
	 * other context type throws here and the constructor fails.
	 */
	private void init(Context context, LoginSignConfig data) {
		this.mContext = context;
		this.data = data;
		mWeakContext = new WeakReference<Context>(context);
		activity = (Activity) mWeakContext.get();
		initView();
	}

	public void setData(LoginSignConfig data) {
		this.data = data;
	}

	public void setClickHandler(ClickHandler ClickHandler) {
		this.ClickHandler = ClickHandler;
	}

	public void setBg(Bitmap bp) {
		// FIT_XY stretches the bitmap to the view bounds on both axes and does not keep its aspect
		// ratio.
		AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_XY);
		mPictureView.setDisplayOptions(options);
		mPictureView.setImageBitmap(bp);
	}

	private void initView() {
		// A failure while finding views or sizing is printed and swallowed, and fields not yet
		// assigned stay null.
		try {
			contentView = getContentView();
			rootView = (RelativeLayout) contentView.findViewById(R.id.root_view);
			mPictureView = (AHPictureView) contentView.findViewById(R.id.av_image);
			mPictureView.setOnClickListener(this);
			closeView = (RelativeLayout) contentView.findViewById(R.id.closeview);
			closeView.setOnClickListener(this);
			// Taps outside the content do not cancel the dialog.
			setCanceledOnTouchOutside(false);
			setContentView(contentView);
			// Layout params exist only after setContentView has attached the view to the dialog
			// window. They are then widened to the full screen size in pixels.
			ViewGroup.LayoutParams vlp = contentView.getLayoutParams();
			vlp.width = ScreenUtils.getScreenWidth(mContext);
			vlp.height = ScreenUtils.getScreenHeight(mContext);
			contentView.setLayoutParams(vlp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getContentView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.imagedialog, null);
		return view;
	}

	private void attachView() {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.av_image) {
			// Rapid repeat taps are dropped before any navigation, callback or event happens.
			if (ClickUtil.isFastDoubleClick()) {
				return;
			} else {
				if (!TextUtils.isEmpty(landPageScheme)) {
					// This prefix check also matches https. Web pages open in the in-app browser,
					// and any other scheme goes to the system as an ACTION_VIEW URI.
					if (landPageScheme.startsWith("http")) {
						CommBrowserActivity.invoke(mContext, landPageScheme);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(landPageScheme));
						IntentHelper.startActivity(mContext, intent);
					}
				}
				if (ClickHandler != null) {
					ClickHandler.commit();
				}
				UmsAnalytics.postEventWithParams("auto_activity_101_allhongbao", new UmsParams());
			}
		} else if (view.getId() == R.id.closeview) {
			if (ClickHandler != null) {
				ClickHandler.close();
			}
		}
	}

	public interface ClickHandler {
		public void commit();

		public void close();
	}
}
