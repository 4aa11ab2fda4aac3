/*
 * Shows a drawer listing car brands grouped under quick-index letters and reports the tapped brand
 * to an OnItemChooseListener. Setup looks up the brand list and the loading layout through
 * findMainViewById, then wires a click handler that clears every checked flag in brandMap before
 * checking the tapped brand. Each openDrawer starts a BrandsAsyncTask: it shows the loading state
 * and empties brandMap, fetches the groups off the main thread, then refills brandMap and rebinds
 * a fresh adapter. brandMap is shared by the click handler, the task and the adapter, and
 * initOverlay hands the host activity and root view to the list for its index overlay.
 */
package com.miravex.autohome.business.car.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.sale.dataService.request.BrandsRequest;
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

public class CarBrandDrawer extends AHMainDrawer {

	/**
	 * Groups keyed by index label and kept in insertion order by the LinkedHashMap, so the
	 * placeholder group added first stays at the top; the adapter and the letter bar are both
	 * built from it.
	 */
	private Map<String, List<QuickIndexBaseEntity>> brandMap;

	private SaleBrandsAdapter adapter;

	private QuickIndexListView lvBrands;

	private AHErrorLayout brandLoading;

	private OnItemChooseListener listener;

	public CarBrandDrawer(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		adapter = new SaleBrandsAdapter(context);
		brandMap = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

		brandLoading = (AHErrorLayout) findMainViewById(R.id.ahErrorLayout_Brand);
		lvBrands = (QuickIndexListView) findMainViewById(R.id.lv_brands);

		lvBrands.setListItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onSectionClick(AdapterView<?> adapter, View view, int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int section, int position, long id) {
				// The item is looked up by section and by position within that section, not by a
				// flat list index.
				QuickIndexBaseEntity brand = (QuickIndexBaseEntity) lvBrands.getItem(section, position);
				// Unchecks every entry in every group so that the tapped brand is the only one
				// this handler flags; the cast below assumes each group list is an ArrayList.
				Iterator<Map.Entry<String, List<QuickIndexBaseEntity>>> it = brandMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, List<QuickIndexBaseEntity>> m = it.next();
					ArrayList<QuickIndexBaseEntity> brandlistTemp = (ArrayList<QuickIndexBaseEntity>) m.getValue();
					for (QuickIndexBaseEntity entity : brandlistTemp) {
						entity.setChecked(false);
					}
				}
				brand.setChecked(true);
				lvBrands.notifyDataSetChanged();

				// The placeholder entry has id "0", so choosing it reports brandId 0 together with
				// its all-brands name.
				listener.onItemChoose(Integer.parseInt(brand.getBaseId()), brand.getBaseName());
			}

		});
	}

	public void setOnItemChooseListener(OnItemChooseListener listener) {
		this.listener = listener;
	}

	@Override
	public void openDrawer() {
		super.openDrawer();
		// A new task runs on every open, so the brand list is fetched again each time the drawer
		// opens.
		new BrandsAsyncTask().execute();

	}

	@Override
	public void closeDrawer() {
		super.closeDrawer();
		if (lvBrands != null) {
			// Resetting the scroll and hiding the index popup on close means the next open starts
			// at the top with no leftover letter popup.
			lvBrands.scrollToTop();
			lvBrands.dismissPopup();
		}
	}

	@Override
	public View getMainView() {
		return View.inflate(context, R.layout.main_carbrand, null);
	}

	@Override
	public void findMainViews() {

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

	public interface OnItemChooseListener {
		void onItemChoose(int brandId, String brandName);
	}

	private class BrandsAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set only in doInBackground when the response has data; it stays null on an empty
		 * response or an ApiException.
		 */
		private Map<String, List<QuickIndexBaseEntity>> loadedBrands;

		@Override
		protected void onPreExecute() {
			// 2: 加载中
			brandLoading.setErrorType(2);
			// Clearing here empties the list's backing map before the fetch; if nothing loads,
			// onPostExecute rebinds the adapter to this empty map.
			if (brandMap != null) {
				brandMap.clear();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				BrandsRequest dataService = new BrandsRequest(getContext(), false);
				Map<String, List<QuickIndexBaseEntity>> temp = dataService.getData(true, false);
				if (temp != null && temp.size() > 0) {
					// Drops the groups keyed 推荐 and ★ from the response before the remaining
					// groups are copied in.
					temp.remove("推荐");
					temp.remove("★");
					QuickIndexBaseEntity allBrand = new QuickIndexBaseEntity();
					allBrand.setBaseId("0");
					allBrand.setBaseName("全部品牌");
					allBrand.setBaseIcon("");
					List<QuickIndexBaseEntity> list = new ArrayList<QuickIndexBaseEntity>();
					list.add(0, allBrand);
					// The map is rebuilt only when the response has at least one group, on the main
					// thread in onPostExecute.
					loadedBrands = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();
					// 增加一个占位分组，放入“全部品牌”
					loadedBrands.put(" ", list);
					// putAll runs after the placeholder is added, so the response's groups follow
					// the single-space group in the order the response map iterates them, e.g. {"
					// ", A, B, ...}.
					loadedBrands.putAll(temp);
				}
			} catch (ApiException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (loadedBrands != null) {
				brandMap.clear();
				brandMap.putAll(loadedBrands);
			}
			// Builds a fresh adapter over brandMap on every load, whether or not data arrived, and
			// derives the side-index letters from the same map so the two stay in step.
			adapter = new SaleBrandsAdapter(context);
			adapter.setData(brandMap);
			lvBrands.setAdapter(adapter);
			lvBrands.setLetters(QuickIndexListView.extractLetters(brandMap));
			brandLoading.dismiss();
		}
	}

	public void initOverlay(Activity activity, View rootView) {
		if (lvBrands != null) {
			lvBrands.initOverlay(activity, rootView);
		}
	}

}
