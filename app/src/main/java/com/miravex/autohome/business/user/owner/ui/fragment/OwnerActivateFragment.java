/*
 * Lets the current owner bind a phone number by SMS code. initView wires the phone and code
 * fields, the clear buttons and the country picker, then preloads cached input. loadData turns the
 * fetched country list into drawer entries, and fillUI, which works on what loadData left, enables
 * the picker and installs its selection handler. The obtain and commit buttons each start a
 * background request, and one shared isRunning flag lets only one of them run at a time. A
 * successful activation updates the stored owner, broadcasts the new login state and closes the
 * activity with RESULT_OK.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.business.user.owner.bean.CountryEntity;
import com.miravex.autohome.business.user.owner.bean.GetCountriesResultEntity;
import com.miravex.autohome.business.user.owner.bean.OwnerEntity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OwnerActivateFragment extends BaseFragment implements View.OnClickListener, AHMainDrawer.IMainDrawerListener {
	private Activity mActivity;
	private View root;
	private ScrollView rootLayout;
	private LinearLayout layoutContainer;
	private TextView countryView;
	private EditText cellphoneEdit;
	private EditText verificationCodeEdit;
	private TextView obtain;
	private TextView commit;
	private ImageButton cellphoneClear;
	private ImageButton verifyClear;

	private OrderDrawer orderDrawer;
	/**
	 * Drawer entries, one per country, in the same order as counties.getList(), so a drawer
	 * position also works as an index into that list.
	 */
	private volatile List<ChooseEntity> orderDrawerList = new ArrayList<ChooseEntity>();
	private volatile GetCountriesResultEntity counties;
	/**
	 * Selected country. Its phone length drives the input filter, the text watcher and
	 * checkCellphoneNumber. It starts as code 86 with length 11 until the user picks another.
	 */
	private volatile CountryEntity currentCountry = new CountryEntity("中国", 86, 11);

	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here and passed into the page-view parameters by onCreateView.
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openThread = true;
		root = inflater.inflate(R.layout.layout_activate, null);
		initView();
		createPvParams(userId);
		return root;
	}

	private void initView() {
		rootLayout = (ScrollView) root.findViewById(R.id.rootLayout);
		layoutContainer = (LinearLayout) root.findViewById(R.id.layout);

		countryView = (TextView) root.findViewById(R.id.countryView);
		countryView.setOnClickListener(this);
		// Kept disabled until fillUI has a country list to show.
		countryView.setEnabled(false);
		orderDrawer = new OrderDrawer(getActivity(), "选择区域");
		orderDrawer.setOnDrawerListener(this);
		cellphoneEdit = (EditText) root.findViewById(R.id.cellphoneEdit);
		// Caps typed input at the current country's phone length, 11 by default; fillUI replaces
		// this filter when the country changes.
		cellphoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(currentCountry.getPhoneLength()) });
		cellphoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// After a code is sent, obtain stays disabled. Any edit that leaves the number at
				// a length other than the country's re-enables it and restores its label, so a new
				// code can be requested. For example, deleting one digit of an 11-digit number
				// does this.
				if (cellphoneEdit.getText().toString().length() != currentCountry.getPhoneLength()) {
					if (!obtain.isEnabled()) {
						obtain.setEnabled(true);
						obtain.setText("发送验证码");
					}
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
		cellphoneClear = (ImageButton) root.findViewById(R.id.cellphoneClear);
		cellphoneClear.setOnClickListener(this);
		obtain = (TextView) root.findViewById(R.id.obtain);
		obtain.setOnClickListener(this);
		verificationCodeEdit = (EditText) root.findViewById(R.id.verificationCodeEdit);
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
		verifyClear = (ImageButton) root.findViewById(R.id.verifyClear);
		verifyClear.setOnClickListener(this);
		commit = (TextView) root.findViewById(R.id.commit);
		commit.setOnClickListener(this);
		// Refills both fields from DataCache. This must stay after every view lookup above,
		// because setText fires the watchers, which touch cellphoneClear, obtain and verifyClear.
		cellphoneEdit.setText(DataCache.registPhoneCache);
		verificationCodeEdit.setText(DataCache.registCodeCache);
		changedSkin();
	}

	private void addPv(String pv) {
		// The label is set before endCurrentDataBeginPv so the page view is recorded under it,
		// with the userid parameters built in onCreateView.
		setPvLabel(pv);
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * 创建pv参数体
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
	}

	@Override
	public void loadData() throws ApiException {
		// Only a zero return code fills the drawer. Entries are appended in list order, and the
		// entry named as the default country starts checked, matching the initial currentCountry.
		counties = OwnerRequestManager.getInstance().getCountries(mActivity, false, false, null);
		if (counties != null && counties.getReturnCode() == 0) {
			for (CountryEntity country : counties.getList()) {
				ChooseEntity chooseEntity = new ChooseEntity();
				chooseEntity.setName(country.getName());
				if(country.getName().equals("中国")){
					chooseEntity.setChecked(true);
				}
				orderDrawerList.add(chooseEntity);
			}
		}
	}

	@Override
	public void fillUI() {
		// A null result leaves the country picker disabled and records no page view.
		if (counties != null) {
			countryView.setEnabled(true);
			orderDrawer.setList(orderDrawerList);
			orderDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String orderName = orderDrawerList.get(position).getName();
					// Single selection: every check mark is cleared before the tapped entry is
					// marked.
					for (ChooseEntity ce : orderDrawerList) {
						ce.setChecked(false);
					}
					orderDrawerList.get(position).setChecked(true);
					// Relies on the drawer list and counties.getList() sharing the same order and
					// length.
					currentCountry = counties.getList().get(position);
					countryView.setText(orderName);
					// The new filter limits further typing to the new country's phone length.
					cellphoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(currentCountry.getPhoneLength()) });
					orderDrawer.closeDrawer();
				}
			});
			addPv("owner_phone_verification");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for the request calls and dialogs, which are given the host activity.
		this.mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			commit();
			break;
		case R.id.obtain:
			obtainCode();
			break;
		case R.id.cellphoneClear:
			cellphoneEdit.setText("");
			break;
		case R.id.verifyClear:
			verificationCodeEdit.setText("");
			break;
		case R.id.countryView:
			orderDrawer.openDrawer();
			break;
		}
	}

	/**
	 * Shared by obtainCode and commit. It is set before a request starts and cleared in both
	 * onPostExecute and onCancelled, so a tap on either button during any request is ignored.
	 */
	private boolean isRunning = false;

	private void obtainCode() {
		hideSoftInput();
		if (!isRunning && checkCellphoneNumber()) {
			isRunning = true;
			doAsyncTask(mActivity, "请等待", new DoInBackground() {

				@Override
				public Object doInBackground() {
					CommonResultEntity result = null;
					try {
						// Sends the number with the current country's code and phone length. On
						// ApiException the error is shown and null is returned, which
						// onPostExecute then ignores apart from clearing the flag.
						result = OwnerRequestManager.getInstance().getSMSVerificationCode(mActivity, cellphoneEdit.getText().toString(),
								currentCountry.getCode(), currentCountry.getPhoneLength(), 3, null);
					} catch (ApiException e) {
						showException(e);
					}
					return result;
				}
			}, null, new OnPostExecute() {

				@Override
				public void onPostExecute(Object data) {
					isRunning = false;
					if (data != null) {
						CommonResultEntity resultEntity = (CommonResultEntity) data;
						// Code 10010 gets a fixed message, and any other non-zero code shows the
						// server's message; both leave obtain enabled for a retry. On zero, obtain
						// stays disabled until the number's length changes in the watcher.
						if (resultEntity.getReturnCode() != 0) {
							obtain.setEnabled(true);
							if (resultEntity.getReturnCode() == 10010) {
								showException("手机号码已注册");
							} else {
								showException(resultEntity.getMessage());
							}
						} else {
							obtain.setEnabled(false);
							obtain.setText("已发送");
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
	}

	private void commit() {
		hideSoftInput();
		if (!isRunning && checkCommitParams()) {
			isRunning = true;
			doAsyncTask(mActivity, "验证中", new DoInBackground() {

				@Override
				public Object doInBackground() {
					CommonResultEntity entity = null;
					try {
						// Activates against the current owner's id and sends the country code as a
						// string, so 86 becomes "86".
						entity = OwnerRequestManager.getInstance().activate(mActivity,
								MyApplication.getInstance().getUser_2().getUserid(), cellphoneEdit.getText().toString(),
								verificationCodeEdit.getText().toString(), currentCountry.getCode() + "", null);
					} catch (ApiException e) {
						showException(e);
					}
					return entity;
				}
			}, null, new OnPostExecute() {

				@Override
				public void onPostExecute(Object data) {
					isRunning = false;
					if (data != null) {
						CommonResultEntity userResult = (CommonResultEntity) data;
						// Only return code 0 counts as success. A null result means the
						// ApiException was already shown.
						if (userResult.getReturnCode() == 0) {
							handleSuccess(userResult);
						} else {
							showException(userResult.getMessage());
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
	}

	/**
	 * The phone check runs first, so an empty code is reported only once the number itself is
	 * valid.
	 */
	private boolean checkCommitParams() {
		boolean result = false;
		if (checkCellphoneNumber()) {
			if (TextUtils.isEmpty(verificationCodeEdit.getText().toString())) {
				showException("请输入验证码");
			} else {
				result = true;
			}
		}
		return result;
	}

	private void handleSuccess(CommonResultEntity userResult) {
		// Phone auth is marked through SpHelper and on the owner entity before the broadcast, so
		// receivers get the updated entity.
		SpHelper.setPhoneAuth(true);
		OwnerEntity ownerEntity = MyApplication.getInstance().getUser_2();
		ownerEntity.setIsphoneauth("1");
		MyApplication.getInstance().setUser(ownerEntity);
		// 发送登录成功广播
		Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
		Bundle bundle = new Bundle();
		bundle.putBoolean("bundle_login_state", true);
		bundle.putSerializable("bundle_owner_entity", ownerEntity);
		intent.putExtras(bundle);
		mActivity.sendBroadcast(intent);
		ToastUtils.showMessage(getActivity(), "手机号绑定成功", true);
		// RESULT_OK tells the caller that binding succeeded before the activity finishes.
		getActivity().setResult(Activity.RESULT_OK);
		mActivity.finish();

	}

	/**
	 * Checks only emptiness and exact length. With the default length 11, a 10- or 12-character
	 * entry fails with the input-error message, and any 11 characters pass.
	 */
	private boolean checkCellphoneNumber() {
		boolean result = false;
		if (TextUtils.isEmpty(cellphoneEdit.getText().toString())) {
			showException("请输入手机号");
		} else if (cellphoneEdit.getText().toString().length() != currentCountry.getPhoneLength()) {
			showException("手机号输入错误");
		} else {
			result = true;
		}
		return result;
	}

	private void hideSoftInput() {
		// Any null along the way (no activity, no focused view, no service) skips hiding.
		if (mActivity != null) {
			if (mActivity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	public void changedSkin() {
		// Called from initView and on every skin change. Colours are looked up by key through
		// SkinsUtil, so every view touched here must already have been found.
		root.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		rootLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		layoutContainer.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		countryView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		countryView.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		countryView.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		cellphoneEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		cellphoneEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		cellphoneEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		verificationCodeEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		verificationCodeEdit.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		verificationCodeEdit.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		root.findViewById(R.id.divider1).setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		root.findViewById(R.id.divider2).setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		root.findViewById(R.id.divider3).setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}
}
