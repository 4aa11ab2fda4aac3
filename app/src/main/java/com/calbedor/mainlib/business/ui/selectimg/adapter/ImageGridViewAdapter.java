/*
 * Adapter that turns each ImageEntity in the inherited list into a grid cell with a remote
 * thumbnail and an optional caption built from the member name. getView inflates a cell or reuses
 * a recycled one through a ViewHolder stored as the view tag, then asynImage fills it in. It
 * always resets the picture to a default drawable before starting the URL load.
 */
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.util.ResUtil;

@Deprecated
public class ImageGridViewAdapter extends ArrayListAdapter<ImageEntity> {

    public static final int APP_PAGE_SIZE = 12;
    public boolean showImgbyhander = false;

    public ImageGridViewAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null entry returns null at once, with no cell inflated or bound.
        ImageEntity mImageEntity = mList.get(position);
        if (mImageEntity == null) {
            return null;
        }
        String imgUrl = mImageEntity.getSmallPic();
        String personName = mImageEntity.getMembername();
        ViewHolder holder = null;
        // Only a new cell is inflated and looked up; a recycled cell brings its ViewHolder back
        // through getTag.
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.ahlib_car_images_item, null);

            holder = new ViewHolder();
            holder.image = (RemoteImageView)
                    convertView.findViewById(R.id.imageView);
            holder.txtPersonComment = (TextView) convertView.findViewById(R.id.txt_person_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        asynImage(holder, personName, imgUrl);
        return convertView;
    }

    private void asynImage(ViewHolder holder, String personName, String imgUrl) {

        // The default logo goes in first so a recycled cell does not keep showing the previous
        // entry's picture while the new URL loads.
        Drawable defaultImage = ResUtil.getDrawable(mContext, "ahlib_logo_180_136");
        holder.image.setImageDrawable(defaultImage);
        if (!TextUtils.isEmpty(personName)) {
            // Lower-density screens get a shorter name: below 2 the name is cut to 4 characters,
            // otherwise to 5, so a 7-character name keeps 4 characters at density 1.5 and 5 at
            // density 3.0, before the suffix is added.
            if (DataCache.getPhoneDensity() < 2) {
                if (personName.length() > 4) {
                    personName = personName.substring(0, 4);
                }
            } else if (personName.length() > 5) {
                personName = personName.substring(0, 5);
            }
            holder.txtPersonComment.setText(personName + " 实拍");
            holder.txtPersonComment
                    .setVisibility(View.VISIBLE);
            // Alpha 155 of 255 makes the caption background partly see-through over the picture.
            holder.txtPersonComment.getBackground().setAlpha(155);
        } else {
            // INVISIBLE rather than GONE keeps the caption's space, so cells keep the same layout
            // with or without a name.
            holder.txtPersonComment.setVisibility(View.INVISIBLE);
        }
        holder.image.setImageUrl(imgUrl);
    }

    class ViewHolder {
        RemoteImageView image;
        TextView txtPersonComment;
    }
}
