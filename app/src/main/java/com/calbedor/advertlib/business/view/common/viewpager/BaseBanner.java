package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播基类：ViewPager前后各多一页（第0页是最后一项的副本，第count+1页是第一项的副本），
 * 滑到副本页后无动画跳回真实页，形成循环；支持自动轮播、禁止手动滑动、指示器和圆角。
 */
public abstract class BaseBanner extends RelativeLayout implements WrapperPagerItemListener {
    private static final long INTERVAL = 5000;

    protected Context context;
    protected ScrollableViewPager vp;
    protected LinearLayout ll_indicator_container;
    /**
     * 真实数据条数，不含前后两个副本页
     */
    protected int count;
    protected List<Object> list = new ArrayList<>();
    protected boolean isAutoScrollEnable = true;
    /**
     * true时高度按宽度乘以getPageScale()计算；false时由外部决定大小
     */
    protected boolean isAutoSize = true;

    private BannerAdapter mAdapter;
    private OnItemClickL onItemClickL;
    private ScrollEngine mScrollEngine;
    private int mInternalPosition = -1;
    private boolean mResetting = false;
    private boolean mEnableRoundCorner = false;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public BaseBanner(Context context) {
        this(context, null);
    }

    public BaseBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        mScrollEngine = new ScrollEngine(this, INTERVAL);
    }

    /**
     * 创建ViewPager和底部指示器容器，子类可在super之后调整
     */
    protected void initView() {
        vp = new ScrollableViewPager(context);
        addView(vp, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout ll_bottom_bar = new LinearLayout(context);
        LayoutParams lpBar = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpBar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(ll_bottom_bar, lpBar);
        ll_bottom_bar.setGravity(Gravity.CENTER);
        ll_bottom_bar.setPadding(getBarPaddingLeft(), getBarPaddingTop(), getBarPaddingRight(), getBarPaddingBottom());
        ll_bottom_bar.setClipChildren(false);
        ll_bottom_bar.setClipToPadding(false);

        ll_indicator_container = new LinearLayout(context);
        ll_indicator_container.setGravity(Gravity.CENTER);
        ll_indicator_container.setClipChildren(false);
        ll_indicator_container.setClipToPadding(false);
        ll_bottom_bar.addView(ll_indicator_container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isAutoSize && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            float scale = getPageScale();
            if (scale < 0 || scale > 1) {
                scale = 1;
            }
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * scale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置数据源
     *
     * @param list            数据
     * @param needInitAdapter true：重新创建适配器并回到第一项；false：沿用当前适配器只刷新数据
     * @param needToBack      沿用适配器时是否回到第一项
     */
    public void setSourceWithSwitch(List list, boolean needInitAdapter, boolean needToBack) {
        if (list == null) {
            return;
        }
        stopScroll();
        this.list.clear();
        this.list.addAll(list);
        count = this.list.size();
        SparseArray<Object> data = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            data.append(i, this.list.get(i));
        }
        if (needInitAdapter || mAdapter == null) {
            mAdapter = new BannerAdapter(context);
            mAdapter.setWrapperPagerItemListener(this);
            mAdapter.setData(data);
            vp.setAdapter(mAdapter);
            vp.setOffscreenPageLimit(mAdapter.getCount());
            vp.setOnPageChangeListener(new InnerOnPageChangeListener());
            vp.setCurrentItem(1, false);
        } else {
            mAdapter.setData(data);
            vp.setOffscreenPageLimit(mAdapter.getCount());
            if (needToBack || vp.getCurrentItem() > count) {
                vp.setCurrentItem(1, false);
            }
        }
        View indicator = onCreateIndicator();
        if (indicator != null && indicator.getParent() != ll_indicator_container) {
            if (indicator.getParent() != null) {
                ((ViewGroup) indicator.getParent()).removeView(indicator);
            }
            ll_indicator_container.removeAllViews();
            ll_indicator_container.addView(indicator);
        }
    }

    /**
     * 是否允许自动轮播
     */
    public void setAutoScrollEnable(boolean isAutoScrollEnable) {
        this.isAutoScrollEnable = isAutoScrollEnable;
        if (!isAutoScrollEnable) {
            stopScroll();
        }
    }

    /**
     * 是否允许手动滑动
     */
    public void setScrollable(boolean isScrollable) {
        vp.setScrollable(isScrollable);
    }

    /**
     * 是否裁成圆角
     */
    public void setEnableRoundCorner(boolean enableRoundCorner) {
        mEnableRoundCorner = enableRoundCorner;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mEnableRoundCorner) {
            super.dispatchDraw(canvas);
            return;
        }
        float radius = dp2px(4);
        mClipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    private void scrollToNextItem() {
        vp.setCurrentItem(vp.getCurrentItem() + 1, true);
    }

    /**
     * 停在副本页时无动画跳到它对应的真实页
     */
    private void resetPosition() {
        mResetting = true;
        if (mInternalPosition == count + 1) {
            vp.setCurrentItem(1, false);
        } else if (mInternalPosition == 0) {
            vp.setCurrentItem(count, false);
        }
        mResetting = false;
    }

    public void startScroll() {
        // 没有数据、已在滚动或不允许自动轮播时不启动
        if (!isValid() || mScrollEngine.isAutoScrolling || !isAutoScrollEnable) {
            return;
        }
        mScrollEngine.start();
    }

    public void stopScroll() {
        mScrollEngine.stop();
    }

    protected boolean isValid() {
        return vp != null && count > 0;
    }

    public void setOnItemClickL(OnItemClickL onItemClickL) {
        this.onItemClickL = onItemClickL;
    }

    public interface OnItemClickL {
        void onItemClick(Object data, int position);
    }

    @Override
    public void onWrapperItemClick(Object data, int listedPosition, int realPosition) {
        if (onItemClickL != null) {
            onItemClickL.onItemClick(data, listedPosition);
        }
    }

    public int getBarPaddingLeft() {
        return 0;
    }

    public int getBarPaddingTop() {
        return 0;
    }

    public int getBarPaddingRight() {
        return 0;
    }

    public int getBarPaddingBottom() {
        return 0;
    }

    /**
     * 高宽比，0~1
     */
    public abstract float getPageScale();

    /**
     * @param data    数据
     * @param section 数据的真实下标
     */
    public abstract View onCreateItemView(Object data, int section);

    public abstract View onCreateIndicator();

    /**
     * 选中页改变，参数为真实下标
     */
    public abstract void setCurrentIndicator(int realPosition);

    /**
     * 滑动中，参数为真实下标和偏移比例
     */
    public abstract void onIndicatorScroll(int realPosition, float positionOffset);

    /**
     * 适配器下标转真实下标，例如count为3时：0→2，1→0，3→2，4→0
     */
    protected int getRealPosition(int position) {
        return position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1;
    }

    protected int getRealCurrentItem() {
        return getRealPosition(vp.getCurrentItem());
    }

    protected int dp2px(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private class BannerAdapter extends WrapperPagerAdapter<Object> {

        BannerAdapter(Context context) {
            super(context, null);
        }

        @Override
        protected Object getCurrentItem(Object data, int position, int currentRealPosition) {
            return onCreateItemView(data, position);
        }

        @Override
        public int getCount() {
            // 前后各复制一页
            int realCount = super.getCount();
            return realCount == 0 ? 0 : realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, getRealPosition(position));
        }
    }

    private class InnerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            mInternalPosition = position;
            // 副本页跳回真实页时，真实下标不变，不再通知
            if (!mResetting) {
                setCurrentIndicator(getRealPosition(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onIndicatorScroll(getRealPosition(position), positionOffset);
            if (Build.VERSION.SDK_INT > 23 && positionOffsetPixels == 0 && mInternalPosition == position) {
                vp.post(mResetRunnable);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (Build.VERSION.SDK_INT <= 23 && state == ViewPager.SCROLL_STATE_IDLE) {
                resetPosition();
            }
        }
    }

    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            resetPosition();
        }
    };

    private float mTouchDownY = 0.0f;
    private float mTouchDownX = 0.0f;
    private boolean mDisallow = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mDisallow = false;
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE: {
                // 第一次明显移动时判断方向：偏竖直交给父View，偏水平留给轮播
                float dy = Math.abs(ev.getY() - mTouchDownY);
                float dx = Math.abs(ev.getX() - mTouchDownX);
                if (dy > 1 && dx > 1 && !mDisallow && getParent() != null) {
                    mDisallow = true;
                    getParent().requestDisallowInterceptTouchEvent(dy / dx <= 1.0f);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchDownY = 0f;
                mTouchDownX = 0f;
                mDisallow = false;
                startScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static class ScrollableViewPager extends ViewPager {
        private boolean scrollable = true;

        public ScrollableViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !scrollable || super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }
    }

    /**
     * 自动轮播计时，弱引用持有Banner
     */
    private static class ScrollEngine extends Handler {
        private static final int HANDLE_SCROLL = 100;
        private final long interval;
        private final WeakReference<BaseBanner> autoPager;
        private boolean isAutoScrolling;

        ScrollEngine(BaseBanner autoPager, long interval) {
            this.interval = interval;
            this.autoPager = new WeakReference<>(autoPager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLE_SCROLL) {
                BaseBanner pager = autoPager.get();
                if (pager != null && isAutoScrolling) {
                    pager.scrollToNextItem();
                    sendEmptyMessageDelayed(HANDLE_SCROLL, interval);
                }
            }
        }

        void start() {
            if (!isAutoScrolling) {
                isAutoScrolling = true;
                sendEmptyMessageDelayed(HANDLE_SCROLL, interval);
            }
        }

        void stop() {
            isAutoScrolling = false;
            removeMessages(HANDLE_SCROLL);
        }
    }
}
