/*
 * A ViewPager that shows images from local file paths, one page per Image. The images come either
 * from a list given to setList or from a fixed-size array made by setFixedImgCount, and
 * useFixedCollection chooses which one is read. Each page inflates a layout and loads its image
 * into an AHScaleImageView using the current resize options. A GestureDetector sees every touch
 * before normal dispatch, so that single taps reach an optional listener, and exceptions thrown by
 * ViewPager's touch handling are caught.
 */
package com.calbedor.uikit.album.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.uikit.R;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.uikit.picture.view.imageview.AHResizeOptions;
import com.calbedor.uikit.picture.view.imageview.AHScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AHSelectImagePager extends ViewPager {

    private GestureDetector gd;
    private List<Image> list;
    private onSingleTapListener singleTapListener;
    private Image[] imgs;
    /**
     * Null unless set, and passed as it is to every page's image load.
     */
    private AHResizeOptions resizeOptions;
    private boolean useFixedCollection = false;

    public interface onSingleTapListener {
        void onSingleTap();
    }

    @Deprecated
    public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
        if (null != displayImageOptions) {
            // ImageScaleType NONE maps to AHResizeOptions(true, RGB_565); any other scale type
            // bounds decoding to 1080 by 1920. Null options leave the current value unchanged.
            if (displayImageOptions.getImageScaleType() == ImageScaleType.NONE) {
                resizeOptions = new AHResizeOptions(true, Bitmap.Config.RGB_565);
            } else {
                resizeOptions = new AHResizeOptions(1080, 1920, Bitmap.Config.RGB_565);
            }
        }
    }

    public void setResizeOptions(AHResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
    }

    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public Image[] getImgs() {
        return imgs;
    }

    public boolean isUseFixedCollection() {
        return useFixedCollection;
    }

    /**
     * getCount and instantiateItem read this flag every time, so a change takes effect at the next
     * adapter rebuild or notify. When it is true, setFixedImgCount must already have been called,
     * or imgs is null.
     */
    public void setUseFixedCollection(boolean useFixedCollection) {
        this.useFixedCollection = useFixedCollection;
    }

    public AHSelectImagePager(Context context) {
        super(context);
        resizeOptions = null;
        useFixedCollection = false;
        init(context);
    }

    public AHSelectImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        resizeOptions = null;
        useFixedCollection = false;
        init(context);
    }

    private void init(Context context) {
        // All callbacks return false, and dispatchTouchEvent ignores the result, so the detector
        // only observes touches and never consumes them.
        gd = new GestureDetector(context, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (null != singleTapListener) {
                    singleTapListener.onSingleTap();
                }
                // Returning false lets the tap continue to the pager as usual after the listener
                // has been told.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }
        });

    }

    public void setList(List<Image> list) {
        this.list = list;
        // A new adapter is built on each call, which drops and recreates all pages for the new
        // list.
        setAdapter(initAdapter());
    }

    public List<Image> getList() {
        return list;
    }

    public void setFixedImgCount(int count) {
        // Every slot of the new array starts as null, and a null slot still gets a page, but no
        // image is loaded into it.
        imgs = new Image[count];
    }

    private PagerAdapter initAdapter() {
        return new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getCount() {
                // For example, setFixedImgCount(9) with useFixedCollection true gives 9 pages even
                // if no slot has been filled.
                return useFixedCollection ? imgs.length : list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Image item = useFixedCollection ? imgs[position] : list.get(position);
                View view = View.inflate(getContext(), R.layout.ahalbum_bigimage_item, null);
                // The page view's id is its position, so a page can be found later with
                // findViewById(position).
                view.setId(position);
                AHScaleImageView img = (AHScaleImageView) view.findViewById(R.id.bigimageview);
                // The image view's visibility, loading flag and progress are reset before each
                // load.
                img.setVisibility(VISIBLE);
                img.setLoading(false);
                img.setProgress(0);
                img.setPorterDuffMode(true);
                if (null != item) {
                    img.setImageUrl_V2("file://" + item.getPath(), resizeOptions);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and
                // recreate all pages, so changed list entries or array slots appear.
                return PagerAdapter.POSITION_NONE;
            }

        };
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // The detector is fed first, and any exception from it is ignored so that normal
            // dispatch still runs.
            gd.onTouchEvent(ev);
        } catch (Exception e) {

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An exception from ViewPager interception is logged, and the event is then treated as not
        // intercepted.
        try {
            // An exception here is logged, and the event is treated as not intercepted.
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // An exception is logged, and the event is reported as not consumed.
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
