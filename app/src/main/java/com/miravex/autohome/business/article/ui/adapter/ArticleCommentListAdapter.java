/*
 * Binds comments to rows of a list that has a pinned section header, and lets the user reply to a
 * comment, like it, open its picture or open its author's page. getView takes the Comment at each
 * position of the CommentList's displayList and fills a recycled ViewHolder row. It also wires
 * click listeners that write the reply target into the fragment, record likes locally and push
 * each like to the server on a background task. Sections come from labelTextList, with the first
 * row of each in labelPositionList, and every section method reads those two lists. Rows that show
 * a label keep its TextView in mLabelTextViews, so configureFirstVisibleItem can hide the one the
 * pinned header duplicates.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.PictureContentActivity;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.business.article.bean.CommentList;
import com.miravex.autohome.business.article.dataService.request.CommentApprovalPostRequest;
import com.miravex.autohome.business.article.ui.activity.ArticleSubActivity;
import com.miravex.autohome.business.article.ui.fragment.ArticleCommentListFragment;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArticleCommentListAdapter extends BaseAdapter implements SectionIndexer,CombinePinnedHeaderListView.CombinePinnedHeaderAdapter{
	/**
	 * Stays -1 in practice: getPinnedHeaderState sets it back to -1 whenever it computes a state,
	 * and no other code here writes it.
	 */
	private int mLocationPosition = -1;// 上次第一个可见元素的位置
	/**
	 * Used to inflate rows, look up skin resources and start other screens; reply clicks cast it
	 * to ArticleSubActivity, so replying needs that activity type.
	 */
	private Activity mContext;
	/**
	 * Receives the reply target fields and supplies pageTo, the root flag, the share URL and the
	 * title.
	 */
	private ArticleCommentListFragment mFragment;
	private CommentList mCommentList;
	/**
	 * 进入到评论列表的来源(1.说客 ；2.文章页；4.视频....)
	 */
	private int from;
	/**
	 * 已经点赞过的评论标识
	 */
	List<CommentIdentify> approvaledList;
	/**
	 * 区分热点评论和最新评论Label的TextView数组
	 */
	private TextView[] mLabelTextViews;
	/**
	 * Application id sent with each like, mapped from the entry source in the constructor; it
	 * stays 0 for any other source value.
	 */
	private int appId;
	/**
	 * The switch maps the source to appId: 1 gives 7, 2 gives 1, 4 gives 4, 5 gives 1 and 7 gives
	 * 5. The label array gets one slot per section, so commentListObj and its labelTextList must
	 * be non-null.
	 */
	public ArticleCommentListAdapter(Activity activity,ArticleCommentListFragment	fragment,
			CommentList commentListObj,int from) {

		this.mContext = activity;
		this.mFragment = fragment;
		this.mCommentList = commentListObj;
		this.from = from;
		// resetDrawableAndColor reads mContext, so it must run after mContext is assigned above.
		resetDrawableAndColor();

		approvaledList = new ArrayList<CommentIdentify>();
		
		switch (from) {
		case 1://对应文章说客
			appId = 7;
			break;
        case 2:// 对应 文章里面
            appId = 1;
            break;
        case 4:// 对应视频下面
            appId = 4;
            break;
        case 5:// 对应 文章最终页-读图评论
            appId = 1;
            break;
        case 7:// 对应口碑库--评论列表
            appId = 5;
            break;
		default:
			break;
		}
		
		mLabelTextViews = new TextView[commentListObj.labelTextList.size()];
	}

	private  Drawable mDefaultImage;
	private  Drawable mUserVipIcon;
	private int mTextColor01;
	private int mTextColor02;
	private int mTextColor04;
	private int mBgColor01;
	private int mBgColor04;

	/**
	 * Looks skin drawables and colours up by name and caches them; rows pick up new values only
	 * when they are bound again, because changeBgMode applies the cached fields.
	 */
	public  void resetDrawableAndColor(){
		
		mDefaultImage = SkinsUtil.getDrawable(mContext, "logo_248_186");
		mUserVipIcon = SkinsUtil.getDrawable(mContext, "user_icon_vip");
		
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");
		
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mBgColor04 = SkinsUtil.getColor(mContext, "bgcolor04");
	}
	
	/**
	 * Positions everywhere in this adapter, including the section positions, index into
	 * displayList.
	 */
	public int getCount() {
		return mCommentList.displayList.size();
	}

	public Object getItem(int position) {
		return mCommentList.displayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row reports itself disabled, so the list treats no row as clickable; only the child
	 * views given listeners in getView respond to taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	/**
	 * Dropping the old label array also forgets label views stored for the previous data; getView
	 * fills the new array again as rows are rebound.
	 */
	public void setList(CommentList commentListObj){
		this.mCommentList = commentListObj;
		// 修改底数组，保证标签索引正常
		mLabelTextViews = new TextView[commentListObj.labelTextList.size()];
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = mContext.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
		View rowView = convertView;
		final Comment comment = (Comment) mCommentList.displayList.get(position);
		final Integer mPosition = position;
		
		ViewHolder holder;
		// Children are looked up only for newly inflated rows; recycled rows reuse the holder from
		// the tag, so each bind below sets every visibility both ways to clear state left by the
		// previous comment.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.article_commentlist_item, null);
			
			holder = new ViewHolder();
			holder.container = (RelativeLayout) rowView
					.findViewById(R.id.article_commentlist_item_container);
			holder.ivheader = (RemoteImageView) rowView
					.findViewById(R.id.article_commentlist_item_header);
			holder.tvname = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_username);
			holder.tvFloor = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_floor);
			holder.tvcarname = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_carname);
			holder.tvtime = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_createtime);
			holder.tvcontent = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_content);
			holder.tvoriginalcontent = (TextView) rowView
					.findViewById(R.id.lianghui_commentlist_item_originalcontent);
			holder.layoutOriginal = rowView
					.findViewById(R.id.lianghui_commentlist_item_layout_original);
			holder.layoutReply = rowView
					.findViewById(2131362106);
			holder.imgReply = (ImageView) rowView
					.findViewById(R.id.lianghui_commentlist_item_imgreply);
			holder.approvalLabel = (TextView) rowView
					.findViewById(R.id.lianghui_commentlist_item_textreply);
			holder.imgApproval = (ImageView) rowView
					.findViewById(R.id.lianghui_commentlist_item_imglike);
			holder.replyLabel = (TextView) rowView
					.findViewById(R.id.lianghui_commentlist_item_likelabel);
			holder.imgVip = (ImageView) rowView
					.findViewById(R.id.lianghui_commentlist_item_imgvip);
			holder.commentImgLayout = rowView
					.findViewById(R.id.lianghui_commentlist_item_imgcomment_layout);
			holder.replyImg = (RemoteImageView) rowView
					.findViewById(R.id.lianghui_commentlist_item_replyme_imgcomment);
			holder.commentImg =  (RemoteImageView) rowView
					.findViewById(R.id.lianghui_commentlist_item_imgcomment);
			holder.mReplyMeLayout = rowView
					.findViewById(R.id.lianghui_commentlist_item_layout_replyme);
			holder.mReplyImageLayout = rowView
					.findViewById(R.id.lianghui_commentlist_item_replyme_imgcomment_layout);
			holder.labelView = rowView
					.findViewById(R.id.article_commentlist_item_label_layout);
			holder.labelTextView = (TextView) rowView
					.findViewById(R.id.article_commentlist_item_label_tv);
			holder.relativeLayoutApproval =
					(LinearLayout) rowView.findViewById(R.id.relativeLayoutApproval);
			
			rowView.setTag(holder);
		}else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		/*加载点赞图标*/
		if(approvaledList.contains(new CommentIdentify(comment.getId(),comment.isHotcomment()))){
			holder.imgApproval.setImageResource(R.drawable.common_approve_pink);
			holder.approvalLabel.setTextColor(mTextColor02);
		}else {
			holder.imgApproval.setImageResource(R.drawable.common_approve_gray);
			holder.approvalLabel.setTextColor(mTextColor01);
		}
		final ImageView listenerView = holder.imgApproval;
		final TextView approvalNumTv = holder.approvalLabel;
		// Counts a reply event chosen by the fragment's pageTo; page 1 splits hot from ordinary
		// replies. It then stores the comment id and both picture URLs on the fragment as the
		// reply target, sets the input hint to the author's name and asks the activity to post
		// with type 10 and the hot flag.
		View.OnClickListener replyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean iHot = comment.isHotcomment();
				switch (mFragment.pageTo) {
				case 1:
					if(iHot){
						UMengConstants.addUMengCount("v400_article_articlePage","文章-文章评论列表-回复热门");
					}else {
						UMengConstants.addUMengCount("v400_article_articlePage","文章-文章评论列表-回复某楼");
					}
					break;
				case 2:
					UMengConstants.addUMengCount("v400_article_videoPage","文章-视频评论列表-回复某楼");
					break;
				case 3:
					UMengConstants.addUMengCount("v430_article_lobbyist","文章-说客-评论列表-回复某楼");
					break;
				case 7:
					UMengConstants.addUMengCount("v480_koubei","口碑-口碑详情-评论列表-回复评论");
					break;
				default:
					UMengConstants.addUMengCount("v400_article_articlePage","文章-文章评论列表-回复某楼");
					break;
				}
				
				mFragment.targetId = comment.getId();
				mFragment.targetBigPicUrl = comment.getBigPicUrl();
				mFragment.targetSmallPicUrl = comment.getSmallPicUrl();
				((ArticleSubActivity) mContext).setDrawerEditHint("回复 "
						+ comment.getUsername() + " 的评论");
				// 当前评论类型
				int currentpage = 10;
				((ArticleSubActivity) mContext).postComment(currentpage,iHot);
			}
		};
		holder.replyLabel.setOnClickListener(replyListener);
		holder.imgReply.setOnClickListener(replyListener);
		
		// Nothing happens when the comment is already liked or the login check fails. Otherwise
		// the like is recorded at once, so another tap during the animation finds it in the list
		// and is ignored. Count, model and icon change only when the scale animation ends, and the
		// server push happens after that.
		View.OnClickListener approvalListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean isContained = approvaledList.contains(new CommentIdentify(comment.getId(),
						comment.isHotcomment()));
				if(!isContained){
					if(checkLogin()){
						if(comment != null)
							approvaledList.add(new CommentIdentify(comment.getId(),
									comment.isHotcomment()));
						switch (from) {
		                case 1:
		                    UMengConstants.addUMengCount("v400_article_articlePage","文章-说客-评论列表-赞");
		                    break;
						case 2:
							UMengConstants.addUMengCount("v400_article_articlePage","文章-文章评论列表-赞");
							break;
		                case 4:
		                    UMengConstants.addUMengCount("v400_article_articlePage","文章-视频评论列表-赞");
		                    break;
		                case 5:
		                    UMengConstants.addUMengCount("v400_article_articlePage","文章-文章最终页-读图评论-赞");
		                    break;
		                case 7:
		                    UMengConstants.addUMengCount("v480_koubei","口碑-口碑详情-评论列表-点赞");
		                    break;
						default:
							break;
						}
						
						
						Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.scale_anim);
						anim.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationStart(Animation animation){
						    }

						    public void onAnimationRepeat(Animation animation){
						    }

						    public void onAnimationEnd(Animation animation){
						    	// The label is set from upCount + 1 before the model is bumped on
						    	// the next step; for example, upCount 5 shows 6 and is then stored
						    	// as 6.
						    	approvalNumTv.setText(Integer.toString(comment.getUpCount() +1));
						    	approvalNumTv.setTextColor(mTextColor02);
						    	comment.setUpCount(comment.getUpCount() + 1);
						    	listenerView.setImageResource(R.drawable.common_approve_pink);
						    	// 更新后台
								PushApproval(comment);
						    }
						});
						listenerView.startAnimation(anim);
					}
					
				}
			
			}
		};
		holder.relativeLayoutApproval.setOnClickListener(approvalListener);
		
		// For a liked comment the stored upCount already includes the local increment, so a
		// rebound row keeps showing the raised number.
		holder.approvalLabel.setText(Integer.toString(comment.getUpCount()));
		holder.ivheader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOtherInfo(comment);
			}
		});
		
		holder.tvname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoOtherInfo(comment);
					}
		});
		
		// The enterprise badge wins when both the enterprise and the car-owner flag are 1; with
		// neither flag set, the badge view is removed from layout.
		if (comment.getIsBusinessAuth() == 1)// 企业V
		{
			holder.imgVip.setImageResource(R.drawable.common_auth_enterprise);
			holder.imgVip.setVisibility(View.VISIBLE);
		}
		else if (comment.getIsCarAuth() == 1) // 车主V
		{
			holder.imgVip.setImageResource(R.drawable.common_auth_owner);
			holder.imgVip.setVisibility(View.VISIBLE);
		}
		else
			holder.imgVip.setVisibility(View.GONE);
		
		// The default avatar replaces any image left on a recycled row before the author's URL is
		// handed over.
		holder.ivheader.setImageDrawable(SkinsUtil.getDrawable
				(mContext, "userpic_default"));
		holder.ivheader.setImageUrl(comment.getUserHead());
		final String imageUrl = comment.getSmallPicUrl();
		// isadd picks which image view shows the small picture: replyImg when true, commentImg
		// otherwise. Both open the big picture through sendShare, and an empty URL hides both.
		if (!TextUtils.isEmpty(imageUrl)){
			final String imgUrl = imageUrl;
			if (comment.getIsadd()) {
				holder.commentImg.setVisibility(View.GONE);
				
				holder.replyImg.setVisibility(View.VISIBLE);
				
				holder.replyImg.setImageDrawable(mDefaultImage);
				holder.replyImg.setImageUrl(imgUrl);
				
				holder.replyImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendShare(comment);
					}
				});
				
			} else {
				holder.replyImg.setVisibility(View.GONE);
				
				holder.commentImg.setVisibility(View.VISIBLE);
				
				holder.commentImg.setImageDrawable(mDefaultImage);
				holder.commentImg.setImageUrl(imgUrl);
				
				holder.commentImg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sendShare(comment);
					}
				});
			}
		} else {
			holder.commentImg.setVisibility(View.GONE);
			holder.replyImg.setVisibility(View.GONE);
		}
		
		holder.tvname.setText(comment.getUsername());
		// The floor number gets the floor suffix, so floor 12 shows as "12楼".
		holder.tvFloor.setText(comment.getFloor() + "楼");
		holder.tvtime.setText(comment.getReplytime());
		holder.tvcontent.setText(comment.getReplycontent());
		holder.tvcarname.setText(comment.getCarName());
		
		// With a source name the quote reads "原评论：", then the name, a newline and the content;
		// without a name it shows the content alone, and with no source content the quote block is
		// hidden.
		if (!TextUtils.isEmpty(comment.getSourcecontent())) {
			holder.layoutOriginal.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(comment.getSourcename()))
				holder.tvoriginalcontent.setText("原评论："+comment.getSourcename()+"\n"+comment.getSourcecontent());
			else
				holder.tvoriginalcontent.setText(comment.getSourcecontent());
		} else {
			holder.layoutOriginal.setVisibility(View.GONE);
		}
		//判断label的显示
		int section = getSectionForPosition(position);
		if(section >= 0){
			holder.labelView.setEnabled(false);
			holder.labelView.setVisibility(View.VISIBLE);
			holder.labelView.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
			final String labelText = mCommentList.labelTextList.get(section);
			holder.labelTextView.setEnabled(false);
			holder.labelTextView.setText(labelText);
			// 根据不同的标签设置不同的背景颜色
			if(labelText.equals("热门评论")){
				holder.labelTextView.setBackgroundColor(mContext.getResources().
						getColor(R.color.comment_hot_bg_color));
			}else if(labelText.equals("最新评论")){
				holder.labelTextView.setBackgroundColor(mContext.getResources().
						getColor(R.color.comment_newest_bg_color));
			}	
			// Keeps this row's label view at its section index for configureFirstVisibleItem; the
			// index comes from labelPositionList, so that list must not be longer than
			// labelTextList.
			if(mLabelTextViews.length > 0)
				mLabelTextViews[section] = holder.labelTextView;
		}else {
			holder.labelView.setVisibility(View.GONE);
		}
		// changeBgMode does not touch approvalLabel, so the liked or unliked colour chosen above
		// survives.
		changeBgMode(holder);
		return rowView;
	}
	/**
	 * Opens the picture screen with the comment's big picture URL and fromType 9, adding shareUrl
	 * and title only when the fragment gives non-empty values.
	 */
	private void sendShare(Comment item) {
		Intent intent = new Intent(mContext, PictureContentActivity.class);
		String shareUrl = mFragment.getShareUrl();
		if (!TextUtils.isEmpty(shareUrl)) {
			intent.putExtra("shareUrl", shareUrl);
		}
		String title = mFragment.getTitle();
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra("title", title);
		}
		intent.putExtra("imageUrl", item.getBigPicUrl());
		intent.putExtra("fromType", 9);
		mContext.startActivity(intent);
	}
	
	/**
	 * Applies the cached skin colours and the badge background to every styled child of a row.
	 */
	private void changeBgMode(ViewHolder holder) {
		holder.container.setBackgroundColor(mBgColor01);
		holder.tvname.setTextColor(mTextColor02);
		holder.tvFloor.setTextColor(mTextColor01);
		holder.tvcarname.setTextColor(mTextColor01);
		holder.tvtime.setTextColor(mTextColor01);
		holder.tvcontent.setTextColor(mTextColor04);
		holder.layoutOriginal.setBackgroundColor(mBgColor04);
		holder.tvoriginalcontent.setTextColor(mTextColor01);
		holder.replyLabel.setTextColor(mTextColor02);
		holder.imgVip.setBackgroundDrawable(mUserVipIcon);
		holder.mReplyMeLayout.setBackgroundColor(mBgColor01);
		holder.mReplyImageLayout.setBackgroundColor(mBgColor01);
		holder.commentImgLayout.setBackgroundColor(mBgColor01);
	}
	/**
	 * Counts a visit event chosen by the fragment's root flag, then opens the user page with
	 * pageTo 3 and the author's name. The is_mine extra is sent when the author's id equals the
	 * signed-in user's id; otherwise the author's userid is sent.
	 */
	private void gotoOtherInfo(Comment item) {
		if(mFragment != null){
			int flag = mFragment.getRootFlag();
			// fragment中表示评论列表的进入入口
			switch (flag) {
			case 1:
				UMengConstants.addUMengCount("v400_userCenter_other_root","个人中心-他的主页来源-说客评论列表");
				break;
			case 2:
				UMengConstants.addUMengCount("v400_userCenter_other_root","个人中心-他的主页来源-文章评论列表");
				break;
			case 4:
				UMengConstants.addUMengCount("v400_userCenter_other_root","个人中心-他的主页来源-视频评论列表");
				break;
			case 5:
				UMengConstants.addUMengCount("v400_userCenter_other_root","个人中心-他的主页来源-读图评论列表");
				break;
			default:
				break;
			}
		}
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", item.getUsername());
		if (item.getUserId() == MyApplication.getInstance().getUser_2().getUserid())
			intent.putExtra("is_mine", true);
		else
			intent.putExtra("userid", item.getUserId());
		mContext.startActivity(intent);
	}
	
	/**
	 * 开启异步任务推送点赞数
	 */
	void PushApproval(Comment comment){
		// Each like gets its own task carrying the adapter's current appId.
		PushTask task = new PushTask(appId);
		task.execute(comment);
	}
	
	/**
	 * 评论点赞异步类
	 */
	class PushTask extends AsyncTask<Comment, Integer, String>{
		/**
		 * Copied at construction, so the task keeps the id it was created with.
		 */
		int appId;
		public PushTask(int appId){
			this.appId = appId;
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(String result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		/**
		 * Posts a like for the first comment passed in; any exception from postData is caught and
		 * ignored, and the count already raised on screen stays as it is.
		 */
		@Override
		protected String doInBackground(Comment... params) {
			CommentApprovalPostRequest postRequest = new CommentApprovalPostRequest(mContext,
					null, appId, params[0].getId());
			try {
				postRequest.postData();
			} catch (Exception e) {
			}
			return null;
		}
	}
	
	/**
	 * Child views looked up once per inflated row and stored in the row's tag.
	 */
	static class ViewHolder {
		RelativeLayout container;
		TextView tvname;
		TextView tvFloor;
		RemoteImageView ivheader;
		TextView tvcarname;
		TextView tvtime;
		TextView tvcontent;
		TextView tvoriginalcontent;
		View layoutOriginal;
		View layoutReply;
		ImageView imgReply;
		TextView approvalLabel;
		ImageView imgApproval;
		TextView replyLabel;
		ImageView imgVip;
		View commentImgLayout;
		View mReplyMeLayout;
		View mReplyImageLayout;
		RemoteImageView replyImg;
		RemoteImageView commentImg;
		View labelView;
		TextView labelTextView;
		LinearLayout relativeLayoutApproval;
	}

	/*the following some attr and methods for combinepinnedheader*/

	@Override
	public int getPinnedHeaderState(int position) {
		// 0: 隐藏, 1: 显示, 2: 被推上去
		int state = 0;
		// Computes a state for any position of 0 or more and returns 0 for a negative one. With
		// labels at [0, 3], position 2 maps from -2 to section 0, and the next section starts at
		// 3; since 2 equals 3 - 1, the state is 2 (pushed up), while position 1 gives 1. In the
		// last section getPositionForSection returns -1, so the state is 1.
		if (position >= 0 && (mLocationPosition == -1 || mLocationPosition != position)) {
			mLocationPosition = -1;
			final int realPosition = position;
			int section = getSectionForPosition(realPosition);
			// A value below -1 means the row lies inside a section but is not its first row; the
			// binary search insertion point minus one gives that section (-2 to 0, -3 to 1, ...).
			if(section < (-1)){
				section = -section - 2;
			}
			final int nextSectionPosition = getPositionForSection(section +1);
			if(nextSectionPosition != -1 && realPosition == nextSectionPosition -1){
				state = 2;
			}else{
				state = 1;
			}
		}
		return state;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = getSectionForPosition(position);
		// Same mapping of values below -1 to their section as getPinnedHeaderState, so the header
		// text matches the state it was given.
		if(section < (-1)){
			section = -section - 2;
		}
		if(section >= 0){
			String title = (String)getSections()[section];
			TextView textView = (TextView)header.findViewById(R.id.article_commentlist_item_label_tv);
			textView.setText(title);
			// 根据不同的标签设置不同的背景颜色
			if(title.equals("热门评论")){
				textView.setBackgroundColor(mContext.getResources().
						getColor(R.color.comment_hot_bg_color));
			}else if(title.equals("最新评论")){
				textView.setBackgroundColor(mContext.getResources().
						getColor(R.color.comment_newest_bg_color));
			}
		}
	}

	/**
	 * 隐藏与固定标题重复显示的标签TextView
	 */
	@Override
	public void configureFirstVisibleItem(int position) {
		// Only a first visible row that is itself a label row gives an index of 0 or more, since
		// the raw search result is used without mapping. For example, with labels [0, 3], first
		// row 3 and state 1, slot 1 is hidden and slot 0 shown; in every other case all stored
		// labels are shown.
		LogUtil.d("ArticleCommentListAdapter", "position = " + position);
		int labelPosition = getSectionForPosition(position);
		LogUtil.d("ArticleCommentListAdapter", "sectionPosition = " + labelPosition);
		int headerState = getPinnedHeaderState(position);
		LogUtil.d("ArticleCommentListAdapter", "headerState = " + headerState);
		// 一起设置每个标签TextView的可见性
		int length = mLabelTextViews.length;
		LogUtil.d("ArticleCommentListAdapter", "length = " + length);
		for(int index = 0; index < length; index++){
			LogUtil.d("ArticleCommentListAdapter", "mLabelTextViews[" + index + "] = " + mLabelTextViews[index]);
			if(mLabelTextViews[index] != null){
				mLabelTextViews[index].setVisibility( (labelPosition >= 0 && index == labelPosition &&
						(headerState == 1
						|| headerState == 2))?View.INVISIBLE:View.VISIBLE);
			}
		}
	}


	/**
	 * 设置当labelSection == section的时候的position
	 */
	@Override
	public int getPositionForSection(int section) {
		// Returns the section's first row, or -1 for an index outside labelTextList;
		// labelPositionList needs an entry for each label.
		return ((section >= 0) && (section < mCommentList.labelTextList.size()))?
				mCommentList.labelPositionList.get(section):(-1);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Binary search needs labelPositionList sorted ascending. It returns the index on an exact
		// match, or minus the insertion point minus one otherwise, and -1 for positions outside
		// displayList.
		return ((position >= 0) && (position < getCount()))?
				Arrays.binarySearch(mCommentList.labelPositionList.toArray(), position):(-1);

	}
	/**
	 * labelSection的Text列表
	 */
	@Override
	public Object[] getSections() {

		// Section titles in the same order as labelPositionList, indexed by section.
		return mCommentList.labelTextList.toArray();

	}
	/**
	 * 该类用来标识评论的对象
	 *
	 */
	class CommentIdentify{
		/**
		 * Comment id half of the key that equals compares.
		 */
		private int CommentId;
		private boolean IsHot;
		public CommentIdentify(int CommentId ,boolean IsHot){
			this.CommentId = CommentId;
			this.IsHot = IsHot;
		}
		public int getCommentId() {
			return CommentId;
		}
		public boolean isIsHot() {
			return IsHot;
		}
		/**
		 * Two keys match only when both are the same class with equal id and hot flag;
		 * List.contains relies on this for the liked check.
		 */
		public boolean equals(Object obj){
			if(obj == null){
				return false;
			}
			if(getClass() == obj.getClass()){
				CommentIdentify tmpObj = (CommentIdentify) obj;
				if(getCommentId() == tmpObj.getCommentId() && isIsHot() == tmpObj.isIsHot()){
					return true;
				}
			}
			return false;
		}
	}
	/**
	 * 检查登录，没有登录就转到登录页面
	 */
	private boolean checkLogin() {
		// When not signed in, this opens the user screen with pageTo 1 for login and counts the
		// source for sources 1, 2 and 4. The false return tells the like handler to stop.
		boolean isHaveLogin = MyApplication.getInstance().getIsLogin();
		if (!isHaveLogin) {
			Intent intent = new Intent();
			intent.putExtra("pageTo", 1);
			intent.setClass(mContext, OwnerSubActivity.class);
			
			mContext.startActivity(intent);
			switch (from) {
			case 1:
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-说客评论点赞");
				break;
			case 2:
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-文章评论点赞");
				break;
			case 4:
				UMengConstants.addUMengCount("v400_other_login_register","登录注册来源-视频评论点赞");
				break;
			default:
				break;
			}
		
		}
		return isHaveLogin;
	}
}
