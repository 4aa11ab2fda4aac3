package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.MainActivity;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.bean.PictureVerificationCodeEntity;
import com.miravex.autohome.business.user.owner.bean.UserRegistResultEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerCheckMobileActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailAboutActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.third.ThirdController;
import com.miravex.autohome.common.third.UMengListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.BaseFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Login page of the login/register tabs: user name and password (and the picture code once the
 * server has refused a login), or a QQ or Weibo account. A platform account that the server does
 * not know yet goes on to completing the profile (a new account) or to linking an existing one.
 * On success the user is stored as the app's current and auto-login user and the login state is
 * broadcast, with "bundle_login_from_owner" as setFromOwner gave it.
 */
public class OwnerLoginFragment extends BaseFragment implements View.OnClickListener {

	/** Platform ids of the account server: 8 Weibo, 10 QQ. */
	private static final int PLATFORM_SINA = 8;
	private static final int PLATFORM_QQ = 10;

	private Activity mActivity;
	private View root;
	private EditText usrEdit;
	private EditText pwdEdit;
	private View codeContainer;
	private EditText codeEdit;
	private ImageView codeImage;
	private TextView login;
	private TextView forget;
	private TextView qqLogin;
	private TextView sinaLogin;

	private boolean fromOwner = false;
	private volatile boolean isRunning = false;

