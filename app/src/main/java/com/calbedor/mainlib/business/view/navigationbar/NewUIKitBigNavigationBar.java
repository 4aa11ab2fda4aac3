/*
 * Draws a large title inside this FrameLayout and ties the small title of a linked navigation bar
 * to how far a list or scroll view has scrolled. init adds a 34sp TextView.
 * setAHCommonNavigationBar links the bar and hides its own title. setScrollableView then attaches
 * a scroll listener that matches the view's type. Each scroll step passes an offset to
 * scrollChange, which fades the small title in once the offset reaches this container's height and
 * fades it out below that. When a scroll settles part way, scrollChangeEnd snaps the content back
 * to zero or on to the full height.
 */
package com.calbedor.mainlib.business.view.navigationbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.view.AHScrollView;
import com.calbedor.uikit.scroll.ScrollableHelper;
import com.facebook.react.views.scroll.ReactScrollView;

/**
 * new ui kit big navigation 使用的容器
 */
public class NewUIKitBigNavigationBar extends FrameLayout implements ScrollableHelper.ScrollableContainer {
    protected static final String TAG = RefreshableView.class.getSimpleName();
    private TextView mTextView;
    /**
     * Set up in init: 52dp tall, with a 6dp top margin and a 16dp left margin.
     */
    FrameLayout.LayoutParams mTextViewLayoutParams;
    private View mScrollableView;
    /**
     * Duration in milliseconds of every snap in scrollChangeEnd, for both the ValueAnimator runs
     * and the refreshable list's smooth scroll.
     */
    static int LOCATION_ANIMATION_TIME = 250;
    /**
     * The fade currently running on the small title; changeStyle cancels it before starting
     * another, so two fades never drive alpha at once.
     */
    ObjectAnimator titleTextViewAnimator;
    /**
     * The snap animation from scrollChangeEnd; the listeners cancel it when a new drag or scroll
     * starts, so the animation does not move content the user is touching.
     */
    ValueAnimator currScrollAnim;
    /**
     * Holds the last state changeStyle applied, so repeated scroll steps with the same result
     * return early instead of restarting the fade.
     */
    int titleTextEndViewAnimator = -1; // -1 未初始化， 0 显示， 1 隐藏
    private String titleText;
    /**
     * Gets this container in setScrollableView; its getScrollY supplies the offset used by the
     * AbsListView, AHRefreshableListView and RecyclerView listeners.
     */
    private ScrollableHelper mScrollableHelper = new ScrollableHelper();
    /**
     * The bar whose own title serves as the small title; it is null until setAHCommonNavigationBar
     * is called.
     */
    private AHCommonNavigationBar mAHCommonNavigationBar;

    public NewUIKitBigNavigationBar(@NonNull Context context) {
        super(context);
        init();
    }

