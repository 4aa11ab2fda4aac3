/*
 * Lets the user switch system and personal push messages on or off and pick a daily window for
 * receiving them. onAttach copies the current values from MyApplication into mOldEntity, and the
 * switches and the time-picker popup edit only that copy. onDestroy compares the copy with
 * MyApplication and starts SaveTask when any of the four values differ. SaveTask sends the copy to
 * the server, and only on return code 0 does writeSettingFile persist it to SharedPreferences,
 * copy it back into MyApplication and update the silent time. Switch state and stored value are
 * inverted: a checked switch means 0.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.SettingParamsEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnChangedListener;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.SettingVariables;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHSlipButton;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.wheelview.AHWheelMain;

/**
 * Acts as click listener for the push-time row and as OnChangedListener for both switches.
 */
public class OwnerSetUpPushFragment extends BaseFragment implements
		View.OnClickListener, OnChangedListener {

	private View mRootView;

	private TextView mPushStateTitle;
	private View mSystemPush;
	private TextView mSystemPushLabel;
	private AHSlipButton mSystemSlipButton;

	private View mPersonalPush;
	private TextView mPersonalPushLabel;
	private AHSlipButton mPersonalSlipButton;

	private TextView mPushTimeTitle;
	private View mPushTime;
	private TextView mPushTimeLabel;
	private TextView mPushTimeInfo;

	/**
	 * Working copy that every edit writes to. onDestroy saves it only if it differs from the
	 * MyApplication values it was copied from in onAttach.
	 */
	private SettingParamsEntity mOldEntity;

	private PopupWindow mPopupWindow;
	private AHWheelMain mWheelMain;
	private View mDatetimeContainer;
	private View mDatetimeButtonsContainer;
	private View mWheelViewsContainer;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		// The snapshot is taken in onAttach, before onCreateView, because initViews reads it to
		// fill in the time text.
		mOldEntity = new SettingParamsEntity();
		mOldEntity.setAllowPerson(MyApplication.getInstance().mode_noti_user_msg);
		mOldEntity.setAllowSystem(MyApplication.getInstance().mode_noti_sys_msg);
		mOldEntity.setStartTime(MyApplication.getInstance().noti_start_time);
		mOldEntity.setEndTime(MyApplication.getInstance().noti_end_time);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater
				.inflate(R.layout.owner_set_up_push_main, null);
		initViews();
		return mRootView;
	}

	/**
	 * 初始化推送开关、推送时间区域，并隐藏所属页面的底部栏
	 */
	private void initViews() {
		mPushStateTitle = (TextView) mRootView
				.findViewById(R.id.owner_setting_push_state_title);

		mSystemPush = mRootView
				.findViewById(R.id.owner_setting_system_push);
		mSystemPush.setEnabled(true);
		mSystemPush.setClickable(true);
		mSystemPushLabel = (TextView) mRootView
				.findViewById(R.id.owner_setting_system_push_label);
		mSystemSlipButton = (AHSlipButton) mRootView
				.findViewById(R.id.owner_setting_system_slip_button);
		// A stored value of 0 means the messages are allowed, so the switch is checked only for 0.
		// OnChanged writes the inverse mapping back.
		mSystemSlipButton.setChecked(MyApplication.getInstance().mode_noti_sys_msg == 0);
		// Both switches report to the same OnChanged, which tells them apart by this name string.
		mSystemSlipButton.SetOnChangedListener(
				"system_message", this);

		mRootView
				.findViewById(R.id.owner_setting_personal_push).setClickable(true);
		mPersonalPush = mRootView
				.findViewById(R.id.owner_setting_personal_push);
		mPersonalPush.setEnabled(true);
		mPersonalPush.setClickable(true);
		mPersonalPushLabel = (TextView) mRootView
				.findViewById(R.id.owner_setting_personal_push_label);
		mPersonalSlipButton = (AHSlipButton) mRootView
				.findViewById(R.id.owner_setting_personal_slip_button);
		mPersonalSlipButton.setChecked(MyApplication.getInstance().mode_noti_user_msg == 0);
		mPersonalSlipButton.SetOnChangedListener(
				"personal_message", this);

		mPushTimeTitle = (TextView) mRootView
				.findViewById(R.id.owner_setting_push_time_title);
		mPushTime = mRootView
				.findViewById(R.id.owner_setting_push_time);
		mPushTime.setOnClickListener(this);
		mPushTimeLabel = (TextView) mRootView
				.findViewById(R.id.owner_setting_push_time_label);

		mPushTimeInfo = (TextView) mRootView
				.findViewById(R.id.owner_setting_push_time_info);
		mPushTimeInfo
				.setText(formatTime(mOldEntity.getDisplayStartTime(),
						mOldEntity.getDisplayEndTime()));
		// These views are looked up in the host activity's layout, so that layout must contain
		// both ids.
		RelativeLayout ownersubdetail_main_bottom=(RelativeLayout) getActivity().findViewById(R.id.ownersubdetail_main_bottom);
		TextView ownersubdetail_main_bottom_seg=(TextView) getActivity().findViewById(R.id.ownersubdetail_main_bottom_seg);
		ownersubdetail_main_bottom.setVisibility(View.GONE);
		ownersubdetail_main_bottom_seg.setVisibility(View.GONE);

		changeBgColorAndDrawable();
	}

	/**
	 * 改变背景，字体颜色及drawable(分装,兼容单页面)
	 */
	private void changeBgColorAndDrawable() {
		mRootView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		mPushStateTitle.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor03"));
		mSystemPush.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"owner_function_selector"));
		mSystemPushLabel.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		mPersonalPush.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"owner_function_selector"));
		mPersonalPushLabel.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		mPushTimeTitle.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor03"));
		mPushTime.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(),
				"owner_function_selector"));
		mPushTimeLabel.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor04"));
		mPushTimeInfo.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));

		changeBgColorAndDrawableFoPopupWindowr();

	}

	/**
	 * 主题发生切换
	 */
	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.owner_setting_push_time:
			UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置推送接收时间");
			showPopupWindow();
			break;
		default:
			break;
		}

	}

	@Override
	public void OnChanged(String strName, boolean isChecked) {
		if ("personal_message".equals(strName)) {
			// Checked maps to 0 and unchecked to 1, matching how initViews set the switch. Only
			// mOldEntity changes here, and nothing is sent before onDestroy.
			mOldEntity.setAllowPerson(isChecked ? 0 : 1);
			if (isChecked) {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置个人消息-开");
			} else {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置个人消息-关");
			}
		} else if ("system_message".equals(strName)) {
			mOldEntity.setAllowSystem(isChecked ? 0 : 1);
			if (isChecked) {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置系统消息-开");
			} else {
				UMengConstants.addUMengCount("v400_userCenter_setting","个人中心-设置-推送设置系统消息-关");
			}
		}
	}

	/**
	 * 格式化HH:MM
	 */
	private String formatTime(int startTime, int endTime) {
		// Each time is divided by 100 and shown as a whole hour, so minutes never appear:
		// formatTime(800, 2230) gives "每日:08:00 - 22:00".
		StringBuffer s = new StringBuffer();
		s.append("每日:");
		String start = String.format("%02d:00", (startTime / 100));
		String end = String.format("%02d:00", (endTime / 100));
		s.append(start).append(" - ").append(end);
		return s.toString();
	}

	private void showPopupWindow() {
		// The popup and wheel are built once and reused, and later shows only reset the wheel.
		if (mPopupWindow == null) {
			initPopupWindow();
		}
		// The wheel is reset from mOldEntity on every show, so a selection that was cancelled is
		// not shown the next time.
		mWheelMain.initDateTimePicker(mOldEntity.getDisplayStartTime() / 100,
				mOldEntity.getDisplayEndTime() / 100);
		// Shown at the bottom of the fragment's root view, full width, with its height wrapping
		// the picker.
		mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	private void initPopupWindow() {
		mDatetimeContainer = mActivity.getLayoutInflater().inflate(
				R.layout.dlg_pop_wheelview_select, null, false);
		mDatetimeButtonsContainer = mDatetimeContainer
				.findViewById(R.id.ll_popupbuttons_layout);

		mWheelViewsContainer = mDatetimeContainer.findViewById(R.id.timepicker);
		mPopupWindow = new PopupWindow(mDatetimeContainer,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// PopupWindow needs a background drawable to dismiss on outside touches on older Android
		// versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);

		mDatetimeContainer.setFocusable(true);
		mDatetimeContainer.setFocusableInTouchMode(true);
		// The container is made focusable so it receives key events. Back on key-down dismisses
		// the popup, and returning false leaves the event unconsumed.
		mDatetimeContainer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mPopupWindow.dismiss();
					}
				}
				return false;
			}
		});
		mWheelMain = new AHWheelMain(mDatetimeContainer, getActivity());
		mWheelMain.initDateTimePicker(mOldEntity.getDisplayStartTime() / 100,
				mOldEntity.getDisplayEndTime() / 100);
		mDatetimeContainer.findViewById(R.id.btn_popup_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

		mDatetimeContainer.findViewById(R.id.btn_popup_ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The wheel's values are strings; spaces are stripped, they are parsed as
						// ints into mOldEntity, and the row text is then rebuilt from the display
						// getters.
						String startTime = mWheelMain.getStartTime()
								.replaceAll(" ", "");
						String endTime = mWheelMain.getEndTime().replaceAll(" ",
								"");
						mOldEntity.setStartTime(Integer.parseInt(startTime));
						mOldEntity.setEndTime(Integer.parseInt(endTime));
						mPushTimeInfo.setText(formatTime(
								mOldEntity.getDisplayStartTime(),
								mOldEntity.getDisplayEndTime()));
						mPopupWindow.dismiss();
					}
				});
		// Applies the current theme to the newly built popup, since earlier calls skipped it while
		// mPopupWindow was still null.
		changeBgColorAndDrawableFoPopupWindowr();
	}

	/**
	 * 改变弹出框背景色及drawable(分装,兼容单页面)
	 */
	private void changeBgColorAndDrawableFoPopupWindowr() {
		// The popup views exist only after initPopupWindow, so a theme change before the first
		// show skips this block.
		if (mPopupWindow != null) {
			mDatetimeContainer.setBackgroundColor(SkinsUtil.getColor(
					getActivity(), "bgcolor02"));
			mDatetimeButtonsContainer.setBackgroundColor(SkinsUtil.getColor(
					getActivity(), "bgcolor05"));
			mWheelViewsContainer.setBackgroundColor(SkinsUtil.getColor(
					getActivity(), "bgcolor01"));
			mWheelMain.changeBgColorAndDrawable();
		}

	}

	@Override
	public void onDestroy() {
		// Saving happens only on destroy and only when at least one of the four values differs
		// from MyApplication, so leaving the screen unchanged sends no request.
		if (MyApplication.getInstance().mode_noti_user_msg != mOldEntity.getAllowPerson()
				|| MyApplication.getInstance().mode_noti_sys_msg != mOldEntity.getAllowSystem()
				|| MyApplication.getInstance().noti_start_time != mOldEntity.getStartTime()
				|| MyApplication.getInstance().noti_end_time != mOldEntity.getEndTime()) {
			new SaveTask().execute();
		}
		super.onDestroy();
	}

	/**
	 * 异步保存设置文件
	 */
	private class SaveTask extends
			AsyncTask<Void, Void, CommonResultEntity> {
		/**
		 * Runs the save request off the UI thread, and onPostExecute applies the result back on
		 * it.
		 */
		@Override
		protected CommonResultEntity doInBackground(Void... params) {
			// A user id of 0 is sent when nobody is logged in.
			int userId = 0;
			if (MyApplication.getInstance().getIsLogin()) {
				userId = MyApplication.getInstance().getUser_2()
						.getUserid();
			}

			CommonResultEntity commonResultEntity = null;
			try {
				commonResultEntity = OwnerRequestManager
						.getInstance().saveSetting(mActivity, userId,
								mOldEntity);
			} catch (ApiException e) {
				// On ApiException the result stays null, so onPostExecute neither writes the
				// settings nor shows a message.
				showException(e);
			}
			return commonResultEntity;
		}

		@Override
		protected void onPostExecute(CommonResultEntity commonResultEntity) {
			super.onPostExecute(commonResultEntity);
			if (commonResultEntity != null) {
				// Return code 0 is success, and only then are the new values written locally. On
				// any other code the server's message is shown, and SharedPreferences and
				// MyApplication keep their old values.
				if (commonResultEntity.getReturnCode() == 0) {
					writeSettingFile(mOldEntity);
				} else {
					Toast.makeText(mActivity,
							commonResultEntity.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 写入设置文件
	 */
	private void writeSettingFile(SettingParamsEntity settingParamsEntity) {
		// commit writes synchronously; here it runs on the UI thread, called from onPostExecute.
		SharedPreferences settings = mActivity.getSharedPreferences(
				"SettingPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("NotiUserMsg",
				settingParamsEntity.getAllowPerson());
		editor.putInt("NotiSysMsg",
				settingParamsEntity.getAllowSystem());
		editor.putInt("NotiStartTime",
				settingParamsEntity.getStartTime());
		editor.putInt("NotiEndTime",
				settingParamsEntity.getEndTime());
		editor.commit();

		// Updating the MyApplication fields means the next onAttach starts from the saved values,
		// and a later onDestroy comparison sees no change.
		MyApplication.getInstance().mode_noti_user_msg = settingParamsEntity
				.getAllowPerson();
		MyApplication.getInstance().mode_noti_sys_msg = settingParamsEntity
				.getAllowSystem();
		MyApplication.getInstance().noti_start_time = settingParamsEntity
				.getStartTime();
		MyApplication.getInstance().noti_end_time = settingParamsEntity
				.getEndTime();

		SettingVariables.setPushSilentTime(mActivity,
				MyApplication.getInstance().noti_start_time,
				MyApplication.getInstance().noti_end_time);
	}
}
