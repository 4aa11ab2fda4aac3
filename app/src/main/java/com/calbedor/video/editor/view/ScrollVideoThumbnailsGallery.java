/*
 * Shows a strip of video thumbnails inside a horizontal scroll view with a draggable indicator on
 * top, and turns the indicator's position into a playback time for a seek listener.
 * setGalleryWidth must be called before setThumbnails, because the posted layout pass divides the
 * stored gallery length into eight equal slots and sets the indicator's travel limits from it.
 * Taps on the strip jump the indicator toward the finger, while drags on the indicator report back
 * through onPositionChanged. Both paths turn a pixel offset into a fraction of the gallery length
 * and scale the total duration by it. The result goes through a throttle that allows one unforced
 * report per half second.
 */
package com.calbedor.video.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.video.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的视频缩略图控件
 */
public class ScrollVideoThumbnailsGallery extends FrameLayout implements View.OnTouchListener, ThumbnailIndicator.OnPositionChangedListener {

    /**
     * Minimum gap in milliseconds between unforced seek reports; updateSeek compares it with the
     * time elapsed since lastTime.
     */
    private static long UPDATE_INTERVAL = 500;
    /**
     * Every gallery shows exactly this many slots: setThumbnails pads or trims to it, and
     * addThumbnailImage divides the gallery length by it.
     */
    public static final int FIX_THUMBNAIL_COUNT = 8;

    /**
     * Pixel width of one slot, set only when thumbnails are laid out; the indicator is given this
     * same width.
     */
    private int mThumbnailWidth;
    private long mTotalDurationMs;
    /**
     * Last time computed by updateVideoProgress; updateSeek reports this stored value, so a
     * throttled or repeated report resends whatever was computed last.
     */
    private long mCurrentTimeUs;

    private LinearLayout mGalleryView;
    private ThumbnailIndicator mPosterIndicator;
    private HorizontalScrollView mScrollView;
    //视频缩略图总长度
    private float mGalleryLength;
    /**
     * Wall-clock time of the last delivered report; it starts at zero, so the first unforced
     * updateSeek call always passes the throttle.
     */
    private long lastTime;
    //主要获取从左边滚动到滑块开头之间的距离
    private float offset;
    private Context context;

