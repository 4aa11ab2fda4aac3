package com.calbedor.mainlib.business.ui.selectimg.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.AHScaleImageView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.mainlib.common.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * 大图浏览容器
 */
public class AHSelectImagePager extends ViewPager{

	/**图片数据集合*/
	private List<Image> list;
	/**将要浏览的图片集合*/
	private Image[] imgs;
	/**是否使用固定的图片集合*/
	private boolean useFixedCollection = false;
	/**目标尺寸*/
	private AHResizeOptions resizeOptions = null;
	
	/**
	 * Created in init from both constructors and fed in dispatchTouchEvent, so it is non-null
	 * whenever touches arrive.
	 */
	private GestureDetector gd;
	
	/**
	 * May be null; the tap callback checks it before calling it.
	 */
	private onSingleTapListener singleTapListener;
	
	public AHSelectImagePager(Context context) {
		super(context);
		init(context);
	}
	
	public AHSelectImagePager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * 参数{@link DisplayImageOptions}
	 * @deprecated 已过期
	 */
	@Deprecated
	public void setDisplayImageOptions(DisplayImageOptions options) {
		if(options!=null){
			if (options.getImageScaleType()==ImageScaleType.NONE) {
				// A NONE scale type means no target size, so the options only fix the bitmap
				// config at RGB_565.
				resizeOptions = new AHResizeOptions(true,Bitmap.Config.RGB_565);
			}else {
				// Any other scale type takes its target size from the downloader extra; when that
				// extra is null, resizeOptions keeps its previous value.
				ImageSize imageSize = (ImageSize) options.getExtraForDownloader();
				if (imageSize!=null) {
					resizeOptions = new AHResizeOptions(imageSize.getWidth(), imageSize.getHeight(),Bitmap.Config.RGB_565);
				}
			}
		}
	}
	
	/**
	 * 带目标尺寸的加载参数{@link AHResizeOptions}
	 * @param resizeOptions
	 */
	public void setResizeOptions(AHResizeOptions resizeOptions) {
		// For a non-null option the view's context must be an Activity, since it is cast to one to
		// turn on Display P3 support.
		if (resizeOptions!=null){
			/**支持P3*/
			resizeOptions.supportDisplayP3((Activity) getContext());
		}
		// Only pages created after this call use the new options; pages already built keep the
		// ones they were loaded with.
		this.resizeOptions = resizeOptions;
	}

	/**
	 * 单击事件
	 * @param singleTapListener
	 */
	public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}

	public Image[] getImgs() {
		return imgs;
	}
	
	public boolean isUseFixedCollection() {
		return useFixedCollection;
	}

	public void setUseFixedCollection(boolean useFixedCollection) {
		this.useFixedCollection = useFixedCollection;
	}

	/**
	 * Only onSingleTapUp does any work. The false return values do not block later events, because
	 * dispatchTouchEvent passes each event to the detector directly.
	 */
	private void init(Context context) {
		//单击事件监听
		gd = new GestureDetector(context, new GestureDetector.OnGestureListener() {
			
			@Override
			public void onShowPress(MotionEvent e) {}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (singleTapListener!=null) {
					singleTapListener.onSingleTap();
				}
				// Returning false leaves the tap unconsumed, so the pager still handles the same
				// events as usual.
				return false;
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

		}); 
	}
	
	/**
	 * 设置图片的数据集合
	 * @param list 
	 */
	public void setList(List<Image> list) {
		this.list = list;
		// A new adapter is installed on every call, so setting a list rebuilds all pages from
		// position 0.
		setAdapter(initAdapter());
	}
	
	public List<Image> getList() {
		return list;
	}

	/**
	 * 创建一个不变的图片集合。
	 * 地址集合由{@link #getImgs()}中拿到。
	 */
	public void setFixedImgCount(int count){
		// Every slot starts as null; such pages are inflated but load no image until the caller
		// fills the slot through getImgs.
		imgs = new Image[count];
	}
	
	/**
	 * 创建图片的数据适配器
	 */
	private PagerAdapter initAdapter() {
		return new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			@Override
			public int getCount() {
				// The flag is read on each call, so changing it after the adapter is set only
				// takes effect once the data set is notified as changed.
				return useFixedCollection?imgs.length:list.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Image img = null;
				// Picks the image from the array or from the list according to the same flag
				// getCount uses, so positions stay within range.
				if(useFixedCollection){
					img = imgs[position];
				}else {
					img = list.get(position);
				}
				View view = View.inflate(getContext(), R.layout.ahlib_bigimage_item, null);
				// The page view's id is set to its position.
				view.setId(position);
				AHScaleImageView imgView = (AHScaleImageView) view.findViewById(R.id.bigimageview);
				imgView.setLoadListener(new BitmapLoadListener() {
					@Override
					public void onSuccess(String imageUri, Bitmap bitmap) {
						/*** P3相关的确认测试代码 */
						if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O&&bitmap!=null) {
							// Color space logging runs only on API 26 and above, where
							// Bitmap.getColorSpace exists, and only for a non-null bitmap.
							Log.i("local-pic", "[ColorSpace]->"+bitmap.getColorSpace());
							if (LogUtils.isDebug){
								// In debug builds a toast appears when the decoded bitmap's color
								// space id equals the ordinal of Named.DISPLAY_P3.
								if (bitmap.getColorSpace().getId()== ColorSpace.Named.DISPLAY_P3.ordinal())
									Toast.makeText(getContext(),"当前图片显示为DISPLAY_P3",Toast.LENGTH_SHORT).show();
							}
						}
						/*** 测试代码结束 */
					}

					@Override
					public void onFailure(String imageUri, Throwable failReason) {

					}
				});
				// The view is reset to visible, not loading, zero progress and PorterDuff mode
				// before any image load starts.
				imgView.setVisibility(VISIBLE);
				imgView.setLoading(false);
				imgView.setProgress(0);
				imgView.setPorterDuffMode(true);
				//真正展示图片
				if(img!=null){
					LogUtil.d("selectimg", "img = "+"file://" + img.getPath());
					imgView.setImageUrl_V2("file://" + img.getPath(),resizeOptions);
				}
				
				
				container.addView(view);
				return view;
			}
			
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE tells the pager that every existing page is stale, so a
				// notifyDataSetChanged destroys and re-creates all pages.
				return POSITION_NONE;
			}
			
		};
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			// An exception thrown by the superclass is printed and reported as not intercepted.
			return super.onInterceptTouchEvent(ev);
		} catch (Exception  e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// The detector sees every event first, and any exception it throws is ignored so that
			// normal dispatch still happens.
			gd.onTouchEvent(ev);
		} catch (Exception e) {}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// If the superclass throws, the event is reported as unhandled instead of the
			// exception propagating.
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static interface onSingleTapListener{
		void onSingleTap();
	}
}
