/*
 * Shows a paged list of hot forum topics under a skinned header, fetched with
 * ClubRequestManager.getHotClubData. Two load paths feed the same list: the BaseFragment hooks
 * loadData and fillUI, and RequestTask, which pull-to-refresh and load-more start. Both stage
 * topics in listview.temp and depend on pageIndex, where 1 means a fresh first page and higher
 * values are follow-on pages. A receiver that lives between onCreateView and onDestroyView scrolls
 * to the top and reloads when the club tab asks for a refresh. Tapping a topic marks it read and
 * opens TopicPageActivity.
 */
package com.miravex.autohome.business.club.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.dataService.request.ClubRequestManager;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.club.ui.adapter.HotclubAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

@SuppressLint("ResourceAsColor")
public class HotClubFragment extends BaseFragment {
	View mainView;
	private AHListView listview;
	private AHPullView pullviewClub;
	/**
	 * One-based page number shared by both load paths. Pull-to-refresh resets it to 1, load-more
	 * raises it before the request, and onPostExecute lowers it again when a later page fails or
	 * comes back empty.
	 */
	private int pageIndex = 1;
	private int pageSize = 50;
	/**
	 * Read in onCreate and sent as the userid parameter each time createPvParams runs.
	 */
	private int userId = 0;
	private HotclubAdapter hotClubAdapter;
	private TextView hotclub_head_tv;
	private LinearLayout hotclub_head_lay;
	/**
	 * Checks run in order: null intent, wrong action, a tab id other than "club", then menu not
	 * visible. Only then, and only if the list is showing, does it jump to the first row and call
	 * doReload.
	 */
	private BroadcastReceiver mReloadBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null)
			{
				return;
			}
			String action=intent.getAction();

			if (!"com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST".equals(action)) {
				return;
			}
			if (!"club".equals(intent.getStringExtra("bundle_tab_id"))) {
				return;
			}
			if (!isMenuVisable()) {
				return;
			}
			if (listview!=null && listview.getVisibility()== View.VISIBLE) {
				listview.requestFocusFromTouch();
				listview.setSelection(0);
				listview.doReload();
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		// Pairs with the registerReceiver in onCreateView, so a recreated view does not leave an
		// earlier receiver registered on the activity.
		getActivity().unregisterReceiver(mReloadBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView=inflater.inflate(R.layout.layout_hotclub,null);
		// Registered on the activity in onCreateView and unregistered in onDestroyView.
		getActivity().registerReceiver(mReloadBroadcastReceiver,new IntentFilter("com.miravex.autohome.ACTION_REFRESH_CURRENT_LIST"));
		openThread = true;	
		initView();
		return mainView;
	}

	/**
	 * 创建页面PV统计参数
	 * @param userId
	 */
	private void createPvParams(int userId){
		UmsParams pvparams = new UmsParams();		
		pvparams.put("userid", String.valueOf(userId),1);
		mPvParams = pvparams;
		setPvLabel("club_choiceness_hot_list");
	}
	private void initView() {
		//顶部的header视图
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_hotclub_head, null);
		hotclub_head_tv =  (TextView) headView.findViewById(R.id.hotclub_head_tv);
		hotclub_head_lay  =  (LinearLayout) headView.findViewById(R.id.hotclub_head_lay);
		
		hotclub_head_tv.setText(R.string.club_hot_top);
		hotclub_head_tv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
	    hotclub_head_tv.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
	    
	    //首页主体
		listview = (AHListView) mainView.findViewById(R.id.lv_content);
		pullviewClub=(AHPullView) mainView.findViewById(R.id.pv_lv_content);
		listview.setNoDataWords("暂无帖子");
		listview.showFooterView(true);
		// Header is added before setAdapter. It takes list position 0, which shifts every item's
		// position by one in click callbacks.
		listview.addHeaderView(headView);
		listview.setRefeshListListener(new IRefeshListener(),0, pullviewClub);
		listview.setOnItemClickListener(new ItemListener());
		hotClubAdapter = new HotclubAdapter(getActivity());
		listview.setAdapter(hotClubAdapter);
		listview.setAutoLoadData(true);
		listview.setOnPullRefreshListener(new AHListView.IPullToRefresh(){
		@Override
		public void onBeginPullRefreshListData(AHListView lv) {
			if(!NetUtil.CheckNetState())
			{
				ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
				return;
			}
			// Back to page 1, so a successful result clears the old rows instead of appending.
			pageIndex=1;//下拉刷新
			//设置页面PV统计
			createPvParams(userId);			
			new RequestTask().execute("");
		}
		@Override
		public void onBeginLoadMoreListData(AHListView lv) {
			if(!NetUtil.CheckNetState())
			{
				ToastUtils.showMessage(getActivity(), "当前网络不可用，请检查网络设置", false);
				return;
			}
			// Raised before the request. If page 4 comes back with zero topics, onPostExecute
			// drops the index back to 3, so the next load-more asks for page 4 again.
			pageIndex++;
			//设置页面PV统计
			createPvParams(userId);			
			new RequestTask().execute("");
		}
	});
		
}

	@Override
	public void loadData() throws ApiException {
		//获取热帖列表数据
		ListDataResult<TopicEntity> result = ClubRequestManager.getInstance().getHotClubData(
				getActivity(), pageIndex, pageSize, null, true, false);
		// Runs synchronously and only stages topics in listview.temp; fillUI later hands them to
		// the adapter.
		if(result!=null&&listview!=null){
			listview.temp=result.resourceList;
			//设置页面PV统计参数
			createPvParams(userId);
		}
	}

	@Override
	public void fillUI() {
		// Only a first-page load ends the pull-refresh state here.
		if (pageIndex == 1) {
			listview.refreshComplete();
		}
		hotClubAdapter.setList(listview.temp);
		// Sets the flag that onPostExecute clears after a later request returns.
		isAutoRefreshPv=true;
		listview.doReload();

	}
	
	//监听事件处理
	private class IRefeshListener implements AHListView.IRefeshListData {
		/**
		 * Every callback is empty; loading is driven by the IPullToRefresh listener set in
		 * initView.
		 */
		@Override
		public void beginListData(AHListView lv) {}
		@Override
		public void onRefreshListData(AHListView lv) {}
		@Override
		public void onRefreshListDataComplete(AHListView lv) {}
		@Override
		public void onLoadMoreListData(AHListView lv) {}
		@Override
		public void onLoadMoreListDataComplete(AHListView lv) {}
	}
	
	private class ItemListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapter, View view,
				int position, long id) {
			hotClubAdapter.notifyDataSetChanged();
			if(adapter!=null){
				// Position counts the header row, so the item is looked up through the list's own
				// adapter instead of hotClubAdapter. A null item, as for the header, returns
				// early.
				TopicEntity topicinfo=(TopicEntity)adapter.getAdapter().getItem(position);
				if (topicinfo == null)
					return;
				topicinfo.setHaveRead(true);
				Intent intent = new Intent(getActivity(), TopicPageActivity.class);
				intent.putExtra("topicinfo", topicinfo);
				intent.putExtra("isfromcar", false);
				getActivity().startActivity(intent);		
				addUMengCount("v400_club_topicPage", "帖子最终页来源-热帖列表");
			}	
		}
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}	
	
	/**
	 * Reapplies the header text and skin colors exactly as initView does.
	 */
	@Override
	public void onSkinChangedFragment() {
		hotclub_head_tv.setText(R.string.club_hot_top);
	    hotclub_head_tv.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor03"));
		hotclub_head_tv.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor35"));
	}	
	
	class RequestTask extends AsyncTask<String, Integer, ListDataResult<TopicEntity>> {
		@Override
		protected ListDataResult<TopicEntity> doInBackground(String... params) {
			// Stays null when getHotClubData throws an ApiException, which is logged and passed to
			// showException.
			ListDataResult<TopicEntity> result = null;
			try {
				result = ClubRequestManager.getInstance().getHotClubData(
						getActivity(), pageIndex, pageSize, null, false, true);
				listview.temp=result.resourceList;
			} catch (ApiException e) {
				e.printStackTrace();
				showException();//异常处理
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(ListDataResult<TopicEntity> result) {
			super.onPostExecute(result);
			// Rollback applies only above page 1, when the result is null, has a nonzero success
			// code, or leaves the staged list empty. A failed refresh therefore stays on page 1.
			if (pageIndex > 1 && (result == null || result.success != 0 || listview.temp.size() == 0)) {
				pageIndex--;
			}
			if(result!=null){
				//设置页面PV统计参数
				createPvParams(userId);
				// Only a successful, non-empty page changes the list. Page 1 clears the adapter's
				// list and ends the refresh, later pages end load-more, and then the staged page
				// goes to setList.
				if(result.success==0&&listview.temp.size()!=0){
					if (pageIndex == 1) {
						hotClubAdapter.list.clear();
						listview.refreshComplete();
					} else {
						listview.loadMoreComplate();
					}
					hotClubAdapter.setList(listview.temp);
	
					// With pageCount 3, loading page 3 marks the list as ended and hides the
					// footer; pages 1 and 2 keep the footer showing.
					if (pageIndex >= result.pageCount) {
						listview.setIsEnd(true);
						listview.showFooterView(false);
					}else{
						listview.showFooterView(true);//显示footer
					}
					hotClubAdapter.notifyDataSetChanged();
				}
				if (isAutoRefreshPv) {
					isAutoRefreshPv=false;		
				}	
			}
		}
	}
	
	
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Runs on every visibility change, for both true and false, counting the event and
		// reporting PV with the current mPvParams.
		addUMengCount("v400_club", "论坛-热帖");
		addPvForMenuVisible(mPvParams);
	}
	
}
