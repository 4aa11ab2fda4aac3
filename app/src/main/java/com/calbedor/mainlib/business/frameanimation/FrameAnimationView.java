package com.calbedor.mainlib.business.frameanimation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of FrameDrawables on a transparent surface, each for its own duration, on a
 * background thread (frames may be loaded from disk or network while drawing). One-shot plays
 * the list once; otherwise it loops until stop(). Start and end are reported on the main thread.
 */
public class FrameAnimationView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnFrameListener {
        void onFrameStart();

        void onFrameEnd();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<FrameDrawable> mFrames = new ArrayList<>();
    private volatile boolean mOneShot = true;
    private volatile boolean mAnimating;
    private volatile boolean mSurfaceReady;
    private boolean mStartPending;
    private Thread mThread;
    private OnFrameListener mOnFrameListener;

    public FrameAnimationView(Context context) {
        this(context, null);
    }

    public FrameAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        getHolder().addCallback(this);
    }

    public void setOneShot(boolean oneShot) {
        mOneShot = oneShot;
    }

    /** Sets the frames for the next start(), replacing those given before. */
    public void addFrameDrawable(List<FrameDrawable> frames) {
        synchronized (mFrames) {
            mFrames.clear();
            if (frames != null) {
                mFrames.addAll(frames);
            }
        }
    }

    public void setOnFrameListener(OnFrameListener listener) {
        mOnFrameListener = listener;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    /**
     * Plays the frames from the first; a running animation is restarted. If the surface is not
     * ready yet, playing begins when it is.
     */
    public void start() {
        stop();
        if (!mSurfaceReady) {
            mStartPending = true;
            return;
        }
        final List<FrameDrawable> frames;
        synchronized (mFrames) {
            frames = new ArrayList<>(mFrames);
        }
        if (frames.isEmpty()) {
            return;
        }
        synchronized (this) {
            mAnimating = true;
            notifyStart();
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    play(frames);
                }
            }, "FrameAnimationView");
            mThread.start();
        }
    }

    /** Ends the animation and clears the surface; onFrameEnd follows if it was playing. */
    public void stop() {
        mStartPending = false;
        Thread thread;
        synchronized (this) {
            thread = mThread;
            mThread = null;
        }
        if (thread != null) {
            mAnimating = false;
            thread.interrupt();
        }
    }

    private void play(List<FrameDrawable> frames) {
        Thread self = Thread.currentThread();
        try {
            do {
                for (FrameDrawable frame : frames) {
                    if (!mAnimating || self.isInterrupted() || !mSurfaceReady) {
                        return;
                    }
                    long begin = SystemClock.uptimeMillis();
                    drawFrame(frame, begin);
                    long wait = frame.mDuration - (SystemClock.uptimeMillis() - begin);
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
            } while (!mOneShot);
        } catch (InterruptedException ignored) {
            // stopped
        } finally {
            boolean superseded;
            synchronized (this) {
                superseded = mThread != null && mThread != self;
                if (!superseded) {
                    mAnimating = false;
                }
            }
            if (!superseded) {
                clearSurface();
                notifyEnd();
            }
        }
    }

    private void drawFrame(FrameDrawable frame, long time) {
        Canvas canvas = null;
        SurfaceHolder holder = getHolder();
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                frame.draw(canvas, time);
            }
        } catch (Exception ignored) {
            // surface went away while drawing
        } finally {
            if (canvas != null) {
                try {
                    holder.unlockCanvasAndPost(canvas);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void clearSurface() {
        if (!mSurfaceReady) {
            return;
        }
        Canvas canvas = null;
        try {
            canvas = getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
        } catch (Exception ignored) {
        } finally {
            if (canvas != null) {
                try {
                    getHolder().unlockCanvasAndPost(canvas);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void notifyStart() {
        final OnFrameListener listener = mOnFrameListener;
        if (listener != null) {
            listener.onFrameStart();
        }
    }

    private void notifyEnd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnFrameListener listener = mOnFrameListener;
                if (listener != null) {
                    listener.onFrameEnd();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mStartPending) {
            mStartPending = false;
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
