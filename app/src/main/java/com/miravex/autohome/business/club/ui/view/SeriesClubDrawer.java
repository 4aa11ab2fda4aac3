/*
 * Provides a two-level drawer for choosing a car-series forum. The main panel shows brands in a
 * sectioned, letter-indexed list, and the sub panel shows the clubs of the chosen brand. A
 * background task loads a brand map and a map from brand name to clubs into TotalMap. When it
 * completes, setBrand copies them into mBrandMap and mSeriesMap and the brand list is bound.
 * Clicking a brand opens the sub panel and fills mSeriesList, and clicking a club starts
 * CarTransitActivity with that club and closes the drawer without animation.
 */
package com.miravex.autohome.business.club.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.ui.activity.CarTransitActivity;
import com.miravex.autohome.business.club.bean.ClubEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.ui.adapter.ClubBrandAdapter;
import com.miravex.autohome.business.club.ui.adapter.SeriesClubAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SeriesClubDrawer extends AHMainDrawer {

	private ClubBrandAdapter mBrandsMainAdapter;
	private QuickIndexListView lvbrands;
	
	
	private View subview;
	/**
	 * Slot 0 holds the brand map and slot 1 the clubs keyed by brand name; both stay null until a
	 * load returns them.
	 */
	private Map[] TotalMap = new Map[2];
	private Map<String, List<String[]>> mBrandMap = null;// 所有品牌
	private Map<String, List<ClubEntity>> mSeriesMap = null;// 所有品牌下的车系
	private ArrayList<ClubEntity> mSeriesList = null;
	private ArrayList<ClubEntity> mSeriesList_temp = null;
	private ListView lvseriesclub;
	private SeriesClubAdapter mSeriesClubAdapter;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setBrand();
				mSeriesList.clear();
				
				mBrandsMainAdapter.notifyDataSetChanged();
				break;

			case 0:
				mSeriesList.clear();
				mSeriesList.addAll(mSeriesList_temp);
				mSeriesClubAdapter.notifyDataSetChanged();
				lvseriesclub.setSelection(0);
			}
		}
	};

	private class loadBrandsTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			 try {
				// Cached data first, then replaced by fresh data when it is complete
				TotalMap = ClubRequestManager.getInstance().getSeriesClubData(context, null, true, true);
				// The second result replaces the first only when it has both maps and neither is
				// empty, so a partial fresh load keeps the first maps; if the first call throws,
				// the second is never tried and TotalMap keeps its previous contents.
				Map[] totalMaps = ClubRequestManager.getInstance().getSeriesClubData(context, null, false, true);
				if(totalMaps !=null && totalMaps.length>=2
						&& totalMaps[0] != null && !totalMaps[0].isEmpty()
						&& totalMaps[1] != null && !totalMaps[1].isEmpty()){
					TotalMap = totalMaps;
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			setBrand();
			// Without a brand map neither the adapter nor the letter index is set up; setBrand
			// just above has already filled mSeriesMap, which brand clicks read.
			if(TotalMap[0] != null){
			mBrandsMainAdapter.setData(TotalMap[0]);
			lvbrands.setAdapter(mBrandsMainAdapter);
			lvbrands.setLetters(QuickIndexListView.extractLetters(TotalMap[0]));
			}
		}
		
	}

	public SeriesClubDrawer(Context context) {
		super(context);
		inits();
	}

	private void inits() {
		mBrandsMainAdapter = new ClubBrandAdapter(context);
		
		lvbrands = (QuickIndexListView) findMainViewById(R.id.iv_car_quickindex);
		lvbrands.setListItemClickListener(new MyOnItemClick());
		new loadBrandsTask().execute("");
		
		mSeriesList = new ArrayList<ClubEntity>();
		mSeriesList_temp = new ArrayList<ClubEntity>();
		mSeriesClubAdapter = new SeriesClubAdapter((Activity)context);
		// subview is assigned only in getSubView, so getSubView must have been called before inits
		// runs from the constructor.
		lvseriesclub = (ListView)subview.findViewById(R.id.lv_seriesclub_brochurelist);
		// Later updates clear and refill this same list object and then notify the adapter, rather
		// than handing it a new list.
		mSeriesClubAdapter.setList(mSeriesList);
		lvseriesclub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openThirdDrawer();
			}
		});
		lvseriesclub.setAdapter(mSeriesClubAdapter);
		lvseriesclub.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClubEntity club = (ClubEntity) mSeriesClubAdapter.getItem(position);
				// The whole club goes in as the clubinfo extra alongside fixed TRANSIT_FROM and
				// M_FROM_TOPICLIST_KEY values, after which the drawer closes without animation.
				Intent mIntent=new Intent(context, CarTransitActivity.class);
				mIntent.putExtra("TRANSIT_FROM", 3);
				mIntent.putExtra("M_FROM_TOPICLIST_KEY", 1);
				mIntent.putExtra("clubinfo", club);
				context.startActivity(mIntent);
				isJump = true;
				closeDrawerNoAnim();
				UMengConstants.addUMengCount("v400_club", "论坛-常用论坛-车系论坛-进入论坛");
			}
		});

	}
	
	/** 初始化浮动的索引提示框 */
	public void initOverlay(Activity activity, View view_) {
		if (lvbrands != null) {
			lvbrands.initOverlay(activity, view_);
			}
	}

	@Override
	public View getMainView() {
		System.out.println("getMainView");
		View view = View.inflate(context, R.layout.layout_seriesclub, null);
		return view;
	}

	@Override
	public void findMainViews() {
	}

	@Override
	public View getSubView() {
		System.out.println("getSubView");
		subview = View.inflate(context, R.layout.layout_seriesclub_r, null);
		return subview;
	}

	@Override
	public void closeDrawer() {
		// Besides closing, the brand list is scrolled back to its top and the floating index popup
		// is dismissed, so the next opening starts at the first brand.
		super.closeDrawer();
		if (lvbrands != null) {
			lvbrands.scrollToTop();
			lvbrands.dismissPopup();
		}
	}
	
	@Override
	public void findSubViews() {

	}

	@Override
	public void onClickFinish() {

	}

	@Override
	public void onClickCancel() {

	}

	/**
	 * Both slots are read without checks, so after a load that returned nothing both maps become
	 * null.
	 */
	private void setBrand() {

		mBrandMap = TotalMap[0];
		mSeriesMap = TotalMap[1];
	}

	private class MyOnItemClick extends PinnedHeaderListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int section, int position, long id) {
			QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvbrands
					.getItem(section, position);
			openSubDrawer();
			// The lookup key is the brand's base name; its clubs are copied into mSeriesList, so
			// clearing mSeriesList later does not empty the entry held in mSeriesMap.
			ArrayList<ClubEntity> list = (ArrayList<ClubEntity>) mSeriesMap.get(brand.getBaseName());
			mSeriesList.clear();
			mSeriesList.addAll(list);
			mSeriesClubAdapter.notifyDataSetChanged();
			
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view,
				int section, long id) {

		}

	}

	@Override
	protected String getSubTitleName() {
		return "车系论坛";
	}

	@Override
	public String getTitleName() {
		return "车系论坛";
	}
}
