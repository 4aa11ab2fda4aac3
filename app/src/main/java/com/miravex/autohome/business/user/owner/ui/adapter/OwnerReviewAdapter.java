/*
 * Lists replies that other users made to the current user's comments, showing the replier's
 * avatar, name, time and text, the user's own comment and the source title. Each row is reused
 * through a ViewHolder tag and gets its skin colours and backgrounds on every bind. Tapping the
 * avatar or the name opens OwnerSubActivity with pageTo 3 for that replier and bumps an analytics
 * count. For a fixed set of reply types a reply button is shown. Tapping it hands the entry to the
 * owning OwnerReviewFragment and calls its publish, so the fragment passed to the constructor must
 * not be null.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.MyNewsReplyEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerReviewFragment;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDrawableLeftCenterTextView;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 评论回复列表
 * */
public class OwnerReviewAdapter extends ArrayListAdapter<MyNewsReplyEntity> {

    /**
     * Receives the entry to answer and runs the publish step when a row's reply button is tapped.
     */
    OwnerReviewFragment mOwnerReviewFragment;

    public OwnerReviewAdapter(Activity activity, OwnerReviewFragment ownerReviewFragment) {
        super(activity);
        mContext = activity;
        mOwnerReviewFragment = ownerReviewFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        // item is final so the click listeners created below can capture it; each bind creates new
        // listeners tied to this position's entry.
        final MyNewsReplyEntity item = mList.get(position);
        ViewHolder holder;
        if (row == null) {
            row = mContext.getLayoutInflater().inflate(R.layout.owner_listitem_news_board, null);
            holder = new ViewHolder();
            holder.ivheader = (RemoteImageView) row.findViewById(R.id.iv_owner_reply_header);
            holder.vip = (ImageView) row.findViewById(R.id.iv_owner_vip);
            holder.tvname = (TextView) row.findViewById(R.id.tv_owner_reply_name);
            holder.tvtime = (TextView) row.findViewById(R.id.tv_owner_reply_time);
            holder.tvcontent = (TextView) row.findViewById(R.id.tv_owner_reply_content);
            holder.tvoriginalcontent = (TextView) row.findViewById(R.id.tv_owner_reply_original_content);
            holder.tvoriginaltitle = (TextView) row.findViewById(R.id.tv_owner_reply_original_title);
            holder.item_me_ly = (LinearLayout) row.findViewById(R.id.item_me_ly);
            holder.review = (AHDrawableLeftCenterTextView) row.findViewById(R.id.tv_news_replay);
            holder.mRadioSignTextView = (TextView) row.findViewById(R.id.tv_owner_radio_sign);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        // A null or empty avatar URL gets the skin's default picture first; setImageUrl is still
        // called later with that same value.
        if ((item.getReplyUserImg() == null) || (item.getReplyUserImg().equals(""))) {
            holder.ivheader.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
        }
        holder.vip.setImageDrawable(SkinsUtil.getDrawable(mContext, "user_icon_business_vip")); // 厂商标识
        // INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
        // rows with and without business authentication.
        holder.vip.setVisibility(item.getIsbusinessauth() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.tvname.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.tvtime.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.tvcontent.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.tvoriginalcontent.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
        holder.review.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
        holder.tvoriginalcontent.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.tvoriginaltitle.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        holder.item_me_ly.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor03"));

        // Avatar and name taps behave the same way: they open the replier's page with their name
        // and id, then record the source in the analytics count.
        holder.ivheader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OwnerSubActivity.class);
                intent.putExtra("pageTo", 3);
                intent.putExtra("userName", item.getReplyUserName());
                intent.putExtra("userid", item.getReplyUserId());
                mContext.startActivity(intent);
                UMengConstants.addUMengCount("v400_userCenter_other_root", "个人中心-他的主页来源-评论回复");
            }
        });

        holder.tvname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OwnerSubActivity.class);
                intent.putExtra("pageTo", 3);
                intent.putExtra("userName", item.getReplyUserName());
                intent.putExtra("userid", item.getReplyUserId());
                mContext.startActivity(intent);
                UMengConstants.addUMengCount("v400_userCenter_other_root", "个人中心-他的主页来源-评论回复");
            }
        });

        holder.ivheader.setImageUrl(item.getReplyUserImg());
        holder.tvname.setText(item.getReplyUserName());
        holder.tvtime.setText(item.getReplyTime());
        holder.tvcontent.setText(item.getReplyContent());
        // The user's own comment is shown with the prefix "我的回复:".
        holder.tvoriginalcontent.setText("我的回复:" + item.getMyComment());
        holder.tvoriginaltitle.setText(item.getFromtitle());

        // 仅这些回复类型可以再回复
        if (item.getReplyType() == 1 || item.getReplyType() == 4 || item.getReplyType() == 7 || item.getReplyType() == 19 || item.getReplyType() == 5) {
            holder.review.setVisibility(View.VISIBLE);
        } else {
            holder.review.setVisibility(View.GONE);
        }

        holder.review.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment is given this row's entry before publish runs.
                mOwnerReviewFragment.setOnFinishClickListener(item);
                mOwnerReviewFragment.publish();
            }
        });
        
        // 是否具有车主身份“radio主播" 0 不具有主播身份；
        int isanchor = item.getIsanchor();
        // Any non-zero isanchor shows the radio host badge; only 0 hides it.
        if (0 == isanchor) {
        	holder.mRadioSignTextView.setVisibility(View.GONE);
        } else {
        	holder.mRadioSignTextView.setVisibility(View.VISIBLE);
        }
        return row;
    }

    static class ViewHolder {
        RemoteImageView ivheader;
        ImageView vip;
        TextView tvname, tvtime, tvcontent, tvoriginalcontent, tvoriginaltitle;
        LinearLayout item_me_ly;
        AHDrawableLeftCenterTextView review;
        TextView mRadioSignTextView;
    }

}
