package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.bean.DirectoryEntity;
import com.calbedor.mainlib.common.util.ResUtil;

public class SelectDirectoryAdapter extends ArrayListAdapter<DirectoryEntity> {
	
	/**
	 * 70dp converted to pixels; covers are requested at three quarters of this size.
	 */
	private int length = ScreenUtils.dpToPxInt(mContext,70);
	public SelectDirectoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DirectoryEntity item = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(
                    R.layout.ahlib_select_directory_row, null);
            viewHolder = new ViewHolder();
            viewHolder.logo = (AHPictureView)convertView.findViewById(R.id.imagetitle);
            viewHolder.title = (TextView)convertView.findViewById(R.id.mytitle);
            viewHolder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
            viewHolder.radioButton = (ImageView)convertView.findViewById(R.id.image_directory_radiobutton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setBackgroundColor(ResUtil.getColor(mContext, "ahlib_bgcolor01"));
        // Keeps the text after the last '/', so "/sdcard/DCIM/Camera" shows as "Camera"; a path
        // with no slash gives lastIndexOf -1 and shows whole.
        viewHolder.title.setText(item.getPath().substring(item.getPath().lastIndexOf("/") + 1, item.getPath().length()));
        viewHolder.subtitle.setText(item.getCount() + "张");
        // The view's tag holds the cover path it is bound to.
        viewHolder.logo.setTag(item.getHeadImagePath());

        // New display options are built on every bind: centre-crop for the loaded cover, with a
        // fit-centre placeholder while it loads.
        AHDisplayOptions displayOptions = AHDisplayOptions.newInstance(viewHolder.logo.getResources(), ImageView.ScaleType.CENTER_CROP);
        displayOptions.setPlaceholderImage(R.drawable.ahlib_carback, ImageView.ScaleType.FIT_CENTER);
        viewHolder.logo.setDisplayOptions(displayOptions);
        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha channel.
        viewHolder.logo.setBitmapConfig(Bitmap.Config.RGB_565);
        if (SelectImagesAdapter.sEnableLocalCache){
            viewHolder.logo.setLocalFileDiskCacheEnabled(true);
        }

        // Integer math rounds down first: at density 3, length is 210px, 210/4 is 52 and 52*3 is
        // 156px requested on each side.
        viewHolder.logo.setPictureUrl("file://" + item.getHeadImagePath(), length/4*3 , length/4*3);
        
        
        // The selected folder uses one highlight colour for both lines; otherwise title and count
        // get separate colours.
        if(item.getSelect()){
        	viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color01));
        	viewHolder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ahlib_color01));
        }else{
        	viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.ahlib_color02));
        	viewHolder.subtitle.setTextColor(mContext.getResources().getColor(R.color.ahlib_color05));
        }
        // This drawable replaces the plain colour background set earlier in this method.
        convertView.setBackgroundDrawable(ResUtil.getDrawable(mContext, "ahlib_bg_list_item"));
        viewHolder.radioButton.setSelected(item.getSelect());
        return convertView;
    }

    @Override
	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}
	
	static class ViewHolder {
		public AHPictureView logo;
		public TextView title;
		public TextView subtitle;
		public ImageView radioButton;
	}
}
