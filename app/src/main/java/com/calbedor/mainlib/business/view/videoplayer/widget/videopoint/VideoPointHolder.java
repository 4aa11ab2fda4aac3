/*
 * Runs a horizontal list of key-point cards and keeps the selected card and the scroll position in
 * step with the play time. The list is inflated into the parent view on the first non-empty
 * setData, and refresh does nothing before that. Each refresh counts the points whose start, minus
 * a tolerance taken from the dot strip's per-dot duration, the play time has reached. It then
 * scrolls to the count minus one after layout. Selection flags change only while dragging or when
 * a card is clicked, and clicks go to the outside listener first, which can block the local
 * change.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.recyclerview.FixedTouchRecycleView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

import java.util.List;

/**
 *  视频关键点/短片剪辑视图业务类
 */
public class VideoPointHolder implements OnVideoPointItemClickListener<VideoPointEntity>, View.OnLayoutChangeListener {
    private static final String TAG ="VideoPointHolder";
    private ViewGroup mParentView;
    private FixedTouchRecycleView mRecyclerView;
    private VideoPointRecyclerAdapter mAdapter;
    private Context mContext;
    private OnVideoPointItemClickListener<VideoPointEntity> mItemClickListener;
    /**
     * Latest play time from setCurrentPlayTime, in the same units as the entity time points.
     */
    private int mCurrTimeMills;
    private boolean mInitialized;
    private LinearLayoutManager mLinearLayoutManager;
    private int mCurrIndex = -1;    //当前播放指针位置 在RecyclerView 中的索引位置
    private boolean isChangedData;  //标志，是否改变过绑定数据
    private View.OnTouchListener mOnTouchListener;
    private boolean isLargeSize;  //短视频剪辑item 尺寸放大
    private VideoPointGroupLayout vpGroupLayout;
    private int tempDurationByItemWidth;    //seekbar下方绘制好的点，其占用的播放时间长度

    public VideoPointHolder(Context context, ViewGroup parentView,View.OnTouchListener onTouchListener){
        this.mContext = context;
        this.mParentView = parentView;
        this.mOnTouchListener = onTouchListener;
    }

    public void setVisibility(int visibility){
        if(null != mParentView){
            mParentView.setVisibility(visibility);
        }
    }

    public boolean isVisibility(){
        // True only when the parent is visible and the adapter exists and holds at least one item.
        boolean visible = false;
        if(null == mParentView) return visible;
        if(mParentView.getVisibility() == View.VISIBLE) {
            if (null != mAdapter && mAdapter.getItemCount() > 0) {
                visible = true;
            }
        }
        return visible;
    }

    /**
     * 初始化
     */
    private void inflateRootView(){
        // This guard makes sure the layout is inflated into the parent only once.
        if(!mInitialized){
            mInitialized = true;
            // Because mParentView is passed as root, inflate attaches the layout and returns the
            // parent, so the lookup below searches the parent's tree.
            View view = LayoutInflater.from(mContext).inflate(R.layout.ahlib_video_point_list_layout,mParentView);
            mRecyclerView = view.findViewById(R.id.ahlib_video_point_recycler_view);
            mRecyclerView.addOnLayoutChangeListener(this);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            int hSpace = ScreenUtils.dpToPxInt(mContext, 24);
            mRecyclerView.addItemDecoration(new SpacesItemDecoration(hSpace));
            mAdapter = new VideoPointRecyclerAdapter(mContext);
            // Applies a size flag set before inflation, because setLargeSize reaches the adapter
            // only once the adapter exists.
            mAdapter.setLargeSize(isLargeSize);
            mAdapter.setClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setOnTouchListener(mOnTouchListener);
        }
    }

    public void setLargeSize(boolean isLargeSize){
        this.isLargeSize = isLargeSize;
        if(null != mAdapter){
            mAdapter.setLargeSize(isLargeSize);
            // The view type follows the flag, so this full rebind picks holders that use the
            // matching layout.
            mAdapter.notifyDataSetChanged();
        }
    }

    public boolean isLargeSize(){
        return this.isLargeSize;
    }

    public void setData(List<VideoPointEntity> list){
        // An empty list clears the adapter but leaves mCurrIndex and the scroll position as they
        // are. Before inflation there is nothing to clear.
        if(null == list || list.isEmpty()){
            if(null != mAdapter) {
                mAdapter.setData(null);
                mAdapter.notifyDataSetChanged();
            }
            return;
        }
        if(!mInitialized){
            inflateRootView();
        }
        mAdapter.setData(list);
        // Makes refresh rebind even when the user is not dragging.
        isChangedData = true;
        refresh(false);
    }

    /**
     * 刷新播放点
     */
    public void setCurrentPlayTime(int currTimeMills,boolean isDragging){
        this.mCurrTimeMills = currTimeMills;
        // A plain time update rebinds only if dragging changes the selection flags.
        isChangedData = false;
        refresh(isDragging);
    }

