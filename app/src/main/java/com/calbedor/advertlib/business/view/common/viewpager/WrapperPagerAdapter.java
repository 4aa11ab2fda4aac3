/*
 * Pager adapter that merges ad pages, keyed by their position in the combined sequence, into the
 * pages of an inner PagerAdapter. getCount and instantiateItem both work from the sorted keys of
 * mCurrentDatas. A position that is a key is built by the subclass's getCurrentItem. Any other
 * position is shifted down by the number of ad keys before it and handed to the inner adapter.
 * Inner adapters may be wrappers too; the outermost position is passed inward through the
 * three-argument instantiateItem, so every level reports the same real position on click.
 */
package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装一个PagerAdapter，负责处理其回调方法
 * 支持数据插入
 *  也可以进行多层嵌套
 */

public abstract class WrapperPagerAdapter<T> extends PagerAdapter implements WrappedAdapterCallBack {
    //广告位置列表
    public SparseArray<T> mCurrentDatas;


    private WrapperPagerItemListener mWrapperPagerItemListener;//Item的点击事件监听
    private int mCurrentRealPosition = -1;//当前最外层真正的position，这个position:将从最外层向内递给内层，所有position均为这个值
    protected boolean mIsOuterMost = true;//是否是最外层的那个WrapperPagerAdapter，如果不是，则继续传递instantiateItem时，必须实现WrappedAdapterCallBack

    protected Context mContext;
    protected PagerAdapter mInnerAdapter;//被包装的PagerAdapter


