// Stand-in for the danmaku renderer library: the settings comments are shown with (style, speed,
// text scale, margins, line limits, overlap, frame rate, cache stuffer), kept for the view.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.GlobalFlagValues;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {

    public final GlobalFlagValues mGlobalFlagValues = new GlobalFlagValues();
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    private final AndroidDisplayer mDisplayer = new AndroidDisplayer();
    private int mFrameUpdateRate = 16;
    private int mDanmakuMargin;
    private boolean mDuplicateMergingEnabled;
    private float mScrollSpeedFactor = 1f;
    private float mScaleTextSize = 1f;
    private int mMaximumVisibleSizeInScreen = -1;
    private Map<Integer, Integer> mMaximumLines = new HashMap<Integer, Integer>();
    private Map<Integer, Boolean> mOverlappingPrevented = new HashMap<Integer, Boolean>();
    private BaseCacheStuffer mCacheStuffer = new SpannedCacheStuffer();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public IDisplayer getDisplayer() {
        return mDisplayer;
    }

    public DanmakuContext setFrameUpateRate(int millis) {
        mFrameUpdateRate = millis;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        mDanmakuMargin = margin;
        return this;
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        mDisplayer.getConfig().danmakuStyle = style;
        mDisplayer.getConfig().styleValues = values;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        mDuplicateMergingEnabled = enabled;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        mScrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        mScaleTextSize = scale;
        return this;
    }

    public DanmakuContext setMaximumVisibleSizeInScreen(int max) {
        mMaximumVisibleSizeInScreen = max;
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        mMaximumLines = maxLinesPair == null ? new HashMap<Integer, Integer>() : maxLinesPair;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingEnablePair) {
        mOverlappingPrevented = overlappingEnablePair == null ? new HashMap<Integer, Boolean>() : overlappingEnablePair;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        if (cacheStuffer != null) {
            cacheStuffer.setProxy(proxy);
            mCacheStuffer = cacheStuffer;
        }
        return this;
    }
}
