/*
 * Shows a fixed-width, two-button confirmation dialog for album permissions on top of a night-mode
 * dialog base. The static showOKAndCancelDialog checks that the context is usable, then builds the
 * dialog, sets both listeners and shows it. If the context is null or belongs to a finishing
 * activity, it calls the cancel listener with a null view and returns null instead. Each button
 * first dismisses the dialog, then forwards to the stored listener, which is read at click time,
 * so listeners may be set after construction. Setting either listener makes its button visible and
 * restyles both buttons according to whether the other is visible.
 */
package com.calbedor.mainlib.business.uikit.album.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;

public class AHAlbumPermissionDialog extends AHNightModeDialog {
	private TextView mTitle;
	private TextView mLeftBtn;
	private TextView mRightBtn;
	private LinearLayout mMainView;
	public static final String TAG = "AHAlbumPermissionDialog";
	View.OnClickListener mOkBtnClickListener;
	View.OnClickListener mCancelBtnClickListener;
	private Context mContext;
	private LinearLayout mLlPhoneAndStorageRoot;
	private RelativeLayout mRlPhone;
	private RelativeLayout mRlStorage;
	private LinearLayout mLLAlwayDeniedRoot;
	private RelativeLayout mRlAlwayDeniedPhone;
	private RelativeLayout mRlAlwayDeniedStorage;
	private int mType;

	public AHAlbumPermissionDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		init();
	}

	private void init() {
		// mRootView only supplies layout parameters here because attachToRoot is false;
		// setContentView below does the attaching.
		mMainView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.ahlib_album_permission_layout_dialog, mRootView, false);
		mTitle = (TextView) mMainView.findViewById(R.id.title);
		mLeftBtn = (TextView) mMainView.findViewById(R.id.leftBtn);
		mLeftBtn.setOnClickListener(mCancelBtnClickListener);
		mRightBtn = (TextView) mMainView.findViewById(R.id.rightBtn);
		mRightBtn.setOnClickListener(mOkBtnClickListener);
		setContentView(mMainView);
		setBtnClick();
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Width is fixed at 280 dp converted to pixels for the screen density, e.g. 840 px at
		// density 3.0; height follows the content.
		params.width = ScreenUtils.dpToPxInt(mContext, 280);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
	}

	/**
	 * 若context不可用，直接回调取消并返回null
	 *
	 * @param okBtnListener
	 *            (rightBtn)
	 * @param cancelBtnListener
	 *            (leftBtn)
	 */
	public static AHAlbumPermissionDialog showOKAndCancelDialog(Context context, View.OnClickListener okBtnListener, View.OnClickListener cancelBtnListener) {
		if (!isContextAvailable(context)) {
			if (cancelBtnListener != null) {
				// The cancel handling still runs even though no dialog is shown, and the listener
				// receives a null view rather than a button.
				cancelBtnListener.onClick(null);
			}
			return null;
		}
		AHAlbumPermissionDialog dialog = new AHAlbumPermissionDialog(context);
		// Empty text leaves the layout-defined button labels unchanged, because the setters skip
		// setText when the text is empty.
		dialog.setOkBtnOnClickListener("", okBtnListener);
		dialog.setCancelBtnOnClickListener("", cancelBtnListener);
		dialog.show();
		return dialog;
	}

	private static boolean isContextAvailable(Context context) {
		if (context == null) {
			return false;
		}
		boolean isAvailable = true;
		// Non-activity contexts count as usable; only a finishing activity is rejected.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) {
				isAvailable = false;
			}
		}
		return isAvailable;
	}

	private void setBtnClick() {
		mLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AHAlbumPermissionDialog.this.dismiss();
				if (mCancelBtnClickListener != null) {
					mCancelBtnClickListener.onClick(v);
				}
			}
		});
		mRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AHAlbumPermissionDialog.this.dismiss();
				if (mOkBtnClickListener != null) {
					mOkBtnClickListener.onClick(v);
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	@Override
	protected void skinChange() {
		// Inflates the night-mode frame if it does not exist yet, then either overlays the night
		// background as the foreground or clears it with a transparent one.
		if (mRootView == null) {
			mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
		}
		boolean isNightMode = isNightMode();
		if (isNightMode) {
			mRootView.setForeground(getContext().getResources().getDrawable(R.drawable.ahlib_permission_night_bg_dialog));
		} else {
			mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
		}
		LogUtil.i(TAG, "skinChange " + isNightMode);
	}

	public void setOkBtnOnClickListener(String text, View.OnClickListener okBtnListener) {
		mOkBtnClickListener = okBtnListener;
		mRightBtn.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			mRightBtn.setText(text);
		}
		// When both buttons are visible, the divider is shown and each button gets its side
		// background; a button on its own takes the single-button background. Calling both
		// setters, as showOKAndCancelDialog does, ends in the two-button style.
		if (mLeftBtn.getVisibility() == View.VISIBLE) {
			mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
			mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
			mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
		} else {
			mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
		}
	}

	public void setCancelBtnOnClickListener(String text, View.OnClickListener cancelBtnListener) {
		mCancelBtnClickListener = cancelBtnListener;
		mLeftBtn.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(text)) {
			mLeftBtn.setText(text);
		}

		if (mRightBtn.getVisibility() == View.VISIBLE) {
			mMainView.findViewById(R.id.btn_center_line).setVisibility(View.VISIBLE);
			mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_left_btn);
			mRightBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_right_btn);
		} else {
			mLeftBtn.setBackgroundResource(R.drawable.ahlib_common_bg_dialog_ok_btn);
		}
	}


}
