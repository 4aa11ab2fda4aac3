/*
 * Supplies video rows to a RecyclerView and, when enabled, one footer row after them. setData
 * appends beans and numbers them. onCreateViewHolder and onBindViewHolder rely on getItemCount and
 * getItemViewType agreeing that the footer is the last position while pull loading is enabled. At
 * position 0, a shared player view held by SingleAHImmersiveVideo, if present, is moved into the
 * row so playback can resume there. Each bound video row is then passed to a RegisterOutsideUI
 * callback, which supplies an overlay layout.
 */
package com.calbedor.ivideo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.common.player.R;
import com.calbedor.ivideo.config.SingleAHImmersiveVideo;
import com.calbedor.ivideo.listener.RegisterOutsideUI;
import com.calbedor.ivideo.modle.ImmersiveVideoBean;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.ivideo.weiget.AHFooterLoadingView;
import com.calbedor.ivideo.weiget.AHImmersiveVideoView;

import java.util.ArrayList;

public class ImmersiveVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NORMAL = 0;

    private static final int TYPE_FOOTER = 1;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<ImmersiveVideoBean> mData;
    private RegisterOutsideUI mOutsideUI;   //播放页外部控制接口

    /**
     * Toggled through setEnabledPullRefresh, so that the row count and the insert or remove
     * notification change together.
     */
    private boolean isEnabledPullRefresh = false;//是否可以上拉加载

    /**
     * Built once in the constructor; every footer holder created wraps this same view instance.
     */
    private AHFooterLoadingView mFooterLoadingView;
    /**
     * The last bound footer holder, kept so showFooterView can update it without a rebind; null
     * until the footer row has been bound once.
     */
    private ImmersiveFooterHolder mFooterHolder;
    /**
     * A null or empty value makes the footer show its content layout instead of a tip.
     */
    private String mTips;

    public ImmersiveVideoAdapter(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mFooterLoadingView = new AHFooterLoadingView(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d("gaierlin-footer", "position = " + viewType);
        //根据viewType布局，如果数据源添加上拉布局，需要用if  else
        if (isEnabledPullRefresh) {
            // getItemViewType gives TYPE_FOOTER only to the last row while the footer is enabled.
            if (viewType == TYPE_FOOTER) {
                LogUtil.d("gaierlin-footer", "onCreateViewHolder footerview");
                //如果自定义了footerview,需要创建footer holder
                return new ImmersiveFooterHolder(mFooterLoadingView);
            }
        }
        View view = mLayoutInflater.inflate(R.layout.immersive_list_item_view, parent, false);
        return new ImmersiveVideoHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isEnabledPullRefresh) {
            // With the footer on, the last position is the footer: five beans give a count of six
            // and the footer at position 5, so that holder is cast to ImmersiveFooterHolder and
            // the method returns before mData is read.
            if (position == getItemCount() - 1) {
                //holder是ImmersiveFooterHolder,bind数据或者处理显示逻辑
                mFooterHolder = (ImmersiveFooterHolder) holder;
                if (TextUtils.isEmpty(mTips)) {
                    mFooterHolder.showFooterView();
                } else {
                    mFooterHolder.showFooterTip(mTips);
                }
                return;
            }
        }
        //有列表
        ImmersiveVideoHolder videoHolder = (ImmersiveVideoHolder) holder;
        // Positions below mData.size() map straight to mData indices, because the footer, when
        // present, sits after all the beans.
        ImmersiveVideoBean videoBean = mData.get(position);

        AHImmersiveVideoView videoView = null;

        // Only position 0 takes the shared view, and only while the singleton holds one; in that
        // branch videoView stays null, so the outside callback receives null for this row.
        if (position == 0 && SingleAHImmersiveVideo.getInstance().getSingleImmersiveVideoView() != null) {
            //1、第一位判断断点续播
            AHImmersiveVideoView singleVideoView = SingleAHImmersiveVideo.getInstance().getSingleImmersiveVideoView();
            breakPointReplaceView(videoHolder, singleVideoView);
        } else {
            videoView = videoHolder.mAHImmersiveVideoView;
        }

        // bindData runs after any swap, so it configures the shared view when one was just moved
        // into this row.
        videoHolder.bindData(videoBean);
        if (mOutsideUI != null) {
            //2、回调数据给外部，外部将视频发及上部和底部布局传入SDK
            FrameLayout outterlayout = mOutsideUI.getOutsideUI(videoView, videoBean, position);
            // setOuterLayout clears the previous overlay first, so a recycled holder does not
            // stack overlays from earlier positions.
            videoHolder.setOuterLayout(outterlayout);
        }
    }

    @Override
    public int getItemCount() {
        if (isEnabledPullRefresh) {
            // A null data list yields zero rows, so no footer appears before the first setData
            // call, even when the footer is enabled.
            return mData != null ? mData.size() + 1 : 0;
        }
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer row gets its own view type so onCreateViewHolder can tell it apart and a
        // footer holder is never reused for a video row.
        if (isEnabledPullRefresh && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    //断点续播
    private void breakPointReplaceView(ImmersiveVideoHolder holder, AHImmersiveVideoView singleVideoView) {
        // A view can have only one parent; clearing every child of the current parent detaches the
        // shared view, so the addView call below does not throw IllegalStateException.
        if (singleVideoView.getParent() != null) {
            ((ViewGroup) singleVideoView.getParent()).removeAllViews();
        }
        holder.mRootVideoLayout.removeAllViews();
        // The layout params are read from the holder's inflated video view before the field is
        // replaced, so the shared view takes the same layout params as the row's own view.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.mAHImmersiveVideoView.getLayoutParams();
        holder.mAHImmersiveVideoView = singleVideoView;
        holder.mOuterLayout = new FrameLayout(mContext);
        // Adding the video first and the new overlay second puts the overlay above the video in
        // the FrameLayout drawing order.
        holder.mRootVideoLayout.addView(singleVideoView, layoutParams);
        holder.mRootVideoLayout.addView(holder.mOuterLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        singleVideoView.resetVideoConfigured();
    }

    //添加数据 直接添加至老数据
    public void setData(ArrayList<ImmersiveVideoBean> data) {
        //1、初始化数据为空的时候
        if (mData == null) {
            mData = new ArrayList<>();
        }
        //2、items中添加index
        for (ImmersiveVideoBean real : data) {
            // Each bean's index is its position in the accumulated list: with three beans already
            // held, adding two assigns indices 3 and 4. The list passed in must not be null, since
            // it is iterated directly.
            real.setIndex(mData.size());
            mData.add(real);
        }
        notifyDataSetChanged();
    }


    //外部顶层view传入
    public void setRegisterOutsideUI(RegisterOutsideUI outsideUI) {
        this.mOutsideUI = outsideUI;
    }


    //显示footer tip
    public void showFooterTip(String tip) {
        // The tip is only stored here; a footer already on screen shows it the next time it is
        // bound.
        if (mFooterLoadingView != null) {
            mTips = tip;
        }
    }

    //显示footer
    public void showFooterView() {
        // Clears the stored tip; the loading content shows at once only if the footer has been bound.
        mTips = null;
        if (mFooterLoadingView != null && mFooterHolder != null) {
            mFooterHolder.showFooterView();
        }
    }

    //设置是否可以上来加载
    public void setEnabledPullRefresh(boolean isPullRefresh) {

        // The flag is set first so getItemCount already reflects the change. Enabling with five
        // beans notifies an insert at 5 (count 6 minus 1). Disabling notifies a removal at 5, the
        // count without the footer, which is where the footer was.
        this.isEnabledPullRefresh = isPullRefresh;
        if (isPullRefresh) {
            //插入item
            notifyItemInserted(getItemCount() - 1);
        } else {
            //remove掉最后一个item
            notifyItemRemoved(getItemCount());
        }

    }
}
