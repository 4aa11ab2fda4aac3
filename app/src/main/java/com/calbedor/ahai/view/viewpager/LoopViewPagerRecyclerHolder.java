/*
 * Hosts a looping horizontal pager whose pages come from ViewPagerRecyclerAdapter. The constructor
 * sets up the pager and its page-change listener once. bindDataWithType creates the adapter on the
 * first call and only swaps its list on later ones. Swiping is allowed only while the bound list
 * has more than one page, and each page change is converted to a list position before it reaches
 * the optional indicator callback.
 */
package com.calbedor.ahai.view.viewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.calbedor.ahai.R;
import com.calbedor.ahai.view.BaseViewHolder;
import com.calbedor.ahai.view.custom.LoopRecyclerViewPager;
import com.calbedor.ahai.view.custom.RecyclerViewPager;

import java.util.List;

public class LoopViewPagerRecyclerHolder extends BaseViewHolder<List<Object>> {
    private LoopRecyclerViewPager mViewPager;
    private ViewPagerRecyclerAdapter mViewPagerRecyclerAdapter;
    private View line;

    private int mCount;
    private Context context;

    private boolean isLoop = false;
    /**
     * The layout manager reads this every time it asks whether it may scroll horizontally, so
     * changing it in bindDataWithType takes effect without rebuilding anything.
     */
    private boolean isSwitch = false;

    /**
     * This is forwarded to the adapter on every bind, so setTabIndicator must be called before
     * bindDataWithType for the value to reach the adapter.
     */
    private String tabIndicator;

    public LoopViewPagerRecyclerHolder(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private HandleIndicatorCallBack handleIndicatorCallBack;

    public void setHandleIndicatorCallBack(HandleIndicatorCallBack handleIndicatorCallBack) {
        this.handleIndicatorCallBack = handleIndicatorCallBack;
    }

    private void initViews() {
        mViewPager = (LoopRecyclerViewPager) findViewById(R.id.viewpager);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return isSwitch;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mViewPager.setLayoutManager(layoutManager);
        mViewPager.setHasFixedSize(true);
        mViewPager.setMillisecondsPerInch(50);
        mViewPager.setTriggerOffset(0.15f);
        mViewPager.setSinglePageFling(true);

        initListener();
    }

    public void bindDataWithType(List<Object> list, int type, boolean initPostion) {
        // 只有多于一页时才允许左右滑动
        isSwitch = list != null && list.size() > 1;
        if (list != null) {
            mCount = list.size();
        } else {
            mCount = 0;
        }

        Log.i("ahai_debug", "bindDataWithType:type=>" + type + ",(mViewPager.getAdapter()==null)=>" + (mViewPager.getAdapter() == null));
        // The type given on the first call fixes the adapter's page kind for good; later calls
        // only replace the list.
        if (mViewPager.getAdapter() == null) {
            mViewPagerRecyclerAdapter = new ViewPagerRecyclerAdapter(context, list, type);
            mViewPager.setAdapter(mViewPagerRecyclerAdapter);
        } else {
            mViewPagerRecyclerAdapter.setmList(list);
            // initPostion is only acted on here, on rebinds; the first bind never calls
            // initPosition.
            if (initPostion) {
                mViewPager.initPosition();
            }
        }

        mViewPagerRecyclerAdapter.setTabIndicator(tabIndicator);

    }

    @Override
    public void bindData(List<Object> list) {

    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.ai_view_holder_loop_banner_recycler_layout;
    }

    private void initListener() {
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // newPosition is the pager's own index, which the loop pager maps back to a list
                // index. The callback gets the mapped index first and the raw index second.
                int realPos = mViewPager.transformToActualPosition(newPosition);
                Log.i("ahai_debug", "loop: oldPosition=>" + oldPosition + ",newPosition=>" + newPosition + ",realPos=>" + realPos);

                if (handleIndicatorCallBack != null) {
                    handleIndicatorCallBack.onPageSelect(realPos, newPosition);
                }
            }
        });
    }


    public void scrollToPagerPosition(int currentItem) {
        if (mViewPager != null) {
            mViewPager.scrollToPosition(currentItem);
        }
    }

    public interface HandleIndicatorCallBack<T> {
        void onPageSelect(int indicatorPostion, int realPosition);
    }

    public void setTabIndicator(String tab_indicator) {
        tabIndicator = tab_indicator;
    }
}
