package com.miravex.autohome.business.platform.violation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.choosecar.ChooseBrandActivity;
import com.miravex.autohome.business.platform.common.choosecity.VioChooseCityActivity;
import com.miravex.autohome.business.platform.common.choosecity.VioCityConfigService;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.view.NoDoubleClickListener;
import com.miravex.autohome.business.platform.violation.bean.VioAddCarResult;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeList;
import com.miravex.autohome.business.platform.violation.bean.VioTaskBackResult;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.db.Ah2CarDb;
import com.miravex.autohome.business.platform.violation.db.Ah2CityDb;
import com.miravex.autohome.business.platform.violation.db.Ah2ViolationDb;
import com.miravex.autohome.business.platform.violation.request.VioAddOrModifyCarServant;
import com.miravex.autohome.business.platform.violation.util.ProxyExecutor;
import com.miravex.autohome.business.platform.violation.view.ProvinceShortNamePopupWindow;
import com.miravex.autohome.business.platform.violation.view.VioInputCodeDialog;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.ProgressDialog;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.List;

/**
 * Adds a car to the violation query, or edits one ("editmode" with the car in "viocardata"): plate
 * (province short name and number), the cities to query (VioChooseCityActivity), the engine and
 * frame numbers those cities ask for, the model (optional) and a remark. The car goes to the server;
 * a captcha it asks for is entered in VioInputCodeDialog and sent again. On success the car, its
 * cities and violations are stored and the caller gets RESULT_OK with "addsucc", "newcarid" and
 * "newvioids". An unfinished new car is kept in the private file "carsavekey" until it is added.
 */
public class VioAddCarActivity extends BaseActivity {

	private static final int REQUEST_CITY = 1;
	private static final int REQUEST_MODEL = 2;
	private static final String DRAFT_FILE = "carsavekey";

	private boolean mEditMode;
	private VioCarEntity mCar;
	private boolean mAdded;

	/** Digits each number needs for the chosen cities: 0 none, below 0 the whole number. */
	private int mEngineLen;
	private int mFrameLen;

	private TextView mTitle;
	private TextView mBack;
	private TextView mProvince;
	private EditText mCarNum;
	private TextView mCities;
	private View mEngineLayout;
	private EditText mEngine;
	private View mFrameLayout;
	private EditText mFrame;
	private TextView mModel;
	private EditText mRemark;
	private TextView mSubmit;

