/*
 * Shows the signed-in user's friends as a pull-to-refresh list fetched in pages of 50, and opens a
 * private-letter screen for a tapped friend. Loads start from BaseFragment's loadData or from the
 * list's refresh and load-more callbacks; each goes through loadDateFromService, which writes the
 * page into the list's temp, totalNum and totalPage fields and messages the handler. fillUI and
 * the complete callbacks then move temp into mList and update the adapter. A
 * "refresh_friends_list" broadcast, registered from onCreate to onDestroy, and a tap on the error
 * layout both call reLoadData. fillStaticUIData must run before any load, because loading reads
 * owner_friends_list.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerFriendsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class OwnerFriendsListFragment extends BaseFragment
{
	private View mainView;
	private AHPullView owner_friends_pullview;
	private AHListView owner_friends_list;
	/**
	 * Item clicks read mList.get(position), so it must hold the same rows, in the same order, as
	 * the adapter shows. fillUI replaces it with a new list, while the complete callbacks change
	 * it in place.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	private OwnerFriendsAdapter ownerFriendsAdapter;
	/**
	 * Read once in onCreate and used both as the request's user id and as the pv "userid" value.
	 */
	private int userId = 0;
	/**
	 * Stays true until the menu is first seen visible, so the UMeng count in setMenuVisibility is
	 * sent at most once per instance.
	 */
	private boolean isInit = true;
	private RefreshUI refreshUi = null;
	
	class RefreshUI extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	if(intent.getAction().equals("refresh_friends_list"))
        	{
				OwnerFriendsListFragment.this.reLoadData();
	        }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		//注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_friends_list");
        refreshUi = new RefreshUI();
        // Registered on the hosting activity; onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(refreshUi,filter);
	}
	
	/**
	 * 创建pv参数
	 */
	private void createPvParams(int usnrId)
	{
		UmsParams pvParams = new UmsParams();
		pvParams.put("userid", String.valueOf(usnrId), 1);
		this.mPvParams = pvParams;
		this.setPvLabel("owner_friend_list");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mainView = inflater.inflate(R.layout.ownerfriends_list_view, null);
		this.openThread = true;
		this.isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin()
	{
		// Needs the views found in fillStaticUIData; called from there and from
		// onSkinChangedFragment.
		owner_friends_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		owner_friends_list.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}
	
	@Override
	public void onSkinChangedFragment()
	{
		this.changedSkin();
	}
	
	@Override
	protected AHErrorLayout getErrorLayout()
	{
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData()
	{
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.fragment_layout_error);
		mErrorLayout.setNoDataContent("暂无好友");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				OwnerFriendsListFragment.this.reLoadData();
			}
		});
		owner_friends_pullview = (AHPullView) mainView.findViewById(R.id.owner_friends_pullview);
		// Kept hidden until fillUI makes it visible.
		owner_friends_pullview.setVisibility(View.GONE);
		owner_friends_list = (AHListView) mainView.findViewById(R.id.owner_friends_list);
		ownerFriendsAdapter = new OwnerFriendsAdapter(getActivity(),1);
		owner_friends_list.setAdapter(ownerFriendsAdapter);
		owner_friends_list.showFooterView(true);
		owner_friends_list.setDivider(null);
		owner_friends_list.setRefeshListListener(mIRefeshListData,
				0, owner_friends_pullview);
		// Set before any load because loadDateFromService sends it as the request's page size.
		owner_friends_list.PAGE_SIZE = 50;
		owner_friends_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				UserInfo mUserInfo = mList.get(position);
				Intent intent = new Intent(getActivity(),OwnerSubDetailActivity.class);
				intent.putExtra("pageTo", 1);
				intent.putExtra("msgTo", mUserInfo.name);
				// If OwnerSubDetailActivity is already in the task, the activities above it are
				// closed rather than a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PrivateLetterEntity letterInfo = new PrivateLetterEntity();
				letterInfo.setFriendAvatar(mUserInfo.minpic);
				letterInfo.setFriendId(mUserInfo.userid);
				letterInfo.setFriendName(mUserInfo.name);
				letterInfo.setIsbusinessauth(mUserInfo.isbusinessauth);
				letterInfo.setFriendFlag(mUserInfo.friendFlag);
				intent.putExtra("letterinfo", letterInfo);
				getActivity().startActivity(intent);
			}
		});
		this.changedSkin();
	}

	private AHListView.IRefeshListData mIRefeshListData = new AHListView.IRefeshListData()
	{

		@Override
		public void beginListData(AHListView list)
		{
		}

		@Override
		public void onRefreshListDataComplete(AHListView list)
		{
			// A refresh replaces every row. The end flag stops further paging: with page 1 and
			// totalPage 1 the list is marked as ended, while with totalPage 3 it is not.
			if (list.temp != null && list.temp.size() > 0)
			{
				mList.clear();
				mList.addAll(list.temp);
				owner_friends_list.showFooterView(true);
				if (list.page >= list.totalPage)
				{
					list.setIsEnd(true);
				} else
				{
					list.setIsEnd(false);
				}
				ownerFriendsAdapter.notifyDataSetChanged();
			} else 
			{
				// An empty refresh clears the rows and sends message 3, the same message
				// loadDateFromService sends for an empty page.
				mList.clear();
				ownerFriendsAdapter.notifyDataSetChanged();
				_handler.sendEmptyMessage(3);
			}
		}
		@Override
		public void onRefreshListData(AHListView list)
		{
			//刷新。。。
			try
			{
				// A refresh always restarts at page 1. On an ApiException temp is nulled, so the
				// complete callback takes its empty branch.
				list.page = 1;
				loadDateFromService(list.page);
			} catch (ApiException e)
			{
				list.temp = null;
				e.printStackTrace();
				OwnerFriendsListFragment.this.showException(e);
			}
		}
		
		@Override
		public void onLoadMoreListDataComplete(AHListView list)
		{
			// Appends the new page. A null or empty temp leaves the rows and the end flag
			// unchanged.
			if (list.temp != null && list.temp.size() > 0)
			{
				mList.addAll(list.temp);
				if (list.page >= list.totalPage)
				{
					list.setIsEnd(true);
				} else
				{
					list.setIsEnd(false);
				}
				ownerFriendsAdapter.notifyDataSetChanged();
			} 
		}
		
		@Override
		public void onLoadMoreListData(AHListView list)
		{
			try
			{
				// Cleared first because loadDateFromService leaves temp untouched when returncode
				// is not 0, so a failed page appends nothing.
				list.temp = null;
				loadDateFromService(list.page + 1);
			} catch (ApiException e)
			{
				list.temp = null;
				e.printStackTrace();
				OwnerFriendsListFragment.this.showException(e);
			}
		}
	};
	
	@Override
	public void loadData() throws ApiException
	{
		// Loads whatever page the list currently holds.
		loadDateFromService(owner_friends_list.page);
	}
	
	private void loadDateFromService(int pageIndex) throws ApiException
	{
		// The request carries userId, the key of the user from MyApplication, the page index and
		// PAGE_SIZE. When returncode is not 0, no list field is written and no message is sent.
		Result<Page<UserInfo>> mResult = OwnerRequestManager.getInstance().getOwnerFriendsList(getActivity(), 
				userId, MyApplication.getInstance().getUser_2().getKey(),
				pageIndex, owner_friends_list.PAGE_SIZE, false, false, null);
		if (mResult.returncode == 0)
		{
			// A page with rows stores the rows and the row and page counts. A null or empty list
			// nulls temp instead.
			if (mResult.result.list != null && mResult.result.list.size()>0)
			{
				owner_friends_list.temp = mResult.result.list;
				owner_friends_list.totalNum = mResult.result.rowcount;
				owner_friends_list.totalPage = mResult.result.pagecount;
				_handler.sendEmptyMessage(4);
			} else
			{
				owner_friends_list.temp = null;
				_handler.sendEmptyMessage(3);
			}
		}
	}
	

	@Override
	public void fillUI()
	{
		owner_friends_pullview.setVisibility(View.VISIBLE);
		if (owner_friends_list.temp != null && owner_friends_list.temp.size() > 0)
		{
			// mList becomes a copy of temp, and the adapter gets it through setList,
			// so item clicks index the same rows the adapter was handed.
			mList = new ArrayList<UserInfo>(owner_friends_list.temp);
			// Same end check as the refresh callback, using the page and totalPage that
			// loadDateFromService stored.
			if (owner_friends_list.page >= owner_friends_list.totalPage)
			{
				owner_friends_list.setIsEnd(true);
			} else
			{
				owner_friends_list.setIsEnd(false);
			}
			ownerFriendsAdapter.setList(mList);
			_handler.sendEmptyMessage(4);
		} 
		//添加pv参数
		createPvParams(userId);
		this.addPvForMenuVisible(mPvParams);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);
		// Records the pv on every visibility change, using whatever mPvParams holds at that
		// moment.
		this.addPvForMenuVisible(mPvParams);
		if (isMenuVisable() && isInit)
		{
			isInit = false;
			UMengConstants.addUMengCount("v400_userCenter","个人中心-我的好友-好友");
		}
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // refreshUi is set in onCreate, so this only skips unregistering when onCreate never
        // created the receiver.
        if(refreshUi != null)
        {   
            getActivity().unregisterReceiver(refreshUi);
        }
    }
	
}
