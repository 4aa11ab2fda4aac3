// Stand-in for the danmaku renderer library: makes comments of the known types.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public class DanmakuFactory {

    private static class TypedDanmaku extends BaseDanmaku {
        private final int type;

        TypedDanmaku(int type) {
            this.type = type;
        }

        @Override
        public int getType() {
            return type;
        }
    }

    /** A comment of the type, or null for a type the library does not know. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_SPECIAL:
                return new TypedDanmaku(type);
            default:
                return null;
        }
    }

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = createDanmaku(type);
        if (danmaku != null && context != null) {
            danmaku.flags = context.mGlobalFlagValues;
        }
        return danmaku;
    }
}
