/*
 * Extends VideoListFragment with one filter tab that opens an order drawer of video categories,
 * read from AppConfigDb under "videotype". Choosing a category moves the checked mark, renames the
 * tab, stores the category sid in the inherited id, reloads the list and logs a category event.
 * lastPosition, the checked index, survives recreation through the saved instance state and is
 * read back in onCreate. After fills and refreshes that produce items, an advert is requested.
 * Item taps either open an ad URL or start ArticlePageActivity with article type 3.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.AppConfigDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 视频第一级
 */
public class CategoryVideoListFragment extends VideoListFragment implements View.OnClickListener,AHMainDrawer.IMainDrawerListener
{
	private OrderDrawer orderDrawer;
	private AHFilterView mAHFilterView;
	
	private int lastPosition = 0; // 抽屉的点击位置
	private List<ChooseEntity> orderDrawerList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// lastPosition is restored ahead of super.onCreate; fillStaticUIData later uses it to pick
		// the checked entry.
		if (savedInstanceState != null)
		{
			lastPosition = savedInstanceState.getInt("lastPosition");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void fillStaticUIData()
	{
		super.fillStaticUIData();
		orderDrawer = new OrderDrawer(mActivity, "视频分类");
		orderDrawer.setOnDrawerListener(this);
		orderDrawerList = AppConfigDb.getInstance().getConfig("videotype", 1);
		
		String defaultVideoType = "全部";
		// With a null or empty config the tab reads "全部" and nothing is checked. The list is
		// fetched again when the tab is clicked. A restored lastPosition at or beyond the list
		// size falls back to 0.
		if (orderDrawerList != null && orderDrawerList.size() > 0)
		{
			if (lastPosition >= orderDrawerList.size())
			{
				lastPosition = 0;
			}
			ChooseEntity defaultEntity = orderDrawerList.get(lastPosition);
			defaultEntity.setChecked(true); 
			defaultVideoType = defaultEntity.getName();
		}
			LinkedHashMap<String, View.OnClickListener> onClickListeners = new LinkedHashMap<String, View.OnClickListener>();
		// The key of this single-entry map becomes the tab label, so the tab reads the checked
		// category's name or "全部". Taps on the tab go to this fragment's onClick.
		onClickListeners.put(defaultVideoType, this);

		mAHFilterView = (AHFilterView) mRootView.findViewById(2131362122);
		mAHFilterView.setTabsStrListener(onClickListeners);
		mAHFilterView.setVisibility(View.VISIBLE);
		
		orderDrawer.setList(orderDrawerList);
		orderDrawer.setOnItemClickListener(orderDrawerOnItemClickListener);
	}
	
	/**
	 * The listener is created at field initialization, so it already exists when fillStaticUIData
	 * and onClick hand it to the drawer.
	 */
	private AdapterView.OnItemClickListener orderDrawerOnItemClickListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
		{
			ChooseEntity radioChoices = orderDrawerList.get(position);
			// Only a different position moves the check mark: the previous entry is unchecked and
			// lastPosition is updated. Picking the current category again still relabels, reloads
			// and logs.
			if(lastPosition != position)
			{
				orderDrawerList.get(lastPosition).setChecked(false);
				radioChoices.setChecked(true);
				lastPosition = position;
			}
			
			// The tab strings are cleared before setText(0, ...) renames the single tab.
			mAHFilterView.getTabsStrings().clear();
			mAHFilterView.setText(0, radioChoices.getName());
			// The sid replaces the inherited id, which is also sent as listId when an article
			// opens.
			CategoryVideoListFragment.this.id = radioChoices.getSid();
			orderDrawer.closeDrawer();
			mAHListView.doReload();
			doUMengEventForVideoCategory(radioChoices.getSid());
		}
	};

	/**
	 * 根据数据给ui赋值,是主线程操作
	 */
	@Override
	public void fillUI()
	{
		super.fillUI();
		// Requests an advert with arguments "0", 2, "0" whenever the fill produces items. Unlike
		// the news list, there is no title condition.
		if (newsDataResult != null)
		{
			if (mAHListView.temp != null && mAHListView.temp.size() > 0)
			{
				LoadAdvert("0", 2, "0");
			}
		}
	}
	
