/*
 * Shows a screen of required car-purchase fees, one row per label, from a price entity passed in
 * the host activity's intent. It lets the user choose a displacement (row 2) or a seat count (row
 * 3) from a shared drawer, and returns the updated entity as the activity result on back. onCreate
 * reads the intent extras and fills the parallel values/options arrays. fillStaticUIData builds
 * the rows. onClick fills and opens the drawer, and choose writes the chosen position back into
 * the entity. The page-view helpers end the running page view and begin a new one with a new label
 * as the drawer opens and closes.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.BuyCarPriceEntity;
import com.miravex.autohome.business.user.owner.ui.view.UsedCarsFilterOptsDrawer;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHLine;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.List;

public class OwnerBuyCarNecessaryFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener,
		UsedCarsFilterOptsDrawer.onItemSelectListener,
		AHMainDrawer.IMainDrawerListener {

	/**
	 * One drawer serves both pickable rows; onClick swaps its title, list and selection for the
	 * row that was tapped.
	 */
	private UsedCarsFilterOptsDrawer commonDrawer;

	private int userId = 0;

	/** 4个item */
	private View[] items;

	/** 购置税车船税交强险。。 */
	private String[] labels;

	/**
	 * Option text shown under a row's label; only indexes 2 and 3 are ever set, so the other rows
	 * hide their option text.
	 */
	private String[] options;

	/** 4个输入值 */
	private long[] values;

	private LinearLayout container;

	private View mainView;

	/**
	 * Holds the id of the tapped row, which equals its index because fillStaticUIData sets each
	 * row's id to its loop index; choose uses it to pick which option and value to update.
	 */
	private int currentDrawer;

	private BuyCarPriceEntity priceEntity;

	private List<ChooseEntity> displacement;

	private List<ChooseEntity> seatType;

	private Boolean isBuyCarNecessaryFragmentClickable;

	/** 筛选类型. */
	private int selectType = 0;// 0:无统计，2:排量，3:交强险

	/**
	 * Builds fresh params carrying the user id and stores them in the inherited mPvParams, which
	 * endCurrentDataBeginPv then receives.
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		this.mPvParams = params;
	}

	/**
	 * 排量Pv统计.
	 */
	private void addPvForTax() {
		super.endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_use_tax_displacement_select_page");
		endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * 交强险Pv统计.
	 */
	private void addPvForInsurance() {
		super.endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_liability_insurance_select_page");
		endCurrentDataBeginPv(mPvParams);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The label count sizes options and values, so all three arrays stay parallel by row
		// index.
		labels = getActivity().getResources().getStringArray(2131427330);
		options = new String[labels.length];
		values = new long[labels.length];

		// The entity is dereferenced directly below, so the extra must be present.
		priceEntity = (BuyCarPriceEntity) getActivity().getIntent()
				.getSerializableExtra(
						"bundle_buy_car_necessary_price_entity");

		isBuyCarNecessaryFragmentClickable = (Boolean) getActivity()
				.getIntent()
				.getSerializableExtra(
						"bundle_buy_car_necessary_is_clickable");

		displacement = priceEntity.getDisplacement();
		seatType = priceEntity.getSeatType();
		// Row mapping: 0 purchase tax, 1 license, 2 vehicle tax, 3 traffic insurance; rows 2 and 3
		// are the ones the drawer edits.
		values[0] = priceEntity.getPurchaseTaxCharge();
		values[1] = priceEntity.getLicenseCharge();
		values[2] = priceEntity.getVehicleTaxCharge();
		values[3] = priceEntity.getTrafficInsuranceCharge();

		try {
			// A non-empty stored emissions string wins over the list entry; with empty emissions
			// and a saved position of 1, row 2 shows displacement.get(1).getName().
			if (!TextUtils.isEmpty(priceEntity.getEmissions())) { // 更改了
				options[2] = priceEntity.getEmissions();
			} else {
				options[2] = displacement.get(priceEntity.getVehicleTaxPosition())
						.getName();
			}
		} catch (IndexOutOfBoundsException e) {
			// 位置越界时不显示选项
		}
		try {
			if (!TextUtils.isEmpty(priceEntity.getSeatnum())) {
				options[3] = priceEntity.getSeatnum();
			} else {
				options[3] = seatType.get(priceEntity.getTrafficInsurancePosition())
						.getName();
			}
		} catch (IndexOutOfBoundsException e) {
			// 位置越界时不显示选项
		}
		userId = UmsAnalytics.getUserId();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(2130903330, null);
		openThread = true;
		return mainView;
	}

	@Override
	public void fillStaticUIData() {
		getActivity().findViewById(R.id.sub).setVisibility(View.GONE);
		getActivity().findViewById(R.id.btn_ok).setVisibility(View.GONE);

		container = (LinearLayout) mainView.findViewById(R.id.container);
		getActivity().findViewById(R.id.btn_retunr).setOnClickListener(this);

		// Lets the root view take focus so its key listener receives the back key handled in
		// onKey.
		mainView.setFocusableInTouchMode(true);
		mainView.setOnKeyListener(this);

		items = new View[labels.length];
		LayoutInflater inflater = LayoutInflater.from(mainView.getContext());
		for (int i = 0; i < labels.length; i++) {
			items[i] = inflater.inflate(2130903329, null);
			// The row id doubles as its index, which onClick's cases 2 and 3 and choose rely on.
			items[i].setId(i);
			items[i].findViewById(R.id.category).setVisibility(View.GONE);
			((TextView) items[i].findViewById(R.id.txt_kind)).setText(labels[i]);
			items[i].findViewById(R.id.txt_category).setVisibility(View.GONE);
			// Must follow the assignment of items[i]; for i == 2 it also writes to items[0], which
			// already exists because rows are built in ascending order.
			updateForItem(i);
			// When clickable, only rows 2 and 3 get the listener; the others keep their arrow
			// INVISIBLE, which still reserves its space, so the text stays aligned.
			if (isBuyCarNecessaryFragmentClickable) {
				// 只有排量和座位数可点击
				if (i == 2 || i == 3) {
					items[i].setOnClickListener(this);
				} else {
					items[i].findViewById(R.id.right).setVisibility(
							View.INVISIBLE);
				}
			} else {
				items[i].findViewById(R.id.right).setVisibility(View.INVISIBLE);
			}
			container.addView(items[i]);
			// A one-pixel divider follows every row, including the last.
			AHLine image = new AHLine(getActivity());
			image.setType(3);
			image.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 1));
			container.addView(image);
		}

		// The fragment is both the drawer listener (endPvInDrawer/beginPvInDrawer) and the item
		// listener (choose).
		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
		commonDrawer.setOnDrawerListener(this);
		commonDrawer.setOnListItemClickListener(this);

		changedSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts the main page view.
		addPvForLoadspend();
	}

	/**
	 * 更新Item显示.
	 * 
	 * @param index
	 *            条目位置.
	 */
	private void updateForItem(int index) {
		TextView tvOption = (TextView) items[index]
				.findViewById(R.id.txt_category);
		if (!TextUtils.isEmpty(options[index])) {
			tvOption.setText(options[index]);
			tvOption.setVisibility(View.VISIBLE);
		} else {
			tvOption.setVisibility(View.GONE);
		}
		TextView tvValue = (TextView) items[index].findViewById(R.id.txt_right);
		if (!TextUtils.isEmpty(String.valueOf(values[index]))) {
			tvValue.setText(String.valueOf(values[index]));
			tvValue.setVisibility(View.VISIBLE);
		} else {
			tvValue.setVisibility(View.GONE);
		}
		// A displacement change also refreshes row 0's text from the entity's purchase tax;
		// values[0] itself is not updated here.
		if (index == 2) {
			TextView purchaseTaxChargeView = (TextView) items[0]
					.findViewById(R.id.txt_right);
			purchaseTaxChargeView.setText(priceEntity.getPurchaseTaxCharge() + "");
		}
	}

	public void changedSkin() {
		try {
			mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
					"bgcolor04"));
			// If a skin resource is missing, a NotFoundException stops the loop part way and is
			// only printed.
			for (View items_item : items) {
				items_item.setBackgroundDrawable(SkinsUtil.getDrawable(
						getActivity(), "main_selector"));
				((TextView) items_item.findViewById(R.id.txt_kind))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor03"));
				((TextView) items_item.findViewById(R.id.txt_category))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor05"));
				((TextView) items_item.findViewById(R.id.txt_right))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor04"));
				((ImageView) items_item.findViewById(R.id.right))
						.setBackgroundDrawable(SkinsUtil.getDrawable(
								getActivity(), "arrow_right"));
				items_item
						.findViewById(R.id.category)
						.setBackgroundDrawable(
								SkinsUtil.getDrawable(getActivity(),
										"checkbox_selector"));
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The result is set before finishing, so the caller receives the edited entity.
		case R.id.btn_retunr: {
			finishEvent();
			getActivity().finish();
			break;
		}
		// 修改排量
		case 2: {
			// Remembered so endPvInDrawer can choose the matching page-view label.
			selectType = 2;
			currentDrawer = v.getId();
			commonDrawer.setTitleText("选择排量");
			commonDrawer.setList(displacement);

			// Preselects the position currently saved in the entity.
			commonDrawer.setSelectionByPosition(priceEntity
					.getVehicleTaxPosition());
			commonDrawer.openDrawer();

			break;
		}
		// 修改座位数
		case 3: {
			selectType = 3;
			currentDrawer = v.getId();
			commonDrawer.setTitleText("选择座位数");
			commonDrawer.setList(seatType);
			commonDrawer.setSelectionByPosition(priceEntity
					.getTrafficInsurancePosition());
			commonDrawer.openDrawer();
			break;
		}
		default:
			break;
		}
	}

	private void finishEvent() {
		// Returns the same entity instance that choose modified, under the key it was read with in
		// onCreate.
		Intent data = new Intent();
		data.putExtra("bundle_buy_car_necessary_price_entity",
				priceEntity);
		getActivity().setResult(Activity.RESULT_OK, data);
		LogUtil.d("OwnerBuyCarNecessaryFragment", "finishEvent");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the first, non-repeated key-up of back finishes the screen; any other event returns
		// false and is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_UP) {
			finishEvent();
			getActivity().finish();
			return true;
		}
		return false;
	}

	@Override
	public void choose(ChooseEntity entity, int position) {
		// The option text is set before the switch, for any currentDrawer value.
		options[currentDrawer] = entity.getName();
		switch (currentDrawer) {
		case 2: {
			// The charge is read back only after the new position and flag are set, so values
			// shows what the entity reports for the new choice.
			priceEntity.setVehicleTaxPosition(position);
			priceEntity.setIsSpecfied(false);
			values[currentDrawer] = priceEntity.getVehicleTaxCharge();
			// The taxes value is parsed from the chosen entry's type string; a non-numeric type
			// throws NumberFormatException.
			priceEntity.setTaxes(Double.valueOf(displacement.get(position)
					.getType()));
			UMengConstants.addUMengCount("v405_calculator",
					"购车计算器-必要花费-选择排量");
			break;
		}
		case 3: {
			priceEntity.setTrafficInsurancePosition(position);
			priceEntity.setIsSpecfied(false);
			values[currentDrawer] = priceEntity.getTrafficInsuranceCharge();
			UMengConstants.addUMengCount("v405_calculator",
					"购车计算器-必要花费-选择座位");
			break;
		}
		default:
			break;
		}
		updateForItem(currentDrawer);
		commonDrawer.closeDrawer();
	}

	@Override
	public void endPvInDrawer() {
		// A selectType of 0 (no drawer opened yet) records no page view.
		switch (selectType) {
		case 2:
			addPvForTax();
			break;
		case 3:
			addPvForInsurance();
			break;
		default:
			break;
		}
	}

	@Override
	public void beginPvInDrawer() {
		// When the drawer closes, this returns to the main page view.
		addPvForLoadspend();
	}

	/**
	 * 添加购车花费Pv统计.
	 */
	private void addPvForLoadspend() {
		super.endPv();
		createPvParams(userId);
		setPvLabel("car_calculator_necessary_spend_page");
		endCurrentDataBeginPv(mPvParams);
	}
}
