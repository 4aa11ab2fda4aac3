/*
 * List adapter that shows quality rows as text, with the selected row in a highlight color and the
 * others in a plain one. getItem returns null and getItemId returns 0, so click handlers must
 * resolve rows by position, as ProjectionView does.
 */
package com.calbedor.videodlna.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.rlist.RightBean;

import java.util.List;

public class QingXiDuAdapter extends BaseAdapter{
    public Context mContext;
    List<RightBean> mVideoInfoLists;
    private LayoutInflater mInflater;

    private AdapterView.OnItemClickListener mListener;

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards to redraw.
     */
    public void setData(List<RightBean> videoInfoLists){
        mVideoInfoLists = videoInfoLists;
    }
    public QingXiDuAdapter(Context mContext, List<RightBean> videoInfoLists) {
        super();
        this.mContext = mContext;
        this.mVideoInfoLists = videoInfoLists;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.mVideoInfoLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Used only as the tag that caches the row's text view between reuses.
     */
    class Holder extends RecyclerView.ViewHolder {
        TextView tv_qingxidu_item;
        View contentView;

        Holder(View view) {
            super(view);
            contentView=view;
            tv_qingxidu_item = (TextView) view.findViewById(R.id.tv_qingxidu_item);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Inflates a row only when no recycled view is offered; a recycled view already carries
        // its Holder as tag.
        if (convertView == null){
            convertView=mInflater.inflate(R.layout.ahlib_dlna_list_qingxidu_item,null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        }
        else{
            holder = (Holder) convertView.getTag();
        }

        RightBean mVideoInfo = mVideoInfoLists.get(position);
        holder.tv_qingxidu_item.setText(mVideoInfo.getShowText());
        // The color is reset on every bind, so a recycled row never keeps the previous row's
        // selected color.
        holder.tv_qingxidu_item.setTextColor(mContext.getResources().getColor(mVideoInfo.isSelected() ?
                R.color.ahlib_live_card_view_tag_color : R.color.ahlib_live_video_player_textcolor09));

        return convertView;
    }

}
