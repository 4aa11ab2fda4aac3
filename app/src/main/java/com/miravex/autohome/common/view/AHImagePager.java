/*
 * Pages through images from one of two sources: a list given to setList, or a fixed-size array
 * filled by index through setFixedImgCount and insertFixedImg. The useFixedCollection flag picks
 * the source, and the adapter reads it on every count and page request, so it must match the data
 * already loaded. Each page inflates a layout holding a ScaleImageView and loads the entry's small
 * picture; empty array slots give pages with no image. A GestureDetector sees every touch before
 * the pager does and reports single taps to a listener.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ImageEntity;

import java.util.List;

public class AHImagePager extends ViewPager {
    private List<ImageEntity> list;
    /**
     * Slots are filled by each entity's own index, so gaps stay null.
     */
    private ImageEntity[] imgs;
    private GestureDetector gd;
    private onSingleTapListener singleTapListener;
    private boolean useFixedCollection = false;

    public AHImagePager(Context context) {
        super(context);
        init(context);
    }

    public AHImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnSingleTapListener(onSingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public ImageEntity[] getImgs() {
        return imgs;
    }

    public void setUseFixedCollection(boolean useFixedCollection) {
        this.useFixedCollection = useFixedCollection;
    }

    private void init(Context mContext) {
        // Fed from dispatchTouchEvent, so taps are seen even when a child view handles the event.
        gd = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Every callback returns false, so the detector never claims an event; it only
                // observes it.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }
        });
    }

    public void setList(List<ImageEntity> imgList) {
        this.list = imgList;
        // A new adapter is built on every call, so all pages are recreated from the new data.
        PagerAdapter adapter = initAdapter();
        setAdapter(adapter);
    }

    public List<ImageEntity> getList() {
        return list;
    }

    public void setFixedImgCount(int count) {
        // Discards any previous slots; must be called before insertFixedImg, which indexes into
        // this array.
        imgs = new ImageEntity[count];
    }

    public void insertFixedImg(List<ImageEntity> imgList) {
        if (imgList != null) {
            for (int i = 0; i < imgList.size(); i++) {
                ImageEntity entity = imgList.get(i);
                // Entries whose index is past the array end are skipped; for count 5, an entity
                // with index 7 is dropped.
                if (entity.getIndex() < imgs.length) {
                    imgs[entity.getIndex()] = entity;
                }
            }
        }
    }

    private PagerAdapter initAdapter() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final PagerAdapter adapter = new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                ViewPager pViewPager = ((ViewPager) container);
                pViewPager.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the data set is
                // reported changed.
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                // Reads the flag each time, so switching it changes which collection later pages
                // come from.
                return useFixedCollection ? imgs.length : list.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageEntity entity = null;
                if (useFixedCollection) {
                    entity = imgs[position];
                } else {
                    entity = list.get(position);
                }
                View row = inflater.inflate(R.layout.image_detail_item, null);
                // The row's id equals its page position.
                row.setId(position);
                ScaleImageView img = (ScaleImageView) row.findViewById(R.id.imgItem);
                img.setVisibility(View.VISIBLE);
                img.setLoading(false);
                img.setProgress(0);
                img.setPorterDuffMode(true);
                // Null fixed slots still produce a page, just without an image URL.
                if (entity != null) {
                    img.setImageUrl(entity.getSmallPic());
                }
                container.addView(row);
                return row;
            }
        };

        return adapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from gesture detection are ignored, so the pager still receives the
            // event.
            gd.onTouchEvent(ev);
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions raised while paging are printed and the event is reported as unhandled.
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public interface onSingleTapListener {
        void onSingleTap();
    }

}
