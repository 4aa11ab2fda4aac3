/*
 * Lets a user whose phone number is already verified choose a new password, then logs them in with
 * it. The phone number and code are read from the host activity's intent in onCreate, and the two
 * password fields are checked locally before a set-new-password request is sent off the main
 * thread. Only a zero result from that request starts commit(), which logs in, fetches user info,
 * stores the user for auto-login, broadcasts the login state and closes the screens of the reset
 * flow. Two busy flags stop a second tap from starting a duplicate request while one is still
 * running.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.miravex.autohome.business.ActivityStackMgr;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerCheckMobileActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.MD5;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseFragment;

/**
 * 
 * @Description 已验证手机号，重置密码Fragment
 */
public class OwnerResetPwdFragment extends BaseFragment implements
		View.OnClickListener{
	/**
	 * Root of the inflated layout; findView and changebgColor both look views up from it, so it
	 * must be set before they run.
	 */
	private View fragmentRoot;
	/**父Activity*/
	private Activity mActivity;
	
	// view
	private RelativeLayout mTitleContainer;
	private AHDrawableLeftCenterTextView mReturnBtn;
	private TextView mTitle;
	private RelativeLayout mContainerLine1;
	private RelativeLayout mNewPwdContainer;
	private RelativeLayout mContainerLine2;
	private RelativeLayout mConfirmPwdContainer;
	private EditText mEditNewPwd;
	private EditText mEditConfirmPwd;
	private ImageButton mNewPwdClear;
	private ImageButton mConfirmPwdClear;
	private ImageView mLine1;
	private ImageView mLine2;
	private ImageView mLine3;
	private TextView mFinish;
	
	/**
	 * Both values come from the host activity's intent extras and stay null if the intent carries
	 * none; they are sent as-is with the set-new-password and login requests.
	 */
	private String mobileNum;
	private String mobileCode;
	/**
	 * Refreshed from UmsAnalytics on every resume and sent as the "userid" page-view parameter.
	 */
	private int userId = 0;
	
	/**
	 * Set true only after validation passes and cleared by the post-execute or cancel callback, so
	 * taps made during a request are ignored.
	 */
	private boolean isCheckValidCodeRunning = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Reads from the activity's intent rather than fragment arguments, so this fragment
		// depends on the activity that launched it carrying these extras.
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			mobileNum = intent.getStringExtra("mobileNum");		
			mobileCode = intent.getStringExtra("mobileCode");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the view is not attached here; the fragment manager adds
		// the returned view.
		fragmentRoot = inflater.inflate(R.layout.fragment_reset_pwd, null);
		findView();
		changebgColor();
		
		return fragmentRoot;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Kept because finish, broadcasts and the async tasks all go through mActivity, and
		// onDestroyView relies on it being set.
		mActivity = activity;
		super.onAttach(activity);
	}
	
	private void findView(){
		mTitleContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.owner_back_title_container);
		mReturnBtn = (AHDrawableLeftCenterTextView) fragmentRoot.findViewById(R.id.owner_back_title_back);
		mReturnBtn.setOnClickListener(this);
		mTitle = (TextView) fragmentRoot.findViewById(R.id.owner_back_title_title);

		mContainerLine1 = (RelativeLayout) fragmentRoot.findViewById(R.id.xsla02);
		mLine1 = (ImageView) fragmentRoot.findViewById(R.id.xsla03);
		mNewPwdContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.xslaa);
		mEditNewPwd = (EditText) fragmentRoot.findViewById(R.id.xslab);
		// Shows the clear button only while the field has text. mNewPwdClear is assigned a few
		// lines below, but the watcher reads it only on a text change, which comes after findView
		// returns.
		mEditNewPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					mNewPwdClear.setVisibility(View.INVISIBLE);
				}else{
					mNewPwdClear.setVisibility(View.VISIBLE);
				}
			}
		});
		mNewPwdClear = (ImageButton) fragmentRoot.findViewById(R.id.owner_clear);
		mNewPwdClear.setOnClickListener(this);
		mContainerLine2 = (RelativeLayout) fragmentRoot.findViewById(R.id.xsla07);
		mLine2 = (ImageView) fragmentRoot.findViewById(R.id.xsla08);
		mConfirmPwdContainer = (RelativeLayout) fragmentRoot.findViewById(R.id.xslaf);
		mEditConfirmPwd = (EditText) fragmentRoot.findViewById(R.id.xslag);
		// Same visibility rule as the first field, driving the confirm field's clear button.
		mEditConfirmPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString())){
					mConfirmPwdClear.setVisibility(View.INVISIBLE);
				}else{
					mConfirmPwdClear.setVisibility(View.VISIBLE);
				}
			}
		});
		mConfirmPwdClear = (ImageButton) fragmentRoot.findViewById(R.id.owner_clear2);
		mConfirmPwdClear.setOnClickListener(this);
		mLine3 = (ImageView) fragmentRoot.findViewById(R.id.xsla10);
		mFinish = (TextView) fragmentRoot.findViewById(R.id.xslah);
		mFinish.setOnClickListener(this);
	}
	
	private void changebgColor(){
		// Colours are looked up by skin key from SkinsUtil, so the screen follows the current
		// skin.
		mTitleContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mTitle.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		
		mNewPwdContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mConfirmPwdContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mEditNewPwd.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mEditNewPwd.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mEditNewPwd.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		mEditConfirmPwd.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mEditConfirmPwd.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		mEditConfirmPwd.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		mLine1.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mContainerLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		mLine2.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		mLine3.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor33"));
		
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Destroying this fragment's view also finishes the host activity, so the fragment and its
		// activity close together.
		mActivity.finish();
	}

	/**
	 * 改变皮肤时调用的相应的方法
	 */
	@Override
	public void onSkinChangedFragment(){
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 2131363425:
			mEditConfirmPwd.setText("");
			break;
		// The back button closes the whole host activity rather than popping the fragment.
		case R.id.owner_back_title_back:
			mActivity.finish();
			break;
		case R.id.owner_clear:
			mEditNewPwd.setText("");
			break;
		case R.id.owner_clear2:
			mEditConfirmPwd.setText("");
			break;
		case R.id.xslah:
			//完成
			checkValidCodeRequest();
			// The analytics count is recorded on every tap of the finish button, even when
			// validation fails or a request is already running.
			UMengConstants.addUMengCount("v400_other_login_register", "登陆注册页-忘记密码-完成设置新密码");
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入新密码有效性
	 * @return
	 */
	private boolean checkValidPwd(){
		// Checks run in a fixed order, so only the first failure is shown. Lengths use the trimmed
		// text: 5 characters is rejected, 6 and 25 pass, 26 is rejected.
		String newPwdTmp=mEditNewPwd.getText().toString().trim();
		String confirmPwdTmp=mEditConfirmPwd.getText().toString().trim();
		if(TextUtils.isEmpty(newPwdTmp)){
			showException("密码不能为空");
			return false;
		}else if(newPwdTmp.length()>25 || newPwdTmp.length()<6){
			showException("密码应为6-25个字符");
			return false;
		}else if(TextUtils.isEmpty(confirmPwdTmp)){
			showException("确认密码不能为空");
			return false;
		}else if(!newPwdTmp.equals(confirmPwdTmp)){
			showException("两次密码输入不一致");
			return false;
		}
		return true;
	}
	
	/**
	 * 发送设置新密码请求，成功后自动登录
	 */
	private void checkValidCodeRequest() {
		// The keyboard is hidden before the busy check, so it closes even when a repeat tap is
		// ignored.
		hideSoftInput();
		if(isCheckValidCodeRunning){
			return;
		}
		if(checkValidPwd()){
			isCheckValidCodeRunning = true;
		}else{
			return;
		}
		// Hashes the untrimmed text, so surrounding spaces that passed the trimmed checks become
		// part of the password that is hashed and sent.
		final String pwd32Md5 = MD5.md5(mEditNewPwd.getText().toString());
		doAsyncTask(mActivity, "请等待", new DoInBackground() {
			@Override
			public Object doInBackground() {
				// Stays null when the request throws, which the post-execute handler treats as no
				// result.
				Integer result = null;
				try {
					// 网络请求
					result = OwnerRequestManager.getInstance().setNewPwd(
							mActivity, mobileNum, mobileCode, pwd32Md5, null);
				} catch (ApiException e) {
					// 展示错误提示信息
					if (e.getCode() == 0) {
						showException(e);
					} else {
						showException(e.getMessage());
					}
				}
				return result;
			}
		}, null, new OnPostExecute() {

			@Override
			public void onPostExecute(Object data) {
				isCheckValidCodeRunning = false;
				// 处理数据
				if (data != null) {
					Integer result = (Integer) data;
					// Only a result of 0 continues to the login step; any other value ends the
					// flow quietly after the flag is cleared.
					if (result.intValue() == 0) {//成功
						commit();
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
	/**
	 * 隐藏键盘的函数
	 */
	private void hideSoftInput() {
		if (mActivity != null && mActivity.getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) mActivity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Separate guard for the login step, cleared by its post-execute or cancel callback.
	 */
	private volatile boolean isRunning = false;
	
	private void commit() {
		hideSoftInput();
		if (isRunning) {
			return;
		}
		isRunning = true;
		
		UMengConstants.addUMengCount("v400_other_login_register", "登录注册页-登录页-登录");
		// Logs in with the raw, untrimmed text, the same string whose hash was just set as the new
		// password.
		final String pwd = mEditNewPwd.getText().toString();
		doAsyncTask(getActivity(), "登录中", new DoInBackground() {
			@Override
			public Object doInBackground() {
				UserRegistResultEntity result = null;
				try {
					result = OwnerRequestManager.getInstance().userLogin(
							mActivity, mobileNum, pwd, "", 1, 1, null);
				} catch (ApiException e) {
					// 展示错误提示信息
					showException(e);
					LogUtil.e(e.getMessage());
				}
				UserInfo mUserinfo = null;
				// User info is fetched only after a successful login. allowpost becomes 1 only
				// when the fetched info reports 1, and 0 when it is null or reports anything else.
				if (result != null && result.getReturnCode() == 0) {
					try {
						mUserinfo = OwnerRequestManager.getInstance()
								.getUserInfo(
										MyApplication.getContext(),
										result.getUser().getUserid(),
										0,
										result.getUser().getKey(),
										1,
										4, false, false, null);
						if (mUserinfo != null && mUserinfo.allowpost == 1) {
							result.getUser().setAllowpost(1);
						} else {
							result.getUser().setAllowpost(0);
						}

					} catch (ApiException e) {
						e.printStackTrace();
					}
				}

				return result;
			}
		}, null, new OnPostExecute() {

			@Override
			public void onPostExecute(Object data) {
				isRunning = false;
				// 处理数据
				if (data != null) {
					UserRegistResultEntity result = (UserRegistResultEntity) data;
					if (result.getReturnCode() == 0) {
						OwnerEntity ownerEntity = result.getUser();
						UserDb userDb=UserDb.getInstance();
						// The previous auto-login user is cleared first, so after add or update
						// this account is the one marked for auto-login.
						userDb.clearAutoLoginUser();
						if (!userDb.isExist(ownerEntity)) {
							userDb.add(ownerEntity);
						} else {
							userDb.update(ownerEntity);
						}
						userDb.setAutoLoginUser(ownerEntity);
						UserManager.getInstance().sendInfoByUser(mActivity);
						// Phone auth is stored as true only when the flag equals "1"; any other
						// value, null included, stores false.
						SpHelper.setPhoneAuth("1".equals(ownerEntity
								.getIsphoneauth()));// 设置手机号码是否验证
						MyApplication.getInstance().setUser(ownerEntity);
						// Device registration runs only when the main activity's service has been
						// set.
						if(MainActivity.iGxService!=null&&result!=null){
							MainActivity.iGxService.regitstDeviceByUser();
						}
						UmsAnalytics.bindUser();
						
						// 登录后的状态广播
						Intent intent = new Intent(
								"com.miravex.autohome.ACTION_LOGIN_STATE");
						Bundle b = new Bundle();
						b.putBoolean("bundle_login_state",
								true);
						b.putSerializable(
								"bundle_owner_entity",
								ownerEntity);
						intent.putExtras(b);
						mActivity.sendBroadcast(intent);
						
						MyApplication app = MyApplication.getInstance();
						Context context = app.getContext();
						// Runs with the application context so the cookie task does not hold this
						// activity.
						new SetCookieRequestTask(context).execute("");
						
						// Removes the phone-check and sub screens from the activity stack, then
						// finishes this one, so back navigation skips the reset flow.
						ActivityStackMgr.getActivityStackMgr().popActivityForClass(OwnerCheckMobileActivity.class);
						ActivityStackMgr.getActivityStackMgr().popActivityForClass(OwnerSubActivity.class);
						mActivity.finish();
						//友盟
						UMengConstants.addUMengCount("v400_other_login_register", "登录注册来源-找回密码");

					} else {
						OwnerEntity oe = result.getUser();
						// 展示错误提示信息
						if (!TextUtils.isEmpty(oe.getVerifycode())) {
							MyApplication.getInstance()
									.setUserForValideCode(oe);
						}
						if (!TextUtils.isEmpty(result.getMessage())) {
							showException(result.getMessage());
						}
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
	
	@Override
	public void onResume(){
		super.onResume();
		addPV();
	}
	
	/**
	 * Builds page-view parameters from the current user id and starts a new page-view record under
	 * this page's label on each resume.
	 */
	private void addPV() {
		userId = UmsAnalytics.getUserId();
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("owner_login_register_login_findPass_reset_page");
		endCurrentDataBeginPv(mPvParams);
	}
}
