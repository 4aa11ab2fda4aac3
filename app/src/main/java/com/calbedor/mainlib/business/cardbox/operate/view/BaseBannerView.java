/*
 * Builds an auto-rotating, looping banner on a ViewPager. BannerAdapter puts a copy of the last
 * page in front of the real pages and a copy of the first page behind them. When scrolling settles
 * on a copy, the page-change listener jumps silently to the real twin, so swiping wraps around in
 * both directions. ScrollEngine sends a delayed message every interval to advance one page;
 * touching the banner pauses it, and lifting or cancelling resumes it. Subclasses supply the page
 * views and a height-to-width ratio. The pager is as wide as the screen minus 20dp on each side
 * and is resized when the screen rotates.
 */
package com.calbedor.mainlib.business.cardbox.operate.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.AHCircleAnimFlowIndicator;
import com.calbedor.mainlib.business.cardbox.operate.view.adapter.WrapperPagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 封装base的RelativeLayout实现
 * 封装了基本的轮播
 * 点击、宽高比等等
 * 直接用或者看情况再进行修改
 * @param <E>
 */
public abstract class BaseBannerView<E> extends RelativeLayout implements WrapperPagerItemListener {
    protected Context context;
    protected ScrollableViewPager vp;
    protected LinearLayout ll_indicator_container;
    /**
     * Number of real data pages, not counting the two copies. updateCount and getRealPosition keep
     * it in step with the adapter.
     */
    protected int count;
    protected List<E> list = new ArrayList<>();
    /**
     * Only startScroll checks this flag. Clearing it does not halt a loop that is already running;
     * stopScroll does that.
     */
    protected boolean isAutoScrollEnable = true;

    private ScrollEngine<E> mScrollEngine = null;
    /**
     * Raw pager position of the last selected page, copy slots included. resetPosition reads it,
     * and it is -1 before any page is selected.
     */
    private int mInternalPosition = -1;
    /**
     * Real index last reported to the external listener. It lets the jump from a copy page to its
     * twin go unreported.
     */
    private int lastRealPosition = -1;
    private BannerAdapter mInnerAdapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private OnItemClickL onItemClickL;
    private AHCircleAnimFlowIndicator mIndicatorView;
    private FrameLayout vpContainer;
    private AHScreenRotateHelper screenRotateHelper;