    private void refresh(boolean isDragging) {
        if(!mInitialized) return;
        List<VideoPointEntity> items = mAdapter.getItems();
        // getItems does not return null here: the adapter starts with an empty list, and setData
        // only clears it and fills it again.
        if(items.isEmpty()) return;
        int idx= -1;
        VideoPointEntity selectedEntity = null;
        //判断当前播放时间点，属于开始时间的哪个索引位置
        for (VideoPointEntity entity : items){
            if(null == entity) continue;
            int startPlayMills = entity.getTimePointMills();
            int timeDuration = getTimeDurationByItemWidth();

            // Example: with a tolerance of 3000, points at 0, 10000 and 20000, and a play time of
            // 8000, the first two points qualify. So idx is 1 and the second point is selected.
            if (mCurrTimeMills >= startPlayMills - timeDuration) {
                idx++;
                selectedEntity = entity;
            }
        }

        if(isDragging){
            //更新选中项
            for (VideoPointEntity entity : items) {
                if (null == entity) continue;
                if (entity == selectedEntity) {
                    entity.isSelected = true;
                } else {
                    entity.isSelected = false;
                }
                // Set inside the loop, so it becomes true whenever at least one non-null entity
                // exists.
                isChangedData = true;
            }
        }
        if(isChangedData){
            mAdapter.notifyDataSetChanged();
        }
        // A play time before every point still scrolls to the first card.
        if(idx == -1) idx = 0;
        //选中索引位置改变，RecyclerView 跟随滑动
        if(idx != mCurrIndex){
            mCurrIndex = idx;
            final int toPos = idx;
            // Posted so the scroll runs after any layout that the rebind above causes.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPos(toPos);
                }
            });
        }
    }

    /**
     * 滚动效果，只适用于horizontal
     */
    private void scrollToPos(int toPos){
        if(toPos < 0) return;
        Object layoutManager = mRecyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            //获取第一个可见view的位置
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            //获取最后一个可见view的位置
            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // A visible target is scrolled by its child's left offset so it lines up at the start
            // of the list. A target off screen uses smoothScrollToPosition instead.
            if (toPos >= firstItemPosition && toPos <= lastItemPosition) {
                int left = mRecyclerView.getChildAt(toPos - firstItemPosition).getLeft();
                mRecyclerView.smoothScrollBy(left, 0);
            } else {
                mRecyclerView.smoothScrollToPosition(toPos);
            }
        }
    }

    @Override
    public boolean onVideoPointItemClick(VideoPointEntity data, int position, View view) {
        LogUtils.d(TAG,"data="+data+",position="+position);
        // Without an outside listener a click selects and scrolls nothing.
        if(null != mItemClickListener){
            boolean intercept = mItemClickListener.onVideoPointItemClick(data,position,view);
            // A true return from the outside listener skips the local selection update and the
            // scroll.
            if(intercept) return false;

            List<VideoPointEntity> items = mAdapter.getItems();
            if(items.isEmpty()) return false;
            for (VideoPointEntity entity : items){
                if (null == entity) continue;
                if (entity != data) {
                    entity.isSelected = false;
                } else {
                    entity.isSelected = true;
                }
            }
            mAdapter.notifyDataSetChanged();
            scrollToPos(position);
        }
        // The adapter, which is the caller, ignores this return value.
        return false;
    }

    public void setItemClickListener(OnVideoPointItemClickListener<VideoPointEntity> listener){
        this.mItemClickListener = listener;
    }

    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The first item gets no left gap and each later item gets the full space, which
            // inflateRootView sets to 24 dp.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 0;
            }else{
                outRect.left = space;
            }
        }
    }

    public void setVpGroupLayout(VideoPointGroupLayout layout){
        this.vpGroupLayout = layout;
    }

    /**
     * 根据绘制的线条宽度长度，计算出来的时间值
     */
    public int getTimeDurationByItemWidth(){
        if(null == vpGroupLayout){
            return 20;    //默认20毫秒
        }
        // Cached after the first positive value, so later size changes of the strip do not update
        // it.
        if(tempDurationByItemWidth > 0){
            return tempDurationByItemWidth;
        }
        tempDurationByItemWidth = vpGroupLayout.getTimeDurationByItemWidth()/2;  //取一半
        // A zero from the strip, for example before layout, is not cached and falls back to 20, so
        // the next call asks the strip again.
        return tempDurationByItemWidth <= 0 ? 20 : tempDurationByItemWidth;
    }

    private int listWidth;
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int w = right-left;
        if(LogUtils.isDebug) Log.d("VideoPointHolder","onLayoutChange，listWidth="+listWidth+",w="+w);
        // Only a width change after the first layout scrolls again; the first layout just records
        // the width.
        if(listWidth > 0 && listWidth != w){
            // Posted so that the visible-child offsets read by scrollToPos come from the new
            // layout.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToPos(mCurrIndex);
                }
            });
        }
        listWidth = w;
    }
}
