/*
 * Backs a list of selectable options, each a RightBean, and keeps a single selection. Tapping a
 * row clears every item's selected flag, marks that row's item, redraws the list and then notifies
 * the registered RightListClickListener. setData refills the adapter's own list and records a type
 * string; that string decides which of two text views a row uses and whether the first row can be
 * tapped. mLastBean holds the selected item that getCurrentSelectedBean returns. Each setData
 * clears it, and getView picks it up again from the first selected bean it draws.
 */
package com.calbedor.mainlib.business.view.videoplayer.rlist;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.List;

public class RightListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private RightListClickListener mClickListener;
    private List<RightBean> mDatas;
    private RightBean mLastBean;
    private String mCurrentRightListType;

    static class ViewHolder {
        TextView title,title1;
        View root;
    }

    public RightListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setRightListClickListener(RightListClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show here; a null list throws from addAll.
     */
    public void setData(List<RightBean> datas, String type) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mCurrentRightListType = type;
        mLastBean = null;
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RightBean getItem(int position) {
        // Positions out of range, including any position before the first setData, give null.
        if(position >= 0 && position < getCount()) {
            return mDatas.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated and its holder stored as the tag only when none is
        // passed in; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ahlib_new_video_player_list_item, null);
            holder = new ViewHolder();
            holder.root = convertView;
            holder.title = convertView.findViewById(R.id.title);
            holder.title1 = convertView.findViewById(R.id.title_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RightBean bean = getItem(position);
        // Only the first selected bean drawn after setData is remembered. For example, after
        // setData with item 2 selected, getCurrentSelectedBean stays null until row 2 has been
        // bound.
        if(bean.isSelected() && mLastBean == null){
            mLastBean = bean.isSelected() ? bean : null;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a tap does nothing at all, not even change the selection.
                if (mClickListener != null) {
                    // Clearing every flag first leaves exactly one item selected, even if several
                    // arrived selected from setData.
                    resetState();
                    bean.setSelected(true);
                    if(mLastBean != bean) {
                        if(mLastBean != null) {
                            mLastBean.setSelected(false);
                        }
                        mLastBean = bean;
                    }
                    notifyDataSetChanged();
                    mClickListener.onClick(bean);
                }
            }
        };
        if("speed".equals(mCurrentRightListType) || "definition".equals(mCurrentRightListType)){
            holder.title.setVisibility(View.GONE);
            holder.title1.setVisibility(View.VISIBLE);
            holder.title1.setText(bean.getShowText());
            holder.title1.setTextColor(mContext.getResources().getColor((bean.isSelected() ? R.color.ahlib_card_view_tag_color : R.color.ahlib_video_player_textcolor09)));
            holder.title1.setTypeface(bean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            // In speed and definition lists the first row gets no click handler; passing null also
            // removes a handler left on a recycled view.
            holder.root.setOnClickListener(position == 0 ? null : onClickListener);
        }else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title1.setVisibility(View.GONE);
            holder.title.setText(bean.getShowText());
            holder.title.setTextColor(mContext.getResources().getColor((bean.isSelected() ? R.color.ahlib_card_view_tag_color : R.color.ahlib_video_player_textcolor09)));
            holder.title.setTypeface(bean.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.root.setOnClickListener(onClickListener);
        }
        return convertView;
    }


    public RightBean getCurrentSelectedBean() {
        return mLastBean;
    }

    private void resetState() {
        if (mDatas == null || mDatas.isEmpty()) {
            return;
        }
        for(RightBean bean : mDatas) {
            bean.setSelected(false);
        }
    }
}
