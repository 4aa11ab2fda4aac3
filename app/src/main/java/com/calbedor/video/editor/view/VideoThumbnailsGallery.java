/*
 * Fixed-width thumbnail strip with a draggable indicator that turns the indicator's position into
 * a playback time for a seek listener. Its length is computed at construction as the screen width
 * minus two gallery margins. The indicator's width is set to one eighth of that length before any
 * thumbnails arrive. setThumbnails pads or trims the list to eight bitmaps, and a posted runnable
 * lays them out and sets the indicator's range. Drags on the indicator and taps on the strip both
 * feed updateVideoProgress, and updateSeek sends the result through a half-second throttle.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.video.R;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图控件
 */
public class VideoThumbnailsGallery extends FrameLayout implements View.OnTouchListener {

    /**
     * Minimum gap in milliseconds between unforced seek reports.
     */
    private static long UPDATE_INTERVAL = 500;
    public static final int FIX_THUMBNAIL_COUNT = 8;

    private int mThumbnailWidth;
    private long mTotalDurationMs;
    private long mCurrentTimeUs;

    private LinearLayout mGalleryView;
    private ThumbnailIndicator mPosterIndicator;
    /**
     * Set once in initView from getGalleryWidth, and never changed afterwards.
     */
    private float mGalleryLength;
    /**
     * Time of the last delivered report; because it starts at zero, the first unforced report
     * always passes.
     */
    private long lastTime;

    public VideoThumbnailsGallery(Context context) {
        super(context);
        initView(context);
    }

    public VideoThumbnailsGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoThumbnailsGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Must run before updateThumbnailIndicatorWidth, which divides this length by
        // FIX_THUMBNAIL_COUNT.
        mGalleryLength = getGalleryWidth(context);
        LayoutInflater.from(context).inflate(R.layout.video_thumbnail_gallery, this);
        mGalleryView = (LinearLayout) findViewById(R.id.poster_thumbnails_holder);
        mPosterIndicator = (ThumbnailIndicator) findViewById(R.id.poster_indicator);
        // 更新 mPosterIndicator 宽度
        updateThumbnailIndicatorWidth();
        // Indicator drags convert the offset to a time and report it through the throttle; a
        // release forces a final report.
        mPosterIndicator.setOnPositionChangedListener(new ThumbnailIndicator.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(float startX) {
                updateVideoProgress(startX);
                updateSeek(false);
            }

            @Override
            public void onChangeComplete() {
                updateSeek(true);
            }
        });
        setOnTouchListener(this);
    }

    /**
     * Pads or trims the list to eight bitmaps: 5 bitmaps become those 5 plus 3 copies of the
     * fifth, and 11 become the first 8. A null or empty list is ignored.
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

    private void addThumbnailImage(final List<Bitmap> bitmaps) {
        post(new Runnable() {
            @Override
            public void run() {
                int count = bitmaps.size();
                mGalleryView.removeAllViews();
                // Rounded rather than truncated: a 1000 px gallery over 8 bitmaps gives 125 px
                // slots, and a 1001 px gallery rounds 125.125 to 125.
                mThumbnailWidth = Math.round(mGalleryLength / count);
                int thumbnailHeight = Math.round(getSingleThumbnailHeight(getContext()));
                for (int i = 0; i < count; i++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmaps.get(i));
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(mThumbnailWidth, thumbnailHeight));
                    mGalleryView.addView(imageView);
                }
                // The indicator is sized to one slot and placed at the row's left edge. Its right
                // limit is leftMargin + mGalleryLength, so it can travel mGalleryLength -
                // mThumbnailWidth pixels.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mPosterIndicator.getLayoutParams();
                lp.width = mThumbnailWidth;
                lp.height = thumbnailHeight;
                lp.leftMargin = mGalleryView.getLeft();
                mPosterIndicator.setLayoutParams(lp);
                mPosterIndicator.setXScrollLimit(lp.leftMargin, (int) (lp.leftMargin + mGalleryLength));
                mPosterIndicator.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Divides by the travel distance rather than the full length, so the right-most clamped
     * position maps to the full duration. With a 1000 px gallery and 125 px slots, startX 875
     * gives a rate of 1.0 and 437.5 gives 0.5. Before thumbnails are laid out, mThumbnailWidth is
     * 0 and the full length is used.
     */
    public void updateVideoProgress(float startX) {
        float total = mGalleryLength - mThumbnailWidth;
        // Skips the division when the travel distance is zero and keeps the previous time.
        if (total != 0) {
            float rate = startX / total;
            mCurrentTimeUs = (long) (mTotalDurationMs * rate);
        }
    }

    public void setVideoProgressSeekListener(VideoProgressSeekListener videoProgressSeekListener) {
        mVideoProgressSeekListener = videoProgressSeekListener;
    }

    /**
     * Moves the indicator back to margin zero without recomputing or reporting a time.
     */
    public void resetIndicator() {
        mPosterIndicator.resetLayoutParams();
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
                // The shift is measured from the indicator's right edge to the finger. No scroll
                // amount is added, because this strip does not scroll.
                float dx = motionEvent.getRawX() - mPosterIndicator.getLeft() - mPosterIndicator.getWidth();
                int leftMargin = mPosterIndicator.changeLayoutParams((int) dx);
                // Converts the clamped margin to an offset from the left limit before mapping it
                // to a time, then reports it immediately.
                updateVideoProgress(leftMargin - mPosterIndicator.getXScrollLeftLimit());
                updateSeek(true);
                break;

            case MotionEvent.ACTION_MOVE:
                // Move events only resend the last computed time, through the throttle.
                updateSeek(false);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Reports mCurrentTimeUs when forced, or once more than UPDATE_INTERVAL ms have passed;
     * lastTime is updated even when no listener is set.
     */
    public void updateSeek(boolean isForce) {
        long time = System.currentTimeMillis();
        if (isForce || UPDATE_INTERVAL < time - lastTime) {
            lastTime = time;
            if (mVideoProgressSeekListener != null) {
                mVideoProgressSeekListener.onVideoProgressSeek(mCurrentTimeUs);
            }
        }
    }

    public void setTotalDurationMs(long totalDurationMs) {
        mTotalDurationMs = totalDurationMs;
    }

    public static float getSingleThumbnailWidth(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_width);
    }

    public static float getSingleThumbnailHeight(Context context) {
        return context.getResources().getDimension(R.dimen.video_thumbnail_height);
    }

    // screen width - (video_thumbnail_gallery margin * 2)
    public static float getGalleryWidth(Context context) {
        // For example, a 1080 px screen with a 16 px margin gives 1048.
        return ScreenUtils.getScreenWidth(context) - (context.getResources().getDimension(R.dimen.video_thumbnail_gallery_margin) * 2);
    }

    /**
     * Runs in initView before any thumbnails exist, so the indicator already has one slot's width;
     * a 1048 px gallery gives Math.round(131.0) = 131.
     */
    private void updateThumbnailIndicatorWidth() {
        float thumbnailWidth = Math.round(mGalleryLength / FIX_THUMBNAIL_COUNT);
        ViewGroup.LayoutParams layoutParams = mPosterIndicator.getLayoutParams();
        layoutParams.width = (int) thumbnailWidth;
        mPosterIndicator.setLayoutParams(layoutParams);
    }
}
