/*
 * Shows the user's forum topics in a list and lets them open an editor for topics the server marks
 * as editable. getView reuses rows through a ViewHolder tag, reapplies skin colours, fills in
 * title, forum name, time and reply count, and toggles the picture, highlight and edit markers
 * from 0/1 flags. Tapping edit first checks phone authentication. Without it the user is sent to
 * OwnerSubActivity with pageTo 7. With it, the topic id kept on the edit view's tag is used to
 * fetch the topic's data, and the callback starts PublishTopicActivity for a result with request
 * code 112.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.NewPublishTopic;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.PublishTopicActivity;
import com.miravex.autohome.business.user.owner.dataService.request.GetNewTopicInfoServant;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class OwnerPostsAdapter extends ArrayListAdapter<TopicEntity> {

	/**
	 * mContext is set to the activity itself, since getView and the click path call
	 * getLayoutInflater and startActivityForResult on it.
	 */
	public OwnerPostsAdapter(Activity activity) {
		super(activity);
		mContext = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View row = convertView;
		ViewHolder holder;
		TopicEntity item = mList.get(position);
		if (row == null) {
			// Inflating with a null parent means the row root gets no layout params taken from the
			// list.
			row = mContext.getLayoutInflater().inflate(R.layout.club_listitem_club_forum, null);
			holder = new ViewHolder();
			holder.tvEdit = (TextView) row.findViewById(R.id.club_listitem_posts_edit);
			holder.tvtitle = (TextView) row.findViewById(R.id.club_listitem_posts_title);
			holder.tvclubName = (TextView) row.findViewById(R.id.club_listitem_posts_clubname);
			holder.tvtime = (TextView) row.findViewById(R.id.club_listitem_posts_time);
			holder.tvreplycount = (TextView) row.findViewById(R.id.club_listitem_posts_reply);
			holder.hasPic_iv = (ImageView) row.findViewById(R.id.item_club_list_haspic_iv);
			holder.isJinghua = (ImageView) row.findViewById(R.id.club_topic_icon);
			holder.listview_div_line = row.findViewById(R.id.listview_div_line);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		row.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor31"));
		holder.tvtitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
		holder.tvEdit.setTextColor(SkinsUtil.getColorStateList(mContext,"owner_posts_edit_text_selector"));
		holder.tvclubName.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
		holder.tvtime.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
		holder.tvreplycount.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
		holder.listview_div_line.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));

		holder.tvtitle.setText(item.getTitle());
		holder.tvclubName.setText(item.getBbsName());
		holder.tvtime.setText(item.getPostTopicDate());
		// The character 回 is appended to the reply count, so 12 shows as "12回".
		holder.tvreplycount.setText(item.getReplyCounts() + "回");
        //0---没有   1---有
		if(item.isHavePic == 1){
			holder.hasPic_iv.setVisibility(View.VISIBLE);
		}else{
			holder.hasPic_iv.setVisibility(View.GONE);
		}
		//如果有精华帖显示精华帖图片
		if(item.isJingHuaTopic == 1){
			holder.isJinghua.setVisibility(View.VISIBLE);
		}else{
			holder.isJinghua.setVisibility(View.GONE);
		}
		//如果帖子能编辑显示编辑，否则不能
		if(item.getIscanedit() == 1){
			holder.tvEdit.setVisibility(View.VISIBLE);
			// The edit view carries the topic id as its tag so one listener class can tell which
			// topic to open; onClick acts only when this tag is an Integer.
			holder.tvEdit.setTag(item.getTopicId());
			// A new listener is made on each bind and replaces the one a recycled row had before.
			holder.tvEdit.setOnClickListener(new MyOnClickListener());
		}
		else{
			holder.tvEdit.setVisibility(View.GONE);
		}
		// The row itself also carries the topic id, as a string, under the tag_second key, apart
		// from the ViewHolder stored in its default tag.
		row.setTag(R.id.tag_second, item.getTopicId()+"");
		return row;
	}

	static class ViewHolder {
		TextView tvEdit, tvtitle, tvclubName, tvtime, tvreplycount;
		ImageView hasPic_iv;
		ImageView isJinghua;
		View listview_div_line;
	}
	
	/**
	 * Fetches the full topic data for the id and, when data arrives, opens PublishTopicActivity
	 * with the result under "modifytopic", the id under "TOPIC_ID" and type 15. The activity gets
	 * the outcome back under request code 112. Only onReceiveData is handled here.
	 */
	private void getPublisTopicData(final int topicid){
		
		
		GetNewTopicInfoServant topicServant = new GetNewTopicInfoServant(topicid);
		topicServant.getNewTopicData(new ResponseListener<NewPublishTopic>(){

			@Override
			public void onReceiveData(NewPublishTopic result, EDataFrom eFrom,
					Object tag) {
				Intent intent = new Intent();
				intent.setClass(mContext,PublishTopicActivity.class);
				intent.putExtra("modifytopic", result);
				intent.putExtra("TOPIC_ID", topicid);
				intent.putExtra("type", 15);
				mContext.startActivityForResult(intent,112);
			}
			
		});
		
	}
	 
	private class MyOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Only the edit view's id is handled; clicks from any other view fall through and do
			// nothing.
			switch (v.getId()) {
			case R.id.club_listitem_posts_edit: {
				
				UMengConstants.addUMengCount("v505_club_topic", "论坛-帖子编辑-入口来源-我的主帖");
				
				LogUtil.e("OwnerPostsAdapter","!!!!!!!用户点击了编辑按钮");
				
				// Without phone authentication the edit flow does not start, and OwnerSubActivity
				// opens with pageTo 7 instead, but only when mContext is not null.
				if (!(MyApplication.getInstance().getPhoneAuth())) {
					Intent currentlIntent = new Intent();
					if (null != mContext) {
						currentlIntent.setClass(mContext,OwnerSubActivity.class);
						currentlIntent.putExtra("pageTo", 7);
						mContext.startActivity(currentlIntent); 
					}
				} else {			
					Object topicObj = v.getTag();
					// A missing or non-Integer tag is ignored, and nothing is opened.
					if(topicObj == null || !(topicObj instanceof Integer)){
						
					}else{
						int topicid = (Integer) topicObj;
						getPublisTopicData(topicid);
					}
					
				}
				break;
			}
			}

		}

	}
	
}
