/*
 * Validates and submits the customer login data held in a LoginInfo. check() reads the fields,
 * caches the mobile and channel id, and returns the first validation message or an empty string.
 * login() shows a wait dialog and runs LoginWork with the same action for success and error. The
 * start methods open the home or OTP screen, and destroy() wipes the login data and stops the SDKs
 * through Initializer.clear().
 */
package com.quanora.iloanlib.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.iloanlib.platform.components.IloanHomeActivity;
import com.quanora.iloanlib.platform.components.login.OTPV2CheckActivity;
import com.quanora.iloanlib.platform.utils.CardValidateUtils;
import com.quanora.iloanlib.platform.utils.LoginManager;

/**
 *
 * 登陆业务操作类
 *
 */
public class LoginPolicy {
	public static final int SUCCESS = 1;
	public static final int ERROR_LOGIN_FAIL = 2;
	public static final int DEVICE_CHANGED = 3;

	/** {@link LoginInfo} */
	private LoginInfo mLoginInfo;

	private String mobile;
	private String channelId;

	private LoginPolicy(Builder builder) {
		mLoginInfo = builder.mLoginInfo;
	}

	/**
	 * Checks in a fixed order and returns only the first failing message. The mobile must be
	 * non-empty with exactly 11 characters; then name, address, city, lat, lng and channel id must
	 * be non-empty, and the id card is validated last. For example, a 10-character mobile returns
	 * the phone message even if every other field is empty.
	 */
	private String paramNotEmpty(String mobile, String custName, String id, String channelId,
			String lng, String lat, String city, String address) {

		String msg = "";
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {

			msg = "请输入合法客户手机号";

		} else if (TextUtils.isEmpty(custName)) {

			msg = "请输入合法客户姓名";

		} else if (TextUtils.isEmpty(address)) {

			msg = "请输入合法地址信息";

		} else if (TextUtils.isEmpty(city)) {

			msg = "请输入合法城市名称";

		} else if (TextUtils.isEmpty(lat)) {

			msg = "请输入合法经度";

		} else if (TextUtils.isEmpty(lng)) {

			msg = "请输入合法纬度";

		} else if (TextUtils.isEmpty(channelId)) {

			msg = "请输入合法渠道标识";

		} else {

			Boolean isValidate = CardValidateUtils.checkIdcard(id);
			if (!isValidate) {
				msg = "请输入合法客户身份证";
			} else {

				msg = "";
			}
		}

		return msg;
	}

	public void startIloanActivity(Context context) {
		Intent intent = new Intent(context, IloanHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void startOTPVerifyActivity(Context context) {
		Intent intent = new Intent(context, OTPV2CheckActivity.class);
		// mobile and channelId are filled only by check(), so without an earlier call these extras
		// are null.
		intent.putExtra("phone", mobile);
		intent.putExtra("channelId", channelId);
		intent.putExtra("classtype", "plugin");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void destroy() {
		if (mLoginInfo != null) {
			mLoginInfo.clean();
			mLoginInfo = null;
		}

		LoginManager.getInstance().clearLoginData();
		// Stops the device and collection SDKs, so a later entry must go through
		// Initializer.init() again to restart them.
		Initializer.getInstance().clear();
	}

	protected void login(final Activity activity, Action action) {
		// When activity is null or finishing, nothing happens and the action is not called.
		if (activity != null && !activity.isFinishing()) {
			GlobalDialog.showDialog(activity, null, "请稍等...");
			new LoginWork(mLoginInfo)
			.error(action)
			.success(action)
			.execute();

		}
	}

	public String check(){
		// Requires that the Builder was given a non-null LoginInfo, since mLoginInfo is
		// dereferenced directly here.
		mobile = mLoginInfo.getLoginMobile();
		channelId = mLoginInfo.getLoginChannelId();
		String loginCustName = mLoginInfo.getLoginCustName();
		String loginId = mLoginInfo.getLoginId();
		String loginLng = mLoginInfo.getLoginLng();
		String loginLat = mLoginInfo.getLoginLat();
		String loginCity = mLoginInfo.getLoginCity();
		String loginAddress = mLoginInfo.getLoginAddress();

		String msg = paramNotEmpty(mobile, loginCustName,
				loginId, channelId,
				loginLng, loginLat,
				loginCity, loginAddress);
		return msg;
	}

	public static class Builder {

		private LoginInfo mLoginInfo;

		public Builder setLoginInfo(LoginInfo loginInfo) {
			this.mLoginInfo = loginInfo;
			return this;
		}

		public LoginPolicy build() {
			return new LoginPolicy(this);
		}

	}

}
