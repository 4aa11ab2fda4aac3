/*
 * Binds TopicEntity items to rows with a title, author, reply count and time line, plus marker
 * icons for topic type, pictures and question state. Each bind first hides all five markers, then
 * shows only those the item calls for, so a recycled row keeps none of the previous topic's icons.
 * setIsOrderByPubTime picks whether the time line shows the post date or the last reply date, and
 * it applies to rows bound after the call. Title color follows read state, and each row is
 * returned through NightModeHelper.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.NightModeHelper;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class TopicListAdapter extends ArrayListAdapter<TopicEntity>{
	/**
	 * When false (the default), rows show the last reply date; when true, they show the post date.
	 */
	private boolean misOrderByPubTime = false;
	private Activity context;
	
	public TopicListAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	public void setIsOrderByPubTime(boolean misOrderByPubTime)
	{
		this.misOrderByPubTime = misOrderByPubTime;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView; 
		TopicEntity item = mList.get(position);
		ViewHolder holder;
		
		if(itemView == null) {
			itemView = mContext.getLayoutInflater().inflate(R.layout.item_series_topic_newlist, null);
			holder = new ViewHolder();
			holder.title = (TextView) itemView.findViewById(R.id.txt_title);
			holder.postUserName = (TextView) itemView.findViewById(R.id.txt_postusername);
			holder.txtReplyCount = (TextView) itemView.findViewById(R.id.txt_replycount);
			holder.txttime = (TextView) itemView.findViewById(R.id.txt_time);
			holder.forumTop = (ImageView)itemView.findViewById(R.id.club_forum_top);
			holder.forumFine = (ImageView)itemView.findViewById(R.id.club_forum_fine);
			holder.forumQuestion = (ImageView)itemView.findViewById(R.id.club_forum_question);
			holder.forumQuestionEnd = (ImageView)itemView.findViewById(R.id.club_forum_question_end);
			holder.forumPic = (ImageView)itemView.findViewById(R.id.club_forum_pic);
			itemView.setTag(holder);
		}
		else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Read topics use textcolor01 and unread ones textcolor06, so a row changes color on its
		// next bind after isHaveRead changes.
		holder.title.setTextColor(item.isHaveRead() ? SkinsUtil.getColor(mContext, "textcolor01") : SkinsUtil.getColor(mContext, "textcolor06"));
		goneTopicTypeIcon(holder);
		// Topic type is compared as exact strings, and a value that matches neither literal shows
		// no type icon. getTopicType must not return null, because equals is called on its result.
		if (item.getTopicType().equals("精")) {
			holder.forumFine.setVisibility(View.VISIBLE);
		} else if (item.getTopicType().equals("顶")) {
			holder.forumTop.setVisibility(View.VISIBLE);
		}
		// Only the value 1 shows the picture icon; any other value leaves it hidden.
		if (item.getIsHavePic() == 1) {
			holder.forumPic.setVisibility(View.VISIBLE);
		}
		// A question topic shows exactly one of the two question icons: the end icon when
		// getIsresolve is 1, the open one for any other value. Non-question topics show neither.
		if (item.getIsask() == 1) {
			if(item.getIsresolve() == 1){
				holder.forumQuestionEnd.setVisibility(View.VISIBLE);
			}
			else{
				holder.forumQuestion.setVisibility(View.VISIBLE);
			}
		}
		holder.title.setText(item.getTitle());
		holder.postUserName.setText(item.getPostUserName());
		// Reply count followed by a literal unit suffix.
		holder.txtReplyCount.setText(item.getReplyCounts() + "回");
		if(misOrderByPubTime) 
		{
			holder.txttime.setText("发布:"+item.getPostTopicDate());
		}
		else 
		{
			holder.txttime.setText("回复:" + item.getLastReplyDate());
		}
		return NightModeHelper.getNightView(itemView,mContext);
	}

	/**
	 * Uses GONE rather than INVISIBLE so hidden icons take no space in the row. getView must call
	 * this before it shows any marker.
	 */
	private void goneTopicTypeIcon(ViewHolder holder) {
		holder.forumTop.setVisibility(View.GONE);
		holder.forumFine.setVisibility(View.GONE);
		holder.forumQuestion.setVisibility(View.GONE);
		holder.forumQuestionEnd.setVisibility(View.GONE);
		holder.forumPic.setVisibility(View.GONE);		
	}
	
	
	static class ViewHolder {
		ImageView forumFine;
		ImageView forumTop;
		ImageView forumQuestion;
		ImageView forumQuestionEnd;
		ImageView forumPic;
		TextView title;
		TextView postUserName;
		TextView txtReplyCount;
		TextView txttime;
	}
}
