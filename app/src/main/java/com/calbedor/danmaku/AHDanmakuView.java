/*
 * Wraps a library DanmakuView inside a FrameLayout together with one DanmakuContext. Style, speed,
 * margin and frame-rate settings go to that context. prepare() hands the view the parser set
 * through setDanmakuParser. When the library reports prepared, playback starts by itself and
 * AHCallback is notified. A local isPaused flag tracks pause state set through this wrapper, and
 * addDanmaku turns AHDanmakuInfo items into library danmaku at run time.
 */
package com.calbedor.danmaku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

public class AHDanmakuView extends FrameLayout {

    private static final String TAG = AHDanmakuView.class.getSimpleName();

    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    private BaseDanmakuParser mParser;

    /**
     * Only changed by this wrapper's own methods; the library view's internal state is not read
     * back.
     */
    private boolean isPaused;
    private float mSpeedFactor = 1f;
    /**
     * Milliseconds between frames; 16 gives roughly 60 fps.
     */
    private int mFrameUpdateRate = 16;  //16ms

    private AHCallback mCallback;
    private OnAHDanmakuClickListener mOnAHDanmakuClickListener;

    public AHDanmakuView(Context context) {
        super(context);
        initView();
    }

    public AHDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AHDanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mDanmakuView = new DanmakuView(getContext());
        addView(mDanmakuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mDanmakuContext = DanmakuContext.create();
        mDanmakuContext.setFrameUpateRate(mFrameUpdateRate);
        mDanmakuContext.setDanmakuMargin(20);  // 默认20px

        mDanmakuView.enableDanmakuDrawingCache(true);
        // The callback sets no timer logic, so only drawing-finished, shown and prepared events
        // reach mCallback.
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void drawingFinished() {
                if (mCallback != null) {
                    mCallback.drawingFinished();
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
                if (mCallback != null) {
                    // String.valueOf turns a null text into the string "null" instead of throwing.
                    mCallback.onDanmakuShow(String.valueOf(danmaku.text));
                }
            }

            @Override
            public void prepared() {
                // Playback starts as soon as preparation ends, with no separate start call needed
                // from outside.
                mDanmakuView.start();
                if (mCallback != null) {
                    mCallback.onPrepared();
                }
            }
        });
    }

    /**
     * 设置弹幕样式
     */
    public void setDanmakuStyle(int type, int... values) {
        // Type 0 needs no values, types 1 and 2 read values[0], and type 3 reads three values;
        // passing fewer throws ArrayIndexOutOfBoundsException. Any other type falls back to style
        // 0.
        switch (type) {
            case 0:
                mDanmakuContext.setDanmakuStyle(0);
                break;
            case 1:
                mDanmakuContext.setDanmakuStyle(1, values[0]);
                break;
            case 2:
                mDanmakuContext.setDanmakuStyle(2, values[0]);
                break;
            case 3:
                mDanmakuContext.setDanmakuStyle(3, values[0], values[1], values[2]);
                break;
            default:
                mDanmakuContext.setDanmakuStyle(0);
                break;
        }
    }

    public void setDuplicateMergingEnabled(boolean isMerge) {
        mDanmakuContext.setDuplicateMergingEnabled(isMerge);
    }

    /**
     * 设置滚动弹幕的倍率  1.2代表加速20%，0.7代码减速30%
     *
     * @param speedFactor
     */
    public void setScrollSpeedFactor(float speedFactor) {
        // The starting factor is 1f, so a first call with 1f never reaches the context.
        if (mSpeedFactor != speedFactor) {
            mSpeedFactor = speedFactor;
            mDanmakuContext.setScrollSpeedFactor(speedFactor);
        }
    }

    /**
     * 设置弹幕显示的比例
     */
    public void setScaleTextSize(float scaleFactor) {
        mDanmakuContext.setScaleTextSize(scaleFactor);
    }

    /**
     * 设置屏幕上最多显示n条弹幕
     */
    public void setMaximumVisibleSizeInScreen(int num) {
        mDanmakuContext.setMaximumVisibleSizeInScreen(num);
    }

    /**
     * 弹幕垂直方向最多行数,key代表那种类型的弹幕 value为行数
     */
    public void setMaximumLines(HashMap<Integer, Integer> mlinesPair) {
        mDanmakuContext.setMaximumLines(mlinesPair);
    }

    /**
     * 设置是否禁止重叠,不影响自定义样式的弹幕
     */
    public void preventOverlapping(HashMap<Integer, Boolean> overlappingEnablePair) {
        mDanmakuContext.preventOverlapping(overlappingEnablePair);
    }

    /**
     * 设置弹幕解析器
     */
    public void setDanmakuParser(AHAbsJsonDanmakuParser parser) {
        // Only a JSON parser can be set here, and prepare() fails until one is.
        this.mParser = parser;
    }

    /**
     * 设置回调事件
     */
    public void setCallback(AHCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置弹幕之前的间距，默认20px
     */
    public void setDanmakuMargin(int margin) {
        mDanmakuContext.setDanmakuMargin(margin);
    }

    /**
     * 设置弹幕点击事件
     */
    public void setDanmakuClickListener(OnAHDanmakuClickListener listener) {
        this.mOnAHDanmakuClickListener = listener;
    }

    /**
     * 开启弹幕缓存
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        mDanmakuView.enableDanmakuDrawingCache(enable);
    }

    /**
     * 设置view弹幕填充
     */
    public void setCacheStuffer(AHViewCacheStuffer viewCacheStuffer) {
        // No proxy is passed, so the library gets only the stuffer itself.
        mDanmakuContext.setCacheStuffer(viewCacheStuffer, null);
    }

    public void invalidateDanmaku(BaseDanmaku item, boolean shouldPost) {
        mDanmakuView.invalidateDanmaku(item, shouldPost);
    }

    /**
     * 设置view弹幕填充，第二个参数不使用
     */
    public void setCacheStuffer(final BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        mDanmakuContext.setCacheStuffer(cacheStuffer, null);
    }

    public void prepare() {
        if (mParser == null) {
            // Parser must be set before prepare or restart.
            throw new NullPointerException("Parser can not be null");
        }
        mDanmakuView.prepare(mParser, mDanmakuContext);
        isPaused = false;
    }


    /**
     * 重启弹幕
     */
    public void restart() {
        mDanmakuView.stop();
        // Reuses the same parser and context, so settings made earlier carry over.
        prepare();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Pausing before preparation does nothing and leaves isPaused false.
        if (mDanmakuView.isPrepared()) {
            Log.d(TAG, "AHDanmakuView, pause");
            mDanmakuView.pause();
            isPaused = true;
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Resumes only a pause made through this wrapper; otherwise the call is ignored.
        if (isPaused) {
            Log.d(TAG, "AHDanmakuView, resume");
            mDanmakuView.resume();
            isPaused = false;
        }
    }

    public void stop() {
        mDanmakuView.stop();
        isPaused = false;
    }

    public void release() {
        mDanmakuView.release();
        isPaused = false;
    }

    public void show() {
        mDanmakuView.show();
    }

    public void hide() {
        mDanmakuView.hide();
    }

    public boolean isShow() {
        return mDanmakuView.isShown();
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isPrepared() {
        return mDanmakuView.isPrepared();
    }

    /**
     * 切换播放和暂停
     */
    public void toggle() {
        mDanmakuView.toggle();
        // Flips the local flag regardless of whether the view is prepared.
        isPaused = !isPaused;
    }

    /**
     * 清除屏幕上弹幕
     */
    public void clearDanmakusOnScreen() {
        mDanmakuView.clearDanmakusOnScreen();
    }

    /**
     * Seek实现
     *
     * @param seekTime 相对视频起点的毫秒值时间
     */
    public void seekTo(Long seekTime) {
        mDanmakuView.seekTo(seekTime);
        // A seek counts as playing, so the flag is cleared.
        isPaused = false;
    }

    /**
     * 添加弹幕
     */
    public void addDanmaku(AHDanmakuInfo item) {
        // Items without text are dropped silently.
        if (item == null || TextUtils.isEmpty(item.getText())) {
            return;
        }

        // The factory returns null for a type it does not support, and the item is then skipped.
        BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(item.getType());
        if (danmaku == null) {
            return;
        }

        danmaku.flags = mDanmakuContext.mGlobalFlagValues;
        // Run-time items are placed by getSpeedTime, while parsed items in AbsDanmakuParser use
        // getTime.
        danmaku.setTime(item.getSpeedTime());
        danmaku.tag = item.getTag();
        danmaku.userId = item.getUseid();
        danmaku.priority = (byte) item.getPriority();
        danmaku.text = item.getText();
        // Size is given in dp-like units and scaled to pixels; for example, 14 at density 3.0
        // becomes 42.
        danmaku.textSize = item.getTextSize() * (mDanmakuContext.getDisplayer().getDensity());
        danmaku.textColor = item.getTextColor();
        danmaku.textShadowColor = item.getTextShadowColor();
        danmaku.borderColor = item.getBorderColor();
        danmaku.isGuest = item.isGuest();
        danmaku.isLive = item.isLive();
        danmaku.padding = item.getPadding();
        if (item.getUnderlineColor() != 0) { //为0时不处理
            danmaku.underlineColor = item.getUnderlineColor();
        }

        // For example, at current time 10000 and danmaku time 8000 the elapsed time is 2000. If
        // the duration is 3800, the danmaku starts 2000 ms into its run instead of from the edge.
        // Future or already expired items get no offset.
        long time = getCurrentTime() - danmaku.getTime();//单位毫秒
        if (time > 0 && time < danmaku.duration.value) {
            danmaku.setTimeOffset(time);
        }

        mDanmakuView.addDanmaku(danmaku);
    }

    public DanmakuContext getDanmakuContext() {
        return mDanmakuContext;
    }

    public long getCurrentTime() {
        return mDanmakuView.getCurrentTime();
    }

    public void removeAllDanmaku(boolean isClear) {
        mDanmakuView.removeAllDanmakus(isClear);
    }

    public void removeAllLiveDanmaku() {
        mDanmakuView.removeAllLiveDanmakus();
    }

    /**
     * Reads mOnAHDanmakuClickListener at click time, so a listener set later still applies; with
     * none set, each event is reported as not handled.
     */
    private IDanmakuView.OnDanmakuClickListener mInnerDanmakuClickListener = new IDanmakuView.OnDanmakuClickListener() {
        @Override
        public boolean onDanmakuClick(IDanmakus danmakus) {
            if (mOnAHDanmakuClickListener != null) {
                return mOnAHDanmakuClickListener.onDanmakuClick(danmakus);
            }
            return false;
        }

        @Override
        public boolean onDanmakuLongClick(IDanmakus danmakus) {
            if (mOnAHDanmakuClickListener != null) {
                return mOnAHDanmakuClickListener.onDanmakuLongClick(danmakus);
            }
            return false;
        }

        @Override
        public boolean onViewClick(IDanmakuView view) {
            if (mOnAHDanmakuClickListener != null) {
                // Assumes the library view passed in is a DanmakuView.
                return mOnAHDanmakuClickListener.onViewClick((DanmakuView) view);
            }
            return false;
        }
    };


    /**
     * 设置主动刷新的频率
     *
     * @param fps 单位为帧每秒
     */
    public void setRefreshRate(float fps) {
        try {
            // 注意，单位：ms ，如果是画60帧，就是1秒60次
            if (fps > 0) {
                // For example, 60 fps gives (int)(1000/60) = 16 ms and 24 fps gives 41 ms. Zero or
                // negative fps keeps the previous rate, but the rate is still reapplied below.
                mFrameUpdateRate = (int) (1000f / fps);
            }

            if (mDanmakuContext != null) {
                mDanmakuContext.setFrameUpateRate(mFrameUpdateRate);
            }
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

}
