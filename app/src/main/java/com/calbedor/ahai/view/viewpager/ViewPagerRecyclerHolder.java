/*
 * Hosts a non-looping horizontal pager backed by ViewPagerRecyclerAdapter and sets it up once in
 * the constructor. bindDataWithType creates the adapter on the first call and afterwards only
 * swaps its list. Page changes reach the optional indicator callback with the pager's old and new
 * positions unchanged.
 */
package com.calbedor.ahai.view.viewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.calbedor.ahai.R;
import com.calbedor.ahai.view.BaseViewHolder;
import com.calbedor.ahai.view.custom.RecyclerViewPager;

import java.util.List;

public class ViewPagerRecyclerHolder extends BaseViewHolder<List<Object>> {
    private RecyclerViewPager mViewPager;
    private ViewPagerRecyclerAdapter mViewPagerRecyclerAdapter;
    private Context context;

    public ViewPagerRecyclerHolder(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private HandleIndicatorCallBack handleIndicatorCallBack;

    public void setHandleIndicatorCallBack(HandleIndicatorCallBack handleIndicatorCallBack) {
        this.handleIndicatorCallBack = handleIndicatorCallBack;
    }

    private void initViews() {
        mViewPager = (RecyclerViewPager) findViewById(R.id.viewpager);

        // Only vertical scrolling is disabled, so unlike the looping holder this pager can always
        // be swiped horizontally, even with one page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mViewPager.setLayoutManager(layoutManager);
        mViewPager.setHasFixedSize(true);
        // These pager settings use the same values as the looping holder's.
        mViewPager.setMillisecondsPerInch(50);
        mViewPager.setTriggerOffset(0.15f);
        mViewPager.setSinglePageFling(true);

        initListener();
    }

    public void bindDataWithType(List<Object> list, int type, boolean initPostion) {
        Log.i("ahai_debug", "bindDataWithType:type=>" + type + ",(mViewPager.getAdapter()==null)=>" + (mViewPager.getAdapter() == null));
        // The type matters only when the adapter is created here; later calls keep the first type
        // and only replace the list.
        if (mViewPager.getAdapter() == null) {
            mViewPagerRecyclerAdapter = new ViewPagerRecyclerAdapter(context, list, type);
            mViewPager.setAdapter(mViewPagerRecyclerAdapter);
        } else {
            mViewPagerRecyclerAdapter.setmList(list);
        }


    }

    @Override
    public void bindData(List<Object> list) {

    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.ai_view_holder_recycler_layout;
    }

    private void initListener() {
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // Both positions are passed exactly as the pager reports them, with no conversion.
                if (handleIndicatorCallBack != null) {
                    handleIndicatorCallBack.onPageSelect(oldPosition, newPosition);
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
        void onPageSelect(int indicatorPostionOld, int indicatorPostionNew);
    }
}
