/*
 * Shows a large title above scrolling content and links it to one scrollable view and a compact
 * navigation bar. setScrollableView picks scroll listeners by the view's runtime type. Each
 * listener calls scrollChange while scrolling, calls scrollChangeEnd when scrolling stops, and
 * cancels any running snap when a new scroll starts. scrollChange fades the compact bar's own
 * small title in or out. scrollChangeEnd snaps the content so the big title area is either fully
 * in view or fully off screen. The snap animator and the fade state are fields shared by all these
 * paths, and the fade does nothing until setAHCommonNavigationBar has supplied a bar.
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
import android.view.ViewGroup;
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
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.common.view.AHScrollView;
import com.facebook.react.views.scroll.ReactScrollView;

public class BigNavigationBar extends FrameLayout implements ScrollableHelper.ScrollableContainer{
    protected static final String TAG = RefreshableView.class.getSimpleName();
    /**
     * Duration in milliseconds shared by every snap, for both the list smooth-scroll and the
     * ValueAnimator paths.
     */
    static int LOCATION_ANIMATION_TIME = 250;

    /**
     * Tri-state guard for the small-title fade: -1 before any change, 0 once it has been faded in,
     * 1 once a fade-out was requested. changeStyle returns early when asked for the state it is
     * already in, so a run of scroll callbacks starts only one animation.
     */
    int titleTextEndViewAnimator = -1;
    ObjectAnimator titleTextViewAnimator;
    /**
     * The running snap animation, if any. Every listener cancels it when the user starts a new
     * scroll, so a drag is never fought by an old snap.
     */
    ValueAnimator currScrollAnim;

    private TextView mTextView;
    FrameLayout.LayoutParams mTextViewLayoutParams;
    private String titleText;

    private AHCommonNavigationBar mAHCommonNavigationBar;

    private View mScrollableView;

    private ScrollableHelper mScrollableHelper = new ScrollableHelper();



    public BigNavigationBar(@NonNull Context context) {
        super(context);
        init();
    }

    public BigNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }


    /**
     * Builds the big title view: full width, 52dp tall, inset 6dp from the top and 16dp from the
     * left. setTextSize(34) uses the platform default unit, scaled pixels.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.ahlib_common_color09));
        mTextView = new TextView(getContext());
        mTextView.setTextColor(getResources().getColor(com.calbedor.mainlib.R.color.ahlib_color21));
        mTextView.setTextSize(34);

        mTextViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(getContext(), 52));
        mTextViewLayoutParams.topMargin = (int) ScreenUtils.dpToPx(getContext(), 6);
        mTextViewLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(getContext(), 16);

        addView(mTextView, mTextViewLayoutParams);

    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setTitleText(String title) {
        titleText = title;
        mTextView.setText(titleText);
    }

    /**
     * Hides the bar's own title at once, so the page opens showing only the big title. Because it
     * starts INVISIBLE rather than VISIBLE, the first fade-out request stops at the visibility
     * check in changeStyle.
     */
    public void setAHCommonNavigationBar(AHCommonNavigationBar ahCommonNavigationBar) {
        mAHCommonNavigationBar = ahCommonNavigationBar;
        mAHCommonNavigationBar.getTitleTextView().setVisibility(INVISIBLE);
    }

    public void setScrollableView(View scrollableView) {
        setScrollableView(scrollableView, true);
    }

    /**
     * The type checks are independent rather than else-if, so a view matching several types gets
     * every matching registration. With autoScrollToBigNavigationBar false, or a view of none of
     * these types, the view is only stored. Passing null clears the stored view, and then
     * scrollChange and scrollChangeEnd do nothing.
     */
    public void setScrollableView(View scrollableView, boolean autoScrollToBigNavigationBar) {
        mScrollableView = scrollableView;

        if (mScrollableView == null)
            return;

        if(autoScrollToBigNavigationBar){
            //注册滚动监听事件，如果在滚动监听事件内，有列表滚动至顶端的逻辑，请自行实现，或者autoScrollToBigNavigationBar传false
            mScrollableHelper.setCurrentScrollableContainer(this);
            if(mScrollableView instanceof AHRefreshableListView)
                registerAHRefreshableListView((AHRefreshableListView) mScrollableView);

            if (mScrollableView instanceof AbsListView)
                registerAbsListView((AbsListView)mScrollableView);

            if (mScrollableView instanceof AHScrollView)
                registerScrollView((AHScrollView)mScrollableView);

            if (mScrollableView instanceof RecyclerView)
                registerRecyclerView((RecyclerView)mScrollableView);

            if (mScrollableView instanceof ReactScrollView)
                registerReactScrollView((ReactScrollView) mScrollableView);
        }
    }

    /**
     * React scroll callbacks pass absolute y positions, so they feed scrollChange and
     * scrollChangeEnd directly without asking the helper.
     */
    private void registerReactScrollView(ReactScrollView scrollableView) {
        scrollableView.registerOnScrollListener(new ReactScrollView.AbsSmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
            }

            @Override
            public void onScrolledToTop() {
            }

            @Override
            public void onScrollStart(int currentY) {
                if (currScrollAnim != null) {
                    currScrollAnim.cancel();
                }
            }

            @Override
            public void onScrollEnd(int finalY) {
                scrollChangeEnd(finalY);
            }

            @Override
            public void onScrolled(int x, int y, boolean clampedX, boolean clampedY) {
                scrollChange(y);
            }
        });
    }

    /**
     * RecyclerView reports per-event deltas in onScrolled, so the total distance is taken from the
     * helper instead. States 0 and 1 are the platform's idle and dragging states.
     */
    private void registerRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == 0) {
                    //滚动结束
                    scrollChangeEnd(mScrollableHelper.getScrollY());
                }
                //开始滚动
                if (newState == 1) {
                    if (currScrollAnim != null) {
                        currScrollAnim.cancel();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int offsetX, int offsetY) {
                // offsetY is only the change since the last event, so it cannot be compared with
                // the bar height; the helper's total is used.
                scrollChange(mScrollableHelper.getScrollY());
            }
        });

    }

    private void registerScrollView(AHScrollView scrollView) {
        scrollView.registerOnScrollListener(new AHScrollView.AbsOnScrollListener() {

            @Override
            public void onScroll(int currentY) {
                scrollChange(currentY);
            }

            @Override
            public void onScrollEnd(int finalY) {
                scrollChangeEnd(finalY);
            }

            @Override
            public void onScrollStart(int currentY) {
                if (currScrollAnim != null) {
                    currScrollAnim.cancel();
                }
            }
        });
    }

    private void registerAHRefreshableListView(AHRefreshableListView listView) {
        listView.registerOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at -1 so the first idle report also counts as a change; later repeated idle
            // reports with no movement in between do not snap again.
            int oldScrollState = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (oldScrollState != scrollState) {
                    if (scrollState == 0) {
                        //滚动结束
                        scrollChangeEnd(mScrollableHelper.getScrollY());
                    }
                }
                //开始滚动
                if (scrollState == 1) {
                    if (currScrollAnim != null) {
                        currScrollAnim.cancel();
                    }
                }
                oldScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrollChange(mScrollableHelper.getScrollY());
            }
        });

    }

    /**
     * setOnScrollListener replaces any listener already on the list, so the same instance is also
     * returned by getOnAbsListViewScrollListener.
     */
    private void registerAbsListView(AbsListView listView) {
        listView.setOnScrollListener(onAbsListViewScrollListener);
    }

    // Snaps the list so the big title is either fully shown or fully scrolled away,
    // depending on which half of the bar the scroll stopped in.
    private void scrollChangeEnd(final int finalY) {

        if(mScrollableView == null)
            return;

        // The snap applies only when the scroll stopped strictly inside the bar's height. At 0 the
        // big title is already fully shown, and at or past getHeight() it is already gone. Example
        // with a height of 200: finalY 80 is below 100 and scrolls back to 0, while finalY 150
        // scrolls on to 200.
        if (finalY > 0 && finalY < getHeight()) {
            if (currScrollAnim != null) {
                currScrollAnim.cancel();
                currScrollAnim = null;
            }

            if (finalY < getHeight() / 2) {
                // The list path uses the list's own smooth scroll inside a posted Runnable and
                // never sets currScrollAnim, so the start block at the end skips it.
                if (mScrollableView instanceof AHRefreshableListView) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ((AHRefreshableListView) mScrollableView).getListView().smoothScrollToPositionFromTop(0, 1, LOCATION_ANIMATION_TIME);
                        }
                    });
                }
                if (mScrollableView instanceof ScrollView) {

                    currScrollAnim = ValueAnimator.ofInt(finalY, 0);
                    currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final int currentValue = (Integer) animator.getAnimatedValue();
                            mScrollableView.scrollTo(0, currentValue);
                        }
                    });

                }
                // A negative offset in scrollToPositionWithOffset places item 0's top that many
                // pixels above the top edge. Going from -finalY to 0 therefore moves the content
                // back to the very top. The layout manager must be a LinearLayoutManager, or the
                // cast throws.
                if (mScrollableView instanceof RecyclerView) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) mScrollableView).getLayoutManager();
                    currScrollAnim = ValueAnimator.ofInt(-finalY, 0);
                    currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final int currentValue = (Integer) animator.getAnimatedValue();
                            linearLayoutManager.scrollToPositionWithOffset(0, currentValue);
                            linearLayoutManager.setStackFromEnd(true);
                        }
                    });
                }

            } else {
                if (mScrollableView instanceof AHRefreshableListView) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ((AHRefreshableListView) mScrollableView).getListView().smoothScrollToPositionFromTop(0, -getHeight(), LOCATION_ANIMATION_TIME);
                        }
                    });
                }
                if (mScrollableView instanceof ScrollView) {

                    currScrollAnim = ValueAnimator.ofInt(finalY, getHeight());
                    currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final int currentValue = (Integer) animator.getAnimatedValue();
                            mScrollableView.scrollTo(0, currentValue);
                        }
                    });
                    currScrollAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Forces the small title to show once the snap finishes at the full
                            // height, even if the last scroll callback reported a smaller
                            // distance.
                            scrollChange(getHeight());
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                if (mScrollableView instanceof RecyclerView) {
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) ((RecyclerView) mScrollableView).getLayoutManager();
                    // Mirrors the scroll-back case: the offset goes from -finalY to -getHeight(),
                    // which leaves item 0 scrolled up by exactly the bar height.
                    currScrollAnim = ValueAnimator.ofInt(-finalY, -getHeight());
                    currScrollAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final int currentValue = (Integer) animator.getAnimatedValue();
                            linearLayoutManager.scrollToPositionWithOffset(0, currentValue);
                            linearLayoutManager.setStackFromEnd(true);
                        }
                    });
                    currScrollAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            scrollChange(getHeight());
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }
            // Null here means the view took the posted smooth-scroll path, or is none of the
            // handled types, so there is nothing to start.
            if (currScrollAnim != null) {
                currScrollAnim.setDuration(LOCATION_ANIMATION_TIME);
                currScrollAnim.setInterpolator(new LinearInterpolator());
                currScrollAnim.start();
            }
        }
    }

    /**
     * The threshold is this view's own height. Example with a height of 200: 199 fades the small
     * title out, and 200 or more fades it in.
     */
    public void scrollChange(int scrolledDistance) {

        if(mScrollableView == null)
            return;

        if (scrolledDistance < getHeight()) {
            changeStyle(false);
        } else {
            changeStyle(true);
        }
    }

    /**
     * isUp true fades the small title in over 300 ms, and false fades it out over 200 ms, then
     * sets it to GONE. Any running fade is cancelled first, so the last request decides the final
     * alpha.
     */
    private void changeStyle(boolean isUp) {
        if (getSmallTitleTextView() == null) return;
        if (isUp) {
            if (titleTextEndViewAnimator == 0) return;
            titleTextEndViewAnimator = 0;
            if (titleTextViewAnimator != null) {
                titleTextViewAnimator.cancel();
            }
            titleTextViewAnimator = ObjectAnimator.ofFloat(getSmallTitleTextView(), "alpha", 0, 1);
            titleTextViewAnimator.setDuration(300);
            titleTextViewAnimator.start();
            getSmallTitleTextView().setVisibility(VISIBLE);
        } else {
            if (titleTextEndViewAnimator == 1) return;
            if (titleTextViewAnimator != null) {
                titleTextViewAnimator.cancel();
            }
            // The state is recorded before the visibility check. A later fade-out request
            // therefore returns early even when this one found the title already hidden and ran no
            // animation.
            titleTextEndViewAnimator = 1;
            if (getSmallTitleTextView().getVisibility() != VISIBLE) return;
            titleTextViewAnimator = ObjectAnimator.ofFloat(getSmallTitleTextView(), "alpha", 1, 0);
            titleTextViewAnimator.setDuration(200);
            titleTextViewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    getSmallTitleTextView().setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            titleTextViewAnimator.start();
        }
    }

    protected TextView getSmallTitleTextView() {
        if (mAHCommonNavigationBar == null) return null;
        return mAHCommonNavigationBar.getTitleTextView();
    }


    @Override
    public View getScrollableView() {
        return mScrollableView;
    }

    @Override
    public int getScrollOffsexY() {
        return 0;
    }

    /**
     * Unlike the AHRefreshableListView listener, this one keeps no previous state. It snaps on
     * every idle report and does not cancel a running snap when a drag starts.
     */
    private AbsListView.OnScrollListener onAbsListViewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == 0) {
                //滚动结束
                scrollChangeEnd(mScrollableHelper.getScrollY());
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            scrollChange(mScrollableHelper.getScrollY());
        }
    };

    public AbsListView.OnScrollListener getOnAbsListViewScrollListener() {
        return onAbsListViewScrollListener;
    }
}
