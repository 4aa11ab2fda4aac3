/*
 * Shows the bulletin list with two filter tabs. The brand drawer writes its choice into the
 * inherited mBrandId and the level drawer into mLevelId; each then relabels its tab, closes, and
 * calls doReload on the list. Data comes through loadBulletinData, which converts the brand id to
 * an int and asks ArticleRequestManager for a page keyed by lastId; the paged loadData returns
 * null. After each fill or refresh, an empty list shows a no-data message and sends handler
 * message 3, otherwise message 4. A refresh that yields items also clears the new-bulletin flag
 * and broadcasts a reminder action.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.view.BrandBulletinDrawer;
import com.miravex.autohome.business.article.ui.view.BulletinLevelDrawer;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;

import java.util.LinkedHashMap;

/**
 * 快报列表页面
 */
@SuppressWarnings("deprecation")
public class BulletinListFragment extends BaseListFragment {

	private AHFilterView mAHFilterView;// 筛选tab菜单
	private BulletinLevelDrawer levelDrawer;// 级别抽屉

	private BrandBulletinDrawer brandDrawer;// 品牌抽屉

	// 级别名称
	private String levelName = "";
	private String chooseBrandName = ""; //选择品牌Tab名称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//重写父类方法，初始化数据
	@Override
	public void fillStaticUIData() {
		super.fillStaticUIData();

		// The drawers must be built and the filter view found before initLevelDrawer and
		// initBrandDrawer run. Both methods set tab text on mAHFilterView and attach listeners to
		// the drawers.
		brandDrawer = new BrandBulletinDrawer(mActivity);
		brandDrawer.initOverlay(mActivity, mRootView);

		levelDrawer = new BulletinLevelDrawer(mActivity);

		mAHFilterView = (AHFilterView) mRootView.findViewById(R.id.autohome_filterview_bulletin);
		initLevelDrawer();
		initBrandDrawer();

		// LinkedHashMap keeps insertion order, so the brand tab is index 0 and the level tab index
		// 1. These match the indexes passed to setText in the drawer callbacks.
		LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
		tabsStrListener.put("全部品牌", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				brandDrawer.openDrawer();
				UMengConstants.addUMengCount("v400_article", "文章-快报-品牌"); // umeng
			}
		});
		tabsStrListener.put("全部级别", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				levelDrawer.openDrawer();
				 UMengConstants.addUMengCount("v400_article", "文章-快报-级别"); //umeng
			}
		});

		mAHFilterView.setTabsStrListener(tabsStrListener);
		mAHFilterView.setVisibility(View.VISIBLE);

		//数据加载失败界面的点击事件
		mAHErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout retries the load through the inherited reLoadData.
				reLoadData();
			}
		});
		mAHPullView.setBulletin(true);
	}

	/**
	 * 根据数据给ui赋值,是主线程操作
	 */
	@Override
	public void fillUI() {
		super.fillUI();
		// Nothing changes when the result is null. An empty temp list sets the no-data text and
		// sends handler message 3. Every other case, including a null temp, sends message 4.
		if (newsDataResult != null) {
			if (mAHListView.temp != null && mAHListView.temp.size() == 0) {
				mAHErrorLayout.setNoDataContent("暂无符合条件的快报");
				_handler.sendEmptyMessage(3);
			} else {
				_handler.sendEmptyMessage(4);
			}
		}
	}
	
	/**
	 * 初始化品牌抽屉栏
	 */
	private void initBrandDrawer() {
		// Restores the brand tab label from chooseBrandName, falling back to "全部品牌" while no brand
		// has been chosen.
		mAHFilterView.setText(0, !TextUtils.isEmpty(chooseBrandName) ? chooseBrandName : "全部品牌");
		brandDrawer.setOnItemClickListener(new BrandBulletinDrawer.ItemClickBrand() {
			@Override
			public void onItemClick(int chooseBrandId, String name) {
				// The brand id is stored as a string and parsed back with Integer.parseInt in
				// loadBulletinData, so it stays numeric across the round trip.
				mBrandId = String.valueOf(chooseBrandId);
				chooseBrandName = name;
				if ("全部品牌".equals(chooseBrandName)) {
					mAHFilterView.setText(0, "全部品牌");
				} else {
					mAHFilterView.setText(0, chooseBrandName);
				}
				brandDrawer.closeDrawer();
				mAHListView.doReload();
			}
		});
	}

	/**
	 * 初始化级别抽屉栏
	 */
	private void initLevelDrawer() {
		mAHFilterView.setText(1, !TextUtils.isEmpty(levelName) ? levelName : "全部级别");
		  levelDrawer.setBulletinLevelItemClick(new BulletinLevelDrawer.BulletinLevelItemClick()  {
			@Override
			 public void onBulletinLevelItemClick(int position,ChooseEntity radioChoices) {
				// A "不限" choice is shown on the tab as "全部级别", while its sid still becomes
				// mLevelId.
				levelName = radioChoices.getName();
				if ("不限".equals(levelName)) {
					levelName = "全部级别";
				}

				// The sid must hold an integer string; otherwise the parseInt on the next line
				// throws NumberFormatException.
				String levelBy = radioChoices.getSid();
				//重置UI刷新筛选标签，重新加载数据
				mLevelId = Integer.parseInt(levelBy);
				mAHFilterView.setText(1, levelName);
				levelDrawer.closeDrawer();
				mAHListView.doReload();
			}
		});
	}

	@Override
	protected NewsDataResult loadData(String pagesize, String pageindex, String pre20endTime, String lastid,
			boolean readCache, boolean isAddCache) throws ApiException {
		return null;
	}

	@Override
	protected NewsDataResult loadBulletinData(String brandId, int levelId, int pageSize, String lastId,
			boolean readCache, boolean isAddCache) throws ApiException {
			// brandId must parse as an int, so a null or non-numeric mBrandId throws
			// NumberFormatException here.
			return ArticleRequestManager.getInstance().getBulletinList(mActivity, Integer.parseInt(brandId), levelId,
				pageSize, lastId, readCache, isAddCache);
	}

	@Override
	public void onRefreshListDataComplete(AHListView uptownListViewNews) {
		super.onRefreshListDataComplete(uptownListViewNews);
		if (newsDataResult != null) {
			// The new-bulletin flag is cleared only once a refresh yields items. The reminder
			// action is then broadcast to any registered receivers.
			if (uptownListViewNews.temp != null && uptownListViewNews.temp.size() > 0 && SpHelper.hasNewBulletins()) {
				SpHelper.sethasNewBulletins(false);
				mActivity.sendBroadcast(new Intent("com.miravex.autohome.ACTION_BULLETIN_LIST_REMINDER"));
			}
			//快报无数据的异常界面
			if (mAHListView.temp != null && mAHListView.temp.size() == 0) {
				mAHErrorLayout.setNoDataContent("暂无符合条件的快报");
				_handler.sendEmptyMessage(3);
			} else {
				_handler.sendEmptyMessage(4);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ClickUtil.isFastDoubleClick() || position > parent.getAdapter().getCount())
		{
			return;
		}
		NewsEntity entity = (NewsEntity)((Adapter)parent.getAdapter()).getItem(position);

		Intent intent = new Intent(mActivity, ArticlePageActivity.class);
		// Only article type 4, the bulletin id and its state are passed, and the page is started
		// without a result, unlike the other article lists.
		intent.putExtra("articleType", 4);
		intent.putExtra("bulletinId", entity.getBulletinId());
		intent.putExtra("newsState", entity.getBullentinState());
		intent.setClass(mActivity, ArticlePageActivity.class);
		startActivity(intent);
		UMengConstants.addUMengCount("v400_article", "文章-快报最终页-来源-快报列表");
		super.onItemClick(parent, view, position, id);
		
	}

}
