/*
 * Holds the settings needed before entering the SDK: page UI info, the ss/paf environment pair and
 * an eauth mode, all set through Builder. prepare() applies them. It switches environments only
 * when both strings are non-empty, stores the eauth mode in shared preferences and runs
 * Initializer.init(). The finish callback of init() closes the dialog and forwards the code and
 * message to the action.
 */
package com.quanora.iloanlib.api;

import android.app.Activity;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.manager.GlobalDialog;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.manager.update.callback.OnUpdateFinishedListener;

public class KeplerPolicy {

	/** {@link PageUIInfo} */
	private PageUIInfo mPageUIInfo;
	/** 标题栏背景色 */
	public static final String TITLEBAR_COLOR = "titlebarcolor";
	/** LOGO的URL */
	public static final String LOGO_URL = "logourl";
	public static final String PRO_NAME = "proName";// 产品名称

	// 按钮的背景色
	public static final String BUTTON_COLOR = "buttonColor";

	public static final String PRD = "prd";

	public static final String STG1 = "stg1";
	public static final String STG2 = "stg2";
	public static final String STG3 = "stg3";
	public static final String STG4 = "stg4";
	public static final String STG5 = "stg5";

	/** eauth參數 */
	private int eauthMode;

	/** 共享key */
	public static final String PREFERENCES_EAUTHMODE = "eauth_mode_sp";

	/** ss环境参数 */
	private String ssEnv = "";
	/** paf环境参数 */
	private String pafEnv = "";

	private Action mAction;

	private KeplerPolicy(Builder builder) {
		mPageUIInfo = builder.mPageUIInfo;

		ssEnv = builder.ssEnv;
		pafEnv = builder.pafEnv;

		eauthMode = builder.eauthMode;
	}

	protected boolean prepare(final Activity activity, Action action) {
		// A null action becomes Action.DEFAULT, so the init callback always has an action to call
		// doAction on.
		this.mAction = action == null?Action.DEFAULT:action;

		// 修改环境
		if (!TextUtils.isEmpty(ssEnv) && !TextUtils.isEmpty(pafEnv)) {
			PaemConfigMgr.resetEnv(activity, ssEnv, pafEnv);
		}

		SharedPreferencesUtil.setValue(activity, PREFERENCES_EAUTHMODE, "eauth_mode", eauthMode);

		initialize(activity);
		// Returns false in every case; the result of initialization arrives later through mAction.
		return false;

	}

	/**
	 * 初始化sdk，完成后关闭对话框并回调action
	 *
	 @param activity
	 */
	protected final void initialize(Activity activity) {
		// Reads mAction, which only prepare() sets, so this method is meant to be reached through
		// prepare() rather than called alone.
		Initializer.getInstance().init(activity, new OnUpdateFinishedListener() {
			@Override
			public void onUpdateFinished(int code, String message, Object obj) {
				GlobalDialog.closeDialog(activity);
				mAction.doAction(code, message, null);
			}
		});
	}

	public void destroy() {
		if (mPageUIInfo != null) {
			mPageUIInfo.clean();
			mPageUIInfo = null;
		}
	}

	/**
	 * Returns an empty string when both environment strings are non-empty and page info is set,
	 * and a message otherwise; for example, setEnv("a", "") makes it return the message.
	 */
	public String check() {
		// 只检查必要参数
		if (TextUtils.isEmpty(ssEnv) 
				|| TextUtils.isEmpty(pafEnv)
				|| mPageUIInfo == null) {
			return "没有设置环境配置";
		} else {
			return "";
		}
	}

	public static class Builder {
		private PageUIInfo mPageUIInfo;

		private String ssEnv;
		private String pafEnv;
		private int eauthMode = 2;

		public Builder() {
		}

		private Builder(KeplerPolicy policy) {
			mPageUIInfo = policy.mPageUIInfo;

			ssEnv = policy.ssEnv;
			pafEnv = policy.pafEnv;

			eauthMode = policy.eauthMode;
		}

		public Builder setPageInfo(PageUIInfo pageUIInfo) {
			this.mPageUIInfo = pageUIInfo;
			return this;
		}

		public Builder setEnv(String ssEnv, String pafEnv) {
			this.ssEnv = ssEnv;
			this.pafEnv = pafEnv;
			return this;
		}

		public Builder setEauthMode(int eauthMode) {
			this.eauthMode = eauthMode;
			return this;
		}

		public KeplerPolicy build() {
			return new KeplerPolicy(this);
		}
	}

}
