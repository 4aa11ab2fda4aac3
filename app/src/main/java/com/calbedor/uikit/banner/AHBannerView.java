/*
 * Shows a looping banner by hosting a RecyclerView with a PagerSnapHelper inside a FrameLayout,
 * and maps large adapter positions back to item indices modulo the real item count. A selection
 * can come from setCurrentItem, from the posted AutoLoopTask, or from the scroll listener. The
 * listener reports it directly while settling after a quick touch, or through a delayed handler
 * check after a slow one. All paths end in BannerOnPageChangeCallback.onBannerSelected, which
 * updates mRealPosition and mCurrentPosition and notifies the page listener, the indicator and the
 * click listener. Touch handling stops the loop on down, restarts it on up, and decides per
 * gesture whether the parent may intercept. The RecyclerView ignores position scrolls unless
 * isInnerToPosition is raised around them.
 */
package com.calbedor.uikit.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.banner.adapter.BannerAdapter;
import com.calbedor.uikit.banner.config.BannerConfig;
import com.calbedor.uikit.banner.config.IndicatorConfig;
import com.calbedor.uikit.banner.indicator.Indicator;
import com.calbedor.uikit.banner.listener.BannerDataChanges;
import com.calbedor.uikit.banner.listener.OnBannerChangeListener;
import com.calbedor.uikit.banner.listener.OnBannerListener;
import com.calbedor.uikit.banner.util.BannerUtils;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.uikit.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements BannerDataChanges so that the adapter given to setAdapter can report new data back
 * through dataChanges, which re-centers the position and rebuilds the indicator.
 */
public class AHBannerView<T, BA extends BannerAdapter> extends FrameLayout implements BannerDataChanges {

    protected static final String TAG = "banner_log";
    /**
     * Set by AutoLoopTask just before it scrolls, and cleared on every touch down and up. While it
     * is set, the scroll listener skips its own selection logic, so an automatic step is reported
     * only once.
     */
    private boolean isAutoTask = false;
    /**
     * These equal LinearLayoutManager's HORIZONTAL (0) and VERTICAL (1), so they are passed
     * straight to setOrientation. scrollMode reuses them for the gesture direction it has locked.
     */
    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;
    protected static final int SCROLL_MODE_UNKNOWN = -1;
    private RecyclerView mViewPager2;
    private float mClipRound;
    private boolean mEnableRoundCorner;
    private boolean mIsAutoLoop;
    private long mDelayTime;
    private BA mAdapter;
    private Indicator mIndicator;
    private AutoLoopTask mLoopTask;
    private AHBannerView<T, BA>.BannerOnPageChangeCallback mBannerOnPageChangeCallback;
    private OnBannerListener mListener;

    //Indicator属性
    private Drawable normalColor;
    private Drawable selectedColor;
    private int indicatorGravity;
    private int indicatorSpace;
    private int indicatorMargin;
    private int indicatorMarginLeft;
    private int indicatorMarginTop;
    private int indicatorMarginRight;
    private int indicatorMarginBottom;
    private int normalWidth;
    private int selectedWidth;
    /**
     * Index of the shown item in 0..count-1, always derived as mRealPosition modulo
     * getRealCount().
     */
    private int mCurrentPosition = 0;
    /**
     * Raw adapter position, which starts near Integer.MAX_VALUE / 2 so the banner can move either
     * way for a long time.
     */
    private int mRealPosition = 0;
    private int mLastRealPosition = -1;

