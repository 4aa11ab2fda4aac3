/*
 * Binds key-point entities to horizontal cards that show the formatted time and the description,
 * using one of two item layouts chosen by a large-size flag. Selected entities get a time
 * background, a play icon and full opacity; the others are dimmed to 0.7 alpha. A tap goes to one
 * listener with the bound entity and its position. The adapter keeps its own list of the entities,
 * which the holder reads and on which it sets selection flags.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.List;

class VideoPointRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private OnVideoPointItemClickListener mClickListener;
    /**
     * This list is never null: the constructor creates it empty, and setData only clears it and
     * refills it.
     */
    private List<VideoPointEntity> items;
    private boolean isLargeSize;
    private Typeface timeTextTypeface;
    private LayoutInflater inflater;

    public VideoPointRecyclerAdapter(Context context) {
        this.items = new ArrayList<>();
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        // Loaded once per adapter from the app assets and shared by every bound time text.
        timeTextTypeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/DIN Alternate.ttf");
    }

    public void setData(List<VideoPointEntity> list) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter, while the entity objects themselves are shared. A null list
        // just clears it.
        items.clear();
        if (null != list) {
            items.addAll(list);
        }
    }

    public List<VideoPointEntity> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows the current flag, and getItemViewType keeps holders of the two
        // layouts apart in the recycled pool.
        if(isLargeSize){
            return new VideoPointViewHolder(inflater.inflate(R.layout.ahlib_video_point_title_item, parent, false));
        }else{
            return new VideoPointViewHolder(inflater.inflate(R.layout.ahlib_video_point_title_item_small, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final VideoPointEntity item = items.get(position);
        if (null == item) return;
        final VideoPointViewHolder vpHolder = (VideoPointViewHolder) holder;
        vpHolder.timeText.setTypeface(timeTextTypeface);
        vpHolder.timeText.setText(item.getTimePointStr());
        vpHolder.title.setText(item.getDesc());
        // Each branch sets the text color, the time background, the icon and the alpha, so a
        // recycled holder does not keep the look of the other state.
        if(item.isSelected){
            vpHolder.timeText.setTextColor(Color.parseColor("#111E36"));
            ViewCompat.setBackground(vpHolder.indexTimeBg,mContext.getResources().getDrawable(R.drawable.ahlib_video_point_title_index_bg));
            vpHolder.indexIcon.setImageResource(R.drawable.ahlib_video_point_title_index_play);
            vpHolder.root.setAlpha(1.0f);
        }else{
            vpHolder.timeText.setTextColor(Color.parseColor("#FFFFFF"));
            ViewCompat.setBackground(vpHolder.indexTimeBg,null);
            // The unselected icon depends on the size; the selected play icon does not.
            if(isLargeSize){
                vpHolder.indexIcon.setImageResource(R.drawable.ahlib_video_point_title_index);
            }else{
                vpHolder.indexIcon.setImageResource(R.drawable.ahlib_video_point_title_index_small);
            }
            vpHolder.root.setAlpha(0.7f);
        }
        // A new listener is set on every bind and captures the position from that bind.
        vpHolder.root.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(null != mClickListener){
                    mClickListener.onVideoPointItemClick(item,position,vpHolder.root);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for large and 0 for small, so all rows share one type at any moment.
        return isLargeSize ? 1:0;
    }

    public static class VideoPointViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public View indexTimeBg;
        public ImageView indexIcon;
        public TextView timeText,title;
        /**
         * Looks up the four child views once per holder, so both item layouts must contain all
         * four ids.
         */
        VideoPointViewHolder(View convertView) {
            super(convertView);
            root = convertView;
            indexTimeBg = convertView.findViewById(R.id.ahlib_video_point_index_time_bg);
            indexIcon = convertView.findViewById(R.id.ahlib_video_point_index_img);
            timeText = convertView.findViewById(R.id.ahlib_video_point_time);
            title = convertView.findViewById(R.id.ahlib_video_point_title);
        }
    }

    public void setLargeSize(boolean isLargeSize){
        this.isLargeSize = isLargeSize;
    }

    public void setClickListener(OnVideoPointItemClickListener listener){
        this.mClickListener = listener;
    }
}
