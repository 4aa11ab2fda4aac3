/*
 * Shows the signed-in user's received comment replies in a pull-to-refresh list and lets the user
 * answer one through the host activity's edit drawer. The first load, pull-to-refresh and
 * load-more all fetch through OwnerRequestManager into the list view's temp, page, totalNum and
 * totalPage fields. fillUI and the two completion callbacks then copy temp into the adapter and
 * set the end-of-list flag. After a non-empty first page, the unread comment count is subtracted
 * from the stored total and a count broadcast is sent. A failed send offers to save the text as a
 * draft, using the reply fields captured when it was sent.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.MyNewsReplyEntity;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.radio.RadioCommentAcitvity;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.adapter.OwnerReviewAdapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.RoughDraftDb;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DateTimeUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.ArrayList;

/**
 * 车主社区-评论回复
 * 
 */
public class OwnerReviewFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AHListView.IRefeshListData, AHUpDrawer.IUpDrawerListener {

	View mainView;// 主视图
	/**
	 * Analytics user id read in onCreate; it is used only for page-view parameters, while requests
	 * take the logged-in user from MyApplication.
	 */
	private int userId = 0;
	// ****************变量*******************
	private OwnerReviewAdapter ownerReviewAdapter;

	// ****************控件*******************
	private AHPullView owner_review_pullview;
	private AHListView owner_review_list;
	/**
	 * Last first-page result; onRefreshListDataComplete updates the adapter only while this is
	 * non-null.
	 */
	private ListDataResult<MyNewsReplyEntity> listDataResult;
	private AHEditDrawer drawer;
	/**
	 * currReplyType through currNewsTitle are filled when a reply is sent and are read back by
	 * addReplyDB if the user saves the failed reply as a draft.
	 */
	private String currReplyType;
	private String currReplyId;
	private String currNewsId;
	private String currNewsTitle;
	/**
	 * Becomes true once a non-empty first page has been shown; onResume records a page view only
	 * after that.
	 */
	private boolean isLoadData = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = UmsAnalytics.getUserId();
		GexinData.iCommentRevCount = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_ownerreview, null);
		
		this.openThread = true;
		this.isShowErrorLayout = true;// 是否显示ShadeLayout层
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public void changedSkin() {
		mainView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
				"bgcolor01"));
		owner_review_pullview.setBackgroundColor(SkinsUtil.getColor(
				getActivity(), "bgcolor01"));
	}
	
	
	@Override
	public void onSkinChangedFragment() {
		this.changedSkin();
	}
	
	@Override
	protected AHErrorLayout getErrorLayout() {
		return mErrorLayout;
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// addPV always leaves mPvParams null, so once data has loaded, each resume records a new
		// page view.
		if (null == mPvParams && isLoadData) {
			addPV();
		}		
	}

	@Override
	public void fillStaticUIData() {

		// ****************自定义ERROR层******************
		mErrorLayout = (AHErrorLayout) mainView.findViewById(R.id.error_layout);		
		mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();// 重新加载ERROR的方法
			}
		});

		// ****************控件******************
		owner_review_pullview = (AHPullView) mainView
				.findViewById(R.id.owner_review_pullview);
		owner_review_list = (AHListView) mainView
				.findViewById(R.id.owner_review_list);
		// Both stay hidden until fillUI makes them visible.
		owner_review_pullview.setVisibility(View.GONE);
		owner_review_list.setVisibility(View.GONE);

		ownerReviewAdapter = new OwnerReviewAdapter(getActivity(), this);

		// ****************添加列表事件******************
		owner_review_list.setAdapter(ownerReviewAdapter);
		owner_review_list.setNoDataWords("暂无收到的评论回复");
		owner_review_list.showFooterView(true);
		owner_review_list.setRefeshListListener(this, 0, owner_review_pullview);
		owner_review_list.setOnItemClickListener(this);
		

		// The drawer and the bottom bar belong to the host activity, which must contain these ids;
		// otherwise the calls below throw NullPointerException.
		drawer = (AHEditDrawer) getActivity()
				.findViewById(R.id.ownersub_drawer);
		drawer.setOnDrawerListener(this);

		RelativeLayout ownersub_main_bottom = (RelativeLayout) getActivity()
				.findViewById(R.id.ownersub_main_bottom);
		TextView ownersub_main_bottom_seg = (TextView) getActivity()
				.findViewById(R.id.ownersub_main_bottom_seg);
		ownersub_main_bottom.setVisibility(View.GONE);
		ownersub_main_bottom_seg.setVisibility(View.GONE);

		changedSkin();

	}

	/**
	 * Runs only while comment messages are unread, so repeated calls are harmless. Example: total
	 * 10 and comments 3 give total 7 and comments 0; total 2 and comments 3 would give -1, which
	 * is clamped to 0.
	 */
	private void refreshMessageCount() {
		if (GexinData.getCommentMsgCount() > 0) {

			int count = GexinData.getMsgAllCount()
					- GexinData.getCommentMsgCount();
			if (count < 0) {
				count = 0;
			}
			GexinData.writeMsgAllCount(count);
			GexinData.writeCommentMsgCount(0);

			Intent intent = new Intent("com.cublic.autohome.msgcount.action");
			intent.putExtra("type", "comment");
			getActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void loadData() throws ApiException {
		// The first load may read the cache but does not write it.
		loadOwnerReviewList(owner_review_list, true, false);
	}

	@Override
	public void fillUI() {
		owner_review_pullview.setVisibility(View.VISIBLE);
		owner_review_list.setVisibility(View.VISIBLE);

		// A null temp (no result) hides the footer, and an empty list leaves the adapter
		// untouched. Only a non-empty page fills the adapter, clears the message count and records
		// a page view.
		if (owner_review_list.temp != null) {
			if (owner_review_list.temp.size() > 0) {
				OwnerReviewAdapter adp = ((OwnerReviewAdapter) owner_review_list.adapter);
				if (adp.mList == null) {
					// On the first fill the adapter takes the temp list object itself; later fills
					// clear the adapter's list and copy into it.
					adp.setList((ArrayList<MyNewsReplyEntity>) owner_review_list.temp);
				} else {
					adp.mList.clear();
					adp.mList.addAll(owner_review_list.temp);
					owner_review_list.adapter.notifyDataSetChanged();
				}
				// Example: page 1 with totalPage 1 marks the end; with totalPage 3 more pages can
				// load.
				if (owner_review_list.page >= owner_review_list.totalPage) {
					owner_review_list.setIsEnd(true);
				} else {
					owner_review_list.setIsEnd(false);
				}
				refreshMessageCount();
				isLoadData = true;
				this.addPV();
			}
		} else {
			owner_review_list.showFooterView(false);
		}
		// Set before doReload and cleared again in onRefreshListDataComplete.
		isAutoRefreshPv = true;
		owner_review_list.doReload();
	}

	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		UMengConstants.addUMengCount("v400_userCenter",
				"个人中心-评论回复-下拉刷新");

		try {
			// Pull-to-refresh skips the cache read but writes the fresh result to the cache, and
			// it restarts from page 1.
			loadOwnerReviewList(lv, false, true);
		} catch (ApiException e) {
			showException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		// totalNum -1 is the marker the loaders set after a login-check failure, so the adapter is
		// left as it was.
		if (lv.totalNum != -1) {
			if (listDataResult != null) {
				if (lv.temp != null && lv.temp.size() > 0) {
					owner_review_list.showFooterView(true);
					OwnerReviewAdapter adp = ((OwnerReviewAdapter) lv.adapter);
					if (adp.mList == null) {
						adp.setList((ArrayList<MyNewsReplyEntity>) lv.temp);
					} else if (adp.mList != lv.temp) {
						adp.mList.clear();
						adp.mList.addAll(lv.temp);
						lv.adapter.notifyDataSetChanged();
					}

					if (lv.page >= lv.totalPage) {
						lv.setIsEnd(true);
					} else {
						lv.setIsEnd(false);
					}
					refreshMessageCount();
					this.addPV();
				} else {
					// An empty first page sets error type 3 on the error layout instead of
					// touching the adapter.
					mErrorLayout.setErrorType(3);
				}
			}
			if (isAutoRefreshPv) {
				isAutoRefreshPv = false;
			}
		}

	}

	@Override
	public void onLoadMoreListData(AHListView lv) {

		
		UMengConstants.addUMengCount("v400_userCenter",
				"个人中心-评论回复-上拉加载");

		loadMoreOwnerReviewList(lv);
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// Same -1 guard as the refresh path, but this appends rather than replaces. It relies on
		// an earlier fill having given the adapter a list.
		if (lv.totalNum != -1) {
			if (lv.temp != null && lv.temp.size() > 0) {
				OwnerReviewAdapter adp = ((OwnerReviewAdapter) lv.adapter);
				adp.mList.addAll(lv.temp);
				lv.adapter.notifyDataSetChanged();

				if (lv.page >= lv.totalPage) {
					lv.setIsEnd(true);
				} else {
					lv.setIsEnd(false);
				}
				
				this.addPV();
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The reply type picks the target screen: 1 opens an article (pageTo 1), 4 opens a video
		// by id, 7 uses pageTo 2 with the news entity, 19 opens the radio comment screen and 5
		// uses pageTo 7. Any other type opens nothing, but the click is still counted.
		MyNewsReplyEntity entity = (MyNewsReplyEntity) ownerReviewAdapter
				.getItem(position);
		if (entity.getReplyType() == 1) {
			NewsEntity n = new NewsEntity();
			n.setId(entity.getNewsId());
			n.setTitle(entity.getNewsTitle());
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.putExtra("newsinfo", n);
			intent.putExtra("from", 2);
			intent.setClass(getActivity(), ArticleSubActivity.class);
			getActivity().startActivity(intent);
		} else if (entity.getReplyType() == 4) {// 视频
			Intent intent = new Intent();
			intent.putExtra("pageTo", 2);
			intent.putExtra("videoid", entity.getNewsId());
			intent.putExtra("from", 4);
			intent.setClass(getActivity(), ArticleSubActivity.class);
			getActivity().startActivity(intent);
		} else if (entity.getReplyType() == 7) {
			NewsEntity n = new NewsEntity();
			n.setId(entity.getNewsId());
			n.setTitle(entity.getNewsTitle());
			Intent intent = new Intent();
			intent.putExtra("pageTo", 2);
			intent.putExtra("newsinfo", n);
			intent.putExtra("from", 1);
			intent.setClass(getActivity(), ArticleSubActivity.class);
			getActivity().startActivity(intent);
		} else if (entity.getReplyType() == 19) {// 电台
			Intent mIntent = new Intent(getActivity(),
					RadioCommentAcitvity.class);
			mIntent.putExtra("radio_id", entity.getNewsId());
			getActivity().startActivity(mIntent);
		} else if (entity.getReplyType() == 5) {
			NewsEntity n = new NewsEntity();
			n.setId(entity.getNewsId());
			n.setTitle(entity.getNewsTitle());
			Intent intent = new Intent();
			intent.putExtra("pageTo", 7);
			intent.putExtra("newsinfo", n);
			intent.putExtra("from", 7);
			intent.setClass(getActivity(), ArticleSubActivity.class);
			getActivity().startActivity(intent);
		}

		
		UMengConstants.addUMengCount("v400_userCenter",
				"个人中心-评论回复-进评论回复列表");
	}

	/** 加载车主社区-评论回复信息列表 */
	private void loadOwnerReviewList(AHListView lv, boolean readCache,
			boolean addCache) throws ApiException {
		// Setting page to 1 before the request makes every first load and refresh start from the
		// top.
		int userId = MyApplication.getInstance().getUser_2().getUserid();
		String auth = MyApplication.getInstance().getUser_2().getKey();

		lv.page = 1;
		listDataResult = OwnerRequestManager.getInstance()
				.getOwnerReviewList(getActivity(), userId, auth, lv.page,
						lv.PAGE_SIZE, readCache, addCache);

		// Results are copied into the list view before the success code is checked, so a failed
		// call still overwrites temp and the totals.
		lv.temp = listDataResult.resourceList;
		lv.totalNum = listDataResult.Total;
		lv.totalPage = listDataResult.pageCount;
		// Code 0 posts message 4. Code 1 or 10001 clears the message count, marks totalNum -1,
		// shows a re-login toast and posts message 1. Other codes post nothing.
		if (listDataResult.success == 0) {
			_handler.sendEmptyMessage(4);
		} else if (listDataResult.success == 1
				|| listDataResult.success == 10001) {
			refreshMessageCount();
			lv.totalNum = -1;
			ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
			_handler.sendEmptyMessage(1);
		}
	}

	/** 加载更多车主社区-评论回复信息列表 */
	private void loadMoreOwnerReviewList(AHListView lv) {
		try {
			int userId = MyApplication.getInstance().getUser_2().getUserid();
			String auth = MyApplication.getInstance().getUser_2().getKey();
			// 请求加载车主社区-评论回复信息列表
			ListDataResult<MyNewsReplyEntity> result = null;
			// Asks for the page after lv.page with no cache use. Only temp is updated, so totalNum
			// and totalPage keep the first page's values.
			result = OwnerRequestManager.getInstance().getOwnerReviewList(
					getActivity(), userId, auth, lv.page + 1, lv.PAGE_SIZE,
					false, false);

			lv.temp = result.resourceList;
			if (result.success == 0) {
				_handler.sendEmptyMessage(4);
			} else if (result.success == 1 || result.success == 10001) {
				lv.totalNum = -1;
				ToastUtils.showMessage(getActivity(), "用户信息校验失败，请重新登录", false);
				_handler.sendEmptyMessage(1);
			}
		} catch (ApiException e) {
			// A null temp makes onLoadMoreListDataComplete skip the append.
			lv.temp = null;
			e.printStackTrace();
			showException(e);
		}

	}

	@Override
	public void beginPvInDrawer() {
	}

	@Override
	public void endPvInDrawer() {
	}

	/**
	 * Opens the drawer and forces the soft keyboard up for its edit field.
	 */
	public void publish() {
		UMengConstants.addUMengCount("v400_userCenter",
				"个人中心-评论回复-回复");

		drawer.openDrawer();
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(drawer.getEdit(), InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);

	}

	/**
	 * The send button's listener captures this entity, so the reply goes to whichever entity was
	 * passed last.
	 */
	public void setOnFinishClickListener(final MyNewsReplyEntity entity) {
		drawer.setOnFinishClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(drawer.getEdit().getText().toString())) {
					showToast("内容为空.");
				} else {
					// String concatenation turns a null title into "null" rather than failing.
					currReplyType = entity.getReplyType() + "";
					currReplyId = entity.getReplyId() + "";
					currNewsId = entity.getNewsId() + "";
					currNewsTitle = entity.getNewsTitle() + "";
					
					// button事件统计
					// 点击发表
					UMengConstants.addUMengCount("v400_userCenter",
							"个人中心-评论回复-回复发送");
					
					doAsyncTask(getActivity(), "正在发表",
							new DoInBackground() {
								@Override
								public Object doInBackground() {
									// An ApiException leaves result null, which onPostExecute
									// treats as a failed send.
									ListDataResult<Comment> result = null;
									try {
										result = OwnerRequestManager
												.getInstance()
												.publishCommment(
														getActivity(),
														currReplyType,
														entity.getReplyId()
																+ "",
														entity.getNewsId() + "",
														drawer.getEdit()
																.getText()
																.toString(), "");
									} catch (ApiException e) {
										e.printStackTrace();
									}

									return result;
								}
							}, null, new OnPostExecute() {
								@SuppressWarnings("unchecked")
								@Override
								public void onPostExecute(Object data) {
									if (data != null) {
										ListDataResult<Comment> entity = (ListDataResult<Comment>) data;
										// Any non-zero code offers the draft dialog and shows the
										// server message. Only code 0 clears the text and closes
										// the drawer.
										if (entity.success != 0) {
											showAlertDialog();
											showToast(entity.message);
										} else {
											showToast("发送成功");
											drawer.getEdit().setText("");
											drawer.closeDrawer();
										}
									} else {
										showAlertDialog();
										showToast("发送失败");
									}
								}
							});
				}
			}
		});
	}

	/**
	 * Cancel only dismisses the dialog; confirm stores the current text as a draft.
	 */
	private void showAlertDialog() {
		AlertDialog a = new AlertDialog.Builder(getActivity())
				.setMessage("存入草稿箱吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						addReplyDB();
						showToast("您输入的内容已经存入草稿箱!");
					}
				}).create();
		a.show();
	}

	/**
	 * Builds the draft from the fields captured at send time. An empty text is stored as the
	 * placeholder "无数据" and the area is fixed to "楼主". The current millisecond time serves as the
	 * key, and the timestamp uses MM-dd HH:mm, for example 03-07 14:05.
	 */
	private void addReplyDB() {
		String newsId = currNewsId;
		String parentId = currReplyId;
		String mNewsTitle = currNewsTitle;
		String mReplyArea = "楼主";
		String mReplyContent = drawer.getEdit().getText().toString();
		if (TextUtils.isEmpty(mReplyContent)) {
			mReplyContent = "无数据";
		}
		// The draft counter is raised and broadcast before the row is inserted.
		SpHelper.increaseDraftCount();
		getActivity().sendBroadcast(
				new Intent("com.cublic.autohome.msgcount.action"));
		RoughDraftDb.getInstance().addArticleReply(
				System.currentTimeMillis() + "", newsId, parentId,
				mReplyContent, mNewsTitle,
				DateTimeUtil.getCurrentTime("MM-dd HH:mm"), String.valueOf(2),
				mReplyArea);
		// Clears the edit field so the saved text is not sent again.
		drawer.setEditText("");
	}

	/**
	 * Builds the parameters, hands them to the base class and then nulls them, which lets the
	 * check in onResume pass on later resumes.
	 */
	private void addPV() {
		createPvParams(userId);
		endCurrentDataBeginPv(mPvParams);
		mPvParams = null;
	}

	private void createPvParams(int userIdPv) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userIdPv), 1);

		mPvParams = params;
		setPvLabel("owner_club_comment_list");
	}

}
