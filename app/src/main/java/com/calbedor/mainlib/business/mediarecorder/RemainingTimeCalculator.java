package com.calbedor.mainlib.business.mediarecorder;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Estimates how many seconds of recording are left, from the free space where the sample file
 * is written, the file size limit and the encoding bit rate.
 */
public class RemainingTimeCalculator {

    /** Space kept free on the volume, in bytes; matches RecorderService.LOW_STORAGE_THRESHOLD. */
    private static final long RESERVED_BYTES = RecorderService.LOW_STORAGE_THRESHOLD;

    private final Context mContext;
    private int mBitRate = 128000;
    private File mFile;
    private long mMaxBytes;
    private boolean mPaused;
    private long mLastRemaining = -1;

    public RemainingTimeCalculator(Context context) {
        mContext = context;
    }

    /** Bits per second of the recording; values of 0 or less are ignored. */
    public void setBitRate(int bitRate) {
        if (bitRate > 0) {
            mBitRate = bitRate;
        }
    }

    /**
     * The file being recorded and its size limit in bytes (0 or less for no limit beyond free
     * space).
     */
    public void setFileSizeLimit(File file, long maxBytes) {
        mFile = file;
        mMaxBytes = maxBytes;
        mLastRemaining = -1;
    }

    /** While paused, timeRemaining keeps returning the last estimate. */
    public void setPauseTimeRemaining(boolean paused) {
        mPaused = paused;
    }

    /**
     * Seconds of recording left; 0 when nothing can be measured.
     *
     * @param firstTime  true to drop the previous estimate first
     * @param beforeStart true when asked before the recording starts, so the file's current size
     *                   is not counted
     */
    public long timeRemaining(boolean firstTime, boolean beforeStart) {
        if (firstTime) {
            mLastRemaining = -1;
        }
        if (mPaused && mLastRemaining >= 0) {
            return mLastRemaining;
        }
        long written = (!beforeStart && mFile != null && mFile.exists()) ? mFile.length() : 0;
        long bytesLeft = freeBytes() - RESERVED_BYTES;
        if (mMaxBytes > 0) {
            bytesLeft = Math.min(bytesLeft, mMaxBytes - written);
        }
        long seconds = bytesLeft <= 0 ? 0 : bytesLeft * 8 / mBitRate;
        mLastRemaining = seconds;
        return seconds;
    }

    private long freeBytes() {
        File dir = mFile != null ? mFile.getParentFile() : null;
        if (dir == null && mContext != null) {
            dir = mContext.getExternalFilesDir(null);
            if (dir == null) {
                dir = mContext.getFilesDir();
            }
        }
        if (dir == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(dir.getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }
}
