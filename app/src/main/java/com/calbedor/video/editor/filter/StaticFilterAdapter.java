package com.calbedor.video.editor.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.video.common.widget.BaseRecyclerAdapter;

import java.util.Arrays;

/**
 * 编辑页的滤镜列表：第0项为原图（无滤镜），其后为各滤镜，最后一项为美颜入口（类型1）。
 * 滤镜以颜色查找表（512x512，8x8格，每格64x64）交给编辑器。
 */
public class StaticFilterAdapter extends BaseRecyclerAdapter<String, StaticFilterAdapter.FilterViewHolder> {

    private static final int TYPE_FILTER = 0;
    private static final int TYPE_BEAUTY = 1;

    private static final int FILTER_NONE = 0;
    private static final int FILTER_GRAY = 1;
    private static final int FILTER_WARM = 2;
    private static final int FILTER_COOL = 3;
    private static final int FILTER_OLD = 4;

    private int mCurrentSelectedPos = 0;

    public StaticFilterAdapter() {
        addAll(Arrays.asList("原图", "黑白", "暖色", "冷色", "怀旧", "美颜"));
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_BEAUTY : TYPE_FILTER;
    }

    public int getCurrentSelectedPos() {
        return mCurrentSelectedPos;
    }

    public void setCurrentSelectedPos(int pos) {
        int old = mCurrentSelectedPos;
        mCurrentSelectedPos = pos;
        notifyItemChanged(old);
        notifyItemChanged(pos);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int size = (int) (60 * parent.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        return new FilterViewHolder(view);
    }

    @Override
    protected void onBindVH(FilterViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(getItem(position));
        boolean selected = position == mCurrentSelectedPos && getItemViewType(position) == TYPE_FILTER;
        view.setTextColor(selected ? Color.BLACK : Color.WHITE);
        view.setBackgroundColor(selected ? 0xFFFFD000 : 0xFF333333);
    }

    /**
     * 该位置滤镜的颜色查找表；原图与美颜入口返回null
     */
    public Bitmap getFilterBitmap(Context context, int position) {
        if (position <= FILTER_NONE || position > FILTER_OLD) {
            return null;
        }
        int[] pixels = new int[512 * 512];
        for (int b = 0; b < 64; b++) {
            int tileX = (b % 8) * 64;
            int tileY = (b / 8) * 64;
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    pixels[(tileY + g) * 512 + tileX + r] = apply(position, r * 255 / 63, g * 255 / 63, b * 255 / 63);
                }
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    private static int apply(int filter, int r, int g, int b) {
        switch (filter) {
            case FILTER_GRAY: {
                int y = (r * 299 + g * 587 + b * 114) / 1000;
                return Color.rgb(y, y, y);
            }
            case FILTER_WARM:
                return Color.rgb(clamp(r * 11 / 10), g, clamp(b * 9 / 10));
            case FILTER_COOL:
                return Color.rgb(clamp(r * 9 / 10), g, clamp(b * 11 / 10));
            default: {
                int sr = (r * 393 + g * 769 + b * 189) / 1000;
                int sg = (r * 349 + g * 686 + b * 168) / 1000;
                int sb = (r * 272 + g * 534 + b * 131) / 1000;
                return Color.rgb(clamp(sr), clamp(sg), clamp(sb));
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    static class FilterViewHolder extends RecyclerView.ViewHolder {
        FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 列表项之间的间距（像素）
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = space;
            }
        }
    }
}