    public WrapperPagerAdapter(Context context, final PagerAdapter innerAdapter) {
        mContext = context;
        mInnerAdapter = innerAdapter;
        if (mContext != null && mInnerAdapter != null) {
            // A change in the inner adapter is forwarded as a change of this adapter, so the
            // combined count stays in step.
            mInnerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    super.onChanged();
                }
            });
        }
    }

    /**
     * Keys are positions in the combined sequence, not in the inner adapter.
     */
    public void setData(SparseArray<T> data) {
        mCurrentDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        /**
         * 返回WrapperPagerAdapter和PagerAdapter条目总数
         */
        return calculateCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private int calculateCount() {
        int count = 0;
        // 子集adapter的数量
        int adapterCount = (mInnerAdapter == null) ? 0 : mInnerAdapter.getCount();

        // 广告总数
        int adCount = (mCurrentDatas == null ? 0 : mCurrentDatas.size());
        // 二分法！计算出子集adapter和广告的总数
        int max = adCount - 1;
        // Counts the ads whose key still lands inside the combined list, where ad i fits when its
        // key is at most i plus the inner count. With an inner count of 3, keys {0, 2} both fit,
        // giving 5 pages; a lone key 5 fails, giving 3.
        int min = 0;
        while (min <= max) {
            int mid = (min + max) / 2;

            int key = mCurrentDatas.keyAt(mid);
            if (key <= (mid + adapterCount)) {
                min = mid + 1;
            } else {
                max = mid - 1;
            }
        }
        count = min + adapterCount;
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, int firstPosition) {
        // Once reached this way, the adapter stays marked as inner, so later calls keep the real
        // position from the outer level.
        mIsOuterMost = false;
        mCurrentRealPosition = firstPosition;
        return instantiateItem(container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mIsOuterMost) {
            mCurrentRealPosition = position;
        }

        Object newView = instantiateCurrentItem(position);
        if (newView == null && mInnerAdapter != null) {
            int baseAdapterPosition = convertToBaseAdapterPosition(position);
            // 将自己最外层的位置通知给内层
            if (mInnerAdapter instanceof WrappedAdapterCallBack) {
                newView = ((WrappedAdapterCallBack) mInnerAdapter).instantiateItem(container, baseAdapterPosition, mCurrentRealPosition);
            } else {
                newView = mInnerAdapter.instantiateItem(container, baseAdapterPosition);
            }
        }
        // The view is detached from any previous parent first, because ViewGroup.addView rejects a
        // child that already has one.
        if (newView != null && newView instanceof android.view.View) {
            View p = (View) newView;
            ViewGroup parent = (ViewGroup) p.getParent();
            if (parent != null) {
                parent.removeView(p);
            }
            container.addView(p);
        }
        return newView;
    }

    /**
     * 获取当前广告item的view
     *
     * @param position 当前View的位置
     */
    private Object instantiateCurrentItem(int position) {
        Object newView = null;

        if (mCurrentDatas != null && mCurrentDatas.indexOfKey(position) >= 0) {
            T itemData = getCurrentItemData(position);
            newView = getCurrentItemAndSetListener(itemData, position, mCurrentRealPosition);
        }
        return newView;
    }

    /**
     * 由当前adapter储存的数据source中的position得到其item内容数据
     */
    protected T getCurrentItemData(int position) {
        T itemData = null;
        if (mCurrentDatas != null) {
            int index = mCurrentDatas.indexOfKey(position);
            if (index >= 0) {
                itemData = mCurrentDatas.valueAt(index);
            }
        }
        return itemData;
    }

    /**
     * 获取当前广告Item的view,由子类提供
     *
     * @param itemData            当前位置的数据
     * @param position            在当前adapter中的位置
     * @param currentRealPosition item在最外层的位置
     * @return item对象
     */
    protected abstract Object getCurrentItem(T itemData, int position, int currentRealPosition);

    /**
     * 添加点击事件监听,且调用子类的getCurrentItem
     */
    private Object getCurrentItemAndSetListener(final T data, final int position, final int currentRealPosition) {
        Object newView = getCurrentItem(data, position, currentRealPosition);
        // The click handler captures this item's data and positions and reads
        // mWrapperPagerItemListener at click time, so a listener set later still gets clicks.
        if (newView != null && newView instanceof android.view.View) {
            ((View) newView).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mWrapperPagerItemListener != null) {
                        mWrapperPagerItemListener.onWrapperItemClick(data, position, currentRealPosition);
                    }
                }
            });
        }
        return newView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page object, from this adapter or the inner one, is taken to be a View.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes ViewPager rebuild all pages after each
        // notifyDataSetChanged, since inserted ads shift positions.
        return POSITION_NONE;
    }

    /*
     * WrapperPagerAdapter的position到PagerAdapter的position的转换，使source和inner adapter的position统一
     */
    private int convertToBaseAdapterPosition(int position) {
        // With ad keys {0, 2}, position 3 ends the search with high 1 and low 2, so 2 ads precede
        // it and the inner position is 1; position 1 maps to 0; an ad position returns -1.
        int basePosition = position;
        if (mCurrentDatas != null) {
            if (mCurrentDatas.indexOfKey(position) < 0) {
                int low = 0;
                int high = (mCurrentDatas == null ? 0 : mCurrentDatas.size()) - 1;
                while (low <= high) {
                    int mid = (low + high) >> 1;
                    int midVal = mCurrentDatas.keyAt(mid);
                    if (position > midVal) {
                        low = mid + 1;
                    } else if (position < midVal) {
                        high = mid - 1;
                    }
                }

                basePosition = position - (Math.min(high, low) + 1);
            } else {
                basePosition = -1;
            }
        }
        return basePosition;
    }

    public void setWrapperPagerItemListener(WrapperPagerItemListener listener) {
        mWrapperPagerItemListener = listener;
    }

    /**
     * 返回该位置在广告列表中的索引,不存在时返回-1
     */
    public int getListPosition(int bannerId) {
        int result = -1;
        // The index follows key order; key 2 in {0, 2} gives 1.
        if (mCurrentDatas != null && mCurrentDatas.indexOfKey(bannerId) >= 0) {
            result = mCurrentDatas.indexOfKey(bannerId);
        }
        return result;
    }
}
