/*
 * Draws each marker as a small fixed-size dot inside a FrameLayout, placed horizontally by its
 * share of the video's total length. refresh rebuilds all dots when the total duration, the marker
 * list or the view size changes. Dots appear only once there is a positive total, a non-empty list
 * and usable width. getTimeDurationByItemWidth turns one dot's width back into milliseconds.
 */
package com.calbedor.common.player.widget.commvideo.videopoint;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.common.player.R;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;

import java.util.List;

public class VideoPointGroupLayout extends FrameLayout {

    /**
     * Dot size in pixels, set to 3dp by init.
     */
    private int itemWidth, itemHeight;
    private List<VideoPointEntity> items;
    private int videoTotalMills;
    /**
     * Last seen size, used by onSizeChanged to react only to real changes.
     */
    private int width, height;

    public VideoPointGroupLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoPointGroupLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPointGroupLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        itemHeight = ScreenUtils.dpToPxInt(context, 3);
        itemWidth = ScreenUtils.dpToPxInt(context, 3);
        // Neither the container nor any dot takes clicks or touch-mode focus.
        setFocusableInTouchMode(false);
        setClickable(false);
    }

    public void setVideoTotalMills(int totalMills) {
        if (videoTotalMills != totalMills) {
            videoTotalMills = totalMills;
            refresh();
        }
    }

    public void setData(List<VideoPointEntity> items) {
        // Keeps the caller's list reference, so later edits to that list appear on the next
        // refresh. A null or empty list removes all dots at once.
        this.items = items;
        if (this.items != null && !this.items.isEmpty()) {
            refresh();
        } else {
            removeAllViews();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (width != w || height != h) {
            if (videoTotalMills > 0 && items != null && !items.isEmpty()) {
                // The rebuild is posted to run on a later message rather than adding child views
                // while the size change is being dispatched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
        width = w;
        height = h;
    }

    private void refresh() {
        // A zero total clears the dots. An empty list or zero usable width returns early and
        // leaves any existing dots in place.
        if (videoTotalMills <= 0) {
            removeAllViews();
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        int usedWidth = getUsedWidth();
        if (usedWidth <= 0) {
            return;
        }
        removeAllViews();
        if (items != null && !items.isEmpty()) {
            int leftMargin;
            for (VideoPointEntity entity : items) {
                if (entity != null) {
                    // The margin is the marker's fraction of the total times the usable width. For
                    // example, 30000 of 120000 ms on 400 usable px gives 100 px. The float factor
                    // keeps the division from truncating to zero.
                    leftMargin = (int) (1f * entity.getTimePointMills() / videoTotalMills * usedWidth);
                    if (LogUtils.isDebug) {
                        LogUtils.d("VideoPoint", "entity.TimePointMills=" + entity.getTimePointMills() + ",leftMargin=" + leftMargin);
                    }
                    View itemView = createItemView(leftMargin);
                    addView(itemView);
                }
            }
        }
    }

    private int getUsedWidth() {
        // One dot width is subtracted so a dot at the full duration still ends inside the padding.
        return getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth;
    }

    private View createItemView(int leftMargin) {
        View itemView = new View(getContext());
        LayoutParams vl = new LayoutParams(itemWidth, itemHeight);
        vl.leftMargin = leftMargin;
        vl.gravity = Gravity.CENTER_VERTICAL;
        itemView.setLayoutParams(vl);
        itemView.setFocusableInTouchMode(false);
        itemView.setClickable(false);
        itemView.setBackground(getResources().getDrawable(R.drawable.ahlib_comm_video_point_bg));
        return itemView;
    }

    /**
     * 获取item宽度对应的视频播放时长
     */
    public int getTimeDurationByItemWidth() {
        // Returns how many milliseconds one dot's width covers. For example, 3 px of 300 usable px
        // on a 600000 ms video gives 6000. Returns 0 when the total is not positive or the usable
        // width is no larger than one dot.
        if (videoTotalMills > 0) {
            int usedWidth = getUsedWidth();
            if (usedWidth <= itemWidth) {
                return 0;
            }
            return (int) (videoTotalMills * (1f * itemWidth / usedWidth));
        }
        return 0;
    }
}