	private ProvinceShortNamePopupWindow mProvincePopup;
	private ProgressDialog mProgressDialog;
	private VioAddOrModifyCarServant mServant;
	private ProxyExecutor mProxyExecutor;
	private final HashSet<String> mNewVioIds = new HashSet<String>();
	private int mCodeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mEditMode = getIntent().getBooleanExtra("editmode", false);
		VioCarEntity car = (VioCarEntity) getIntent().getSerializableExtra("viocardata");
		if (mEditMode && car != null) {
			mCar = car.clone();
		} else {
			mEditMode = false;
			mCar = readDraft();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vio_add_car_activity);
	}

	@Override
	public void fillStaticUIData() {
		mTitle = (TextView) findViewById(R.id.vio_add_car_title);
		mBack = (TextView) findViewById(R.id.vio_add_car_back);
		mProvince = (TextView) findViewById(R.id.vio_add_car_province);
		mCarNum = (EditText) findViewById(R.id.vio_add_car_num);
		mCities = (TextView) findViewById(R.id.vio_add_car_cities);
		mEngineLayout = findViewById(R.id.vio_add_car_engine_layout);
		mEngine = (EditText) findViewById(R.id.vio_add_car_engine);
		mFrameLayout = findViewById(R.id.vio_add_car_frame_layout);
		mFrame = (EditText) findViewById(R.id.vio_add_car_frame);
		mModel = (TextView) findViewById(R.id.vio_add_car_model);
		mRemark = (EditText) findViewById(R.id.vio_add_car_remark);
		mSubmit = (TextView) findViewById(R.id.vio_add_car_submit);

		mTitle.setText(mEditMode ? "修改车辆" : "添加车辆");
		mBack.setText("返回");
		mSubmit.setText(mEditMode ? "保存并查询" : "添加并查询");
		mCarNum.setHint("请输入车牌号");
		mRemark.setHint("备注（选填）");

		mProvincePopup = new ProvinceShortNamePopupWindow(this);
		mProvincePopup.setClickProvince(new ProvinceShortNamePopupWindow.ClickProvince() {
			@Override
			public void onClickProvince(int provinceId, String provinceTitle) {
				mProvince.setText(provinceTitle);
			}
		});

		OnClick click = new OnClick();
		mBack.setOnClickListener(click);
		mProvince.setOnClickListener(click);
		mCities.setOnClickListener(click);
		mModel.setOnClickListener(click);
		mSubmit.setOnClickListener(click);

		showCar();
		changeSkin();
	}

	private void showCar() {
		String carNum = mCar.getCarNum();
		if (carNum.length() > 0) {
			mProvince.setText(carNum.substring(0, 1));
			mCarNum.setText(carNum.substring(1));
		} else {
			mProvince.setText("京");
		}
		mEngine.setText(mCar.getEnginenumber());
		mFrame.setText(mCar.getFramenumber());
		mRemark.setText(mCar.getCarName());
		// A stored car asks for what it was added with; the city choice sets the lengths anew.
		mEngineLen = TextUtils.isEmpty(mCar.getEnginenumber()) ? 0 : -1;
		mFrameLen = TextUtils.isEmpty(mCar.getFramenumber()) ? 0 : -1;
		showCities(VioCityConfigService.getInstance().getCityNames(mCar.getCityIds()));
		showModel();
	}

	/**
	 * The city row shows the names and the number rows the chosen cities need.
	 */
	private void showCities(String cityNames) {
		mCities.setText(TextUtils.isEmpty(mCar.getCityIds()) ? "请选择查询城市"
				: (TextUtils.isEmpty(cityNames) ? mCar.getCityIds() : cityNames));
		mEngineLayout.setVisibility(mEngineLen == 0 ? View.GONE : View.VISIBLE);
		mEngine.setHint(mEngineLen > 0 ? "请输入发动机号后" + mEngineLen + "位" : "请输入完整发动机号");
		mFrameLayout.setVisibility(mFrameLen == 0 ? View.GONE : View.VISIBLE);
		mFrame.setHint(mFrameLen > 0 ? "请输入车架号后" + mFrameLen + "位" : "请输入完整车架号");
	}

	private void showModel() {
		if (mCar.getSeriesId() == 0) {
			mModel.setText("请选择车型（选填）");
		} else {
			mModel.setText(mCar.getBrandName() + " " + mCar.getSeriesName() + " " + mCar.getSpecName());
		}
	}

	private void changeSkin() {
		findViewById(R.id.vio_add_car_root).setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mTitle.setTextColor(SkinsUtil.getColor(this, "textcolor03"));
		mBack.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mProvince.setTextColor(SkinsUtil.getColor(this, "textcolor02"));
		mCities.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		mModel.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
		mSubmit.setTextColor(SkinsUtil.getColor(this, "textcolor09"));
		mSubmit.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor12"));
	}

	@Override
	public void onSkinChangedActivity() {
		changeSkin();
	}

	private class OnClick extends NoDoubleClickListener {
		@Override
		protected void onNoDoubleClick(View v) {
			if (v == mBack) {
				finish();
			} else if (v == mProvince) {
				mProvincePopup.showAtWindowBottom(mCarNum);
			} else if (v == mCities) {
				Intent intent = new Intent(VioAddCarActivity.this, VioChooseCityActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("cityIds", mCar.getCityIds());
				intent.putExtra("allData", bundle);
				startActivityForResult(intent, REQUEST_CITY);
			} else if (v == mModel) {
				Intent intent = new Intent(VioAddCarActivity.this, ChooseBrandActivity.class);
				intent.putExtra("chooseDeep", 3);
				intent.putExtra("allData", new Bundle());
				startActivityForResult(intent, REQUEST_MODEL);
			} else if (v == mSubmit) {
				submit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getBundleExtra("allData") == null) {
			return;
		}
		Bundle bundle = data.getBundleExtra("allData");
		if (requestCode == REQUEST_CITY) {
			mCar.setCityIds(bundle.getString("cityIds"));
			mEngineLen = bundle.getInt("enginenumlen");
			mFrameLen = bundle.getInt("framenumlen");
			showCities(bundle.getString("cityNames"));
		} else if (requestCode == REQUEST_MODEL) {
			mCar.setBrandId(bundle.getInt("brandId"));
			mCar.setBrandName(bundle.getString("brandName"));
			mCar.setSeriesId(bundle.getInt("seriesId"));
			mCar.setSeriesName(bundle.getString("seriesName"));
			mCar.setSpecId(bundle.getInt("specId"));
			mCar.setSpecName(bundle.getString("specName"));
			showModel();
		}
	}

	/**
	 * The form's values go into the car; returns the message of the first field that is wrong, or
	 * null when the car can be sent.
	 */
	String readForm() {
		String num = mCarNum.getText().toString().trim().toUpperCase();
		mCar.setCarNum(mProvince.getText().toString() + num);
		mCar.setEnginenumber(mEngine.getText().toString().trim().toUpperCase());
		mCar.setFramenumber(mFrame.getText().toString().trim().toUpperCase());
		mCar.setCarName(mRemark.getText().toString().trim());
		if (!num.matches("[A-Z][A-Z0-9]{5,6}")) {
			return "请输入正确的车牌号";
		}
		if (TextUtils.isEmpty(mCar.getCityIds())) {
			return "请选择查询城市";
		}
		if (mEngineLen != 0 && mCar.getEnginenumber().length() < Math.max(mEngineLen, 1)) {
			return mEngine.getHint().toString();
		}
		if (mFrameLen != 0 && mCar.getFramenumber().length() < Math.max(mFrameLen, 1)) {
			return mFrame.getHint().toString();
		}
		return null;
	}

	private void submit() {
		String error = readForm();
		if (error != null) {
			ToastUtils.showMessage(this, error, false);
			return;
		}
		if (mCar.getCarType() == 0) {
			mCar.setCarType(1);
		}
		send(false, null);
	}

	private void send(boolean withCode, VioCodeList codeList) {
		showProgress();
		mServant = new VioAddOrModifyCarServant();
		mServant.addCar(mCar.clone(), withCode, codeList, new ResponseListener<VioAddCarResult>() {
			@Override
			public void onReceiveData(VioAddCarResult result, EDataFrom from, Object tag) {
				cancelProgress();
				if (result.returncode == -50) {
					askCodes(result.codeList);
				} else if (result.carEntity == null) {
					ToastUtils.showMessage(VioAddCarActivity.this, result.message, false);
				} else {
					onAdded(result);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				cancelProgress();
				String msg = error != null && error.errorMsg != null ? error.errorMsg : "当前网络错误";
				ToastUtils.showMessage(VioAddCarActivity.this, msg, false);
			}
		});
	}

	/**
	 * One dialog per city; once every code is entered the car is sent again with them.
	 */
	private void askCodes(final VioCodeList codeList) {
		if (codeList == null || codeList.codeList.isEmpty()) {
			return;
		}
		mCodeCount = codeList.codeList.size();
		for (VioCodeEntity code : codeList.codeList) {
			VioInputCodeDialog dialog = new VioInputCodeDialog(this, false);
			dialog.initData(mCar.getCarNum(), mCar.getCarLogo(), code, new VioInputCodeDialog.ICodeInput() {
				@Override
				public void codeFinish(String value, Object businessData) {
					((VioCodeEntity) businessData).setCode(value);
					if (--mCodeCount == 0) {
						send(true, codeList);
					}
				}

				@Override
				public void codeCancel() {
					mCodeCount = -1;
				}
			});
			dialog.show();
		}
	}

	private void onAdded(VioAddCarResult result) {
		VioCarEntity car = result.carEntity;
		mCar.setCarid(car.getCarid());
		mCar.setCarLogo(car.getCarLogo());
		mCar.setCreateTime(car.getCreateTime());
		car.setCarName(mCar.getCarName());
		Ah2CarDb.getInstance().delAdd(car, Ah2User.getUserId());
		store(result.cityGroupList, result.violationList);
		mAdded = true;
		if (!mEditMode) {
			deleteFile(DRAFT_FILE);
		}
		if (result.taskList == null || result.taskList.isEmpty()) {
			backResult();
			return;
		}
		showProgress();
		mProxyExecutor = new ProxyExecutor(this);
		mProxyExecutor.setTask(result.taskList, new ProxyExecutor.ExecutorCallback() {
			@Override
			public void callback(VioTaskBackResult vioResult, boolean isSucc) {
				if (isSucc) {
					Ah2CarDb.getInstance().updateCarStatus(vioResult.carList);
					store(vioResult.cityGrouplist, vioResult.violationList);
				}
				if (ProxyExecutor.getTaskCount() == 0) {
					cancelProgress();
					backResult();
				}
			}
		});
	}

	/**
	 * Stores the cities and violations as the query does, and collects the ids of the violation
	 * pages and records for the caller's "new violations" prompt.
	 */
	private void store(List<VioCityGroupEntity> cities, List<VioViolationEntity> violations) {
		List<VioCityGroupEntity> needClear = Ah2CityDb.getInstance().update(cities);
		Ah2ViolationDb.getInstance().delVios(needClear);
		Ah2ViolationDb.getInstance().addOrUpdate(violations);
		if (cities != null) {
			for (VioCityGroupEntity city : cities) {
				if (!TextUtils.isEmpty(city.getViolationurl())) {
					mNewVioIds.add(city.getViolationurl());
				}
			}
		}
		if (violations != null) {
			for (VioViolationEntity vio : violations) {
				if (vio.getRecordid() != 0 && vio.getRecordid() != -1) {
					mNewVioIds.add(String.valueOf(vio.getRecordid()));
				}
			}
		}
	}

	private void backResult() {
		Intent intent = new Intent();
		intent.putExtra("addsucc", true);
		intent.putExtra("newcarid", mCar.getCarid());
		intent.putExtra("newvioids", mNewVioIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, 2130903450, "正在提交", false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void cancelProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (!mEditMode && !mAdded && mCarNum != null) {
			readForm();
			saveDraft();
		}
	}

	@Override
	protected void onDestroy() {
		cancelProgress();
		if (mServant != null) {
			mServant.cancel();
		}
		if (mProxyExecutor != null) {
			mProxyExecutor.cancelTask();
		}
		super.onDestroy();
	}

	private VioCarEntity readDraft() {
		try {
			ObjectInputStream in = new ObjectInputStream(openFileInput(DRAFT_FILE));
			try {
				return (VioCarEntity) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return new VioCarEntity();
		}
	}

	private void saveDraft() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(DRAFT_FILE, MODE_PRIVATE));
			try {
				out.writeObject(mCar);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			LogUtil.e("platform", "VioAddCarActivity, save draft err", e);
		}
	}
}
