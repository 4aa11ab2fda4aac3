/*
 * Builds the rows of a bulletin comment page list: a header row for the bulletin author, comment
 * rows, full-width image or video attachment rows and divider rows, picked by each item's type.
 * getView inflates or reuses a view holder for each of the four row types, then binds it using
 * skin colors cached by resetDrawableAndColor. A sorted list of label row positions drives the
 * SectionIndexer and pinned-header methods, which show the up count and comment count from the
 * shared header entity. Long-pressing an image opens a popup whose save button runs AsyncSaveImage
 * to copy the cached image file into a save folder and the gallery.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.BulletinCommentPageHeaderEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAdapterViewData;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.ui.activity.BulletinCommentPageActivity;
import com.miravex.autohome.business.article.ui.fragment.BulletinCommentPageFragment;
import com.miravex.autohome.business.article.ui.view.PopupWindowManager;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

public class BulletinCommentListAdapter extends ArrayListAdapter<BulletinPageAdapterViewData>
		implements SectionIndexer, CombinePinnedHeaderListView.CombinePinnedHeaderAdapter {
	/**
	 * Also used as the Context for inflating, for skin lookups and for starting the profile and
	 * video screens.
	 */
	private BulletinCommentPageActivity mActivity;
	/**
	 * URL of the image last long-pressed; the popup's save button reads it when clicked, so it
	 * saves whichever image was pressed most recently.
	 */
	private String mImageUrl;
	private int mLocationPosition = -1;
	private Button saveBtn;
	private PopupWindowManager mPopupWindowManager;
	private BulletinCommentPageFragment mFragment;
	private LayoutInflater mInflater;
	private HeaderListener mHeaderListener;
	/**
	 * Shared by every label row and by the pinned header for the up and comment counts; set
	 * through setHederEntity or, failing that, from the first header row that getView binds.
	 */
	private BulletinCommentPageHeaderEntity headerEntity;

	public void setHeaderListener(HeaderListener listener) {
		this.mHeaderListener = listener;
	}

	public void setHederEntity(BulletinCommentPageHeaderEntity headerObj) {
		this.headerEntity = headerObj;
	}

	public interface HeaderListener {
		void refreshHeaderInfo(int postion);
	}

	/**
	 * Inflater and cached colors are set up before the popup, and the popup is built once here, so
	 * every row's long-press listener shares one popup and one save button.
	 */
	public BulletinCommentListAdapter(BulletinCommentPageActivity context,
			BulletinCommentPageFragment fragment) {
		super(context);
		this.mActivity = context;
		this.mFragment = fragment;
		mInflater = mActivity.getLayoutInflater();
		resetDrawableAndColor();
		iniPopupWindow();
	}

	private int mTextColor01;
	private int mTextColor02;
	private int mTextColor04;
	private int mTextColor06;
	private int mTextColor15;
	private int mBgColor01;
	private int mBgColor04;
	private int mBgColor28;
	private int mBgColor29;
	private int mBgColor32;
	private int mBgColor33;

	/**
	 * Caches the skin colors once so each bind does not look them up again; call it again after a
	 * skin change, before the list redraws, or rows keep the old colors.
	 */
	public void resetDrawableAndColor() {
		mTextColor01 = SkinsUtil.getColor(mActivity, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mActivity, "textcolor02");
		mTextColor04 = SkinsUtil.getColor(mActivity, "textcolor04");
		mTextColor06 = SkinsUtil.getColor(mActivity, "textcolor06");
		mTextColor15 = SkinsUtil.getColor(mActivity, "textcolor15");

		mBgColor01 = SkinsUtil.getColor(mActivity, "bgcolor01");
		mBgColor04 = SkinsUtil.getColor(mActivity, "bgcolor04");
		mBgColor28 = SkinsUtil.getColor(mActivity, "bgcolor28");
		mBgColor29 = SkinsUtil.getColor(mActivity, "bgcolor29");
		mBgColor32 = SkinsUtil.getColor(mActivity, "bgcolor32");
		mBgColor33 = SkinsUtil.getColor(mActivity, "bgcolor33");
	}

	/**
	 * 搜索分组使用的列表数组
	 * 
	 * @param list
	 */
	public void setLabelPositionList(ArrayList<Integer> list) {
		// Must be sorted ascending, because getSectionForPosition binary-searches it; index 1
		// holds the first position where the pinned header may appear.
		mLabelPositionList = list;
	}

	/**
	 * 搜索分组用到的字母
	 * 
	 * @param list
	 */
	public void setTextList(ArrayList<String> list) {
		mLabelTextList = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// Types 0 to 3 map to themselves and any other value falls back to 0, so the result always
		// stays below getViewTypeCount's 4, which the list's view recycling requires.
		BulletinPageAdapterViewData item = mList.get(position);
		int type = 0;
		switch (item.getType()) {
		case 0:
			type = 0;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only comment rows can be selected; header, attachment and divider rows ignore list item
		// clicks.
		return getItemViewType(position) == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		final BulletinPageAdapterViewData item = mList.get(position);
		CommentViewHolder commentholder = null;
		HeaderViewHolder headerHolder = null;
		AttachmentViewHolder attachmentHolder = null;
		LineViewHolder lineHolder = null;

		// A recycled convertView always comes from a row of the same view type, so the else branch
		// can cast its tag to the holder for that type.
		if (row == null) {
			switch (getItemViewType(position)) {
			case 0:

				headerHolder = new HeaderViewHolder();
				row = mInflater.inflate(R.layout.item_bulletin_comment_header,
						null);
				headerHolder.container = (RelativeLayout) row
						.findViewById(R.id.container);
				headerHolder.headerContainer = (RelativeLayout) row
						.findViewById(R.id.header_container);
				headerHolder.containerEditLayout = (RelativeLayout) row
						.findViewById(R.id.containerEditLayout);
				headerHolder.userImage = (RemoteImageView) row
						.findViewById(R.id.user_image);
				headerHolder.userName = (TextView) row
						.findViewById(R.id.user_name);
				headerHolder.txtContent = (TextView) row
						.findViewById(R.id.txt_content);
				headerHolder.txtdate = (TextView) row.findViewById(R.id.txtdate);
				row.setTag(headerHolder);
				break;
			case 1:
				row = mInflater.inflate(R.layout.item_bulletin_comment, null);
				commentholder = new CommentViewHolder();
				commentholder.commentline = (ImageView) row
						.findViewById(R.id.commentline);
				commentholder.contentContainer = (RelativeLayout) row
						.findViewById(R.id.content_container);
				commentholder.container = (RelativeLayout) row
						.findViewById(R.id.container);
				commentholder.ivheader = (RemoteImageView) row
						.findViewById(R.id.iv_header);
				commentholder.tvname = (TextView) row
						.findViewById(R.id.tv_name);
				commentholder.tvtime = (TextView) row
						.findViewById(R.id.tv_time);
				commentholder.tvcontent = (TextView) row
						.findViewById(R.id.tv_content);
				commentholder.originalContainer = (RelativeLayout) row
						.findViewById(R.id.original_container);
				commentholder.originalContainerme = (RelativeLayout) row
						.findViewById(R.id.original_container_me);
				commentholder.tvoriginalcontent = (TextView) row
						.findViewById(R.id.tv_original_content);
				commentholder.imgVip = (ImageView) row
						.findViewById(R.id.img_vip);
				commentholder.labelView = (RelativeLayout) row
						.findViewById(R.id.comment_label);

				commentholder.upcountTextView = (TextView) row
						.findViewById(R.id.comment_porp_view);
				commentholder.commentTextView = (TextView) row
						.findViewById(R.id.comment_count_view);
				commentholder.bottomLine = row
						.findViewById(R.id.bottom_line);
				row.setTag(commentholder);
				break;
			case 2:
				row = mActivity.getLayoutInflater().inflate(
						R.layout.item_bulletin_comment_attachment, null);
				attachmentHolder = new AttachmentViewHolder();
				attachmentHolder.container = (RelativeLayout) row
						.findViewById(R.id.container);
				attachmentHolder.imgPlay = (ImageView) row
						.findViewById(R.id.img_play);
				attachmentHolder.imgAttatchment = (RemoteImageView) row
						.findViewById(R.id.img_attatchment);
				row.setTag(attachmentHolder);
				break;
			case 3:
				row = mActivity.getLayoutInflater().inflate(
						R.layout.item_bulletin_comment_line, null);
				lineHolder = new LineViewHolder();
				lineHolder.lineContainer = (RelativeLayout) row
						.findViewById(R.id.line_container);
				lineHolder.container = (RelativeLayout) row
						.findViewById(R.id.container);
				lineHolder.headerLine = (ImageView) row
						.findViewById(R.id.header_bottom_line);
				row.setTag(lineHolder);
			}

		} else {
			switch (getItemViewType(position)) {
			case 0:
				headerHolder = (HeaderViewHolder) row.getTag();
				break;
			case 1:
				commentholder = (CommentViewHolder) row.getTag();
				break;
			case 2:
				attachmentHolder = (AttachmentViewHolder) row.getTag();
				break;
			case 3:
				lineHolder = (LineViewHolder) row.getTag();
				break;
			}
		}
		// Binding runs for both new and recycled rows, so every view state set in one branch must
		// be reset in the other or recycled rows keep stale values.
		switch (getItemViewType(position)) {
		case 0: {
			headerHolder.container.setBackgroundColor(SkinsUtil.getColor(
					mContext, "bgcolor29"));
			headerHolder.headerContainer.setBackgroundColor(SkinsUtil.getColor(
					mContext, "bgcolor29"));
			headerHolder.containerEditLayout.setBackgroundColor(
					SkinsUtil.getColor(mContext, "bgcolor29"));
			// Inside this block the local headerEntity hides the field; the null check below,
			// outside the block, writes the field.
			Object headerObj = item.getListItem();
			if (headerObj != null) {
				final BulletinCommentPageHeaderEntity headerEntity = (BulletinCommentPageHeaderEntity) headerObj;

				headerHolder.userImage
						.setImageResource(R.drawable.icon_default_head);
				headerHolder.userImage.setImageUrl(headerEntity.getHeadImg());
				final String userName = headerEntity.getEditorName() + "";
				headerHolder.userName.setText(headerEntity.getEditorName() + "");
				headerHolder.txtdate.setText(headerEntity.getPublishTime());
				String content = headerEntity.getContent();
				headerHolder.txtContent.setText(content + "");

				// TextUtils.isEmpty treats null and "" alike, so a header without content hides
				// the text view even though the concatenation above set it to the text "null".
				if (TextUtils.isEmpty(content)) {
					headerHolder.txtContent.setVisibility(View.GONE);
				} else {
					headerHolder.txtContent.setVisibility(View.VISIBLE);
				}

				headerHolder.txtdate.setTextColor(mTextColor01);
				headerHolder.txtContent.setTextColor(mTextColor06);

				final int memberId = headerEntity.getMemberId();
				headerHolder.userImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoOtherInfo(memberId, userName);
						UMengConstants.addUMengCount("v460_article_bulletinComment",
								"文章-快报评论页-进编辑个人主页");
					}

				});
				headerHolder.userName.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoOtherInfo(memberId, userName);
						UMengConstants.addUMengCount("v460_article_bulletinComment",
								"文章-快报评论页-进编辑个人主页");
					}

				});

			}
			// Stores this header row's entity in the field only when none was set yet, so label
			// rows and the pinned header can show its counts.
			if (headerEntity == null) {

				headerEntity = (BulletinCommentPageHeaderEntity) headerObj;
			}
			break;
		}
		case 1: {
			final Object commentObj = item.getListItem();

			// Rows whose item is not a Comment skip all binding but still get the skin colors from
			// changeBgMode below.
			if (commentObj != null && commentObj instanceof Comment) {
				final Comment comment = (Comment) commentObj;
				commentholder.ivheader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoOtherInfo(comment);
						UMengConstants.addUMengCount("v460_article_bulletinComment",
								"文章-快报评论页-进用户个人主页");
					}
				});

				commentholder.tvname.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoOtherInfo(comment);
						UMengConstants.addUMengCount("v460_article_bulletinComment",
								"文章-快报评论页-进用户个人主页");
					}

				});
				// 用户认证
				if (comment.getIsBusinessAuth() == 1) {
					commentholder.imgVip.setImageDrawable(SkinsUtil
							.getDrawable(mActivity, "user_icon_business_vip"));
					commentholder.imgVip.setVisibility(View.VISIBLE);
				} else if (comment.getIsCarAuth() == 1) {
					commentholder.imgVip.setImageDrawable(SkinsUtil
							.getDrawable(mActivity, "user_icon_vip"));
					commentholder.imgVip.setVisibility(View.VISIBLE);
				} else {
					commentholder.imgVip.setVisibility(View.GONE);
				}

				// The default avatar is set first so a recycled row never shows the previous
				// user's picture while the new URL loads.
				commentholder.ivheader.setImageDrawable(SkinsUtil.getDrawable(
						mActivity, "userpic_default"));
				commentholder.ivheader.setImageUrl(comment.getUserHead());

				commentholder.tvname.setText(comment.getUsername());
				commentholder.tvtime.setText(comment.getReplytime());
				String replyContent = comment.getReplycontent();
				if (!TextUtils.isEmpty(replyContent)) {
					commentholder.tvcontent.setVisibility(View.VISIBLE);
					commentholder.tvcontent.setText(replyContent);
				} else {
					commentholder.tvcontent.setVisibility(View.GONE);
				}
				if (TextUtils.isEmpty(comment.getSourcecontent()) == false) {
					commentholder.originalContainer.setVisibility(View.VISIBLE);
					// With a source name the quoted text is capped near 200 characters: a
					// 250-character source becomes its first 199 characters plus "...", shown
					// under the source name; without a name the full text is shown unprefixed.
					if (!TextUtils.isEmpty(comment.getSourcename())) {// 有sourcename才显示原评论
						String comment200Sub = "";
						if (comment.getSourcecontent().length() >= 200) {
							comment200Sub = comment.getSourcecontent()
									.substring(0, 199)
									+ "...";
						} else {
							comment200Sub = comment.getSourcecontent();
						}
						commentholder.tvoriginalcontent.setText("原评论："
								+ comment.getSourcename() + "\n" + comment200Sub
								+ "");

					} else {
						commentholder.tvoriginalcontent.setText(comment
								.getSourcecontent() + "");
					}
				} else {
					commentholder.originalContainer.setVisibility(View.GONE);
				}

				// A non-negative section means this row's position is itself a label position, so
				// the label strip with the counts is shown above the comment; any other position
				// gives a negative value and the strip is hidden.
				int section = getSectionForPosition(position);
				if (section >= 0) {
					commentholder.labelView.setEnabled(false);
					commentholder.labelView.setVisibility(View.VISIBLE);
					commentholder.labelView.setBackgroundColor(mBgColor29);
					commentholder.upcountTextView.setEnabled(false);
					commentholder.commentTextView
							.setBackgroundDrawable(SkinsUtil.getDrawable(
									mActivity, "bg_bottom_line_shape"));
					commentholder.commentTextView.setTextColor(mTextColor15);
					commentholder.upcountTextView.setTextColor(mTextColor15);
					commentholder.bottomLine.setBackgroundColor(mBgColor33);
					// An empty click listener makes the label strip absorb taps so they do not
					// reach the row underneath.
					commentholder.labelView
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
					if (headerEntity != null) {
						// For example an up count of 12 and comment count of 30 show as "赞12" and
						// " 30评 ".
						commentholder.upcountTextView.setText("赞"
								+ headerEntity.getUpCount());
						commentholder.commentTextView.setText(" "
								+ headerEntity.getCommentCount() + "评 ");
					}
					if (mHeaderListener != null) {
						// Called each time a label row binds, passing its list position to the
						// listener.
						mHeaderListener.refreshHeaderInfo(position);
					}
				} else {
					commentholder.labelView.setVisibility(View.GONE);
				}

				// A comment with an empty user name is drawn as a label strip alone: the comment
				// body is hidden and the strip shown even when the position is not a label
				// position.
				if (TextUtils.isEmpty(comment.getUsername())) {
					commentholder.labelView.setEnabled(false);
					commentholder.labelView.setVisibility(View.VISIBLE);
					commentholder.labelView.setBackgroundColor(mBgColor29);
					commentholder.upcountTextView.setEnabled(false);
					commentholder.commentTextView
							.setBackgroundDrawable(SkinsUtil.getDrawable(
									mActivity, "bg_bottom_line_shape"));

					commentholder.commentTextView.setTextColor(mTextColor15);
					commentholder.upcountTextView.setTextColor(mTextColor15);
					commentholder.bottomLine.setBackgroundColor(mBgColor33);
					if (headerEntity != null) {
						commentholder.upcountTextView.setText("赞"
								+ headerEntity.getUpCount());
						commentholder.commentTextView.setText(" "
								+ headerEntity.getCommentCount() + "评 ");
					}
					commentholder.contentContainer.setVisibility(View.GONE);
					commentholder.labelView.setVisibility(View.VISIBLE);
				} else {
					commentholder.contentContainer.setVisibility(View.VISIBLE);
				}
			}
			changeBgMode(commentholder);
			break;
		}
		case 2: {
			attachmentHolder.container.setBackgroundColor(SkinsUtil.getColor(
					mContext, "bgcolor29"));
			Object attachmentObj = item.getListItem();

			if (attachmentObj != null
					&& attachmentObj instanceof BulletinPageAttachmentEntity) {
				BulletinPageAttachmentEntity attachment = (BulletinPageAttachmentEntity) attachmentObj;
				ViewGroup.LayoutParams para;
				para = attachmentHolder.imgAttatchment.getLayoutParams();

                // Scales the image to the screen width while keeping its aspect ratio; an 800x600
                // attachment on a 1080-pixel-wide screen gives ratio 1.333 and height 810.
                float ratio = ((float) attachment.getWidth()) / ((float) attachment.getHeight());

                float height = (((float) DataCache.getScreenWidth()) / ratio);
                para.height = (int) height;
                para.width = DataCache.getScreenWidth();

                attachmentHolder.imgAttatchment.setLayoutParams(para);
				attachmentHolder.imgAttatchment
						.setImageDrawable(SkinsUtil.getDrawable(mActivity,"logo_640_480_99"));
				
				final int attachmentType = attachment.getType();
				final String picUrl = attachment.getPicUrl();
				
				// The view's id holds the row index so the click listener below can look up the
				// current item from the view it receives instead of a captured value.
				attachmentHolder.imgAttatchment.setId(position);
				// Both types load the picture URL; only the play icon's visibility differs, shown
				// for non-zero types, which the click handler treats as video when the type is 1.
				if (attachmentType == 0) {
					attachmentHolder.imgAttatchment
							.setImageUrl(picUrl);
					attachmentHolder.imgPlay.setVisibility(View.INVISIBLE);
				} else {
					attachmentHolder.imgAttatchment
							.setImageUrl(picUrl);
					attachmentHolder.imgPlay.setVisibility(View.VISIBLE);
				}

				attachmentHolder.imgAttatchment
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								// Only image attachments (type 0) with a URL offer saving; the
								// offset centers the save button over the pressed image, e.g. a
								// 1080x810 image and 200x80 button give offsets 440 and 365.
								if (!TextUtils.isEmpty(picUrl)
										&& attachmentType == 0) {

									mImageUrl = picUrl;
									mPopupWindowManager.setOffset(v
											.getMeasuredWidth() / 2
											- saveBtn.getMeasuredWidth() / 2, v
											.getMeasuredHeight() / 2
											- saveBtn.getMeasuredHeight() / 2);
									mPopupWindowManager.showStatusPopup(v);
									
									
									UMengConstants.addUMengCount("v460_article_bulletinComment",
											"文章-快报评论页-长按图片");
								}

								// Returning false leaves the long press unconsumed.
								return false;
							}
						});
				attachmentHolder.imgAttatchment
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// This is the row index stored with setId above, which shadows the
								// getView parameter.
								int position = v.getId();
								if (mList.get(position) != null) {
									BulletinPageAttachmentEntity attachmentEntity = (BulletinPageAttachmentEntity) mList
											.get(position).getListItem();

									if (attachmentEntity != null) {
										final String videoUrl = attachmentEntity
												.getVideoPageUrl();
										attachmentEntity.getPicUrl();
										// Only type 1 attachments with a video page URL open the
										// player; page-view tracking is switched off on both the
										// activity and fragment before leaving.
										if (!TextUtils.isEmpty(videoUrl)
												&& attachmentEntity.getType() == 1) {

											mActivity.setPvEnabled(false);
											mFragment.setPvEnabled(false);
											VideoViewPlayingActivity.invoke(
													mActivity, videoUrl, 1);
											UMengConstants.addUMengCount("v460_article_bulletinComment",
													"文章-快报评论页-视频播放");
										}
									}

								}
							}
						});

			}
			break;
		}
		case 3: {
			// Divider rows take the cached colors, while header and attachment rows look their
			// colors up from SkinsUtil on each bind.
			lineHolder.container.setBackgroundColor(mBgColor29);
			lineHolder.lineContainer.setBackgroundColor(mBgColor28);
			lineHolder.headerLine.setBackgroundDrawable(SkinsUtil.getDrawable(
					mContext, "shadow"));
			break;
		}
		}

		return row;
	}

	/**
	 * Reapplies every skin-dependent color of a comment row on each bind, so recycled rows pick up
	 * the current skin from the cached fields.
	 */
	private void changeBgMode(CommentViewHolder holder) {
		holder.container.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_comment_page_item"));
		holder.originalContainer.setBackgroundColor(mBgColor32);
		holder.originalContainerme.setBackgroundColor(mBgColor29);
		holder.tvname.setTextColor(mTextColor02);
		holder.tvtime.setTextColor(mTextColor01);
		holder.tvcontent.setTextColor(mTextColor04);
		holder.bottomLine.setBackgroundColor(mBgColor33);

		holder.tvoriginalcontent.setTextColor(mTextColor15);
		holder.commentline.setBackgroundColor(mBgColor33);

	}

	/**
	 * Opens the profile screen for the bulletin author, marked with is_author; the logged-in
	 * user's own id sends is_mine instead of a user id.
	 */
	private void gotoOtherInfo(int userId, String userName) {
		Intent intent = new Intent(mActivity, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", userName);
		intent.putExtra("is_author", true);
		if (userId == MyApplication.getInstance().getUser_2().getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", userId);
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Same as the author version but for a commenter and without the is_author flag.
	 */
	private void gotoOtherInfo(Comment item) {
		Intent intent = new Intent(mActivity, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", item.getUsername());
		if (item.getUserId() == MyApplication.getInstance().getUser_2()
				.getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", item.getUserId());
		}
		mActivity.startActivity(intent);
	}

	/**
	 * Holds the views of a type 0 header row, kept as the row's tag.
	 */
	static class HeaderViewHolder {
		RelativeLayout container;
		RelativeLayout headerContainer;
		RelativeLayout containerEditLayout;
		TextView userName;
		TextView txtContent;
		TextView txtdate;
		RemoteImageView userImage;
	}

	/**
	 * Holds the views of a type 1 comment row, including the label strip with the up and comment
	 * counts.
	 */
	static class CommentViewHolder {

		ImageView commentline;
		RelativeLayout container;
		RelativeLayout contentContainer;
		RemoteImageView ivheader;
		TextView tvname, tvtime, tvcontent;
		RelativeLayout originalContainer, originalContainerme;
		TextView tvoriginalcontent;
		ImageView imgVip;
		RelativeLayout labelView;
		TextView upcountTextView;
		TextView commentTextView;
		View bottomLine;
	}

	/**
	 * Holds the views of a type 2 attachment row; the image view's id is overwritten with the row
	 * position each bind.
	 */
	static class AttachmentViewHolder {
		public RelativeLayout container;
		public ImageView imgPlay;
		public RemoteImageView imgAttatchment;
	}

	/**
	 * Holds the views of a type 3 divider row.
	 */
	static class LineViewHolder {
		RelativeLayout lineContainer;
		RelativeLayout container;
		ImageView headerLine;
	}

	// sectionIndexer
	private ArrayList<Integer> mLabelPositionList;
	/**
	 * Texts returned by getSections, one per label position.
	 */
	private ArrayList<String> mLabelTextList;

	@Override
	public int getPinnedHeaderState(int position) {
		// 获取当前ListView第一个可见项的位置
		int firstVisiblePosition = position;
		// Going by the comments below, 0 hides the pinned header, 1 shows it and 2 pushes it out.
		if (firstVisiblePosition < 0) {
			// 还在第一项的上面，不需要显示
			return 0;
		}

		// With label positions [0, 5, 12], first visible positions 0 to 4 return 0 because they
		// are above index 1's position 5.
		if (mLabelPositionList != null && mLabelPositionList.size() > 1) {
			// 第二个位置（第一个专区）
			int topSectionPosition = mLabelPositionList.get(1);
			// 第一项上面，不需要显示
			if (firstVisiblePosition < topSectionPosition) {
				return 0;
			}
		}
		// A section is found only when the position is itself a label position; with [0, 5, 6],
		// position 5 gives section 1, the next label is at 6, and 5 equals 6 - 1, so the result is
		// 2.
		int section = getSectionForPosition(firstVisiblePosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		// getPositionForSection returns -1 past the last label, in which case the header simply
		// stays shown.
		if (nextSectionPosition != -1) {
			// 当前显示最后一项
			if (firstVisiblePosition == nextSectionPosition - 1) {
				// 把section对应的view滑动出去
				return 2;
			}
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// 获取当前第一个可见项的位置
		int firstVisiblePosition = position;
		// 获取这个位置所在的
		int section = getSectionForPosition(firstVisiblePosition);

		// The pinned header view must contain these ids; it is restyled on every call so it
		// follows the current skin.
		RelativeLayout headerContainer = (RelativeLayout) header
				.findViewById(R.id.comment_header_container);
		View bottomLine = header.findViewById(R.id.bottom_line);
		headerContainer.setBackgroundColor(mBgColor29);

		bottomLine.setBackgroundColor(mBgColor33);
		// The counts are only refreshed when the position is a label position and the header
		// entity is known; otherwise the header keeps its previous text.
		if (section >= 0 && headerEntity != null) {
			TextView upcountTextView = (TextView) header
					.findViewById(R.id.comment_porp_view);
			upcountTextView.setText("赞" + headerEntity.getUpCount());
			upcountTextView.setTextColor(mTextColor15);

			TextView commentTextView = (TextView) header
					.findViewById(R.id.comment_count_view);
			commentTextView.setBackgroundDrawable(SkinsUtil.getDrawable(
					mActivity, "bg_bottom_line_shape"));
			commentTextView.setTextColor(mTextColor15);
			commentTextView.setText(" " + headerEntity.getCommentCount() + "评 ");
		}

	}

	@Override
	public void configureFirstVisibleItem(int postion) {

	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a null list or a section outside 0 to size - 1, which callers use as "no
		// such section".
		int ret = -1;
		if (mLabelPositionList != null && section >= 0
				&& section < mLabelPositionList.size()) {
			ret = mLabelPositionList.get(section);
		}

		return ret;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside the adapter's range return -1 without consulting the label list.
		if (position < 0 || position >= getCount()) {
			return -1;
		}

        // Arrays.binarySearch returns the label's index when the position is in the list, or a
        // negative insertion-point value otherwise, which is why callers test for section >= 0.
        return Arrays.binarySearch(mLabelPositionList.toArray(), position);
    }

	/**
	 * 获取分组将要显示字符
	 */
	@Override
	public Object[] getSections() {
		// Returns the label texts in the same order as the label positions.
		return mLabelTextList.toArray();
	}

	private void iniPopupWindow() {
		// The popup is built once and its save button reused; the offsets are set later per long
		// press.
		mPopupWindowManager = new PopupWindowManager(mActivity,
				R.layout.item_bulletin_comment_photo, 0, 0);
		saveBtn = (Button) mPopupWindowManager.findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses the popup first, then starts a new save task for the URL captured by
				// the last long press.
				mPopupWindowManager.dismiss();
				new AsyncSaveImage(mActivity, mImageUrl).execute();
				UMengConstants.addUMengCount("v460_article_bulletinComment",
						"文章-快报评论页-保存图片");

			}
		});

	}

	/**
	 * Shows a progress dialog, copies the image cached for a URL into the bulletin image folder
	 * under a timestamp name, adds it to the gallery, and toasts the outcome.
	 */
	public static class AsyncSaveImage extends AsyncTask<Void, Integer, Integer> {
		private String mImageUrl;
		private Dialog creatingProgress;
		private TextView progressContent, progress;
		private Activity context;
		private ProgressBar bar;

		public AsyncSaveImage(Activity context, String imageUrl) {
			this.context = context;
			this.mImageUrl = imageUrl;
		}

		@Override
		protected void onPreExecute() {
			creatingProgress = new Dialog(context,
					R.style.alertDialogStyleManager);
			Window dialogWindow = creatingProgress.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog is sized in dp, so on a density of 2.0 it is 480x160 pixels.
			lp.width = (int) (240 * context.getResources().getDisplayMetrics().density);
			lp.height = (int) (80 * context.getResources().getDisplayMetrics().density);
			lp.gravity = Gravity.CENTER;

			dialogWindow.setAttributes(lp);

			creatingProgress.setCanceledOnTouchOutside(false);
			creatingProgress.setContentView(R.layout.alertprogressdialog);
			progressContent = (TextView) creatingProgress
					.findViewById(R.id.txt_content);
			progressContent.setText("保存中...");
			progress = (TextView) creatingProgress.findViewById(R.id.txt_bfb);// 进度信息
			bar = (ProgressBar) creatingProgress.findViewById(R.id.bar);// 进度条
			creatingProgress.show();

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is a percentage from 0 to 100, used both as text and as the bar position.
			progress.setText(values[0] + "%");
			bar.setProgress(values[0]);
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// -1 means failure; it stays -1 when the image was never cached (file is null) or when
			// any step throws.
			int ret = -1;
			try {
				publishProgress(10);
				File file = FileUtil.getBitmapFile(mImageUrl);// 图片缓存路径
				if (file != null) {
					// Names the copy after the current time in milliseconds so repeated saves do
					// not overwrite each other.
					final String fileName = System.currentTimeMillis() + ".jpg";
					final String targetFilePath = DiskUtil.SaveDir
							.getBulletinImg().getAbsolutePath()
							+ "/"
							+ fileName;// 图片保存路径
					FileUtil.copyFile(file.getAbsolutePath(), targetFilePath);

					publishProgress(90);
					// The file is copied into the save folder first, then the gallery is told
					// about it by folder and file name.
					ImageUtils.saveImageToGallery(context,
							DiskUtil.SaveDir.getBulletinImg(), fileName);

					ret = 0;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached on every path, so the bar ends at 100 percent even when saving failed.
			publishProgress(100);
			return ret;
		}

		@Override
		protected void onPostExecute(Integer result) {
			creatingProgress.dismiss();
			// Only a 0 from doInBackground counts as success; the dialog is dismissed before
			// either toast.
			if (result == 0) {
				ToastUtils.showMessage(context.getApplicationContext(), "保存成功", true);
			} else {
				ToastUtils.showMessage(context.getApplicationContext(), "保存失败");
			}

		}
	}
}
