/*
 * Works out card image sizes from the screen width and fixed ratios, and builds the shared image
 * loading options. The three-image layout splits the usable width into thirds. The single picture
 * and the video take two of those cells plus a 2dp gap, and their heights come from the ratio
 * fields. Changing the margin dimension or a ratio therefore resizes every size derived from it.
 */
package com.calbedor.main.club.consant;

import android.content.Context;
import android.widget.ImageView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * 卡片样式图片常量
 */
public class CardPicRatio {

    public static final String LIVE_GIF_URL = "https://app2.autoimg.cn/appdfs/g29/M09/59/32/autohomecar__ChsEfl59sfmAbrXdAAAOuZ5eZtY681.gif";

    /**
     * Ratios are height divided by width. These fields are public and not final, so any assignment
     * changes every size computed after it.
     */
    public static float ONE_PIC_RATIO = 0.75f;//单图比例(4：3）
    public static float VIDEO_PIC_RATIO = 0.5625f;//视频图片比例（16：9）
    public static float SMALL_VIDEO_PIC_RATIO = 1.333f;// 短视频的比例（ 3：4）

    /**
     * 计算三图中，每块图片的宽度
     */
    public static int getOneAreaWidth(Context context) {
        float screenWidth = ScreenUtils.getScreenWidth(context);
        // The inset for each side is the screen-margin dimension plus 2dp, and it is subtracted
        // once for each side.
        float leftRightMargin = context.getResources().getDimension(R.dimen.ahlib_cardview_margin_screen) + ScreenUtils.dpToPxInt(context,2);
        // Example at 3x density with a 15dp margin: 45+6 = 51px per side on a 1080px screen gives
        // (1080-102)/3 = 326px per cell.
        return (int) ((screenWidth - leftRightMargin * 2) / 3);
    }

    /**
     * 由每块图片的宽度，算单图的宽度
     */
    public static int getOnePicWidth(Context context) {
        // Two cells plus one 2dp gap, so the single picture lines up with two cells of the
        // three-image row: 326*2+6 = 658px in the example above.
        return getOneAreaWidth(context) * 2 + ScreenUtils.dpToPxInt(context, 2);
    }

    /**
     * 单图的高度
     */
    public static int getOnePicHeight(Context context) {
        // Example: 658*0.75 = 493.5, which is truncated to 493px.
        return (int) (getOnePicWidth(context) * ONE_PIC_RATIO);
    }

    /**
     * 视频高度
     */
    public static int getVideoHeight(Context context){
        // Example: 658*0.5625 = 370.125, which is truncated to 370px.
        return (int) (getOnePicWidth(context) * VIDEO_PIC_RATIO);
    }

    /**
     * 小图圆角
     */
    public static int getPicCornersRadius(Context context) {
        return ScreenUtils.dpToPxInt(context, 6);
    }

    /**
     * 视频小卡片宽度
     */
    public static int getSmallVideoWidth(Context context) {
        return ScreenUtils.dpToPxInt(context, 180);
    }

    /**
     * 视频小卡片高度
     */
    public static int getSmallVideoHeight(Context context) {
        return ScreenUtils.dpToPxInt(context, 240);
    }

    public static AHDisplayOptions getPicDefaultOption(Context context) {
        if (null != context) {
            // Images are center-cropped, while the placeholder and failure drawables are stretched
            // with FIT_XY to fill the same bounds.
            AHDisplayOptions picOptions = AHDisplayOptions.newInstance(context.getResources(), ImageView.ScaleType.FIT_XY);
            picOptions.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP);

            picOptions.setFailureImage(R.drawable.cardlib_logo_round_default_big);
            picOptions.setFailureImageScaleType(ImageView.ScaleType.FIT_XY);

            picOptions.setPlaceholderImage(R.drawable.cardlib_logo_round_default_big);
            picOptions.setPlaceholderImageScaleType(ImageView.ScaleType.FIT_XY);
            return picOptions;
        }
        // A null context gives null options, so callers must check the result before using it.
        return null;
    }

}
