package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.ThirdPlatEntity;
import com.miravex.autohome.business.user.owner.bean.ThirdPlatResultEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.third.QQConstants;
import com.miravex.autohome.common.third.ThirdController;
import com.miravex.autohome.common.third.UMengListener;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 帐号绑定: the Weibo (platform 8) and QQ (platform 10) accounts linked to the logged-in user, as
 * the account server lists them. Tapping a row authorizes that platform and links the account to
 * the user, or, when one is linked already, links the new one in its place.
 */
public class OwnerSetUpBindStateFragment extends BaseFragment implements View.OnClickListener {

	private static final int PLATFORM_SINA = 8;
	private static final int PLATFORM_QQ = 10;

	private Activity mActivity;
	private View root;
	private TextView sinaState;
	private TextView qqState;
	private volatile ThirdPlatResultEntity mBindState;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openThread = true;
		root = inflater.inflate(R.layout.owner_setup_bindstate_fragment, null);
		sinaState = (TextView) root.findViewById(R.id.owner_bind_sina);
		qqState = (TextView) root.findViewById(R.id.owner_bind_qq);
		sinaState.setOnClickListener(this);
		qqState.setOnClickListener(this);
		fillUI();
		changeBgColorAndDrawable();
		return root;
	}

	@Override
	public void loadData() throws ApiException {
		mBindState = OwnerRequestManager.getInstance().getBindState(mActivity, getAuth(),
				PLATFORM_SINA + "," + PLATFORM_QQ, null);
	}

	@Override
	public void fillUI() {
		sinaState.setText("新浪微博：" + boundName(PLATFORM_SINA));
		qqState.setText("QQ：" + boundName(PLATFORM_QQ));
	}

	/**
	 * The name of the account linked for the platform, or "未绑定".
	 */
	String boundName(int platformId) {
		if (mBindState != null && mBindState.getReturnCode() == 0) {
			for (ThirdPlatEntity plat : mBindState.getList()) {
				if (plat.getRelativetype() == platformId) {
					return TextUtils.isEmpty(plat.getUsername()) ? "已绑定" : plat.getUsername();
				}
			}
		}
		return "未绑定";
	}

	private String getAuth() {
		String auth = MyApplication.getInstance().getUser_2().getKey();
		return auth == null ? "" : auth;
	}

	private void changeBgColorAndDrawable() {
		root.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		sinaState.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
		sinaState.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		qqState.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
		qqState.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		if (v == sinaState) {
			bind(SHARE_MEDIA.SINA, PLATFORM_SINA);
		} else if (v == qqState) {
			bind(SHARE_MEDIA.QQ, PLATFORM_QQ);
		}
	}

	private void bind(SHARE_MEDIA media, final int platformId) {
		final boolean bound = !"未绑定".equals(boundName(platformId));
		ThirdController.getInstance().oauthVerify(mActivity, media, null, true, new UMengListener() {
			@Override
			public void onComplete(Bundle bundle, SHARE_MEDIA media) {
				if (bundle == null) {
					return;
				}
				final String openid = bundle.getString("uid");
				final String token = bundle.getString("access_token");
				final String name = bundle.getString("userName");
				doAsyncTask(mActivity, "绑定中", new DoInBackground() {
					@Override
					public Object doInBackground() {
						try {
							if (bound) {
								return OwnerRequestManager.getInstance().rebindAccount(mActivity,
										String.valueOf(platformId), token, openid);
							}
							String secret = platformId == PLATFORM_QQ ? QQConstants.APP_SECRET : "YOUR_SINA_APP_SECRET";
							return OwnerRequestManager.getInstance().bindAccount(mActivity, getAuth(),
									String.valueOf(platformId), secret, token, name, openid);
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
						CommonResultEntity result = (CommonResultEntity) data;
						if (result.getReturnCode() == 0) {
							reLoadData();
						} else {
							showException(result.getMessage());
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
}
