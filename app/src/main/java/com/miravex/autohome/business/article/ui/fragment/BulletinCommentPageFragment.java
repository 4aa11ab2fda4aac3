/*
 * Shows one bulletin message with its attachments and comments in a pinned-header list, and lets
 * the user refresh, page through, reply to, copy, upvote and share them. The loading methods
 * (loadData, onRefreshListData, onLoadMoreListData) fetch a page of 20 through
 * ArticleRequestManager, turn it into typed rows and park them in the list view's temp field. The
 * matching completion methods (fillUI, onRefreshListDataComplete, onLoadMoreListDataComplete) then
 * replace or extend the adapter's list from temp and notify it. Paging follows the page id
 * returned with each result, kept in mLastId. Posting runs in CommentUploadAsyncTask, which
 * inserts the new comment at selectionPosition, computed during the first-page load.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.BulletinCommentPageDataResult;
import com.miravex.autohome.business.article.bean.BulletinCommentPageHeaderEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAdapterViewData;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.dataService.request.BulletinUpCountRequestTask;
import com.miravex.autohome.business.article.ui.activity.BulletinCommentPageActivity;
import com.miravex.autohome.business.article.ui.adapter.BulletinCommentListAdapter;
import com.miravex.autohome.business.article.ui.view.AHBulletinCommentUpDrawer;
import com.miravex.autohome.business.car.dataService.request.UpCommentRequest;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.util.ArrayList;

/**
 * 快报二级页
 * 
 */
