/*
 * Supplies a news-style article list on top of BaseListFragment. loadData fetches pages through
 * ArticleRequestManager using the inherited id. After the first fill and after each refresh, an
 * advert is requested when the list holds items and articleTitle is "新闻". Taps go one of three
 * ways. Advert entries log analytics and open their URL in BuiltinActivity. Entries with media
 * type 10 open PictureContentActivity when the network is up. All others are marked read and open
 * ArticlePageActivity for a result with request code 1.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.calbedor.webview.util.ToastUtils;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

public class ArticleListFragment extends BaseListFragment {
	
	@Override
	protected NewsDataResult loadData(String pagesize, String pageIndex, String pre20endTime, String lastid,
			boolean readCache, boolean isAddCache) throws ApiException {
		// The first request argument is always the fixed string "0". type is only logged here,
		// while id selects the list, and the paging and cache flags pass straight through.
		LogUtil.d("ArticleListFragment", "type = " + type + ", id = " + id);
		return ArticleRequestManager.getInstance().getNewsList(mActivity, "0", id, pagesize, pageIndex, pre20endTime,
				readCache, isAddCache, lastid);
	}
	
	@Override
	public void onSkinChangedFragment() {
		super.onSkinChangedFragment();
	}

	@Override
	public void onRefreshListDataComplete(AHListView uptownListViewNews) {
		super.onRefreshListDataComplete(uptownListViewNews);
		// Runs after the base refresh handling, so temp already reflects the refreshed data. The
		// advert load is skipped when the result is null, when temp is null or empty, or when the
		// tab title is anything other than "新闻".
		if (newsDataResult != null && uptownListViewNews.temp != null) {
			if (uptownListViewNews.temp.size() > 0 && "新闻".equals(articleTitle)) {
				LoadAdvert("0", 1, "0");
			}
		}
	}
	
	@Override
	public void fillUI()
	{
		super.fillUI();
		// Applies the same advert condition as onRefreshListDataComplete, but to the initial fill,
		// so the first load also requests the advert.
		if (newsDataResult != null && mAHListView.temp != null) {
			if ((mAHListView.temp.size() > 0) && ("新闻".equals(articleTitle))) {
				LoadAdvert("0", 1, "0");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fast double taps are dropped, so a burst of taps starts one screen rather than several.
		if (ClickUtil.isFastDoubleClick() || position > parent.getAdapter().getCount())
		{
			return;
		}
		// The cast assumes the adapter holds only NewsEntity objects; any other item type throws
		// ClassCastException here.
		NewsEntity newsentity = (NewsEntity) parent.getAdapter().getItem(position);
		if(newsentity.isAD()){//广告
			if ("新闻".equals(articleTitle)) {
				UMengConstants.addUMengCount("v400_other_ad", "新闻列表第6条");
			}
			// The ad tap event carries four ordered parameters: fixed adtype 5 and pvid 3, the
			// entity id as materialid, and the entity type as splashid.
			UmsParams umsParams = new UmsParams();
			umsParams.put("adtype", "5", 1);
			umsParams.put("materialid", String.valueOf(newsentity.getId()), 2);
			umsParams.put("pvid", "3", 3);
			umsParams.put("splashid", newsentity.getType(), 4);
			UmsAnalytics.postEventWithParams(" ad_infolist", umsParams);
			BuiltinActivity.invoke(getActivity(),newsentity.getJumpBrowserUrl());
		}else{
		// getMediaType is parsed as an integer, so a non-numeric value throws
		// NumberFormatException before any navigation happens.
		if (Integer.valueOf(newsentity.getMediaType()).intValue() == 10) {
			if (!NetUtil.CheckNetState()) {
				// Without a network the picture page is not opened; only a toast built from a
				// string resource is shown.
				ToastUtils.showMessage(getActivity(), 2131230944, false);
			} else {
				UMengConstants.addUMengCount("v495_article_picPage", "文章-图文资讯-来源-其他文章列表");
				Intent intent = new Intent(getActivity(), PictureContentActivity.class);
				intent.putExtra("newsinfo", newsentity);
				intent.putExtra("newId", newsentity.getId());
				// Only the text before the first separator character of indexdetail is sent as the
				// picture URL. When no separator is present, split returns the whole string as the
				// first element.
				String imageUrl = newsentity.getIndexdetail().split("\u32a3")[0];
				intent.putExtra("imageUrl", imageUrl);
				intent.putExtra("title", newsentity.getTitle());
				intent.putExtra("newsinfo", newsentity);
				intent.putExtra("pvLabel", "");
				intent.putExtra("fromType", 12);
				getActivity().startActivity(intent);
			}
		} else {
			Intent intent = new Intent(mActivity, ArticlePageActivity.class);
			intent.putExtra("articleType", 1);
			// The entity is marked read before notifyDataSetChanged, so the list redraws that row
			// with its updated read state as the article opens.
			newsentity.setHaveRead(true);
			adapter.notifyDataSetChanged();
			intent.putExtra("newsid", newsentity.getId());
			intent.putExtra("imageurl", newsentity.getSmallpic());
			intent.putExtra("replycount", newsentity.getReplycount());
			intent.putExtra("title", newsentity.getTitle());
			intent.putExtra("type", newsentity.getType());
			intent.putExtra("indexdetail", newsentity.getIndexdetail());
			intent.putExtra("pageIndex", newsentity.getJumpPage());
			intent.putExtra("listType", type);
			intent.putExtra("listId", this.id);
			intent.putExtra("newstype", newsentity.getNewstype());
			intent.putExtra("updateTime", newsentity.getUpdateTime());
			intent.putExtra("time", newsentity.getTime());
			intent.putExtra("publishTime", newsentity.getPublishTime());
			 UMengConstants.addUMengCount("v425_article_articlePageFrom", "文章-来源-其他文章列表页");
			// Request code 1 identifies this launch to any result handling. The base onItemClick
			// then runs its own handling after the activity has started.
			startActivityForResult(intent, 1);
			super.onItemClick(parent, view, position, id);
		}
		}
	}
}
