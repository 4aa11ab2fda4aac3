/*
 * Binds a mixed list of bulletin page items to seven row layouts: related articles, author
 * headers, picture or video attachments, approve/reply/share bars, nested comment lists,
 * expandable car series lists and summaries. getItemViewType maps each item's type to a layout.
 * getView inflates a layout only for a new row, caches its child views in a holder stored as the
 * row's tag, and then rebinds data and skin colours on every call. Most user actions go out
 * through the BulletinMessageAction listener. Approvals are tracked locally in approvaledList and
 * sent with BulletinUpCountRequestTask, and picture saving goes through a long-press popup and
 * AsyncSaveImage.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.BulletinPageAdapterViewData;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesEntity;
import com.miravex.autohome.business.article.bean.BulletinPageArticleCarSeriesList;
import com.miravex.autohome.business.article.bean.BulletinPageArticleModeEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentItemEntity;
import com.miravex.autohome.business.article.bean.BulletinPageListItemHeader;
import com.miravex.autohome.business.article.bean.BulletinPageListItemViewAction;
import com.miravex.autohome.business.article.bean.BulletinPageNewsDataEntity;
import com.miravex.autohome.business.article.dataService.request.BulletinUpCountRequestTask;
import com.miravex.autohome.business.article.ui.view.ListViewForScrollView;
import com.miravex.autohome.business.article.ui.view.ListViewForScrollViewContainer;
import com.miravex.autohome.business.article.ui.view.PopupWindowManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.NoScrollListView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each item's getListItem() must be an instance of the class its type expects. Each binding branch
 * checks this with instanceof and skips data binding when it does not match.
 */
