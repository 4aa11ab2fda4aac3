/*
 * Shows the user's favorited forum topics in a pull-to-refresh list with paging and an edit mode
 * for deleting them. initData always reads the topic favorites from the local favorites database
 * into the list view's temp buffer first. When the user is logged in and the network is up, it
 * then requests one page from the server, and a non-null result replaces that buffer. fillUI and
 * onRefreshListDataComplete copy temp into the adapter, and load-more appends to it. mHandler
 * turns numbered messages into the isSyncing flag and toasts. Delete and clear mark database rows
 * as pending removal, recount the pages, then ask the request manager to sync.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FaPostsListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerTopicAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.JsonReflectMapper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.SysUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 收藏帖子
 */
public class OwnerCollectTopicFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHListView.IRefeshListData {
	View mainView;
	private AHPullView owner_collect_topic_pullview;
	private AHListView owner_collect_topic_list;
	private OwnerTopicAdapter ownerTopicAdapter;

	/**
	 * Written only by mHandler messages (110 sets it; 111 to 114, 116 and 117 clear it), so
	 * initDataFromServer sees the value left by messages that were already handled.
	 */
	private boolean isSyncing = false;
	/**
	 * Read once in onCreate and used only to build the page-view params in updateUIData.
	 */
	private int userId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
	}

	/**
	 * 构建当前页面的UMSparams
	 */

	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("favorite_topic");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.owner_collect_topic_layout, null);
		openThread = true;
		isShowErrorLayout = true;
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 换肤
	 * */

	public void changedSkin() {
		owner_collect_topic_pullview.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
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
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);
		mErrorLayout.setNoDataContent("暂无收藏帖子");
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
		owner_collect_topic_pullview = (AHPullView) mainView
				.findViewById(R.id.owner_collect_topic_pullview);
		owner_collect_topic_list = (AHListView) mainView
				.findViewById(R.id.owner_collect_topic_list);
		ownerTopicAdapter = new OwnerTopicAdapter(getActivity());
		owner_collect_topic_list.setAdapter(ownerTopicAdapter);
		owner_collect_topic_list.setNoDataWords("暂无收藏帖子");
		owner_collect_topic_list.showFooterView(true);
		// Registers this fragment as the list's refresh listener, so the list calls
		// onRefreshListData, onLoadMoreListData and their Complete callbacks.
		owner_collect_topic_list.setRefeshListListener(this,
				0, owner_collect_topic_pullview);
		owner_collect_topic_list.setOnItemClickListener(this);
		// Stays hidden until fillUI makes it visible.
		owner_collect_topic_list.setVisibility(View.GONE);
		// Page size of 50 is used both for the server requests and for the page counts computed
		// from local rows.
		owner_collect_topic_list.PAGE_SIZE = 50;
		changedSkin();
	}

	@Override
	public void loadData() throws ApiException {
		// Uses mode 1, so with no network it keeps the local rows and shows no network toast.
		initData(1);
	}

	@Override
	public void fillUI() {
		owner_collect_topic_list.setVisibility(View.VISIBLE);
		updateUIData();
	}
	/**
	 * Message codes: 110 and 111 bracket a server request; 113 also clears the flag; 112 and 114
	 * report errors with the error code in arg1 and the text in obj; 115 means no network; 116 is
	 * a load failure; 117 is success; 118 redraws. Codes 117 and 118 are not sent from this class,
	 * but this handler is passed to syncFavoritesRequest.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int code;
			switch (msg.what) {
			case 110:
				isSyncing = true;
				break;
			case 111:
				isSyncing = false;
				break;
			case 112:
				code = msg.arg1;

				String strError = (String) msg.obj;
				// Code 122 opens the auth alert for both 112 and 114.
				if (code == Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败",
							strError, 1);
				}
				if (!TextUtils.isEmpty(strError)) {
				} else {

				}
				if (code == 10001) {
					ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录",
							false);
				} else {
					if (code == 10002) {
						ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录",
								false);
					}
				}
				isSyncing = false;
				break;
			case 113:
				isSyncing = false;
				break;
			case 114:
				// In 114 the server's text is shown, or a generic failure toast when the text is
				// empty, as it is after sendMessage's empty-message branch.
				code = msg.arg1;
				String strErrorToast = (String) msg.obj;
				if (code == Integer.parseInt("122")) {
					UserManager.getInstance().alertAuth(getActivity(), "同步失败",
							strErrorToast, 1);
				} else {
					if (!TextUtils.isEmpty(strErrorToast)) {
						showToast(strErrorToast);
					} else {
						showToast("同步失败!");
					}
				}
				isSyncing = false;
				break;
			case 115:
				showToast("网络请求失败，请稍后重试。");
				break;
			case 116:
				if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
					showToast((String) msg.obj);

				} else {
					showToast("加载失败!");
				}
				isSyncing = false;
				break;
			case 117:
				showToast("加载成功!");
				isSyncing = false;
				break;
			case 118:
				updateUIData();
			}

		};
	};

	/**
	 * Appends the fetched page to the adapter and clears temp so the same rows are not appended
	 * twice. A null or empty temp leaves the list unchanged. Example: page 2 with totalPage 2
	 * marks the end, so no further load-more runs.
	 */
	private void moreUIData(AHListView lv) {
		if (lv.temp != null && lv.temp.size() > 0) {
			ArrayListAdapter listAdapter = ((ArrayListAdapter) lv.adapter);
			listAdapter.mList.addAll(lv.temp);
			if (lv.page >= lv.totalPage) {
				lv.setIsEnd(true);
			} else {
				lv.setIsEnd(false);
			}
			lv.temp.clear();
			lv.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the adapter contents with temp, which holds either the local rows or the server
	 * page. The inherited _handler receives 4 when there is data and 5 when temp is empty. A null
	 * temp empties the adapter and removes the divider.
	 */
	private void updateUIData() {

		if (owner_collect_topic_list.temp != null) {
			if (owner_collect_topic_list.temp.size() > 0) {
				ownerTopicAdapter.getList().clear();
				@SuppressWarnings("unchecked")
				ArrayList<Posts> postListTemp = (ArrayList<Posts>) owner_collect_topic_list.temp;
				ownerTopicAdapter.getList().addAll(postListTemp);
				if (owner_collect_topic_list.page >= owner_collect_topic_list.totalPage) {
					owner_collect_topic_list.setIsEnd(true);
				} else {
					owner_collect_topic_list.setIsEnd(false);
				}
				_handler.sendEmptyMessage(4);
			} else
				_handler.sendEmptyMessage(5);

		} else {
			ownerTopicAdapter.getList().clear();
			owner_collect_topic_list.setDivider(null);
		}
		ownerTopicAdapter.notifyDataSetChanged();
		createPvParams(userId);
		addPvForMenuVisible(mPvParams);//统计pv调用

	}

	/**
	 * 
	 * 从数据库中取出收藏的帖子
	 * 
	 */

	private void initDataFromDB() {
		ArrayList<Posts> postList = new ArrayList<Posts>();
		FavoritesDb fadb = FavoritesDb.getInstance();
		ArrayList<FavoritesDBEntity> faArticle = fadb
				.displayFavoritesData(DBTypeEnum.Topic.value());
		JsonReflectMapper objectMapper = new JsonReflectMapper();
		Gson gson = new Gson();
		for (FavoritesDBEntity favorite : faArticle) {
			String strJson = favorite.getContent();
			Posts postObj = null;
			if (favorite.getIsNewData() == 0) {
				try {
					postObj = (Posts) objectMapper.readJson(strJson, Posts.class);
					String newjson = gson.toJson(postObj);
					FavoritesDb.getInstance().updateContent(newjson,
							favorite.getTypeId(), favorite.getContentId(),
							favorite.getIsHistory());
				} catch (JsonReflectMapper.JsonSerializeException e) {
					e.printStackTrace();
				}
			} else {
				try {
					postObj = gson.fromJson(strJson, Posts.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (postObj != null) {
				postList.add(postObj);
			}
		}
		if (postList != null) {
			owner_collect_topic_list.temp = postList;
			int rowCount = postList.size();
			// 设总页数
			owner_collect_topic_list.totalNum = rowCount;
			// Ceiling division. For example, 120 rows give 120 % 50 = 20, which is not 0, so 120 /
			// 50 + 1 = 3 pages. 100 rows give 2 pages, and 0 rows give 0.
			owner_collect_topic_list.totalPage = rowCount
					% owner_collect_topic_list.PAGE_SIZE == 0 ? rowCount
					/ owner_collect_topic_list.PAGE_SIZE : rowCount
					/ owner_collect_topic_list.PAGE_SIZE + 1;
		}
	}

	/**
	 * 
	 * <p>
	 * 从服务端获取帖子收藏列表
	 * </p>
	 */

	private void initDataFromServer(int isCacheAll) {
		try {
			// When a sync is already marked, no request is made, and temp keeps the local rows.
			if (isSyncing) {
				mHandler.sendEmptyMessage(110);
			} else {
				mHandler.sendEmptyMessage(110);
				FaPostsListEntity faPostsList = FavoritiesRequestManager
						.getInstance().getPostsFavoritesList(
								owner_collect_topic_list.page,
								owner_collect_topic_list.PAGE_SIZE, true);
				if (faPostsList != null && faPostsList.getPostsList() != null) {
					owner_collect_topic_list.temp = faPostsList.getPostsList();
					owner_collect_topic_list.totalNum = faPostsList
							.getRowCount();
					owner_collect_topic_list.totalPage = faPostsList
							.getPageCount();
				}
				mHandler.sendEmptyMessage(111);
				if (isCacheAll == 2) {
					mHandler.sendEmptyMessage(113);
				}

			}
		} catch (ApiException e) {
			if (isCacheAll == 2) {
				sendMessage(e.getCode(), e.getMessage(),
						114);
			} else {
				sendMessage(e.getCode(), e.getMessage(), 112);
			}
			e.printStackTrace();
		} catch (Exception e) {
			// These messages carry no code or text, so 112 only resets the flag and 114 shows the
			// generic failure toast.
			mHandler.sendEmptyMessage(112);
			if (isCacheAll == 2) {
				mHandler.sendEmptyMessage(114);
			}
			e.printStackTrace();
		}

	}

	/**
	 * Only codes 122, 10001 and 10002 carry the code and text. Any other code sends an empty
	 * message, so the handler sees arg1 0 and a null obj.
	 */
	private void sendMessage(int code, String message, int msgId) {
		if (mHandler != null) {
			if (code == Integer.parseInt("122")) {
				Message msg = new Message();
				msg.what = msgId;
				msg.arg1 = code;
				msg.obj = message;
				mHandler.sendMessage(msg);
			} else {
				if (code == 10002) {
					Message msg = new Message();
					msg.what = msgId;
					msg.arg1 = code;
					msg.obj = message;
					mHandler.sendMessage(msg);
				} else {
					if (code == 10001) {
						Message msg = new Message();
						msg.what = msgId;
						msg.arg1 = code;
						msg.obj = message;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(msgId);
					}
				}
			}

		}
	}

	@Override
	public void beginListData(AHListView lv) {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefreshListData(AHListView lv) {
		if (lv != null && lv.adapter != null) {
			lv.page = 1;
			try {
				FavoritiesRequestManager.getInstance().syncFavorites(
						lv.page, lv.PAGE_SIZE);
			} catch (ApiException e) {
				e.printStackTrace();
				mHandler.obtainMessage(116, 0, 0,
						e.getMessage()).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}
			initData(2);
		}
	}

	/**
	 * 刷新完成
	 */
	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		updateUIData();
	}

	/**
	 * 分页加载更多条目
	 */
	@Override
	public void onLoadMoreListData(AHListView lv) {
		try {
			lv.temp = FavoritiesRequestManager
					.getInstance()
					.getPostsFavoritesList(lv.page + 1,
							owner_collect_topic_list.PAGE_SIZE, false)
					.getPostsList();
		} catch (ApiException e) {
			lv.temp = null;
			e.printStackTrace();
			mHandler.obtainMessage(116, 0, 0,
					e.getMessage()).sendToTarget();
		} catch (Exception e) {
			lv.temp = null;
			e.printStackTrace();
			mHandler.sendEmptyMessage(116);
		}
	}

	/**
	 * 完成加载更多
	 */
	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		moreUIData(lv);
	}

	/**
	 * 初始化数据
	 * 
	 * @param isCacheAll
	 *            先加载本地数据；为 2（下拉刷新）且无网络时提示网络失败，否则已登录且有网络时向服务器发送请求
	 */
	private void initData(int isCacheAll) {
		// Runs first so that temp always holds the local favorites, even when the server call is
		// skipped or fails.
		initDataFromDB();
		if (isCacheAll == 2
				&& !SysUtil.isNetworkAvailable(getActivity())) {
			mHandler.sendEmptyMessage(115);
		} else {
			if (!MyApplication.getInstance().getIsLogin()
					|| !SysUtil.isNetworkAvailable(getActivity())) {
				return;
			}
			initDataFromServer(isCacheAll);
		}
	}

	/**
	 * In edit mode a tap only updates the selection. Otherwise the post's fields are copied into a
	 * TopicEntity, and the topic page opens with request code 1004, which onActivityResult checks
	 * for.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Posts post = (Posts) ownerTopicAdapter.getItem(position);
		if (ownerTopicAdapter.isShowRadio()) {
			ownerTopicAdapter.setSelectedRecord(post);
		} else {
			Intent intent = new Intent(getActivity(), TopicPageActivity.class);
			TopicEntity topic = new TopicEntity();
			topic.setTopicId(post.getId());
			topic.setTitle(post.getName());
			topic.setBbsId(post.getBbsid());
			topic.setReplyCounts(post.getReplycount());
			topic.setReplyid(post.getReplyid());
			topic.setFloor(post.getFloor());
			topic.setBbsType(post.getBbstype());
			intent.putExtra("topicinfo", topic);
			intent.putExtra("fromHistory", true);
			startActivityForResult(intent, 1004);
			UMengConstants
					.addUMengCount(
							"v400_userCenter_collected",
							"个人中心-收藏-收藏论坛-帖子点击");
		}
	}

	/**
	 * 编辑：列表不为空时显示单选按钮进入编辑状态，否则返回 false
	 */
	public boolean collectEdit() {
		if (ownerTopicAdapter.getList().size() > 0) {
			ownerTopicAdapter.setShowRadio(true);
			ownerTopicAdapter.notifyDataSetChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 删除选中的帖子，未选中时提示并返回 false
	 */
	public boolean collectDelete() {
		// Each selected post has its database row marked for removal and is taken out of the
		// adapter. updateUINewsForDelData reads the selected count before it clears the selection,
		// so it must run before anything else resets the selection.
		if (ownerTopicAdapter.getSelectedCount() != 0) {
			for (Posts post : ownerTopicAdapter.getIsSelected()) {
				deleteData(post.getId(), 0, DBTypeEnum.Topic.value());
				ownerTopicAdapter.mList.remove(post);
			}
			updateUINewsForDelData(false);
			FavoritiesRequestManager.getInstance().syncFavoritesRequest(
					mHandler);
			showToast("删除成功");
			UMengConstants.addUMengCount(
					"v400_userCenter_collected",
					"个人中心-收藏-收藏论坛-帖子删除");
			if (ownerTopicAdapter.mList.size() == 0) {
				_handler.sendEmptyMessage(5);
			}
			return true;
		} else {
			showToast("请选择需要删除的帖子");
			return false;
		}

	}

	/**
	 * 清空全部收藏的帖子
	 */
	public void collectClear() {
		// Only posts already loaded into the adapter are marked; pages not yet loaded are not
		// touched here.
		for (Posts post : ownerTopicAdapter.mList) {
			deleteData(post.getId(), 0, DBTypeEnum.Topic.value());
		}
		ownerTopicAdapter.mList.clear();
		updateUINewsForDelData(true);
		FavoritiesRequestManager.getInstance().syncFavoritesRequest(mHandler);
		showToast("清空成功");
		UMengConstants.addUMengCount("v400_userCenter_collected",
				"个人中心-收藏-收藏论坛-帖子删除");
		// The list was just cleared, so 5 is always sent here.
		if (ownerTopicAdapter.mList.size() == 0) {
			_handler.sendEmptyMessage(5);
		}
	}

	public void collectCancel() {
		// The null check covers calls made before fillStaticUIData has created the adapter.
		if (ownerTopicAdapter != null) {
			ownerTopicAdapter.clearSelect();
			ownerTopicAdapter.setShowRadio(false);
			ownerTopicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 将本地收藏标记为待同步的删除
	 */

	private void deleteData(int id, int isHistory, int typeId) {
		FavoritesDb db = FavoritesDb.getInstance();
		FavoritesDBEntity faDbEntity = new FavoritesDBEntity();
		faDbEntity.setTypeId(typeId);
		faDbEntity.setIsHistory(isHistory);
		faDbEntity.setContentId(id);
		faDbEntity.setAction(1);
		faDbEntity.setIsSync(0);
		db.updateSyncData(faDbEntity);
	}

	/**
	 * Recounts the total after a delete. For example, totalNum 120 with 3 selected gives 117 and
	 * then 117 / 50 + 1 = 3 pages; on page 3 the list is marked as ended. Clearing uses the
	 * adapter size, which is 0 after clear, so totalPage becomes 0.
	 */
	private void updateUINewsForDelData(boolean isAll) {
		int rowCount = owner_collect_topic_list.totalNum;
		if (isAll) {
			rowCount = ownerTopicAdapter.mList.size();
		} else {
			rowCount = rowCount - ownerTopicAdapter.getSelectedCount();
		}
		owner_collect_topic_list.totalNum = rowCount;
		owner_collect_topic_list.totalPage = rowCount
				% owner_collect_topic_list.PAGE_SIZE == 0 ? rowCount
				/ owner_collect_topic_list.PAGE_SIZE : rowCount
				/ owner_collect_topic_list.PAGE_SIZE + 1;
		if (ownerTopicAdapter.mList.size() > 0) {
			if (owner_collect_topic_list.page >= owner_collect_topic_list.totalPage) {
				owner_collect_topic_list.setIsEnd(true);
			} else {
				owner_collect_topic_list.setIsEnd(false);
			}
		} else {
			owner_collect_topic_list.setNoDataWords("暂无收藏");
		}
		ownerTopicAdapter.clearSelect();
		ownerTopicAdapter.setShowRadio(false);
		ownerTopicAdapter.notifyDataSetChanged();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Records a page view on each visibility change, but counts the UMeng event only while the
		// menu is visible.
		addPvForMenuVisible(mPvParams);//统计pv调用
		if (isMenuVisable()) {
			UMengConstants.addUMengCount(
					"v400_userCenter_collected",
					"个人中心-收藏-收藏帖子");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Matches the request code from onItemClick and asks the list to reload after the topic
		// page closes.
		if (requestCode == 1004) {
			owner_collect_topic_list.doReload();
		}
	}

}
