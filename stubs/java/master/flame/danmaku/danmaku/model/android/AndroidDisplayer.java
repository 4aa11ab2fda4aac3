// Stand-in for the danmaku renderer library: the screen comments are drawn on, with its density.
package master.flame.danmaku.danmaku.model.android;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {

    /** The drawing settings a cache stuffer is handed when it binds a comment. */
    public static class DisplayerConfig {
        public int danmakuStyle = DANMAKU_STYLE_DEFAULT;
        public float[] styleValues = new float[0];
    }

    private final DisplayerConfig config = new DisplayerConfig();

    @Override
    public float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public DisplayerConfig getConfig() {
        return config;
    }
}
