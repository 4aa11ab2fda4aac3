/*
 * Binds each review entry in the list to a reused row that shows the model name, post time, like
 * count and comment count. getView inflates the row layout once, keeps its four text views in a
 * ViewHolder stored as the view's tag, and pulls that holder back from the tag when a row is
 * recycled. Every bind reapplies the skin background and text colours before filling in data, so a
 * recycled row always follows the current skin.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity.KoubeiEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.List;

/**
 * 我的口碑列表
 * */
public class OwnerKoubeiAdapter extends ArrayListAdapter<KoubeiEntity>{

	private LayoutInflater mInflater;

    /**
     * Must run after super, which sets the mContext the inflater is built from; mList holds the
     * caller's list object itself, so later changes to that list show after a refresh.
     */
    public OwnerKoubeiAdapter(Activity context, List<KoubeiEntity> koubeiEntities) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
        mList = koubeiEntities;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.owner_koubei_listitem, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Skin resources are looked up by name on every bind, not only on inflate, so a skin
        // switch takes effect the next time a row is drawn.
        convertView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
        chanageSkin(holder);
        
        KoubeiEntity entity = mList.get(position);
        // 车型名称
        holder.mTitle.setText(entity.getSeriesname() + " "+ entity.getSpecname());
        // 发表时间
        holder.mDate.setText(entity.getPosttime());
        // 点赞数
        holder.mPraise.setText(String.format(mContext.getString(R.string.praise_text), entity.getHelpfulcount()));
        // 评论数
        holder.mReply.setText(String.format(mContext.getString(R.string.reply_text), entity.getCommentcount()));

        return convertView;
    }
    
    /**
     * Title uses textcolor04 and the three other fields share textcolor05.
     */
    private void chanageSkin(ViewHolder holder){
    	holder.mTitle.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        holder.mDate.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
        holder.mPraise.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
        holder.mReply.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
    }
    
    static class ViewHolder {
        public TextView mTitle;
        public TextView mDate;
        public TextView mPraise;
        public TextView mReply;

        public ViewHolder(View v) {
            mTitle = (TextView) v.findViewById(R.id.tv_koubei_title);
            mDate = (TextView) v.findViewById(R.id.tv_koubei_date);
            mPraise = (TextView) v.findViewById(R.id.tv_koubei_praise);
            mReply = (TextView) v.findViewById(R.id.tv_koubei_reply);
        }

    }

}
