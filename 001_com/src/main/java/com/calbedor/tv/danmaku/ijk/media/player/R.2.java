package com.calbedor.tv.danmaku.ijk.media.player;

public final class R {
    public static final class string {
        public static final int ijkplayer_dummy = 2131230884;

        public string() {
        }
    }
}
