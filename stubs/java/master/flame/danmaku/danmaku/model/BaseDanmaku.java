// Stand-in for the danmaku (bullet comment) renderer library: one comment, with its text, style,
// time on the timeline and how long it stays on screen.
package master.flame.danmaku.danmaku.model;

import android.util.SparseArray;

public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_SPECIAL = 7;

    /** Milliseconds a comment stays on screen unless its duration is changed. */
    public static final long DEFAULT_DURATION = 3800;

    public CharSequence text;
    public int textColor;
    public float textSize = -1;
    public int textShadowColor;
    public int borderColor;
    public int underlineColor;
    public int padding;
    public byte priority;
    public boolean isLive;
    public boolean isGuest;
    public int userId;
    public Object tag;
    public GlobalFlagValues flags;
    public Duration duration = new Duration(DEFAULT_DURATION);
    public float paintWidth = -1;
    public float paintHeight = -1;

    private long time;
    private long timeOffset;
    private DanmakuTimer timer;
    private SparseArray<Object> tags;

    public abstract int getType();

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        timeOffset = 0;
    }

    /** How far into its duration the comment starts, for one shown after its time. */
    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public long getActualTime() {
        return time - timeOffset;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    /** Whether the timer's time falls within this comment's time on screen. */
    public boolean isShown(long currentMillis) {
        long start = getActualTime();
        return currentMillis >= start && currentMillis < start + duration.value;
    }

    public Object getTag(int key) {
        return tags == null ? null : tags.get(key);
    }

    public void setTag(int key, Object value) {
        if (tags == null) {
            tags = new SparseArray<Object>();
        }
        tags.put(key, value);
    }
}