public class BulletinMessageListAdapter extends
		ArrayListAdapter<BulletinPageAdapterViewData> {

	/**
	 * Text colours are looked up by skin name in resetDrawbleAndColor. getView reapplies them on
	 * every bind, so a new value shows as each row is rebound.
	 */
	private int mtxtColor01;
	private int mtxtColor16;
	private int mtxtColor06;

	/**
	 * Receives row actions and may be null. Every handler except the series collapse in
	 * SeriesOnclickListener checks it for null before calling it.
	 */
	private BulletinMessageAction mActionListener;

	/**
	 * Background colours, resolved by resetDrawbleAndColor together with the text colours.
	 */
	private int mBgColor01;
	private int mBgColor28;
	private int mBgColor29;
	private int mBgColor31;
	private int mBgColor33;
	private int mBgColor35;
	/**
	 * Holds message ids approved through this adapter. contains() relies on
	 * ApprovaledEntity.equals, which compares only messageId. A message can therefore be approved
	 * once per adapter instance, and its icon keeps the approved state when its row is recycled.
	 */
	private ArrayList<ApprovaledEntity> approvaledList;
	/**
	 * Popup holding the save button. It is built once in iniPopupWindow and reused for every
	 * long-pressed picture.
	 */
	private PopupWindowManager mPopupWindowManager;
	private Button saveBtn;
	/**
	 * URL of the picture that was long-pressed last. The save button reads it at click time, so it
	 * saves the most recent long-press target.
	 */
	private String mImageUrl;
	/**
	 * One-shot flag consumed by the first series row bound after setInitSeriesView(true).
	 */
	private boolean mInitSeriesView;

	/**
	 * Colours and the popup are set up here, so both the cached colours and saveBtn exist before
	 * getView or any long press can use them.
	 */
	public BulletinMessageListAdapter(Activity context) {
		super(context);
		resetDrawbleAndColor();
		approvaledList = new ArrayList<BulletinMessageListAdapter.ApprovaledEntity>();
		iniPopupWindow();

	}

	/**
	 * Nine colours are read by skin name. Call this again after a skin change so that rows bound
	 * afterwards pick up the new values.
	 */
	public void resetDrawbleAndColor() {
		mtxtColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mtxtColor16 = SkinsUtil.getColor(mContext, "textcolor16");
		mtxtColor06 = SkinsUtil.getColor(mContext, "textcolor06");

		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mBgColor28 = SkinsUtil.getColor(mContext, "bgcolor28");
		mBgColor29 = SkinsUtil.getColor(mContext, "bgcolor29");
		mBgColor31 = SkinsUtil.getColor(mContext, "bgcolor31");
		mBgColor35 = SkinsUtil.getColor(mContext, "bgcolor35");
		mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
	}

	public void setBulletinMessageActionListener(BulletinMessageAction listener) {
		mActionListener = listener;

	}

	/**
	 * When true, the next series row bind collapses its adapter to single-count mode and clears
	 * the flag. Later binds then keep whatever state the user has toggled.
	 */
	public void setInitSeriesView(boolean init) {
		mInitSeriesView = init;
	}

	@Override
	public int getItemViewType(int position) {

		BulletinPageAdapterViewData item = mList.get(position);
		int type = 0;

		// item types 1..6 map to the view type of the same number, anything else is a related article
		switch (item.getType()) {
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		case 4:
			type = 4;
			break;
		case 5:
			type = 5;
			break;
		case 6:
			type = 6;
			break;
		}
		return type;

	}

	@Override
	public int getViewTypeCount() {
		// This must cover view types 0 through 6 from getItemViewType. ListView keeps one recycle
		// pool per type, so a convertView always carries the holder class for the type of its
		// position.
		return 7;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The first switch builds a holder for a new row or reads it back from the tag of a
		// recycled one. The last switch binds the item. Any state that one binding branch sets,
		// such as visibility or a listener, is set in its other branch too, so nothing carries
		// over from the row's previous item.
		View row = convertView;

		HeaderViewHolder headerHolder = null;
		AttachmentViewHolder attachmentHolder = null;
		ActionViewHolder actionHolder = null;
		CommentListViewHolder commentListHolder = null;
		ArticleViewHolder articleHolder = null;
		ArticleSeriesViewHolder seriesHolder = null;
		SummaryViewHolder summaryViewHolder = null;
		// Summary rows keep a second tag, under R.id.view_summary_container, holding one click
		// listener that is created with the row and reused for its whole life.
		SummaryOnclickListener mSummaryOnclickListener = null;

		BulletinPageAdapterViewData item = mList.get(position);

		if (row == null) {

			switch (getItemViewType(position)) {
			case 0:

				LayoutInflater arlayoutInflater = mContext.getLayoutInflater();
				row = arlayoutInflater.inflate(R.layout.item_article_related,
						null);

				articleHolder = new ArticleViewHolder();

				articleHolder.contentContainer = (RelativeLayout) row
						.findViewById(R.id.content_container);

				articleHolder.shadowTitle = (ImageView) row
						.findViewById(R.id.textview_title_shadow);
				articleHolder.txtArticleTop = (TextView) row
						.findViewById(R.id.ex_tv_article_top);
				articleHolder.articleImage = (RemoteImageView) row
						.findViewById(R.id.article_image);
				articleHolder.title = (TextView) row
						.findViewById(R.id.article_title);

				articleHolder.txtDate = (TextView) row
						.findViewById(R.id.ex_tv_create_date);
				articleHolder.txtCount = (TextView) row
						.findViewById(R.id.ex_tv_comment_count);

				row.setTag(articleHolder);
				break;

			case 1:
				LayoutInflater layoutInflater = mContext.getLayoutInflater();
				row = layoutInflater.inflate(R.layout.listitem_header, null);

				headerHolder = new HeaderViewHolder();

				headerHolder.contentEditLayout = (RelativeLayout) row
						.findViewById(R.id.rl_user);
				headerHolder.titleLayout = (RelativeLayout) row
						.findViewById(R.id.title_layout);
				headerHolder.tvHeaderTitle = (TextView) row
						.findViewById(R.id.left_txt);
				headerHolder.userImg = (RemoteImageView) row
						.findViewById(R.id.ex_iv_user);
				headerHolder.userName = (TextView) row
						.findViewById(R.id.ex_tv_user_name);
				headerHolder.txtDate = (TextView) row
						.findViewById(R.id.ex_tv_date);
				headerHolder.txtContent = (TextView) row
						.findViewById(R.id.ex_tv_talk_content);
				headerHolder.shadowTitle = (ImageView) row
						.findViewById(R.id.textview_title_shadow);
				row.setTag(headerHolder);

				break;
			case 2:
				LayoutInflater attachmentLayoutInflater = mContext
						.getLayoutInflater();

				row = attachmentLayoutInflater.inflate(
						R.layout.listitem_attatchment, null);
				attachmentHolder = new AttachmentViewHolder();

				attachmentHolder.container = (RelativeLayout) row
						.findViewById(R.id.rl_img_item);
				attachmentHolder.imgPlay = (ImageView) row
						.findViewById(R.id.ex_iv_play);
				attachmentHolder.imgAttatchment = (RemoteImageView) row
						.findViewById(R.id.ex_iv_img_item);
				row.setTag(attachmentHolder);
				break;
			case 3:
				LayoutInflater actionLayoutInflater = mContext
						.getLayoutInflater();

				row = actionLayoutInflater.inflate(
						R.layout.listitem_view_action, null);
				actionHolder = new ActionViewHolder();

				actionHolder.container = (RelativeLayout) row
						.findViewById(R.id.rl_action);
				actionHolder.approvalLayout = (RelativeLayout) row
						.findViewById(R.id.approval_layout);
				actionHolder.replyLayout = (RelativeLayout) row
						.findViewById(R.id.reply_layout);
				actionHolder.shareLayout = (RelativeLayout) row
						.findViewById(R.id.share_layout);

				actionHolder.imgApproval = (ImageView) row
						.findViewById(R.id.ex_iv_approval);
				actionHolder.txtApproval = (TextView) row
						.findViewById(R.id.ex_tv_approval_num);
				actionHolder.imgShare = (ImageView) row
						.findViewById(R.id.ex_iv_share);
				actionHolder.imgReply = (ImageView) row
						.findViewById(R.id.ex_iv_reply);
				actionHolder.txtReply = (TextView) row
						.findViewById(R.id.ex_tv_reply_num);
				row.setTag(actionHolder);
				break;
			case 4:
				LayoutInflater commentListLayoutInflater = mContext
						.getLayoutInflater();
				row = commentListLayoutInflater.inflate(
						R.layout.listitem_comment_list, null);

				commentListHolder = new CommentListViewHolder();

				// Each comment row owns its nested adapter, so rebinding only swaps the adapter's
				// list instead of creating a new ListView adapter.
				commentListHolder.commentAdapter = new BulletinPageCommentAdapter(
						mContext);
				commentListHolder.container = (RelativeLayout) row
						.findViewById(R.id.ll_comment);
				commentListHolder.commentLine = (ImageView) row
						.findViewById(R.id.bulletinpage_order_bg_img_top_new);
				commentListHolder.commentListContainer = (ListViewForScrollViewContainer) row
						.findViewById(R.id.comment_list_container);
				commentListHolder.commentList = commentListHolder.commentListContainer
						.getListView();
				commentListHolder.commentList
						.setAdapter(commentListHolder.commentAdapter);
				commentListHolder.ahUnifiedComment = (TextView) row
						.findViewById(R.id.tv_ah_unified_comment_text);
				commentListHolder.lineContainer = (RelativeLayout) row
						.findViewById(R.id.rl_bg_deliver);
				commentListHolder.messageLine = (ImageView) row
						.findViewById(R.id.iv_line_bottom);

				row.setTag(commentListHolder);
				break;
			case 5:
				seriesHolder = new ArticleSeriesViewHolder();
				LayoutInflater mlayoutInflater = mContext.getLayoutInflater();
				row = mlayoutInflater.inflate(R.layout.item_gwm_series, null);

				seriesHolder.seriesListView = (NoScrollListView) row
						.findViewById(R.id.item_gwm_series_list);
				seriesHolder.seriesAdapter = new BulletinPageSeriesAdapter(
						mContext);
				seriesHolder.seriesListView
						.setAdapter(seriesHolder.seriesAdapter);
				seriesHolder.shadowBottom = (ImageView) row
						.findViewById(R.id.series_shadow);
				seriesHolder.llSeriesTitleLayout = (RelativeLayout) row
						.findViewById(R.id.series_title_layout);
				seriesHolder.tvSeriesTitle = (TextView) row
						.findViewById(R.id.series_left_text);
				seriesHolder.llSeriesBrowseLayout = (LinearLayout) row
						.findViewById(R.id.series_browse_layout);
				seriesHolder.tvSeriesBrowse = (TextView) row
						.findViewById(R.id.series_browse_text);
				row.setTag(seriesHolder);
				break;
			case 6:
				LayoutInflater summaryInflater = mContext.getLayoutInflater();
				row = summaryInflater.inflate(R.layout.view_phoenix_summary,
						null);
				summaryViewHolder = new SummaryViewHolder();
				summaryViewHolder.summaryContainer = (LinearLayout) row
						.findViewById(R.id.view_summary_container);
				summaryViewHolder.titleContainer = (RelativeLayout) row
						.findViewById(R.id.view_summary_topbar_container);
				summaryViewHolder.bottomContainer = (RelativeLayout) row
						.findViewById(R.id.view_summary_bottombar_container);
				summaryViewHolder.shadowTitle = (ImageView) row
						.findViewById(R.id.textview_title_shadow);
				summaryViewHolder.shadowBottom = (ImageView) row
						.findViewById(R.id.view_summary_bottombar_shadow);
				summaryViewHolder.summaryTitle = (TextView) row
						.findViewById(2131362344);
				summaryViewHolder.summaryEditor = (TextView) row
						.findViewById(R.id.ex_tv_user_name);
				summaryViewHolder.summaryTime = (TextView) row
						.findViewById(R.id.ex_tv_date);
				summaryViewHolder.summaryContent = (TextView) row
						.findViewById(R.id.ex_tv_talk_content);
				summaryViewHolder.summaryImg = (RemoteImageView) row
						.findViewById(R.id.ex_iv_user);
				// Created once per summary row. The clicked view's tag tells it which item to
				// open.
				mSummaryOnclickListener = new SummaryOnclickListener();
				row.setTag(R.id.view_summary_container,
						mSummaryOnclickListener);
				row.setTag(summaryViewHolder);
				break;
			}
		} else {
			switch (getItemViewType(position)) {
			case 0:
				articleHolder = (ArticleViewHolder) row.getTag();
				break;
			case 1:
				headerHolder = (HeaderViewHolder) row.getTag();
				break;
			case 2:
				attachmentHolder = (AttachmentViewHolder) row.getTag();
				break;
			case 3:
				actionHolder = (ActionViewHolder) row.getTag();
				break;
			case 4:
				commentListHolder = (CommentListViewHolder) row.getTag();
				break;
			case 5:
				seriesHolder = (ArticleSeriesViewHolder) row.getTag();
				break;
			case 6:
				summaryViewHolder = (SummaryViewHolder) row.getTag();
				// Reads back the listener stored under the second tag key when the row was
				// created.
				mSummaryOnclickListener = (SummaryOnclickListener) row
						.getTag(R.id.view_summary_container);
				break;
			}
		}
		switch (getItemViewType(position)) {
		case 0:
			Object articleObj = item.getListItem();

			// If the payload is null or of another class, the recycled views keep whatever the
			// previous item left in them.
			if (articleObj != null
					&& articleObj instanceof BulletinPageArticleModeEntity) {
				final BulletinPageArticleModeEntity article = (BulletinPageArticleModeEntity) articleObj;

				// The skin placeholder is set before the URL, so the previous item's image is not
				// the starting drawable of a recycled row.
				articleHolder.articleImage.setImageDrawable(SkinsUtil
						.getDrawable(mContext, "logo_180_136"));

				articleHolder.articleImage.setImageUrl(article.getImg());

				articleHolder.title.setText(article.getTitle());
				articleHolder.txtDate.setText(article.getCreateTime() + "");
				// The reply count is shown with a one-character suffix appended directly, with no
				// space.
				articleHolder.txtCount.setText(article.getReplyCount() + "评");
				articleHolder.contentContainer.setBackgroundColor(this.mBgColor01);
				articleHolder.txtArticleTop.setBackgroundColor(mBgColor28);
				articleHolder.shadowTitle.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "shadow"));
				articleHolder.title.setTextColor(this.mtxtColor06);
				articleHolder.txtDate.setTextColor(this.mtxtColor01);
				articleHolder.txtCount.setTextColor(this.mtxtColor01);
			}
			break;
		case 1:
			Object headerObj = item.getListItem();

			if (headerObj != null
					&& headerObj instanceof BulletinPageListItemHeader) {
				BulletinPageListItemHeader header = (BulletinPageListItemHeader) headerObj;
				// These are copied into finals so the click listeners below keep this item's
				// author even after the holder is rebound.
				final int memberId = header.getMemberId();
				final String authorName = header.getAuthorName();

				String userImg = header.getHeadImg();
				String userName = header.getAuthorName();
				String strDate = header.getPublishTime();
				String strContent = header.getContent();

				headerHolder.userImg.setImageResource(R.drawable.user_head_variant);
				headerHolder.userImg.setImageUrl(userImg);
				headerHolder.userName.setText(userName);
				headerHolder.txtDate.setText(strDate);
				headerHolder.contentEditLayout.setBackgroundColor(this.mBgColor01);
				// The section title bar is shown only for headers flagged to show it. Otherwise it
				// is removed from layout with GONE.
				if (header.isShowHeadView()) {
					headerHolder.titleLayout.setVisibility(View.VISIBLE);
					headerHolder.tvHeaderTitle.setBackgroundColor(this.mBgColor28);
				}else {
					headerHolder.titleLayout.setVisibility(View.GONE);
				}
				// Null or empty content hides the text view rather than leaving an empty line.
				if (TextUtils.isEmpty(strContent)) {
					headerHolder.txtContent.setVisibility(View.GONE);
				} else {
					headerHolder.txtContent.setVisibility(View.VISIBLE);
					headerHolder.txtContent.setText(strContent);
				}

				headerHolder.txtDate.setTextColor(this.mtxtColor01);
				headerHolder.txtContent.setTextColor(this.mtxtColor06);
				headerHolder.shadowTitle.setBackgroundDrawable(SkinsUtil
						.getDrawable(mContext, "shadow"));
				// The avatar and the name both open the same profile through gotoOtherInfo.
				headerHolder.userImg.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoOtherInfo(memberId, authorName);

					}
				});

				headerHolder.userName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						gotoOtherInfo(memberId, authorName);
					}
				});
			}
			break;
		case 2:
			// This colour is fetched from the skin on each bind, unlike the other rows, which use
			// the cached mBgColor fields.
			attachmentHolder.container
					.setBackgroundColor(SkinsUtil.getColor(mContext,
							"bgcolor29"));

			Object attachmentObj = item.getListItem();

			if (attachmentObj != null
					&& attachmentObj instanceof BulletinPageAttachmentEntity) {
				BulletinPageAttachmentEntity attachment = (BulletinPageAttachmentEntity) attachmentObj;

				attachmentHolder.imgAttatchment.setImageDrawable(SkinsUtil
						.getDrawable(mContext, "logo_640_480"));

				final int attachmentType = attachment.getType();

				final String picUrl = attachment.getPicUrl();
				// The image view's id is overwritten with the row position. The click handler
				// below reads it back with v.getId() to fetch this row's entity, so position 3
				// gives id 3 and then mList.get(3).
				attachmentHolder.imgAttatchment.setId(position);
				// Attachment type 0 is a plain picture and hides the play overlay. Any other type
				// loads the same preview URL but shows the overlay.
				if (attachmentType == 0) {
					attachmentHolder.imgAttatchment.setImageUrl(picUrl);
					attachmentHolder.imgPlay.setVisibility(View.INVISIBLE);
				} else {
					attachmentHolder.imgAttatchment.setImageUrl(picUrl);
					attachmentHolder.imgPlay.setVisibility(View.VISIBLE);
				}
				attachmentHolder.imgAttatchment
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View imgView) {
								LogUtil.d("BulletinMessageListAdapter",
										"onLongClick.....");
								// Only plain pictures with a non-empty URL open the save popup. A
								// video or an empty URL leaves the long press unconsumed.
								if (!TextUtils.isEmpty(picUrl)
										&& attachmentType == 0) {
									mImageUrl = picUrl;
									// This offset centres the save button over the image. For
									// example, a 600x400 image and a 120x60 button give an offset
									// of (300-60, 200-30) = (240, 170).
									mPopupWindowManager.setOffset(
											imgView.getMeasuredWidth() / 2
													- saveBtn
															.getMeasuredWidth()
													/ 2, imgView
													.getMeasuredHeight() / 2
													- saveBtn
															.getMeasuredHeight()
													/ 2);
									mPopupWindowManager.showStatusPopup(imgView);
									UMengConstants.addUMengCount(
											"v460_article_bulletinPage",
											"文章-快报最终页-长按图片");
									return true;
								}
								// Otherwise the long press is reported as not consumed.
								return false;
							}
						});

				attachmentHolder.imgAttatchment
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								LogUtil.d("BulletinMessageListAdapter",
										"imgAttatchment onClick.....");
								// Without a listener, a tap on an attachment does nothing.
								if (mActionListener != null) {
									int attViewIndex = v.getId();
									BulletinPageAttachmentEntity attEntity = ((BulletinPageAttachmentEntity) mList
											.get(attViewIndex).getListItem());
									mActionListener.attachClick(attEntity);

								}
							}
						});
			}
			break;
		case 3:
			Object actionObj = item.getListItem();

			if (actionObj != null
					&& actionObj instanceof BulletinPageListItemViewAction) {
				BulletinPageListItemViewAction action = (BulletinPageListItemViewAction) actionObj;

				// approvalCount is the count at bind time. The click handler below adds one to
				// this captured value.
				final int approvalCount = action.getUpCount();
				int replyCount = action.getReplyCount();
				final int messageId = action.getMessageId();

				final String strApproval = String.valueOf(approvalCount);
				String strReplyCount = String.valueOf(replyCount);

				actionHolder.txtApproval.setText(strApproval);
				actionHolder.txtReply.setText(strReplyCount);
				actionHolder.container.setBackgroundColor(this.mBgColor29);
				actionHolder.txtApproval.setTextColor(this.mtxtColor16);
				actionHolder.txtReply.setTextColor(this.mtxtColor16);
				actionHolder.approvalLayout.setBackgroundDrawable(SkinsUtil
						.getDrawable(mContext, "content_bg"));
				actionHolder.shareLayout.setBackgroundDrawable(SkinsUtil
						.getDrawable(mContext, "content_bg"));
				actionHolder.replyLayout.setBackgroundDrawable(SkinsUtil
						.getDrawable(mContext, "content_bg"));
				// A recycled row picks the approved icon when this message id is already in
				// approvaledList, so the state survives scrolling.
				if (approvaledList.contains(new ApprovaledEntity(messageId))) {
					actionHolder.imgApproval.setImageResource(R.drawable.comment_support_pic);
				} else {
					actionHolder.imgApproval.setImageResource(R.drawable.phoenix_support);
				}
				// Finals let the click listener update this row's views during the animation.
				final TextView txtFinalApproval = actionHolder.txtApproval;
				final TextView txtReply = actionHolder.txtReply;
				final ImageView imgFinalApproval = actionHolder.imgApproval;

				actionHolder.approvalLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The membership test runs first, so checkLogin, which may open
								// the login screen, is reached only for a message not yet
								// approved. If the user is not logged in, nothing is recorded or
								// sent.
								if (!approvaledList
										.contains(new ApprovaledEntity(
												messageId))
										&& checkLogin()) {
									approvaledList
											.add(new ApprovaledEntity(messageId));
									// The model count is raised at once, so a rebind before the
									// animation ends still shows the new value. For example, 12
									// becomes 13.
									action.setUpCount(approvalCount + 1);
									// The old count is passed in, and approvalClick shows upCount
									// + 1 when its animation ends.
									approvalClick(imgFinalApproval,
											txtFinalApproval, approvalCount);
									// The request gets a single empty-string parameter. The
									// message id travels in the constructor.
									new BulletinUpCountRequestTask(mContext,
											messageId)
											.execute(new String[] { "" });
									UMengConstants.addUMengCount(
											"v460_article_bulletinPage",
											"文章-快报最终页-点赞");

								}

							}
						});

				actionHolder.replyLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mActionListener != null) {
									mActionListener.commentBtnJump(messageId);
								}
							}
						});

				actionHolder.shareLayout
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mActionListener != null) {
									mActionListener.shareActin(messageId);
								}
							}
						});
			}
			break;
		case 4:
			// Colours and backgrounds are applied before the payload check, so they are refreshed
			// even when the payload is missing.
			commentListHolder.container.setBackgroundColor(this.mBgColor31);
			commentListHolder.commentListContainer
					.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
							"bg_comment_item"));
			commentListHolder.ahUnifiedComment.setTextColor(this.mtxtColor01);
			commentListHolder.ahUnifiedComment.setBackgroundDrawable(SkinsUtil
					.getDrawable(mContext,
							"bulletin_page_comment_content_bg"));
			commentListHolder.commentLine.setBackgroundColor(this.mBgColor33);
			Object commentListObj = item.getListItem();

			if (commentListObj != null
					&& commentListObj instanceof BulletinPageCommentItemEntity) {
				BulletinPageCommentItemEntity commentItemEntity = (BulletinPageCommentItemEntity) commentListObj;
				// 分割线
				if (commentItemEntity.isShowDevierView) {
					commentListHolder.lineContainer.setVisibility(View.VISIBLE);
					commentListHolder.lineContainer
							.setBackgroundColor(this.mBgColor28);

					commentListHolder.messageLine
							.setBackgroundDrawable(SkinsUtil.getDrawable(
									mContext, "shadow"));

				} else {
					commentListHolder.lineContainer.setVisibility(View.GONE);
				}

				ArrayList<BulletinPageCommentEntity> commentList = commentItemEntity
						.getCommentList();
				final int msgId = commentItemEntity.getMessageId();

				// The nested adapter takes this item's comment list, and notifyDataSetChanged
				// makes the inner list redraw with it.
				commentListHolder.commentAdapter.setList(commentList);

				commentListHolder.commentAdapter.notifyDataSetChanged();

				// Both click targets report the message id captured from this item.
				commentListHolder.commentListContainer
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mActionListener != null) {
									mActionListener
											.commentListLayoutOnclick(msgId);
								}
							}
						});

				commentListHolder.ahUnifiedComment
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mActionListener != null) {
									UMengConstants.addUMengCount(
											"v460_article_bulletinPage",
											"文章-快报最终页-评论框");
									mActionListener.commentAction(msgId);
								}
							}
						});

			}
			break;
		case 5:
			// The background is applied before the payload check, as in the comment rows.
			seriesHolder.seriesListView
					.setBackgroundColor(this.mBgColor35);
			Object seriesObj = item.getListItem();
			if (seriesObj != null
					&& seriesObj instanceof BulletinPageArticleCarSeriesList) {
				BulletinPageArticleCarSeriesList seriesList = (BulletinPageArticleCarSeriesList) seriesObj;
				List<BulletinPageArticleCarSeriesEntity> list = seriesList.list;
				// initData runs on every bind. It does not touch the single-count state, which
				// only mInitSeriesView or the footer click change.
				seriesHolder.seriesAdapter.initData(list);
				// This flag is consumed by the first series row bound after
				// setInitSeriesView(true), then cleared, so later binds do not undo the user's
				// expand or collapse.
				if (mInitSeriesView) {
					seriesHolder.seriesAdapter.setSingleCount(true);
					mInitSeriesView = false;
				}
				// The title doubles as the footer label. SeriesOnclickListener rewrites it on each
				// toggle.
				seriesHolder.tvSeriesBrowse.setText(seriesList.title);
				seriesHolder.tvSeriesTitle.setBackgroundColor(mBgColor28);
				if (seriesList.isShowFootView) {
					seriesHolder.llSeriesBrowseLayout.setVisibility(View.VISIBLE);
					seriesHolder.llSeriesBrowseLayout.setBackgroundColor(mBgColor29);
					seriesHolder.tvSeriesBrowse
							.setText(seriesList.title);
					// This label equals the title SeriesOnclickListener sets when expanding. So
					// the up arrow shows while the list is expanded, and the down arrow shows
					// otherwise.
					if ("收起更多相关车系".equals(seriesHolder.tvSeriesBrowse
							.getText().toString())) {
						seriesHolder.tvSeriesBrowse
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										mContext.getResources().getDrawable(
												R.drawable.back_up), null);
					} else {
						seriesHolder.tvSeriesBrowse
								.setCompoundDrawablesWithIntrinsicBounds(
										null,
										null,
										mContext.getResources().getDrawable(
												R.drawable.down_open), null);
					}
				} else {
					seriesHolder.llSeriesBrowseLayout.setVisibility(View.GONE);
				}
				seriesHolder.shadowBottom.setBackgroundDrawable(SkinsUtil
						.getDrawable(mContext, "shadow"));
				// A new listener is attached on each bind, capturing this bind's holder, list and
				// position.
				seriesHolder.llSeriesBrowseLayout
						.setOnClickListener(new SeriesOnclickListener(
								seriesHolder, seriesList, position));

			}
			break;
		case 6:
			Object summaryObj = item.getListItem();
			if (summaryObj != null
					&& summaryObj instanceof BulletinPageNewsDataEntity) {
				BulletinPageNewsDataEntity summary = (BulletinPageNewsDataEntity) summaryObj;
				//title
				if (summary.isShowTitleView) {
					summaryViewHolder.titleContainer.setVisibility(View.VISIBLE);
					summaryViewHolder.summaryTitle.setBackgroundColor(mBgColor28);
					summaryViewHolder.shadowTitle.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"shadow"));
				} else {
					summaryViewHolder.titleContainer.setVisibility(View.GONE);
				}
				//bottom 
				if (summary.isShowBottomView) {
					summaryViewHolder.bottomContainer.setVisibility(View.VISIBLE);
					summaryViewHolder.bottomContainer.setBackgroundColor(mBgColor28);
					summaryViewHolder.shadowBottom.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,"shadow"));
				} else {
					summaryViewHolder.bottomContainer.setVisibility(View.GONE);
				}
				//all body
				if (summary != null) {
					summaryViewHolder.summaryEditor.setText(summary.getNewsAuthor());
					try {
						// A failure while setting the avatar is printed, and binding of the
						// remaining summary fields continues.
						summaryViewHolder.summaryImg.setImageResource(R.drawable.user_head_variant);
						summaryViewHolder.summaryImg.setImageUrl(summary.getHeaderimg());
					} catch (Exception e) {
						e.printStackTrace();
					}
					summaryViewHolder.summaryContent.setText(summary.getSummary());
					summaryViewHolder.summaryTime.setText(summary.getCreateTime());
				}
				summaryViewHolder.summaryContainer.setBackgroundColor(mBgColor29);
				summaryViewHolder.summaryTime.setTextColor(mtxtColor01);
				summaryViewHolder.summaryContent.setTextColor(mtxtColor06);
				// Both views share one row listener. The tags set below carry the item currently
				// bound, so a click always opens the latest summary's author.
				summaryViewHolder.summaryEditor.setOnClickListener(mSummaryOnclickListener);
				summaryViewHolder.summaryImg.setOnClickListener(mSummaryOnclickListener);
				summaryViewHolder.summaryEditor.setTag(R.id.ex_tv_user_name, summary);
				summaryViewHolder.summaryImg.setTag(R.id.ex_tv_user_name, summary);
			}
			break;
		}
		return row;
	}

	/**
	 * Opens the author profile of the summary stored as the clicked view's tag under
	 * R.id.ex_tv_user_name. Only the avatar and name ids are handled, and other ids are ignored.
	 */
	private class SummaryOnclickListener implements OnClickListener{

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.ex_iv_user:
			case R.id.ex_tv_user_name:
				if (v.getTag(R.id.ex_tv_user_name) != null) {
					BulletinPageNewsDataEntity bulletinData = (BulletinPageNewsDataEntity) v.getTag(R.id.ex_tv_user_name);
					if (bulletinData != null) {
						int userId = bulletinData.getMemberId();
						String userName = bulletinData.getNewsAuthor();
						Intent in = new Intent(mContext, OwnerSubActivity.class);
						in.putExtra("pageTo", 3);
						in.putExtra("userName", userName);

						// When the author is the logged-in user, is_mine is sent instead of
						// userid. This branch, unlike gotoOtherInfo, does not add is_author.
						if (userId == MyApplication.getInstance().getUser_2()
								.getUserid()) {
							in.putExtra("is_mine", true);

						} else {
							in.putExtra("userid", userId);

						}
						mContext.startActivity(in);
						UMengConstants.addUMengCount(
								"v460_article_bulletinPage", "文章-快报最终页-进编辑个人主页");
					}
				}
				break;

			default:
				break;
			}
		
		
		}
		
	}
	
	/**
	 * Toggles a series row between single-count and full display. The new state is stored in the
	 * row's adapter and the label in the shared list entity, and then every row is rebound.
	 */
	private class SeriesOnclickListener implements OnClickListener {
		private ArticleSeriesViewHolder seriesHolder;

		private BulletinPageArticleCarSeriesList seriesList;
		private int currentIndex;

		public SeriesOnclickListener(
				ArticleSeriesViewHolder seriesHolder,
				BulletinPageArticleCarSeriesList seriesList, int currentIndex) {
			this.seriesHolder = seriesHolder;
			this.seriesList = seriesList;
			this.currentIndex = currentIndex;
		}

		@Override
		public void onClick(View v) {
			// In single-count mode a click expands the list and sets the collapse label. Otherwise
			// it collapses the list and asks the listener to scroll back to this row.
			if (seriesHolder.seriesAdapter.isSingleCount) {
				seriesList.title = "收起更多相关车系";
				seriesHolder.seriesAdapter.setSingleCount(false);
				UMengConstants.addUMengCount(
						"v460_article_bulletinPage", "文章-快报最终页-关联车系-更多相关");
			} else {
				seriesList.title = "更多相关车系";
				seriesHolder.seriesAdapter.setSingleCount(true);
				// The scroll request is posted, so it runs after this click returns and after the
				// rebind requested below. mActionListener must be set by then, because this call
				// does not check for null.
				seriesHolder.seriesListView.post(new Runnable() {
					
					@Override
					public void run() {
						mActionListener.onGoBackTop(currentIndex);
					}
				});
			}

			// This rebinds all rows, so getView picks up the new title and arrow icon.
			notifyDataSetChanged();
		}
	}
	/**
	 * Plays the approval animation on the icon. Only when it ends are the count shown as upCount +
	 * 1 and the approved icon set. With upCount 12, the text reads 13.
	 */
	private void approvalClick(final ImageView listenerView,
			final TextView approvalNumTv, final int upCount) {
		Animation zoom_like_telescopic_anim = AnimationUtils.loadAnimation(
				mContext, R.anim.like_anim_my);
		zoom_like_telescopic_anim
				.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						approvalNumTv.setText(Integer.toString(upCount + 1));
						listenerView.setImageResource(R.drawable.comment_support_pic);
						listenerView.setTag("1");

					}
				});
		listenerView.startAnimation(zoom_like_telescopic_anim);
	}

	/**
	 * Opens the profile screen for a header author. Own posts get is_mine, others get the member
	 * id, and both get is_author.
	 */
	private void gotoOtherInfo(int memberId, String userName) {
		Intent in = new Intent(mContext, OwnerSubActivity.class);
		in.putExtra("pageTo", 3);
		in.putExtra("userName", userName);
		in.putExtra("is_author", true);

		if (memberId == MyApplication.getInstance().getUser_2().getUserid()) {
			in.putExtra("is_mine", true);

		} else {
			in.putExtra("userid", memberId);

		}
		mContext.startActivity(in);
		UMengConstants.addUMengCount("v460_article_bulletinPage",
				"文章-快报最终页-进编辑个人主页");
	}

	static class ArticleViewHolder {

		public RelativeLayout contentContainer;

		public TextView txtArticleTop;
		public TextView title;
		public RemoteImageView articleImage;
		public TextView txtCount;
		public TextView txtDate;
		public ImageView shadowTitle;
	}

	/**
	 * Builds the save-picture popup. The save button saves whatever URL the last long press stored
	 * in mImageUrl.
	 */
	private void iniPopupWindow() {

		mPopupWindowManager = new PopupWindowManager(mContext,
				R.layout.popup_save_pic, 0, 0);
		saveBtn = (Button) mPopupWindowManager
				.findViewById(R.id.popup_save_btn);
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.d("BulletinMessageListAdapter", "saveBtn.......");
				// The popup is dismissed before the task starts, so the task's progress dialog is
				// the only one on screen.
				mPopupWindowManager.dismiss();
				new AsyncSaveImage(mContext, mImageUrl).execute();
				UMengConstants.addUMengCount(
						"v460_article_bulletinPage", "文章-快报最终页-保存图片");
			}
		});
	}

	static class SummaryViewHolder {
		private ImageView shadowTitle;
		private RelativeLayout titleContainer;
		private RelativeLayout bottomContainer;
		private TextView summaryTitle;
		private TextView summaryEditor;
		private TextView summaryTime;
		private TextView summaryContent;
		private ImageView shadowBottom;
		private LinearLayout summaryContainer;
		private RemoteImageView summaryImg;
	}

	static class ArticleSeriesViewHolder {

		public NoScrollListView seriesListView;
		public BulletinPageSeriesAdapter seriesAdapter;
		public ImageView shadowBottom;
		public RelativeLayout llSeriesTitleLayout;
		public TextView tvSeriesTitle;
		public LinearLayout llSeriesBrowseLayout;
		public TextView tvSeriesBrowse;

	}

	static class HeaderViewHolder {

		public TextView userName;
		public RemoteImageView userImg;

		public TextView txtDate;
		public TextView txtContent;
		public RelativeLayout contentEditLayout;
		public RelativeLayout titleLayout;
		public TextView tvHeaderTitle;
		public ImageView shadowTitle;
	}

	static class AttachmentViewHolder {

		public RemoteImageView imgAttatchment;
		public ImageView imgPlay;
		public RelativeLayout container;
	}

	static class ActionViewHolder {

		public RelativeLayout container;
		public RelativeLayout approvalLayout;
		public RelativeLayout replyLayout;
		public RelativeLayout shareLayout;
		public ImageView imgApproval;
		public TextView txtApproval;
		public ImageView imgShare;
		public ImageView imgReply;
		public TextView txtReply;
	}

	static class CommentListViewHolder {

		public RelativeLayout container;
		public RelativeLayout lineContainer;
		public ImageView commentLine;
		public BulletinPageCommentAdapter commentAdapter;
		public ListViewForScrollView commentList;
		public ListViewForScrollViewContainer commentListContainer;
		public TextView ahUnifiedComment;
		public ImageView messageLine;
	}

	/**
	 * Actions the hosting screen handles. Each receives the message id, or the attachment entity,
	 * from the row that was clicked.
	 */
	public interface BulletinMessageAction {

		public void commentBtnJump(int messageId);

		public void shareActin(int messageId);

		public void commentAction(int messageId);

		public void attachClick(
				BulletinPageAttachmentEntity bulletinPageAttachmentEntity);

		public void commentListLayoutOnclick(int messageId);
		
		/**
		 * Called after a series list collapses, with the adapter position of that row.
		 */
		public void onGoBackTop(int position);

	}

	/**
	 * Wraps a message id so that approvaledList.contains can find it. Two entities are equal when
	 * their message ids match.
	 */
	static class ApprovaledEntity {
		public ApprovaledEntity(int messageId) {
			this.messageId = messageId;
		}

		public int getMessageId() {
			return messageId;
		}

		private int messageId;

		@Override
		public boolean equals(Object o) {
			boolean ret = false;
			if (o != null && o instanceof ApprovaledEntity) {
				ApprovaledEntity entity = (ApprovaledEntity) o;
				if (entity.getMessageId() == this.messageId) {
					ret = true;
				}
			}
			return ret;
		}
	}

	/**
	 * Returns the login state. When the user is not logged in, it also opens the login page and
	 * records the analytics event, so callers only need to stop on false.
	 */
	private boolean checkLogin() {

		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();

		if (!isHaveLogin) {

			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(mContext, OwnerSubActivity.class);
			mContext.startActivity(intent);
			UMengConstants.addUMengCount(
					"v400_other_login_register",
					"登录注册来源-快报评论点赞");
		}

		return isHaveLogin;

	}

	/**
	 * Saves one picture off the main thread. The progress dialog is shown in onPreExecute,
	 * progress is reported at 10, 90 and 100, and the dialog is dismissed with a success or
	 * failure toast.
	 */
	public static class AsyncSaveImage extends AsyncTask<Void, Integer, Integer> {

		private Activity context;
		private String mImageUrl;
		private Dialog creatingProgress;
		private TextView progressContent, progress;
		private ProgressBar bar;

		public AsyncSaveImage(Activity context, String image) {
			this.context = context;
			this.mImageUrl = image;
		}

		@Override
		protected void onPreExecute() {
			creatingProgress = new Dialog(context,
					R.style.defaultProgressDialogStyle);
			Window dialogWindow = creatingProgress.getWindow();
			LayoutParams lp = dialogWindow.getAttributes();
			// Sizes are given in dp and scaled by screen density. At density 2.0 the dialog is
			// 480x160 pixels.
			lp.width = (int) (240 * context.getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * context.getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.progresstip_view);
			progressContent = (TextView) creatingProgress
					.findViewById(R.id.progress_content);
			progressContent.setText("保存中...");
			progress = (TextView) creatingProgress.findViewById(R.id.progress);
			bar = (ProgressBar) creatingProgress
					.findViewById(R.id.roundProgressBar1);
			creatingProgress.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Each update shows one value both as percentage text and on the bar.
			progress.setText(values[0] + "%");
			bar.setProgress(values[0]);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The result stays -1, meaning failure, unless the file is found and copied. An
			// exception at any step also leaves it at -1.
			int ret = -1;
			try {
				publishProgress(10);
				// A null file means there is nothing to copy, and the task reports failure.
				File file = FileUtil.getBitmapFile(mImageUrl);
				if (file != null) {
					// The current time in milliseconds names the copy, so repeated saves of one
					// picture produce separate files.
					final String fileName = System.currentTimeMillis() + ".jpg";
					String targetFilePath = DiskUtil.SaveDir.getBulletinImg()
							.getAbsolutePath() + "/" + fileName;
					FileUtil.copyFile(file.getAbsolutePath(), targetFilePath);
					publishProgress(90);
					// Registers the copied file with the gallery. It runs after progress reaches
					// 90.
					ImageUtils.saveImageToGallery(context,
							DiskUtil.SaveDir.getBulletinImg(), fileName);
					ret = 0;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 100 is published on both success and failure, so the bar always completes before the
			// dialog closes.
			publishProgress(100);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			creatingProgress.dismiss();
			// The Integer is unboxed here. 0 shows the success toast, and any other value shows
			// the failure toast.
			if (result == 0) {
				ToastUtils.showMessage(context.getApplicationContext(), "保存成功",true);
			} else {
				ToastUtils.showMessage(context.getApplicationContext(), "保存失败");
			}
		}
	}
}