	public void setFromOwner(boolean fromOwner) {
		this.fromOwner = fromOwner;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createPvParams(UmsAnalytics.getUserId());
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.owner_login_fragment, null);
		initView();
		return root;
	}

	private void initView() {
		usrEdit = (EditText) root.findViewById(R.id.owner_login_usr);
		pwdEdit = (EditText) root.findViewById(R.id.owner_login_pwd);
		codeContainer = root.findViewById(R.id.owner_login_code_container);
		codeEdit = (EditText) root.findViewById(R.id.owner_login_code);
		codeImage = (ImageView) root.findViewById(R.id.owner_login_code_image);
		login = (TextView) root.findViewById(R.id.owner_login_button);
		forget = (TextView) root.findViewById(R.id.owner_login_forget);
		qqLogin = (TextView) root.findViewById(R.id.owner_login_qq);
		sinaLogin = (TextView) root.findViewById(R.id.owner_login_sina);

		usrEdit.setHint("用户名/手机号");
		pwdEdit.setHint("密码");
		codeEdit.setHint("验证码");
		login.setText("登录");
		forget.setText("忘记密码");
		qqLogin.setText("QQ登录");
		sinaLogin.setText("微博登录");
		codeContainer.setVisibility(View.GONE);
		String name = SpHelper.getLoginUserName();
		if (!TextUtils.isEmpty(name)) {
			usrEdit.setText(name);
		}

		codeImage.setOnClickListener(this);
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		changeBgColorAndDrawable();
	}

	private void changeBgColorAndDrawable() {
		root.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		usrEdit.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		usrEdit.setHintTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
		pwdEdit.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		pwdEdit.setHintTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
		codeEdit.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		login.setBackgroundDrawable(SkinsUtil.getDrawable(mActivity, "public_button"));
		login.setTextColor(SkinsUtil.getColorStateList(mActivity, "public_button_text"));
		forget.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
		qqLogin.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		sinaLogin.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		if (v == login) {
			login();
		} else if (v == codeImage) {
			loadCode();
		} else if (v == forget) {
			startActivity(new Intent(mActivity, OwnerCheckMobileActivity.class));
		} else if (v == qqLogin) {
			thirdLogin(SHARE_MEDIA.QQ, PLATFORM_QQ);
		} else if (v == sinaLogin) {
			thirdLogin(SHARE_MEDIA.SINA, PLATFORM_SINA);
		}
	}

	private void login() {
		hideSoftInput();
		final String name = usrEdit.getText().toString().trim();
		final String pwd = pwdEdit.getText().toString();
		if (isRunning) {
			return;
		}
		if (TextUtils.isEmpty(name)) {
			showException("请输入用户名");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showException("请输入密码");
			return;
		}
		final String code = codeContainer.getVisibility() == View.VISIBLE ? codeEdit.getText().toString().trim() : "";
		isRunning = true;
		UMengConstants.addUMengCount("v400_other_login_register", "登录注册页-登录页-登录");
		doAsyncTask(mActivity, "登录中", new DoInBackground() {
			@Override
			public Object doInBackground() {
				try {
					return OwnerRequestManager.getInstance().userLogin(mActivity, name, pwd, code, 1, 1, null);
				} catch (ApiException e) {
					showException(e);
				}
				return null;
			}
		}, null, new OnPostExecute() {
			@Override
			public void onPostExecute(Object data) {
				isRunning = false;
				if (data == null) {
					return;
				}
				UserRegistResultEntity result = (UserRegistResultEntity) data;
				if (result.getReturnCode() == 0) {
					handleSuccess(result.getUser());
				} else {
					showException(result.getMessage());
					// A refused login asks for the picture code from then on.
					codeContainer.setVisibility(View.VISIBLE);
					loadCode();
				}
			}
		}, new OnCancelled() {
			@Override
			public void onCancelled(Object data) {
				isRunning = false;
			}
		});
	}

	private void loadCode() {
		doAsyncTask(mActivity, null, new DoInBackground() {
			@Override
			public Object doInBackground() {
				try {
					return OwnerRequestManager.getInstance().getPictureVerificationCode(mActivity, null);
				} catch (ApiException e) {
					return null;
				}
			}
		}, null, new OnPostExecute() {
			@Override
			public void onPostExecute(Object data) {
				PictureVerificationCodeEntity entity = (PictureVerificationCodeEntity) data;
				if (entity == null || TextUtils.isEmpty(entity.getVerificationCode())) {
					return;
				}
				try {
					byte[] bytes = Base64.decode(entity.getVerificationCode(), Base64.DEFAULT);
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					codeImage.setImageBitmap(bitmap);
				} catch (IllegalArgumentException e) {
					codeImage.setImageBitmap(null);
				}
			}
		});
	}

	/**
	 * The platform's authorization, then the account server's login with its openid and token.
	 */
	private void thirdLogin(SHARE_MEDIA media, final int platformId) {
		ThirdController.getInstance().oauthVerify(mActivity, media, null, true, new UMengListener() {
			@Override
			public void onComplete(final Bundle bundle, SHARE_MEDIA media) {
				if (bundle == null) {
					return;
				}
				final String openid = bundle.getString("uid");
				final String token = bundle.getString("access_token");
				doAsyncTask(mActivity, "登录中", new DoInBackground() {
					@Override
					public Object doInBackground() {
						try {
							return OwnerRequestManager.getInstance().thirdLogin(mActivity, openid, platformId, token, 0, null);
						} catch (ApiException e) {
							showException(e);
						}
						return null;
					}
				}, null, new OnPostExecute() {
					@Override
					public void onPostExecute(Object data) {
						if (data == null) {
							return;
						}
						UserRegistResultEntity result = (UserRegistResultEntity) data;
						if (result.getReturnCode() == 0) {
							handleSuccess(result.getUser());
						} else {
							newThirdUser(platformId, openid, token, bundle.getString("userName"), bundle.getString("expires_in"));
						}
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
			}

			@Override
			public void onError(int errorCode, int status, SHARE_MEDIA media) {
				showException("授权失败");
			}
		});
	}

	/**
	 * A platform account with no user of ours: link it to an existing account, or complete the
	 * profile of a new one.
	 */
	private void newThirdUser(int platformId, String openid, String token, String openname, String expires) {
		final Bundle extras = new Bundle();
		extras.putString("openid", openid);
		extras.putInt("plantFromId", platformId);
		extras.putString("token", token);
		extras.putString("openname", openname);
		extras.putString("expires", expires);
		ViewUtils.showDialogPrompt(mActivity, "该帐号尚未关联用户", "关联已有帐号", "完善资料", new ViewUtils.PromptListener() {
			@Override
			public void onClick(ViewUtils.CLICK_LISTENER which) {
				Intent intent;
				if (which == ViewUtils.CLICK_LISTENER.LEFT) {
					intent = new Intent(mActivity, OwnerSubDetailAboutActivity.class).putExtra("pageTo", 5);
				} else {
					intent = new Intent(mActivity, OwnerSubDetailActivity.class).putExtra("pageTo", 6);
				}
				intent.putExtras(extras);
				startActivity(intent);
			}
		}).show();
	}

	/**
	 * As after registering: the user becomes the current and the only auto-login user, the push
	 * service and the cookies learn of it, and the login state is broadcast last.
	 */
	private void handleSuccess(OwnerEntity user) {
		MyApplication.getInstance().setUser(user);
		UserDb db = UserDb.getInstance();
		db.clearAutoLoginUser();
		if (!db.isExist(user)) {
			db.add(user);
		} else {
			db.update(user);
		}
		db.setAutoLoginUser(user);
		UserManager.getInstance().sendInfoByUser(mActivity);
		if (MainActivity.iGxService != null) {
			MainActivity.iGxService.regitstDeviceByUser();
		}
		new SetCookieRequestTask(MyApplication.getInstance().getContext()).execute("");
		SpHelper.setPhoneAuth(user.getAllowpost() == 1);
		SpHelper.saveLoginUserName(user.getUserName());
		if (!TextUtils.isEmpty(user.getMobilephone())) {
			SpHelper.saveLoginUserPhone(user.getMobilephone());
		}
		Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
		Bundle bd = new Bundle();
		bd.putBoolean("bundle_login_state", true);
		bd.putBoolean("bundle_login_from_owner", fromOwner);
		bd.putSerializable("bundle_owner_entity", user);
		intent.putExtras(bd);
		mActivity.sendBroadcast(intent);
	}

	private void hideSoftInput() {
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
		addPvForMenuVisible(mPvParams);
		if (menuVisible) {
			UMengConstants.addUMengCount("v400_other_login_register", "登录注册页-登录页");
		}
	}

	private void createPvParams(int userId) {
		UmsParams pvpParams = new UmsParams();
		pvpParams.put("userid", String.valueOf(userId), 1);
		mPvParams = pvpParams;
		setPvLabel("owner_login_page");
	}
}
