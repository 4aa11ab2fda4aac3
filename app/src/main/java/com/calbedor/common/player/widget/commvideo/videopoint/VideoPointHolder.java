/*
 * Drives a horizontal RecyclerView of marker titles that is inflated into a supplied parent the
 * first time non-empty data arrives. Callers pass markers with setData and playback time with
 * setCurrentPlayTime. refresh then finds the markers already reached, can mark the last one
 * selected, and scrolls the list after a post. The tolerance for "reached" is half a dot's
 * duration taken from the linked VideoPointGroupLayout and cached once positive. Adapter clicks
 * come back here and are forwarded to an outside listener; unless that listener intercepts, the
 * clicked item is selected and scrolled to.
 */
package com.calbedor.common.player.widget.commvideo.videopoint;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;

import java.util.List;

/**
 * 播放打点列表
 */

public class VideoPointHolder implements OnVideoPointItemClickListener<VideoPointEntity>, View.OnLayoutChangeListener {

    private static final String TAG = "VideoPointHolder";
    /**
     * Guards the one-time inflation. refresh does nothing until this is set.
     */
    private boolean mInitialized; //是否已初始化
    private Context mContext;
    private ViewGroup mParentView; //child 父容器
    private View.OnTouchListener mOnTouchListener;
    private FixedTouchRecycleView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private VideoPointRecyclerAdapter mAdapter;
    private boolean isLargeSize;
    private int mCurrTimeMills; //当前播放的时间
    /**
     * Forces a full adapter redraw on the next refresh.
     */
    private boolean isChangedData;
    private OnVideoPointItemClickListener<VideoPointEntity> mItemClickListener;
    /**
     * Starts at -1 so the first refresh always scrolls.
     */
    private int mCurrIndex = -1;
    private int listWidth;
    private VideoPointGroupLayout vpGroupLayout;
    /**
     * Once positive it is never recomputed, so later changes in width or duration do not reach it.
     */
    private int tempDurationByItemWidth;

    public VideoPointHolder(Context context, ViewGroup parentView, View.OnTouchListener onTouchListener) {
        mContext = context;
        mParentView = parentView;
        mOnTouchListener = onTouchListener;
    }

    public void setVisibility(int visibility) {
        if (mParentView != null) {
            mParentView.setVisibility(visibility);
        }
    }

    public boolean isVisibility() {
        if (mParentView == null) {
            return false;
        }
        // Before inflation the adapter is null, so this returns false.
        return mParentView.getVisibility() == View.VISIBLE && mAdapter != null && mAdapter.getItemCount() > 0;
    }

