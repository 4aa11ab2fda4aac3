/*
 * Runs the forgot-password phone check: on view creation it inflates the form, applies skin
 * colors, fetches a picture captcha and records page-view parameters. The user can then request an
 * SMS code (obtainCode), which starts a 60-second countdown on the send button, or refresh the
 * captcha (requestVerifyCode); both share the isRunning flag, so only one of them can be in flight
 * at a time. Tapping finish runs checkValidCodeRequest, which checks that all three fields are
 * filled, sends them to the server, and opens OwnerResetPwdActivity with the phone and SMS code
 * when the server answers 0.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.PictureVerificationCodeEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerResetPwdActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.img.BitmapUtils;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;

public class OwnerCheckMobileFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Stays 0 until savePV reads it from UmsAnalytics during onCreateView.
	 */
	private int				userId				= 0;					// PV统计用的用户ID
	private TextView		mTxtTitle;
	private TextView		mTxtSendVertification;						// 发送验证码
	private ImageView		mRefreshImageView;
	private AHDrawableLeftCenterTextView	mBackBtn;						// 返回按钮
	private EditText		mInputMobile;								// 输入手机号
	private EditText		mInputMobileVertification;					// 输入手机验证码
	private EditText		mInputMobileServerVertification;			// 输入服务器验证码
	private ImageButton		mInputMobileClear;							// 清除手机号
	private ImageButton		mInputVertificationClear;					// 清除验证码
	private ImageButton		mServerVertificationClear;					// 清除服务器验证码
	private ImageView		mVertificationCode;							// 服务器验证码
	private TextView		mTxtFinish;									// 完成
	/**
	 * Set just before the verify request starts and cleared in its onPostExecute or onCancelled,
	 * so repeated finish taps while a request is pending are ignored.
	 */
	private boolean			isCheckValidCodeRunning	= false;
	/**
	 * Shared by obtainCode and requestVerifyCode: while either request is pending, both return at
	 * once, so a captcha refresh tapped during an SMS request does nothing.
	 */
	private boolean			isRunning	= false;
	/**
	 * Reset to 60 by the ResultCodeDownTimer constructor and lowered by one on each tick to build
	 * the button label.
	 */
	private int				mCountTime;									// 倒计时时间，秒
	private ResultCodeDownTimer	mResultCodeDownTimer;							// 倒计时计时器
	private RelativeLayout mTitleContainer;
	private ImageView mLine0;
	private ImageView mLine1;
	private ImageView mLine2;
	private ImageView mLine3;
	private ImageView mLine4;
	private TextView mLabel;
	private RelativeLayout mMobileContainer;
	private RelativeLayout mMobileVertificationContainer;
	private RelativeLayout mServerVertification;
	private RelativeLayout mLine3Container;
	private View fragmentRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Captured in onAttach; the background requests, result callbacks and hideSoftInput use it
	 * rather than calling getActivity().
	 */
	private Activity	mActivity;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentRoot = inflater.inflate(R.layout.owner_fragment_forget_pwd_check_mobile, null);
		// findView must run first, because changebgColor, requestVerifyCode and the click handlers
		// all use the view fields it assigns.
		findView();
		changebgColor();
		// A captcha is fetched each time the view is created, which also sets isRunning until the
		// request finishes.
		requestVerifyCode();
		savePV();
		return fragmentRoot;
	}

	private void findView() {
		mTitleContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_title);
		mBackBtn = (AHDrawableLeftCenterTextView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_back);
		mBackBtn.setOnClickListener(this);
		mTxtTitle = (TextView)fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_label);
		mLine0 = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider0);
		mLabel = (TextView)fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_label);
		mLine1 = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider1);
		mMobileContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_mobile);
		mInputMobile = (EditText) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_et);
		// The clear button appears only while the field has text. mInputMobileClear is assigned a
		// few lines below, which works because the watcher only fires on later edits.
		mInputMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					mInputMobileClear.setVisibility(View.INVISIBLE);
				} else {
					mInputMobileClear.setVisibility(View.VISIBLE);
				}
			}
		});

		mInputMobileClear = (ImageButton) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_clear);
		mInputMobileClear.setOnClickListener(this);
		mLine2 = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider2);
		mMobileVertificationContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_vertification_mobile);
		mInputMobileVertification = (EditText) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_vertification_et);
		mInputMobileVertification.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					mInputVertificationClear.setVisibility(View.INVISIBLE);
				} else {
					mInputVertificationClear.setVisibility(View.VISIBLE);
				}
			}
		});

		mInputVertificationClear = (ImageButton) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_vertification_clear);
		mInputVertificationClear.setOnClickListener(this);
		mTxtSendVertification = (TextView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_send_vertification);
		mTxtSendVertification.setOnClickListener(this);
		mLine3Container = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider3_container);
		mLine3 = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider3);
		mServerVertification = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_server_vertification_container);
		mInputMobileServerVertification = (EditText) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_server_vertification_et);
		mInputMobileServerVertification.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					mServerVertificationClear.setVisibility(View.INVISIBLE);
				} else {
					mServerVertificationClear.setVisibility(View.VISIBLE);
				}
			}
		});

		mServerVertificationClear = (ImageButton) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_input_server_vertification_clear);
		mServerVertificationClear.setOnClickListener(this);
		mVertificationCode = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_server_vertification_code);
		mRefreshImageView = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_server_vertification_refresh);
		mRefreshImageView.setOnClickListener(this);
		mLine4 = (ImageView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_divider4);
		mTxtFinish = (TextView) fragmentRoot.findViewById(R.id.owner_forget_pwd_check_mobile_finish_btn);
		mTxtFinish.setOnClickListener(this);
	}
	
	/**
	 * Colors are looked up by skin key through SkinsUtil: bgcolor29 for the title bar, containers
	 * and inputs, textcolor04 for entered text, textcolor05 for hints, and bgcolor33 for the five
	 * divider lines.
	 */
	private void changebgColor(){
		mLine3Container.setBackgroundColor(SkinsUtil.getColor(getActivity(),"bgcolor29"));
		mTitleContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mTxtTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mLabel.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		
		mMobileContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mMobileVertificationContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mServerVertification.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		
		mInputMobile.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mInputMobile.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mInputMobile.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		
		mInputMobileVertification.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mInputMobileVertification.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mInputMobileVertification.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		
		mInputMobileServerVertification.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mInputMobileServerVertification.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mInputMobileServerVertification.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		
		mLine0.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine4.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		
	}
	
	@Override
	public void onSkinChangedFragment() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the countdown stops onTick and onFinish from updating mTxtSendVertification
		// after the view is gone.
		if (mResultCodeDownTimer != null) {
			mResultCodeDownTimer.cancel();
		}
		// Destroying this view also finishes the host activity, so the fragment cannot outlive its
		// screen.
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the ids whose listeners findView registered; taps on any other id are
		// ignored.
		switch (v.getId()) {
		case R.id.owner_forget_pwd_check_mobile_back:
			getActivity().finish();
			break;
		case R.id.owner_forget_pwd_check_mobile_input_clear:
			mInputMobile.setText("");
			break;
		case R.id.owner_forget_pwd_check_mobile_vertification_clear:
			mInputMobileVertification.setText("");
			break;
		case R.id.owner_forget_pwd_check_mobile_input_server_vertification_clear:
			mInputMobileServerVertification.setText("");
			break;
		case R.id.owner_forget_pwd_check_mobile_server_vertification_refresh:
			requestVerifyCode();
			break;
		case R.id.owner_forget_pwd_check_mobile_finish_btn:
			checkValidCodeRequest();
			// The analytics count is recorded on every tap, even when checkValidCodeRequest
			// returns early because of empty input, no network or a pending request.
			UMengConstants.addUMengCount("v400_other_login_register", "登陆注册页-忘记密码-下一步");
			break;
		case R.id.owner_forget_pwd_check_mobile_send_vertification:
			obtainCode();
			UMengConstants.addUMengCount("v400_other_login_register",  "登陆注册页-忘记密码-发送验证短信");
			break;
		}
	}

	/**
	 * 验证输入是否完整
	 */
	private boolean checkValidCode() {
		// Fields are checked in screen order: phone, SMS code, then picture code. The first one
		// that is empty after trimming shows its message and returns false, so only one message
		// appears at a time.
		boolean successful = false;
		String phone = mInputMobile.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showException("手机号不能为空");
			return successful;
		}
		String vertification = mInputMobileVertification.getText().toString().trim();
		if (TextUtils.isEmpty(vertification)) {
			showException("手机验证码不能为空");
			return successful;
		}
		String verti = mInputMobileServerVertification.getText().toString().trim();
		if (TextUtils.isEmpty(verti)) {
			showException("验证码不能为空");
			return successful;
		}
		successful = true;
		return successful;
	}

	/**
	 * 验证验证码请求服务器
	 */
	private void checkValidCodeRequest() {
		// The keyboard is hidden before the guards, so it closes even when the request is refused.
		hideSoftInput();
		if (isCheckValidCodeRunning) {
			return;
		}
		if (!checkValidCode()) {
			return;
		}
		// The network check comes after input validation, so an empty form is reported before a
		// missing connection.
		if (!NetUtil.CheckNetState()) {
			showException(getString(R.string.uinet_disable));
			return;
		}
		isCheckValidCodeRunning = true;
		// The phone number is trimmed, while the SMS and picture codes are sent exactly as typed.
		final String mobileNum = mInputMobile.getText().toString().trim();
		final String mobileCode = mInputMobileVertification.getText().toString();
		final String imgCode = mInputMobileServerVertification.getText().toString();
		// The background step returns the server's Integer result, or null when an ApiException
		// was caught and already reported.
		doAsyncTask(mActivity, "请等待", new DoInBackground() {
			public Object doInBackground() {
				Integer object = null;
				try {
					object = OwnerRequestManager.getInstance().CheckValidCode(mActivity, mobileNum, imgCode, mobileCode, null);
				} catch (ApiException e) {
					// A non-zero exception code means the server sent a message to show; code 0
					// passes the exception itself to showException.
					if (e.getCode() != 0) {
						showException(e.getMessage());
					} else {
						showException(e);
					}
				}
				return object;
			}
		}, null, new OnPostExecute() {
			public void onPostExecute(Object data) {
				// Cleared before the result is checked, so the user can try again after any
				// outcome.
				isCheckValidCodeRunning = false;
				if (data != null) {
					Integer result = (Integer) data;
					// Only result 0 moves on to the reset-password screen, passing the phone and
					// SMS code; any other value leaves the form as it is.
					switch (result) {
					case 0:
						OwnerResetPwdActivity.invoke(mActivity, mobileNum, mobileCode);
						break;
					}
				}
			}
		}, new OnCancelled() {
			@Override
			public void onCancelled(Object data) {
				isCheckValidCodeRunning = false;
			}
		});
	}

	/** 请求手机验证码 */
	private void obtainCode() {
		hideSoftInput();
		if (isRunning) {
			return;
		}
		if (!checkCellphoneNumber()) {
			return;
		}
		if (!NetUtil.CheckNetState()) {
			// isRunning is still false at this point, so this assignment leaves it unchanged.
			isRunning = false;
			showException(getString(R.string.uinet_disable));
			return;
		}
		isRunning = true;
		final String mobileNum = mInputMobile.getText().toString().trim();
		doAsyncTask(mActivity, "请等待", new DoInBackground() {
			public Object doInBackground() {
				Integer object = null;
				try {
					// Sends only the trimmed phone number; the picture code is not part of this
					// request.
					object = OwnerRequestManager.getInstance().getPwdMobileCodeCode(mActivity, mobileNum, null);
				} catch (ApiException e) {
					if (e.getCode() != 0) {
						showException(e.getMessage());
					} else {
						showException(e);
					}
				}
				return object;
			}
		}, null, new OnPostExecute() {
			public void onPostExecute(Object data) {
				// Cleared before the countdown starts. The button stays disabled for 60 seconds,
				// which keeps further SMS requests from being sent.
				isRunning = false;
				if (data != null) {
					Integer result = (Integer) data;
					switch (result) {
					case 0:
						mTxtSendVertification.setEnabled(false);
						// Runs for 60000 ms and ticks every 1000 ms. The constructor sets
						// mCountTime to 60 on its own, regardless of the duration passed in.
						mResultCodeDownTimer = new ResultCodeDownTimer(60000, 1000);
						mResultCodeDownTimer.start();
						break;
					}
				}
			}
		}, new OnCancelled() {
			@Override
			public void onCancelled(Object data) {
				isRunning = false;
			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		// A focused view is needed to supply the window token; with nothing focused, the method
		// does nothing.
		if (mActivity != null && mActivity.getCurrentFocus() != null) {
			InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) {
				im.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/** 效验手机号码输入 */
	private boolean checkCellphoneNumber() {
		boolean back = true;
		if (TextUtils.isEmpty(mInputMobile.getText().toString().trim())) {
			back = false;
			showException("请输入手机号");
			return back;
		}
		// Only the trimmed length is checked: it must be exactly 11 characters. For example, "138
		// 0000 0000" trims to 13 characters and is rejected.
		if (mInputMobile.getText().toString().trim().length() != 11) {
			back = false;
			showException("手机号输入错误");
			return back;
		}
		return back;
	}

	/** 获取验证码 */
	private void requestVerifyCode() {
		// This uses the same flag as obtainCode, so a captcha refresh during a pending SMS request
		// is dropped rather than queued.
		if (isRunning) {
			return;
		}
		if (!NetUtil.CheckNetState()) {
			isRunning = false;
			showException(getString(R.string.uinet_disable));
			return;
		}
		isRunning = true;
		// The progress dialog uses getActivity() while the request uses mActivity. No cancel
		// callback is passed, so isRunning is cleared only in onPostExecute.
		doAsyncTask(getActivity(), "获取验证码中", new DoInBackground() {
			public Object doInBackground() {
				PictureVerificationCodeEntity object = null;
				try {
					object = OwnerRequestManager.getInstance().getPwdImgCode(mActivity, null);
				} catch (ApiException e) {
					// Any ApiException is shown and logged, and the null result then leaves the
					// current captcha image in place.
					showException(e);
					LogUtil.e(e.getMessage());
				}
				return object;
			}
		}, null, new OnPostExecute() {
			public void onPostExecute(Object data) {
				isRunning = false;
				if (data != null) {
					PictureVerificationCodeEntity entity = (PictureVerificationCodeEntity) data;
					// A non-zero return code shows the server message and keeps the old image.
					if (entity.getReturnCode() != 0) {
						showException(entity.getMessage());
						return;
					}
					// The captcha arrives as a string, which BitmapUtils.stringtoBitmap turns into
					// a Bitmap. An empty string leaves the previous image unchanged.
					String base64 = entity.getVerificationCode();
					if (!TextUtils.isEmpty(base64)) {
						// 设置验证码图片
						mVertificationCode.setImageBitmap(BitmapUtils.stringtoBitmap(entity.getVerificationCode()));
					}
				}
			}
		}, null);
	}

	/** 倒计时 */
	class ResultCodeDownTimer extends CountDownTimer {
		/**
		 * The constructor resets the shared mCountTime, so each new timer starts its label from
		 * 60.
		 */
		public ResultCodeDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			mCountTime = 60;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The counter counts the ticks that have fired; it is not computed from
			// millisUntilFinished. CountDownTimer fires its first tick right after start, so the
			// label reads "59s" first, then "58s", and so on.
			mCountTime--;
			mTxtSendVertification.setText(new StringBuilder(mCountTime + "").append("s").toString());
		}

		@Override
		public void onFinish() {
			// Re-enables the button that onPostExecute disabled and replaces the seconds label,
			// allowing another SMS request.
			mTxtSendVertification.setEnabled(true);
			mTxtSendVertification.setText(" 重发验证短信");
		}
	}
	
	/**
	 * 保存页面PV统计参数
	 */
	private void savePV() {
		// The user id from UmsAnalytics is stored both in the userId field and as a string under
		// "userid" in the page-view parameters.
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		// The parameters and the page label are handed to the inherited mPvParams and setPvLabel,
		// which BaseFragment uses for page-view reporting.
		mPvParams = params;
		setPvLabel("owner_login_register_login_findPass_validate_page");
	}

}