	@Override
	public void onRefreshListDataComplete(AHListView uptownListViewNews)
	{
		super.onRefreshListDataComplete(uptownListViewNews);
		if (newsDataResult != null)
		{
			if (uptownListViewNews.temp != null && uptownListViewNews.temp.size() > 0)
			{
				LoadAdvert("0", 2, "0");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Unlike the other lists, there is no fast double-click guard before the tap is handled.
		if (position > parent.getAdapter().getCount())
		{
			return;
		}
		NewsEntity newsentity = (NewsEntity) parent.getAdapter().getItem(position);
		// The entity is marked read before branching, so ad entries get the read flag too.
		newsentity.setHaveRead(true);
		if(newsentity.isAD()){//广告
			UMengConstants.addUMengCount("v400_other_ad", "视频列表第6条");
			UmsParams umsParams = new UmsParams();
			umsParams.put("adtype", "5", 1);
			umsParams.put("materialid", String.valueOf(newsentity.getId()), 2);
			umsParams.put("pvid", "3", 3);
			umsParams.put("splashid", newsentity.getType(), 4);
			UmsAnalytics.postEventWithParams(" ad_infolist", umsParams);
			BuiltinActivity.invoke(getActivity(),newsentity.getJumpBrowserUrl());
		}else{
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(mActivity, ArticlePageActivity.class);
			// Article type 3 is started with request code 1. Unlike the news list, no indexdetail,
			// page index or news type extras are sent.
			intent.putExtra("articleType", 3);
			intent.putExtra("newsid", newsentity.getId());
			intent.putExtra("replycount", newsentity.getReplycount());
			intent.putExtra("title", newsentity.getTitle());
			intent.putExtra("type", newsentity.getType());
			intent.putExtra("imageurl", newsentity.getSmallpic());
			intent.putExtra("listType", type);
			intent.putExtra("listId", this.id);
			intent.putExtra("time", newsentity.getTime());
			intent.putExtra("publishTime", newsentity.getPublishTime());
			intent.putExtra("updateTime", newsentity.getUpdateTime());        //更新时间
		
			startActivityForResult(intent, 1);
			UMengConstants.addUMengCount("v400_article_articleList","文章-文章列表页-文章标题点击");
			UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-来源-视频列表");
		}

	}
	/**
	 * Saves the checked category index so onCreate can restore it after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("lastPosition", lastPosition);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void endPvInDrawer()
	{
		
	}

	@Override
	public void beginPvInDrawer()
	{
		
	}

	@Override
	public void onClick(View v)
	{
		// A config that was null or empty at setup is fetched again on the tab tap, and the drawer
		// then receives the new list and the item listener.
		if(null == orderDrawerList || (null != orderDrawerList && orderDrawerList.size() == 0))
		{
			orderDrawerList = AppConfigDb.getInstance().getConfig("videotype", 1);

			orderDrawer.setList(orderDrawerList);
			orderDrawer.setOnItemClickListener(orderDrawerOnItemClickListener);
		}
		endPv();
		orderDrawer.openDrawer();
	}
	// 按视频分类记录统计事件
	private void doUMengEventForVideoCategory(String sid) 
	{
		String label = null;
		// sid must be numeric or parseInt throws. Sid 6, and any value outside 0 to 8, leaves
		// label null, so no event is logged.
		switch (Integer.parseInt(sid)) 
		{
		case 0:
			label = "文章-视频";
			break;
		case 1:
			label = "文章-视频-新车";
			break;
		case 2:
			label = "文章-视频-试车";
			break;
		case 3:
			label = "文章-视频-广告";
			break;
		case 4:
			label = "文章-视频-花边";
			break;
		case 5:
			label = "文章-视频-技术";
			break;
		case 7:
			label = "文章-视频-事件";
			break;
		case 8:
			label = "文章-视频-原创";
			break;
		default:
			break;
		}
		if (!TextUtils.isEmpty(label))
		{
			UMengConstants.addUMengCount("v400_article", label);
		}
	}

}
