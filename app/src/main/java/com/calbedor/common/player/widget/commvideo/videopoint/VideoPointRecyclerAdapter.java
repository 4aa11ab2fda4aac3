/*
 * Binds marker entities to title rows for the holder's list, keeping its own list of the entities.
 * The large-size flag picks both the row layout and the unselected index icon. It is also reported
 * as the view type, so rows inflated at one size are not reused for the other. Selected rows get
 * dark time text, a highlighted time background, a play icon and full opacity; other rows get
 * white text, no background and 70% alpha. Each row click reports the entity, its position and the
 * row view to the listener.
 */
package com.calbedor.common.player.widget.commvideo.videopoint;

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

import com.calbedor.common.player.R;

import java.util.ArrayList;
import java.util.List;

class VideoPointRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private boolean isLargeSize;
    /**
     * Never null. getItems hands out this live list, which the holder reads and whose entities it
     * marks selected.
     */
    private List<VideoPointEntity> items = new ArrayList<>();
    private OnVideoPointItemClickListener mClickListener;
    private LayoutInflater inflater;
    private Typeface timeTextTypeface;

    public VideoPointRecyclerAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Loaded once per adapter from the app assets and applied to every time label.
        timeTextTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/DIN Alternate.ttf");
    }

    public void setData(List<VideoPointEntity> entities) {
        // Copies the entries, so the caller's later list edits do not reach the adapter. The
        // entity objects themselves are shared. Callers must notify the adapter themselves.
        items.clear();
        if (entities != null) {
            this.items.addAll(entities);
        }
    }

    public List<VideoPointEntity> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (isLargeSize) {
            v = inflater.inflate(R.layout.ahlib_comm_video_point_title_item, parent, false);
        } else {
            v = inflater.inflate(R.layout.ahlib_comm_video_point_title_item_small, parent, false);
        }
        return new VideoPointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click reports the position as of the last bind.
        final int finnalPosition = position;
        final VideoPointEntity item = items.get(position);
        if (item != null) {
            final VideoPointViewHolder vpHolder = (VideoPointViewHolder) holder;
            vpHolder.timeText.setTypeface(timeTextTypeface);
            vpHolder.timeText.setText(item.getTimePointStr());
            vpHolder.title.setText(item.getDesc());

            if (item.isSelected) {
                // Selection styling is set fully in both branches, so a recycled row never keeps
                // the other state's look.
                vpHolder.timeText.setTextColor(Color.parseColor("#111E36"));
                ViewCompat.setBackground(vpHolder.indexTimeBg, mContext.getResources().getDrawable(R.drawable.ahlib_comm_video_point_title_index_bg));
                vpHolder.indexIcon.setImageResource(R.drawable.ahlib_comm_video_point_title_index_play);
                vpHolder.root.setAlpha(1f);
            } else {
                vpHolder.timeText.setTextColor(Color.parseColor("#FFFFFF"));
                ViewCompat.setBackground(vpHolder.indexTimeBg, null);
                if (isLargeSize) {
                    vpHolder.indexIcon.setImageResource(R.drawable.ahlib_comm_video_point_title_index);
                } else {
                    vpHolder.indexIcon.setImageResource(R.drawable.ahlib_comm_video_point_title_index_small);
                }
                vpHolder.root.setAlpha(0.7f);
            }

            // The listener is reset on every bind so a recycled row reports its current entity.
            vpHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onVideoPointItemClick(item, finnalPosition, vpHolder.root);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (isLargeSize) {
            type = 1;
        } else {
            type = 0;
        }
        return type;
    }

    public static class VideoPointViewHolder extends RecyclerView.ViewHolder {

        public View root, indexTimeBg;
        public ImageView indexIcon;
        public TextView timeText, title;

        VideoPointViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            indexTimeBg = itemView.findViewById(R.id.ahlib_video_point_index_time_bg);
            indexIcon = itemView.findViewById(R.id.ahlib_video_point_index_img);
            timeText = itemView.findViewById(R.id.ahlib_video_point_time);
            title = itemView.findViewById(R.id.ahlib_video_point_title);
        }

    }

    public void setLargeSize(boolean largeSize) {
        // Does not notify. The holder calls notifyDataSetChanged after changing the size.
        isLargeSize = largeSize;
    }

    public void setClickListener(OnVideoPointItemClickListener clickListener) {
        // Stored as a raw type, so any entity type reaches the listener unchecked.
        mClickListener = clickListener;
    }
}
