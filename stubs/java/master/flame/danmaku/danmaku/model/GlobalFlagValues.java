// Stand-in for the danmaku renderer library: the flags shared by every comment of a context.
package master.flame.danmaku.danmaku.model;

public class GlobalFlagValues {

    public int visibleResetFlag;
}
