/*
 * Lets the user pick up to three cities from a list of provinces and returns the choice to the
 * caller. Province data comes from the VioCityConfigService cache and feeds three things: the
 * pinned-header province list, the letter index and the initial selection parsed from the incoming
 * "cityIds". Tapping a province loads its cities into the sliding drawer list. Tapping a city
 * toggles it in mSelectedCityList and adds or removes a removable chip in the bar above, and the
 * city adapter is given the list after each change. Both the back and the done button call
 * backResult, which writes the merged city data into the "allData" bundle and finishes with
 * RESULT_OK.
 */
package com.miravex.autohome.business.platform.common.choosecity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.platform.common.view.CenterGrayToast;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.business.platform.violation.bean.VioCityConfigResult;
import com.miravex.autohome.business.platform.violation.bean.VioCityEntity;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceEntity;
import com.miravex.autohome.business.platform.violation.bean.VioProvinceListSection;
import com.miravex.autohome.business.platform.violation.view.VioLetterListView;
import com.miravex.autohome.business.platform.violation.view.VioQuickIndexListView;
import com.miravex.autohome.business.platform.violation.view.VioSlidingDrawer;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VioChooseCityActivity extends BaseActivity implements
		View.OnClickListener, SlidingDrawer.OnDrawerCloseListener,
		SlidingDrawer.OnDrawerOpenListener,
		VioLetterListView.OnTouchingLetterChangedListener {

	/**
	 * Bar holding one chip per selected city; mChoseTips stands in it in place of chips while
	 * nothing is selected.
	 */
	private LinearLayout cityHolderView;

	private TextView tip;
	private TextView line1;
	private TextView line2;
	private TextView line3;
	private TextView drawerLeftLine;
	private TextView mChoseTips;

	private RelativeLayout mTopbarLayout;

	private AHDrawableLeftCenterTextView mBackTextView;

	private TextView mSaveTextView;

	private TextView mTitleTextView;

	private PinnedHeaderListView mProvinceListView;

	private VioProvinceListAdapter mProvinceAdapter;

	private VioQuickIndexListView mLetterLV;

	private LinearLayout cityDrawerLayout;

	private VioSlidingDrawer mCityDrawer;

	private ListView mCityLV;
	private VioCityAdapter cityAdapter;

	/**
	 * The intent that started the activity. Its "allData" bundle supplies the initial ids and is
	 * later filled in and sent back as the result.
	 */
	private Intent requestIntent;

	private int bgColor01;
	private int bgColor04;
	private int bgColor28;
	private int bgColor33;

	private int txColor01;
	private int txColor02;
	private int txColor03;

	private CenterGrayToast mToast;

	private LinearLayout rootView;

	/**
	 * Comma-separated city ids from the incoming bundle, for example "12,34"; null when no bundle
	 * was passed.
	 */
	private String mCityIds;

	/**
	 * Cities chosen so far, in selection order; stays null if showData returns before building it.
	 */
	private List<VioCityEntity> mSelectedCityList;

	/**
	 * Province ids from the config result, handed to the city adapter whenever a province is
	 * opened.
	 */
	private List<Integer> singleProvinceIdList = new ArrayList<Integer>();
	/**
	 * Letter sections of provinces, each holding its provinces and their cities; also used to map
	 * index letters to list positions.
	 */
	private List<VioProvinceListSection<VioProvinceEntity>> adapterData;

	private LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// changedSkin reads these colour fields and fillStaticUIData calls it, so the fields must
		// be set before the views are prepared.
		bgColor01 = SkinsUtil.getColor(this, "bgcolor01");
		bgColor04 = SkinsUtil.getColor(this, "bgcolor04");
		bgColor28 = SkinsUtil.getColor(this, "bgcolor28");
		bgColor33 = SkinsUtil.getColor(this, "bgcolor33");

		txColor01 = SkinsUtil.getColor(this, "textcolor01");
		txColor02 = SkinsUtil.getColor(this, "textcolor02");
		txColor03 = SkinsUtil.getColor(this, "textcolor03");

		mInflater = LayoutInflater.from(this);

		super.onCreate(savedInstanceState);

		super.setContentView(R.layout.layout_choose_city);

		requestIntent = getIntent();

		// Makes sure an "allData" bundle exists, because backResult writes into it without
		// checking for null.
		if (requestIntent.getBundleExtra("allData") == null) {
			requestIntent.putExtra("allData", new Bundle());
		} else {
			mCityIds = requestIntent.getBundleExtra("allData").getString(
					"cityIds");
		}

		VioCityConfigService vcs = VioCityConfigService.getInstance();

		// Only the cached config is used; when it is null, showData does nothing and both lists
		// stay empty.
		VioCityConfigResult data = vcs.getConfigFromCache();

		showData(data);
	}

	/**
	 * Maps each id in cityIds to matching cities across all sections and adds one chip and one
	 * list entry per match; for example "5,9" yields city 5 and then city 9. An id with no match
	 * is skipped, and a non-numeric token makes Integer.parseInt throw NumberFormatException.
	 */
	private List<VioCityEntity> initSelectedCityList(String cityIds,
			List<VioProvinceListSection<VioProvinceEntity>> adapterData) {

		List<VioCityEntity> selectedCityList = new ArrayList<VioCityEntity>();

		// No ids or no data gives an empty, non-null list, so later size checks work.
		if (TextUtils.isEmpty(cityIds)) {
			return selectedCityList;
		}

		if (adapterData == null) {
			return selectedCityList;
		}

		String[] cityIdsArray = cityIds.split(",");

		for (int i = 0; i < cityIdsArray.length; i++) {

			int cityId = Integer.parseInt(cityIdsArray[i]);

			for (VioProvinceListSection<VioProvinceEntity> section : adapterData) {

				List<VioProvinceEntity> procinceList = section
						.getmSecitonDataList();

				for (VioProvinceEntity procince : procinceList) {

					List<VioCityEntity> citys = procince.getCityList();

					for (VioCityEntity city : citys) {

						if (cityId == city.getCityid()) {

							addCityToBar(city.getCityid(), city.getName());

							selectedCityList.add(city);
						}
					}
				}
			}
		}

		return selectedCityList;
	}

	@Override
	public void fillStaticUIData() {

		// Finds the views, wires the click, scroll and drawer listeners and applies colours; the
		// city drawer content starts hidden until a province opens it.
		rootView = (LinearLayout) this.findViewById(R.id.rootview);

		mTopbarLayout = (RelativeLayout) this.findViewById(R.id.topbar_layout);

		mBackTextView = (AHDrawableLeftCenterTextView) this
				.findViewById(R.id.activity_back);
		mBackTextView.setOnClickListener(this);

		mSaveTextView = (TextView) this.findViewById(R.id.activity_right);
		// The right-hand top bar button acts as the done button.
		mSaveTextView.setVisibility(View.VISIBLE);
		mSaveTextView.setText("完成");
		mSaveTextView.setOnClickListener(this);

		mTitleTextView = (TextView) this.findViewById(R.id.activity_title);
		mTitleTextView.setText("选择城市");

		mChoseTips = (TextView) this.findViewById(R.id.chose_city_tips);

		mProvinceListView = (PinnedHeaderListView) this.findViewById(R.id.city);
		mLetterLV = (VioQuickIndexListView) this.findViewById(R.id.listView2);
		// The letter index overlay attaches to rootView, so rootView must be found before this
		// call.
		mLetterLV.initOverlay(this, rootView);
		mProvinceListView.setPinHeaders(true);
		mProvinceAdapter = new VioProvinceListAdapter(this);

		mProvinceListView.setAdapter(mProvinceAdapter);
		mProvinceListView.setOnItemClickListener(new ProvinceClick());
		mProvinceListView.setPinedScrollListener(new ProvinceScroll());

		mToast = new CenterGrayToast(this);

		/********************* Selected City ********************/
		cityHolderView = (LinearLayout) this.findViewById(R.id.chosecity_bar);
		tip = (TextView) this.findViewById(R.id.chosecity_tip);
		line1 = (TextView) this.findViewById(R.id.line_left);
		line2 = (TextView) this.findViewById(R.id.line_bottom);
		line3 = (TextView) this.findViewById(R.id.line_right);
		drawerLeftLine = (TextView) this.findViewById(R.id.drawer_h_linetwo);

		cityDrawerLayout = (LinearLayout) this
				.findViewById(R.id.default1_linearLayout);
		mCityDrawer = (VioSlidingDrawer) this.findViewById(R.id.default1);

		mCityDrawer.setOnDrawerCloseListener(this);
		mCityDrawer.setOnDrawerOpenListener(this);
		cityDrawerLayout.setVisibility(View.GONE);

		/**************** City *******************/
		mCityLV = (ListView) this.findViewById(R.id.city_list);
		mCityLV.setOnItemClickListener(new OnCityClick());
		cityAdapter = new VioCityAdapter(this);
		mCityLV.setAdapter(cityAdapter);

		changedSkin();
	}

	/**
	 * Applies the stored skin colours to the bars, dividers and lines; called at setup and again
	 * from onSkinChangedActivity.
	 */
	private void changedSkin() {

		cityDrawerLayout.setBackgroundColor(bgColor01);

		mTopbarLayout.setBackgroundColor(bgColor01);
		mBackTextView.setTextColor(txColor02);
		mTitleTextView.setTextColor(txColor03);

		rootView.setBackgroundColor(bgColor01);

		tip.setBackgroundColor(bgColor28);
		tip.setTextColor(txColor03);

		line1.setBackgroundColor(bgColor33);
		line2.setBackgroundColor(bgColor33);
		line3.setBackgroundColor(bgColor33);
		drawerLeftLine.setBackgroundColor(bgColor33);

		mChoseTips.setTextColor(txColor01);

		// Province rows get a one-pixel divider in bgColor04, while the city list has no divider.
		mProvinceListView.setDivider(new ColorDrawable(bgColor04));
		mProvinceListView.setDividerHeight(1);

		mCityLV.setDivider(null);
		mCityLV.setDividerHeight(0);
	}

	/**
	 * Stores the sections and single-province ids. If there is at least one section, it then fills
	 * the letter index and the province adapter and rebuilds the selection from mCityIds.
	 */
	public void showData(VioCityConfigResult data) {

		if (data == null)
			return;

		adapterData = data.mList;
		singleProvinceIdList = data.singleProvinceIdList;

		if ((adapterData == null) || (adapterData.isEmpty()))
			return;

		ArrayList<String> letters = extractLetters(adapterData);

		mLetterLV.setLetters(letters, this);

		mProvinceAdapter.initData(adapterData);
		mProvinceAdapter.notifyDataSetChanged();

		mSelectedCityList = initSelectedCityList(mCityIds, adapterData);
	}

	/**
	 * Collects the letter of each section that has provinces, in section order. For example,
	 * sections A (2 provinces), B (none) and C (1) give [A, C]. Returns null for empty input.
	 */
	private ArrayList<String> extractLetters(
			List<VioProvinceListSection<VioProvinceEntity>> adapterData) {

		if ((adapterData == null) || (adapterData.isEmpty()))
			return null;

		ArrayList<String> letters = new ArrayList<String>();

		for (VioProvinceListSection<VioProvinceEntity> section : adapterData) {

			List<VioProvinceEntity> list = section.getmSecitonDataList();

			if ((list != null) && (!list.isEmpty()))
				letters.add(section.getLetter());

		}

		return letters;
	}

	/**
	 * Builds a chip for the city, tagged with its id so the chip can be found and removed later,
	 * and appends it to the bar after taking out the placeholder tip.
	 */
	private void addCityToBar(int cityId, String cityName) {
		
		cityHolderView.removeView(mChoseTips);

		RelativeLayout block = (RelativeLayout) mInflater.inflate(
				R.layout.layout_choose_city_tips, null);
		block.setTag(cityId);

		TextView txt = (TextView) block
				.findViewById(R.id.chosecity_bar_block_txt);
		txt.setBackgroundDrawable(SkinsUtil.getDrawable(this,
				"bg_rect_for_city_choice"));

		ImageView delImg = (ImageView) block
				.findViewById(R.id.chosecity_bar_block_del);
		delImg.setImageDrawable(SkinsUtil.getDrawable(this, "vio_del_city"));

		txt.setText(cityName);
		txt.setTextColor(txColor03);
		// Tapping anywhere on the chip deselects the city.
		block.setOnClickListener(new DelCityListener());

		cityHolderView.addView(block);
	}

	/**
	 * Reads the city id that addCityToBar stored as the chip's tag and deselects that city.
	 */
	class DelCityListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			RelativeLayout ll = (RelativeLayout) v;

			int cityId = (Integer) ll.getTag();

			deSelectCity(cityId);
		}

	}

	/**
	 * Removes the chip whose tag equals cityId and the first matching entry in mSelectedCityList,
	 * then refreshes the city adapter so the row loses its mark.
	 */
	private void deSelectCity(int cityId) {

		int count = cityHolderView.getChildCount();

		int i = 0;

		for (i = 0; i < count; i++) {

			RelativeLayout ll = (RelativeLayout) cityHolderView.getChildAt(i);

			int cid = (Integer) ll.getTag();

			if (cid == cityId) {
				cityHolderView.removeView(ll);
				break;
			}
		}

		// count was taken before the removal, so a count of 1 means the bar just lost its last
		// chip and the placeholder tip is put back.
		if (count == 1)
			cityHolderView.addView(mChoseTips);

		// Only the first entry with this id is removed.
		for (i = 0; i < mSelectedCityList.size(); i++) {

			if (mSelectedCityList.get(i).getCityid() == cityId) {
				mSelectedCityList.remove(i);
				break;
			}
		}

		cityAdapter.setSelectedList(mSelectedCityList);
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles a city tap in the drawer list. A city that is already selected is toggled off. Any
	 * other city is added only if fewer than three are chosen, getSupport() returns 1 and
	 * getEnable() is true; each refusal shows its own toast.
	 */
	class OnCityClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			VioCityEntity clickCity = (VioCityEntity) cityAdapter
					.getItem(position);

			int cityId = clickCity.getCityid();
			String cityName = clickCity.getName();

			boolean support = (clickCity.getSupport() == 1) ? true : false;

			boolean enable = clickCity.getEnable();

			boolean supportOverSize = (clickCity.getSupportoversize() == 1) ? true
					: false;

			boolean isDuplicate = false;

			if (mSelectedCityList != null) {

				for (VioCityEntity city : mSelectedCityList) {

					if (cityId == city.getCityid())
						isDuplicate = true;
				}
			}

			// The duplicate check comes first. So with three cities chosen, tapping one of them
			// still removes it, while tapping a fourth shows the limit toast.
			if (isDuplicate) {
				deSelectCity(cityId);
			} else {
				if (mSelectedCityList.size() >= 3) {
					mToast.setText("抱歉，目前您最多可以选择3个城市！").show();
				} else if (!support) {
					mToast.setText("抱歉，暂不支持此城市，正在努力完善中！").show();
				} else {

					if (!enable) {

						mToast.setText(
								"抱歉，目前" + clickCity.getDisableCityName()
										+ "不支持和本省外的城市同时查询").show();
					} else {
						addCityToBar(clickCity.getCityid(), clickCity.getName());
						// The chip and the list entry are added together, which keeps the bar and
						// the list in step.
						mSelectedCityList.add(clickCity);
						cityAdapter.setSelectedList(mSelectedCityList);
						cityAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Builds the result from the selection: ids joined by commas, names joined by spaces, the
	 * largest frame, engine and register number lengths, the first non-empty login URL, and the
	 * union of supported letters joined by "、". For example, city 3 (frame 6, engine 4) and city 8
	 * (frame 0, engine 6) give "3,8", framenumlen 6 and enginenumlen 6.
	 */
	private void backResult() {

		String selectedCityIdList = "";
		String selectedCityNameList = "";

		int framenumlen = 0;
		int enginenumlen = 0;
		int regnumlen = 0;
		String registUrl = "";

		StringBuilder supportBrandLetters = new StringBuilder();

		boolean isSelectedCity = false;

		if ((mSelectedCityList != null) && (!mSelectedCityList.isEmpty()))
			isSelectedCity = true;

		if (isSelectedCity) {

			// A set drops letters listed by more than one city; its iteration order, and so the
			// order of the joined letters, is not defined.
			HashSet<String> supportLetterList = new HashSet<String>();

			for (int i = 0; i < mSelectedCityList.size(); i++) {

				VioCityEntity city = mSelectedCityList.get(i);

				if (i == 0) {
					selectedCityIdList = String.valueOf(city.getCityid());
					selectedCityNameList = city.getName();
				} else {
					selectedCityIdList += ("," + String.valueOf(city.getCityid()));
					selectedCityNameList += (" " + city.getName());
				}

				if (framenumlen < city.getFramenumlen())
					framenumlen = city.getFramenumlen();

				if (enginenumlen < city.getEnginenumlen())
					enginenumlen = city.getEnginenumlen();

				if (regnumlen < city.getRegisternumlen())
					regnumlen = city.getRegisternumlen();

				// Keeps the first login URL found in selection order.
				if (TextUtils.isEmpty(registUrl)) {

					if (!TextUtils.isEmpty(city.getLoginurl())) {
						registUrl = city.getLoginurl();
					}
				}

				String supportLetters = city.getSupportnum();

				if (!TextUtils.isEmpty(supportLetters)) {

					String[] supportLetterArray = supportLetters.split(",");

					for (String letter : supportLetterArray) {
						supportLetterList.add(letter);
					}
				}
			}

			Iterator<String> iterator = supportLetterList.iterator();
			int i = 0;

			// A separator is written before every letter except the first.
			while (iterator.hasNext()) {

				if (i == 0) {
					supportBrandLetters.append(iterator.next());
				} else {
					supportBrandLetters.append("、");
					supportBrandLetters.append(iterator.next());
				}

				i++;
			}

		} else {

			selectedCityIdList = "";
			selectedCityNameList = "";
		}

		// Writes into the bundle that onCreate made sure exists; an empty selection sends empty
		// strings and zero lengths.
		Bundle mBundle = requestIntent.getBundleExtra("allData");
		mBundle.putString("cityIds", selectedCityIdList);
		mBundle.putString("cityNames", selectedCityNameList);
		mBundle.putInt("framenumlen", framenumlen);
		mBundle.putInt("enginenumlen", enginenumlen);
		mBundle.putInt("regnumlen", regnumlen);
		mBundle.putString("registUrl", registUrl);
		mBundle.putString("supportLetter", supportBrandLetters.toString());
		// putExtras copies the bundle's entries onto the intent's top-level extras, next to the
		// "allData" bundle itself.
		requestIntent.putExtras(mBundle);
		this.setResult(RESULT_OK, requestIntent);

		finish();
	}

	@Override
	public void onClick(View v) {

		// Back and done behave the same way: both return the current selection with RESULT_OK.
		switch (v.getId()) {

		case R.id.activity_back:

			backResult();

			break;

		case R.id.activity_right:

			backResult();

			break;

		default:
			break;
		}
	}

	@Override
	public void onSkinChangedActivity() {

		changedSkin();
	}

	@Override
	public void onDrawerOpened() {
		// The drawer content is visible only while the drawer is open.
		cityDrawerLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDrawerClosed() {
		cityDrawerLayout.setVisibility(View.GONE);
	}

	/**
	 * Closes the city drawer as soon as the user starts dragging the province list.
	 */
	private class ProvinceScroll implements
			PinnedHeaderListView.PinnedSectionedListScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				boolean isOpend = mCityDrawer.isOpened();
				if (isOpend)
					mCityDrawer.close();
			}

		}

	}

	/**
	 * Opens the tapped province: marks it as selected, loads its cities and the current selection
	 * into the city adapter, and opens the drawer if it is closed. Items that are not provinces
	 * are ignored.
	 */
	private class ProvinceClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int section, int position, long id) {
			Object object = mProvinceAdapter.getItem(section, position);
			if (object instanceof VioProvinceEntity) {
				VioProvinceEntity entity = (VioProvinceEntity) object;
				mProvinceAdapter.setSelectedProvinceId(entity.getProvinceid());
				mProvinceAdapter.notifyDataSetChanged();
				cityAdapter.setSingleProvinceIdList(singleProvinceIdList);
				cityAdapter.setSelectedList(mSelectedCityList);
				cityAdapter.setList(entity.getCityList());

				if (!mCityDrawer.isOpened())
					mCityDrawer.open();
			}
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view,
				int section, long id) {
		}
	}

	/**
	 * Scrolls the province list to the section whose letter matches. Each earlier section counts
	 * as one header row plus its provinces. For example, with A holding 3 provinces followed by B,
	 * touching B gives index 1 + 3 = 4, which is B's header. A letter with no match gives the
	 * total row count.
	 */
	@Override
	public void onTouchingLetterShow(String letter) {

		int index = 0;

		for (VioProvinceListSection<VioProvinceEntity> data : adapterData) {
			if (letter.equals(data.getLetter())) {
				break;
			} else {
				index++;
				index += data.getmSecitonDataList().size();
			}
		}

		mProvinceListView.setSelection(index);
		mLetterLV.showPopup(letter);
	}
}
