/*
 * Image display helpers that give PK images rounded corners and size an image to the screen width.
 */
package com.calbedor.main.article.util;

import android.content.Context;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ImageDisplayUtilsAH {

    public static AHDisplayOptions getPKImageOptions(Context context) {
        // All four corners use the same 6 dp radius, converted to pixels for this context.
        return AHDisplayOptions.newInstance(context.getResources())
            .setRoundingParams(AHRoundingParams.fromCornersRadii(ScreenUtils.dpToPx(context, 6), ScreenUtils
                .dpToPx(context, 6), ScreenUtils.dpToPx(context, 6), ScreenUtils.dpToPx(context, 6)));
    }

    /**
     * 获取通用屏幕的宽高数值
     *
     * @param percentHW     高宽比例
     * @param leftRightDPValue 边距
     */
    public static int[] getCommonScreenImgWidthAndHeight(float percentHW, int leftRightDPValue) {

        AHBaseApplication application = AHBaseApplication.getInstance();
        // Width is the screen width minus the margin converted once; for example, a 1080 px screen
        // with a margin that converts to 48 px gives 1032, and a percentHW of 0.5 then gives a
        // height of 516, both truncated to int.
        float width = ScreenUtils.getScreenWidth(application) - ScreenUtils.dpToPx(application, leftRightDPValue);
        float height = width * percentHW;

        int[] wh = new int[]{(int) width, (int) height};

        return wh;
    }
}
