package com.calbedor.uikit.banner.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.uikit.banner.listener.BannerDataChanges;
import com.calbedor.uikit.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a banner. With more than one page the list is endless: position p shows page
 * p % count, so the banner can start in the middle and page both ways.
 */
public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mDatas = new ArrayList<>();
    private OnBannerListener<T> mOnBannerListener;
    private BannerDataChanges mBannerDataChanges;

    public BannerAdapter(List<T> datas) {
        if (datas != null) {
            mDatas = datas;
        }
    }

    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
        if (mBannerDataChanges != null) {
            mBannerDataChanges.dataChanges(mDatas);
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getData(int realPosition) {
        return realPosition >= 0 && realPosition < mDatas.size() ? mDatas.get(realPosition) : null;
    }

    public int getRealCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getItemCount() {
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final int realPosition = getRealPosition(position);
        final T data = getData(realPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerListener != null) {
                    mOnBannerListener.OnBannerClick(data, realPosition);
                }
            }
        });
        onBindView(holder, data, realPosition, getRealCount());
    }

    public void setOnBannerListener(OnBannerListener<T> listener) {
        mOnBannerListener = listener;
    }

    public void setBannerDataChanges(BannerDataChanges bannerDataChanges) {
        mBannerDataChanges = bannerDataChanges;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindView(VH holder, T data, int position, int size);
}
