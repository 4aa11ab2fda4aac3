/*
 * Shows a brand-picking drawer whose list groups bulletin brands under index letters with pinned
 * headers. Each openDrawer starts a BrandsAsyncTask with true, which fetches the brand map and
 * puts an "all brands" section first under a blank key. That task then replaces brandMap, binds a
 * fresh adapter and letter index, and starts a second task with false that repeats the request
 * without touching the data. A click on an item unchecks every brand, checks the chosen one and
 * reports it through ItemClickBrand, using id 0 for the all-brands entry. Closing scrolls the list
 * back to the top and dismisses the letter popup.
 */
package com.miravex.autohome.business.article.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.sale.ui.adapter.SaleBrandsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.pinnedheader.PinnedHeaderListView;
import com.miravex.autohome.common.view.pinnedheader.QuickIndexListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandBulletinDrawer extends AHMainDrawer {
	private QuickIndexListView lvBrands;
	/**
	 * A LinkedHashMap keeps sections in insertion order, so the blank all-brands section stays
	 * first, followed by the request's own order.
	 */
	private Map<String, List<QuickIndexBaseEntity>> brandMap = null;
    private SaleBrandsAdapter mBrandsMainAdapter;
	private AHErrorLayout brandLoading;
    private ItemClickBrand mItemClickBrand;

	public BrandBulletinDrawer(Context context) {
		super(context);
		inits();
	}

	@Override
	public void closeDrawer() {
		super.closeDrawer();
		// The drawer closes first, then the list is reset, so the next open starts at the top with
		// no letter popup left showing.
		if (lvBrands != null) {
			lvBrands.scrollToTop();
			// 消除首字母对话框
			lvBrands.dismissPopup();
		}
	}

	 /**
	  * These hold the last concrete brand that was clicked; a click on all-brands leaves them
	  * unchanged.
	  */
	 private String brandid = "";
	 private String brandName = "";

	private void inits() {
		brandLoading = (AHErrorLayout) findMainViewById(R.id.car_loading);	
		// This adapter is replaced by a new one on each first-pass load.
		mBrandsMainAdapter = new SaleBrandsAdapter(context);
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
		lvBrands = (QuickIndexListView) findMainViewById(R.id.elv_brand);
		lvBrands.setListItemClickListener(new FirstItemClick());
	}

	@Override
	public View getMainView() {

		return View.inflate(context, R.layout.popup_brand_brom_list, null);

	}

	@Override
	public void findMainViews() {

	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		// Each open reloads the brands from the request.
		new BrandsAsyncTask().execute(true);
	}

	public interface ItemClickBrand {
        /**
         * 点击item 回调接口
         *
         * @param brandId
         */
        void onItemClick(int brandId, String brandName);
    }

	public void setOnItemClickListener(ItemClickBrand itemClickBrand) {
		mItemClickBrand = itemClickBrand;
	}

	@Override
	public View getSubView() {
		return null;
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

	@Override
	public String getTitleName() {
		return "选择品牌";
	}

	private class FirstItemClick extends PinnedHeaderListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
                                int section, int position, long id) {
			final QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands
					.getItem(section, position);
            // Clearing the flag in every section before setting it on the clicked brand leaves
            // exactly one brand checked across the whole list.
            Iterator iterator = brandMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry m = (Map.Entry) iterator.next();
				ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m
						.getValue();
				for (final QuickIndexBaseEntity qibe : brandlistTemp) {
					qibe.setChecked(false);
				}
			}
			brand.setChecked(true);
			lvBrands.notifyDataSetChanged();
			// "-1000" is the id that doInBackground gives to the all-brands entry; it is reported
			// as id 0 with the all-brands name.
			if ("-1000".equals(brand.getBaseId())) {
                if (mItemClickBrand != null) {
                    mItemClickBrand.onItemClick(0, "全部品牌");
                }
			} else {
				brandid = brand.getBaseId();
				brandName = brand.getBaseName();
                if (mItemClickBrand != null) {
                    // The base id string is parsed to the int the callback takes; for example, id
                    // "15" is reported as 15.
                    mItemClickBrand.onItemClick(Integer.parseInt(brandid), brandName);
                }
			}
		}

		@Override
		public void onSectionClick(AdapterView<?> adapterView, View view,
                                   int section, long id) {

		}

	}

	private class BrandsAsyncTask extends AsyncTask<Boolean, String, Boolean> {
		/**
		 * Stays null when the request returns null or an empty map, and onPostExecute then binds
		 * an empty list.
		 */
		private Map<String, List<QuickIndexBaseEntity>> loadedMap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Sets error type 2 before the request; onPostExecute then either sets type 1 on
			// failure or dismisses the layout.
			brandLoading.setErrorType(2);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// true marks the first pass, which builds new data; false marks the follow-up
				// request, whose result is discarded.
				if (params[0]) {
					Map<String, List<QuickIndexBaseEntity>> temp = ArticleRequestManager.getInstance()
							.getInBulletinBrands(context, 0L, true, false);
					if (temp != null && temp.size() > 0) {
						QuickIndexBaseEntity allBrand = new QuickIndexBaseEntity();
						allBrand.setBaseId("-1000");
						allBrand.setBaseName("全部品牌");
						allBrand.setBaseIcon("");
						List<QuickIndexBaseEntity> allBrandList = new ArrayList<QuickIndexBaseEntity>();
						allBrandList.add(0, allBrand);

						loadedMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

						// The blank key gives the all-brands entry its own section ahead of the
						// lettered ones.
						loadedMap.put(" ", allBrandList);
						// putAll runs after the blank section is added, so the fetched sections
						// follow it in their returned order.
						loadedMap.putAll(temp);
					}
				} else {
					// 仅请求，结果不替换当前数据
					ArticleRequestManager.getInstance()
							.getInBulletinBrands(context, 0L, true, false);
				}
			} catch (ApiException e) {
				e.printStackTrace();
				// Only a failure on the first pass reaches the error display. A failure on the
				// second pass falls through, returns false and leaves the list as it is.
				if (params[0]) {
					return null;
				}
			}
			// Reports the mode. null marks an ApiException on the first pass, which shows error
			// type 1 instead of binding the list.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result == null) {
				brandLoading.setErrorType(1);
				return;
			}
			// A false result, from the second pass, skips rebinding and only dismisses the loading
			// layout.
			if (result) {
				// Only the first pass replaces the map; if it returned nothing the list is
				// rebuilt empty.
				brandMap.clear();
				if (loadedMap != null) {
					brandMap.putAll(loadedMap);
				}
				mBrandsMainAdapter = new SaleBrandsAdapter(context);
				mBrandsMainAdapter.setData(brandMap);
				lvBrands.setAdapter(mBrandsMainAdapter);
				// The letter index is rebuilt from the same map the adapter shows, so index
				// letters and sections stay in step.
				lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
				// 第二次加载
				new BrandsAsyncTask().execute(false);
			}
			// Reached by both passes whenever no ApiException ended the first one.
			brandLoading.dismiss();
		}
	}
	
	 public void initOverlay(Activity activity, View layout) {
	        // Does nothing if the list view was not found.
	        if (lvBrands != null) {
	        	lvBrands.initOverlay(activity, layout);
	        }
	    }
}
