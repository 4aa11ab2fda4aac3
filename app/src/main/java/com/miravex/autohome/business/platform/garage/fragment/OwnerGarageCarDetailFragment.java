package com.miravex.autohome.business.platform.garage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.bean.BaseResult;
import com.miravex.autohome.business.platform.common.choosecity.VioChooseCityActivity;
import com.miravex.autohome.business.platform.common.choosecity.VioCityConfigService;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.miravex.autohome.business.platform.common.util.VioCarSync;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.garage.request.DeleteLoveCarServant;
import com.miravex.autohome.business.platform.garage.request.OwnerSupplyCarServant;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.ProgressDialog;

/**
 * 爱车详情：shows the car of "carinfo" (a MyCarEntity) and lets the owner complete it for the
 * violation query (plate, query cities, engine and frame numbers) or delete it. "usefor" 32 comes
 * from the supply button and starts with the plate in focus. Either change ends with RESULT_OK, so
 * the garage reloads its list.
 */
public class OwnerGarageCarDetailFragment extends BaseFragment implements View.OnClickListener {

	private static final int REQUEST_CITY = 1;

	private Activity mActivity;
	private View mRootView;
	private TextView mBack;
	private TextView mTitle;
	private TextView mModel;
	private EditText mCarNum;
	private TextView mCities;
	private EditText mEngine;
	private EditText mFrame;
	private TextView mSubmit;
	private TextView mDelete;

	private MyCarEntity mCar;
	private int mUseFor;
	private ProgressDialog mLoadingDialog;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCar = (MyCarEntity) mActivity.getIntent().getSerializableExtra("carinfo");
		if (mCar == null) {
			mCar = new MyCarEntity();
		}
		mUseFor = mActivity.getIntent().getIntExtra("usefor", 16);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		openThread = false;
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.frag_owner_garage_car_detail, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void fillStaticUIData() {
		mBack = (TextView) mRootView.findViewById(R.id.garage_detail_back);
		mTitle = (TextView) mRootView.findViewById(R.id.garage_detail_title);
		mModel = (TextView) mRootView.findViewById(R.id.garage_detail_model);
		mCarNum = (EditText) mRootView.findViewById(R.id.garage_detail_carnum);
		mCities = (TextView) mRootView.findViewById(R.id.garage_detail_cities);
		mEngine = (EditText) mRootView.findViewById(R.id.garage_detail_engine);
		mFrame = (EditText) mRootView.findViewById(R.id.garage_detail_frame);
		mSubmit = (TextView) mRootView.findViewById(R.id.garage_detail_submit);
		mDelete = (TextView) mRootView.findViewById(R.id.garage_detail_delete);

		mBack.setText("返回");
		mTitle.setText("爱车详情");
		mModel.setText(mCar.getBrandname() + " " + mCar.getSeriesname() + " " + mCar.getSpecname());
		mCarNum.setHint("车牌号");
		mCarNum.setText(mCar.getCarnumber());
		mEngine.setHint("发动机号");
		mEngine.setText(mCar.getEnginenum());
		mFrame.setHint("车架号");
		mFrame.setText(mCar.getFramenum());
		showCities(VioCityConfigService.getInstance().getCityNames(mCar.getQuerycityids()));
		mSubmit.setText("保存");
		mDelete.setText("删除爱车");

		mBack.setOnClickListener(this);
		mCities.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mDelete.setOnClickListener(this);
		if (mUseFor == 32) {
			mCarNum.requestFocus();
		}
		changeBgColorAndDrawable();
		super.fillStaticUIData();
	}

	private void showCities(String names) {
		mCities.setText(TextUtils.isEmpty(names) ? "请选择查询城市" : names);
	}

	private void changeBgColorAndDrawable() {
		mRootView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
		mBack.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
		mTitle.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
		mModel.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
		mCities.setTextColor(SkinsUtil.getColor(mActivity, "textcolor04"));
		mSubmit.setTextColor(SkinsUtil.getColor(mActivity, "textcolor09"));
		mSubmit.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor12"));
		mDelete.setTextColor(SkinsUtil.getColor(mActivity, "textcolor02"));
	}

	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			mActivity.finish();
		} else if (v == mCities) {
			Intent intent = new Intent(mActivity, VioChooseCityActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("cityIds", mCar.getQuerycityids());
			intent.putExtra("allData", bundle);
			startActivityForResult(intent, REQUEST_CITY);
		} else if (v == mSubmit) {
			submit();
		} else if (v == mDelete) {
			delete();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CITY && resultCode == Activity.RESULT_OK && data != null
				&& data.getBundleExtra("allData") != null) {
			Bundle bundle = data.getBundleExtra("allData");
			mCar.setQuerycityids(bundle.getString("cityIds"));
			showCities(bundle.getString("cityNames"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void submit() {
		mCar.setCarnumber(mCarNum.getText().toString().trim().toUpperCase());
		mCar.setEnginenum(mEngine.getText().toString().trim().toUpperCase());
		mCar.setFramenum(mFrame.getText().toString().trim().toUpperCase());
		if (TextUtils.isEmpty(mCar.getCarnumber())) {
			ToastUtils.showMessage(mActivity, "请输入车牌号", false);
			return;
		}
		if (TextUtils.isEmpty(mCar.getQuerycityids())) {
			ToastUtils.showMessage(mActivity, "请选择查询城市", false);
			return;
		}
		mCar.setIscomplete(1);
		new OwnerSupplyCarServant().submit(mCar, new DoneListener("正在提交"));
	}

	private void delete() {
		new DeleteLoveCarServant().del(mCar.getAutoid(), new DoneListener("正在删除"));
	}

	/**
	 * Shows a progress dialog while the change is sent; on success the local violation cars are
	 * synced again and the garage is told to reload.
	 */
	private class DoneListener extends ResponseListener<BaseResult> {
		private final String mNotice;

		DoneListener(String notice) {
			mNotice = notice;
		}

		@Override
		public void onStart(Object tag) {
			super.onStart(tag);
			mLoadingDialog = ProgressDialog.show(mActivity, 2130903450, mNotice, false);
		}

		@Override
		public void onReceiveData(BaseResult data, EDataFrom dataFrom, Object tag) {
			dismiss();
			VioCarSync.sync();
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
		}

		@Override
		public void onFailure(AHError error, Object tag) {
			super.onFailure(error, tag);
			dismiss();
			DebugServantDataChecker.commmonFailedTips(error, mActivity);
		}
	}

	private void dismiss() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}
}
