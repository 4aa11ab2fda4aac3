/*
 * Binds comment entities to a list whose rows cannot be selected, showing each commenter's avatar,
 * name and comment text with colors taken from the current skin. getView builds every row from
 * scratch and reads skin values while binding, so nothing is cached between calls.
 */
package com.miravex.autohome.business.article.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.BulletinPageCommentEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

/**
 * 快报页评论列表适配器
 * 
 */
public class BulletinPageCommentAdapter extends ArrayListAdapter<BulletinPageCommentEntity> {
  
    
    public BulletinPageCommentAdapter(Activity context) {
        super(context);
        this.mContext = context;

        resetDrawbleAndColor();
    }

    /**
     * Left empty: this adapter reads its skin colors inside getView on each bind, so there is
     * nothing to cache here.
     */
    public void resetDrawbleAndColor() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BulletinPageCommentEntity entity = mList.get(position);

        // A new row is inflated on every call and the holder is never stored as a tag, so the
        // convertView passed in is replaced rather than reused.
        convertView = mContext.getLayoutInflater().inflate(R.layout.bulletin_news_comment_item, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.itemline = (ImageView)convertView.findViewById(R.id.itemline);
        viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.userContainer);
        viewHolder.imgUser = (RemoteImageView) convertView.findViewById(R.id.userImg);
        viewHolder.txtUserName = (TextView) convertView.findViewById(R.id.username);
        viewHolder.txtUserContent = (TextView) convertView.findViewById(R.id.userComment);
        
        // The skin's default avatar goes on first so a row with an empty or null head-picture URL
        // still shows a placeholder; a non-empty URL then loads over it.
        viewHolder.imgUser.setImageDrawable(SkinsUtil.getDrawable(mContext, "userpic_default"));
        String imgUrl = entity.getHeadPic();
        if (!TextUtils.isEmpty(imgUrl)) {
            viewHolder.imgUser.setImageUrl(imgUrl);
        }
        viewHolder.txtUserName.setText(entity.getUserName() + "");
        viewHolder.txtUserContent.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
        String content = entity.getContent();
        // Concatenation turns null content into the text "null", but the check below tests the
        // original value, so null or "" hides the view with GONE.
        viewHolder.txtUserContent.setText(content + "");

        if (!TextUtils.isEmpty(content)) {
            viewHolder.txtUserContent.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtUserContent.setVisibility(View.GONE);
        }
        viewHolder.itemline.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor33"));
        return convertView;
    }

    class ViewHolder {
        public ImageView itemline;
        public RelativeLayout container;
        public RemoteImageView imgUser;
        public TextView txtUserName;
        public TextView txtUserContent;
    }

    /**
     * Returning false here and in areAllItemsEnabled makes the list treat no comment row as
     * selectable or clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


}
