/*
 * Lists the signed-in owner's own forum topics with pull-to-refresh and load-more, and opens a
 * topic when its row is tapped. loadData and onRefreshListData both go through loadOwnerPostsList,
 * which restarts at page 1 and stores the response in listDataResult and in the list view's temp,
 * page and totals. fillUI and onRefreshListDataComplete then copy temp into the adapter and update
 * the end flag and the host's post count. onLoadMoreListData fetches the next page into temp, and
 * its completion appends those rows. While attached, the fragment listens to UploadJobManager, so
 * a finished upload re-enables the edit button that onActivityResult disabled for that topic.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.bean.UploadJobManager;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerPostsAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;

public class OwnerPostsFragment extends BaseFragment implements AdapterView.OnItemClickListener, UploadJobManager.UploadListener, AHListView.IRefeshListData {

	View mainView;
	private OwnerPostsAdapter ownerPostsAdapter;
	private AHListView owner_posts_list;
	private AHPullView owner_posts_pullview;
	/**
	 * Latest first-page response; fillUI and onRefreshListDataComplete leave the rows untouched
	 * while this is null. Load-more responses are not stored here.
	 */
	private ListDataResult<TopicEntity> listDataResult;
	private TextView totalPosts;
	private int userId = 0;
	/**
	 * Set by the first non-empty fillUI; until then onResume records no page view.
	 */
	private boolean isLoadedData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public void onAttach(Activity activity) {
		// Registration is paired with removal in onDetach, so upload callbacks reach this fragment
		// only between attach and detach.
		super.onAttach(activity);
		//注册监听器
		UploadJobManager.getInstance().OnReceive(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 取消监听器
		UploadJobManager.getInstance().removeReceive(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.owner_posts_view, null);
		openThread = true;

		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void changedSkin() {
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		owner_posts_pullview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void fillStaticUIData() {
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.ownerPosterror_layout);
		mErrorLayout.setNoDataContent("我的主帖还空着呐！发表帖子吧");
		// The error layout starts dismissed; in this fragment only an empty refresh result
		// switches it to error type 3.
		mErrorLayout.dismiss();

		owner_posts_pullview = (AHPullView) mainView.findViewById(R.id.owner_posts_pullview);
		owner_posts_list = (AHListView) mainView.findViewById(R.id.owner_posts_list);

		owner_posts_pullview.setVisibility(View.GONE);
		owner_posts_list.setVisibility(View.GONE);

		ownerPostsAdapter = new OwnerPostsAdapter(getActivity());
		owner_posts_list.setAdapter(ownerPostsAdapter);

		owner_posts_list.setNoDataWords("我的主帖还空着呐！发表帖子吧");
		owner_posts_list.showFooterView(true);
		owner_posts_list.setRefeshListListener(this, 0, owner_posts_pullview);
		owner_posts_list.setOnItemClickListener(this);

		// The post count view and the bottom bars belong to the host activity, so its layout must
		// provide these ids.
		totalPosts = (TextView) getActivity().findViewById(R.id.totalPosts);
		totalPosts.setVisibility(View.VISIBLE);

		RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity().findViewById(R.id.ownersub_main_bottom_top);
		TextView ownersub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.ownersub_main_bottom_top_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);
		changedSkin();
	}

	@Override
	public void onResume() {
		super.onResume();
		// addPV resets mPvParams to null after sending, so a resume after data has loaded records
		// one more page view unless something else has set mPvParams.
		if (mPvParams == null) {
			if (isLoadedData) {
				addPV();
			}
		}
	}

	@Override
	public void loadData() throws ApiException {
		loadOwnerPostsList(owner_posts_list, false, false);
	}

	@Override
	public void fillUI() {
		owner_posts_pullview.setVisibility(View.VISIBLE);
		owner_posts_list.setVisibility(View.VISIBLE);
		if (listDataResult != null) {
			// 判断有没有加载成功
			if (owner_posts_list.temp.size() > 0) {
				OwnerPostsAdapter adp = (OwnerPostsAdapter) owner_posts_list.adapter;
				if (adp.mList == null) {
					// The first fill hands temp to the adapter; later fills clear adp.mList,
					// refill it in place and notify the adapter.
					adp.setList((ArrayList) owner_posts_list.temp);
				} else {
					adp.mList.clear();
					adp.mList.addAll(owner_posts_list.temp);
					owner_posts_list.adapter.notifyDataSetChanged();
				}

				// 判断记载的是否是最后一页
				if (owner_posts_list.page >= owner_posts_list.totalPage) {
					owner_posts_list.setIsEnd(true);
				}else{
					owner_posts_list.setIsEnd(false);
				}
				totalPosts.setText( "共"+owner_posts_list.totalNum+"帖");
				isLoadedData = true;
				addPV();
			} else {
				totalPosts.setText("");
				owner_posts_list.showFooterView(false);
			}
		}

		// isAutoRefreshPv is raised just before doReload and lowered again in
		// onRefreshListDataComplete.
		isAutoRefreshPv = true;

		owner_posts_list.doReload();
	}

	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		try {
			// A refresh reloads page 1 with addCache true, while the initial load passes false for
			// both cache flags.
			loadOwnerPostsList(lv, false, true);
		} catch (ApiException e) {
			showException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		if (listDataResult != null) {
			//判断有没有加载成功
			if (lv.temp != null && lv.temp.size() > 0) {
				owner_posts_list.showFooterView(true);
				OwnerPostsAdapter adp = (OwnerPostsAdapter) lv.adapter;
				if (adp.mList == null) {
					adp.setList((ArrayList) lv.temp);
				} else if (adp.mList != lv.temp) {
					adp.mList.clear();
					adp.mList.addAll(lv.temp);
					lv.adapter.notifyDataSetChanged();
				}
				//判断记载的是否是最后一页
				if (lv.page >= lv.totalPage) {
					lv.setIsEnd(true);
				} else{
					lv.setIsEnd(false);
				}
				addPV();
				totalPosts.setText("共"+lv.totalNum+"帖");
			} else {
				// An empty result clears the rows and the count shown, so old posts do not stay on
				// screen.
				OwnerPostsAdapter adp = (OwnerPostsAdapter) lv.adapter;
				if (adp.mList != null) {
					adp.mList.clear();
					lv.adapter.notifyDataSetChanged();
				}
				totalPosts.setText("");
				mErrorLayout.setErrorType(3);
			}
		}
		
		if(isAutoRefreshPv){
			isAutoRefreshPv = false;
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		loadMoreOwnerPostsList(lv);
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// A failed fetch leaves temp null, so nothing is appended and the end flag stays as it
		// was.
		if (lv.temp != null && lv.temp.size() > 0) {
			OwnerPostsAdapter adp = (OwnerPostsAdapter) lv.adapter;
			adp.mList.addAll(lv.temp);
			lv.adapter.notifyDataSetChanged();

			//判断记载的是否是最后一页
			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			}else {
				lv.setIsEnd(false);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is used to fetch the TopicEntity from the adapter, and that entity
		// is passed to TopicPageActivity.
		TopicEntity entity = (TopicEntity) ownerPostsAdapter.getItem(position);
		Intent intent = new Intent(getActivity(), TopicPageActivity.class);
		intent.putExtra("topicinfo", entity);
		intent.putExtra("refferTopicKey", "帖子列表");
		intent.putExtra("isfromcar", false);
		intent.putExtra("from", 4);
		getActivity().startActivity(intent);
		
		UMengConstants.addUMengCount("v400_userCenter", "个人中心-我的主贴-进帖子最终页");
	}

	/**
	 * 加载车主的帖子列表
	 * 
	 * @param lv
	 */
	private void loadOwnerPostsList(AHListView lv, boolean readCache, boolean addCache) throws ApiException {
		int userId = MyApplication.getInstance().getUser_2().getUserid();
		String auth = MyApplication.getInstance().getUser_2().getKey();
		// Paging is reset to the first page before the request, so each call replaces the list
		// rather than extending it.
		lv.page = 1;
		listDataResult = OwnerRequestManager.getInstance().getOwnerTopicList(getActivity(), userId, auth, lv.page, lv.PAGE_SIZE,
				readCache, addCache);
		lv.temp = listDataResult.resourceList;
		lv.totalNum = listDataResult.Total;
		lv.totalPage = listDataResult.pageCount;
	}

	/**
	 * 加载更多车主的帖子列表
	 * 
	 * @param lv
	 */
	private void loadMoreOwnerPostsList(AHListView lv) {
		ListDataResult<TopicEntity> result = null;
		try {
			int userId = MyApplication.getInstance().getUser_2().getUserid();
			String auth = MyApplication.getInstance().getUser_2().getKey();
			// Requests lv.page + 1 and sets only temp; page, totalNum and totalPage are not
			// touched here.
			result = OwnerRequestManager.getInstance().getOwnerTopicList(getActivity(), userId, auth, lv.page + 1, lv.PAGE_SIZE,
					false, false);
			lv.temp = result.resourceList;
		} catch (ApiException e) {
			// On failure temp is cleared, so onLoadMoreListDataComplete skips appending.
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}
	}
	
	private void addPV() {
		createPvParams(userId);
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}
	private void createPvParams(int userId){
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId),1);
		mPvParams = params;
		setPvLabel("owner_main_topic");
	}

	//====================上传帖子提示==========================//
	private void setEditBtnEnable(Object tag, boolean isEnable) {
		if (tag != null) {
			// Only rows currently attached as children are visited, so rows scrolled off screen
			// are not changed. A row matches when its car_list_tag tag equals the topic id as a
			// String.
			int childCount = owner_posts_list.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = owner_posts_list.getChildAt(i);
				if (tag.equals(v.getTag(R.id.car_list_tag))) {
					View cV = v.findViewById(R.id.owner_posts_item_edit);
					if (cV != null) {
						cV.setEnabled(isEnable);
					}
				}
			}
		}
	}

	@Override
	public void onUploadStart(String draftId,final int topicId) {
	}

	@Override
	public void onUploading(String draftId, String percent) {
	}

	@Override
	public void onUploadFinish(String draftId,final int topicId, final boolean success) {
		// Re-enables the row's edit button whether or not the upload succeeded.
		setEditBtnEnable(topicId+"", true);

	}

	@Override
	public void onNotifyList() {
	}

    @Override
    public void onBackReplyJson(String result) {

    }

@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 112 with data, a nonzero TOPIC_ID disables that topic's edit button
		// until onUploadFinish re-enables it; getIntExtra returns 0 when the extra is absent, so
		// no row is changed in that case.
		if (112 == requestCode && null != data) {
			int topicId = data.getIntExtra("TOPIC_ID", 0);
			if (0 != topicId ) {
				setEditBtnEnable(topicId+"", false);
			}
		}
	}
}
