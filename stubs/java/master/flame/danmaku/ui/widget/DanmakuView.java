// Stand-in for the danmaku renderer library's view. The renderer is not rebuilt: the view keeps the
// parsed and added comments on a timeline that starts, pauses, resumes and seeks like the real one,
// reports prepared, and draws nothing itself.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Danmakus mDanmakus = new Danmakus();
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    /** Uptime at which the timeline stood at 0, while it runs. */
    private long mStartUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Parses the parser's comments onto this view's timeline and reports prepared. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        parser.setConfig(config).setDisplayer(config.getDisplayer()).setTimer(mTimer);
        IDanmakus parsed = parser.getDanmakus();
        synchronized (mDanmakus.obtainSynchronizer()) {
            mDanmakus.clear();
            if (parsed instanceof Danmakus) {
                for (BaseDanmaku danmaku : ((Danmakus) parsed).toList()) {
                    mDanmakus.addItem(danmaku);
                }
            }
        }
        mPrepared = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    public void start() {
        start(getCurrentTime());
    }

    public void start(long position) {
        mStarted = true;
        mPaused = false;
        mStartUptime = SystemClock.uptimeMillis() - position;
        mTimer.update(position);
    }

    @Override
    public long getCurrentTime() {
        if (mStarted && !mPaused) {
            mTimer.update(SystemClock.uptimeMillis() - mStartUptime);
        }
        return mTimer.currMillisecond;
    }

    public void pause() {
        getCurrentTime();
        mPaused = true;
    }

    public void resume() {
        if (mPrepared && mPaused) {
            start(mTimer.currMillisecond);
        }
    }

    public void toggle() {
        if (mPaused) {
            resume();
        } else {
            pause();
        }
    }

    public void seekTo(Long ms) {
        mTimer.update(ms);
        mStartUptime = SystemClock.uptimeMillis() - ms;
        mPaused = false;
    }

    public void stop() {
        mStarted = false;
        mPaused = false;
        mPrepared = false;
        mTimer.update(0);
    }

    public void release() {
        stop();
        removeAllDanmakus(true);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void addDanmaku(BaseDanmaku item) {
        item.setTimer(mTimer);
        synchronized (mDanmakus.obtainSynchronizer()) {
            mDanmakus.addItem(item);
        }
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        postInvalidate();
    }

    /** Drops the comments that are on screen now. */
    public void clearDanmakusOnScreen() {
        long now = getCurrentTime();
        synchronized (mDanmakus.obtainSynchronizer()) {
            for (BaseDanmaku danmaku : mDanmakus.toList()) {
                if (danmaku.isShown(now)) {
                    mDanmakus.removeItem(danmaku);
                }
            }
        }
    }

    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        synchronized (mDanmakus.obtainSynchronizer()) {
            mDanmakus.clear();
        }
    }

    public void removeAllLiveDanmakus() {
        synchronized (mDanmakus.obtainSynchronizer()) {
            List<BaseDanmaku> live = new ArrayList<BaseDanmaku>();
            for (BaseDanmaku danmaku : mDanmakus.toList()) {
                if (danmaku.isLive) {
                    live.add(danmaku);
                }
            }
            for (BaseDanmaku danmaku : live) {
                mDanmakus.removeItem(danmaku);
            }
        }
    }
}
