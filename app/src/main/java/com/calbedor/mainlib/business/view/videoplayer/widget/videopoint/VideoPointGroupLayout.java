/*
 * Draws one small dot view per key point along a horizontal strip. Each dot's left margin is its
 * time divided by the total video length, times the usable width. A change of the data, of the
 * total length or of the size leads to refresh, which removes every child view and builds them
 * again. VideoPointHolder calls getTimeDurationByItemWidth to learn how much play time one dot's
 * width covers.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videopoint;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

import java.util.List;

/**
 *  视频绘点布局，主要用于seek bar下边绘制线条点
 */
public class VideoPointGroupLayout extends FrameLayout {

    private List<VideoPointEntity> items;
    private int videoTotalMills;
    /**
     * Dot size in pixels; init sets both to 3 dp.
     */
    private int itemWidth, itemHeight;
    /**
     * Last size seen by onSizeChanged, used to tell a real size change from a repeated one.
     */
    private int height,width;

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
        setFocusableInTouchMode(false);
        setClickable(false);
    }

    public void setVideoTotalMills(int mills) {
        if (videoTotalMills != mills) {
            videoTotalMills = mills;
            refresh();
        }
    }

    public void setData(List<VideoPointEntity> items) {
        // The list is kept by reference, not copied. A null or empty list removes the dots at
        // once.
        this.items = items;
        if(null == this.items || this.items.isEmpty()) {
            removeAllViews();
            return;
        }
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posts a refresh only when the size differs from the last recorded one and the total
        // length is known, so the new width is final when the dots are placed.
        if((this.width != w || this.height != h) && videoTotalMills>0) {   //宽高变化，重新绘制
            if(null != this.items && !this.items.isEmpty()){
                //等布局先布置好后，再异步绘制
                post(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
        // Recorded after the check so the next call compares against this size.
        this.width = w;
        this.height = h;
    }

    private void refresh() {
        // No position can be computed without a positive total length, so existing dots are
        // dropped.
        if (videoTotalMills <= 0) {
            removeAllViews();
            return;
        }
        if(null == this.items || this.items.isEmpty()) {
            return;
        }
        int usedWidth = getUsedWidth();
        // Before layout the width is 0, so the old dots stay until onSizeChanged posts another
        // refresh.
        if (usedWidth <= 0) return;
        removeAllViews();
        if(null == this.items || this.items.isEmpty()) {
            return;
        }
        for (VideoPointEntity item : this.items) {
            if (null == item) continue;
            // Example: a point at 30000 in a 120000 total with 400 px of usable width gives
            // percent 0.25 and a left margin of 100.
            float percent = item.getTimePointMills() * 1.0f/videoTotalMills;
            int left = (int)(percent * usedWidth);
            if(LogUtils.isDebug) LogUtils.d("VideoPoint","entity.TimePointMills="+item.getTimePointMills()+",leftMargin="+left);
            addView(createItemView(left));
        }
    }

    private int getUsedWidth() {
        // Subtracting one dot width stops a point at the very end from drawing past the right
        // padding.
        return getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth;
    }

    private View createItemView(int leftMargin) {
        View view = new View(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.leftMargin = leftMargin;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(layoutParams);
        view.setFocusableInTouchMode(false);
        view.setClickable(false);
        view.setBackground(getResources().getDrawable(R.drawable.ahlib_video_point_bg));
        return view;
    }

    /**
     * 根据绘制的线条宽度长度，计算出来的时间值
     */
    public int getTimeDurationByItemWidth(){
        // Example: a 3 px dot over 300 px of usable width with a total of 600000 gives 6000. The
        // result is 0 before layout, or when the usable width is not larger than one dot.
        if (videoTotalMills <= 0) return 0;
        int usedWidth = getUsedWidth();
        if (usedWidth <= itemWidth) return 0;
        return (int)(itemWidth*1.0f/usedWidth*videoTotalMills);
    }
}
