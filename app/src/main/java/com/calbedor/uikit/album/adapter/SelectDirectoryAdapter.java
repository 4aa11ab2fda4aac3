/*
 * Binds folder entries to list rows for picking an image directory: each row shows the folder
 * name, its image count, a cover thumbnail loaded from a local file, and a selected state. getView
 * reuses rows through the tagged ViewHolder and restyles every field on each call, since a
 * recycled row may have shown a selected folder before.
 */
package com.calbedor.uikit.album.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.bean.DirectoryEntity;
import com.calbedor.uikit.picture.view.imageview.AHDisplayOptions;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.calbedor.commonlib.tools.ScreenUtils;

public class SelectDirectoryAdapter extends ArrayListAdapter<DirectoryEntity> {

    /**
     * Thumbnail edge: 70dp converted to pixels for the current screen.
     */
    private int length = ScreenUtils.dpToPxInt(mContext, 70);

    static class ViewHolder {
        public AHPictureView logo;
        public TextView title;
        public TextView subtitle;
        public ImageView radioButton;
    }

    public SelectDirectoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryEntity entity = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.ahalbum_select_directory_row, null);
            holder = new ViewHolder();
            holder.logo = (AHPictureView) convertView.findViewById(R.id.imagetitle);
            holder.title = (TextView) convertView.findViewById(R.id.mytitle);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.radioButton = (ImageView) convertView.findViewById(R.id.image_directory_radiobutton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setBackgroundColor(0xfff8f8f8);
        // Shows only the last path segment: "/sdcard/DCIM/Camera" gives "Camera"; a path with no
        // slash gives lastIndexOf -1, so the substring starts at 0 and the whole path shows.
        holder.title.setText(entity.getPath().substring(entity.getPath().lastIndexOf("/") + 1, entity.getPath().length()));
        holder.subtitle.setText(entity.getCount() + "张");
        holder.logo.setTag(entity.getHeadImagePath());

        // Options are rebuilt on each call: the picture is center-cropped, and the placeholder is
        // fit-centered while it loads.
        AHDisplayOptions options = AHDisplayOptions.newInstance(
                holder.logo.getResources(), ImageView.ScaleType.CENTER_CROP);
        options.setPlaceholderImage(R.drawable.ahlib_carback, ImageView.ScaleType.FIT_CENTER);
        holder.logo.setDisplayOptions(options);
        holder.logo.setBitmapConfig(Bitmap.Config.RGB_565);
        // Local disk caching follows the static flag on SelectImagesAdapter, so both pickers
        // behave alike; it is only switched on here, never off.
        if (SelectImagesAdapter.sEnableLocalCache) {
            holder.logo.setLocalFileDiskCacheEnabled(true);
        }
        // Requested decode size is three quarters of the 70dp edge, with integer division first:
        // 140px gives 140/4*3 = 105px, 150px gives 37*3 = 111px.
        holder.logo.setPictureUrl("file://" + entity.getHeadImagePath(), length / 4 * 3, length / 4 * 3);
        // A selected folder uses color01 for both texts; otherwise the title and count get
        // different colors, and both branches set both so recycled rows lose their old colors.
        if (entity.getSelect()) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.ahalbum_color01));
            holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ahalbum_color01));

        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.ahalbum_color02));
            holder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ahalbum_color05));
        }


        convertView.setBackgroundResource(R.drawable.ahalbum_bg_list_item);
        holder.radioButton.setSelected(entity.getSelect() ? true : false);
        return convertView;
    }

    @Override
    public void setListView(ListView listView) {
        // Only stores the list view in the inherited field.
        mListView = listView;
    }
}