    /**
     * 获取item数量
     *
     * @return
     */
    protected int getItemCount() {
        // Includes the two copy pages whenever the source is non-empty, because BannerAdapter
        // overrides getCount.
        return mInnerAdapter == null ? 0 : mInnerAdapter.getCount();
    }

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        context.getResources().getDisplayMetrics();
        screenRotateHelper = new AHScreenRotateHelper(context);
        screenRotateHelper.setRotateListener(new AHScreenRotateHelper.ScreenRotateListener() {
            @Override
            public boolean onScreenRotate(Configuration configuration) {
                // Recomputes sizes on rotation, because the pager's width is derived from the
                // current screen width.
                updateLayout();
                return false;
            }
        });
        vp = new ScrollableViewPager(context);
        vp.setId(R.id.vp_id);
        // With the default getScrollDuration of 0, this returns at once and ViewPager keeps its
        // own scroller.
        setScrollSpeed(context, vp, getScrollDuration());
        int screenW = ScreenUtils.getScreenWidth(context);
        int padding = ScreenUtils.dpToPxInt(context, 20f);
        int vpW = screenW - padding * 2;
        // getPageScale, getScrollDuration, the bar paddings, getIsIndicatorShow and getInterval
        // are all called here, during construction. A subclass's own fields are not yet
        // initialised at that point, so overrides must not depend on them.
        float pageScale = getPageScale();
        float realPageScale = pageScale < 0 || pageScale > 1 ? 1 : pageScale;
        // A ratio outside 0..1 is replaced by 1. Example: a 1080px screen at density 3 gives a
        // padding of 60 and vpW of 960; a ratio of 0.5 then gives a height of 480.
        int itemHeight = (int) (vpW * realPageScale);
        LogUtils.d("BaseBannerView", "screenW : " + screenW + " , vpWidth : " + vpW + ", itemHeight " + itemHeight);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vpW, itemHeight);
        vpContainer = new FrameLayout(context);
        vpContainer.addView(vp, lp);
        // The container gets the pager's size and sits 20dp in from each side of this view.
        LayoutParams vpContainerLp = new LayoutParams(vpW, itemHeight);
        vpContainerLp.leftMargin = padding;
        vpContainerLp.rightMargin = padding;
        addView(vpContainer, vpContainerLp);
        setBackgroundColor(getResources().getColor(R.color.ahcardbox_color20));
        //指示器相关，如果不需要指示器，请复写getIsIndicatorShow false，指示器view自己处理参考 AHCircleAnimFlowIndicator
        RelativeLayout rlIndicatorContainer = new RelativeLayout(context);
        FrameLayout.LayoutParams lpIndicatorContainer = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpIndicatorContainer.rightMargin = ScreenUtils.dpToPxInt(context, 10);
        lpIndicatorContainer.bottomMargin = ScreenUtils.dpToPxInt(context, 10);
        // Places the indicator at the bottom-right of the pager area. Adding the two gravity
        // constants gives the same result as OR-ing them, because their bits do not overlap.
        lpIndicatorContainer.gravity = Gravity.RIGHT + Gravity.BOTTOM;
        vpContainer.addView(rlIndicatorContainer, lpIndicatorContainer);

        LinearLayout ll_indicator_bar = new LinearLayout(context);
        // Here LayoutParams is RelativeLayout's type, which matches the RelativeLayout parent it
        // is added to.
        LayoutParams lpIndicatorBar = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlIndicatorContainer.addView(ll_indicator_bar, lpIndicatorBar);
        ll_indicator_bar.setBackgroundColor(0x00000000);
        ll_indicator_bar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ll_indicator_bar.setPadding(getBarPaddingLeft(), getBarPaddingTop(), getBarPaddingRight(), getBarPaddingBottom());
        ll_indicator_bar.setClipChildren(false);
        ll_indicator_bar.setClipToPadding(false);

        ll_indicator_container = new LinearLayout(context);
        ll_indicator_container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE, so the container still takes up its space when hidden.
        ll_indicator_container.setVisibility(getIsIndicatorShow() ? VISIBLE : INVISIBLE);
        ll_indicator_container.setClipChildren(false);
        ll_indicator_container.setClipToPadding(false);
        ll_indicator_bar.setGravity(Gravity.CENTER);
        ll_indicator_bar.addView(ll_indicator_container);
        // The interval is read only once, here; later values returned by getInterval never reach
        // the engine.
        mScrollEngine = new ScrollEngine<>(this, getInterval());

    }

    /**
     * 设置外部更新后调用
     */
    public void updateLayout() {
        // Repeats the constructor's size calculation and writes the result into the existing
        // layout params. The constructor has already attached both the pager and its container, so
        // those params are never null.
        int screenW = ScreenUtils.getScreenWidth(context);
        int padding = ScreenUtils.dpToPxInt(context, 20f);
        int vpW = screenW - padding * 2;
        float pageScale = getPageScale();
        float realPageScale = pageScale < 0 || pageScale > 1 ? 1 : pageScale;
        int itemHeight = (int) (vpW * realPageScale);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vp.getLayoutParams();
        lp.width = vpW;
        lp.height = itemHeight;
        vp.setLayoutParams(lp);

        LayoutParams vpContainerLp = (LayoutParams) vpContainer.getLayoutParams();
        vpContainerLp.leftMargin = padding;
        vpContainerLp.rightMargin = padding;
        vpContainerLp.width = vpW;
        vpContainerLp.height = itemHeight;
        vpContainer.setLayoutParams(vpContainerLp);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rotation helper is started on attach and stopped on detach, so each start is paired
        // with a stop.
        screenRotateHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        screenRotateHelper.stop();
        super.onDetachedFromWindow();
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    public void setSource(List<E> list) {
        if (list == null)
            return;
        // Auto-scroll stays stopped after new data is set; the caller must call startScroll again.
        stopScroll();
        this.list.clear();
        this.list.addAll(list);
        this.count = this.list.size();
        mInnerAdapter = new BannerAdapter(context, null);
        mInnerAdapter.setWrapperPagerItemListener(this);
        // Keys 0..n-1 map each item to its real index.
        SparseArray<Object> sa = new SparseArray<>();
        for (int i = 0; i < list.size(); i++) {
            sa.append(i, list.get(i));
        }
        mInnerAdapter.setData(sa);
        vp.setAdapter(mInnerAdapter);
        // The limit covers every page, copies included, so all pages stay instantiated.
        vp.setOffscreenPageLimit(mInnerAdapter.getCount());
        vp.setOnPageChangeListener(new InnerOnPageChangeListener());
        // Position 1 is the first real item; position 0 holds the copy of the last one.
        vp.setCurrentItem(1);// 显示第一张首先1是第一张
        mInnerAdapter.notifyDataSetChanged();
        // Old indicators are removed first, so only one is ever present.
        ll_indicator_container.removeAllViews();
        mIndicatorView = new AHCircleAnimFlowIndicator(getContext());
        // The indicator gets the real count, which is the adapter count minus the two copies. For
        // example, 3 items give 5 pages and an indicator count of 3.
        mIndicatorView.setCount(mInnerAdapter.getCount() - 2);
        mIndicatorView.setColorMode(AHCircleAnimFlowIndicator.ColorMode.WHITE);
        ll_indicator_container.addView(mIndicatorView);
    }

    /**
     * 设置自定义的适配器
     *
     * @param adapter
     */
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null)
            return;
        // Auto-scroll is stopped here and is not restarted by this method.
        stopScroll();
        mInnerAdapter = new BannerAdapter(context, adapter);
        mInnerAdapter.setWrapperPagerItemListener(this);
        vp.setAdapter(mInnerAdapter);
        vp.setOffscreenPageLimit(mInnerAdapter.getCount());
        vp.setOnPageChangeListener(new InnerOnPageChangeListener());
        vp.setCurrentItem(1);
        mInnerAdapter.notifyDataSetChanged();
        // The indicator only exists once setSource has run. In that case it is moved back to the
        // first position, and updateCount gives it the new count.
        if (mIndicatorView != null) {
            mIndicatorView.setCurrentIndex(0);
        }
        updateCount();
    }

    private void updateCount() {
        if (mInnerAdapter != null) {
            //减去左右两个
            this.count = mInnerAdapter.getCount() - 2;
        }
        if (mIndicatorView != null) {
            mIndicatorView.setCount(count);
        }
    }


    /**
     * 改变ViewPager切换时长
     *
     * @param context
     * @param vp
     * @param duration
     */
    private void setScrollSpeed(Context context, ViewPager vp, int duration) {
        if (duration == 0)
            return;
        try {
            // viewpager中的mScroller属性
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(context, interpolator, duration);
            field.set(vp, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定是否可以自动轮播
     * @param isAutoScrollEnable
     */
    public void setAutoScrollEnable(boolean isAutoScrollEnable){
        this.isAutoScrollEnable = isAutoScrollEnable;
    }

    /**
     * 指定是否可以手动滑动
     * @param isScrollable
     */
    public void setScrollable(boolean isScrollable) {
        // Affects only touch paging. Auto-scroll still moves pages through setCurrentItem.
        vp.setScrollable(isScrollable);
    }

    /**
     * 设置指示器
     *
     * @param show
     */
    public void setIndicatorShow(boolean show) {
        ll_indicator_container.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    private void scrollToNextItem() {
        // From the last real page (count), this moves to the copy at count+1, and resetPosition
        // then swaps that copy for page 1.
        vp.setCurrentItem(vp.getCurrentItem() + 1, true);
    }

    private void resetPosition() {
        final int position = mInternalPosition;
        // Example with count 3: settling on 4 jumps to 1, and settling on 0 jumps to 3, both
        // without animation. Positions 1..count are left where they are.
        if (position == count + 1) {
            vp.setCurrentItem(1, false);
        } else if (mInternalPosition == 0) {
            vp.setCurrentItem(count, false);
        }
    }

    /**
     * 调用此方法开始滚动
     */
    public void startScroll() {
        // 没有数据时，自动滚动无效
        if (!isValid()) {
            return;
        }

        // Returning here stops a second message loop from starting.
        if (mScrollEngine.isAutoScrolling) {
            return;
        }
        if(isAutoScrollEnable){
            // The stop call does nothing at this point, because the engine was just seen not
            // running. start then schedules the first advance one interval from now.
            mScrollEngine.stop();
            mScrollEngine.start();
        }
    }

    /**
     * 调用此方法停止滚动
     */
    public void stopScroll() {
        // Removes any pending advance and clears the running flag.
        mScrollEngine.stop();
    }

    /**
     * 是否可以滚动
     *
     * @return
     */
    protected boolean isValid() {
        if (vp == null) {
            return false;
        }
        // Auto-scroll needs at least one real page.
        return count > 0;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener l) {
        // Only one listener is kept; a later call replaces the earlier one instead of adding to
        // it.
        onPageChangeListener = l;
    }

    /**
     * 设置点击
     *
     * @param onItemClickL
     */
    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    /**
     * 点击接口
     */
    public interface OnItemClickL {

        /**
         * 点击item
         *
         * @param data 数据
         * @param currentRealPosition 数据原始下标
         */
        public void onItemClick(Object data, int currentRealPosition);
    }

    @Override
    public void onWrapperItemClick(Object data, int position, int viewType) {
        if (onItemClickL != null) {
            // Passes the data and position on exactly as the adapter supplied them; the viewType
            // is dropped.
            onItemClickL.onItemClick(data, position);
        }
    }

    /**
     * 设置滚动时间
     *
     * @return
     */
    protected int getScrollDuration() {
        // 0 tells setScrollSpeed to keep the stock scroller. A positive value, in milliseconds,
        // fixes the length of every animated page change.
        return 0;
    }

    /**
     * 设置轮播时间
     *
     * @return
     */
    public long getInterval() {
        // Milliseconds between automatic advances.
        return 5000;
    }

    /**
     * 比率
     *
     * @return try to return 0.0~1.0  [0.0~1.0]
     */
    public abstract float getPageScale();

    /**
     * 指示器最下面的背景view距离左边的的距离
     *
     * @return
     */
    public int getBarPaddingLeft() {
        return 0;
    }

    /**
     * 指示器最下面的背景view距离右边的的距离
     *
     * @return
     */
    public int getBarPaddingRight() {
        return 0;
    }

    /**
     * 指示器最下面的背景view距离上面的的距离
     *
     * @return
     */
    public int getBarPaddingTop() {
        return 0;
    }

    /**
     * 指示器最下面的背景view距离下面的的距离
     *
     * @return
     */
    public int getBarPaddingBottom() {
        return 0;
    }

    /**
     * 是否要显示指示器
     *
     * @return
     */
    public boolean getIsIndicatorShow() {
        return true;
    }

    /**
     * 创建item布局
     *
     * @param data     数据源数据
     * @param position 当前数据下标。 注意：是根据你返回的getCount去返回的下标
     * @return
     */
    public abstract View onCreateItemView(Object data, int position);

    /**
     * 被选中改变指示器和其他做好的事情
     *
     * @param realPosition
     */
    public abstract void setCurrentIndicator(int realPosition);

    /**
     * 创建指示器布局 ,指示器自己实现
     *
     * @return
     */
    public abstract View onCreateIndicator();

    /**
     * 适配器
     */
    private class BannerAdapter extends WrapperPagerAdapter {

        public BannerAdapter(Context context, PagerAdapter adapter) {
            super(context, adapter);
        }

        @Override
        protected Object getCurrentItem(Object data, int postion, int viewType) {
            return onCreateItemView(data, postion);
        }

        @Override
        public int getCount() {
            int realCount = super.getCount();
            // An empty source stays at 0 pages, with no copies added.
            if (realCount == 0)
                return realCount;
            //复制前后两个
            return realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup viewPager, int position) {
            // Converts to the real index before delegating, so slot 0 renders the last item and
            // slot count+1 renders the first; this is what makes the copies.
            return super.instantiateItem(viewPager, getRealPosition(position));
        }
    }

    /**
     * 获取真正的下标位置
     *
     * @param positon
     * @return
     */
    protected int getRealPosition(int positon) {
        // Brings count back in line if the adapter's size changed without updateCount running.
        if (mInnerAdapter != null && count != mInnerAdapter.getCount() - 2) {
            updateCount();
        }
        // Example with count 3: position 0 maps to 2, 4 maps to 0, and 2 maps to 1.
        return positon == 0 ? count - 1 : positon == count + 1 ? 0 : positon - 1;
    }

    /**
     * 获取当前实际position
     *
     * @return
     */
    protected int getRealCurrentItem() {
        return getRealPosition(vp.getCurrentItem());
    }

    /**
     * dip转为PX
     */
    protected int dp2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 truncates to 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp转为PX
     */
    private float sp2px(float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike dp2px, the result is an unrounded float.
        return spValue * scale;
    }

    /**
     * 自定义滑速
     */
    private static class FixedSpeedScroller extends Scroller {
        protected int duration = 0;

        public FixedSpeedScroller(Context context, Interpolator interplator, int duration) {
            super(context, interplator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // A positive fixed duration replaces whatever duration ViewPager asks for. Otherwise
            // the requested duration is used.
            if (this.duration > 0) {
                super.startScroll(startX, startY, dx, dy, this.duration);
            } else {
                super.startScroll(startX, startY, dx, dy, duration);
            }
        }
    }

    /**
     * 自定义pagechange
     */
    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            mInternalPosition = position;
            if (mIndicatorView != null)
                mIndicatorView.setCurrentIndex(getRealPosition(position));
            int realIndex = getRealPosition(position);
            // Suppresses repeats. With count 3, selecting copy 4 reports 0; the silent jump back
            // to 1 also maps to 0, so it is not reported a second time.
            if (realIndex != lastRealPosition) {
                lastRealPosition = realIndex;
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(getRealPosition(position));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                // Only the position is mapped to a real index; the offsets are passed on
                // unchanged.
                onPageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
            }

            // Runs when the pager rests exactly on the selected page. The reset is posted, so
            // setCurrentItem is not called from inside the pager's own scroll callback.
            if (Build.VERSION.SDK_INT > 23 && positionOffsetPixels == 0 && mInternalPosition == position) {
                // 高于23的系统在滑动停止时重置首尾的复制页
                vp.post(pEndScrollRunnable);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
            // Each SDK level uses exactly one of the two reset paths: this one at 23 and below,
            // the posted runnable above 23.
            if (Build.VERSION.SDK_INT <= 23 && state == ViewPager.SCROLL_STATE_IDLE) {
                // 23及以下版本在滑动空闲时重置首尾的复制页
                resetPosition();
            }
        }
    }

    private final Runnable pEndScrollRunnable = new Runnable() {
        @Override
        public void run() {
            resetPosition();
        }
    };

    private float mTouchDownY = 0.0f;
    private float mTouchDownX = 0.0f;
    private boolean mDisallow = false;
    /**
     * A slope of 1.0, i.e. 45 degrees, separates vertical drags from horizontal ones.
     */
    private final float SLOPE_K = 1.0f;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDisallow = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = Math.abs(ev.getY() - mTouchDownY);
                float dx = Math.abs(ev.getX() - mTouchDownX);
                // If dx is zero, this float division gives Infinity or NaN rather than throwing.
                // The result is only used once both deltas exceed 1px.
                float tan = dy / dx;
                // Decided once per gesture, at the first move beyond 1px on both axes. A drag
                // steeper than 45 degrees lets the parent intercept and scroll vertically; a
                // flatter one stops the parent intercepting. Example: dx 10 and dy 4 give tan 0.4,
                // so the parent is blocked.
                if (dy > 1 && dx > 1 && !mDisallow) {
                    mDisallow = true;
                    if (tan > SLOPE_K) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            // Cancel does not reset these values here, but the next ACTION_DOWN clears them
            // anyway.
            case MotionEvent.ACTION_UP:
                mTouchDownY = 0f;
                mTouchDownX = 0f;
                mDisallow = false;
                break;
            default:
                break;
        }


        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Any touch pauses auto-scroll, and lifting or cancelling restarts it, subject to
                // startScroll's checks.
                stopScroll();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startScroll();
                break;
        }
        // The event is always passed on, so the pager and its children still receive it.
        return super.dispatchTouchEvent(ev);
    }

    private static class ScrollableViewPager extends ViewPager {
        private boolean scrollable = true;

        public ScrollableViewPager(Context context) {
            super(context);
        }

        public ScrollableViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When paging is disabled, touches are consumed without turning the page.
            if (!scrollable) {
                return true;
            }
            return super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!scrollable) {
                // Never intercepting while disabled leaves touches to the child views.
                return false;
            }
            return super.onInterceptTouchEvent(ev);
        }

        public boolean isScrollable() {
            return scrollable;
        }

        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }
    }


    /**
     * 每个viewPager里面的View显示几秒钟的逻辑
     */
    private static class ScrollEngine<E> extends Handler {

        private static final int HANDLE_SCROLL = 100;
        private long interval = 5000;
        /**
         * A weak reference, so queued messages do not keep the banner strongly reachable.
         */
        private final WeakReference<BaseBannerView<E>> autoPager;
        /**
         * One flag guards both start and stop, so calling either one twice in a row does nothing
         * the second time.
         */
        private boolean isAutoScrolling;

        public ScrollEngine(BaseBannerView<E> autoPager, long interval) {
            this.interval = interval;
            this.autoPager = new WeakReference<>(autoPager);
        }


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_SCROLL) {
                BaseBannerView<E> pager = autoPager.get();
                // If the banner has been collected, no new message is sent and the loop ends.
                if (pager != null)
                    if (isAutoScrolling) {
                        // Each handled message advances one page and queues the next, so at most
                        // one advance is pending while the engine runs.
                        pager.scrollToNextItem();
                        loop();
                    } else {
                        stop();
                    }
            }
        }

        public void start() {
            if (!isAutoScrolling) {
                isAutoScrolling = true;
                loop();
            }
        }

        private void loop() {
            // The no-argument Handler constructor binds to the Looper of the thread that created
            // the engine, which is the thread that built the view.
            sendEmptyMessageDelayed(HANDLE_SCROLL, interval);
        }

        public void stop() {
            if (isAutoScrolling) {
                isAutoScrolling = false;
                removeMessages(HANDLE_SCROLL);
            }
        }
    }
}
