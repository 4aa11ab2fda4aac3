/*
 * Collects a user name, phone number and SMS verification code to register an account for a
 * third-party login, using the openid, token, expires and plantFromId carried in the host
 * activity's intent extras. loadData fetches the country list, and fillUI uses it to fill the
 * country drawer; the chosen country sets the allowed phone length and the dialling code sent with
 * requests. obtainCode and commit each run one network call through doAsyncTask, and the shared
 * isRunning flag lets only one of them run at a time. On success, handleSuccess stores the user,
 * sets auto-login, broadcasts the login state and closes the activity.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.miravex.autohome.common.dataservice.SetCookieRequestTask;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class OwnerInputInformationFragment extends BaseFragment implements
		View.OnClickListener, AHMainDrawer.IMainDrawerListener {
	
	private View root;
	private View inputContainer;
	private EditText usrEdit;
	private EditText cellphoneEdit;
	private EditText verificationCodeEdit;
	private ImageButton usrClear;
	private ImageButton cellphoneClear;
	private ImageButton verificationCodeClear;
	private TextView countryView;
	private TextView agreement;
	private TextView bind;
	private TextView commit;
	private TextView obtain;
	private TextView bindLabel;
	
	/**
	 * Stays null until loadData gets a response. Its list order matches orderDrawerList, so a
	 * drawer position indexes both.
	 */
	private volatile GetCountriesResultEntity counties;
	
	/**
	 * Declared volatile so that entries added in loadData are visible to the thread that later
	 * runs fillUI and the drawer click handler.
	 */
	private volatile List<ChooseEntity> orderDrawerList = new ArrayList<ChooseEntity>();
	private OrderDrawer orderDrawer;

	private Activity mActivity;
	private Bundle bundle;
	
	/**
	 * This is the selection until the user picks a country in the drawer. Its phone length caps
	 * the number field and is checked on submit, and its code decides the prefix sent in commit.
	 */
	private volatile CountryEntity currentCountry =new CountryEntity("中国", 86, 11);
	
	/**
	 * mActivity is stored before super so it is ready for onCreate, which reads the intent extras
	 * from it.
	 */
	@Override
	public void onAttach(Activity activity) {
		this.mActivity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host activity's intent must carry extras. initView, commit and the bind click all
		// read this bundle without a null check.
		bundle=mActivity.getIntent().getExtras();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		openThread = true;
		root = inflater.inflate(R.layout.content_input_information, null);
		initView();
		return root;
	}

	/**
	 * Reads every colour from the current skin by key. It needs initView to have found all the
	 * views first, and it runs again on each skin change.
	 */
	private void changeBgColorAndDrawable()
	{
		root.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor03"));
		inputContainer
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor04"));
		usrEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		usrEdit.setTextColor(
				SkinsUtil.getColor(getActivity(), "textcolor04"));
		usrEdit.setHintTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		countryView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		countryView.setTextColor(
				SkinsUtil.getColor(getActivity(), "textcolor04"));
		cellphoneEdit.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		cellphoneEdit.setTextColor(
			SkinsUtil.getColor(getActivity(), "textcolor04"));
		cellphoneEdit.setHintTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		verificationCodeEdit
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		verificationCodeEdit
				.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		verificationCodeEdit.setHintTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		bindLabel.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor01"));
		bind.setTextColor(SkinsUtil.getColor(getActivity(),
				"textcolor02"));
	}
	
	/**
	 * The agreement text is rebuilt as well, because its link colour is fixed into a span when the
	 * text is built and would not follow the new skin.
	 */
	public void onSkinChangedFragment()
	{
		changeBgColorAndDrawable();
		buildAgreementText();
	}
	
	private void initView() {
		inputContainer = root
				.findViewById(R.id.settingPage_account_inputContainer);
		usrEdit = (EditText) root.findViewById(R.id.settingPage_usrEdit);
		
		// A missing "openname" extra gives an empty field, not a null.
		usrEdit.setText(bundle.getString("openname")==null?"":bundle.getString("openname"));
		
		usrEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}
				
				// The clear button is shown only while the field has text. The same pattern is
				// used for the phone and code fields.
				@Override
				public void afterTextChanged(Editable s) {
					if (TextUtils.isEmpty(s.toString())) {
						usrClear.setVisibility(View.INVISIBLE);
					} else {
						usrClear.setVisibility(View.VISIBLE);
					}
				}
			});
		usrClear = (ImageButton) root
				.findViewById(R.id.settingPage_usrEdit_clear);
		usrClear.setOnClickListener(this);
		countryView = (TextView) root.findViewById(R.id.settingPage_country);
		countryView.setOnClickListener(this);
		// Stays disabled until fillUI has a country list to show, so the drawer cannot open empty.
		countryView.setEnabled(false);
		orderDrawer = new OrderDrawer(getActivity(), "选择地区");
		orderDrawer.setOnDrawerListener(this);
		cellphoneEdit = (EditText) root
				.findViewById(R.id.settingPage_cellphoneEdit);
		// Limits typing to the selected country's phone length. The filter only limits new input,
		// so checkCellphoneNumber still rejects a number whose length differs.
		cellphoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(currentCountry.getPhoneLength())});
		cellphoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// After a successful send, the button shows a sent state and is disabled. Editing
				// the number to any length other than the required one enables it again and resets
				// its label, so a code can be requested for the new number.
				if(cellphoneEdit.getText().toString().length()!=currentCountry.getPhoneLength())
				{
					if(!obtain.isEnabled())
					{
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
		cellphoneClear = (ImageButton) root
				.findViewById(R.id.settingPage_cellphoneEdit_clear);
		cellphoneClear.setOnClickListener(this);
		obtain = (TextView) root
				.findViewById(R.id.settingPage_verificationCodeObtain);
		obtain.setOnClickListener(this);
		verificationCodeEdit = (EditText) root
				.findViewById(R.id.settingPage_verificationCodeEdit);
		verificationCodeEdit.addTextChangedListener(new TextWatcher() {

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
				if (TextUtils.isEmpty(s.toString())) {
					verificationCodeClear.setVisibility(View.INVISIBLE);
				} else {
					verificationCodeClear.setVisibility(View.VISIBLE);
				}
			}
		});
		verificationCodeClear = (ImageButton) root
				.findViewById(R.id.settingPage_verificationCodeEdit_clear);
		verificationCodeClear.setOnClickListener(this);
		agreement = (TextView) root
				.findViewById(R.id.settingPage_agreement);
		buildAgreementText();
		agreement.setOnClickListener(this);
		commit = (TextView) root.findViewById(R.id.settingPage_commit);
		commit.setOnClickListener(this);
		bindLabel = (TextView) root.findViewById(R.id.settingPage_bindLabel);
		
		bind = (TextView) root.findViewById(R.id.settingPage_bind);
		bind.setOnClickListener(this);

		// Restores what onDestroy saved from an earlier visit. These calls come after the clear
		// buttons are assigned, so the watchers can set their visibility safely.
		cellphoneEdit.setText(DataCache.registPhoneCache);
		verificationCodeEdit.setText(DataCache.registCodeCache);

		changeBgColorAndDrawable();
	}
	
	private void buildAgreementText()
	{
		// The string has 12 characters, and the span range 8 to 12 covers its last four, which
		// form the link text that opens the agreement page.
		SpannableStringBuilder builder=new SpannableStringBuilder("点击注册表示同意用户协议");
		builder.setSpan(new UnderlineSpan(), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(SkinsUtil.getColor(getActivity(),
				"textcolor02")), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		agreement.setText(builder);
	}
	
	/**
	 * Once set by handleSuccess, onDestroy no longer saves the inputs, so a finished registration
	 * leaves the caches empty.
	 */
	private boolean isSuccess=false;
	
	@Override
	public void onDestroy() {
		if(!isSuccess)
		{
			// The cache fields are static, so the typed phone number and code outlive this
			// fragment and are put back by the next initView.
			DataCache.registPhoneCache=cellphoneEdit.getText().toString();
			DataCache.registCodeCache=verificationCodeEdit.getText().toString();
		}
		super.onDestroy();
	}

	@Override
	public void loadData() throws ApiException {
		// With a null result or a non-zero return code, no entries are added and counties may
		// still be non-null. Only the entry named 中国 starts checked, which matches the default
		// currentCountry.
		counties = OwnerRequestManager.getInstance().getCountries(mActivity, false, false, null);
		if (counties != null && counties.getReturnCode() == 0) {
			for (CountryEntity c : counties.getList()) {
				ChooseEntity e = new ChooseEntity();
				e.setName(c.getName());
				if (c.getName().equals("中国")) {
					e.setChecked(true);
				}
				orderDrawerList.add(e);
			}
		}
	}

	@Override
	public void fillUI() {

		// Relies on loadData having filled counties and orderDrawerList. The country view is
		// enabled only when a response arrived.
		if (counties != null) {
			countryView.setEnabled(true);
			orderDrawer.setList(orderDrawerList);
			orderDrawer
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String orderName = orderDrawerList.get(position)
									.getName();
							// Clears every check mark and then sets one, so only a single country
							// is marked at a time.
							for (ChooseEntity ce : orderDrawerList) {
								ce.setChecked(false);
							}
							orderDrawerList.get(position).setChecked(true);
							// The new country's phone length becomes the filter limit. Text
							// already typed is not cut, but checkCellphoneNumber then reports a
							// length mismatch.
							currentCountry=counties.getList().get(position);
							countryView.setText(orderName);
							cellphoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(currentCountry.getPhoneLength())});
							orderDrawer.closeDrawer();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settingPage_usrEdit_clear:
			usrEdit.setText("");
			break;

		case R.id.settingPage_country:
			orderDrawer.openDrawer();
			break;
		case R.id.settingPage_cellphoneEdit_clear:
			cellphoneEdit.setText("");
			break;
		case R.id.settingPage_verificationCodeObtain:
			obtainCode();
			break;
		case R.id.settingPage_verificationCodeEdit_clear:
			verificationCodeEdit.setText("");
			break;
		case R.id.settingPage_agreement:
			startActivity(new Intent(mActivity,
					OwnerSubDetailAboutActivity.class).putExtra("pageTo", 3));
			break;
		case R.id.settingPage_commit:
			commit();
			break;
		case R.id.settingPage_bind:
			// Passes a copy of the login extras on to the bind page, with pageTo set to 5. The
			// agreement page gets only pageTo 3.
			startActivity(new Intent(mActivity,
					OwnerSubDetailAboutActivity.class).putExtras(new Bundle(bundle)).putExtra("pageTo", 5));
			break;
		}
	}

	/**
	 * One flag guards both obtainCode and commit. It is set on the UI thread and cleared in
	 * onPostExecute, so a second tap while a request runs does nothing.
	 */
	private volatile boolean isRunning = false;
	
	private void obtainCode()
	{
		hideSoftInput();
		
		// The number is checked only when no request is running, so an in-flight request blocks
		// any error message.
		if(!isRunning&&checkCellphoneNumber())
		{
			isRunning=true;
			
			doAsyncTask(mActivity,
					"请等待", new DoInBackground() {
						
						@Override
						public Object doInBackground() {
							CommonResultEntity result=null;
							try {
								result = OwnerRequestManager.getInstance()
										.getSMSVerificationCode(
												mActivity,
												cellphoneEdit
														.getText().toString(),
												currentCountry.getCode(),
												currentCountry.getPhoneLength(),1,null);
								
							} catch (ApiException e) {
								// On an exception, the result stays null, so onPostExecute only
								// resets the flag and enables the button again.
								showException(e);
							}
							return result;
						}
					}, null, new OnPostExecute() {

						@Override
						public void onPostExecute(Object data) {
							isRunning=false;
							
							obtain.setEnabled(true);
							
							if (data != null) {
								CommonResultEntity resultEntity = (CommonResultEntity) data;
								if (resultEntity.getReturnCode() != 0) {
									// Return code 10010 gets its own message. Any other non-zero
									// code shows the server's message.
									if(resultEntity.getReturnCode()==10010)
									{
										showException("手机号码已注册!");
									}
									else
									{
										showException(resultEntity.getMessage());
									}
								}
								else
								{
									// The button stays disabled until the number field's length
									// changes away from the required length.
									obtain.setEnabled(false);
									obtain.setText("已发送");
								}
							}
						}
					});
		}
	}
	
	/**
	 * A number passes only if it is non-empty and its length equals the selected country's phone
	 * length. For the default entry, for example, a number one digit short fails with the second
	 * message.
	 */
	private boolean checkCellphoneNumber()
	{
		if(TextUtils.isEmpty(cellphoneEdit.getText().toString()))
		{
			showException("请输入手机号");
			
			return false;
		}
		else if(cellphoneEdit.getText().toString().length()!=currentCountry.getPhoneLength())
		{
			showException("手机号码不存在");
			
			return false;
		}
		return true;
	}
	
	private void commit()
	{
		hideSoftInput();
		
		if(!isRunning&&checkCommitParams())
		{
			// These values come from the host activity's extras. A missing plantFromId reads as 0
			// and missing strings read as null.
			final String openid=bundle.getString("openid");
			final int plantFromId=bundle.getInt("plantFromId");
			final String token=bundle.getString("token");
			final String expires=bundle.getString("expires");
			
			isRunning=true;
			// The send-code button is disabled for the whole registration attempt.
			obtain.setEnabled(false);
			
			doAsyncTask(mActivity,
					"完善中", new DoInBackground() {
						
						@Override
						public Object doInBackground() {
							UserRegistResultEntity result = null;
							try {
								result = OwnerRequestManager
										.getInstance()
										.thirdRegister(
												mActivity,
												token,
												openid,
												usrEdit.getText().toString(),
												verificationCodeEdit.getText()
														.toString(),
												new StringBuilder(
														currentCountry
																.getCode() == 86 ? ""
																: currentCountry
																		.getCode()
																		+ " ")
														.append(cellphoneEdit
																.getText()
																.toString())
														.toString(),
												plantFromId,expires, null);
							} catch (ApiException e) {
								showException(e);
								LogUtil.e("OwnerInputInformationFragment", e.toString());
							}
							return result;
						}
					}, null, new OnPostExecute() {

						@Override
						public void onPostExecute(Object data) {
							isRunning=false;
							
							// A null result means the background call threw and has already shown
							// its error. A non-zero return code shows the server's message and
							// leaves the activity open so the user can retry.
							if (data != null) {
								UserRegistResultEntity userResult = (UserRegistResultEntity) data;
								if (userResult.getReturnCode() == 0) {
									handleSuccess(userResult);
								}else
									showException(userResult.getMessage());
							}					
						}
					});
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure. A name must be 4 to 20 characters
	 * long, so "abc" fails and "abcd" passes. Then come the phone check and a non-empty code
	 * check; the code's length is not checked.
	 */
	private boolean checkCommitParams()
	{
		if(TextUtils.isEmpty(usrEdit.getText().toString()))
		{
			showException("请输入用户名");
			
			return false;
		}
		
		if(usrEdit.getText().toString().length()<4||usrEdit.getText().toString().length()>20)
		{
			showException("用户名应为4-20个字符");
			
			return false;
		}

		if(!checkCellphoneNumber())
		{
			return false;
		}
		
		if(TextUtils.isEmpty(verificationCodeEdit.getText().toString()))
		{
			showException("请输入验证码");
			
			return false;
		}
	
		return true;
	}
	
	private void handleSuccess(UserRegistResultEntity userResult)
	{
        //清空注册信息,因为是静态变量
		DataCache.registPhoneCache="";
		DataCache.registCodeCache="";
		// Set before the activity finishes, so the onDestroy that follows does not save the inputs
		// again.
		isSuccess=true;
		//update app current user
		MyApplication.getInstance().setUser(userResult.getUser());
		//update additional info to database
		UserDb db = UserDb.getInstance();
		// Auto-login is cleared first, so only the newly registered user is left marked for
		// auto-login once setAutoLoginUser runs.
		db.clearAutoLoginUser();
		if (!db.isExist(userResult.getUser()))
			db.add(userResult.getUser());
		else
			db.update(userResult.getUser());

		db.setAutoLoginUser(userResult.getUser());	
		//登录成功后立刻发送用户信息
		UserManager.getInstance().sendInfoByUser(mActivity);
		callService(userResult.getUser());
		//设置cookie
		Context context = MyApplication.getInstance().getContext();
		SetCookieRequestTask cookieTask = new SetCookieRequestTask(context);
		cookieTask.execute("");
		// setPackage keeps the login-state broadcast inside this application. The extras carry the
		// true flag and the serialized user.
		Intent intent = new Intent("com.miravex.autohome.ACTION_LOGIN_STATE");
		intent.setPackage(mActivity.getPackageName());
		Bundle b = new Bundle();
		b.putBoolean("bundle_login_state", true);
		b.putSerializable("bundle_owner_entity", userResult.getUser());
		intent.putExtras(b);
		mActivity.sendBroadcast(intent);
		// Finishing the host activity ends the flow and destroys this fragment, which triggers
		// onDestroy with isSuccess already true.
		mActivity.finish();
	}
	
	/**
	 * 调用服务按用户注册设备
	 * @param user
	 */
	private void callService(OwnerEntity user) {
		// Device registration runs only when the service from MainActivity exists and a user was
		// returned; otherwise it is skipped.
		if (MainActivity.iGxService != null) {
			if (user != null) {
				MainActivity.iGxService.regitstDeviceByUser();
			}
		}
	}
	
	private void hideSoftInput()
	{
		View focus = mActivity.getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left as it is.
		if (focus == null)
			return;
		((InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(focus
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Both drawer callbacks are required by IMainDrawerListener, and this fragment does nothing
	 * when they are called.
	 */
	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void beginPvInDrawer() {

	}
}