    private PagerSnapHelper mPagerSnapHelper;
    /**
     * Last state reported by onScrollStateChanged. onInterceptTouchEvent reads it to decide
     * whether to swallow a finishing gesture.
     */
    private int mViewPagerScrollState;
    private LinearLayoutManager mLayoutManager;
    /**
     * onScrolled keeps these two flags opposite each other. realPostion reads them to pick the
     * trailing item for a forward scroll or the leading item for a backward one.
     */
    private boolean isHandLeft = true;
    private boolean isHandRight = false;
    private OnBannerChangeListener pageListener;
    private boolean isScrollEnabled = true;
    /**
     * Gate for the overridden scrollToPosition and smoothScrollToPosition. Only setCurrentItem
     * raises it, and it lowers it again right after its scroll call.
     */
    private boolean isInnerToPosition = false;
    /**
     * Chooses whether dx or dy gives the scroll direction, and whether the internal smooth step
     * moves by the measured width or the measured height.
     */
    private int mBannerMode = HORIZONTAL;
    // 滚动停止后按第一个完全可见的位置重新确定选中项
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // realPostion(true) returns -1 while no item is completely visible, for example while
            // the snap is still moving. The check then re-posts itself every 100 ms until one item
            // fits, and it selects only when that item's index modulo the count differs from
            // mCurrentPosition.
            int postion = realPostion(true);
            if (postion == -1) {
                sendEmptyMessageDelayed(0, 100);
                return;
            } else {
                removeMessages(0);
            }
            if (mCurrentPosition != (postion % getRealCount())) {
                bannerSelected(postion);
            }
        }
    };

    /**
     * Forwards to mListener with a null check. The adapter can therefore hold this object before a
     * user listener exists, and replacing mListener later needs no re-registration.
     */
    private OnBannerListener mInnerBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(Object data, int position) {
            if (mListener != null) {
                mListener.OnBannerClick(data, position);
            }
        }

        @Override
        public void onBannerChanged(int position) {
            if (mListener != null) {
                mListener.onBannerChanged(position);
            }
        }
    };

    /**
     * Null or empty data is ignored. Otherwise the position is reset to a multiple of the count
     * near the middle. For 4 items, 1073741823 % 4 = 3, so the position becomes 1073741820, which
     * is index 0. The method then jumps there without animation through the internal path,
     * rebuilds the indicator and reports the selection.
     */
    @Override
    public void dataChanges(List data) {
        if (data != null && !data.isEmpty()) {
            mRealPosition = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % data.size();
            mCurrentPosition = 0;
            setCurrentItem(mRealPosition, false, true);
            initIndicator();
            mBannerOnPageChangeCallback.onBannerSelected(mRealPosition);
        }
    }

    /**
     * The posted runnable holds the banner only through a WeakReference, so a pending post does
     * not keep a discarded view reachable. When the referent is gone or looping is off, the run
     * does nothing and does not re-post.
     */
    static class AutoLoopTask implements Runnable {
        private final WeakReference<AHBannerView> reference;

        AutoLoopTask(AHBannerView convenientBanner) {
            reference = new WeakReference<>(convenientBanner);
        }

        @Override
        public void run() {
            AHBannerView banner = reference.get();
            if (banner != null && banner.mIsAutoLoop) {
                if (banner.getRealCount() == 0) {
                    //数量为0
                    return;
                }

                // 由于有自动最大数的轮播，这里设置的就是真实序列
                banner.isAutoTask = true;
                // Each step advances the raw position by one. The stop and start around the scroll
                // leave exactly one task pending, so the next step fires mDelayTime later.
                banner.mLastRealPosition = banner.getRealPosition();
                int newPsotion = banner.getRealPosition() + 1;

                // 跳到某个position
                banner.stop();
                // On the internal smooth path, newPsotion is not used as a target. The view
                // scrolls one measured page forward instead, and the selection is reported on the
                // next line rather than from scroll events, because isAutoTask makes the scroll
                // listener skip them.
                banner.setCurrentItem(newPsotion, newPsotion != 0, true);
                banner.mBannerOnPageChangeCallback.onBannerSelected(newPsotion);
                banner.start();
            }
        }
    }


    /**
     * Position 0 is dropped here. Otherwise the raw position is remembered and passed to the
     * shared callback, which converts it to an index and notifies the listeners.
     */
    private void bannerSelected(int postion) {
        if (postion == 0) {//上下滑到第一页 没有找到解决位置
            return;
        }
        mLastRealPosition = postion;
        mBannerOnPageChangeCallback.onBannerSelected(postion);
    }

    public AHBannerView(@NonNull Context context) {
        this(context, null);
    }

    public AHBannerView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBannerView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first, because initTypedArray sets the orientation on the layout manager
        // that init creates.
        init(context);
        initTypedArray(context, attrs);
    }

    private void init(@NonNull Context context) {
        mLoopTask = new AutoLoopTask(this);
        // When the Tools device check passes, a slowed ScrollSpeedLinearLayoutManger is used;
        // otherwise a plain LinearLayoutManager is used. Both report scrollability from
        // isScrollEnabled on both axes, so setUserInputEnabled(false) blocks dragging in either
        // direction. The initial orientation is overwritten to HORIZONTAL in initTypedArray.
        if (Tools.isVIVO()) {
            mLayoutManager = new ScrollSpeedLinearLayoutManger(context, HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return isScrollEnabled;
                }

                @Override
                public boolean canScrollHorizontally() {
                    // 水平
                    return isScrollEnabled;
                }
            };
            ((ScrollSpeedLinearLayoutManger)mLayoutManager).setSpeedSlow();
        } else {
            mLayoutManager = new LinearLayoutManager(context, VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return isScrollEnabled;
                }

                @Override
                public boolean canScrollHorizontally() {
                    // 水平
                    return isScrollEnabled;
                }
            };
        }

        //初始化RecyclerView 布局添加到当前Banner中
        mViewPager2 = new RecyclerView(context) {
            @Override
            public void smoothScrollToPosition(int position) {
                // Position-based scrolls go through only while setCurrentItem has raised
                // isInnerToPosition. Any other call to either method on this RecyclerView is
                // ignored.
                if (isInnerToPosition) {
                    super.smoothScrollToPosition(position);
                }
            }

            @Override
            public void scrollToPosition(int position) {
                if (isInnerToPosition) {
                    super.scrollToPosition(position);
                }
            }
        };

        mViewPager2.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //适配器回调
        mBannerOnPageChangeCallback = new BannerOnPageChangeCallback();
        // Reports scroll state to listeners and the indicator first, then picks the selection in
        // one of two ways, depending on whether the last touch was quick or slow.
        mViewPager2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mBannerOnPageChangeCallback.onBannerScrollStateChanged(newState);
                mViewPagerScrollState = newState;
                // isAutoTask belongs to this banner instance. While it is set,
                // scroll-driven selection is skipped, because AutoLoopTask already reported the
                // new position.
                if (isAutoTask) {
                    return;
                }
                // After a quick touch (400 ms or less), the page is chosen when settling begins,
                // taking the visible item on the side the content is moving toward.
                if (RecyclerView.SCROLL_STATE_SETTLING == newState && !mScrollStateIdle) {
                    int postion = realPostion(false);//根据滑动方向取位置
                    bannerSelected(postion);
                }
                // After a slow touch, the page is chosen only once scrolling stops. The flag is
                // consumed here, and the handler reads the first completely visible item 100 ms
                // later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrollStateIdle) {//滚动停止的情况下
                    mScrollStateIdle = false;
                    mHandler.sendEmptyMessageDelayed(0, 100);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int px = mBannerMode == HORIZONTAL ? dx : dy;
                String str = mBannerMode == HORIZONTAL ? "水平滚动" : "垂直滚动";
                LogUtil.d("gaierlin-ev", str + ",px = " + px);
                // A delta of zero counts as a backward (right) move, so exactly one of the two
                // flags is true after any scroll.
                if (px > 0) {
                    isHandLeft = true;
                    isHandRight = false;
                } else {
                    isHandRight = true;
                    isHandLeft = false;
                }
            }
        });
        addView(mViewPager2);
        mViewPager2.setLayoutManager(mLayoutManager);
        mViewPager2.setNestedScrollingEnabled(false);
        mPagerSnapHelper = new PagerSnapHelper();
        mPagerSnapHelper.attachToRecyclerView(mViewPager2);
        mClipRound = ScreenUtils.dpToPx(getContext(), 4.0F);
    }

    /**
     * With isShow set, it returns the first completely visible item, or -1 if none. Otherwise it
     * returns the last visible item for a forward scroll and the first visible item for a backward
     * one. For example, while moving from item 10 toward 11, both are partly visible, so the
     * forward case yields 11 and the backward case yields 10.
     */
    private int realPostion(boolean isShow) {
        int firstPosition = 0;
        int firstVisibleItemPosition = 0;
        int postion = -1;
        int lastVisibleItemPosition = 0;
        RecyclerView.LayoutManager layoutManager = mViewPager2.getLayoutManager();
        // The positions are read only from a LinearLayoutManager, which init always installs. The
        // unchanged defaults would otherwise give 0.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearlayoutManager = (LinearLayoutManager) layoutManager;
            firstPosition = linearlayoutManager.findFirstVisibleItemPosition();
            lastVisibleItemPosition = linearlayoutManager.findLastVisibleItemPosition();
            firstVisibleItemPosition = linearlayoutManager.findFirstCompletelyVisibleItemPosition();
            linearlayoutManager.findLastCompletelyVisibleItemPosition();
        }

        if (isShow) {
            postion = firstVisibleItemPosition;
            return postion;
        }
        if (isHandLeft) {
            postion = lastVisibleItemPosition;
            LogUtil.d("gaierlin-ev", "左滑取右边位置：" + postion + " , 真实位置：" + getRealPosition());
            return postion;
        }
        if (isHandRight) {
            postion = firstPosition;
            LogUtil.d("gaierlin-ev", "右滑取左边位置：" + postion + " , 真实位置：" + getRealPosition());
            return postion;
        }
        return postion;
    }

    private boolean mScrollStateIdle = false;
    private long moveTime = 0;

    /**
     * Runs for every touch before interception. A press pauses auto looping, and a release or
     * cancel resumes it, so the banner does not advance under the finger.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moveTime = System.currentTimeMillis();
                isAutoTask = false;
                if (mIsAutoLoop) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                // A hold of more than 400 ms between down and up marks the gesture as slow. For
                // example, down at t = 1000 and up at t = 1500 gives 500 > 400, so the scroll
                // listener waits for the idle state before selecting.
                mScrollStateIdle = System.currentTimeMillis() - moveTime > 400;
                isAutoTask = false;
                scrollMode = SCROLL_MODE_UNKNOWN;
                if (mIsAutoLoop) {
                    start();
                }
                break;
            default:

        }
        return super.dispatchTouchEvent(event);
    }

    private float mTouchDownY = 0;
    private float mTouchDownX = 0;
    private final float SLOPE_K = 1;
    private int scrollMode = SCROLL_MODE_UNKNOWN;

    /**
     * Keeps the parent from stealing the gesture until its direction is known. Horizontal drags
     * stay with the banner, vertical drags are released to the parent, and a tap is told apart
     * from a drag on release.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Asking the parent not to intercept on down keeps the first moves with the banner
            // before any direction is locked.
            getParent().requestDisallowInterceptTouchEvent(true);
            mTouchDownX = ev.getRawX();
            mTouchDownY = ev.getRawY();
            isClickAction = false;
            startTime = System.currentTimeMillis();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float targetY = Math.abs(ev.getRawY() - mTouchDownY);
            float targetX = Math.abs(ev.getRawX() - mTouchDownX);
            // SCROLL_MODE_UNKNOWN 说明是第一次滑动
            if (scrollMode == SCROLL_MODE_UNKNOWN &&
                    (Math.abs(targetX) > 3 || Math.abs(targetY) > 3)) {

                // Compares horizontal and vertical travel once either one exceeds 3 px. With dx =
                // 10 and dy = 4, the ratio is 2.5, so the gesture locks as horizontal; with dx = 4
                // and dy = 4, the ratio is 1, so it locks as vertical. A dy of 0 gives an infinite
                // float ratio, which counts as horizontal.
                if ((targetX / targetY) > SLOPE_K) {
                    scrollMode = HORIZONTAL;
                } else {
                    scrollMode = VERTICAL;
                }
            }
            if (scrollMode == HORIZONTAL) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return super.onInterceptTouchEvent(ev);
            }
            if (scrollMode == VERTICAL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return super.onInterceptTouchEvent(ev);
        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            float targetY = Math.abs(ev.getRawY() - mTouchDownY);
            float targetX = Math.abs(ev.getRawX() - mTouchDownX);
            endTime = System.currentTimeMillis();
            // A release counts as a click only when both axes moved under 3 px and the press
            // lasted under MIN_CLICK_INTERVAL (200 ms).
            if ((targetY < 3 && targetX < 3) && (endTime - startTime) < MIN_CLICK_INTERVAL) {
                isClickAction = true;
            }
            mTouchDownY = 0;
            mTouchDownX = 0;
            scrollMode = SCROLL_MODE_UNKNOWN;
            getParent().requestDisallowInterceptTouchEvent(false);
            // A non-click release while the list is idle is intercepted. The child then receives a
            // cancel instead of an up, so a long press or a drag that did not scroll does not
            // trigger its click.
            if (!isClickAction && mViewPagerScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private final long MIN_CLICK_INTERVAL = 200;
    private boolean isClickAction;//手动
    private long startTime, endTime;//手动

    protected void setRealPosition(int realPosition) {
        mRealPosition = realPosition;
    }

    protected int getRealPosition() {
        return mRealPosition;
    }

    /**
     * Takes an item index, not a raw position, and scrolls smoothly.
     */
    public void setCurrentItem(int currentItem) {
        setCurrentItem(currentItem, true);
    }

    /**
     * External callers go through the bounds check and the re-centering in the private overload.
     */
    public void setCurrentItem(int currentItem, boolean smoothScroll) {
        setCurrentItem(currentItem, smoothScroll, false);
    }

    /**
     * 切换item
     *
     * @param currentItem  position位置
     * @param smoothScroll 是否顺滑
     * @param isInternal   是否内部调用
     */
    private void setCurrentItem(int currentItem, boolean smoothScroll, boolean isInternal) {
        // For external calls, an index at or beyond the count, or a call with no data, is ignored.
        // Otherwise the index is added to the middle base. With 3 items, 1073741823 % 3 = 0, so
        // index 2 gives 1073741825, whose modulo is 2. The selection is reported before the scroll
        // starts.
        int tempPosition = 0;
        if (!isInternal) {
            if (getRealCount() == 0 || currentItem >= getRealCount()) {
                return;
            }
            mRealPosition = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % getRealCount();
            mRealPosition += currentItem;
            mBannerOnPageChangeCallback.onBannerSelected(mRealPosition);
            tempPosition = mRealPosition;
        } else {
            tempPosition = currentItem;
        }

        // The gate must wrap the scroll call, because the overridden RecyclerView drops position
        // scrolls while the flag is false.
        isInnerToPosition = true;//内联 自己控制 滚动
        // The internal smooth path moves exactly one measured width or height forward. External
        // smooth calls scroll to tempPosition, and the non-smooth path jumps to it.
        if (smoothScroll) {
            if (!isInternal) {
                mViewPager2.smoothScrollToPosition(tempPosition);
            } else if (mBannerMode == HORIZONTAL) {
                mViewPager2.smoothScrollBy(this.getMeasuredWidth(), 0);
            } else {
                mViewPager2.smoothScrollBy(0, this.getMeasuredHeight());
            }
        } else {
            mViewPager2.scrollToPosition(tempPosition);
        }
        isInnerToPosition = false;
    }

    /**
     * Returns the index, not the raw adapter position.
     */
    public int getCurrentItem() {
        return mCurrentPosition;
    }

    /**
     * Does nothing without an indicator. The old indicator view is removed before it is added
     * again, because adding a view that already has a parent throws.
     */
    private void initIndicator() {
        if (mIndicator == null) {
            return;
        }
        removeIndicator();
        initIndicatorAttr();
        addView(mIndicator.getIndicatorView());

        // Gives the indicator the item count and the current index, so it can draw the right
        // number of marks with the right one selected.
        mIndicator.onBannerChanged(getRealCount(), getCurrentItem());
    }

    public void removeIndicator() {
        if (mIndicator != null) {
            removeView(mIndicator.getIndicatorView());
        }
    }

    /**
     * Replaces any existing layout params with full width and a height converted from dp, so
     * margins set earlier are discarded.
     */
    public AHBannerView setBannerHeight(int height) {
        ViewGroup.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) BannerUtils.dp2px(height));
        setLayoutParams(layoutParams);
        return this;
    }

    /**
     * Only values that differ from their defaults are pushed to the indicator config. A uniform
     * margin takes precedence over the per-side margins, which are applied only when at least one
     * of them is non-zero.
     */
    private void initIndicatorAttr() {
        if (indicatorMargin != 0) {
            setIndicatorMargins(new IndicatorConfig.Margins(indicatorMargin));
        } else if (indicatorMarginLeft != 0 || indicatorMarginTop != 0 || indicatorMarginRight != 0 || indicatorMarginBottom != 0) {
            setIndicatorMargins(new IndicatorConfig.Margins(indicatorMarginLeft, indicatorMarginTop, indicatorMarginRight, indicatorMarginBottom));
        }
        if (indicatorSpace > 0) {
            setIndicatorSpace(indicatorSpace);
        }
        // A gravity of 1 is the default from initTypedArray and is not pushed.
        if (indicatorGravity != 1) {
            setIndicatorGravity(indicatorGravity);
        }
        // When BannerUtils.getColor returns -1, the BannerConfig default color is used instead of
        // the drawable's color.
        int nColor = BannerUtils.getColor(getContext(), normalColor);
        if (nColor != -1) {
            setIndicatorNormalColor(nColor);
        } else {
            setIndicatorNormalColor(BannerConfig.INDICATOR_NORMAL_COLOR);
        }
        int sColor = BannerUtils.getColor(getContext(), selectedColor);
        if (sColor != -1) {
            setIndicatorSelectedColor(sColor);
        } else {
            setIndicatorSelectedColor(BannerConfig.INDICATOR_SELECTED_COLOR);
        }
        if (normalWidth > 0) {
            setIndicatorNormalWidth(normalWidth);
        }
        if (selectedWidth > 0) {
            setIndicatorSelectedWidth(selectedWidth);
        }
    }

    /**
     * The single-argument constructor reaches this method with null attrs, so that branch sets the
     * same defaults the XML branch would fall back to.
     */
    private void initTypedArray(@NonNull Context context, @NonNull AttributeSet attrs) {
        if (attrs == null) {
            mDelayTime = 5000;
            mIsAutoLoop = true;
            normalWidth = (int) BannerConfig.INDICATOR_NORMAL_WIDTH;
            selectedWidth = (int) BannerConfig.INDICATOR_SELECTED_WIDTH;
            indicatorGravity = 1;
            indicatorSpace = 0;
            indicatorMargin = 0;
            indicatorMarginLeft = 0;
            indicatorMarginTop = 0;
            indicatorMarginRight = 0;
            indicatorMarginBottom = 0;
            mLayoutManager.setOrientation(HORIZONTAL);
        } else {
            // The TypedArray is recycled only after all attributes are read. Both branches force
            // horizontal orientation until setOrientation is called.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AHBannerView);
            mDelayTime = ta.getInt(R.styleable.AHBannerView_delay_time, 5000);
            mIsAutoLoop = ta.getBoolean(R.styleable.AHBannerView_is_auto_loop, true);
            normalWidth = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_normal_width, (int) BannerConfig.INDICATOR_NORMAL_WIDTH);
            selectedWidth = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_selected_width, (int) BannerConfig.INDICATOR_SELECTED_WIDTH);
            normalColor = ta.getDrawable(R.styleable.AHBannerView_indicator_normal_color);
            selectedColor = ta.getDrawable(R.styleable.AHBannerView_indicator_selected_color);
            indicatorGravity = ta.getInt(R.styleable.AHBannerView_indicator_gravity, 1);
            indicatorSpace = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_space, 0);
            indicatorMargin = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_margin, 0);
            indicatorMarginLeft = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_marginLeft, 0);
            indicatorMarginTop = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_marginTop, 0);
            indicatorMarginRight = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_marginRight, 0);
            indicatorMarginBottom = ta.getDimensionPixelSize(R.styleable.AHBannerView_indicator_marginBottom, 0);
            mLayoutManager.setOrientation(HORIZONTAL);//横向
            ta.recycle();
        }

    }

    /**
     * Values other than HORIZONTAL and VERTICAL are ignored, which keeps mBannerMode and the
     * layout manager in agreement.
     */
    public void setOrientation(int mode) {
        if (mode == HORIZONTAL || mode == VERTICAL) {
            mBannerMode = mode;
            mLayoutManager.setOrientation(mode);
        }
    }

    /**
     * 返回adapter
     */
    @NonNull
    public BA getAdapter() {
        // When no adapter is set, this logs an error and returns null. getRealCount and other
        // callers treat that null as zero items.
        if (mAdapter == null) {
            LogUtil.e(TAG, getContext().getString(R.string.ab_banner_adapter_use_error));
        }
        return mAdapter;
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return mViewPager2;
    }

    public Indicator getIndicator() {
        if (mIndicator == null) {
            LogUtil.e(TAG, getContext().getString(R.string.ab_indicator_null_error));
        }
        return mIndicator;
    }

    public IndicatorConfig getIndicatorConfig() {
        if (getIndicator() != null) {
            return getIndicator().getIndicatorConfig();
        }
        return null;
    }

    /**
     * Returns 0 before setAdapter. Several methods use that value to skip work.
     */
    public int getRealCount() {
        return getAdapter() == null ? 0 : getAdapter().getRealCount();
    }

    /**
     * Affects only dragging, through the layout manager's canScroll checks.
     */
    public AHBannerView setUserInputEnabled(boolean enabled) {
        isScrollEnabled = enabled;
        return this;
    }

    /**
     * Auto looping is stopped before the data is replaced, and nothing here restarts it. The data
     * passes to the adapter only when one is set.
     */
    public AHBannerView setDatas(@NonNull List<T> datas) {
        if (getAdapter() != null) {
            stop();
            getAdapter().setDatas(datas);
        }
        return this;
    }

    public void setEnableRoundCorner(boolean enableRoundCorner) {
        mEnableRoundCorner = enableRoundCorner;

        // Drawing must be enabled, because otherwise a FrameLayout without a background skips
        // onDraw and the rounded clip is never applied.
        setWillNotDraw(false);
        invalidate();
    }

    public AHBannerView isAutoLoop(boolean autoLoop) {
        mIsAutoLoop = autoLoop;
        return this;
    }

    public AHBannerView setDelayTime(long delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * 开始自动轮播
     */
    public AHBannerView start() {
        // Only schedules when looping is enabled. The stop call first removes any pending task, so
        // repeated start calls leave a single post.
        if (mIsAutoLoop) {
            stop();
            postDelayed(mLoopTask, mDelayTime);
        }
        return this;
    }

    /**
     * 停止自动轮播
     */
    public AHBannerView stop() {
        removeCallbacks(mLoopTask);
        return this;
    }

    /**
     * Registers this view to receive the adapter's data-change reports and attaches the indicator
     * now that a count is available.
     */
    public AHBannerView setAdapter(@NonNull BA adapter) {
        if (adapter == null) {
            throw new NullPointerException(getContext().getString(R.string.ab_banner_adapter_null_error));
        }
        mAdapter = adapter;
        mViewPager2.setAdapter(mAdapter);
        if (mAdapter != null) {
            mAdapter.setBannerDataChanges(this);
        }
        initIndicator();
        return this;
    }

    /**
     * Setting the same instance again does nothing. Without an adapter, the view is attached later
     * by setAdapter.
     */
    public AHBannerView setIndicator(@NonNull Indicator indicator) {
        if (mIndicator == indicator) {
            return this;
        }

        removeIndicator();
        mIndicator = indicator;
        if (getAdapter() != null) {
            initIndicator();
        }
        return this;
    }

    /**
     * The indicator is reset after each color change so the new color is drawn.
     */
    public AHBannerView setIndicatorSelectedColor(@ColorInt int selectedColor) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setSelectedColor(selectedColor);
            mIndicator.reset();
        }
        return this;
    }

    public AHBannerView setIndicatorSelectedColorRes(@ColorRes int resId) {
        setIndicatorSelectedColor(ContextCompat.getColor(getContext(), resId));
        return this;
    }

    public AHBannerView setIndicatorNormalColor(@ColorInt int normalColor) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setNormalColor(normalColor);
            mIndicator.reset();
        }
        return this;
    }

    public AHBannerView setIndicatorNormalColorRes(@ColorRes int resId) {
        setIndicatorNormalColor(ContextCompat.getColor(getContext(), resId));
        return this;
    }

    /**
     * The indicator view is only invalidated, not laid out again.
     */
    public AHBannerView setIndicatorGravity(int gravity) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setGravity(gravity);
            mIndicator.getIndicatorView().postInvalidate();
        }
        return this;
    }

    /**
     * The space and width setters change only the config and do not force a redraw, so they take
     * effect the next time the indicator draws.
     */
    public AHBannerView setIndicatorSpace(float space) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setIndicatorSpace(space);
        }
        return this;
    }

    /**
     * Margins change the indicator view's size or position, so it is laid out again.
     */
    public AHBannerView setIndicatorMargins(IndicatorConfig.Margins margins) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setMargins(margins);
            mIndicator.getIndicatorView().requestLayout();
        }
        return this;
    }

    public AHBannerView setIndicatorWidth(int normalWidth, int selectedWidth) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setNormalWidth(normalWidth);
            mIndicator.getIndicatorConfig().setSelectedWidth(selectedWidth);
        }
        return this;
    }

    public AHBannerView setIndicatorNormalWidth(int normalWidth) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setNormalWidth(normalWidth);
        }
        return this;
    }

    public AHBannerView setIndicatorSelectedWidth(int selectedWidth) {
        if (mIndicator != null) {
            mIndicator.getIndicatorConfig().setSelectedWidth(selectedWidth);
        }
        return this;
    }

    /**
     * 设置广告条的点击事件
     *
     * @param onBannerListener 监听事件
     * @return banner
     */
    public AHBannerView setOnBannerListener(@NonNull OnBannerListener onBannerListener) {
        // The adapter is given the forwarding mInnerBannerListener, not the caller's listener. The
        // adapter is wired only here, so this call must follow setAdapter for clicks to reach the
        // listener. The new listener then immediately receives the current index.
        if (getAdapter() != null) {
            getAdapter().setOnBannerListener(mInnerBannerListener);
        }
        mListener = onBannerListener;
        mInnerBannerListener.onBannerChanged(mCurrentPosition);
        return this;
    }

    /**
     * Holds a single listener, so a second call replaces the first.
     */
    public AHBannerView addOnBannerChangeListener(@NonNull OnBannerChangeListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    /**
     * The selection point shared by the auto loop, setCurrentItem, dataChanges and the scroll
     * listener.
     */
    class BannerOnPageChangeCallback implements OnBannerChangeListener {
        @Override
        public void onBannerScrolled(int position, float positionOffset,
                                     int positionOffsetPixels) {
        }

        @Override
        public void onBannerSelected(int position) {
            if (getRealCount() == 0) {
                return;
            }
            // With no items it returns early, which avoids a modulo by zero. Otherwise the raw
            // position is stored and reduced to an index; for example, 1073741825 % 3 gives 2. The
            // index is then sent to the page listener, the indicator and the click listener.
            mRealPosition = position;
            mCurrentPosition = mRealPosition % getRealCount();
            if (pageListener != null) {
                pageListener.onBannerSelected(mCurrentPosition);
            }
            if (mIndicator != null) {
                mIndicator.onBannerSelected(mCurrentPosition);
            }
            mInnerBannerListener.onBannerChanged(mCurrentPosition);
        }

        @Override
        public void onBannerScrollStateChanged(int state) {
            if (pageListener != null) {
                pageListener.onBannerScrollStateChanged(state);
            }
            if (mIndicator != null) {
                mIndicator.onBannerScrollStateChanged(state);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied to the canvas before the default drawing. It covers the area inside
        // the padding, with every corner rounded by the 4 dp radius set in init.
        if (mEnableRoundCorner) {
            // 圆角剪裁
            Path clipRoundPath = new Path();
            RectF rectF = new RectF(getPaddingLeft(),
                    getPaddingTop(),
                    getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            clipRoundPath.addRoundRect(rectF,
                    new float[]{mClipRound, mClipRound, mClipRound, mClipRound,
                            mClipRound, mClipRound, mClipRound, mClipRound},
                    Path.Direction.CW);
            canvas.clipPath(clipRoundPath);
        }
        super.onDraw(canvas);

    }
}
