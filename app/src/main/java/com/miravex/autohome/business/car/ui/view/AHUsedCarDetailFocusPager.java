/*
 * Pages through car detail pictures with a pager that reports Integer.MAX_VALUE pages, so it seems
 * to wrap without end. setList copies the entities, builds a small pool of image views and starts
 * far into the page range. The adapter maps each page to an entity and a pooled view by modulo.
 * Page changes, image clicks and image touches reach the listener with the list index, not the
 * page index. Every touch path asks the parent not to intercept, so a vertical scroll container
 * does not take the swipes. Height is fixed at three quarters of the width.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miravex.autohome.business.car.bean.UsedCarDetailPicEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class AHUsedCarDetailFocusPager extends ViewPager {
	/**
	 * Pooled views reused across pages; a view at pool index i always shows entity i % list size.
	 */
	private RemoteImageView[] mImageViews;
	private List<UsedCarDetailPicEntity> list = new ArrayList<UsedCarDetailPicEntity>();
	/**
	 * Index into list, reported to the listener.
	 */
	private int currentPosition = 0;
	/**
	 * Raw page index inside the Integer.MAX_VALUE range.
	 */
	private int realPosition = 0;
	private PagerAdapter adapter;
	private OnPageChangedListener pagechangedListener;

	public AHUsedCarDetailFocusPager(Context context) {
		super(context);
		init();
	}

	public AHUsedCarDetailFocusPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				realPosition = position;
				// For example, with 3 images page 3001 maps to entity 1.
				currentPosition = position % list.size();
				if (pagechangedListener != null) {
					pagechangedListener.onPageChanged(currentPosition);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		pagechangedListener = listener;
	}

	public void setList(List<UsedCarDetailPicEntity> imgList) {
		list.clear();
		// The entities are copied, so later changes to the caller's list do not reach the pager.
		list.addAll(imgList);
		// The adapter is made once and reused on later setList calls.
		if (adapter == null) {
			adapter = initAdapter();
		}
		// The list must not be empty. The array size below divides by the list's size, so zero
		// images throws ArithmeticException.
		// Fewer than three images are repeated so neighbour pages never share one view.
		mImageViews = new RemoteImageView[imgList.size() * ((imgList.size() + 2) / imgList.size())];
		for (int i = 0; i < mImageViews.length; i++) {
			RemoteImageView iv = new RemoteImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			// With 2 images the pool holds 4 views, so the view at index 3 reports entity 1.
			final int posit = i % imgList.size();
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pagechangedListener != null) {
						pagechangedListener.onClick(posit);
					}
				}
			});
			iv.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (pagechangedListener != null) {
						pagechangedListener.onTouch(event);
					}
					// Returning false lets the click listener and the pager still receive the
					// event.
					return false;
				}
			});
			mImageViews[i] = iv;
		}
		setAdapter(adapter);
		// start far into the virtual range so the pager can be swiped both ways
		setCurrentItem(imgList.size() * 1000);
		// With 2 images both indexes start at 2000, which maps to entity 0 and pooled view 0.
		realPosition = imgList.size() * 1000;
	}

	public List<UsedCarDetailPicEntity> getList() {
		return list;
	}

	/**
	 * 拦截触摸事件，阻止ScrollView滚屏
	 * */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Calls getParent() without a null check, so the pager must be attached to a parent when
		// touched.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	};

	private PagerAdapter initAdapter() {
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so an identity check matches a page to
				// its view.
				return view == object;
			}

			@Override
			public int getCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The adapter reads the shared list, so it shows whatever setList last stored.
				UsedCarDetailPicEntity entity = list.get(position % list.size());
				RemoteImageView riv = mImageViews[position % mImageViews.length];
				// destroyItem leaves views in the container, so a pooled view may still be
				// attached from another page; it is removed first so it can be added again.
				if (riv.getParent() != null) {
					((ViewPager) container).removeView(riv);
				}

				// The placeholder image shows until the picture at the small URL loads.
				riv.setDefaultImage(SkinsUtil.getDrawable(getContext(), "logo_640_480"));
				riv.setImageUrl(entity.getSmallUrl());
				((ViewPager) container).addView(riv, 0);
				return mImageViews[position % mImageViews.length];
			}
		};
		return adapter;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
			// If the pager throws, the exception is swallowed and false means the touch is not
			// intercepted.
			return false;
		}
	};

	/**
	 * onPageChanged and onClick receive list indexes; onTouch gets each raw event from an image.
	 */
	public interface OnPageChangedListener {
		public void onPageChanged(int position);

		public void onClick(int position);

		public void onTouch(MotionEvent event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// height is three quarters of the width (4:3)
		int mExpandSpec = MeasureSpec.makeMeasureSpec(
				MeasureSpec.getSize(widthMeasureSpec) * 3 >> 2, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
		// Measures a width of 400 as a height of 300.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 3 >> 2);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		boolean result=false;
		try{
		result=super.onTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Stays false if the pager threw while handling the event.
		return result;
	}
}
