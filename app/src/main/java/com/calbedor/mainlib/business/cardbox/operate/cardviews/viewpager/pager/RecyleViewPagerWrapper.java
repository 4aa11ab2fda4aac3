/*
 * ViewPager that loops its pages and can advance them on a timer. setAdapter wraps the given
 * adapter so that, with more than one item, one extra page sits at each end. The wrapped adapter
 * receives these padded positions unchanged and must map them itself. When scrolling settles on an
 * extra page, a listener jumps without animation to the real page it stands for. A Handler message
 * advances one page every mDisplayTime while auto switching is on, and onMeasure sets the height
 * to that of the tallest attached page.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.pager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RecyleViewPagerWrapper extends ViewPager implements Handler.Callback {

    private static final String LOG_TAG = "RecyleViewPagerWrapper";

    /**
     * 切换到下一个page的消息
     */
    private static final int MESSAGE_CHECK_SWITCH_NEXT = 0;

    /**
     * 头部特殊定位，内部处理对用户透明
     */
    private static final int PINNED_POSITION_HEAD = 0;

    private RecylePagerAdapterWrapper mPagerAdapter;

    /**
     * 每个page展示的时间, 默认5秒
     */
    private long mDisplayTime = 5000;

    // 是否自动切换
    private boolean mAutoSwitch = false;

    /**
     * The callback is this view's handleMessage, and the Handler runs on the looper of the thread
     * that constructs the view.
     */
    private Handler mHandler = new Handler(this);

    public RecyleViewPagerWrapper(Context context) {
        super(context);
        init();
    }

    public RecyleViewPagerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        /*
         * 当前item切换回调
         */
        super.addOnPageChangeListener(new OnPageChangeListener() {

            // Last selected position, read only once scrolling is idle, so the jump never
            // interrupts a scroll in progress.
            private int internalPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                internalPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPagerAdapter == null) {
                    return;
                }

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example with 3 items: wrapper pages are 0 to 4; settling on 4 jumps to 1,
                    // and settling on 0 jumps to 3. The swap is unseen only when the wrapped
                    // adapter shows matching content at the extra pages, as AutoViewPagerAdapter
                    // does for type 3.
                    if (internalPosition == mPagerAdapter.getWrapperedPagerAdapter().getCount() + 1) {
                        // 如果到了最后到了被包装的adapter的最后一个虚拟item的位置
                        // 则需要定位到实际内容的第一个item的位置
                        setCurrentItem(1, false);
                    } else if (internalPosition == PINNED_POSITION_HEAD) {
                        // 如果顺着读数到了head的位置, 则需要定位到最后面的位置
                        setCurrentItem(mPagerAdapter.getWrapperedPagerAdapter().getCount(), false);
                    }
                }
            }
        });
    }

    /**
     * 重新onMeasure方法，解决高度自适应问题
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each attached page is measured with an unspecified height to find its natural
            // height; the tallest becomes an exact height, so with no attached pages the pager is
            // 0 high.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height)
                height = h;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending advance so no switch runs while detached; mAutoSwitch keeps its value.
        mHandler.removeMessages(MESSAGE_CHECK_SWITCH_NEXT);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Each call wraps a new adapter, and it is the wrapper, not the caller's adapter, that
        // super holds.
        mPagerAdapter = new RecylePagerAdapterWrapper(adapter);
        super.setAdapter(mPagerAdapter);
    }

    class RecylePagerAdapterWrapper extends PagerAdapter {

        private final PagerAdapter mWrapperedPagerAdapter;

        public RecylePagerAdapterWrapper(PagerAdapter pagerAdapter) {
            this.mWrapperedPagerAdapter = pagerAdapter;
        }

        public PagerAdapter getWrapperedPagerAdapter() {
            return mWrapperedPagerAdapter;
        }

        /**
         * 根据传入的位置返回真实item的position
         *
         * @param position
         * @return
         */
        public int getRealPosition(int position) {
            // Maps a padded position to a data index: with 3 items, 0 gives 2, 4 gives 0 and 2
            // gives 1. With one item or none, positions pass through.
            int count = mWrapperedPagerAdapter.getCount();
            if (count > 1) {
                if (position == 0) {
                    position = count - 1;
                } else if (position == count + 1) {
                    position = 0;
                } else {
                    position = position - 1;
                }
            }
            return position;
        }

        @Override
        public int getCount() {
            // Example: 3 items give 5 pages, 1 item gives 1 and none gives 0; a single item gets
            // no extra pages, so it cannot loop.
            int ret = mWrapperedPagerAdapter == null ? 0 : mWrapperedPagerAdapter.getCount();
            if (mWrapperedPagerAdapter != null) {
                // 多于一个item时首尾各加一个虚拟item, 用于循环切换
                ret = ret > 1 ? ret + 2 : mWrapperedPagerAdapter.getCount();
            }
            return ret;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mWrapperedPagerAdapter != null ? mWrapperedPagerAdapter.isViewFromObject(view, object) : false;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mWrapperedPagerAdapter != null ? mWrapperedPagerAdapter.getPageTitle(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mWrapperedPagerAdapter != null ? mWrapperedPagerAdapter.instantiateItem(container, position)
                    : super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mWrapperedPagerAdapter != null) {
                mWrapperedPagerAdapter.destroyItem(container, position, object);
            } else {
                super.destroyItem(container, position, object);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        int index;
        switch (msg.what) {
            case MESSAGE_CHECK_SWITCH_NEXT:
                // 自动切换到下个item
                index = getCurrentItem() + 1;
                setCurrentItem(index, true);
                // Each message schedules the next one, so a single message is in flight while
                // switching is on.
                startNextSwitch();
                return true;
        }

        return false;
    }

    /**
     * 获取当前的item
     *
     * @return
     */
    public int getRealCurrentItem() {
        return mPagerAdapter != null ? mPagerAdapter.getRealPosition(super.getCurrentItem()) : super.getCurrentItem();
    }

    /**
     * 根据传入的位置返回真实item的position
     *
     * @param position
     * @return
     */
    public int getRealPosition(int position) {
        return mPagerAdapter != null ? mPagerAdapter.getRealPosition(position) : position;
    }

    /**
     * 获取pager数量
     *
     * @return
     */
    public int getPagerCount() {
        // Returns the wrapped adapter's own count, without the extra pages.
        return mPagerAdapter != null ? mPagerAdapter.getWrapperedPagerAdapter().getCount() : 0;
    }

    private void startNextSwitch() {
        if (mAutoSwitch) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_CHECK_SWITCH_NEXT, mDisplayTime);
        }
    }

    /**
     * 设置是否自动轮播
     *
     * @param autoSwitch
     */
    public void setAutoSwitch(boolean autoSwitch) {
        // Acting only on a change keeps repeated true calls from queuing a second message and
        // doubling the pace.
        if (this.mAutoSwitch != autoSwitch) {
            this.mAutoSwitch = autoSwitch;
            if (this.mAutoSwitch) {
                startNextSwitch();
            } else {
                mHandler.removeMessages(MESSAGE_CHECK_SWITCH_NEXT);
            }
        }
    }
}
