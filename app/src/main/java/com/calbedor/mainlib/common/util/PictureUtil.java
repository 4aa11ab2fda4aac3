/*
 * Decides whether a touch's y coordinate falls on a video view, treating the view as vertically
 * centred on the screen with an extra 30dp band below it. A full-screen video always counts as
 * hit. A view that is not an AHBusinessVideoView gives false, and so does any exception.
 */
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

public class PictureUtil {

    private static final String TAG = "PictureUtil";

    /**
     * @param y 手指触摸位置y坐标
     * 手指触摸点是否落在点播/小视频VideoView的view/非全屏时下方留30dp空间
     */
    public static boolean isTouchInVideoView(View view, float y) {
        boolean isTouched = false;

        try {
            if (null != view && view instanceof AHBusinessVideoView) {
                if (((AHBusinessVideoView) view).isFullScreen()) {
                    return true;
                }
                Context context = view.getContext();
                int screenHeight = ScreenUtils.getScreenHeight(context);
                int videoHeight = view.getHeight();
                final int top = (screenHeight - videoHeight) / 2;
                final int align = ScreenUtils.dpToPxInt(context, 30f);
                // Example: a screen height of 1920 and a view height of 1080 give top 420. If the
                // 30dp band comes to 90 px, bottom is 1590, and both bounds are inclusive.
                final int bottom = top + videoHeight + align;
                LogUtil.d(TAG, "isTouchPointInView y:" + y + " top:" + top + " bottom:" + bottom);

                if (y >= top && y <= bottom) {
                    isTouched = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTouched;
    }
}
