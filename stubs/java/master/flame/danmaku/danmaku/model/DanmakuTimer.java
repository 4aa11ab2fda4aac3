// Stand-in for the danmaku renderer library: the current time on the comments' timeline.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    public long update(long currMillisecond) {
        long passed = currMillisecond - this.currMillisecond;
        this.currMillisecond = currMillisecond;
        return passed;
    }
}
