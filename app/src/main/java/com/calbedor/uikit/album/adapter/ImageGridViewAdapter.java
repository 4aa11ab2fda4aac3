/*
 * Binds a list of ImageEntity items to grid cells, each showing a remote thumbnail and an optional
 * caption built from the entity's member name. getView inflates a cell or reuses one through the
 * ViewHolder kept in the view tag, then asynImage fills it in order: placeholder, caption,
 * thumbnail URL.
 */
package com.calbedor.uikit.album.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.bean.ImageEntity;
import com.calbedor.uikit.album.view.RemoteImageView;
import com.calbedor.uikit.utils.DataCache;

public class ImageGridViewAdapter extends ArrayListAdapter<ImageEntity> {
    public static final int APP_PAGE_SIZE = 12;
    public boolean showImgbyhander = false;


    /**
     * Caches the cell's child views in the view tag so recycled cells skip findViewById.
     */
    class ViewHolder {
        RemoteImageView image;
        TextView txtPersonComment;

    }

    public ImageGridViewAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        ImageEntity imageEntity = mList.get(position);
        if (imageEntity == null) {
            // A null entry yields no view at all rather than an empty cell.
            return null;
        }
        final String smallPic = imageEntity.getSmallPic();
        String memerName = imageEntity.getMembername();
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.ahalbum_car_images_item, null);
            holder = new ViewHolder();
            holder.image = (RemoteImageView) convertView.findViewById(R.id.image_view);
            holder.txtPersonComment = (TextView) convertView
                    .findViewById(R.id.txt_person_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        asynImage(holder, memerName, smallPic);

        return convertView;
    }

    private void asynImage(ViewHolder holder, String memerName, String smallPic) {

        // Resets to the placeholder before loading, so a recycled cell does not keep the previous
        // item's picture while the new URL loads.
        holder.image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ahlib_logo_180_136));
        if (TextUtils.isEmpty(memerName) == false) {
            // Caption length depends on screen density: below 2 the name is cut to 4 characters,
            // otherwise to 5, e.g. a 7-character name keeps its first 5 on a density-3 screen.
            if (DataCache.getPhoneDensity() < 2) {
                if (memerName.length() > 4)
                    memerName = memerName.substring(0, 4);
            } else {
                if (memerName.length() > 5)
                    memerName = memerName.substring(0, 5);
            }
            holder.txtPersonComment.setText(memerName + " 实拍");
            holder.txtPersonComment.setVisibility(View.VISIBLE);
            // Alpha 155 of 255 makes the caption background partly see-through.
            holder.txtPersonComment.getBackground().setAlpha(155);
        } else {
            // INVISIBLE rather than GONE keeps the caption's space in the layout.
            holder.txtPersonComment.setVisibility(View.INVISIBLE);
        }

        holder.image.setImageUrl(smallPic);
    }

}
