/*
 * Shows a list of news entries as an endlessly swipeable image carousel, each page being a remote
 * image sized to half the screen width in height. The adapter reports Integer.MAX_VALUE pages and
 * maps each page index onto the data with modulo, so paging wraps around in both directions.
 * setList copies the data, installs the adapter and starts deep in the range; page selection,
 * clicks and touches are reported to one OnPageChangedListener with positions already reduced to
 * data indices. Touch handling keeps parents from intercepting gestures and swallows exceptions
 * thrown while paging.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 焦点图控件
 */
public class AHFocusPager extends ViewPager {

    private FocusPagerAdapter adapter;
    private List<NewsEntity> list = new ArrayList<NewsEntity>();
    private OnPageChangedListener pagechangedListener;
    private int currentPosition = 0;// 当前页在数据列表中的位置
    private int realPosition = 0;// 真实位置

    public AHFocusPager(Context context) {
        super(context);
        init();
    }

    public AHFocusPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                realPosition = position;
                // Reduces the virtual page to a data index: with 3 items, page 31 gives 31 % 3 =
                // 1.
                currentPosition = position % adapter.mFocusLists.size();
                if (pagechangedListener != null) {
                    pagechangedListener.onPageChanged(currentPosition);
                }
            }
        });
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pagechangedListener = listener;
    }

    public void setList(List<NewsEntity> imgList) {
        // Null or empty input is ignored, leaving the previous data and adapter in place.
        if (imgList == null || imgList.size() == 0) {
            return;
        }
        list.clear();
        list.addAll(imgList);
        if (adapter == null) {
            adapter = new FocusPagerAdapter();
        }
        // The adapter keeps its own copy, separate from the list returned by getList.
        adapter.setDatas(imgList);
        setAdapter(adapter);
        // Starting at size × 10 lets the user swipe backward as well; with 3 items it starts at
        // page 30, and 30 % 3 = 0 shows the first item.
        setCurrentItem(imgList.size() * 10);
        realPosition = imgList.size() * 10;
    }

    public void replaceOrAddPositionData(NewsEntity mNewsEntity, int position) {
        if (adapter != null) {
            adapter.replaceOrAddPositionData(mNewsEntity, position);
        }
    }

    public List<NewsEntity> getList() {
        return list;
    }

    public void showNext() {
        // Moves one virtual page forward from the last selected page; the modulo mapping wraps
        // past the final item back to the first.
        setCurrentItem(++realPosition);
    }

    public void changedDefaultImages() {
        if (adapter != null) {
            // Resetting the adapter recreates every page, and each new page reloads its default
            // drawable from the current skin.
            setAdapter(adapter);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Keeps enclosing views from taking over horizontal swipes on the carousel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
    
    
    private class FocusPagerAdapter extends PagerAdapter {
        private List<NewsEntity> mFocusLists = new ArrayList<NewsEntity>();

        /**
         * Null or empty input leaves the current data unchanged.
         */
        public void setDatas(List<NewsEntity>  mTempFocusLists) {
            if (mTempFocusLists != null && mTempFocusLists.size() != 0) {
                mFocusLists.clear();
                mFocusLists.addAll(mTempFocusLists);
            }
        }

        public void replaceOrAddPositionData(NewsEntity item, int position) {
            if (item != null) {
                // Any position at or past the end appends the item instead of replacing one.
                if (position >= mFocusLists.size()) {
                    mFocusLists.add(item);
                } else {
                    mFocusLists.set(position, item);
                }
                // Since getItemPosition returns POSITION_NONE, this refresh rebuilds all live
                // pages rather than only the changed one.
                notifyDataSetChanged();
            } else {
                return;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = (ViewPager) container;
            pViewPager.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Effectively unbounded page count; real data size enters only through the modulo in
            // instantiateItem and onPageSelected.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            RemoteImageView img = new RemoteImageView(getContext());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width is the screen width and height half of it, matching the 2:1 ratio set in
            // onMeasure.
            img.setLayoutParams(new ViewGroup.LayoutParams(DataCache.getScreenWidth(), DataCache.getScreenWidth() / 2));
            try {
                // With an empty list the modulo divides by zero; the ArithmeticException is caught
                // below and a bare image with no listeners or URL is still added.
                final int posit = position % mFocusLists.size();

                img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pagechangedListener != null) {
                            pagechangedListener.onClick(posit);
                        }
                    }
                });
                img.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (pagechangedListener != null) {
                            pagechangedListener.onTouch(event);
                        }
                        // Returning false leaves the event for the pager, so swiping and clicks
                        // still work after the listener sees it.
                        return false;
                    }
                });
                img.setDefaultImage(SkinsUtil.getDrawable(getContext(),"logo_640_320"));
                NewsEntity entity = mFocusLists.get(position % mFocusLists.size());
                img.setImageUrl(entity.getSmallpic());
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
            container.addView(img);
            return img;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.onInterceptTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces height to half the measured width: a 1080 px wide pager measures 540 px tall.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() * 1 >> 1);
    }

    public interface OnPageChangedListener {
        public void onPageChanged(int position);

        public void onClick(int position);

        public void onTouch(MotionEvent event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        // Exceptions raised while the pager handles a drag are printed and the event is reported
        // as unhandled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            // 忽略滑动事件中的异常
            e.printStackTrace();
            return false;
        }
    }
}
