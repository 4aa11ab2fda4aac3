/*
 * Backs an image-picker grid in which each cell shows a local image thumbnail and, when picking is
 * allowed, a numbered marker whose number is the image's place in recordSelected. mSelecteType
 * picks the mode: 0 shows no markers, 1 shows them unless mMaxNum is 1, and 2 also turns cell 0
 * into a camera tile. The cell edge is computed from screen width at construction and reused for
 * layout and decode size. Clicks on a marker area only forward the position to the listener from
 * setClickListener; the adapter itself only reads recordSelected, and getRecordSelected returns
 * that same list object.
 */
package com.calbedor.uikit.album.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.SelectDirectoryFragment;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.uikit.album.view.ImagesGridView;
import com.calbedor.uikit.picture.view.imageview.AHDisplayOptions;
import com.calbedor.uikit.picture.view.imageview.AHPictureView;
import com.calbedor.uikit.utils.CheckUtil;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectImagesAdapter extends ArrayListAdapter<Image> {
	/**
	 * Static, so shared by all instances and also read by SelectDirectoryAdapter; when true,
	 * thumbnails load with local-file disk caching.
	 */
	public static boolean sEnableLocalCache;
	public static final int APP_PAGE_SIZE = 12;

	static class ViewHolder {
		public AHPictureView logo;
		public TextView radio;
        public RelativeLayout radio_select_layout;
        public RelativeLayout item_camera;
	}

	/**
	 * Selected image paths in pick order; a path's index plus one is the number drawn on its
	 * marker.
	 */
	private List<String> recordSelected = new ArrayList<String>();
	private SelectDirectoryFragment.CheckClicklistener mListener;
	private int length;
	private ImagesGridView gridview;
	/**
	 * Maximum number of selectable images; a value of 1 hides the markers in modes 1 and 2.
	 */
	private int mMaxNum = 1;
	/**
	 * Cell edge in pixels: a third of the screen width less two horizontal spacings.
	 */
	private int mImageViewWith;
	private AHDisplayOptions options = null;
	private int mSelecteType = 0;
	private static final String TAG=SelectImagesAdapter.class.getSimpleName();

	public SelectImagesAdapter(Activity context, int type) {
		super(context);
		this.mSelecteType = type;
		// Single-pick constructor, so markers stay hidden in every mode.
		this.mMaxNum = 1;
		getImageViewWidth();

	}


    public SelectImagesAdapter(Activity context, int type, int maxnum) {
        super(context);
        this.mSelecteType = type;
        // Clamps maxnum: 0 or less, or 50 and up, gives 1; 41 to 49 gives 50 minus it, e.g. 45
        // gives 5; 1 to 40 is kept as is.
        if (maxnum <= 0 || maxnum >= 50) {
            this.mMaxNum = 1;
        } else {
            if (maxnum > 40) {
                this.mMaxNum = 50 - maxnum;
            } else {
                this.mMaxNum = maxnum;
            }
        }
        getImageViewWidth();
    }

	public void setGridview(ImagesGridView gridview) {
		this.gridview = gridview;
		length = ScreenUtils.dpToPxInt(mContext, 70);
	}

	public void setClickListener(SelectDirectoryFragment.CheckClicklistener l) {
		mListener = l;
	}

	public List<String> getRecordSelected() {
		return recordSelected;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		Image imageEntity = mList.get(position);
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(R.layout.ahalbum_select_images_item, null);
			holder = new ViewHolder();
			holder.logo = (AHPictureView) convertView.findViewById(R.id.image_view);
			holder.logo.setDisplayOptions(options);
			holder.logo.setBitmapConfig(Bitmap.Config.RGB_565);
			holder.radio = (TextView) convertView.findViewById(R.id.radio_select);
			holder.radio_select_layout = (RelativeLayout) convertView.findViewById(R.id.radio_select_layout);
			holder.item_camera = (RelativeLayout) convertView.findViewById(R.id.item_camera);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Mode 2 reserves cell 0 for the camera tile; the picture view is hidden but keeps its
		// space.
		if(mSelecteType == 2 && position == 0) {
			holder.logo.setVisibility(View.INVISIBLE);
			holder.item_camera.setVisibility(View.VISIBLE);
		} else {
			holder.logo.setVisibility(View.VISIBLE);
			holder.item_camera.setVisibility(View.GONE);
		}

		// Applies the computed edge to both views so cells are square; a zero width leaves the
		// layout's own sizes.
		if (mImageViewWith != 0) {
			holder.logo.getLayoutParams().width = mImageViewWith;
			holder.logo.getLayoutParams().height = mImageViewWith;
            holder.item_camera.getLayoutParams().width = mImageViewWith;
            holder.item_camera.getLayoutParams().height = mImageViewWith;
		}
			// Marker state is set on every bind because a recycled cell may carry another image's
			// state; e.g. with recordSelected [a, b, c] and this path c, the marker shows "3".
			boolean isContains=recordSelected.contains(imageEntity.getPath());
            if (isContains) {
				if(LogUtil.isDebug){
					LogUtil.d(TAG,",,,,recordSelected.contains(image.getPath():"+imageEntity.getPath());
				}
                holder.radio.setSelected(true);
				if(!CheckUtil.isEmpty(recordSelected)&&!CheckUtil.isEmpty(imageEntity.getPath()))
                {
                	try {
                		if(LogUtil.isDebug){
            				LogUtil.d(TAG,",,,holder.radio.setText.size()"+recordSelected.indexOf(imageEntity.getPath()));
            			}
						holder.radio.setText("" + (recordSelected.indexOf(imageEntity.getPath()) + 1));
					} catch (Exception e) {
						LogUtil.e(TAG,",,,holder.radio.setText(e):"+e.getMessage());
						e.printStackTrace();
					}
                }
            } else {
            	LogUtil.d(TAG,",,,,radio.setSelected(false)");
            	holder.radio.setSelected(false);
                holder.radio.setText("");
            }
		// Mode 0 hides markers; mode 2 hides them on the camera cell and whenever only one image
		// may be picked; mode 1 hides them only for single picks. Any other mode leaves visibility
		// as the recycled cell had it.
		if (mSelecteType == 0) {
			holder.radio.setVisibility(View.GONE);
			holder.radio_select_layout.setVisibility(View.GONE);
		} else if (2 == mSelecteType) {
			boolean visible = (position != 0 && 1 != mMaxNum);
			radioVisibility(holder, visible);
		} else if (1 == mSelecteType) {
			boolean visible = (1 != mMaxNum);
			radioVisibility(holder, visible);
		}


		holder.logo.setTag(mList.get(position).getPath());
		// The camera cell clears its picture so no thumbnail from a recycled cell remains.
		if(mSelecteType == 2 && position == 0) {
			holder.logo.setImageDrawable(null);
		} else {
			// Decodes at three quarters of the cell edge, integer division first: 350px gives
			// 350/4*3 = 261px.
			int size = (mImageViewWith / 4 * 3);
			if (sEnableLocalCache) {
				holder.logo.setLocalFileDiskCacheEnabled(true);
			}
			holder.logo.setPictureUrl("file://"+mList.get(position).getPath(), size, size);
		}
		// A new listener per bind captures this position, so a recycled cell reports its current
		// position.
		holder.radio_select_layout.setOnClickListener(new Clicklistener(position));

		return convertView;
	}

    private void radioVisibility(ViewHolder holder, boolean visible) {
        holder.radio.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.radio_select_layout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public class Clicklistener implements View.OnClickListener {
		private int index;

		public Clicklistener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View view) {
			// Forwards the position only; setClickListener must have been called before any click,
			// or mListener is null here.
			mListener.onClick(index);
		}

	}

	private void getImageViewWidth() {
		int padding = (int) mContext.getResources().getDimension(R.dimen.ahalbum_seriesimg_gridview_horizontalSpacing);
		int width = ScreenUtils.getScreenWidth(mContext);
		// E.g. a 1080px screen with 15px spacing gives (1080 - 30) / 3 = 350px per cell. Also
		// builds the center-crop options handed to each newly inflated cell.
		mImageViewWith = (width - padding * 2) / 3;
		options = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.CENTER_CROP);
	}

	/**
	 * Recomputes the cell edge from the new screen width with a fixed 5dp spacing; options are
	 * left as they were, and cells take the new edge on their next bind, since getView reapplies
	 * mImageViewWith.
	 */
	public void onConfigurationChanged() {
		int padding = ScreenUtils.dpToPxInt(mContext, 5);
		int width = ScreenUtils.getScreenWidth(mContext);
		mImageViewWith = (width - padding * 2) / 3;
	}
}
