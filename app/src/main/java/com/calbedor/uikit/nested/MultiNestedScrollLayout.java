/*
 * Composite view that inflates a fixed layout holding a MultiNestedScrollParent, which contains a
 * header, a middle slot and a NestedScrollViewPager_V3. Paging, tab bar, header, scroll listener
 * and pull-to-refresh calls are passed through to those parts. The constructor sets the pager as
 * the parent's nested scrolling child and hides the header until setHeaderView receives a non-null
 * view.
 */
package com.calbedor.uikit.nested;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.nav.NestedScrollViewPager_V3;
import com.calbedor.uikit.navtool.ScrollListener;
import com.calbedor.uikit.nestedtool.AHNestedCompatChild;
import com.calbedor.uikit.refresh.view.AHUINestedPullRefreshView;

public class MultiNestedScrollLayout extends LinearLayout {

    private AHNestedCompatChild mScrollParentHeaderView;
    private FrameLayout mScrollParentMiddleView;
    private NestedScrollViewPager_V3 mViewPager;

    private MultiNestedScrollParent mAHMultiScrollParent;


    public MultiNestedScrollLayout(Context context) {
        this(context, null);
    }

    public MultiNestedScrollLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiNestedScrollLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout directly, so the lookups below search
        // the inflated tree. The casts require the layout's views to have exactly these types.
        View contentView = View.inflate(context, R.layout.ahsnb_second_scroll_parent, this);

        mAHMultiScrollParent = (MultiNestedScrollParent) contentView.findViewById(R.id.nested_scroll_parent);

        mScrollParentHeaderView = (AHNestedCompatChild) mAHMultiScrollParent.getHeaderView();
        mScrollParentMiddleView = (FrameLayout) mAHMultiScrollParent.getMiddleView();
        // The pager is looked up inside the parent by its own id, not through the parent's
        // getContainerView.
        mViewPager = (NestedScrollViewPager_V3) mAHMultiScrollParent.findViewById(R.id.id_nested_scroll_parent_container);

        mAHMultiScrollParent.setNestedScrollingChild(mViewPager);

        mScrollParentHeaderView.setVisibility(GONE);
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        mViewPager.setCurrentItem(position, smoothScroll);
    }


    /**
     * 填充二楼的 tabbar
     *
     * @param sliding
     * @param lp
     */
    public void setSlidingTabBar(View sliding, FrameLayout.LayoutParams lp) {
        // Clears the slot first, so each call keeps only the newest tab bar.
        mScrollParentMiddleView.removeAllViews();
        mScrollParentMiddleView.addView(sliding, lp);
    }

    /**
     * 填充 header view
     *
     * @param header
     * @param lp
     */
    public void setHeaderView(View header, LinearLayout.LayoutParams lp) {
        mScrollParentHeaderView.removeAllViews();
        // A null header hides the slot after clearing it. A non-null header is shown and added
        // with the given params.
        mScrollParentHeaderView.setVisibility(header == null ? GONE : VISIBLE);
        if (header != null) {
            mScrollParentHeaderView.addView(header, lp);
        }
    }

    /**
     * 对伸缩的滑动监听
     *
     * @param listener
     */
    public void setScrollListener(ScrollListener listener) {
        mAHMultiScrollParent.register(listener);
    }

    /**
     * 可以对viewpager 进行操作
     *
     * @return
     */
    public NestedScrollViewPager_V3 getViewPager() {
        return mViewPager;
    }

    public MultiNestedScrollParent getMultiNestedScrollParent() {
        return mAHMultiScrollParent;
    }

    /**
     * 外部调用，添加下拉刷新的监听
     */
    public void setOnPullRefreshListener(AHUINestedPullRefreshView.OnPullRefreshListener listener) {
        mAHMultiScrollParent.setOnPullRefreshListener(listener);
    }

    /**
     * 关闭刷新的过程
     */
    public void onRefreshComplete() {
        mAHMultiScrollParent.onRefreshComplete();
    }

}