    private void inflateRootView() {
        // The list is attached to mParentView, laid out horizontally with 24dp gaps, and routes
        // row clicks back to onVideoPointItemClick.
        if (!mInitialized) {
            mInitialized = true;
            View view = LayoutInflater.from(mContext).inflate(R.layout.ahlib_comm_video_point_list_layout, mParentView);
            mRecyclerView = view.findViewById(R.id.ahlib_video_point_recycler_view);
            mRecyclerView.addOnLayoutChangeListener(this);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            int margin = ScreenUtils.dpToPxInt(mContext, 24);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(margin));
            mAdapter = new VideoPointRecyclerAdapter(mContext);
            mAdapter.setLargeSize(isLargeSize);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setOnTouchListener(mOnTouchListener);
        }
    }

    public void setLargeSize(boolean largeSize) {
        // Stored even before inflation and handed to the adapter when it is created.
        isLargeSize = largeSize;
        if (mAdapter != null) {
            mAdapter.setLargeSize(isLargeSize);
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLargeSize() {
        return isLargeSize;
    }

    /**
     * 设置视频打点集合
     */
    public void setData(List<VideoPointEntity> entities) {
        // Empty data clears the adapter without inflating and does not refresh, so mCurrIndex
        // keeps its old value.
        if (entities == null || entities.isEmpty()) {
            if (mAdapter != null) {
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (!mInitialized) {
                inflateRootView();
            }
            mAdapter.setData(entities);
            isChangedData = true;
            refresh(false);
        }
    }

    /**
     * 设置当前播放进度
     *
     * @param currTimeMills 当前播放毫秒
     * @param upHolder      是否需要刷新打点列表中当前进度的选中状态
     */
    public void setCurrentPlayTime(int currTimeMills, boolean upHolder) {
        mCurrTimeMills = currTimeMills;
        // Position-only updates redraw the list only when upHolder asks for it.
        isChangedData = false;
        refresh(upHolder);
    }

    private void refresh(boolean upHolder) {
        if (!mInitialized) { //未初始化
            return;
        }
        List<VideoPointEntity> entities = mAdapter.getItems();
        if (entities.isEmpty()) {
            return;
        }
        VideoPointEntity currEntity = null;
        int currentIndex = -1;
        int timeMills;
        for (VideoPointEntity entity : entities) {
            if (entity != null) {
                timeMills = entity.getTimePointMills();
                // A marker counts as reached once playback is within the tolerance before it. For
                // example, with a 20 ms tolerance a marker at 30000 is reached at 29985.
                // currentIndex ends as the number reached minus one, which matches the last
                // reached marker's position only for a list sorted by time with no nulls.
                if (mCurrTimeMills >= timeMills - getTimeDurationByItemWidth()) {
                    currentIndex++;
                    currEntity = entity;
                }
            }
        }
        if (upHolder) { //更新当前播放节点的选中状态
            for (VideoPointEntity entity : entities) {
                if (entity != null) {
                    if (entity == currEntity) {
                        entity.isSelected = true;
                    } else {
                        entity.isSelected = false;
                    }
                    // Set whenever any non-null entity exists, so an upHolder call always redraws.
                    isChangedData = true;
                }
            }
        }
        if (isChangedData) {
            mAdapter.notifyDataSetChanged();
        }
        // When no marker is reached yet, the list scrolls to the first item.
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        if (currentIndex != mCurrIndex) {
            mCurrIndex = currentIndex;
            final int toPos = mCurrIndex;
            // Posted so the scroll runs after the adapter change has been laid out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPos(toPos);
                }
            });
        }
    }

    /**
     * @param position 将打点column移动到指定位置
     */
    private void scrollToPos(int position) {
        if (position < 0) {
            return;
        }
        LinearLayoutManager layoutManager;
        RecyclerView.LayoutManager manager = mRecyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) manager;
            //先获取firstItem和lastItem的位置
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            //然后区分情况
            if (position < firstItem) {
                //如果跳转位置firstItem 之前(滑出屏幕的情况),就smoothScrollToPosition();
                mRecyclerView.smoothScrollToPosition(position);
            } else if (position <= lastItem) {
                //如果跳转位置firstItem 和lastItem 之间(可见项),就smoothScrollBy();
                View childAt = mRecyclerView.getChildAt(position - firstItem);
                int left = childAt.getLeft();
                mRecyclerView.smoothScrollBy(left, 0);
            } else {
                //如果是跳转位置lastItem 之后(滑出屏幕的情况),就smoothScrollToPosition().
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public boolean onVideoPointItemClick(VideoPointEntity data, int index, View itemView) {
        LogUtils.d(TAG, "data=" + data + ",position=" + index);
        if (mItemClickListener != null) {
            boolean isIntercept = mItemClickListener.onVideoPointItemClick(data, index, itemView);
            if (isIntercept) {
                return false;
            }
            List<VideoPointEntity> entities = mAdapter.getItems();
            if (entities.isEmpty()) {
                return false;
            }
            for (VideoPointEntity entity : entities) {
                if (entity != null) {
                    if (entity == data) {
                        entity.isSelected = true;
                    } else {
                        entity.isSelected = false;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            scrollToPos(index);
        }
        return false;
    }

    public void setItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener) {
        mItemClickListener = listener;
    }

    public void setVpGroupLayout(VideoPointGroupLayout vpGroupLayout) {
        this.vpGroupLayout = vpGroupLayout;
    }

    public int getTimeDurationByItemWidth() {
        // Falls back to 20 ms without a layout, or while the layout yields zero. A zero result is
        // not cached, so it is retried. For example, a layout value of 6000 gives 3000.
        if (vpGroupLayout == null) {
            return 20;
        }
        if (tempDurationByItemWidth > 0) {
            return tempDurationByItemWidth;
        }
        tempDurationByItemWidth = vpGroupLayout.getTimeDurationByItemWidth() / 2;
        if (tempDurationByItemWidth <= 0) {
            return 20;
        }
        return tempDurationByItemWidth;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right - left;
        if (LogUtils.isDebug) {
            Log.d(TAG, "onLayoutChange，listWidth=" + listWidth + ",w=" + w);
        }
        if (listWidth > 0 && listWidth != w) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPos(mCurrIndex);
                }
            });
        }
        listWidth = w;
    }

    /**
     * Adds the gap to the left of every item except position 0.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }
}