    public NewUIKitBigNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewUIKitBigNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Builds the fixed large title. The dpToPx results are cast to int, so fractional pixels are
     * dropped.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.ahlib_common_color09));

        mTextView = new TextView(getContext());
        mTextView.setTextColor(getResources().getColor(com.calbedor.mainlib.R.color.ahlib_color21));
        mTextView.setTextSize(34);

        mTextViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(getContext(), 52));
        mTextViewLayoutParams.topMargin = (int) ScreenUtils.dpToPx(getContext(), 6);
        mTextViewLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(getContext(), 16);
        addView(mTextView, mTextViewLayoutParams);
    }

    /**
     * 获取大标题的 TextView
     *
     * @return 大标题 TextView
     */
    public TextView getTextView() {
        return mTextView;
    }

    /**
     * 设置大标题文字
     *
     * @param titleText 文字
     */
    public void setTitleText(String titleText) {
        // Only the large title changes; the text of the bar's small title is left as it is.
        this.titleText = titleText;

        mTextView.setText(this.titleText);

    }

    /**
     * The bar must be non-null, because its title view is read at once. Making that title
     * INVISIBLE means only the large title shows at first. While changeStyle's state is still -1,
     * a first scroll below the height records the title as hidden and returns without a fade,
     * because the view is not VISIBLE.
     */
    public void setAHCommonNavigationBar(AHCommonNavigationBar mAHCommonNavigationBar) {
        this.mAHCommonNavigationBar = mAHCommonNavigationBar;
        mAHCommonNavigationBar.getTitleTextView().setVisibility(View.INVISIBLE);
    }


    /**
     * 设置可滑动的View事件，并注册回调事件
     *
     * @param scrollView 可滑动的View
     */
    public void setScrollableView(View scrollView) {
        // Same as the two-argument form, with listener registration turned on.
        setScrollableView(scrollView, true);
    }

    /**
     * 设置可滑动的View事件
     *
     * @param scrollView        可滑动的View
     * @param registerListeners 是否注册回调事件
     */
    public void setScrollableView(View scrollView, boolean registerListeners) {
        // The view is stored even when registerListeners is false, so getScrollableView and
        // scrollChangeEnd still see it; only the listeners are skipped. A null view clears the
        // stored one and stops here.
        this.mScrollableView = scrollView;

        if (mScrollableView == null) return;
        if (!registerListeners) {
            return;
        }
        // Links the helper to this container before any listener can ask it for getScrollY.
        mScrollableHelper.setCurrentScrollableContainer(this);
        // These are separate ifs, not else-ifs, so a view that matches several types gets each
        // matching listener.
        if (mScrollableView instanceof AHRefreshableListView) {
            registerAHRefreshableListView((AHRefreshableListView) mScrollableView);
        }
        if (mScrollableView instanceof AbsListView) {
            registerAbsListView((AbsListView) mScrollableView);
        }
        if (mScrollableView instanceof AHScrollView) {
            registerScrollView((AHScrollView) mScrollableView);
        }
        if (mScrollableView instanceof RecyclerView) {
            registerRecyclerView((RecyclerView) mScrollableView);
        }
        if (mScrollableView instanceof ReactScrollView) {
            registerReactScrollView((ReactScrollView) mScrollableView);
        }
    }

    /**
     * On scroll start, a running snap is cancelled so the user's drag wins. Each scroll step
     * passes the live scrollY to scrollChange, and the end offset goes to scrollChangeEnd to
     * decide on a snap. Top and bottom events are ignored.
     */
    private void registerReactScrollView(ReactScrollView reactScrollView) {
        reactScrollView.registerOnScrollListener(new ReactScrollView.AbsSmartScrollChangedListener() {
            @Override
            public void onScrollStart(int oldOffsetY) {
                if (currScrollAnim != null) {
                    currScrollAnim.cancel();
                }
            }

            @Override
            public void onScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                scrollChange(scrollY);
            }

            @Override
            public void onScrollEnd(int newOffsetY) {
                scrollChangeEnd(newOffsetY);
            }

            @Override
            public void onScrolledToTop() {

            }

            @Override
            public void onScrolledToBottom() {

            }
        });
    }

    /**
     * IDLE triggers the snap decision and DRAGGING cancels a running snap. The offset is taken
     * from mScrollableHelper instead of the dx and dy deltas.
     */
    private void registerRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollChangeEnd(mScrollableHelper.getScrollY());
                }
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (currScrollAnim != null) {
                        currScrollAnim.cancel();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollChange(mScrollableHelper.getScrollY());
            }
        });
    }

    /**
     * Same flow as the other listeners, but AHScrollView's callbacks pass the offset directly.
     */
    private void registerScrollView(AHScrollView scrollView) {
        scrollView.registerOnScrollListener(new AHScrollView.AbsOnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                scrollChange(scrollY);
            }

            @Override
            public void onScrollEnd(int scrollY) {
                scrollChangeEnd(scrollY);
            }

            @Override
            public void onScrollStart(int oldOffsetY) {
                if (currScrollAnim != null) {
                    currScrollAnim.cancel();
                }
            }
        });
    }

    private void registerAHRefreshableListView(AHRefreshableListView listView) {
        listView.registerOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at -1 so the first idle report still counts; after that, idle is acted on
            // only when the state has actually changed.
            int oldScrollState = -1;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int newState) {
                if (oldScrollState != newState && newState == 0) {
                    scrollChangeEnd(mScrollableHelper.getScrollY());
                }
                // 1 is AbsListView's touch-scroll state, so a finger on the list stops a running
                // snap.
                if (newState == 1) {
                    if (currScrollAnim != null) {
                        currScrollAnim.cancel();
                    }
                }
                oldScrollState = newState;
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollChange(mScrollableHelper.getScrollY());
            }
        });
    }

    private void registerAbsListView(AbsListView listView) {
        // setOnScrollListener keeps a single listener, so this replaces whatever the list had.
        // Callers can fetch the same listener through getOnAbsListViewScrollListener to forward
        // events to it.
        listView.setOnScrollListener(onAbsListViewScrollListener);
    }

    private void scrollChangeEnd(int scrollHeight) {
        if (mScrollableView == null) {
            return;
        }
        // Offsets at or past the edges need no snap: at 0 the large title is fully shown, and at
        // getHeight() or more it is fully scrolled away.
        if (scrollHeight <= 0 || scrollHeight >= getHeight()) {
            return;
        }
        // Drops any earlier snap so that only one animator drives the view.
        if (currScrollAnim != null) {
            currScrollAnim.cancel();
            currScrollAnim = null;
        }
        // Example with a height of 300: an end offset of 100 is below 150 and snaps back to 0,
        // while 200 goes on to 300. Both run for 250 ms.
        if (scrollHeight < getHeight() / 2) {
            if (mScrollableView instanceof AHRefreshableListView) {
                // The refreshable list uses its own smooth scroll to position 0 with a 1-pixel top
                // offset, posted to run after the current callback. It is not kept in
                // currScrollAnim, so the cancel calls above do not stop it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((AHRefreshableListView) mScrollableView).getListView().smoothScrollToPositionFromTop(0, 1, LOCATION_ANIMATION_TIME);
                    }
                });
            }
            if (mScrollableView instanceof ScrollView) {
                // Animates from the current offset down to 0 and applies each value with scrollTo.
                currScrollAnim = ValueAnimator.ofInt(scrollHeight, 0);
                currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int scrollY = (int) animation.getAnimatedValue();
                        mScrollableView.scrollTo(0, scrollY);//指定滑动y
                    }
                });
            }
            if (mScrollableView instanceof RecyclerView) {
                // The cast requires a LinearLayoutManager. Values run from -scrollHeight up to 0
                // because scrollToPositionWithOffset takes item 0's top relative to the list's
                // top, which is negative while the list is scrolled past it.
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) mScrollableView).getLayoutManager();
                currScrollAnim = ValueAnimator.ofInt(-scrollHeight, 0);
                currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int scrollY = (int) animation.getAnimatedValue();
                        linearLayoutManager.scrollToPositionWithOffset(0, scrollY);
                        linearLayoutManager.setStackFromEnd(true);
                    }
                });
            }
        } else {
            if (mScrollableView instanceof AHRefreshableListView) {
                // Moves item 0 a full container height above the top, which hides the large title.
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((AHRefreshableListView) mScrollableView).getListView().smoothScrollToPositionFromTop(0, -getHeight(), LOCATION_ANIMATION_TIME);
                    }
                });
            }
            if (mScrollableView instanceof ScrollView) {
                // Runs to exactly getHeight(). Animator calls onAnimationEnd after cancel as well,
                // so scrollChange(getHeight()) shows the small title even when a new drag cuts the
                // snap short.
                currScrollAnim = ValueAnimator.ofInt(scrollHeight, getHeight());
                currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int scrollY = (int) animation.getAnimatedValue();
                        mScrollableView.scrollTo(0, scrollY);//指定滑动y
                    }
                });
                currScrollAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scrollChange(getHeight());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            if (mScrollableView instanceof RecyclerView) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) mScrollableView).getLayoutManager();
                // Same offset convention as the expand case: ends with item 0 one container height
                // above the list's top, and reports the full height when it ends.
                currScrollAnim = ValueAnimator.ofInt(-scrollHeight, -getHeight());
                currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int scrollY = (int) animation.getAnimatedValue();
                        linearLayoutManager.scrollToPositionWithOffset(0, scrollY);
                        linearLayoutManager.setStackFromEnd(true);
                    }
                });
                currScrollAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        scrollChange(getHeight());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
        // Only the ScrollView and RecyclerView branches create an animator; for the refreshable
        // list this stays null and nothing starts here.
        if (currScrollAnim != null) {
            currScrollAnim.setDuration(LOCATION_ANIMATION_TIME);
            currScrollAnim.setInterpolator(new LinearInterpolator());
            currScrollAnim.start();
        }


    }

    /**
     * 计算滚动
     *
     * @param scrollHeight 滑动后的距离
     */
    public void scrollChange(int scrollHeight) {

        // With a height of 300, an offset of 299 hides the small title and 300 shows it. This runs
        // on every scroll step, so changeStyle returns early when the state is unchanged.
        if (mScrollableView == null) {
            return;
        }
        if (scrollHeight < getHeight()) {
            changeStyle(false); //修改大标题底部小标题
        } else {
            changeStyle(true); //修改大标题底部小标题
        }


    }

    /**
     * @param isTitle 是否显示导航栏小标题
     */
    private void changeStyle(boolean isTitle) {
        // Does nothing while no bar is linked.
        if (getSmallTitleTextView() == null) {
            return;
        }
        if (isTitle) {
            if (titleTextEndViewAnimator == 0) {
                return;
            }
            titleTextEndViewAnimator = 0;
            // Cancelling a running fade-out triggers its onAnimationEnd, which sets the view GONE.
            if (titleTextViewAnimator != null) {
                titleTextViewAnimator.cancel();
            }
            // Fades alpha from 0 to 1 over 300 ms.
            titleTextViewAnimator = ObjectAnimator.ofFloat(getSmallTitleTextView(), "alpha", 0.0f, 1.0f);
            titleTextViewAnimator.setDuration(300);
            titleTextViewAnimator.start();
            // Set after the cancel above, so a view that was just made GONE by the cancelled
            // fade-out becomes visible again.
            getSmallTitleTextView().setVisibility(View.VISIBLE);
        } else {
            if (titleTextEndViewAnimator == 1) {
                return;
            }
            if (titleTextViewAnimator != null) {
                titleTextViewAnimator.cancel();
            }
            // The state is marked hidden before the visibility check, so a title that is already
            // hidden is recorded without any fade.
            titleTextEndViewAnimator = 1;
            if (getSmallTitleTextView().getVisibility() != View.VISIBLE) {
                return;
            }
            // Fades out over 200 ms and then sets the view GONE. The end callback also runs after
            // a cancel, so a fade-out that is cut short still ends GONE.
            titleTextViewAnimator = ObjectAnimator.ofFloat(getSmallTitleTextView(), "alpha", 1.0f, 0.0f);
            titleTextViewAnimator.setDuration(200);
            titleTextViewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getSmallTitleTextView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            titleTextViewAnimator.start();
        }

    }

    /**
     * Returns null until a bar is linked. Each changeStyle step reads the view through here
     * instead of caching it.
     */
    protected TextView getSmallTitleTextView() {
        if (mAHCommonNavigationBar == null) {
            return null;
        }
        return mAHCommonNavigationBar.getTitleTextView();
    }

    @Override
    public View getScrollableView() {
        return mScrollableView;
    }

    /**
     * The listener for a plain AbsListView: the idle state triggers the snap decision, and each
     * scroll step updates the small title. Unlike the refreshable-list listener, it does not
     * cancel a running snap when touch scrolling starts.
     */
    private AbsListView.OnScrollListener onAbsListViewScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                scrollChangeEnd(mScrollableHelper.getScrollY());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            scrollChange(mScrollableHelper.getScrollY());
        }
    };

    @Override
    public int getScrollOffsexY() {
        // Always reports zero as this container's scroll offset.
        return 0;
    }

    /**
     * Returns the same instance that registerAbsListView installs, so a caller that sets its own
     * listener can forward events to it.
     */
    public AbsListView.OnScrollListener getOnAbsListViewScrollListener() {
        return onAbsListViewScrollListener;
    }


}
