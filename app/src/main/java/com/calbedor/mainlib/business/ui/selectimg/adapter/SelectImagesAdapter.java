/*
 * Adapter for a three-column grid of local images where the user picks photos. It shows each
 * picked image's 1-based place in recordSelected as its badge. mSelecteType picks the mode: 1
 * hides the badge, 2 hides the badge and its tap area, and 3 turns position 0 into a camera tile
 * and shows badges only when more than one pick is allowed. Taps on the tap area pass the position
 * to the listener from setClickListener. The adapter only reads recordSelected; callers change the
 * live list from getRecordSelected and then refresh the grid. The cell width comes from the
 * constructor and from onConfigurationChanged.
 */
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.ImagesGridView;
import com.calbedor.mainlib.utils.CheckUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectImagesAdapter extends ArrayListAdapter<Image> {
	private final static String TAG = "SelectImagesAdapter";
	public static final int APP_PAGE_SIZE = 12;
	private List<String> recordSelected = new ArrayList<String>();// 用于记录用户选择图片路径的集合
	/**
	 * Stays 1 when the three-argument constructor gets a count it does not accept, and always
	 * stays 1 with the two-argument constructor.
	 */
	private int mMaxNum = 1;
	private int mSelecteType;
	private AHDisplayOptions options = null;// 图片加载配置
	private int mImageViewWith;// 图片宽度
	/**
	 * Computed once when the class loads: true unless the SDK value for this key equals "close".
	 * SelectDirectoryAdapter reads it too.
	 */
	public static boolean sEnableLocalCache = !"close"
		.equals(SdkUtil.getSdkABVersion("andr_bigpic_noresize"));
	private ImagesGridView gridview;
	private int length ;
	
	
	public SelectImagesAdapter(Activity activity,int selectType) {
		super(activity);
		mSelecteType = selectType;
		mMaxNum = 1;
		// 获取图片宽度
		getImageViewWidth();
	}
	
	public SelectImagesAdapter(Activity activity,int selectType,int restSelectCount) {
		super(activity);
		mSelecteType = selectType;
		
		// Only counts 1 to 49 change the limit: 9 gives 9, 45 gives 50-45 = 5, while 0, negative
		// numbers or 50 and above keep 1.
		if(restSelectCount>0&&restSelectCount<50) {
			if(restSelectCount>40) {
				mMaxNum = 50 - restSelectCount;
			}else {
				mMaxNum = restSelectCount;
			}
	        
		}
		
		// 获取图片宽度
		getImageViewWidth();
	}
	
	public void setGridview(ImagesGridView gridview) {
		this.gridview = gridview;
		length = ScreenUtils.dpToPxInt(mContext,70);
	}
	
	
	/**
	 * This must be set before any tap on the selection area, because Clicklistener calls it
	 * directly.
	 */
	public void setClickListener(SelectDirectoryActivity.CheckClicklistener listener){
			this.mListener = listener;
	}
	private SelectDirectoryActivity.CheckClicklistener mListener;
	/**
	 * Holds the position from bind time; a new instance is attached on each bind, so a recycled
	 * cell reports its current position.
	 */
	public class Clicklistener implements View.OnClickListener{

		private int index;
		
		public Clicklistener(int index) {
			this.index = index;
		}
		
		@Override
		public void onClick(View v) {
			mListener.onClick(index);
		}
	};

	/**
	 * Returns the live list, not a copy, so callers' changes show on the next getView.
	 */
	public List<String> getRecordSelected() {
		return recordSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Image item = mList.get(position);
		ViewHolder viewHolder = null;
		// Display options are shared by all cells, so they are attached only when a cell is first
		// inflated.
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.ahlib_select_images_item, null);
			viewHolder = new ViewHolder();
			viewHolder.logo = (AHPictureView) convertView
					.findViewById(R.id.imageView);
			// 设置图片加载配置
			viewHolder.logo.setDisplayOptions(options);
			viewHolder.logo.setBitmapConfig(Bitmap.Config.RGB_565);
			viewHolder.radio = (TextView) convertView.findViewById(R.id.radio_select);
			viewHolder.radio_select_layout = (RelativeLayout) convertView.findViewById(R.id.radio_select_layout);
			viewHolder.item_camera = (RelativeLayout) convertView.findViewById(R.id.item_camera);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// In mode 3, position 0 is the camera tile: the picture is hidden but keeps its space, and
		// the camera view is shown.
		if (mSelecteType == 3 && position == 0) {
			viewHolder.logo.setVisibility(View.INVISIBLE);
			viewHolder.item_camera.setVisibility(View.VISIBLE);
		}else {
			viewHolder.logo.setVisibility(View.VISIBLE);
			viewHolder.item_camera.setVisibility(View.GONE);
		}
		
		// 重新设置宽高
		if (mImageViewWith!=0){
			viewHolder.logo.getLayoutParams().width = mImageViewWith;
			viewHolder.logo.getLayoutParams().height = mImageViewWith;
			viewHolder.item_camera.getLayoutParams().width = mImageViewWith;
			viewHolder.item_camera.getLayoutParams().height = mImageViewWith;
		}
		
		// 判断图片被选中状态
		if (recordSelected.contains(item.getPath())) {
			if(LogUtils.isDebug)LogUtils.d(TAG,",,,,recordSelected.contains(image.getPath():"+item.getPath());
			viewHolder.radio.setSelected(true);
			if(!CheckUtil.isEmpty(recordSelected)&&!CheckUtil.isEmpty(item.getPath())){
				try{
					if(LogUtils.isDebug)LogUtils.d(TAG,",,,holder.radio.setText.size()"+recordSelected.indexOf(item.getPath()));
					viewHolder.radio.setText(""+(recordSelected.indexOf(item.getPath()) +1));
				}catch (Exception e){
					LogUtils.e(TAG,",,,holder.radio.setText(e):"+e.getMessage());
					e.printStackTrace();
				}
			}

		} else {
			LogUtils.d(TAG,",,,,"+"radio.setSelected(false)");
			viewHolder.radio.setSelected(false);
			viewHolder.radio.setText("");
		}
		
		if (1 == mSelecteType) {
			viewHolder.radio.setVisibility(View.INVISIBLE);
		}else if (2 == mSelecteType) {
			viewHolder.radio.setVisibility(View.GONE);
			viewHolder.radio_select_layout.setVisibility(View.GONE);
		}else if (3 == mSelecteType) {
			// With a limit of 1 there is only a single pick, so no badge or tap area is shown.
			if(position == 0 || mMaxNum == 1) {
				viewHolder.radio.setVisibility(View.GONE);
				viewHolder.radio_select_layout.setVisibility(View.GONE);
			}else {
					viewHolder.radio.setVisibility(View.VISIBLE);
					viewHolder.radio_select_layout.setVisibility(View.VISIBLE);
				
			}
		}
		
		viewHolder.logo.setTag(mList.get(position).getPath());
		//异步加载图片
		if (mSelecteType == 3 && position == 0) {
			viewHolder.logo.setImageDrawable(null);
		}else {
			// Pictures are requested at three quarters of the cell width, e.g. a 352px cell asks
			// for 264px.
			int size = mImageViewWith/4*3;
			if (sEnableLocalCache){
				viewHolder.logo.setLocalFileDiskCacheEnabled(true);
			}
			viewHolder.logo.setPictureUrl("file://" + mList.get(position).getPath(), size,size);
		}
		// 点击事件
		viewHolder.radio_select_layout.setOnClickListener(new Clicklistener(position));
		return convertView;
	}

	/**
	 * 获取图片宽度
	 */
	private void getImageViewWidth() {
		// Example: a 1080px screen with 12px spacing gives (1080 - 24) / 3 = 352px per column.
		// This also creates the centre-crop options that are shared by every cell.
		int marge = (int) mContext.getResources().getDimension(
				R.dimen.ahlib_seriesimg_gridview_horizontalSpacing);
		// 屏幕的宽度减去两侧的边距，再除以3 得到3列图片的宽度
		mImageViewWith = (ScreenUtils.getScreenWidth(mContext) - marge * 2) / 3;
		options = com.calbedor.commonlib.view.imageview.AHDisplayOptions
				.newInstance(mContext.getResources(), ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Only the width is recomputed; the shared options stay as they were. The new size is applied
	 * in getView the next time the grid binds its cells.
	 */
	public void onConfigurationChanged() {
		int marge = (int) mContext.getResources().getDimension(
				R.dimen.ahlib_seriesimg_gridview_horizontalSpacing);
		// 屏幕的宽度减去两侧的边距，再除以3 得到3列图片的宽度
		mImageViewWith = (ScreenUtils.getScreenWidth(mContext) - marge * 2) / 3;
	}

	static class ViewHolder {
		/**
		 * 图片
		 */
		public AHPictureView logo;
		public android.widget.RelativeLayout item_camera;
		/**
		 * 选中按钮
		 */
		public TextView radio;
		
		public RelativeLayout  radio_select_layout;
		
	}

}
