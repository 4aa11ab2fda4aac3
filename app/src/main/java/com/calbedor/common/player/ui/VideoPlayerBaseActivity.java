/*
 * Activity base that can replace the font scale stored in its Resources. Every getResources call,
 * plus onCreate before super and onConfigurationChanged, goes through resetFontSizeCurr. That
 * method acts only when the config flag is on and a callback is registered: it reads the system
 * font scale, asks the callback for a replacement and writes it into the Resources configuration.
 * The static methods take any Context and Resources, so other classes can use them too.
 */
package com.calbedor.common.player.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;

import com.calbedor.common.player.callback.VideoPlayerUIResetFontSizeCallback;
import com.calbedor.common.player.config.VideoPlayerUIKitConfig;
import com.calbedor.mediaplayer.utils.LogUtil;

/**
 * @Description: 播放器Activity 基类，处理字号
 */
public class VideoPlayerBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so resources read during creation already carry the replaced
        // scale.
        resetFontSizeCurr(this, super.getResources());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The result is ignored; the call is made for its effect of rewriting the scale, since
        // after a configuration change the Resources may carry the system scale again.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        return resetFontSizeCurr(this, super.getResources());
    }

    public static Resources resetFontSizeCurr(Context context, Resources resources) {
        //开关不起作用则返回
        if (!VideoPlayerUIKitConfig.getInstance().isNotChangeFontSizeBelongSystem()) {
            return resources;
        }
        //开关不起作用则返回
        if (VideoPlayerUIKitConfig.getInstance().getResetFontSizeCallback() == null) {
            return resources;
        }
        long start = System.currentTimeMillis();
        boolean isChange = false;
        Configuration configuration = null;
        if (null != resources) {
            configuration = resources.getConfiguration();
        }
        // The system setting is read with 1.0 as the default when it is absent.
        float old = Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
        float resetFont = getResetFontSize(context, old);
        // The scale changes only when the system scale is not 1.0, the Resources still hold that
        // system value and the replacement differs. For example, with a system scale of 1.3 and a
        // callback returning 1.0, fontScale becomes 1.0; on the next call 1.0 no longer equals
        // 1.3, so it is not rewritten again.
        if (null != resources && null != configuration && old != 1.0f && configuration.fontScale == old && configuration.fontScale != resetFont) {
            configuration.fontScale = resetFont;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            isChange = true;
        }
        long end = System.currentTimeMillis() - start;
        // The logged scale is 0 when there is no Resources or configuration.
        LogUtil.i("ylq", "videoplayer reset curr:" + old + " " + (null != resources && null != configuration ? configuration.fontScale : 0) + " " + isChange + " " + end + " ");
        return resources;
    }

    /**
     * 获取到当前字体大小
     */
    public static float getResetFontSize(Context contxt, float font) {
        //回调
        float size = font;
        VideoPlayerUIResetFontSizeCallback fontSizeCallback = VideoPlayerUIKitConfig.getInstance().getResetFontSizeCallback();
        if (null != fontSizeCallback) {
            size = fontSizeCallback.getResetFontSize(font);
            LogUtil.d("ylq", "videoplayer fontSizeCallback size:" + size);
            // A result of 0 counts as no answer, and the original scale is returned.
            if (size != 0) {
                return size;
            }
        }

        return font;
    }

}
