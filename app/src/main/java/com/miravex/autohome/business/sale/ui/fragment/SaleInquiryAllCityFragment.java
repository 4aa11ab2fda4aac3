/*
 * Drives a car-price inquiry form: the user picks a car spec, enters or confirms a phone number
 * and submits. The spec choices come from loadData, which flattens them into chooseEntityList.
 * fillUI then hands that list to an InquirySpecDrawer, and mSpecId and the checked flags stay in
 * step as the user picks. There are two modes. Mode 2 applies only when the stored inquiry phone
 * equals the phone saved after a successful submit; it shows that phone read-only and needs no SMS
 * code. Otherwise the form is in mode 1, where the user types a phone number and a code.
 * SaleInquiryWatcher keeps the buttons and clear icons in step with the text fields, a 60-second
 * timer gates code resends, and mIsCanCommit blocks repeat submits while a request is in flight.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.sale.bean.AskPriceCommitEntity;
import com.miravex.autohome.business.sale.ui.activity.SaleRemitActivity;
import com.miravex.autohome.business.sale.ui.view.InquirySpecDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaleInquiryAllCityFragment extends BaseFragment implements View.OnClickListener, AHMainDrawer.IMainDrawerListener {

	private final String TAG = "SaleInquiryAllCityFragment";

	private String mSpecName;
	private String mSpecId;
	private String mSeriesId;
	private String mBrandId;

	private InquirySpecDrawer inquirySpecDrawer;

	/**
	 * mInquiryFrom comes from the arguments and picks the pvid and analytics event on submit: 1
	 * selects the series variant, anything else the model variant.
	 */
	private int mInquiryFrom;
	/**
	 * mInquiryType is 1 or 2, as returned by getInquiryType; see that method for the rule.
	 */
	private int mInquiryType;
	private String mPhone;

	private View mainView;
	private View phoneLayout;
	private TextView secondPhoneText;
	private TextView specNameTv;
	private EditText phoneText;
	private View smsCodeLayout;
	private EditText smsCodeText;
	private TextView sendSMScodeTv;
	private ImageView phoneClearImg;
	private ImageView smsCodeClearImg;
	private TextView commitTv;
	private TextView serverTv;
	/**
	 * Flat list of spec choices filled by loadData; its order is the order shown in the drawer,
	 * and its first element is the default spec.
	 */
	private ArrayList<ChooseEntity> chooseEntityList = new ArrayList<ChooseEntity>();
	private CountDownTimer mCountDownTimer;
	/**
	 * True from the first tick of the resend timer until onFinish or cancelCountDownTimer, so a
	 * second timer is never started while one runs.
	 */
	private boolean mIsCountDown;
	/**
	 * Cleared when a submit starts and set again in onPostExecute, whatever the outcome, so a fast
	 * double tap sends only one request.
	 */
	private boolean mIsCanCommit = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment has to be created with an
		// arguments Bundle.
		Bundle mData = getArguments();
		mInquiryFrom = mData.getInt("SALE_REMIT_INQUIRY_FROM");
		mSpecId = mData.getString("SALE_REMIT_SPECID_KEY");
		mSpecName = mData.getString("SALE_REMIT_SPECNAME_KEY");
		mSeriesId = mData.getString("SALE_REMIT_SERIESID_KEY");
		mBrandId = mData.getString("SALE_REMIT_BRANDID_KEY");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.frg_sale_inquiry_allcity, null);
		// openThread is a flag inherited from BaseFragment and is set before the view is returned.
		openThread = true;
		return mainView;
	}

	@Override
	public void fillStaticUIData() {
		phoneLayout = mainView.findViewById(R.id.fsira_cl_phone);
		specNameTv = (TextView) mainView.findViewById(R.id.fsira_tv_spec);
		phoneText = (EditText) mainView.findViewById(R.id.fsira_et_phone);
		secondPhoneText = (TextView) mainView.findViewById(R.id.fsira_tv_secondphone);
		smsCodeText = (EditText) mainView.findViewById(R.id.fsira_et_code);
		smsCodeLayout = mainView.findViewById(R.id.fsira_cl_code);
		sendSMScodeTv = (TextView) mainView.findViewById(R.id.fsira_tv_verificationcode);
		phoneClearImg = (ImageView) mainView.findViewById(R.id.fsira_im_clearphone);
		smsCodeClearImg = (ImageView) mainView.findViewById(R.id.fsira_im_clearcode);
		commitTv = (TextView) mainView.findViewById(R.id.fsira_tv_submit);
		serverTv = (TextView) mainView.findViewById(R.id.fsira_tv_protocol);

		specNameTv.setOnClickListener(this);
		sendSMScodeTv.setOnClickListener(this);
		phoneClearImg.setOnClickListener(this);
		smsCodeClearImg.setOnClickListener(this);
		commitTv.setOnClickListener(this);
		serverTv.setOnClickListener(this);

		// getInquiryType also assigns mPhone as a side effect, so it must run before the mPhone
		// check below.
		mInquiryType = getInquiryType();

		// Prefills the phone field and enables the send-code button when a phone number is already
		// known, with the cursor placed at the end of the text.
		if (!TextUtils.isEmpty(mPhone)) {
			phoneText.setText(mPhone);
			phoneText.setSelection(mPhone.length());
			phoneClearImg.setVisibility(View.VISIBLE);
			sendSMScodeTv.setEnabled(true);
			sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
		}

		if (!TextUtils.isEmpty(mSpecName)) {
			specNameTv.setText(mSpecName);
		}

		initShowingData();
		changedSkin();

		// The net-state warning is only a toast; the form still builds when the network is down.
		if (!NetUtil.CheckNetState())
			ToastUtils.showMessage(getActivity(), getActivity().getString(R.string.cube_mists_net_bad), false);

	}

	/**
	 * Reapplies every themed color and drawable via SkinsUtil keys; it runs on first build and
	 * again on each skin change, so any new view styled here must also be bound in
	 * fillStaticUIData.
	 */
	public void changedSkin() {
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor31"));
		specNameTv.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		specNameTv.setTextColor(SkinsUtil.getColorStateList(getActivity(), "dir_drawer_txt"));
		specNameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources()
				.getDrawable(R.drawable.icon_drawer_arrow), null);
		phoneLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		secondPhoneText.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		secondPhoneText.setCompoundDrawablesWithIntrinsicBounds(null, null, getActivity().getResources().getDrawable(
				R.drawable.icon_drawer_arrow), null);
		secondPhoneText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		smsCodeLayout.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		sendSMScodeTv.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor29"));
		phoneText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		phoneText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		smsCodeText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
		smsCodeText.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor04"));
		commitTv.setBackgroundDrawable(SkinsUtil.getDrawable(getActivity(), "main_commit"));
		((TextView) mainView.findViewById(R.id.fsira_tv_phonetips)).setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		serverTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
	}

	/**
	 * Mode 1 attaches three watchers: the phone field drives the send-code button and its clear
	 * icon, and the code field drives its own clear icon. Submit then starts disabled until both
	 * fields have text. Mode 2 hides the input rows, enables submit and shows the saved phone as a
	 * tappable label. The host activity must be a SaleRemitActivity because of the cast.
	 */
	private void initShowingData() {
		if (mInquiryType == 1) {
			SaleInquiryWatcher phoneWatcher = new SaleInquiryWatcher(sendSMScodeTv, 1, true);
			phoneWatcher.setCheckItem(phoneText);
			phoneText.addTextChangedListener(phoneWatcher);
			SaleInquiryWatcher phoneClearWatcher = new SaleInquiryWatcher(phoneClearImg, 1, true);
			phoneClearWatcher.setCheckItem(phoneText);
			phoneText.addTextChangedListener(phoneClearWatcher);
			SaleInquiryWatcher smsCodeClearWatcher = new SaleInquiryWatcher(smsCodeClearImg, 1, true);
			smsCodeClearWatcher.setCheckItem(smsCodeText);
			smsCodeText.addTextChangedListener(smsCodeClearWatcher);
			commitTv.setEnabled(false);
			commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
		} else {
			phoneText.setEnabled(false);
			phoneText.setTextSize(16);
			smsCodeLayout.setVisibility(View.GONE);
			phoneClearImg.setVisibility(View.GONE);
			commitTv.setEnabled(true);
			commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
			sendSMScodeTv.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
			secondPhoneText.setVisibility(View.VISIBLE);
			secondPhoneText.setOnClickListener(this);
			((SaleRemitActivity) getActivity()).initModifyDrawer(getActivity());
		}
	}

	/**
	 * Both stored values must be non-empty and equal for mode 2. For example, an inquiry phone of
	 * 13800000000 with the same all-city phone gives 2; an empty all-city phone or a different
	 * number gives 1.
	 */
	private int getInquiryType() {
		int type;
		mPhone = getInquiryPhone();
		String allCityPhone = SpHelper.getInquiryAllCityUserPhone();
		if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(allCityPhone) && mPhone.equals(allCityPhone)) {
			type = 2;
		} else {
			type = 1;
		}
		LogUtil.d(TAG, "type =" + type);
		return type;
	}

	/**
	 * Falls back to the login phone only when both stored phones are empty and the user is logged
	 * in. If the inquiry phone is empty but the all-city phone is set, the result is an empty
	 * string.
	 */
	private String getInquiryPhone() {
		String result = "";
		String allphone = SpHelper.getInquiryUserPhone();
		String allCityUserPhone = SpHelper.getInquiryAllCityUserPhone();
		if (TextUtils.isEmpty(allphone) && TextUtils.isEmpty(allCityUserPhone)
				&& MyApplication.getInstance().getIsLogin()) {
			result = SpHelper.getLoginUserPhone();
		} else if (!TextUtils.isEmpty(allphone)) {
			result = allphone;
		}
		return result;
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void onResume() {
		// Rereads the stored phone on every resume so the mode-2 label shows the latest saved
		// number; mInquiryType itself is not recomputed here.
		mPhone = getInquiryPhone();
		if (!TextUtils.isEmpty(mPhone)) {
			if (2 == mInquiryType) {
				secondPhoneText.setText(mPhone);
			}
		}
		super.onResume();
	}

	@Override
	public void loadData() throws ApiException {
		// Each map value is a list of specs, and every item is cast to SpecEntity, so the request
		// must return only SpecEntity items. Each item becomes a ChooseEntity of its numeric id as
		// a string and its name. Items are appended to chooseEntityList.
		Map<String, List<QuickIndexBaseEntity>> specsMap = CarRequestManager.getInstance().getInSaleSpecList(MyApplication.getInstance(), mBrandId, "0x000c", mSeriesId, false, 1, null);
		if (specsMap != null) {
			Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> iterator = specsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, List<QuickIndexBaseEntity>> entry = iterator.next();
				List<QuickIndexBaseEntity> specList = entry.getValue();
				for (QuickIndexBaseEntity item : specList) {
					SpecEntity specEntity = (SpecEntity) item;
					ChooseEntity chEntity = new ChooseEntity(String.valueOf(specEntity.getId()), specEntity.getName());
					chooseEntityList.add(chEntity);
				}
			}
		}
	}

	@Override
	public void fillUI() {

		// With no spec passed in, or the spec "0", the first loaded choice becomes the default.
		// When the list is empty, mSpecId stays as it was.
		if ((TextUtils.isEmpty(mSpecId) || "0".equals(mSpecId)) && chooseEntityList != null && chooseEntityList.size() > 0) {
			mSpecId = chooseEntityList.get(0).getSid();
		}

		// Checks exactly the entries whose sid equals mSpecId and copies that name to the label.
		// If no entry matches, nothing is checked and the label keeps its earlier text.
		if (chooseEntityList != null && chooseEntityList.size() > 0) {
			for (ChooseEntity ce : chooseEntityList) {
				if (ce.getSid().equals(mSpecId)) {
					mSpecName = ce.getName();
					specNameTv.setText(mSpecName);
					ce.setChecked(true);
				} else {
					ce.setChecked(false);
				}
			}
		}

		// The drawer is created only here, so the spec click in onClick does nothing until fillUI
		// has run.
		inquirySpecDrawer = new InquirySpecDrawer(getActivity());
		inquirySpecDrawer.setOnDrawerListener(this);
		inquirySpecDrawer.setOnItemClickListener(mItemClickListener);
		inquirySpecDrawer.setList(chooseEntityList);

	}

	/**
	 * position indexes straight into chooseEntityList, which relies on the drawer showing that
	 * list in the same order. The check state is set by sid, so all entries sharing the picked sid
	 * become checked.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChooseEntity entity = chooseEntityList.get(position);
			for (ChooseEntity ce : chooseEntityList) {
				if (entity.getSid().equals(ce.getSid())) {
					ce.setChecked(true);
				} else {
					ce.setChecked(false);
				}
			}
			specNameTv.setText(entity.getName());
			inquirySpecDrawer.closeDrawer();
			// mSpecId is what the submit sends, so it must follow the label set just above.
			mSpecId = entity.getSid();
		}
	};

	/**
	 * Stops the resend timer early and clears the flag. The button text and enabled state are not
	 * restored here; callers such as the phone watcher set those themselves.
	 */
	private void cancelCountDownTimer() {
		if (mIsCountDown && mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mIsCountDown = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fsira_tv_spec:// 车型
			if (inquirySpecDrawer != null) {
				inquirySpecDrawer.openDrawer();
			}
			break;
		case R.id.fsira_tv_verificationcode:// 获取验证码
			// Only length and first character are checked before requesting a code; the literal
			// "1" is passed through as the send type.
			String phone = phoneText.getText().toString().trim();
			boolean isPhoneNO = validatePhoneNo(phone);
			if (!isPhoneNO) {
				ToastUtils.showMessage(getActivity(), getResources().getString(R.string.cube_mists_woman_check_mobile),
						false);
			} else {
				doSendSMSCode(getActivity().getApplicationContext(), phone, "1");
			}
			break;
		case R.id.fsira_im_clearphone:// 清空电话号码
			// Clearing the phone fires the watchers, which disable the send-code button.
			// Cancelling the countdown lets a new number request a code right away.
			phoneText.setText("");
			phoneText.setHintTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
			cancelCountDownTimer();
			break;
		case R.id.fsira_tv_secondphone:// 第二次询价换绑手机号
			((SaleRemitActivity) getActivity()).openModifyDrawer();
			break;
		case R.id.fsira_im_clearcode:// 清空验证码
			smsCodeText.setText("");
			break;
		case R.id.fsira_tv_submit:// 提交询价
			String phonetest = "";
			// Mode 1 reads the editable field and mode 2 the read-only label. The code is sent
			// only when its row is visible, so in mode 2 msgCode stays empty.
			if (1 == mInquiryType) {
				phonetest = phoneText.getText().toString().trim();
			} else {
				phonetest = secondPhoneText.getText().toString().trim();
			}

			String msgCode = "";
			if (smsCodeLayout.getVisibility() == View.VISIBLE) {
				msgCode = smsCodeText.getText().toString().trim();
			}

			// Checks run in order: phone format, then a non-empty spec label. Each failure shows a
			// toast and sends nothing.
			boolean isPhoneno = validatePhoneNo(phonetest);
			if (!isPhoneno) {
				ToastUtils.showMessage(getActivity(), getResources().getString(R.string.cube_mists_woman_check_mobile),
						false);
			} else {
				String specName = specNameTv.getText().toString().trim();
				if (TextUtils.isEmpty(specName)) {
					ToastUtils.showMessage(getActivity(), "车型为空", false);
				} else {
					String sourcetype = "1017";
					if (1 == mInquiryFrom) {
						// Both branches call the same request and differ only in pvid and
						// analytics event. The spec id is sent in both, but only the model event
						// reports it.
						if (mIsCanCommit) {
							mIsCanCommit = false;
							doSaleInquiryCommit(getActivity(), phonetest, DataCache.getMycityid(), mBrandId, mSeriesId, mSpecId, msgCode, sourcetype, "101703");
							UmsAnalytics.postEventWithParams("sale_series_submit_query_price", generatePVEventForCreateSaleSeries(mSeriesId));
						}
					} else {
						if (mIsCanCommit) {
							mIsCanCommit = false;
							doSaleInquiryCommit(getActivity(), phonetest, DataCache.getMycityid(), mBrandId, mSeriesId, mSpecId, msgCode, sourcetype, "101704");
							UmsAnalytics.postEventWithParams("sale_model_submit_query_price", generatePVEventForCreateSaleModel(mSeriesId, mSpecId));
						}
					}

				}
			}
			break;
		case R.id.fsira_tv_protocol:// 车为贷服务协议
			gotoServiceContractPage("http://comm.app.api.sample.example/static/sellcar_agreement.html");
			break;
		default:
			break;
		}
	}

	/**
	 * 校验手机号码是否合法
	 */
	protected boolean validatePhoneNo(String phoneNo) {
		// Accepts any 11-character string starting with "1": "13800000000" passes, while
		// "1380000000" (10 characters) and "23800000000" fail. The other characters are not
		// checked.
		boolean flag = false;
		if (phoneNo.length() == 11 && phoneNo.startsWith("1")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 前往车为贷服务协议页面
	 */
	private void gotoServiceContractPage(String url) {
		BuiltinActivity.invoke(getActivity(), url);
	}

	private void countDownTimer() {
		if (!mIsCountDown) {
			// Counts down 60000 ms in 1000 ms steps. With 45000 ms left, the button reads the
			// countdown text followed by "45s".
			mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// The flag is set on tick rather than at start, so it turns true with the
					// first tick.
					mIsCountDown = true;
					sendSMScodeTv.setEnabled(false);
					sendSMScodeTv.setText(MyApplication.getContext().getString(R.string.detail_remit_get_sms_code_countdown)
							+ (millisUntilFinished / 1000) + "s");
					sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
				}

				@Override
				public void onFinish() {
					// Re-enables the button and restores its label and color when the full minute
					// has passed.
					sendSMScodeTv.setEnabled(true);
					sendSMScodeTv.setText(MyApplication.getContext().getString(R.string.detail_remit_get_sms_code));
					sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
					mIsCountDown = false;
				}
			};
			mCountDownTimer.start();
		}
	}

	/**
	 * 提交询价获取手机验证码
	 */
	protected void doSendSMSCode(final Context context, final String phone, final String sendtype) {

		doAsyncTask(getActivity(), "", new DoInBackground() {

			@Override
			public Object doInBackground() {

				// An exception is shown to the user and leaves entity null, which onPostExecute
				// then ignores.
				AskPriceCommitEntity entity = null;
				try {
					entity = com.miravex.autohome.business.sale.dataService.request.SaleRequestManager.getInstance().saleRemitGetCode(context, phone, sendtype, null);
				} catch (Exception e) {
					e.printStackTrace();
					showException(e);
				}
				return entity;
			}
		}, null, new OnPostExecute() {

			@Override
			public void onPostExecute(Object data) {

				if (data != null) {
					AskPriceCommitEntity result = (AskPriceCommitEntity) data;
					// A return code of 0 starts the resend timer and confirms the SMS was sent;
					// any other code shows the server message. A null result does nothing, since
					// its error was already shown.
					if (result.getReturncode() == 0) {
						if (!mIsCountDown) {
							countDownTimer();
						}
						ToastUtils.showMessage(context, "验证码短信已发送", true);
					} else {
						showException(result.getMessage());
					}
				}
			}
		});

	}

	/**
	 * 询价提交
	 */
	private void doSaleInquiryCommit(final Context context, final String phone, final int cityId, final String brandId, final String seriesId, final String specId, final String msgcode, final String sourcetype, final String pvid) {

		doAsyncTask(getActivity(), "", new DoInBackground() {

			@Override
			public Object doInBackground() {
				AskPriceCommitEntity entity = null;
				try {
					// Same error path as doSendSMSCode: a thrown exception is shown and yields
					// null.
					entity = com.miravex.autohome.business.sale.dataService.request.SaleRequestManager.getInstance().saleRemitCommit(context, phone, cityId, brandId, seriesId, specId, msgcode, sourcetype, pvid, null);
				} catch (Exception e) {
					e.printStackTrace();
					showException(e);
				}
				return entity;
			}
		}, null, new OnPostExecute() {

			@Override
			public void onPostExecute(Object data) {
				// Reset first so the form can be submitted again after any outcome, including a
				// null result.
				mIsCanCommit = true;
				if (data != null) {
					AskPriceCommitEntity result = (AskPriceCommitEntity) data;
					if (result.getReturncode() == 0) {
						// Saving the phone under both keys makes getInquiryType return 2 for this
						// number on the next visit, so it opens in the read-only mode.
						SpHelper.saveInquiryAllCityUserPhone(phone);
						SpHelper.saveInquiryUserPhone(phone);
						ToastUtils.showMessage(context, "询价成功", true);
						// Closes the screen 2500 ms after success, leaving time for the toast. The
						// null check skips finish if the fragment has already been detached.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								if (getActivity() != null)
									getActivity().finish();
							}
						}, 2500);
					} else {
						showException(result.getMessage());
					}
				}
			}
		});

	}

	/**
	 * Watches one field, checkView, and updates targetView from its trimmed text. The view passed
	 * to setCheckItem must be an EditText, because it is cast. Every instance here uses
	 * targetLength 1 with checking enabled.
	 */
	class SaleInquiryWatcher implements TextWatcher {
		View targetView;
		int targetLength;
		boolean checkInput;
		View checkView;

		SaleInquiryWatcher(View view, int targetLength, boolean isInput) {
			targetView = view;
			this.targetLength = targetLength;
			checkInput = isInput;
		}

		public void setCheckItem(View checkView) {
			this.checkView = checkView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Text of at least targetLength characters is drawn at size 16; shorter text is drawn
			// at 15.
			String linkText = ((EditText) checkView).getText().toString().trim();
			if (linkText.length() >= targetLength) {
				((EditText) checkView).setTextSize(16);
			} else {
				((EditText) checkView).setTextSize(15);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (checkInput) {
				if (checkView != null) {
					String text = ((EditText) checkView).getText().toString().trim();
					// Any edit to the phone resets the send-code button: it is enabled when the
					// phone has text and disabled otherwise. A running countdown is cancelled when
					// the phone is non-empty, so a changed number can request a new code.
					if (targetView.getId() == R.id.fsira_tv_verificationcode) {
						if (text.length() >= targetLength) {
							sendSMScodeTv.setEnabled(true);
							sendSMScodeTv.setTextSize(16);
							sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor02"));
							cancelCountDownTimer();
						} else {
							sendSMScodeTv.setEnabled(false);
							sendSMScodeTv.setTextSize(15);
							sendSMScodeTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
						}
						sendSMScodeTv.setText(R.string.detail_remit_get_sms_code);
					}
					// The clear icons show only while their field has text.
					if (targetView.getId() == R.id.fsira_im_clearphone || targetView.getId() == R.id.fsira_im_clearcode) {
						if (text.length() > 0) {
							targetView.setVisibility(View.VISIBLE);
						} else {
							targetView.setVisibility(View.GONE);
						}
					}
					// Every watcher re-evaluates submit. It is enabled only while both the phone
					// and the code fields are non-empty, whichever field changed.
					String phone = phoneText.getText().toString().trim();
					String code = smsCodeText.getText().toString().trim();

					if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
						commitTv.setEnabled(true);
						commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor09"));
					} else {
						commitTv.setEnabled(false);
						commitTv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor01"));
					}

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the timer so pending ticks stop updating views once the fragment is destroyed.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void endPvInDrawer() {

	}

	private UmsParams generatePVEventForCreateSaleSeries(String seriesid) {
		// Series event parameters: series id, local latitude, longitude and current city id. Each
		// is put with a running number from 1.
		UmsParams pv = new UmsParams();
		pv.put("seriesid", seriesid, 1);
		pv.put("lat", SpHelper.getLocalLa(), 2);
		pv.put("lot", SpHelper.getLocalLo(), 3);
		pv.put("cityid", String.valueOf(DataCache.getMycityid()), 4);
		return pv;
	}

	private UmsParams generatePVEventForCreateSaleModel(String seriesid, String specid) {
		// Model event parameters: the same fields as the series event with the spec id added
		// second, numbered 1 to 5.
		UmsParams pv = new UmsParams();
		pv.put("seriesid", seriesid, 1);
		pv.put("specid", specid, 2);
		pv.put("lat", SpHelper.getLocalLa(), 3);
		pv.put("lot", SpHelper.getLocalLo(), 4);
		pv.put("cityid", String.valueOf(DataCache.getMycityid()), 5);
		return pv;
	}

}
