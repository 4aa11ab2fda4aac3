/*
 * Shows the comment list of one radio item and lets a logged-in user post a comment, a reply or a
 * question to the host. The radio id and comment type come from the launching intent. InitDataTask
 * loads the first page, and the list's pull-refresh and drag-load-more callbacks fetch later pages
 * through RadioRequestManager, with lastid carrying the paging cursor from one call to the next.
 * Posting starts in openDrawer, which fills the edit drawer; the drawer's finish button then sets
 * targetId and replytype from mCommentType and runs PublishContentTask, which puts the returned
 * comment at the top of the adapter. Page-view tracking switches between a chat label and a
 * question label as the question drawer opens and closes.
 */
package com.miravex.autohome.business.radio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.radio.adapters.RadioCommentListAdapter;
import com.miravex.autohome.business.radio.beans.RadioCommentBean;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.business.user.owner.dataService.request.OwnerRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;

public class RadioCommentAcitvity extends BaseActivity implements
		View.OnClickListener,
		AHCustomListView.IDragLoadMoreListener<RadioCommentBean>,
		AHCustomListView.IPullRefreshListener<RadioCommentBean> {
	/**
	 * Defaults to 1 when the intent has no "radio_comment_type" extra, and is sent with every list
	 * request.
	 */
	private int radio_type = 1;
	/**
	 * Stays -1 when the intent has no "radio_id" extra; the value is sent unchanged in both list
	 * and publish requests.
	 */
	private int radio_id = -1;

	private AHCustomListView<RadioCommentBean> mListView;
	private RadioCommentListAdapter mAdapter;

	/**
	 * Paging cursor: 0 asks for the first page, and each successful load stores the returned page
	 * id here so the next load-more continues after it.
	 */
	private int lastid = 0;

	private RelativeLayout mTopBarLayout;
	private TextView mNavigationTitleTextView;
	private View mTopLineView;

	private AHDrawableLeftCenterTextView backTextView; // 返回

	private RelativeLayout mBottomCommentLayout;

	private TextView askAnchorTextView; // 向主持人提问

	private TextView publishLabelTextView; // 评论 label

	private AHErrorLayout mInfoLayout; // 错误异常提示

	private AHEditDrawer mCommentDrawer;

	/**
	 * Draft text saved each time the drawer closes and put back into the editor when a drawer
	 * opens, so a draft survives closing; only a successful post empties it.
	 */
	private String catcheContent = "";

	/**
	 * Picks how the finish button fills the request: REPLAY keeps the targetId set by
	 * openReplayDrawer, COMMENT and ASK reset targetId to 0, and only ASK sends replytype 1.
	 */
	public enum COMMENTTYPE {
		REPLAY, COMMENT, ASK
	};

	/**
	 * The bottom bar sets this to COMMENT and the ask button sets it to ASK; openReplayDrawer
	 * leaves it as it is.
	 */
	public COMMENTTYPE mCommentType = COMMENTTYPE.REPLAY; // 当前评论类型

	/**
	 * Id of the comment being replied to, sent as a string; it is 0 for plain comments and
	 * questions.
	 */
	private int targetId = 0;

	/**
	 * 0 for comments and replies, 1 for a question to the host.
	 */
	private int replytype = 0;

	/**
	 * Read once in onCreate and put into the page-view params.
	 */
	private int userId = 0;

	/**
	 * True while a question drawer is in use; it decides whether opening and closing the drawer
	 * swap the page-view label.
	 */
	private boolean isQuestion = false;

	/**
	 * Set true when the ask button is tapped, then set to !isReqSuccess by PublishContentTask, so
	 * the cancel event on close is counted only when no question was posted successfully.
	 */
	private boolean isQuestionCanceled = false; // 提问是否被取消

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903471);
		// Both extras are read before the list is set up, because every request uses them.
		radio_id = getIntent().getIntExtra("radio_id", -1);
		radio_type = getIntent().getIntExtra("radio_comment_type", 1);
		mTopBarLayout = (RelativeLayout) findViewById(R.id.topBarLayout);
		mNavigationTitleTextView = (TextView) findViewById(R.id.navigationTitleTextView);
		mTopLineView = findViewById(R.id.topLineView);

		backTextView = (AHDrawableLeftCenterTextView) findViewById(R.id.backTextView);
		backTextView.setOnClickListener(this);

		askAnchorTextView = (TextView) findViewById(R.id.askAnchorTextView);
		askAnchorTextView.setOnClickListener(this);

		mListView = (AHCustomListView<RadioCommentBean>) findViewById(R.id.listview);
		mAdapter = new RadioCommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		// Auto load-more is on, but the footer stays hidden until a response says there are more
		// pages.
		mListView.setAllowAutoLoadMore(true);
		mListView.setIsShowFooterView(false);
		mListView.setmIPullRefreshListener(this);
		mListView.setmIDragLoadMoreListener(this);

		mInfoLayout = (AHErrorLayout) findViewById(R.id.infoLayout);
		// Tapping the error layout retries the first load. A new task is made because an AsyncTask
		// instance can run only once.
		mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InitDataTask mInitDataTask = new InitDataTask();
				// On API 11 and later, plain execute() runs tasks one after another, so the thread
				// pool is named to keep this load from waiting behind other tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					mInitDataTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
				} else {
					mInitDataTask.execute();
				}
			}
		});

		mCommentDrawer = (AHEditDrawer) findViewById(R.id.commentDrawer);
		mCommentDrawer
				.setOnEditDrawerCloseListener(new AHEditDrawer.OnEditDrawerCloseListener() {
					@Override
					public void onClose() {
						// The draft is saved on every close, including the close that follows a
						// successful post, where the editor has already been emptied.
						catcheContent = mCommentDrawer.getEditContent();
						LogUtil.d("JIMMY", "缓存文本  :  " + catcheContent);
						// After a question drawer closes, the question page view is ended and the
						// chat page view starts again under its own label.
						if (isQuestion) {
							endPv();
							createPvParams(userId);
							addPv();
							isQuestion = false;

							// add umeng count 向主持人提问-取消
							if (isQuestionCanceled) {
								UMengConstants
										.addUMengCount(
												"v470_radio_radio_chatPage",
												"电台-聊天室-给主持人提问-取消");
							}
						}

					}
				});
		mCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String replayContent = mCommentDrawer.getEditContent();
				LogUtil.d("JIMMY", "回复类型  :  " + mCommentType
						+ "  回复的文本内容 : " + replayContent);
				// Example: after openReplayDrawer(57, ...) with the type still REPLAY, the post
				// goes out with targetId "57" and replytype 0; with ASK it goes out with targetId
				// "0" and replytype 1.
				switch (mCommentType) {
				case REPLAY:
					replytype = 0;

					// add umeng count
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage", "电台-聊天室-发表");
					break;
				case COMMENT:
					targetId = 0;
					replytype = 0;

					// add umeng count
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage", "电台-聊天室-发表");
					break;
				case ASK:
					targetId = 0;
					replytype = 1;

					// add umeng count
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage",
							"电台-聊天室-给主持人提问-发送");
					break;
				}

				// A new task is made for each tap, because an AsyncTask instance can run only
				// once.
				PublishContentTask mTask = new PublishContentTask(replayContent);
				mTask.execute();
			}
		});

		mBottomCommentLayout = (RelativeLayout) findViewById(R.id.bottomCommentLayout);
		mBottomCommentLayout.setOnClickListener(this);

		publishLabelTextView = (TextView) findViewById(R.id.publishLabelTextView);

		// Colours from the current skin are applied once here; the same method is the skin-change
		// override.
		onSkinChangedActivity();

		InitDataTask mInitDataTask = new InitDataTask();
		if (Build.VERSION.SDK_INT >= 11) {
			mInitDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new Void[] { null });
		} else {
			mInitDataTask.execute();
		}

		// The user id is read after the first load has started, and the chat page-view params are
		// built from it.
		userId = UmsAnalytics.getUserId();
		createPvParams(userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page-view timing ends whenever the screen leaves the foreground.
		endPv();
	}

	@Override
	public void onSkinChangedActivity() {
		// Each colour and drawable is looked up by name in the current skin.
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(this,
				"bgcolor01"));
		mNavigationTitleTextView.setTextColor(SkinsUtil.getColor(
				this, "textcolor04"));
		mTopLineView.setBackgroundColor(SkinsUtil.getColor(this,
				"bgcolor02"));
		mBottomCommentLayout.setBackgroundColor(SkinsUtil.getColor(
				this, "bgcolor05"));
		publishLabelTextView.setTextColor(SkinsUtil.getColor(this,
				"textcolor05"));
		publishLabelTextView.setBackgroundDrawable(SkinsUtil.getDrawable(
				this, "bar_btn_comment"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTextView:
			finish();

			//add umeng count
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-返回");
			break;
		/* 点击底部评论按钮 */
		case R.id.bottomCommentLayout:
			// The bottom bar opens a plain comment drawer.
			mCommentType = COMMENTTYPE.COMMENT;
			openDrawer("评论", "输入内容");

			//add umeng count
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-输入框");
			break;
		case R.id.askAnchorTextView:
			// Both flags are set before openDrawer so that it switches to the question page view;
			// openDrawer clears isQuestion again if the user is logged out.
			isQuestion = true;
			isQuestionCanceled = true;
			mCommentType = COMMENTTYPE.ASK;
			openDrawer("向主持人提问", "输入内容");

			//add umeng count
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-给主持人提问");
			break;
		default:
			break;
		}
	}

	/**
	 * Entry point for replies: it stores the target comment id and then opens the drawer, leaving
	 * mCommentType unchanged.
	 */
	public void openReplayDrawer(int replayid, String title, String hintTXT) {
		targetId = replayid;
		openDrawer(title, hintTXT);
	}

	private void openDrawer(String title, String hintTXT) {
		// A logged-out user is sent to login instead, and the drawer stays closed, so the question
		// flag is cleared.
		if (!MyApplication.getInstance().getIsLogin()) {
			isQuestion = false;
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(this, OwnerSubActivity.class);
			startActivity(intent);
			// 登录注册来源
			UMengConstants.addUMengCount("v400_other_login_register",
					"登录注册来源-电台聊天室");
			return;
		}

		// Title and hint are set before opening, and the saved draft is put back once the drawer
		// is open.
		mCommentDrawer.setEditorHint(hintTXT);
		mCommentDrawer.setCommentTitleTip(title);
		mCommentDrawer.openDrawer();
		LogUtil.d("JIMMY", "缓存的文本填充  :  " + catcheContent);
		mCommentDrawer.setEditText(catcheContent);

		// Ends the chat page view and starts one under the question label.
		if (isQuestion) {
			endPv();
			createPvParamsForQuestion(userId);
			addPv();
		}

		// Asks the input method with SHOW_FORCED to show the keyboard for the drawer's edit field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mCommentDrawer.getEdit(), InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public RadioCommentBean onDragLoadMoreData() {
		RadioCommentBean mBean = null;
		try {
			mBean = RadioRequestManager.getInstance().getRadioCommentList(this,
					lastid, radio_id, radio_type);
			//add umeng count
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-上拉加载");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	@Override
	public void onDragLoadMoreDataComplete(RadioCommentBean t,
			boolean isNetConnection) {
		// A null bean shows the busy message and a non-zero return code shows the server message.
		// Only code 0 moves lastid forward, appends rows and records a page view.
		if (isNetConnection) {
			if (t == null) {
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this, "网络正忙，请稍后再试",
						false);
				return;
			}
			if (t.getReturncode() != 0) {
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this,
						t.getMessage(), false);
				return;
			}
			lastid = t.getPageid();
			// The footer shows only while the server reports more pages.
			mListView.setIsShowFooterView(t.isIsloadmore());
			mAdapter.loadMoreData(t.getmLists());
			
			addPv();
		} else {
			RadioBasicActivity.showMessage(RadioCommentAcitvity.this, "当前无网络",
					false);
		}
	}

	@Override
	public RadioCommentBean onRefreshListData() {
		// Setting the cursor back to 0 makes the refresh fetch the first page again.
		lastid = 0;
		RadioCommentBean mBean = null;
		try {
			mBean = RadioRequestManager.getInstance().getRadioCommentList(this,
					lastid, radio_id, radio_type);
			//add umeng count
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-下拉刷新");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	@Override
	public void onRefreshListDataComplete(RadioCommentBean t,
			boolean isNetConnection) {
		if (isNetConnection) {
			if (t == null) {
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this, "网络正忙，请稍后再试",
						false);
				return;
			}
			// Unlike load-more, a non-zero return code still falls through to addPv after its
			// message is shown.
			if (t.getReturncode() != 0) {
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this,
						t.getMessage(), false);
			} else {
				lastid = t.getPageid();
				mListView.setIsShowFooterView(t.isIsloadmore());
				mAdapter.initData(t.getmLists());
			}
			
			addPv();
		} else {
			RadioBasicActivity.showMessage(RadioCommentAcitvity.this, "当前无网络",
					false);
		}
	}

	/* 初始化 */
	private class InitDataTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Carries the response from doInBackground to onPostExecute; it stays null if the request
		 * threw.
		 */
		private RadioCommentBean mCommentBean = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 加载中
			mInfoLayout.setErrorType(2);
			mInfoLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			try {
				// The request uses whatever lastid holds at this moment.
				mCommentBean = RadioRequestManager.getInstance()
						.getRadioCommentList(
								RadioCommentAcitvity.this,
								RadioCommentAcitvity.this.lastid,
								RadioCommentAcitvity.this.radio_id,
								RadioCommentAcitvity.this.radio_type);
				result = true;
			} catch (ApiException e) {
				result = false;
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The outcome depends on the bean alone: a null bean or a non-zero return code shows
			// the error state and a message.
			if (mCommentBean == null || mCommentBean.getReturncode() != 0) {
				mInfoLayout.setErrorType(1);
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this,
						getString(2131231127), false);
				return;
			}
			// An empty list shows the no-data state and leaves lastid and the adapter as they are.
			if (mCommentBean.getmLists() == null
					|| mCommentBean.getmLists().size() == 0) {
				// 无数据
				mInfoLayout.setErrorType(3);
				return;
			}

			// Cursor, rows and footer are updated before the status layout is hidden.
			RadioCommentAcitvity.this.lastid = mCommentBean.getPageid();
			mAdapter.initData(mCommentBean.getmLists());
			mListView.setIsShowFooterView(mCommentBean.isIsloadmore());
			mInfoLayout.setVisibility(View.GONE);
		}
	}

	/* 提交评论 */
	private class PublishContentTask extends AsyncTask<Void, Void, Boolean> {
		private String content = "";
		private ListDataResult<Comment> mCommentLists = null;
		private UserInfo mMyInfoEntity = null;
		public ProgressDialog mProgressDialog;
		/**
		 * Default failure text, replaced only by a server message.
		 */
		private String reqResultInfo = "评论失败";

		private boolean isReqSuccess = false;

		public PublishContentTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LogUtil.d("JIMMY", "targetId  :  " + targetId);

			// The dialog cannot be cancelled, so input is blocked until onPostExecute dismisses
			// it.
			mProgressDialog = new ProgressDialog(RadioCommentAcitvity.this);
			mProgressDialog.setMessage("正在发表......");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// False means only that there was no network. True means a request was attempted, and
			// isReqSuccess then tells whether it worked.
			boolean result = false;
			if (!NetUtil.CheckNetState()) {
				result = false;
				return result;
			}
			try {

				// The user's own profile is fetched first so the new comment can be shown with
				// their name, avatar and car; if it comes back null, no post is sent.
				mMyInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
						RadioCommentAcitvity.this,
						MyApplication.getInstance().getUser_2().getUserid(), 0,
						MyApplication.getInstance().getUser_2().getKey(), 1,
						4, false, false, null);

				if (mMyInfoEntity == null) {
					// 获取自己的信息失败
					result = true;
					LogUtil.d("JIMMY", "调用用户信息失败");

					isReqSuccess = false;
					return result;
				}
				
				// Radio id and target id are sent as strings, and replytype was set by the finish
				// button.
				mCommentLists = RadioRequestManager.getInstance()
						.getCommentReplay(RadioCommentAcitvity.this, 19,
								radio_id + "", content, targetId + "",
								replytype);
				
				if (mCommentLists == null || mCommentLists.success != 0) {
					// 调用评论接口失败
					result = true;

					LogUtil.d("JIMMY", "调用评论接口失败");

					// A server message replaces the default only when a response came back; a null
					// response keeps "评论失败".
					if (mCommentLists != null && mCommentLists.success != 0) {
						reqResultInfo = mCommentLists.message;
					}
					isReqSuccess = false;
					return result;
				}
				isReqSuccess = true;
				result = true;

			} catch (ApiException e) {
				LogUtil.d("JIMMY", "接口调用失败 : " + e.getLocalizedMessage());

				e.printStackTrace();
				// An ApiException counts as an attempted request with isReqSuccess still false, so
				// the default failure text is shown.
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// This is set before result is checked, so a question that failed or was never sent
			// counts as cancelled when the drawer later closes.
			isQuestionCanceled = !isReqSuccess;

			mProgressDialog.dismiss();
			if (!result) {
				RadioBasicActivity.showMessage(RadioCommentAcitvity.this,
						"当前网络不可用,请检查网络设置", false);
				return;
			}

			if (!isReqSuccess) {
				RadioBasicActivity
						.showMessage(RadioCommentAcitvity.this, reqResultInfo, false);
				return;
			}
			// The error or no-data layout is hidden because the list now has at least one item.
			if (mInfoLayout.getVisibility() == View.VISIBLE) {
				mInfoLayout.setVisibility(View.GONE);
			}
			// The editor is emptied before closeDrawer, so the close listener saves an empty
			// draft.
			catcheContent = "";
			mCommentDrawer.setEditText("");
			mCommentDrawer.closeDrawer();
			RadioBasicActivity.showMessage(RadioCommentAcitvity.this, "评论成功", true);
			// Only the first returned comment is used. Its author fields are overwritten with the
			// fetched profile, and it is marked as added before being put at the top of the list.
			if (mCommentLists.resourceList.size() > 0) {
				Comment commentEntity = mCommentLists.resourceList.get(0);
				if (commentEntity.getIsadd() == null) {
					commentEntity.setIsadd(false);
				}
				commentEntity.setUserId(mMyInfoEntity.userid);
				commentEntity.setUsername(mMyInfoEntity.name);
				commentEntity.setIsCarAuth(mMyInfoEntity.iscarowner);
				commentEntity.setCarName(mMyInfoEntity.mycarname);
				commentEntity.setUserHead(mMyInfoEntity.maxpic);
				commentEntity.setIsadd(true);
				mAdapter.addFirstData(commentEntity);
			}
		}
	}

	/**
	 * Page-view params for the chat page, labelled "radio_chat_page".
	 */
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		this.mPvParams = params;

		setPvLabel("radio_chat_page");
	}

	/**
	 * Same params as createPvParams, but under the question-page label.
	 */
	private void createPvParamsForQuestion(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		this.mPvParams = params;

		setPvLabel("radio_question_page");
	}

	/**
	 * Ends the page view in progress and starts the next one with mPvParams, whose label was set
	 * by the last createPv* call.
	 */
	private void addPv() {
		endLastedBeginNext(mPvParams);
	}
}
