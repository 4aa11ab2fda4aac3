/*
 * Fills a grid of photo thumbnails from ImageEntity items. Each cell shows the small picture and,
 * when a member name is present, a translucent caption made of the shortened name and a fixed
 * suffix. getView handles recycling and hands each cell to asynImage, which sets a skin
 * placeholder, fits the caption to the screen density and then passes the image URL to the view.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

public class ImageGridViewAdapter extends ArrayListAdapter<ImageEntity> {

    public ImageGridViewAdapter(Activity context) {
        super(context);
    }

    public boolean showImgbyhander = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder viewHolder;
        ImageEntity imgEntity = mList.get(position);
        if (imgEntity != null) {
            final String imgurl = imgEntity.getSmallPic();
            String personName = imgEntity.getMembername();
            if (view == null) {
                view = mContext.getLayoutInflater().inflate(R.layout.club_hot_gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (RemoteImageView) view.findViewById(R.id.club_item_img);
                viewHolder.txtPersonComment = (TextView) view.findViewById(R.id.txtView_person_comment);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            asynImage(viewHolder, personName, imgurl);
        } else {
            view = null;
        }
        return view;
    }

    /**
     * The placeholder is set first because a recycled cell still shows the previous picture.
     */
    private void asynImage(ViewHolder viewHolder, String personName, final String imgurl) {
        viewHolder.image.setImageDrawable(SkinsUtil.getDrawable(mContext, "logo_180_136"));
        if (!TextUtils.isEmpty(personName)) {
            // 小于两倍density screen，最多取四个字符。 大于两倍density screen，最多取五个字符。
            String simpleName = personName;
            // Caption length depends on DataCache.getPhoneDensity(). At a density of 1.5, a
            // seven-character name keeps its first 4 characters; at 2.0 or above it keeps its
            // first 5. Shorter names are left whole.
            if (DataCache.getPhoneDensity() < 2.0f) {
                if (personName.length() > 4) {
                    simpleName = personName.substring(0, 4);
                }
            } else {
                if (personName.length() > 5) {
                    simpleName = personName.substring(0, 5);
                }
            }
            viewHolder.txtPersonComment.setText(simpleName + " 实拍");
            viewHolder.txtPersonComment.setVisibility(View.VISIBLE);
            // setAlpha takes 0 to 255, so 155 draws the caption background at about 61 percent
            // opacity.
            viewHolder.txtPersonComment.getBackground().setAlpha(155);
        } else {
            // INVISIBLE keeps the caption's space in the cell.
            viewHolder.txtPersonComment.setVisibility(View.INVISIBLE);
        }
        viewHolder.image.setImageUrl(imgurl);
    }

    class ViewHolder {
        RemoteImageView image;
        TextView txtPersonComment;
    }

}
