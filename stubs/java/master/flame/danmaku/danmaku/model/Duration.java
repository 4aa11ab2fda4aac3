// Stand-in for the danmaku renderer library: how long a comment stays on screen, in milliseconds.
package master.flame.danmaku.danmaku.model;

public class Duration {

    public long value;

    public Duration(long value) {
        this.value = value;
    }
}
