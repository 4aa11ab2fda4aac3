/*
 * Login screen for a phone number and password. A tap on the login button validates the input,
 * shows a progress dialog and posts the login form through HttpPostTask. The form carries the
 * RSA-encoded phone and password, device details and fixed location fields. The response reaches
 * dispatchMsg through mHandler. On flag "1" it stores the user in LoginManager and opens the home
 * activity; otherwise it shows a toast.
 */
package com.quanora.iloanlib.platform.components.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.api.Initializer;
import com.quanora.iloanlib.platform.activity.BaseHeaderActiivity;
import com.quanora.iloanlib.platform.components.IloanHomeActivity;
import com.quanora.iloanlib.platform.components.login.dto.UserDTO;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.DeviceHandle;
import com.quanora.iloanlib.platform.utils.DeviceInfoUtils;
import com.quanora.iloanlib.platform.utils.HttpPostTask;
import com.quanora.iloanlib.platform.utils.LoginManager;
import com.quanora.iloanlib.platform.utils.SecurityUtils;
import com.quanora.iloanlib.platform.utils.ToastUtil;
import com.tendcloud.tenddata.kpl.TCAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class LoginForUMActivity extends BaseHeaderActiivity {

	/**
	 * Request code passed to HttpPostTask and matched against msg.what in dispatchMsg. It is the
	 * only case handled.
	 */
	private static final int UM_LOGIN_URL_FLAG = 0;
	// 输入框
	private EditText uIdEdt, passwordEdt;
	private Button loginBtn;
	private String uId, password;
	private ImageButton phoneNumDelBtn;
	private UserDTO userDto = null;
	public static int isSilence = 0;
	/**
	 * Location values sent as city, lng, lat and address in every login request, and copied into
	 * LoginManager first. Nothing in this class changes them.
	 */
	private String city = "深圳市";
	private String curLon = "114.1019";
	private String curLat = "22.5671";
	private String addressBD = "示例省示例市示例区示例路1号";

	/**
	 * The Handler binds to the thread that creates the activity, so dispatchMsg can update the UI
	 * directly.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dispatchMsg(msg);
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init track system
		TCAgent.init(getApplicationContext());
		TCAgent.setReportUncaughtExceptions(true);

		// 初始化标题栏
		initTitleBar();

		// 初始化数据
		initData();
	}

	@Override
	protected int getHeadViewID() {
		return R.id.headView;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.login_for_um;
	}

	@Override
	protected boolean needLoginState() {
		return false;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		headView.setTitle("登录");
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		loginBtn = (Button) findViewById(R.id.loginBtn);
		uIdEdt = (EditText) findViewById(R.id.loginPhoEdt);
		passwordEdt = (EditText) findViewById(R.id.loginPwdEdt);

		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// check() reads and trims the same fields again. Returning on failure keeps the
				// progress dialog from appearing when no request will close it.
				uId = uIdEdt.getText().toString().trim();
				password = passwordEdt.getText().toString().trim();
				if (!check())
					return;

				CustomDialogFactory.showProcessDialog(LoginForUMActivity.this);

				UMLogin();
			}

		});

	}

	/**
	 * UM 登录
	 */
	private void UMLogin() {
		String curVer = DeviceInfoUtils.getDeviceVersion();
		String machineSN = Initializer.getInstance().getDeviceId(
				LoginForUMActivity.this);
		String isEmulator = DeviceInfoUtils.isEmulator();
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();

		pairList.add(new BasicNameValuePair("platform", "android"));
		// Only the phone and password are RSA-encoded; the other fields are sent as plain text.
		pairList.add(new BasicNameValuePair("mobile", SecurityUtils
				.RSAEncode(uId)));
		pairList.add(new BasicNameValuePair("key", SecurityUtils
				.RSAEncode(password)));
		pairList.add(new BasicNameValuePair("machineSN", machineSN));
		pairList.add(new BasicNameValuePair("_UMLOGINVER", "2.0"));
		pairList.add(new BasicNameValuePair("isEmulator", isEmulator));
		pairList.add(new BasicNameValuePair("curVer", curVer));
		pairList.add(new BasicNameValuePair("os", "A"));
		pairList.add(new BasicNameValuePair("_RSAVER", "2.1.0"));

		pairList.add(new BasicNameValuePair("mobileOsVer", "android"
				+ DeviceHandle.getInstance().getOsVer()));
		pairList.add(new BasicNameValuePair("mobileBrand", DeviceHandle
				.getInstance().getDeviceBand()));
		pairList.add(new BasicNameValuePair("sdkReturnStr", DeviceInfoUtils.getTDbackInfo(this)));

		pairList.add(new BasicNameValuePair("lng", curLon));
		pairList.add(new BasicNameValuePair("lat", curLat));
		pairList.add(new BasicNameValuePair("address", addressBD));
		pairList.add(new BasicNameValuePair("city", city));

		LoginManager.getInstance().setLng(curLon);
		LoginManager.getInstance().setLat(curLat);
		LoginManager.getInstance().setCity(city);
		LoginManager.getInstance().setAddress(addressBD);

		String url = "https://login-service.example/cfsssfront//V2/login/umLogin.do";
		// The task is given mHandler and UM_LOGIN_URL_FLAG, and its result arrives in dispatchMsg
		// with that flag as msg.what.
		new HttpPostTask(url, mHandler, UM_LOGIN_URL_FLAG).execute(pairList);
	}

	/**
	 * http通信结果回调
	 * 
	 * @param msg
	 */
	private void dispatchMsg(Message msg) {
		try {

			switch (msg.what) {
			case UM_LOGIN_URL_FLAG: {
				// The dialog is closed first, so it goes away on every outcome of this case,
				// including the exceptions thrown below.
				CustomDialogFactory.closeProcessDialog();

				String json = (String) msg.obj;
				// A null msg.obj throws here and falls into the catch, which shows the generic
				// failure toast.
				PALog.i(TAG, "login+" + json.length());

				// This is a plain substring test: any body containing "flag" is parsed as JSON. A
				// missing flag or msg key throws into the catch. For example,
				// {"flag":"3","msg":"x"} shows the fixed not-registered toast rather than "x".
				if (json.contains("flag")) {
					JSONObject obj = new JSONObject(json);
					String flag = obj.getString("flag");
					String msg1 = obj.getString("msg");

					// Only "1" means success: the data object is mapped onto a new UserDTO and
					// stored before the home activity starts. Every other flag except "3" shows
					// the server's msg text.
					if ("1".equals(flag)) {
						userDto = (UserDTO) CommonUtil.jsonToObject(obj.getJSONObject("data"),new UserDTO());
						LoginManager.getInstance().setLoginUser(userDto);
						Intent intent = new Intent(LoginForUMActivity.this,IloanHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if ("3".equals(flag)) {
						ToastUtil.showToast(getApplicationContext(), "尚未注册，请先注册",Toast.LENGTH_LONG);
					} else if ("15".equals(flag)) {
						ToastUtil.showToast(getApplicationContext(), msg1,Toast.LENGTH_LONG);
					} else if ("8".equals(flag)) {
						ToastUtil.showToast(getApplicationContext(), msg1,Toast.LENGTH_LONG);
					} else if ("7".equals(flag)) {
						ToastUtil.showToast(getApplicationContext(), msg1,Toast.LENGTH_LONG);
					} else if ("10".equals(flag)) {
						ToastUtil.showToast(getApplicationContext(), msg1,Toast.LENGTH_LONG);
					} else {// 其它异常
						ToastUtil.showToast(getApplicationContext(), msg1,Toast.LENGTH_LONG);
					}

				} else if (json.contains("html") || json.contains("HTML")) {
					ToastUtil.showToast(getApplicationContext(), "登录失败，01",Toast.LENGTH_LONG);
				}
			}
			}
		} catch (Exception e) {
			ToastUtil.showToast(getApplicationContext(), "登录失败，01",Toast.LENGTH_LONG);
		}
	}

	private void saveLogin() {
	}

	/**
	 * 判断用户输入的手机号码和密码
	 */
	private boolean check() {
		uId = uIdEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();
		if (!TextUtils.isEmpty(uId)) {
			boolean validMobile = Pattern.matches("^\\d{11}$", uId);
			if (!validMobile) {
				ToastUtil.showToast(getApplicationContext(), "手机号必须为11位数字",
						Toast.LENGTH_LONG);
				return false;
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "手机号不能为空",
					Toast.LENGTH_LONG);
			return false;
		}

		if (!TextUtils.isEmpty(password)) {
			boolean c = Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
			if (!c) {
				ToastUtil.showToast(getApplicationContext(), "密码为6-16位数字或字母",
						Toast.LENGTH_LONG);
				return false;
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_LONG);
			return false;
		}

		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to the tracking agent after the base class has handled it.
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
