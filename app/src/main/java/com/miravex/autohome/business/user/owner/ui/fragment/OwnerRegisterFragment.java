/*
 * Drives a sign-up form with username, password, password confirmation, country, phone number and
 * SMS code, and turns a successful sign-up into a logged-in session. loadData fetches the country
 * list, and fillUI then enables the country drawer, whose pick sets the phone length used for
 * input filtering and validation. obtainCode and commit each validate the form, then run their
 * request through doAsyncTask, sharing the isRunning flag so only one of them is in flight at a
 * time. On success handleSuccess stores the user in the application, the user database and
 * preferences, then broadcasts the login state. Otherwise onDestroy keeps the typed phone and code
 * in DataCache, and initView restores them on the next creation.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.business.user.owner.bean.CountryEntity;
import com.miravex.autohome.business.user.owner.bean.GetCountriesResultEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class OwnerRegisterFragment extends BaseFragment implements View.OnClickListener,
		AHMainDrawer.IMainDrawerListener {

	private View root;
	private View inputContainer;
	private EditText usrEdit;
	private ImageButton usrClear;
	private EditText pwdEdit;
	private ImageButton pwdClear;
	private EditText pwd2Edit;
	private ImageButton pwd2Clear;
	private TextView countryView;
	private OrderDrawer orderDrawer;
	private EditText cellphoneEdit;
	private ImageButton cellphoneClear;
	private TextView obtain;
	private EditText verificationCodeEdit;
	private ImageButton verifyClear;
	private TextView agreement;
	private TextView commit;

	/**
	 * One entry per country in the same order as counties.getList(), so a drawer position indexes
	 * both lists.
	 */
	private volatile List<ChooseEntity> orderDrawerList = new ArrayList<ChooseEntity>();
	/**
	 * Used until a country is picked in the drawer; its phone length sets the initial input filter
	 * and the length check in checkCellphoneNumber.
	 */
	private volatile CountryEntity currentCountry = new CountryEntity("中国", 86, 11);
	private volatile GetCountriesResultEntity counties;

	/**
	 * Shared by obtainCode and commit: a pending code request blocks a commit and the reverse;
	 * cleared in both onPostExecute and onCancelled.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Set only by handleSuccess, so that onDestroy does not re-cache the phone and code just
	 * cleared.
	 */
	private boolean isSuccess = false;
	private int userId = 0;
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, because initView reports page views with the mPvParams
		// built here.
		userId = UmsAnalytics.getUserId();
		createPvParams(userId);
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		openThread = true;
		// Inflating with a null parent means layout params declared on the layout's root element
		// are not applied; initView must follow because it looks up every child in root.
		root = inflater.inflate(R.layout.v_owner_register_layout, null);
		initView();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Applies the current skin by key to each input view; it touches fields assigned in initView,
	 * so it can only run after initView.
	 */
	private void changeBgColorAndDrawable() {
		root.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		inputContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		usrEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		usrEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		usrEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		pwdEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		pwdEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		pwdEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		pwd2Edit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		pwd2Edit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		pwd2Edit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		countryView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		countryView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		cellphoneEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		cellphoneEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		cellphoneEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		verificationCodeEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		verificationCodeEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		verificationCodeEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		agreement.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		commit.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "public_button"));
		commit.setTextColor(SkinsUtil.getColorStateList(getActivity(), "public_button_text"));
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
		// The agreement span color is read from the skin when the text is built, so the text must
		// be rebuilt after a skin change.
		buildAgreementText();
	}

	private void initView() {
		inputContainer = root.findViewById(R.id.input_container);
		usrEdit = (EditText) root.findViewById(R.id.usr_et);
		usrEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear button only while the field has text; the same pattern repeats
				// for each input below.
				if (TextUtils.isEmpty(s.toString())) {
					usrClear.setVisibility(View.INVISIBLE);
				} else {
					usrClear.setVisibility(View.VISIBLE);
				}
			}
		});
		usrClear = (ImageButton) root.findViewById(R.id.usr_clear);
		usrClear.setOnClickListener(this);
		pwdEdit = (EditText) root.findViewById(R.id.pwd_et);
		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					pwdClear.setVisibility(View.INVISIBLE);
				} else {
					pwdClear.setVisibility(View.VISIBLE);
				}
			}
		});
		pwdClear = (ImageButton) root.findViewById(R.id.pwd_clear);
		pwdClear.setOnClickListener(this);
		pwd2Edit = (EditText) root.findViewById(R.id.pwd2_et);
		pwd2Edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					pwd2Clear.setVisibility(View.INVISIBLE);
				} else {
					pwd2Clear.setVisibility(View.VISIBLE);
				}
			}
		});
		pwd2Clear = (ImageButton) root.findViewById(R.id.pwd2_clear);
		pwd2Clear.setOnClickListener(this);
		countryView = (TextView) root.findViewById(R.id.country_view);
		countryView.setOnClickListener(this);
		// Stays disabled until fillUI has a successfully loaded country list to show.
		countryView.setEnabled(false);
		orderDrawer = new OrderDrawer(this.getActivity(), "选择区域");
		orderDrawer.setOnDrawerListener(this);
		cellphoneEdit = (EditText) root.findViewById(R.id.cellphone_edit);
		// Caps typing at the current country's phone length; onItemClick replaces the filter when
		// the country changes.
		cellphoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(currentCountry.getPhoneLength()) });
		cellphoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-enables the send button after a successful send once the number is edited,
				// e.g. with length 11, deleting one digit gives length 10 and the button returns;
				// typing back to 11 digits leaves it enabled.
				if ((cellphoneEdit.getText().toString().length() != currentCountry.getPhoneLength())
						&& !obtain.isEnabled()) {
					obtain.setEnabled(true);
					obtain.setText("发送验证码");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					cellphoneClear.setVisibility(View.INVISIBLE);
				} else {
					cellphoneClear.setVisibility(View.VISIBLE);
				}
			}
		});
		cellphoneClear = (ImageButton) root.findViewById(R.id.cellphone_clear);
		cellphoneClear.setOnClickListener(this);
		obtain = (TextView) root.findViewById(R.id.obtain_verification_code);
		obtain.setOnClickListener(this);
		verificationCodeEdit = (EditText) root.findViewById(R.id.verification_code_et);
		verificationCodeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					verifyClear.setVisibility(View.INVISIBLE);
				} else {
					verifyClear.setVisibility(View.VISIBLE);
				}
			}
		});
		verifyClear = (ImageButton) root.findViewById(R.id.verification_code_clear);
		verifyClear.setOnClickListener(this);
		agreement = (TextView) root.findViewById(R.id.agreement_text);
		buildAgreementText();
		agreement.setOnClickListener(this);
		commit = (TextView) root.findViewById(R.id.commit);
		commit.setOnClickListener(this);

		// Restores the values cached by onDestroy; this runs after every view and watcher is
		// assigned, because the watchers it triggers touch obtain and the clear buttons.
		cellphoneEdit.setText(DataCache.registPhoneCache);
		verificationCodeEdit.setText(DataCache.registCodeCache);

		changeBgColorAndDrawable();
		addPvForMenuVisible(mPvParams);
	}

	private void buildAgreementText() {
		SpannableStringBuilder style = new SpannableStringBuilder("点击注册表示同意用户协议");
		// Indices 8 to 12 cover the last four characters of the 12-character text; changing the
		// text needs new indices.
		style.setSpan(new UnderlineSpan(), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(getActivity(), "textcolor02")), 8, 12,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreement.setText(style);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Keeps unfinished phone and code input for the next instance; after a successful sign-up
		// the caches stay empty.
		if (!isSuccess) {
			DataCache.registPhoneCache = cellphoneEdit.getText().toString();
			DataCache.registCodeCache = verificationCodeEdit.getText().toString();
		}
		super.onDestroy();
	}

	@Override
	public void loadData() throws ApiException {
		counties = OwnerRequestManager.getInstance().getCountries(mActivity, false, false,
				null);
		// On a null result or a non-zero return code the list stays empty and fillUI leaves the
		// selector disabled.
		if ((counties == null) || (counties.getReturnCode() != 0)) {
			return;
		}
		for (CountryEntity c : counties.getList()) {
			ChooseEntity e = new ChooseEntity();
			e.setName(c.getName());
			// Pre-checks the entry that matches the default currentCountry name, so the drawer
			// opens with it marked.
			if (c.getName().equals("中国")) {
				e.setChecked(true);
			}
			orderDrawerList.add(e);
		}
	}

	@Override
	public void fillUI() {
		// A null result or a non-zero return code means the request failed, so the selector stays disabled.
		if ((counties != null) && (counties.getReturnCode() == 0)) {
			countryView.setEnabled(true);
			orderDrawer.setList(orderDrawerList);
			orderDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Clears every check mark and then checks only the clicked entry, so exactly
					// one stays marked. A new length filter only limits later edits, so text
					// already longer than the new length stays until checkCellphoneNumber rejects
					// it.
					String orderName = orderDrawerList.get(position).getName();
					for (ChooseEntity ce : orderDrawerList) {
						ce.setChecked(false);
					}
					orderDrawerList.get(position).setChecked(true);
					currentCountry = counties.getList().get(position);
					countryView.setText(orderName);
					cellphoneEdit
							.setFilters(new InputFilter[] { new InputFilter.LengthFilter(currentCountry
									.getPhoneLength()) });
					orderDrawer.closeDrawer();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in initView by view id.
		switch (v.getId()) {
		case R.id.usr_clear:
			usrEdit.setText("");
			break;
		case R.id.pwd_clear:
			pwdEdit.setText("");
			break;
		case R.id.pwd2_clear:
			pwd2Edit.setText("");
			break;
		case R.id.country_view:
			orderDrawer.openDrawer();
			break;
		case R.id.cellphone_clear:
			cellphoneEdit.setText("");
			break;
		case R.id.obtain_verification_code:
			obtainCode();
			break;
		case R.id.verification_code_clear:
			verificationCodeEdit.setText("");
			break;
		case R.id.agreement_text:
			startActivity(new Intent(mActivity, OwnerSubDetailAboutActivity.class)
					.putExtra("pageTo", 3));
			break;
		case R.id.commit:
			commit();
			break;
		}
	}

	/**
	 * Hides the keyboard, refuses while another request runs or the number is invalid, then
	 * requests an SMS code in the background.
	 */
	private void obtainCode() {
		hideSoftInput();
		if (isRunning || !checkCellphoneNumber()) {
			return;
		}
		isRunning = true;
		doAsyncTask(mActivity, "请等待", new DoInBackground() {
			@Override
			public Object doInBackground() {
				CommonResultEntity smsVerificationCode = null;
				try {
					smsVerificationCode = OwnerRequestManager.getInstance().getSMSVerificationCode(mActivity,
							cellphoneEdit.getText().toString(), currentCountry.getCode(),
							currentCountry.getPhoneLength(),
							1, null);
				} catch (ApiException e) {
					// The error is shown here and null is returned, so onPostExecute returns early
					// without changing the button.
					showException(e);
				}
				return smsVerificationCode;
			}
		}, null, new OnPostExecute() {
			@Override
			public void onPostExecute(Object data) {
				isRunning = false;
				if (data == null) {
					return;
				}

				CommonResultEntity resultEntity = (CommonResultEntity) data;
				if (resultEntity.getReturnCode() != 0) {
					obtain.setEnabled(true);
					// Return code 10010 gets its own fixed message; every other failure shows the
					// server's message and leaves the button usable.
					if (resultEntity.getReturnCode() == 10010) {
						showException("手机号码已注册");
					} else {
						showException(resultEntity.getMessage());
					}
				} else {
					// Stays disabled until the number is edited to a length that differs from the
					// country's phone length.
					obtain.setEnabled(false);
					obtain.setText("已发送");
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
	 * Requires exactly the current country's phone length: with length 11, a 10-digit number fails
	 * with the input-error message.
	 */
	private boolean checkCellphoneNumber() {
		if (TextUtils.isEmpty(cellphoneEdit.getText().toString())) {
			showException("请输入手机号");
			return false;
		}
		if (cellphoneEdit.getText().toString().length() != currentCountry.getPhoneLength()) {
			showException("手机号输入错误");
			return false;
		}
		return true;
	}

	/**
	 * Same guard order as obtainCode; the count event is recorded only when validation passes and
	 * no request is running.
	 */
	private void commit() {
		hideSoftInput();
		if (isRunning || !checkCommitParams()) {
			return;
		}
		isRunning = true;
		UMengConstants.addUMengCount("v400_other_login_register", "登录注册页-注册页-注册");
		doAsyncTask(mActivity, "注册中", new DoInBackground() {

			@Override
			public Object doInBackground() {
				UserRegistResultEntity result = null;
				try {
					// 非中国大陆号码前加国家代码和空格
					result = OwnerRequestManager.getInstance().register(mActivity, usrEdit.getText().toString(),
							pwdEdit.getText().toString(), ((currentCountry.getCode() != 86) ? currentCountry
									.getCode() + " " : "")
									+ cellphoneEdit.getText().toString(), verificationCodeEdit.getText().toString(),
							null);
				} catch (ApiException e) {
					showException(e);
				}
				return result;
			}
		}, null, new BaseFragment.OnPostExecute() {
			@Override
			public void onPostExecute(Object data) {
				isRunning = false;
				if (data == null) {
					return;
				}
				UserRegistResultEntity userResult = (UserRegistResultEntity) data;
				// Only return code 0 counts as success; anything else shows the server message and
				// keeps the form as typed.
				if (userResult.getReturnCode() == 0) {
					handleSuccess(userResult);
				} else {
					showException(userResult.getMessage());
				}
			}
		}, new BaseFragment.OnCancelled() {
			@Override
			public void onCancelled(Object data) {
				isRunning = false;
			}
		});
	}

	/**
	 * Rules run in a fixed order and the first failure shows its message and stops, so the user
	 * sees one error at a time.
	 */
	private boolean checkCommitParams() {
		if (TextUtils.isEmpty(usrEdit.getText().toString())) {
			showException("请输入用户名");
			return false;
		}
		// Counts UTF-16 chars, so 4 to 20 inclusive: "abc" fails, "abcd" passes.
		if ((usrEdit.getText().toString().length() < 4) || (usrEdit.getText().toString().length() > 20)) {
			showException("用户名应为4-20个字符");
			return false;
		}
		if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
			showException("请输入密码");
			return false;
		}
		String pwd = pwdEdit.getText().toString();
		// indexOf finds only the first space, so this looks at that one space: " abc" and "abc "
		// fail, "a bc" passes.
		if ((pwd.indexOf(' ') == 0) || (pwd.indexOf(' ') == (pwd.length() - 1))) {
			showException("密码不能为空格");
			return false;
		}
		// This pattern also matches an empty string, but an empty password was already rejected
		// above.
		if (Pattern.matches("^[0-9]*$", pwdEdit.getText().toString())) {
			showException("密码不能为纯数字、纯字母、纯符号");
			return false;
		}
		if (Pattern.matches("^[A-Za-z]+$", pwdEdit.getText().toString())) {
			showException("密码不能为纯数字、纯字母、纯符号");
			return false;
		}
		// The class holds non-word characters plus underscore, so "!@#_" is rejected; because \W
		// also covers non-ASCII letters, a password made only of Chinese characters fails here
		// before the Chinese-character check.
		if (Pattern.matches("^[(\\W+)_]{0,}$", pwdEdit.getText().toString())) {
			showException("密码不能为纯数字、纯字母、纯符号");
			return false;
		}
		// Rejects any non-ASCII character, not only Chinese: "abcé1" encodes to 6 UTF-8 bytes
		// against 5 chars.
		if (isChineseCharacter(pwdEdit.getText().toString())) {
			showException("密码不能使用中文");
			return false;
		}
		if (pwdEdit.getText().toString().equals(usrEdit.getText().toString())) {
			showException("密码不能和用户名相同");
			return false;
		}
		// Checked after the composition rules, so "ab1" reaches this length message only after
		// passing them.
		if ((pwdEdit.getText().toString().length() < 6) || (pwdEdit.getText().toString().length() > 25)) {
			showException("密码应为6-25个字符");
			return false;
		}
		if (!pwd2Edit.getText().toString().equals(pwdEdit.getText().toString())) {
			showException("两次密码不一致");
			return false;
		}
		// Reuses the phone check, which shows its own message on failure.
		if (!checkCellphoneNumber()) {
			return false;
		}
		if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
			showException("请输入验证码");
			return false;
		}
		return true;
	}

	/**
	 * True when the UTF-8 byte count differs from the char count, which happens exactly when some
	 * char is outside ASCII; UTF-8 is always supported in Java, so the catch path, which would
	 * return false, is not reached in practice.
	 */
	public boolean isChineseCharacter(String chineseStr) {
		boolean isChinese = false;
		try {
			byte[] bytes;
			bytes = chineseStr.getBytes("UTF-8");

			int length = bytes.length;
			if (length != chineseStr.length()) {
				isChinese = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return isChinese;
	}

	/**
	 * Clears both caches and sets isSuccess first, so a later onDestroy leaves the caches empty.
	 */
	private void handleSuccess(final UserRegistResultEntity userResult) {
		DataCache.registPhoneCache = "";
		DataCache.registCodeCache = "";
		isSuccess = true; // 注册成功 不缓存数据
		MyApplication.getInstance().setUser(userResult.getUser());
		UserDb db = UserDb.getInstance();
		// Clearing the auto-login mark before setAutoLoginUser leaves the new user as the one
		// marked for auto-login, whether it was added or updated.
		db.clearAutoLoginUser();
		if (!db.isExist(userResult.getUser())) {
			db.add(userResult.getUser());
		} else {
			db.update(userResult.getUser());
		}
		db.setAutoLoginUser(userResult.getUser());
		UserManager.getInstance().sendInfoByUser(mActivity);
		// 注册成功后调用一次注册个推服务
		callService(userResult.getUser());
		Context context = MyApplication.getInstance().getContext();
		// 异步设置Cookie
		SetCookieRequestTask task = new SetCookieRequestTask(context);
		task.execute("");
		// An allowpost value of exactly 1 maps to true; any other value maps to false.
		SpHelper.setPhoneAuth((userResult.getUser().getAllowpost() == 1) ? true : false);
		SpHelper.saveLoginUserName(userResult.getUser().getUserName());// 存入用户名
		if (!TextUtils.isEmpty(userResult.getUser().getMobilephone())) {
			SpHelper.saveLoginUserPhone(userResult.getUser().getMobilephone());// 存入手机号
		}
		// 广播登录状态
		Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
		// Receivers of this action get the login flag and the serialized user entity under these
		// keys.
		Bundle bd = new Bundle();
		bd.putBoolean("bundle_login_state", true);
		bd.putSerializable("bundle_owner_entity", userResult.getUser());
		intent.putExtras(bd);
		mActivity.sendBroadcast(intent);
	}
	
	private void callService(OwnerEntity user) {
		// Calls the service only when both the static service reference and the user are non-null;
		// otherwise nothing happens.
		if (MainActivity.iGxService != null) {
			if (user != null) {
				MainActivity.iGxService.regitstDeviceByUser();// 调用个推服务
			}
		}
	}

	private void hideSoftInput() {
		// Does nothing when there is no activity or no focused view, since the window token comes
		// from the focused view.
		if ((mActivity != null) && (mActivity.getCurrentFocus() != null)) {
			InputMethodManager im = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (im != null) {
				im.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void setMenuVisibility(final boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Page-view reporting runs on every visibility change, but the count event is added only
		// when the fragment becomes visible.
		addPvForMenuVisible(mPvParams);
		if (menuVisible) {
			UMengConstants.addUMengCount("v400_other_login_register", "登录注册页-注册页");
		}
	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void endPvInDrawer() {

	}

	private void createPvParams(int userId) {
		// Stored in the inherited mPvParams, which initView and setMenuVisibility pass to
		// addPvForMenuVisible.
		UmsParams pvpParams = new UmsParams();
		pvpParams.put("userid", String.valueOf(userId), 1);
		mPvParams = pvpParams;
		setPvLabel("owner_register_page");
	}

}
