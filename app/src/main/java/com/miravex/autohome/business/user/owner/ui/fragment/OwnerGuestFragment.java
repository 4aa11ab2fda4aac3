package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragment;

/**
 * The "我" page while nobody is logged in: the login entry and the rows that need no account
 * (favourites, history, drafts, settings), each a page of OwnerSubActivity as on the user page.
 */
public class OwnerGuestFragment extends BaseFragment implements View.OnClickListener {

	private Activity mActivity;
	private View root;
	private TextView login;
	private TextView favorite;
	private TextView history;
	private TextView draft;
	private TextView setting;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmsParams params = new UmsParams();
		params.put("userid", "0", 1);
		mPvParams = params;
		setPvLabel("owner_homepage");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.owner_guest_fragment, null);
		login = (TextView) root.findViewById(R.id.owner_guest_login);
		favorite = (TextView) root.findViewById(R.id.my_favorite_tv);
		history = (TextView) root.findViewById(R.id.my_history_tv);
		draft = (TextView) root.findViewById(R.id.my_draft_tv);
		setting = (TextView) root.findViewById(R.id.my_setting_tv);
		login.setText("登录/注册");
		favorite.setText("我的收藏");
		history.setText("浏览历史");
		draft.setText("草稿箱");
		setting.setText("设置");
		login.setOnClickListener(this);
		favorite.setOnClickListener(this);
		history.setOnClickListener(this);
		draft.setOnClickListener(this);
		setting.setOnClickListener(this);
		changeBgColorAndDrawable();
		return root;
	}

	private void changeBgColorAndDrawable() {
		root.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		login.setBackgroundDrawable(SkinsUtil.getDrawable(mActivity, "public_button"));
		login.setTextColor(SkinsUtil.getColorStateList(mActivity, "public_button_text"));
		int rowColor = SkinsUtil.getColor(mActivity, "bgcolor01");
		int textColor = SkinsUtil.getColor(mActivity, "textcolor04");
		for (TextView row : new TextView[] { favorite, history, draft, setting }) {
			row.setBackgroundColor(rowColor);
			row.setTextColor(textColor);
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mActivity, OwnerSubActivity.class);
		if (v == login) {
			intent.putExtra("pageTo", 1);
			intent.putExtra("pageFrom", "OwnerGuestFragment");
			intent.putExtra("bundle_login_from_owner", true);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-登录");
		} else if (v == favorite) {
			intent.putExtra("pageTo", 11);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的收藏");
		} else if (v == history) {
			intent.putExtra("pageTo", 18);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-浏览历史");
		} else if (v == draft) {
			intent.putExtra("pageTo", 19);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-草稿箱");
		} else if (v == setting) {
			intent.putExtra("pageTo", 15);
			UMengConstants.addUMengCount("v400_userCenter", "个人中心-设置");
		}
		startActivity(intent);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		addPvForMenuVisible(mPvParams);
	}
}
