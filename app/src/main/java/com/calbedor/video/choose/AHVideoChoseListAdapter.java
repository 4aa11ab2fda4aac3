package com.calbedor.video.choose;

import android.content.Context;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.video.common.widget.BaseRecyclerAdapter;

import java.util.Locale;

/**
 * The grid of the video pick: each cell shows the video's first frame and its length as m:ss.
 */
public class AHVideoChoseListAdapter extends BaseRecyclerAdapter<AHVideoFileInfo, AHVideoChoseListAdapter.ViewHolder> {
    private final Context mContext;

    public AHVideoChoseListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(mContext);
        int size = parent.getWidth() > 0 ? parent.getWidth() / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView thumb = new ImageView(mContext);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.DKGRAY);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView duration = new TextView(mContext);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(12);
        cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return new ViewHolder(cell, thumb, duration);
    }

    @Override
    protected void onBindVH(ViewHolder holder, int position) {
        AHVideoFileInfo info = getItem(position);
        long seconds = info.getDuration() / 1000;
        holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        holder.thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(info.getFilePath(),
                MediaStore.Video.Thumbnails.MINI_KIND));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        ViewHolder(FrameLayout cell, ImageView thumb, TextView duration) {
            super(cell);
            this.thumb = thumb;
            this.duration = duration;
        }
    }
}