    public ScrollVideoThumbnailsGallery(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ScrollVideoThumbnailsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ScrollVideoThumbnailsGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates the layout into this view and looks up the scroll view, thumbnail row and
     * indicator, so those ids must exist in that layout. Indicator drag callbacks and touches on
     * this view are both routed to this instance.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.scroll_video_thumbnail_gallery, this);
        mScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        mGalleryView = (LinearLayout) findViewById(R.id.poster_thumbnails_holder);
        mPosterIndicator = (ThumbnailIndicator) findViewById(R.id.poster_indicator);
        mPosterIndicator.setOnPositionChangedListener(this);
        setOnTouchListener(this);
    }



    /**
     * Normalizes the list to FIX_THUMBNAIL_COUNT entries: with 3 bitmaps the last one is
     * duplicated 5 times, and with 11 only the first 8 are kept. A null or empty list leaves the
     * current strip untouched.
     */
    public void setThumbnails(final List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        if (bitmaps.isEmpty()) {
            return;
        }
        List<Bitmap> result = new ArrayList<>();
        if (bitmaps.size() < FIX_THUMBNAIL_COUNT) {
            result.addAll(bitmaps);
            Bitmap repeatOne = bitmaps.get(bitmaps.size() - 1);
            int diff = FIX_THUMBNAIL_COUNT - bitmaps.size();
            for (int i = 0; i < diff; i++) {
                Bitmap copy = Bitmap.createBitmap(repeatOne);
                result.add(copy);
            }
        } else if (bitmaps.size() > FIX_THUMBNAIL_COUNT) {
            for (int i = 0; i < FIX_THUMBNAIL_COUNT; i++) {
                result.add(bitmaps.get(i));
            }
        } else {
            result.addAll(bitmaps);
        }
        addThumbnailImage(result);
    }

    /**
     * The views are built inside a runnable queued with post, so mGalleryView.getLeft is read
     * later on the UI thread rather than during the call. Each slot is mGalleryLength / 8 wide,
     * truncated to int: a 1000 px gallery gives 125 px slots.
     */
    private void addThumbnailImage(final List<Bitmap> bitmaps) {
        post(new Runnable() {
            @Override
            public void run() {
                int count = bitmaps.size();
                mGalleryView.removeAllViews();
                // Depends on mGalleryLength, so setGalleryWidth must run first; while that length
                // is still zero, every slot and the indicator get zero width.
                mThumbnailWidth = (int) (mGalleryLength / FIX_THUMBNAIL_COUNT);
                int thumbnailHeight = (int) (context.getResources().getDimension(R.dimen.video_thumbnail_height));
                for (int i = 0; i < count; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmaps.get(i));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(mThumbnailWidth, thumbnailHeight));
                    mGalleryView.addView(imageView);
                    mGalleryView.requestLayout();
                }
                // When hidden, the indicator keeps its earlier layout and visibility, and no
                // travel limits are set.
                if (!ifHideIndicator) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPosterIndicator.getLayoutParams();
                    lp.width = mThumbnailWidth;
                    lp.height = thumbnailHeight;
                    // The indicator starts at the row's left edge, and its limits run from there
                    // to leftMargin + mGalleryLength, so changeLayoutParams keeps it over the
                    // strip.
                    lp.leftMargin = mGalleryView.getLeft();
                    mPosterIndicator.setLayoutParams(lp);
                    mPosterIndicator.setXScrollLimit(lp.leftMargin, (int) (lp.leftMargin + mGalleryLength));
                    mPosterIndicator.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Maps a pixel offset to a time as offset / mGalleryLength times the total duration. For
     * example, a 1000 px gallery with a total of 60000 turns offset 250 into 15000. A zero gallery
     * length keeps the previous value.
     */
    private void updateVideoProgress(float offset) {
        if (mGalleryLength != 0) {
            float rate = offset / mGalleryLength;
            mCurrentTimeUs = (long) (mTotalDurationMs * rate);
        }
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }

    public interface VideoProgressSeekListener {
        void onVideoProgressSeek(long timeUS);
    }

    private VideoProgressSeekListener mVideoProgressSeekListener;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        int eventId = motionEvent.getAction();
        switch (eventId) {
            case MotionEvent.ACTION_DOWN:
                // The shift is the finger's raw screen x minus the indicator's right edge, so the
                // indicator moves toward the finger until changeLayoutParams clamps it.
                float dx = motionEvent.getRawX() - mPosterIndicator.getLeft() - mPosterIndicator.getWidth();
                // Adding the scroll amount turns the clamped on-screen margin into a position
                // along the whole scrolled strip.
                int leftMargin = mPosterIndicator.changeLayoutParams((int) dx) + mScrollView.getScrollX();
                //mPosterIndicator 从左边界起，向右移动了多少 px
                updateVideoProgress(leftMargin - mPosterIndicator.getXScrollLeftLimit());
                // A tap is reported at once, bypassing the throttle.
                updateSeek(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events only resend the last computed time, subject to the throttle; they do
                // not move the indicator.
                updateSeek(false);
                break;
            default:
                break;
        }
        // Returning true for every event consumes it, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }

    /**
     * Reports mCurrentTimeUs when forced, or when more than UPDATE_INTERVAL ms have passed since
     * lastTime. lastTime is updated even when no listener is set.
     */
    private void updateSeek(boolean isForce) {
        long time = System.currentTimeMillis();
        if (isForce || UPDATE_INTERVAL < time - lastTime) {
            lastTime = time;
            if (mVideoProgressSeekListener != null) {
                mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeUs);
            }
        }
    }

    /**
     * The indicator passes its margin relative to its left limit. Adding the horizontal scroll
     * amount places that margin along the full strip before it is converted to a time.
     */
    @Override
    public void onPositionChanged(float offset) {
        this.offset = offset-context.getResources().getDimension(R.dimen.video_thumbnail_width);
        updateVideoProgress(offset+mScrollView.getScrollX());
        updateSeek(false);
    }

    /**
     * Releasing or cancelling the drag forces a report, so the final position is not held back by
     * the throttle.
     */
    @Override
    public void onChangeComplete() {
        updateSeek(true);
    }

    private boolean ifHideIndicator;

    /**
     * Only takes effect if it is set before the runnable queued by setThumbnails runs.
     */
    public void hideIndicator(boolean hideIndicator) {
        this.ifHideIndicator = hideIndicator;
    }

    /**
     * Scaled by the pixel fraction in updateVideoProgress; changing it does not recompute the time
     * that is already stored.
     */
    public void setTotalDurationMs(long totalDurationMs) {
        mTotalDurationMs = totalDurationMs;
    }

    public static float getSingleThumbnailWidth(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_width);
    }

    public static float getSingleThumbnailHeight(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_height);
    }

    public float getGalleryWidth() {
        return mGalleryLength;
    }

    /**
     * Sets the pixel length used both for slot widths and for converting offsets to times.
     */
    public void setGalleryWidth(float galleryWidth) {
        mGalleryLength = galleryWidth;
    }

    public ThumbnailIndicator getmPosterIndicator() {
        return mPosterIndicator;
    }

    public void setmPosterIndicator(ThumbnailIndicator mPosterIndicator) {
        this.mPosterIndicator = mPosterIndicator;
    }
}
