package com.calbedor.video.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: the recorded segments from left to right on the scale of the longest
 * recording, a gap after each finished segment, a mark at the shortest allowed length, and the
 * last segment drawn apart while it is selected for deletion. Progress is the whole recorded
 * length in milliseconds.
 */
public class RecordProgressView extends View {

    private static final int COLOR_RECORDED = Color.parseColor("#FFFF6600");
    private static final int COLOR_SELECTED = Color.parseColor("#FFE0301E");
    private static final int COLOR_MARK = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** End of each finished segment, in milliseconds from the start of the recording. */
    private final List<Integer> mClipEnds = new ArrayList<Integer>();
    private int mMaxDuration = 1;
    private int mMinDuration;
    private int mProgress;
    private boolean mLastSelected;

    public RecordProgressView(Context context) {
        super(context);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /** Closes the segment being recorded; an empty one is dropped. */
    public void clipComplete() {
        if (mProgress > lastClipEnd()) {
            mClipEnds.add(mProgress);
        }
        mLastSelected = false;
        invalidate();
    }

    public void selectLast() {
        mLastSelected = !mClipEnds.isEmpty();
        invalidate();
    }

    public void cancleSelect() {
        mLastSelected = false;
        invalidate();
    }

    public void deleteLast() {
        if (!mClipEnds.isEmpty()) {
            mClipEnds.remove(mClipEnds.size() - 1);
        }
        mProgress = lastClipEnd();
        mLastSelected = false;
        invalidate();
    }

    /** True when a single segment is left. */
    public boolean isLastPart() {
        return mClipEnds.size() == 1;
    }

    public boolean isEmptyVideoList() {
        return mClipEnds.isEmpty();
    }

    public void reset() {
        mClipEnds.clear();
        mProgress = 0;
        mLastSelected = false;
        invalidate();
    }

    public void release() {
        mClipEnds.clear();
    }

    private int lastClipEnd() {
        return mClipEnds.isEmpty() ? 0 : mClipEnds.get(mClipEnds.size() - 1);
    }

    private float toX(int millis) {
        return getWidth() * Math.min(millis, mMaxDuration) / (float) mMaxDuration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = getResources().getDisplayMetrics().density;
        int height = getHeight();
        int start = 0;
        for (int i = 0; i < mClipEnds.size(); i++) {
            int end = mClipEnds.get(i);
            boolean selected = mLastSelected && i == mClipEnds.size() - 1;
            mPaint.setColor(selected ? COLOR_SELECTED : COLOR_RECORDED);
            canvas.drawRect(toX(start), 0, Math.max(toX(start), toX(end) - gap), height, mPaint);
            start = end;
        }
        if (mProgress > start) {
            mPaint.setColor(COLOR_RECORDED);
            canvas.drawRect(toX(start), 0, toX(mProgress), height, mPaint);
        }
        if (mMinDuration > 0 && mMinDuration < mMaxDuration) {
            mPaint.setColor(COLOR_MARK);
            float x = toX(mMinDuration);
            canvas.drawRect(x, 0, x + gap, height, mPaint);
        }
    }
}
