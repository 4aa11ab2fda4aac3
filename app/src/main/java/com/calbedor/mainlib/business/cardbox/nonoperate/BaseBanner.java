/*
 * Abstract auto-rotating banner made of a ViewPager sized from the screen width, with an overlay
 * bottom bar that holds the subclass's indicator view. setSource copies the data and installs an
 * adapter with one padding page at each end, so page 0 shows the last item and page count+1 shows
 * the first. Once the pager settles on a padding page, the listener jumps without animation to the
 * matching real page, which gives endless looping. A Handler-based engine advances one page per
 * interval while running, and touches and window visibility stop and restart it. Subclasses supply
 * the page height scale, item views and indicator updates.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.IBannerData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBanner<E extends IBannerData> extends RelativeLayout {

    /**
     * Number of real items, set by setSource and 0 until then, which keeps isValid false and
     * blocks auto-scroll.
     */
    protected int count;
    /**
     * Holds its own copy of the data; setSource replaces its contents rather than keeping the
     * caller's list.
     */
    protected List<E> list = new ArrayList<>();

    private OnItemClickL onItemClickL;
    /**
     * Only read by startScroll, so turning it off leaves an already running cycle going until the
     * next stop.
     */
    protected boolean isAutoScrollEnable = true;

    protected ViewPager vp;
    protected LinearLayout ll_indicator_container;
    private ScrollEngine<E> mScrollEngine = null;
    /**
     * Touch-down point plus a flag that lets dispatchTouchEvent decide the slide direction only
     * once per gesture.
     */
    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    private boolean mDisallow = false;
    /**
     * Threshold on dy/dx: a ratio above 1, steeper than 45 degrees, counts as a vertical slide.
     */
    private final float SLOPE_K = 1.0f;

    protected Context context;
    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        vp = new ViewPager(context);

        // Pages span the full screen width, and height is width times getPageScale with values
        // outside 0..1 forced to 1; for example 1080 px times 0.5 gives 540 px.
        int itemWidth = dm.widthPixels;
        // getPageScale, the getBarPadding methods, getIsIndicatorShow and getInterval run from
        // this constructor before subclass fields are initialised, so overrides must not depend on
        // subclass state.
        float scale = getPageScale();
        if (scale < 0 || scale > 1) {
            scale = 1;
        }
        int itemHeight = (int) (itemWidth * scale);
        RelativeLayout.LayoutParams lp_vp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        addView(vp, lp_vp);

        // Overlay the same size as the pager, added after it so it draws on top; it carries the
        // bottom bar.
        RelativeLayout rl_bottom_bar_parent = new RelativeLayout(context);
        addView(rl_bottom_bar_parent, lp_vp);


        LinearLayout ll_bottom_bar = new LinearLayout(context);

        int realTimeItemHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(itemWidth, realTimeItemHeight);
        // The rule pins the bar to the bottom of the overlay.
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rl_bottom_bar_parent.addView(ll_bottom_bar, lp2);

        // Transparent background so the page shows through behind the indicator.
        ll_bottom_bar.setBackgroundColor(0x00000000);
        ll_bottom_bar.setPadding(getBarPaddingLeft(),
                getBarPaddingTop(),
                getBarPaddingRight(),
                getBarPaddingBottom());


        // Clipping is turned off on the bar and the container so indicator children may draw past
        // their bounds.
        ll_bottom_bar.setClipChildren(false);
        ll_bottom_bar.setClipToPadding(false);

        ll_indicator_container = new LinearLayout(context);
        ll_indicator_container.setGravity(Gravity.CENTER);
        // INVISIBLE rather than GONE keeps the bar's height when the indicator is hidden.
        ll_indicator_container.setVisibility(getIsIndicatorShow() ? VISIBLE : INVISIBLE);
        ll_indicator_container.setClipChildren(false);
        ll_indicator_container.setClipToPadding(false);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll_bottom_bar.setGravity(Gravity.CENTER);
        ll_bottom_bar.addView(ll_indicator_container, indicatorParams);


        // The interval is read once here, and the Handler binds to the Looper of the thread
        // building the banner.
        mScrollEngine = new ScrollEngine<>(this, getInterval());
    }

    /**
     * 设置底部bar的padding的左边，单位为px
     *
     * @return
     */
    public int getBarPaddingLeft() {
        return 0;
    }

    /**
     * @see #getBarPaddingLeft()
     * @return
     */
    public int getBarPaddingTop() {
        return 0;
    }

    /**
     * @see #getBarPaddingLeft()
     * @return
     */
    public int getBarPaddingRight() {
        return 0;
    }

    /**
     * @see #getBarPaddingLeft()
     * @return
     */
    public int getBarPaddingBottom() {
        return 0;
    }

    /**
     * @return 是否显示indicator
     */
    public boolean getIsIndicatorShow() {
        return true;
    }

    /**
     * 轮播的滚动时间间隔
     * @return
     */
    public long getInterval() {
        return 5000;
    }


    /**
     * 在{@link #onCreateIndicator()}前调用
     * @param list 设置数据源
     */
    public void setSource(List<E> list) {
        // Null or empty input is ignored, and the previous data, adapter and indicator stay in
        // place.
        if (null == list || list.isEmpty()) {
            return;
        }

        // Auto-scroll is stopped before the swap so no pending tick advances the old adapter;
        // nothing here restarts it, so startScroll or a visibility change has to do that.
        stopScroll();

        this.list.clear();
        this.list.addAll(list);

        count = this.list.size();

        InnerBannerAdapter innerAdapter = new InnerBannerAdapter();
        vp.setAdapter(innerAdapter);
        // The offscreen limit equals the full page count (count + 2), so every page stays
        // instantiated and the jump between a padding page and its twin needs no new views.
        vp.setOffscreenPageLimit(innerAdapter.getCount());
        // Page 1 is the first real item, and page 0 is the padding copy of the last.
        vp.setCurrentItem(1);
        vp.setOnPageChangeListener(new InnerOnPageChangeListener());

        innerAdapter.notifyDataSetChanged();

        // The indicator is rebuilt after list and count are updated; a null result leaves the old
        // indicator in place.
        View indicatorViews = onCreateIndicator();
        if (indicatorViews != null) {
            ll_indicator_container.removeAllViews();
            ll_indicator_container.addView(indicatorViews);
        }
    }

    /**
     * 设置轮播是否允许自动滚动，默认为true
     * @param isAutoScrollEnable
     */
    public void setAutoScrollEnable(final boolean isAutoScrollEnable) {
        this.isAutoScrollEnable = isAutoScrollEnable;
    }

    /**
     * 是否显示indicator
     * @param isIndicatorShow
     */
    public void setIndicatorShow(final boolean isIndicatorShow) {
        ll_indicator_container.setVisibility(isIndicatorShow ? VISIBLE : INVISIBLE);
    }

    /**
     * Advances one adapter page with animation; from the last real page (count) this lands on
     * padding page count+1, which the page listener then swaps for page 1.
     */
    private void scrollToNextItem() {
        vp.setCurrentItem(vp.getCurrentItem() + 1, true);
    }

    public void startScroll() {
        // Runs only when data is set, the engine is idle and auto-scroll is enabled.
        if (isValid() && !mScrollEngine.isAutoScrolling && isAutoScrollEnable) {
            mScrollEngine.stop();
            mScrollEngine.start();
        }
    }

    public void stopScroll() {
        mScrollEngine.stop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDisallow = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float yDiff = Math.abs(ev.getY() - mTouchDownY);
                final float xDiff = Math.abs(ev.getX() - mTouchDownX);
                boolean isVerticalSlide = false;
                // Waits until the finger has moved more than 1 px on both axes and decides only
                // once per gesture, so a move along a single axis never reaches the decision.
                if (yDiff <= 1 || xDiff <= 1 || mDisallow) {
                    break;
                }
                mDisallow = true;
                // For example, dy 30 and dx 10 give 3 > 1, so the parent may intercept and scroll
                // vertically; dy 5 and dx 20 give 0.25, so the parent is told not to intercept and
                // the pager keeps the swipe.
                final float verticalAngle = yDiff/xDiff;
                isVerticalSlide = verticalAngle > SLOPE_K;
                if (isVerticalSlide) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchDownY = 0;
                mTouchDownX = 0;
                mDisallow = false;
                break;
        }
        // Down pauses rotation; up or cancel restarts it through startScroll, which still checks
        // data, idle state and the enable flag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Hiding the window stops the ticks, and showing it again restarts them.
        if (View.VISIBLE != visibility) {
            stopScroll();
        } else {
            startScroll();
        }
    }

    /**
     * Height-to-width ratio of a page; it must lie in 0..1, otherwise 1 is used.
     */
    public abstract float getPageScale();

    /**
     * Receives the real index (0..count-1) on every page selection; padding pages map to the item
     * they copy.
     */
    protected abstract void setCurrentIndicator(int position);

    /**
     * Builds the whole indicator once per setSource call; returning null keeps the current
     * indicator.
     */
    public abstract View onCreateIndicator();

    /**
     * Called with a real index; because the padding pages duplicate the first and last items and
     * all pages stay alive, it must return a new View on every call.
     */
    public abstract View onCreateItemView(int position);

    /**
     * Maps an adapter page to a real index: with count 3, pages 0, 1, 2, 3, 4 map to 2, 0, 1, 2,
     * 0.
     */
    protected int getRealPosition(int position) {
        return position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
    }

    protected int getRealCurrentItem() {
        return getRealPosition(vp.getCurrentItem());
    }

    /**
     * Adapter with count + 2 pages, the real items plus one padding page at each end.
     */
    private class InnerBannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return count + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The click handler captures the real index, so a click on a padding page reports the
            // item it duplicates.
            final int realPosition = getRealPosition(position);
            View view = onCreateItemView(realPosition);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickL != null){
                        onItemClickL.onItemClick(list.get(realPosition), realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last selected adapter page, starting at 1 to match setCurrentItem(1) in setSource, and
         * read when scrolling goes idle.
         */
        private int internalPosition = 1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(getRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            internalPosition = position;
            setCurrentIndicator(getRealPosition(position));

            if (onPageChangeListener != null) {
                // Forwards the raw adapter position (0..count+1), not the real index that
                // onPageScrolled passes on.
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }

            // A padding page is swapped for its twin without animation only once scrolling
            // settles: with count 3, landing on page 4 jumps to page 1 and landing on page 0 jumps
            // to page 3, which keeps the swipe animation intact.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (internalPosition == count + 1) {
                    vp.setCurrentItem(1, false);
                } else if (internalPosition == 0) {
                    vp.setCurrentItem(count, false);
                }
            }
        }
    }


    /**
     * dp转为px
     *
     * @return px值
     */
    protected int dp2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 so that truncation rounds to nearest; for example, 5 dp at density 1.5 gives
        // 7.5 + 0.5 = 8 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转像素
     *
     * @return px值
     */
    private float sp2px(float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * scale;
    }

    protected boolean isValid(){
        // True once setSource has accepted a non-empty list.
        return null != vp && count > 0;
    }

    private ViewPager.OnPageChangeListener onPageChangeListener;

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Holds a single listener, so a second call replaces the first instead of adding to it.
        this.onPageChangeListener = onPageChangeListener;
    }


    public interface OnItemClickL{
        /**
         * Receives the data element, typed as Object, and its real index.
         */
        void onItemClick(Object item, int position);
    }

    public void setOnItemClickL(OnItemClickL onItemClickL){
        this.onItemClickL = onItemClickL;
    }

    /**
     * Each delayed tick advances the banner one page and schedules the next tick, so ticks repeat
     * every interval until stop removes the pending message. The banner is held weakly, so a tick
     * for a collected banner does nothing and schedules nothing.
     */
    private static class ScrollEngine<E extends IBannerData> extends Handler {
        private static final int HANDLE_SCROLL = 100;
            private final WeakReference<BaseBanner<E>> autoPager; //自动轮播的Banner
            /**
             * Guards start and stop against repeated calls, and startScroll reads it directly to
             * skip a running engine.
             */
            private boolean isAutoScrolling; // 是否正在自动滑动
            private long interval = 5000; // 默认轮播时间，5秒
        public ScrollEngine(BaseBanner<E> autoPager, long interval) {
            this.interval = interval;
            this.autoPager = new WeakReference<BaseBanner<E>>(autoPager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_SCROLL) {
                BaseBanner<E> pager = autoPager.get();
                if (pager != null) {
                    if (isAutoScrolling) {
                        pager.scrollToNextItem();
                        loop();
                    } else {
                        // A tick that arrives after the flag was cleared ends the cycle instead of
                        // rescheduling.
                        stop();
                    }
                }
            }
        }

        public void start(){
            // A second start while running does nothing, so it never begins a second tick chain.
            if (!isAutoScrolling){
                isAutoScrolling = true;
                loop();
            }
        }

        private void loop(){
            sendEmptyMessageDelayed(HANDLE_SCROLL, interval);
        }

        public void stop(){
            if (isAutoScrolling){
                isAutoScrolling = false;
                removeMessages(HANDLE_SCROLL);
            }
        }
    }

    private OnBannerImageItemLoadListener onBannerImageItemLoadListener;

    /**
     * Stored for subclasses, which read it through the getter; this class itself never invokes it.
     */
    public void setOnBannerImageItemLoadListener(OnBannerImageItemLoadListener onBannerImageItemLoadListener) {
        this.onBannerImageItemLoadListener = onBannerImageItemLoadListener;
    }

    public OnBannerImageItemLoadListener getOnBannerImageItemLoadListener() {
        return onBannerImageItemLoadListener;
    }

    public interface OnBannerImageItemLoadListener {
        void onLoadImageCompleted(int position);
        void onLoadImageStarted(int position);
        void onLoadImageFailListener(int position);
    }
}
