/*
 * Opens the filter-result list. invoke turns a list of chosen conditions into extras and starts
 * this activity, which shows a title bar and a CarFilterListFragment. The conditions are mapped
 * onto two static arrays of display names and positions, and onto separate numeric values such as
 * the price and displacement ranges. Because the arrays are static, every call of invoke works on
 * the same two arrays.
 */
package com.miravex.autohome.business.car.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.fragment.CarFilterListFragment;
import com.miravex.autohome.business.search.bean.ConditionEntity;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.BaseFragmentActivity;

import java.util.List;

/**
 * 找车-筛选结果列表
 *
 */
public class CarFilterListActivity extends BaseFragmentActivity
{

	private View topBar;
	private View btnReturn;
	private TextView titleTextView;

	private CarFilterListFragment fragment;

	/** 品牌 价格 级别 城市 变速箱 结构 排量 燃料形式 **/
	private static String[] subNames = new String[10];
	/**
	 * Each array has ten slots, and the switch in invoke fills indices 0 to 7. Slot 0 of positions
	 * is not assigned there, so it stays at its reset value of 0.
	 */
	private static int[] positions = new int[10];
	private static List<String> pricelistName;
	private static List<String> displaceListName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_filter_list_activity);

		initView();
		onSkinChangedFragmentActivity(); // 设置夜间模式
	}

	private void initView()
	{
		topBar = findViewById(R.id.car_title_bar);
		btnReturn = findViewById(R.id.common_header_return);
		titleTextView = (TextView) findViewById(R.id.common_header_title);

		btnReturn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		titleTextView.setText("筛选结果");

		fragment = new CarFilterListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(2131362380, fragment).commit();
	}

	@Override
	public void onSkinChangedFragmentActivity()
	{
		topBar.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor05"));
		titleTextView.setTextColor(SkinsUtil.getColor(this, "textcolor04"));
	}

	public static void invoke(Context context, List<ConditionEntity> conditionEntities)
	{
		// Both name lists are loaded on each call so that a chosen name can be located in them.
		// They must be non-null before a condition of type 3 or 6 is read.
		displaceListName = AppConfigDb.getInstance().getConfigForName("displacement", 2);
		pricelistName = AppConfigDb.getInstance().getConfigForName("price", 2);
			int fuel = 0, level = 0, cityId = 0, minPrice = 0, maxPrice = 0, struct = 0, gearBox = 0;
					float minOil = 0, maxOil = 0; // 排量低~高
			int brandId = 0;
			// A non-null list first resets every name to 不限 and every position to 0. With a null
			// list, the arrays keep what the last call left and all numeric extras are 0.
			if (conditionEntities != null)
			{
				for (int i = 0; i < subNames.length; i++)
					subNames[i] = "不限";
				for (int i = 0; i < positions.length; i++)
					positions[i] = 0;
				for (int i = 0; i < conditionEntities.size(); i++)
				{
					switch (conditionEntities.get(i).getType()) {
					case 1: // 品牌
						subNames[0] = conditionEntities.get(i).getName();
						// A non-numeric value throws NumberFormatException here, as in every other
						// Integer.parseInt case below.
						brandId = Integer.parseInt(conditionEntities.get(i).getValue());
						break;
					case 2: // 城市
						subNames[3] = conditionEntities.get(i).getName();
						positions[3] = Integer.parseInt(conditionEntities.get(i).getValue());
						cityId = positions[3];
						break;
					case 3: // 排量
						subNames[6] = conditionEntities.get(i).getName();
						// The position is the name's index in the loaded list plus one. Index 2
						// gives 3, and an unknown name gives -1 + 1 = 0, the same as unrestricted.
						positions[6] = displaceListName.indexOf(subNames[6]) + 1;
						// The value is split on "|": "1.6|2.0" gives minOil 1.6 and maxOil 2.0. A
						// value without a second part leaves both at 0.
						String[] displacementArr = conditionEntities .get(i).getValue()
								.split("\\|");
						if (null != displacementArr && displacementArr.length > 1) {
							minOil = Float.parseFloat(displacementArr[0]);
							maxOil = Float.parseFloat(displacementArr[1]);
						}
						break;
					case 4: // 燃料形式
						subNames[7] = conditionEntities.get(i).getName();
						positions[7] = Integer.parseInt(conditionEntities.get(i).getValue());
						fuel = positions[7];
						break;
					case 5: // 级别
						subNames[2] = conditionEntities.get(i).getName();
						positions[2] = Integer.parseInt(conditionEntities.get(i).getValue());
						level = positions[2];
						break;
					case 6: // 价格
						subNames[1] = conditionEntities.get(i).getName();
						positions[1] = pricelistName.indexOf(subNames[1]) + 1;
						// Price follows the same pattern but is parsed as whole numbers: "10|20"
						// gives minPrice 10 and maxPrice 20.
						String[] price = conditionEntities.get(i).getValue()
								.split("\\|");
						if (null != price && price.length > 1) {
							minPrice = Integer.parseInt(price[0]);
							maxPrice = Integer.parseInt(price[1]);
						}
						break;
					case 7: // 结构
						subNames[5] = conditionEntities.get(i).getName();
						positions[5] = Integer.parseInt(conditionEntities.get(i).getValue());
						struct = positions[5];
						break;
					case 8: // 变速箱
						subNames[4] = conditionEntities.get(i).getName();
						positions[4] = Integer.parseInt(conditionEntities.get(i).getValue());
						gearBox = positions[4];
						break;
					default:
						break;
					}
				}
			}
		Intent intent = new Intent();
		intent.setClass(context, CarFilterListActivity.class);
		intent.putExtra("positions", positions);
		intent.putExtra("subnames", subNames); // 筛选的其他条件
		intent.putExtra("maxPrice", maxPrice);
		intent.putExtra("minPrice", minPrice);
		intent.putExtra("level", level);
		intent.putExtra("cityid", cityId);
		intent.putExtra("gearbox", gearBox);
		intent.putExtra("struct", struct);
		intent.putExtra("minOil", minOil);
		intent.putExtra("maxOil", maxOil);
		intent.putExtra("fuel", fuel);
		intent.putExtra("brandId", brandId);
		context.startActivity(intent);
	}
}
