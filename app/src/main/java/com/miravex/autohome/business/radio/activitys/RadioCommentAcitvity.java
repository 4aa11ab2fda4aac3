/*
 * Shows the comment list for one radio id and lets a logged-in user post a comment, a reply to a
 * comment, or a question to the host through a bottom edit drawer. onCreate wires the views and
 * starts InitDataTask, which loads the first page and stores the paging cursor lastid.
 * Pull-to-refresh resets that cursor and replaces the list, while drag-to-load-more continues from
 * it and appends. Tapping a trigger sets mCommentType and opens the drawer, or sends the user to
 * login. The drawer's finish button turns that type into targetId and replytype and runs
 * PublishContentTask, which fetches the user's profile, posts the text and inserts the returned
 * comment at the top. Page-view statistics switch between a chat label and a question label as the
 * question drawer opens and closes.
 */
package com.miravex.autohome.business.radio.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHCustomListView.IDragLoadMoreListener;
import com.miravex.autohome.common.view.AHCustomListView.IPullRefreshListener;
import com.miravex.autohome.common.view.AHDrawableCenterTextView;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHEditDrawer.OnEditDrawerCloseListener;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseActivity;

public class RadioCommentAcitvity extends BaseActivity implements
		OnClickListener,
		IDragLoadMoreListener<RadioCommentBean>,
		IPullRefreshListener<RadioCommentBean> {
	/**
	 * Stays -1 when the launching intent has no RADIO_ID extra; it is passed as is to every list
	 * request and, as text, to the post request.
	 */
	private int radio_id = -1;
	/**
	 * Paging cursor sent with each list request; 0 asks for the first page, and each successful
	 * response replaces it with its getPageid, so the next load-more continues after the last page
	 * shown.
	 */
	private int lastid = 0; // 页标id
	private RadioCommentListAdapter mAdapter;
	private AHCustomListView<RadioCommentBean> mListView;
	private AHEditDrawer mCommentDrawer;
	/**
	 * Draft text: saved when the drawer closes, put back into the editor on every open, and
	 * cleared only after a successful publish.
	 */
	private String catcheContent = ""; // 缓存的文本,关闭输入面板时保存,再次打开时填充
	// 评论类型: 回复评论 ; 评论 ; 提问
	public enum COMMENTTYPE {
		REPLAY, COMMENT, ASK
	};

	/**
	 * Read by the finish handler to choose targetId and replytype; only the header and bottom-bar
	 * clicks in onClick assign it, and openReplayDrawer leaves it unchanged.
	 */
	public COMMENTTYPE mCommentType = COMMENTTYPE.REPLAY;
	/**
	 * Set by openReplayDrawer; it is sent unchanged only in REPLAY mode, because the COMMENT and
	 * ASK branches reset it to 0 before posting.
	 */
	private int targetId = 0; // 当点击的评论回复是,需要赋值给当前回复对象
	private int replytype = 0; // 评论(0)和提问(1) 区分参数
	private int userId = 0; // 用户id
	/**
	 * True from the ask tap until the drawer closes or a login redirect happens; while it is true,
	 * page views are counted under the question label.
	 */
	private boolean isQuestion = false; // 标识是否在提问页面

	/**
	 * 向主持人提问是否取消,
	 * 如果取消,需要统计 v470_radio_radio_chatPage 电台-聊天室-给主持人提问-取消
	 * */
	private boolean isQuestionCanceled = false;

	// 顶部
	private RelativeLayout mTopBarLayout;
	private TextView mNavigationTitleTextView;
	private TextView askAnchorTextView; // 提问标签
	private AHDrawableCenterTextView backTextView;
	private View mTopLineView;

	private AHErrorLayout mInfoLayout; // 错误页
	// 底部进行评论提示条
	private RelativeLayout mBottomCommentLayout;
	private TextView publishLabelTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio_comment);
		// Falls back to -1 when the extra is missing.
		radio_id = getIntent().getIntExtra("RADIO_ID", -1);
		// 顶部布局
		mTopBarLayout = (RelativeLayout) findViewById(R.id.id_top_bar_layout);
		mNavigationTitleTextView = (TextView) findViewById(R.id.id_navigation_textview);
		mTopLineView = findViewById(R.id.id_line_divider);
		backTextView = (AHDrawableCenterTextView) findViewById(R.id.id_back_textview);
		backTextView.setOnClickListener(this);
		askAnchorTextView = (TextView) findViewById(R.id.id_ask_anchor_textview);
		askAnchorTextView.setOnClickListener(this);
		// 评论列表
		mListView = (AHCustomListView<RadioCommentBean>) findViewById(R.id.id_comment_listview);
		mAdapter = new RadioCommentListAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setAllowAutoLoadMore(true);
		// The footer stays hidden until a response reports isIsloadmore as true.
		mListView.setIsShowFooterView(false);
		mListView.setmIPullRefreshListener(this);
		mListView.setmIDragLoadMoreListener(this);
		// 错误布局
		mInfoLayout = (AHErrorLayout) findViewById(R.id.id_info_layout);
		// Retry by tapping the error layout reruns InitDataTask with the current lastid, which is
		// not reset to 0 here.
		mInfoLayout.setOnLayoutClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InitDataTask mInitDataTask = new InitDataTask();
				// From API 11, plain execute() runs tasks one after another, so the thread pool is
				// requested explicitly to let this load run in parallel with other tasks.
				if (Build.VERSION.SDK_INT >= 11) {
					mInitDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					mInitDataTask.execute();
				}
			}
		});
		// 底部评论框
		mCommentDrawer = (AHEditDrawer) findViewById(R.id.id_comment_drawer);
		mCommentDrawer
				.setOnEditDrawerCloseListener(new OnEditDrawerCloseListener() {

					@Override
					public void onClose() {
						// The draft is cached on every close, whether the drawer was cancelled or
						// closed after a send, so reopening restores the text.
						RadioCommentAcitvity.this.catcheContent = mCommentDrawer
								.getEditContent();
						LogUtil.d("RADIO_CHAT",
								"缓存文本  :  " + RadioCommentAcitvity.this.catcheContent);
						//如果开启的是提问,pv重新计时
						if(isQuestion){
							endPv();
							createPvParams(userId);
							addPv();
							isQuestion = false;
							//如果是取消提问,需要统计 
							if(isQuestionCanceled){
								UMengConstants.addUMengCount(
										"v470_radio_radio_chatPage", "电台-聊天室-给主持人提问-取消");
							}
						}
					}
				});
		mCommentDrawer.setOnFinishClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String replayContent = mCommentDrawer.getEditContent();
				LogUtil.d("RADIO_CHAT", "回复类型  :  " + mCommentType
						+ "  回复的文本内容 : " + replayContent);
				// REPLAY keeps the targetId set by openReplayDrawer and uses replytype 0. COMMENT
				// posts with target 0 and replytype 0. ASK posts with target 0 and replytype 1.
				switch (mCommentType) {
				case REPLAY:
					replytype = 0;
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage", "电台-聊天室-发表");
					break;
				case COMMENT:
					targetId = 0;
					replytype = 0;
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage", "电台-聊天室-发表");
					break;
				case ASK:
					targetId = 0;
					replytype = 1;
					UMengConstants.addUMengCount(
							"v470_radio_radio_chatPage", "电台-聊天室-给主持人提问-发送");
					break;
				}
				// The text goes to the task unchecked; empty content is left to the server to
				// accept or reject.
				PublishContentTask mTask = new PublishContentTask(replayContent);
				mTask.execute();
			}
		});
		// 底部评论提示条
		mBottomCommentLayout = (RelativeLayout) findViewById(R.id.id_bottom_input_layout);
		mBottomCommentLayout.setOnClickListener(this);
		publishLabelTextView = (TextView) findViewById(R.id.id_input_content_textview);
		// app皮肤切换
		onSkinChangedActivity();
		// 初始化数据
		InitDataTask mInitDataTask = new InitDataTask();
		if (Build.VERSION.SDK_INT >= 11) {
			mInitDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			mInitDataTask.execute();
		}
		// The user id is read once here and reused for every later PV parameter set.
		userId = UmsAnalytics.getUserId();
		// This only builds the chat-page parameters; counting starts when addPv runs in the list
		// callbacks or the drawer handlers.
		createPvParams(userId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The current page view is closed whenever the activity leaves the foreground.
		endPv();
	}

	@Override
	public void onSkinChangedActivity() {
		// 顶部
		mTopBarLayout.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
		mNavigationTitleTextView.setTextColor(SkinsUtil.getColor(this,
				"textcolor04"));
		mTopLineView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor02"));
		// 底部
		mBottomCommentLayout.setBackgroundColor(SkinsUtil.getColor(this,
				"bgcolor05"));
		publishLabelTextView.setTextColor(SkinsUtil.getColor(this,
				"textcolor05"));
		publishLabelTextView.setBackgroundDrawable(SkinsUtil.getDrawable(this,
				"bar_btn_comment"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.id_back_textview:
			finish();
			UMengConstants.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-返回");
			break;
		// 提问
		case R.id.id_ask_anchor_textview:
			// isQuestionCanceled is set to true up front, and only a successful PublishContentTask
			// clears it, so any close without a successful send counts as a cancel.
			isQuestion = true;
			isQuestionCanceled = true;
			mCommentType = COMMENTTYPE.ASK;
			openDrawer("向主持人提问", "输入内容");
			UMengConstants.addUMengCount(
					"v470_radio_radio_chatPage", "电台-聊天室-给主持人提问");
			break;
		// 打开评论框
		case R.id.id_bottom_input_layout:
			mCommentType = COMMENTTYPE.COMMENT;
			openDrawer("评论", "输入内容");
			UMengConstants.addUMengCount(
					"v470_radio_radio_chatPage", "电台-聊天室-输入框");
			break;
		}
	}

	/**
	 * 打开评论回复窗口
	 * 
	 * @param replayid
	 *            回复id
	 * @param title
	 *            标题
	 * @param hintTXT
	 *            提示语
	 */
	public void openReplayDrawer(int replayid, String title, String hintTXT) {
		// Only the target is recorded here; the reply is sent as a reply only if mCommentType is
		// still REPLAY when the user presses finish.
		targetId = replayid;
		openDrawer(title, hintTXT);
	}

	/**
	 * 打开评论/回复评论输入面板
	 * 
	 * @param title
	 *            标题
	 * @param hintTXT
	 *            提示文本
	 */
	private void openDrawer(String title, String hintTXT) {
		// 未登录
		if (!MyApplication.getInstance().getIsLogin()) {
			// When the user is not logged in, the question flag is dropped so the drawer-close
			// handler does not switch the PV back. OwnerSubActivity is opened with pageTo 1 and
			// the drawer stays closed.
			isQuestion = false;
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(this, OwnerSubActivity.class);
			startActivity(intent);
			UMengConstants.addUMengCount("v400_other_login_register", "登录注册来源-电台聊天室");
		}
		// 已登录
		else {
			mCommentDrawer.setEditorHint(hintTXT);
			mCommentDrawer.setCommentTitleTip(title);
			mCommentDrawer.openDrawer();
			// 打开后对编辑框进行填充
			LogUtil.d("RADIO_CHAT", "缓存的文本填充  :  " + catcheContent);
			// Puts back the text cached by the last close, so an abandoned draft survives
			// reopening.
			mCommentDrawer.setEditText(catcheContent);
			// Only for questions: the page view is restarted under the radio_question_page label
			// until the drawer closes.
			if (isQuestion) {
				endPv();
				createPvParamsForQuestion(userId);
				addPv();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is forced open so the user can type as soon as the drawer appears.
			imm.showSoftInput(mCommentDrawer.getEdit(),
					InputMethodManager.SHOW_FORCED);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/************************************************* 列表操作 开始 **************************************/

	@Override
	public RadioCommentBean onDragLoadMoreData() {
		// An ApiException is swallowed and null is returned, which onDragLoadMoreDataComplete
		// reports as a busy-network toast.
		RadioCommentBean mBean = null;
		try {
			mBean = RadioRequestManager.getInstance().getRadioCommentList(this,
					lastid, radio_id, 0);
			UMengConstants.addUMengCount("v470_radio_radio_chatPage",
					"电台-聊天室-上拉加载");
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return mBean;
	}

	@Override
	public void onDragLoadMoreDataComplete(RadioCommentBean t,
			boolean isNetConnection) {
		if (isNetConnection) {
			if (t == null) {
				ToastUtils.showMessage(RadioCommentAcitvity.this, "网络正忙，请稍后再试",
						false);
			} else if (t.getReturncode() != 0) {
				ToastUtils.showMessage(RadioCommentAcitvity.this, t.getMessage(),
						false);
			} else {
				// Moves the cursor forward only on a return code of 0, so a failed page is
				// requested again with the same lastid.
				lastid = t.getPageid();
				mListView.setIsShowFooterView(t.isIsloadmore());
				mAdapter.loadMoreData(t.getmLists());
				// Each successfully loaded page closes the current page view and starts the next
				// one.
				addPv();
			}
		} else {
			ToastUtils.showMessage(RadioCommentAcitvity.this, "当前无网络", false);
		}
	}

	@Override
	public RadioCommentBean onRefreshListData() {
		// The cursor is reset before the request, so a refresh always fetches the first page; if
		// the refresh then fails, lastid stays 0 and a later load-more also asks for the first
		// page.
		lastid = 0;
		RadioCommentBean mBean = null;
		try {
			mBean = RadioRequestManager.getInstance().getRadioCommentList(this,
					lastid, radio_id, 0);
			UMengConstants.addUMengCount("v470_radio_radio_chatPage",
					"电台-聊天室-下拉刷新");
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
				ToastUtils.showMessage(RadioCommentAcitvity.this, "网络正忙，请稍后再试",
						false);
			} else {
				if (t.getReturncode() != 0) {
					ToastUtils.showMessage(RadioCommentAcitvity.this, t.getMessage(),
							false);
				} else {
					lastid = t.getPageid();
					mListView.setIsShowFooterView(t.isIsloadmore());
					// Replaces the adapter contents instead of appending to them.
					mAdapter.initData(t.getmLists());
				}
				// Unlike load-more, a PV is also restarted when the server returns a nonzero code,
				// as long as the response is not null.
				addPv();
			}
		} else {
			ToastUtils.showMessage(RadioCommentAcitvity.this, "当前无网络", false);
		}
	}

	/************************************************* 列表操作 结束 **************************************/

	/************************************************* pv统计 开始 *******************************************/
	// pv统计
	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		// mPvParams is inherited and not declared here; replacing it decides which parameters the
		// next addPv reports.
		mPvParams = params;
		setPvLabel("radio_chat_page");
	}

	// 问答类型页面
	private void createPvParamsForQuestion(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("radio_question_page");

	}

	// 结束上一次pv,开始下一个pv
	private void addPv() {
		// Reports under whichever label and parameters the most recent createPvParams or
		// createPvParamsForQuestion call set.
		endLastedBeginNext(mPvParams);
	}

	/************************************************* pv统计 结束 ********************************************/

	/************************************************* 异步请求 开始 ****************************************/

	/**
	 * 请求评论列表数据
	 */
	private class InitDataTask extends AsyncTask<Void, Void, Void> {
		private RadioCommentBean mCommentBean = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The error layout covers the list with type 2 while the request runs.
			mInfoLayout.setErrorType(2);
			mInfoLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				mCommentBean = RadioRequestManager.getInstance()
						.getRadioCommentList(RadioCommentAcitvity.this, lastid,
								radio_id, 0);
			} catch (ApiException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A swallowed exception (null bean) and a nonzero return code both end in error type
			// 1.
			if (mCommentBean == null || mCommentBean.getReturncode() != 0) {
				mInfoLayout.setErrorType(1);
			} else {
				if (mCommentBean.getmLists() == null
						|| mCommentBean.getmLists().size() == 0) {
					// An empty or missing list shows type 3 and leaves lastid unchanged.
					mInfoLayout.setErrorType(3);
				} else {
					// Only a non-empty first page advances the cursor and hides the error layout.
					lastid = mCommentBean.getPageid();
					mAdapter.initData(mCommentBean.getmLists());
					mListView.setIsShowFooterView(mCommentBean.isIsloadmore());
					mInfoLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 发送评论
	 */
	private class PublishContentTask extends AsyncTask<Void, Void, Boolean> {
		public ProgressDialog mProgressDialog;
		private String content = "";
		private ListDataResult<Comment> mCommentLists = null;
		private UserInfo mMyInfoEntity = null;
		/**
		 * This default message is shown for any failure without a server message, including an
		 * ApiException or a missing user profile.
		 */
		private String reqResultInfo = "评论失败";
		private boolean isReqSuccess = false;

		public PublishContentTask(String content) {
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LogUtil.d("RADIO_CHAT", "targetId  :  " + targetId);
			mProgressDialog = new ProgressDialog(RadioCommentAcitvity.this);
			mProgressDialog.setMessage("正在发表......");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// 判断网络是否可用
			if (!NetUtil.CheckNetState()) {
				// Returning false means no network; onPostExecute treats true as "request
				// attempted" and checks isReqSuccess separately.
				return false;
			}
			try {
				// 获取我的信息,用于传递给评论列表
				mMyInfoEntity = OwnerRequestManager.getInstance().getUserInfo(
						RadioCommentAcitvity.this, MyApplication.getInstance()
								.getUser_2().getUserid(), 0,
						MyApplication.getInstance().getUser_2().getKey(), 1,
						4, false, false, null);
				// 判断是否获取我的信息,如果没有就没有办法评论
				if (null == mMyInfoEntity) {
					LogUtil.d("RADIO_CHAT", "调用用户信息失败");
					isReqSuccess = false;
					// Returns true with isReqSuccess false, so the user sees the default failure
					// message instead of the network warning.
					return true;
				}
				mCommentLists = RadioRequestManager.getInstance()
						.getCommentReplay(RadioCommentAcitvity.this, 19,
								radio_id + "", content, targetId + "",
								replytype);
				// 提交是否成功
				if (null != mCommentLists && mCommentLists.success == 0) {
					// 成功
					isReqSuccess = true;
				} else {
					// 失败
					LogUtil.d("RADIO_CHAT", "调用评论接口失败");
					if (null != mCommentLists && mCommentLists.success != 0) {
						reqResultInfo = mCommentLists.message;
					}
					isReqSuccess = false;
				}
			} catch (ApiException e) {
				LogUtil.d("RADIO_CHAT", "接口调用失败 : " + e.getLocalizedMessage());
				e.printStackTrace();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 提问是否取消
			isQuestionCanceled = !isReqSuccess;
			mProgressDialog.dismiss();
			// 网络是否可用判断
			if (!result) {
				ToastUtils.showMessage(RadioCommentAcitvity.this, "当前网络不可用,请检查网络设置", false);
			} else {
				// 是否评论成功判断
				if (isReqSuccess) {
					// 发评论时,如果列表中有错误页面显示,就得去除
					if (mInfoLayout.getVisibility() == View.VISIBLE) {
						mInfoLayout.setVisibility(View.GONE);
					}
					// 缓存的文本进行清空
					catcheContent = "";
					mCommentDrawer.setEditText("");
					mCommentDrawer.closeDrawer();
					ToastUtils.showMessage(RadioCommentAcitvity.this, "评论成功", true);
					// When success is 0, resourceList is expected to be non-null here; its first
					// entry is taken as the comment just posted.
					if (mCommentLists.resourceList.size() > 0) {
						Comment commentEntity = mCommentLists.resourceList
								.get(0);
						if (commentEntity.getIsadd() == null) {
							commentEntity.setIsadd(false);
						}
						// The user fields come from the profile fetched in doInBackground before
						// the comment is placed at the top of the adapter, without reloading the
						// list.
						commentEntity.setUserId(mMyInfoEntity.userid);
						commentEntity.setUsername(mMyInfoEntity.name);
						commentEntity.setIsCarAuth(mMyInfoEntity.iscarowner);
						commentEntity.setCarName(mMyInfoEntity.mycarname);
						commentEntity.setUserHead(mMyInfoEntity.maxpic);
						commentEntity.setIsadd(true);
						mAdapter.addFirstData(commentEntity);
					}
				} else {
					ToastUtils.showMessage(RadioCommentAcitvity.this,
							reqResultInfo, false);
				}

			}
		}

	}
	/************************************************* 异步请求 结束 ****************************************/
}
