/*
 * Builds a calculator screen of commercial car-insurance options from a price entity passed in the
 * host activity's intent. Each option is a row with a checkbox, an optional choice text and a
 * charge. onCreate loads the labels, the choice lists and the charges. fillStaticUIData builds the
 * rows and sets the starting check and enable states. Checkbox changes update the entity and
 * switch dependent rows on or off. Rows 0, 3 and 8 open a shared drawer whose selection comes back
 * through choose. On back, the entity is returned to the caller as the activity result.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

/**
 * 车险计算器
 */
public class OwnerBuyCarInsuranceFragment extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener,
		CompoundButton.OnCheckedChangeListener,
		UsedCarsFilterOptsDrawer.onItemSelectListener,
		AHMainDrawer.IMainDrawerListener {
	// 当前用户的id
	private int userId;
	// 主视图
	private View mainView;
	// 价格数据
	private BuyCarPriceEntity priceEntity;
	// 可选列表数据
	private List<ChooseEntity> thirdAmount;
	/**
	 * First third of the entity's scratch amount list; its picker is opened from row 8.
	 */
	private List<ChooseEntity> scratchAmount;
	/**
	 * Glass type list, used whole; its picker is opened from row 3.
	 */
	private List<ChooseEntity> glassType;
	// 条目标题、选择内容，数值
	private String[] labels;
	/**
	 * Choice text shown per row, indexed like labels; only indexes 0, 3 and 8 are ever set, and
	 * null hides the text.
	 */
	private String[] options;
	/**
	 * Charge shown per row, indexed like labels; it is read back from the entity after every
	 * change, because charges can depend on positions and flags.
	 */
	private long[] values;
	// 条目视图
	private View[] items;
	/**
	 * Holds the rows, each followed by a one-pixel divider.
	 */
	private LinearLayout container;
	// 抽屉布局
	private UsedCarsFilterOptsDrawer commonDrawer;
	// 当前打开的抽屉布局
	private int curretnDrawer;

	/**
	 * Stays false while rows are built and first checked, so setChecked calls made during setup
	 * record no analytics count.
	 */
	private boolean isViewCreated;

	/**
	 * Row indexes 0 to 8 are written directly, so the insurance label array must have at least
	 * nine entries. The option and amount lists must be ready before fillStaticUIData builds the
	 * rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		labels = getActivity().getResources().getStringArray(
				R.array.array_insurance);
		options = new String[labels.length];
		values = new long[labels.length];

		priceEntity = (BuyCarPriceEntity) getActivity().getIntent()
				.getSerializableExtra(
						"bundle_buy_car_insurance_price_entity");

		try {
			// Keeps only the first half of the third-party amount list. For example, a list of 10
			// becomes its first 5 entries as a subList view.
			thirdAmount = priceEntity.getThirdAmount().subList(0,
					priceEntity.getThirdAmount().size() / 2);
			// Keeps only the first third of the scratch list. For example, 9 entries become 3, and
			// 2 entries become an empty list.
			scratchAmount = priceEntity.getScratchAmount().subList(0,
					priceEntity.getScratchAmount().size() / 3);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		glassType = priceEntity.getGlassType();

		values[0] = priceEntity.getThirdInsuranceCharge();
		values[1] = priceEntity.getDamageInsuranceCharge();
		values[2] = priceEntity.getTheftInsuranceCharge();
		values[3] = priceEntity.getGlassInsuranceCharge();
		values[4] = priceEntity.getCatacausisInsuranceCharge();
		values[5] = priceEntity.getSuperCDWInsuranceCharge();
		values[6] = priceEntity.getNoFaultInsuranceCharge();
		values[7] = priceEntity.getPersonInsuranceCharge();
		values[8] = priceEntity.getScratchInsuranceCharge();
		
		try {
			// A stored position outside its list throws here, and any option assigned after that
			// stays null, so that row shows no choice text.
			options[8] = scratchAmount.get(
					priceEntity.getScratchInsurancePosition()).getName();
			options[0] = thirdAmount.get(
					priceEntity.getThirdInsurancePosition()).getName();
			options[3] = glassType.get(priceEntity.getGlassInsurancePosition())
					.getName();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		userId = UmsAnalytics.getUserId();
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Clears isViewCreated again, so a rebuilt view also sets up its rows without counting
	 * analytics.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isViewCreated = false;
		
		mainView = inflater.inflate(R.layout.fragment_buy_car_insurance, null);
		openThread = true;
		return mainView;
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * Runs after onCreateView, once mainView exists. It builds one row per label, then sets the
	 * check states, then creates the drawer and applies the skin.
	 */
	@Override
	public void fillStaticUIData() {
		// Hides the host activity's filter controls, which this screen does not use.
		getActivity().findViewById(R.id.filter_layout).setVisibility(
				View.GONE);
		getActivity().findViewById(R.id.filter_icon).setVisibility(View.GONE);

		container = (LinearLayout) mainView
				.findViewById(R.id.buy_car_insurance_container);

		getActivity().findViewById(R.id.title_back).setOnClickListener(this);

		// Focus in touch mode lets mainView receive key events, so onKey can catch the back key.
		mainView.setFocusableInTouchMode(true);
		mainView.setOnKeyListener(this);

		items = new View[labels.length];
		LayoutInflater inflater = LayoutInflater.from(mainView.getContext());

		for (int i = 0; i < labels.length; i++) {
			items[i] = inflater.inflate(R.layout.item_buy_car_insurance, null);
			// The index is stored as a tag on both the row and its checkbox, so onClick and
			// onCheckedChanged can map a view back to its slot in options and values.
			items[i].setTag(i);

			((CheckBox) items[i]
					.findViewById(R.id.buy_car_insurance_item_check))
					.setTag(i);
			((CheckBox) items[i]
					.findViewById(R.id.buy_car_insurance_item_check))
					.setOnCheckedChangeListener(this);

			((TextView) items[i]
					.findViewById(R.id.buy_car_insurance_item_label))
					.setText(labels[i]);

			items[i].findViewById(R.id.buy_car_insurance_item_option)
					.setVisibility(View.GONE);

			updateForItem(i);

			// Only third-party (0), glass (3) and scratch (8) have option lists, so only those
			// rows respond to clicks. The others hide their arrow with INVISIBLE, which keeps the
			// row layout aligned.
			if (i == 0 || i == 3 || i == 8) {
				items[i].setOnClickListener(this);
			} else {
				items[i].findViewById(R.id.buy_car_insurance_item_arrow)
						.setVisibility(View.INVISIBLE);
			}

			container.addView(items[i]);

			AHLine line = new AHLine(getActivity());
			line.setType(3);
			line.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 1));
			container.addView(line);
		}

		// This must run after every row exists. When it changes a checkbox state, it triggers
		// onCheckedChanged, which copies the flag back into the entity.
		initCheckBox();

		commonDrawer = new UsedCarsFilterOptsDrawer(getActivity());
		commonDrawer.setOnDrawerListener(this);
		commonDrawer.setOnListItemClickListener(this);

		this.changedSkin();
		
		isViewCreated = true;
	}

	/**
	 * Each time the screen resumes, the current page view ends and a new one begins.
	 */
	@Override
	public void onResume() {
		super.onResume();
		addPvForInsuranceDetail();
	}
	
	/**
	 * 根据数据初始化复选框的状态
	 */
	private void initCheckBox() {
		// The second argument allows the checkbox to be used and the third sets it checked. Theft
		// (2) and scratch (8) need damage (1). Super CDW (5) needs both third-party (0) and damage
		// (1). No-fault (6) needs third-party (0).
		enableRadioButton(0, true, priceEntity.isThirdInsuranceEnabled());
		enableRadioButton(1, true, priceEntity.isDamageInsuranceEnabled());
		enableRadioButton(2, priceEntity.isDamageInsuranceEnabled(),
				priceEntity.isTheftInsuranceEnabled());
		enableRadioButton(3, true, priceEntity.isGlassInsuranceEnabled());
		enableRadioButton(4, true, priceEntity.isCatacausisInsuranceEnabled());
		enableRadioButton(5, priceEntity.isThirdInsuranceEnabled()
				&& priceEntity.isDamageInsuranceEnabled(),
				priceEntity.isSuperCDWInsuranceEnabled());
		enableRadioButton(6, priceEntity.isThirdInsuranceEnabled(),
				priceEntity.isNoFaultInsuranceEnabled());
		enableRadioButton(7, true, priceEntity.isPersonInsuranceEnabled());
		enableRadioButton(8, priceEntity.isDamageInsuranceEnabled(),
				priceEntity.isScratchInsuranceEnabled());
		// Disabling the whole scratch row, not just its checkbox, makes choose ignore picker
		// results for it.
		items[8].setEnabled(priceEntity.isDamageInsuranceEnabled());
	}

	/**
	 * 选项发生变换时，更新界面
	 * 
	 * @param id
	 */
	private void updateForItem(int id) {
		// The choice text appears only when options holds non-empty text. The charge appears only
		// while the row's checkbox is checked, so unchecked rows show no price.
		TextView optionView = ((TextView) items[id]
				.findViewById(R.id.buy_car_insurance_item_option));
		if (!TextUtils.isEmpty(options[id])) {
			optionView.setText(options[id]);
			optionView.setVisibility(View.VISIBLE);
		} else {
			optionView.setVisibility(View.GONE);
		}

		CheckBox checkBox = ((CheckBox) items[id]
				.findViewById(R.id.buy_car_insurance_item_check));
		TextView valueView = ((TextView) items[id]
				.findViewById(R.id.buy_car_insurance_item_value));
		if (!TextUtils.isEmpty(String.valueOf(values[id]))
				&& checkBox.isChecked()) {
			valueView.setText(String.valueOf(values[id]));
			valueView.setVisibility(View.VISIBLE);
		} else {
			valueView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据是否可选及是否选中，初始化条目状态
	 * 
	 * @param id
	 *            条目对应的id
	 * @param isEnabled
	 *            可选否
	 * @param isChecked
	 *            选中否
	 */
	private void enableRadioButton(int id, boolean isEnabled, boolean isChecked) {
		// Disabling only changes focus, click and enabled state. The check state is still set from
		// isChecked.
		CheckBox radioButton = ((CheckBox) items[id]
				.findViewById(R.id.buy_car_insurance_item_check));
		radioButton.setFocusable(isEnabled);
		radioButton.setClickable(isEnabled);
		radioButton.setEnabled(isEnabled);

		radioButton.setChecked(isChecked);
	}

	/**
	 * 联动更新条目状态
	 * 
	 * @param id
	 *            条目对应的id
	 * @param isChecked
	 *            选中否
	 */
	private void checkRadioButton(int id, boolean isChecked) {
		// setChecked runs onCheckedChanged only when the state actually changes, so unchecking an
		// already unchecked row does nothing more.
		CheckBox radioButton = ((CheckBox) items[id]
				.findViewById(R.id.buy_car_insurance_item_check));
		radioButton.setChecked(isChecked);
	}

	/**
	 * 联动更新条目状态
	 * 
	 * @param id
	 *            条目对应的id
	 * @param isEnabled
	 *            可选否
	 */
	private void enableRadioButton(int id, boolean isEnabled) {
		// Leaves the check state alone. Callers uncheck separately when a row loses its
		// prerequisite.
		CheckBox radioButton = ((CheckBox) items[id]
				.findViewById(R.id.buy_car_insurance_item_check));
		radioButton.setFocusable(isEnabled);
		radioButton.setClickable(isEnabled);
		radioButton.setEnabled(isEnabled);
	}

	/**
	 * 切换主题
	 */
	public void changedSkin() {
		// Colors and drawables are looked up by name from the current skin. A missing resource
		// stops the rest of the restyling, but it is caught here.
		try {
			mainView.setBackgroundColor(SkinsUtil.getColor(
					getActivity(), "bgcolor04"));
			for (View item : items) {
				item.setBackgroundDrawable(SkinsUtil.getDrawable(
						getActivity(), "main_selector"));

				((TextView) item
						.findViewById(R.id.buy_car_insurance_item_label))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor03"));
				((TextView) item
						.findViewById(R.id.buy_car_insurance_item_option))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor05"));
				((TextView) item
						.findViewById(R.id.buy_car_insurance_item_value))
						.setTextColor(SkinsUtil.getColor(getActivity(),
								"textcolor04"));

				((ImageView) item
						.findViewById(R.id.buy_car_insurance_item_arrow))
						.setBackgroundDrawable(SkinsUtil.getDrawable(
								getActivity(), "arrow_right"));

				((CheckBox) item
						.findViewById(R.id.buy_car_insurance_item_check))
						.setCompoundDrawablesWithIntrinsicBounds(SkinsUtil
								.getDrawable(getActivity(),
										"checkbox_selector"), null, null, null);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each branch first writes the flag into the entity and then reads the charge back. Rows 0, 3
	 * and 8 rebuild their choice text from the stored position, and null clears it when unchecked.
	 * Analytics are counted only when a row is checked after setup.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i = (Integer) buttonView.getTag();
		
		try {
			switch (i) {
			case 0:
				priceEntity.setThirdInsuranceEnabled(isChecked);
				// 切换不计免赔的可选否
				options[0] = (isChecked ? thirdAmount.get(
						priceEntity.getThirdInsurancePosition()).getName()
						: null);
				values[0] = priceEntity.getThirdInsuranceCharge();
				// Turning third-party on or off also updates no-fault (6) and super CDW (5). This
				// can call onCheckedChanged again for those rows.
				setThirdInsuranceEnabledForLinkage(isChecked);
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u7b2c\u4e09\u8005\u8d23\u4efb\u9669");
				}
				
				break;
			case 1:
				priceEntity.setDamageInsuranceEnabled(isChecked);
				values[1] = priceEntity.getDamageInsuranceCharge();
				setDamageInsuranceEnabledForLinkage(isChecked);
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u8f66\u8f86\u635f\u5931\u9669");
				}
				
				break;
			case 2:
				priceEntity.setTheftInsuranceEnabled(isChecked);
				values[2] = priceEntity.getTheftInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u5168\u8f66\u76d7\u62a2\u9669");
				}

				break;
			case 3:
				priceEntity.setGlassInsuranceEnabled(isChecked);
				options[3] = (isChecked ? glassType.get(
						priceEntity.getGlassInsurancePosition()).getName()
						: null);
				values[3] = priceEntity.getGlassInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u73bb\u7483\u5355\u72ec\u7834\u788e\u9669");
				}
				
				break;
			case 4:
				priceEntity.setCatacausisInsuranceEnabled(isChecked);
				values[4] = priceEntity.getCatacausisInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u81ea\u71c3\u635f\u5931\u9669");
				}
				
				break;
			case 5:
				priceEntity.setSuperCDWInsuranceEnabled(isChecked);
				values[5] = priceEntity.getSuperCDWInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u4e0d\u8ba1\u514d\u8d54\u7279\u7ea6\u9669");
				}
				
				break;
			case 6:
				priceEntity.setNoFaultInsuranceEnabled(isChecked);
				values[6] = priceEntity.getNoFaultInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u65e0\u8fc7\u8d23\u4efb\u9669");
				}
				
				break;
			case 7:
				priceEntity.setPersonInsuranceEnabled(isChecked);
				values[7] = priceEntity.getPersonInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u8f66\u4e0a\u4eba\u5458\u8d23\u4efb\u9669");
				}
				
				break;
			case 8:
				priceEntity.setScratchInsuranceEnabled(isChecked);
				options[8] = (isChecked ? scratchAmount.get(
						priceEntity.getScratchInsurancePosition()).getName()
						: null);
				values[8] = priceEntity.getScratchInsuranceCharge();
				
				if(isChecked && isViewCreated){
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u8f66\u8eab\u5212\u75d5\u9669");
				}
				
				break;
			default:
				break;
			}
			
			// This is skipped when a position lookup throws, so the row keeps its old text and
			// charge.
			updateForItem(i);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * 联动更新不计免赔选项
	 * 
	 * @param isChecked
	 */
	private void setThirdInsuranceEnabledForLinkage(boolean isChecked) {
		// Super CDW keeps its enabled state only while damage is also on. No-fault depends on
		// third-party alone. For example, with third-party off and damage on, both 5 and 6 become
		// disabled and unchecked.
		setSuperCDWInsuranceEnabled(isChecked,
				priceEntity.isDamageInsuranceEnabled());
		enableRadioButton(6, isChecked);
		if (!isChecked) {
			checkRadioButton(6, isChecked);
		}
		updateForItem(6);
	}

	/**
	 * 联动更新不计免赔选项
	 * 
	 * @param isChecked
	 */
	private void setDamageInsuranceEnabledForLinkage(boolean isChecked) {
		// Turning damage off disables and unchecks theft (2), super CDW (5) and scratch (8).
		// Unchecking each one fires onCheckedChanged, which clears its entity flag. The scratch
		// row is also disabled, which blocks its picker.
		enableRadioButton(2, isChecked);
		if (!isChecked) {
			checkRadioButton(2, isChecked);
		}
		updateForItem(2);
		setSuperCDWInsuranceEnabled(priceEntity.isThirdInsuranceEnabled(),
				isChecked);
		enableRadioButton(8, isChecked);
		if (!isChecked) {
			checkRadioButton(8, isChecked);
		}
		updateForItem(8);
		items[8].setEnabled(isChecked);
	}

	/**
	 * 联动更新不计免赔的可选否
	 * 
	 * @param isThirdInsuranceEnabled
	 *            第三责任险选否
	 * @param isDamageInsuranceEnabled
	 *            车辆损失险选否
	 */

	private void setSuperCDWInsuranceEnabled(boolean isThirdInsuranceEnabled,
			boolean isDamageInsuranceEnabled) {
		// Enabled only when both inputs are true. When it is disabled it is also unchecked, but
		// when it is enabled again it stays unchecked.
		boolean isEnabled = (isThirdInsuranceEnabled && isDamageInsuranceEnabled ? true
				: false);
		enableRadioButton(5, isEnabled);
		if (!isEnabled) {
			checkRadioButton(5, isEnabled);
		}
		updateForItem(5);
	}

	/**
	 * Only the title back view and rows 0, 3 and 8 have this listener. A row's tag selects which
	 * list and stored position the drawer shows.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finishEvent();
			getActivity().finish();
		} else if (v.getTag() != null) {
			switch ((Integer) v.getTag()) {
			case 0:
				commonDrawer.setTitleText("选择赔付额度");
				commonDrawer.setList(thirdAmount);
				commonDrawer.setSelectionByPosition(priceEntity
						.getThirdInsurancePosition());
				break;
			case 8:
				commonDrawer.setTitleText("选择赔付额度");
				commonDrawer.setList(scratchAmount);
				commonDrawer.setSelectionByPosition(priceEntity
						.getScratchInsurancePosition());
				break;
			case 3:
				commonDrawer.setTitleText("选择进口/国产");
				commonDrawer.setList(glassType);
				commonDrawer.setSelectionByPosition(priceEntity
						.getGlassInsurancePosition());
				break;
			}
			// Remembers which row opened the drawer, so choose knows which entity field to update.
			curretnDrawer = (Integer) v.getTag();
			commonDrawer.openDrawer();
		}
	}

	/**
	 * 返回上级页面，回传选择的车险
	 */
	private void finishEvent() {
		// Puts the entity back under the same extra key that onCreate read it from, with
		// RESULT_OK, so the caller gets the edited selection.
		Intent intent = new Intent();
		BuyCarPriceEntity noLinkagePriceEntity = priceEntity;
		intent.putExtra("bundle_buy_car_insurance_price_entity",
				noLinkagePriceEntity);
		this.getActivity().setResult(Activity.RESULT_OK, intent);
		LogUtil.d("OwnerBuyCarInsuranceFragment", "finishEvent");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Reacts only to the first key-up of the back key, so a long press or the key-down does
		// not finish the activity twice.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)
				&& (event.getAction() == KeyEvent.ACTION_UP)) {
			finishEvent();
			getActivity().finish();
			handled = true;
		}
		return handled;
	}

	/**
	 * Runs when the user picks an item in the drawer. A disabled row (scratch while damage is off)
	 * changes nothing, but the drawer still closes.
	 */
	@Override
	public void choose(ChooseEntity option, int position) {
		switch (curretnDrawer) {
		case 0:
			if (items[curretnDrawer].isEnabled()) {

				// This count uses the flag from before the selection. A row that was unchecked is
				// counted instead by onCheckedChanged when it is checked on the next lines.
				if (priceEntity.isThirdInsuranceEnabled()) {
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u7b2c\u4e09\u8005\u8d23\u4efb\u9669");
				}
				
				priceEntity.setThirdInsurancePosition(position);
				options[curretnDrawer] = option.getName();
				values[curretnDrawer] = priceEntity.getThirdInsuranceCharge();
				// This checks the row after picking, so choosing an amount also turns that
				// insurance on.
				enableRadioButton(curretnDrawer, true, true);

				// Super CDW and no-fault charges are read again here, because the entity may
				// derive them from the third-party amount.
				values[5] = priceEntity.getSuperCDWInsuranceCharge();
				updateForItem(5);
				values[6] = priceEntity.getNoFaultInsuranceCharge();
				updateForItem(6);
			}
			break;
		case 8:
			if (items[curretnDrawer].isEnabled()) {
				
				if (priceEntity.isScratchInsuranceEnabled()) {
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u8f66\u8eab\u5212\u75d5\u9669");
				}
				
				priceEntity.setScratchInsurancePosition(position);
				options[curretnDrawer] = option.getName();
				values[curretnDrawer] = priceEntity.getScratchInsuranceCharge();
				enableRadioButton(curretnDrawer, true, true);
			}
			break;
		case 3:
			if (items[curretnDrawer].isEnabled()) {
				
				if (priceEntity.isGlassInsuranceEnabled()) {
					UMengConstants.addUMengCount("v405_calculator",
							"\u8d2d\u8f66\u8ba1\u7b97\u5668-\u5546\u4e1a\u4fdd\u9669-\u73bb\u7483\u5355\u72ec\u7834\u788e\u9669");
				}
				
				priceEntity.setGlassInsurancePosition(position);
				options[curretnDrawer] = option.getName();
				values[curretnDrawer] = priceEntity.getGlassInsuranceCharge();
				enableRadioButton(curretnDrawer, true, true);
			}
			break;
		}

		// Runs even for an unknown drawer index. In that case it only redraws that row.
		updateForItem(curretnDrawer);

		commonDrawer.closeDrawer();
	}

	/**
	 * These drawer page-view hooks are required by the listener interface, and here they have no
	 * body.
	 */
	@Override
	public void endPvInDrawer() {

	}

	@Override
	public void beginPvInDrawer() {

	}

	/**
	 * 统计 车险详情页
	 */
	private void addPvForInsuranceDetail() {
		// Ends the running page view before labeling and starting this page's own view with the
		// user id.
		this.endPv();
		// 本页面
		createPvParams(userId);
		this.setPvLabel("car_calculator_insurance_detail_page");
		this.endCurrentDataBeginPv(mPvParams);
	}

	/**
	 * 创建该页面PV
	 */
	private void createPvParams(int userId) {
		// Stores the parameters in the inherited mPvParams field, which addPvForInsuranceDetail
		// then passes to endCurrentDataBeginPv.
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
	}
}