public class BulletinCommentPageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, BulletinCommentListAdapter.HeaderListener,
		AHEditDrawer.EditDrawerCallBack, AHListView.IRefeshListData, AHUpDrawer.IUpDrawerListener{

	/**
	 * Root inflated in onCreateView; every view lookup in initView goes through it, so initView
	 * must run after inflation.
	 */
	private View fragmentRoot;

	/**
	 * Assigned in onAttach, so the host must be a BulletinCommentPageActivity or the cast throws;
	 * used as context for skins, the adapter and requests.
	 */
	private BulletinCommentPageActivity mActivity;
	private CombinePinnedHeaderListView mCommentListView;
	/**
	 * Id of the comment being replied to, where 0 means a top-level comment on the message; the
	 * comment button resets it to 0, a reply takes mItemComment's id, and the upload task writes
	 * back the id it posted with.
	 */
	private int mReplayCommentId = 0;
	/**
	 * Draft text kept across stop and resume; getEditText stores only non-empty content, and a
	 * successful post resets it to "".
	 */
	private String mCommentText = "";
	/**
	 * Captured in onStop so onResume can reopen the comment drawer with the draft.
	 */
	private boolean isCommentDrawerOpen = false;
	private String mCommentTitle = "";

	private AHDrawableLeftCenterTextView mBackBtn;

	private View actionContainer;
	private TextView approvalLabel;
	private TextView commentLabel;
	private TextView shareLabel;

	/**
	 * Row list given to the adapter through setList; the upload task and updateApprovalData edit
	 * it directly and then notify the adapter.
	 */
	private ArrayList<BulletinPageAdapterViewData> mAdapterData = new ArrayList<BulletinPageAdapterViewData>();
	private AHPullView mPullView;

	private BulletinCommentListAdapter mBulletinMessageListAdapter;

	private BulletinCommentPageDataResult mDataResult;

	private AHEditDrawer mCommentDrawer;
	private AHOptionUpdrawer mShareDrawer;
	private AHBulletinCommentUpDrawer mFactionDrawer;

	private AHErrorLayout mAHErrorLayout;
	/**
	 * Starts as the intent extra and is replaced by the header entity's id once the first page
	 * loads; used for paging, upvotes, posting and the share URL.
	 */
	private int mMessageId;
	/**
	 * Paging cursor: reset to "0" for the first page, then set to each result's page id so
	 * load-more continues after the last page fetched.
	 */
	private String mLastId;
	/**
	 * Whether the result reports more pages; the list's end flag is always set to its negation.
	 */
	private boolean mIsLoadMore = false;
	/**
	 * Set on the first successful upvote tap so later taps do nothing; also chooses the upvote
	 * icon after a refresh.
	 */
	private boolean mIsApprovaled = false;

	private BulletinUpCountRequestTask.CallBackForBulletinUpCount mCallBackForUpCount;
	private UserInfo myInfoEntity;
	/**
	 * Comment of the last tapped comment row, read by the reply and copy actions.
	 */
	private Comment mItemComment;
	private String mBulletinId = "0";
	private String mBulletinTypeName = "";
	private String mBulletinTitle = "";
	private String mBulletinImageUrl = "";
	/**
	 * A nonzero value makes fillUI scroll to the first comment row once, after which it is cleared
	 * to 0.
	 */
	private int mBulletinPostion;
	private int userId = 0;

	private RelativeLayout mTopLayout;
	private LinearLayout mBottomLayout;
	private View mTopLine;
	private View mBottomLine;
	private View mBottomPageSpace1;
	private View mBottomPageSpace2;
	/**
	 * Index of the first comment row; new comments are inserted here and the list scrolls here.
	 */
	private int selectionPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user id is captured once here and reused in every page-view record; missing string
		// extras leave their fields null.
		userId = UmsAnalytics.getUserId();
		Intent intent = getActivity().getIntent();
		mMessageId = intent.getIntExtra("messageId", 0);
		mBulletinId = intent.getStringExtra("bulletinId");
		mBulletinTypeName = intent.getStringExtra("bulletinTypeName");
		mBulletinTitle = intent.getStringExtra("bulletinTitle");
		mBulletinImageUrl = intent.getStringExtra("bulletin_image_url");
		mLastId = intent.getStringExtra("lastId");
		mBulletinPostion = intent.getIntExtra("bulletin_position", 0);
		mCommentTitle = mBulletinTitle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentRoot = inflater.inflate(R.layout.fragment_bulletin_commentpage,
				null);
		// initView also applies skin colours through mActivity, which onAttach has already set by
		// this point.
		initView();
		isShowErrorLayout = true;
		openThread = true;
		return fragmentRoot;
	}

	private void initView() {
		mBackBtn = (AHDrawableLeftCenterTextView) fragmentRoot
				.findViewById(R.id.back);
		actionContainer = fragmentRoot.findViewById(R.id.action_container);
		approvalLabel = (TextView) fragmentRoot.findViewById(R.id.approval);
		commentLabel = (TextView) fragmentRoot.findViewById(R.id.comment);
		shareLabel = (TextView) fragmentRoot.findViewById(R.id.share);
		mCommentListView = (CombinePinnedHeaderListView) fragmentRoot
				.findViewById(R.id.comment_list);
		mPullView = (AHPullView) fragmentRoot.findViewById(R.id.pull_view);
		mCommentDrawer = (AHEditDrawer) fragmentRoot
				.findViewById(R.id.comment_drawer);
		mShareDrawer = (AHOptionUpdrawer) fragmentRoot
				.findViewById(R.id.share_drawer);
		mFactionDrawer = (AHBulletinCommentUpDrawer) fragmentRoot
				.findViewById(R.id.shenqun_drawer);
		mAHErrorLayout = (AHErrorLayout) fragmentRoot
				.findViewById(R.id.comment_error_layout);
		mTopLayout = (RelativeLayout)fragmentRoot.findViewById(R.id.layout_top_header);
		mTopLine = fragmentRoot.findViewById(R.id.view_top_line);
		mBottomLine = fragmentRoot.findViewById(R.id.view_bottom_line);
		mBottomLayout = (LinearLayout)fragmentRoot.findViewById(R.id.layout_bottom_page_space);
		mBottomPageSpace1 = fragmentRoot.findViewById(R.id.view_page_space_top);
		mBottomPageSpace2 = fragmentRoot.findViewById(R.id.view_page_space_bottom);
		mCommentListView.setmIsBulletin(true);
		changeSkin();
	}

	/**
	 * Colours the header, dividers and bottom spacer from the current skin; runs at init and again
	 * from onSkinChangedFragment.
	 */
	private void changeSkin(){
		mTopLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
		// 背景分割线
		mTopLine.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
		mBottomLine.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
		mBottomLayout.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor34"));
		mBottomPageSpace1.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
		mBottomPageSpace2.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor33"));
	}

	@Override
	public void fillStaticUIData() {

		// The action bar stays hidden until a result exists; fillUI and the completion methods
		// reveal it.
		actionContainer.setVisibility(View.INVISIBLE);

		mBulletinMessageListAdapter = new BulletinCommentListAdapter(mActivity,
				this);
		mBulletinMessageListAdapter.setList(mAdapterData);
		mBulletinMessageListAdapter.setHeaderListener(this);
		mCommentListView.setAdapter(mBulletinMessageListAdapter);
		mCommentListView.setPinnedHeaderView(LayoutInflater.from(getActivity())
				.inflate(R.layout.list_item_bulletin_header_layout,
						mCommentListView, false));
		// Makes this fragment the handler for pull-to-refresh and load-more, driven by mPullView.
		mCommentListView.setRefeshListListener(this, 0, mPullView);
		mCommentListView.setOnItemClickListener(this);
		mBackBtn.setOnClickListener(this);
		approvalLabel.setOnClickListener(this);
		commentLabel.setOnClickListener(this);
		shareLabel.setOnClickListener(this);
		mCommentDrawer.setCallBack(this);
		mCommentDrawer.setOnDrawerListener(this);
		mCommentDrawer.setCommentTitleTip();
		mCommentDrawer.setEditorHint("输入评论内容");
		// Sends the drawer content with the reply id current at tap time; the analytics label
		// differs for a top-level comment (id 0) and a reply.
		mCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickUpload(mCommentDrawer.getEditContent(), mMessageId,
						mReplayCommentId);
				if (mReplayCommentId == 0) {
					UMengConstants.addUMengCount(
							"v460_article_bulletinComment",
							"文章-快报评论页-发送评论");
				} else {
					UMengConstants.addUMengCount(
							"v460_article_bulletinComment",
							"文章-快报评论页-回复某楼-发送");
				}
			}
		});

		mCommentDrawer.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMengConstants.addUMengCount(
						"v460_article_bulletinComment", "文章-快报评论页-评论-取消");
			}
		});

		// The upvote request result is only logged; the shown count has already been raised
		// locally by updateApprovalData.
		mCallBackForUpCount = new BulletinUpCountRequestTask.CallBackForBulletinUpCount() {
			@Override
			public void resultForBulletinUpCount(int result) {
				LogUtil.d("BulletinCommentPageFragment",
						"result in resultForBulletinUpCount:" + result);
			}
		};

		mShareDrawer.setPicDrawer();
		mShareDrawer.setShowFavorite(false);
		mFactionDrawer.setOutsideOnClickListener(this);
		mAHErrorLayout.setNoDataContent("留下评论，你就是楼主...");
		mAHErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLoadData();
			}
		});
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return mAHErrorLayout;
	}

	@Override
	public void onAttach(Activity activity) {
		mActivity = (BulletinCommentPageActivity) activity;
		super.onAttach(activity);
	}

	/** {@inheritDoc} */
	@Override
	public void loadData() throws ApiException {
		// First load fetches page one and then restarts page-view tracking for it.
		loadBulletinData();
		addPv();
	}

	private void loadBulletinData() throws ApiException {
		// The first page is always requested with cursor "0".
		mLastId = "0";
		mDataResult = ArticleRequestManager.getInstance()
				.getBulletinCommentPageData(mActivity, mMessageId, 20, mLastId,false, false);
		ArrayList<BulletinPageAdapterViewData> adapterData;
		if (mDataResult != null) {
			mLastId = mDataResult.getPageId();
			mIsLoadMore = mDataResult.isLoadMore();
			adapterData = new ArrayList<BulletinPageAdapterViewData>();
			BulletinCommentPageHeaderEntity headerEntity = mDataResult
					.getHeaderEntity();
			// The header supplies the message id used from then on; without a header the error
			// layout gets the no-data text, message 3 goes to the base handler, and no rows are
			// stored.
			if (headerEntity != null) {
				this.mMessageId = headerEntity.getMessageId();
			} else {
				mAHErrorLayout.setNoDataContent(getResources().getText(
						R.string.nodata_bulletin_comment_page).toString());
				_handler.sendEmptyMessage(3);
			}

			// Row types are set by the first constructor argument: 0 header, 2 attachment, 3 the
			// comment label row, 1 comment.
			if (headerEntity != null) {
				adapterData.add(new BulletinPageAdapterViewData(
						0,
						headerEntity));

				ArrayList<BulletinPageAttachmentEntity> attachmentList = headerEntity
						.getAttachmentList();
				// index of the first comment row: header, attachments, comment label
				selectionPosition = 2;
				// Example: three attachments put the header at 0, attachments at 1 to 3, the label
				// at 4 and the first comment at 5, so selectionPosition becomes 2 + 3 = 5.
				if (attachmentList != null) {
					int attachmentSize = attachmentList.size();
					selectionPosition += attachmentSize;
					for (int j = 0; j < attachmentSize; j++) {
						adapterData.add(new BulletinPageAdapterViewData(
								2,
								attachmentList.get(j)));
					}
				}

				adapterData
						.add(new BulletinPageAdapterViewData(
								3,
								new Object()));

				ArrayList<Comment> bulletinCommentList = mDataResult
						.getBulletinCommentList();
				if (bulletinCommentList != null) {
					int msgEntitySize = bulletinCommentList.size();
					// An empty comment list still gets one comment-type row holding a blank
					// Comment.
					if (msgEntitySize == 0) {
						adapterData
								.add(new BulletinPageAdapterViewData(
										1,
										new Comment()));
					} else {
						for (int i = 0; i < msgEntitySize; i++) {
							Comment msgEntity = bulletinCommentList.get(i);
							adapterData
									.add(new BulletinPageAdapterViewData(
											1,
											msgEntity));
						}
					}
				}

				mBulletinMessageListAdapter.setLabelPositionList(mDataResult.labelPositionList);
				mBulletinMessageListAdapter.setTextList(mDataResult.labelTextList);
				mBulletinMessageListAdapter.setHederEntity(headerEntity);
				// Rows are handed over through temp instead of the adapter; fillUI or
				// onRefreshListDataComplete copies them in.
				mCommentListView.temp = adapterData;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void fillUI() {
		// Replaces the adapter's rows with temp when it has rows and posts message 4 to the base
		// handler, otherwise posts 3; a null temp leaves the list unchanged.
		mCommentListView.setVisibility(View.VISIBLE);
		if (mDataResult != null) {
			actionContainer.setVisibility(View.VISIBLE);
		}
		if (mCommentListView.temp != null) {
			if (mCommentListView.temp.size() > 0) {
				ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
				adp.mList.clear();
				adp.mList.addAll(mCommentListView.temp);
				mCommentListView.adapter.notifyDataSetChanged();
				_handler.obtainMessage(4).sendToTarget();
			} else {
				_handler.obtainMessage(3).sendToTarget();
			}
		}

		// The jump to the comment section happens once, on the first fill after opening with a
		// nonzero position.
		if (mBulletinPostion != 0) {
			mCommentListView.setSelection(selectionPosition);
			mCommentListView.configureHeaderView(selectionPosition);
			mBulletinPostion = 0;
		}

		mCommentListView.setIsEnd(!mIsLoadMore);
	}

	/**
	 * Same replacement as fillUI, but without handler messages or the one-time scroll; runs after
	 * a pull-to-refresh.
	 */
	private void loadBulletinDataFinish() {

		mCommentListView.setVisibility(View.VISIBLE);
		if (mDataResult != null) {
			actionContainer.setVisibility(View.VISIBLE);
		}
		if (mCommentListView.temp != null && mCommentListView.temp.size() > 0) {
			ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
			adp.mList.clear();
			adp.mList.addAll(mCommentListView.temp);
			mCommentListView.adapter.notifyDataSetChanged();
		}
		mCommentListView.setIsEnd(!mIsLoadMore);
	}

	@Override
	public void onSkinChangedFragment() {
		changeSkin();
	}

	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		// On failure temp is cleared so the completion step changes nothing, and the error is
		// shown.
		try {
			loadBulletinData();
			addPv();
		} catch (ApiException e) {
			lv.temp = null;
			LogUtil.e("BulletinCommentPageFragment", e.toString());
			showException(e);
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
		loadBulletinDataFinish();
		// The icon follows mIsApprovaled: the plain up icon before an upvote, the selected one
		// after.
		if(!mIsApprovaled){
			Drawable drawable = getResources().getDrawable(R.drawable.bt_share_up);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			approvalLabel.setCompoundDrawables(drawable, null, null, null);
		}else{
			Drawable drawable = getResources().getDrawable(R.drawable.bt_s_supportselected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			approvalLabel.setCompoundDrawables(drawable, null, null, null);
		}
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		try {
			// Fetches the next 20 after mLastId; unlike the first page, only comment rows are
			// built, with no header, attachments, label or blank placeholder.
			mDataResult = ArticleRequestManager.getInstance()
					.getBulletinCommentPageData(mActivity, mMessageId, 20,
							mLastId,false, false);
		} catch (ApiException e) {
			lv.temp = null;
			LogUtil.e("BulletinCommentPageFragment", e.toString());
			showException(e);
			return;
		}
		ArrayList<BulletinPageAdapterViewData> adapterData;
		if (mDataResult != null) {
			mLastId = mDataResult.getPageId();
			mIsLoadMore = mDataResult.isLoadMore();
			adapterData = new ArrayList<BulletinPageAdapterViewData>();

			ArrayList<Comment> bulletinCommentList = mDataResult
					.getBulletinCommentList();
			if (bulletinCommentList != null) {
				int msgEntitySize = bulletinCommentList.size();
				for (int i = 0; i < msgEntitySize; i++) {
					Comment msgEntity = bulletinCommentList.get(i);
					adapterData
							.add(new BulletinPageAdapterViewData(
									1,
									msgEntity));
				}
			}
			mBulletinMessageListAdapter.setLabelPositionList(mDataResult.labelPositionList);
			mBulletinMessageListAdapter.setTextList(mDataResult.labelTextList);
			mCommentListView.temp = adapterData;
			addPv();
		} else {
			// A null result clears temp so the completion step appends nothing.
			lv.temp = null;
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
		// Appends instead of replacing, so rows from earlier pages stay in place.
		mCommentListView.setVisibility(View.VISIBLE);
		if (mCommentListView.temp != null) {
			actionContainer.setVisibility(View.VISIBLE);
		}
		if (mCommentListView.temp != null && mCommentListView.temp.size() > 0) {
			ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
			adp.mList.addAll(mCommentListView.temp);
			mCommentListView.adapter.notifyDataSetChanged();
		}

		mCommentListView.setIsEnd(!mIsLoadMore);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both reply and copy act on mItemComment set by onItemClick; reply takes that comment's
		// id as the reply target.
		case R.id.comment_label:
			if (mItemComment != null) {
				mReplayCommentId = mItemComment.getId();
				mCommentTitle = mBulletinTitle;
				commentClick();
				UMengConstants.addUMengCount(
						"v460_article_bulletinComment", "文章-快报评论页-回复某楼");
			}
			break;
		case R.id.action_copy:
			copyContent();
			UMengConstants.addUMengCount(
					"v460_article_bulletinComment", "文章-快报评论页-评论-复制");
			break;
		case R.id.comment:
			// The bottom comment button always starts a top-level comment.
			mReplayCommentId = 0;
			commentClick();
			UMengConstants.addUMengCount(
					"v460_article_bulletinComment", "文章-快报评论页-评论");
			break;
		case R.id.approval:
			// checkLogin opens the login screen and returns false when logged out, so only a
			// signed-in user's first tap counts; the flag, local count, animation and request then
			// follow in that order.
			if (!mIsApprovaled && checkLogin()) {
				mIsApprovaled = true;
				updateApprovalData();
				approvalClick(approvalLabel);
				new BulletinUpCountRequestTask(
						mActivity, mMessageId, mCallBackForUpCount).execute("");
				UMengConstants.addUMengCount(
						"v460_article_bulletinComment", "文章-快报评论页-点赞");
			}
			break;
		case R.id.back:
			this.getActivity().finish();
			break;
		case R.id.share:
			// Records a share event for object type 5 and this message, then opens the share
			// drawer with type name plus title, image, generated URL and 12.
			ShareEventEntity mShareEventEntity = RecordShareClickPV(5,
					this.mMessageId);

			mShareDrawer.openDrawer();
			mShareDrawer.setShareInfo(mBulletinTypeName + " " + mBulletinTitle,
					mBulletinImageUrl, generateShareUrl(), 12,
					mShareEventEntity);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a share_event analytics event with both ids and returns them in an entity, with empty
	 * series and spec ids, for the share drawer.
	 */
	private ShareEventEntity RecordShareClickPV(int objecttypeid, int objectid) {
		UmsParams params = new UmsParams();
		params.put("objecttypeid", objecttypeid + "", 1);
		params.put("objectid", objectid + "", 2);
		UmsAnalytics.postEventWithParams("share_event", params);
		ShareEventEntity mShareEntity = new ShareEventEntity();
		mShareEntity.objecttypeid = objecttypeid;
		mShareEntity.objectid = objectid;
		mShareEntity.seriesid = "";
		mShareEntity.specid = "";
		return mShareEntity;
	}

	/**
	 * Returns the login state; when logged out it also starts OwnerSubActivity with pageTo 1 and
	 * records the login source.
	 */
	private boolean checkLogin() {
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(getActivity(), OwnerSubActivity.class);
			getActivity().startActivity(intent);
			UMengConstants.addUMengCount("v400_other_login_register",
					"登录注册来源-快报评论点赞");
		}
		return isHaveLogin;
	}

	/**
	 * Copies "评论：" plus the reply content, adding " 原评论：" and the source content when that is
	 * non-empty; nothing happens without a tapped comment.
	 */
	private void copyContent() {

		if (mItemComment != null) {
			ClipboardManager clip = (ClipboardManager) mActivity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			String sourceText = mItemComment.getSourcecontent();
			String replycontent = "评论：" + mItemComment.getReplycontent();
			String copyContent = "";
			if (!TextUtils.isEmpty(sourceText)) {
				copyContent = replycontent + " 原评论：" + sourceText;
			} else {
				copyContent = replycontent;
			}
			clip.setText(copyContent);
		}
	}

	/**
	 * Example: bulletin id "12" and message id 345 give API_URL400_CONT +
	 * "/news/fastnewsdetailshared-n12-m345.html".
	 */
	private String generateShareUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.API_URL400_CONT);
		sb.append("/news/fastnewsdetailshared");
		sb.append("-n").append(mBulletinId);
		sb.append("-m").append(mMessageId);
		sb.append(".html");
		return sb.toString();
	}

	@Override
	public void getEditText(String content) {
		// Empty content is ignored, so this callback never clears the stored draft.
		if (!TextUtils.isEmpty(content)) {
			mCommentText = content;
		}
	}

	@Override
	public void endPvInDrawer() {
	}

	@Override
	public void beginPvInDrawer() {
	}

	@Override
	public void onStop() {
		super.onStop();
		// Records the drawer state after the base class stops, for onResumeForCommentDrawer.
		onStopForCommendDrawer();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroying this fragment also finishes its host activity.
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Enables page-view tracking on both the activity and the fragment, then restores the
		// comment drawer if it was open.
		mActivity.setPvEnabled(true);
		setPvEnabled(true);
		onResumeForCommentDrawer();
	}

	private void onStopForCommendDrawer() {
		if (mCommentDrawer != null) {
			if (mCommentDrawer.isOpenDrawer()) {
				isCommentDrawerOpen = true;
			} else {
				isCommentDrawerOpen = false;
			}
		}
	}

	private void onResumeForCommentDrawer() {
		// Reopens the drawer only if it was open when stopped, refilling it with the draft.
		if (isCommentDrawerOpen) {
			if (mCommentDrawer != null) {
				mCommentDrawer.openDrawer();
				if (mCommentDrawer.getEdit() != null) {
					mCommentDrawer.getEdit().setText(mCommentText);
				}
			}
		}
	}

	private void gotoCommentDrawer() {
		// Shows the keyboard first, then opens the drawer 100 ms later with the draft and the
		// caret at its end.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mCommentDrawer.getEdit(),
				InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
				InputMethodManager.HIDE_NOT_ALWAYS);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				mCommentDrawer.openDrawer();
				mCommentDrawer.getEdit().setText(mCommentText);
				mCommentDrawer.getEdit()
						.setSelection(mCommentText.length());
			}
		}, 100);
	}

	public void onClickUpload(String text, int messageId, int replyCommentId) {
		// The ids are passed in at call time, so later changes to the fields do not alter the
		// running post.
		new CommentUploadAsyncTask(text, messageId, replyCommentId).execute("");
	}

	private void commentClick() {
		// Three outcomes: logged out starts login with request code 1239; logged in without phone
		// auth opens OwnerSubActivity with pageTo 7 (only when mActivity is set); otherwise the
		// comment drawer opens.
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(getActivity(), OwnerSubActivity.class);
			startActivityForResult(intent, 1239);
			UMengConstants.addUMengCount("v400_other_login_register",
					"登录注册来源-文章最终页评论");
		} else {
			if (MyApplication.getInstance().getPhoneAuth()) {
				gotoCommentDrawer();
			} else {
				Intent currentlIntent = new Intent();
				if (this.mActivity != null) {
					currentlIntent
							.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					currentlIntent.setClass(this.mActivity,
							OwnerSubActivity.class);
					currentlIntent.putExtra("pageTo",
							7);
					startActivity(currentlIntent);
				}
			}
		}
	}

	/**
	 * Posts a comment and then fetches the user's profile in the background; on the main thread it
	 * reports the outcome and, on success, inserts the new comment into the list.
	 */
	public class CommentUploadAsyncTask extends
			AsyncTask<String, String, String> {

		private ListDataResult<Comment> resultEntity;
		private String mText;
		private int mTaskMessageId;
		private int mTaskReplyCommentId;

		public CommentUploadAsyncTask(String text, int messageId, int replymsgId) {
			mTaskMessageId = messageId;
			mTaskReplyCommentId = replymsgId;
			mText = text;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog shown here is hidden at the start of onPostExecute on every
			// path.
			showProgressDialog();
		}

		private void resetResourceList() {
			// Uses the first returned comment, filling its author fields from the fetched profile
			// when one is available.
			if (resultEntity.resourceList.size() != 0) {
				Comment commentEntity = resultEntity.resourceList.get(0);
				if (myInfoEntity != null) {
					commentEntity.setUserId(myInfoEntity.userid);
					commentEntity.setUsername(myInfoEntity.name);
					commentEntity.setIsCarAuth(myInfoEntity.iscarowner);
					commentEntity.setCarName(myInfoEntity.mycarname);
					commentEntity.setUserHead(myInfoEntity.maxpic);
					commentEntity.setIsBusinessAuth((myInfoEntity.isbusinessauth));
				}
				if (commentEntity != null) {
					int dataSize = 0;
					int deleteDataIndex = 0;
					Comment comment = null;
					// Finds the first Comment row whose id is 0; if none matches, comment keeps
					// the last Comment seen, and the id check below then prevents a removal.
					for (int i = 0; i < mAdapterData.size(); i++) {
						BulletinPageAdapterViewData data = mAdapterData.get(i);
						if (data!=null && data.getListItem() instanceof Comment){
							comment = (Comment)data.getListItem();
							if(comment.getId()==0){
								deleteDataIndex = i;
								break;
							}
						}
					}
					// Example: header, two attachments, label and an id-0 row give size 5 and
					// selectionPosition 4; the row at 4 is removed, and since 4 < 5 the new
					// comment is added at 4, the top of the comment section.
					dataSize = mAdapterData.size();
					if (comment!=null && comment.getId() == 0 && deleteDataIndex < dataSize) {
						mAdapterData.remove(deleteDataIndex);
					}
					if (selectionPosition < dataSize) {
						mAdapterData.add(selectionPosition, new BulletinPageAdapterViewData(
								1,
								commentEntity));
					}
				}
				mBulletinMessageListAdapter.notifyDataSetChanged();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// The reply id is sent as text, "0" for a top-level comment.
				resultEntity = (ListDataResult<Comment>) new UpCommentRequest(
						getActivity(),
						null,
						17,
						mTaskMessageId + "",
						mText,
						mTaskReplyCommentId + "",
						"")
						.postData();

				// If either request throws, the error is shown; resultEntity stays null when the
				// post itself failed, and myInfoEntity keeps any earlier value when only the
				// profile fetch failed.
				myInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
						getActivity(),
						MyApplication.getInstance().getUser_2().getUserid(), 0,
						MyApplication.getInstance().getUser_2().getKey(), 1, 4,
						false, false, null);
			} catch (ApiException e) {
				e.printStackTrace();
				showException(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			hideProgressDialog();
			// Writes the task's ids back into the fragment's fields.
			mMessageId = mTaskMessageId;
			mReplayCommentId = mTaskReplyCommentId;
			if (resultEntity != null) {
				// A success code of 0 inserts the row, clears the draft, closes the drawer,
				// scrolls to the comments and toasts; any other code toasts the server message,
				// and a null result toasts a failure.
				if (resultEntity.success == 0) {
					resetResourceList();
					mCommentText = "";
					mCommentDrawer.setEditText(mCommentText);
					mCommentDrawer.closeDrawer();
					mCommentListView.setSelection(selectionPosition);
					ToastUtils.showMessage(getActivity(), "评论成功", true);
				} else {
					ToastUtils.showMessage(getActivity(), resultEntity.message,
							false);
				}
			} else {
				ToastUtils.showMessage(getActivity(), "评论失败", true);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only comment rows (type 1) react: the action drawer opens and the tapped Comment becomes
		// mItemComment for reply and copy.
		if (mBulletinMessageListAdapter.getItemViewType(position) == 1) {

			mFactionDrawer.openDrawer();
			Object o = mBulletinMessageListAdapter.getItem(position);
			if (o != null && o instanceof BulletinPageAdapterViewData) {
				Object obj = ((BulletinPageAdapterViewData) o).getListItem();
				if (obj != null && obj instanceof Comment) {
					mItemComment = (Comment) obj;
				}
			}
		}
	}

	public boolean onBackPressed() {
		// Closes one open drawer per back press, the action drawer before the share drawer;
		// returns false when neither is open.
		if (mFactionDrawer != null && mFactionDrawer.isOpenDrawer()) {
			mFactionDrawer.closeDrawer();
			return true;
		} else if (mShareDrawer != null && mShareDrawer.isOpenDrawer()) {
			mShareDrawer.closeDrawer();
			return true;
		}
		return false;
	}

	/**
	 * The selected icon is applied only when the animation ends, not when it starts.
	 */
	private void approvalClick(final TextView listenerView) {
		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.player_dot_small_to_normal);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Drawable drawable = getResources().getDrawable(R.drawable.bt_s_supportselected);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				listenerView.setCompoundDrawables(drawable, null, null, null);
			}
		});
		listenerView.startAnimation(animation);
	}

	private void updateApprovalData() {
		// Finds the first header row, raises its upCount by one in place and replaces the row with
		// a new type-0 wrapper at the same index; with no header it only notifies the adapter.
		BulletinCommentPageHeaderEntity headerItem = null;
		int size = mAdapterData.size();
		int index = 0;
		BulletinPageAdapterViewData viewData;
		Object itemObject;
		for (int i = 0; i < size; i++) {
			Object entity = mAdapterData.get(i);
			if (entity != null) {
				viewData = (BulletinPageAdapterViewData) entity;
				itemObject = viewData.getListItem();
				if (viewData != null && viewData.getListItem() instanceof BulletinCommentPageHeaderEntity) {
					headerItem = (BulletinCommentPageHeaderEntity) itemObject;
					headerItem.setUpCount(headerItem.getUpCount()+1);
					index = i;
					break;
				}
			}
		}
		if (headerItem != null) {
			mAdapterData.set(index, new BulletinPageAdapterViewData(0, headerItem));
		}
		mBulletinMessageListAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshHeaderInfo(int position) {
		// Called back by the adapter to refresh the pinned header for a position.
		mCommentListView.configureHeaderView(position);
	}

	/**
	 * Page-view parameters: the bulletin id and the user id read in onCreate, under the label
	 * "bulletin_page".
	 */
	private void createPvParams() {
		UmsParams params = new UmsParams();
		params.put("objectid", String.valueOf(mBulletinId), 1);
		params.put("userid", String.valueOf(userId), 2);
		mPvParams = params;
		setPvLabel("bulletin_page");
	}

	private void addPv(){
		// Ends the current page view before building new parameters and beginning another; runs on
		// every load, refresh and load-more page.
		endPv();
		createPvParams();
		endCurrentDataBeginPv(this.mPvParams);
	}
}
