/*
 * Extends EqualRatioImageView_V2 to load a picture from a URL with center-crop scaling and one
 * rounded-corner radius. A call with an empty URL changes nothing.
 */
package com.calbedor.mainlib.business.cardbox.operate.view;

import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView_V2;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;

public class RoundRatioImageView extends EqualRatioImageView_V2 {
    public RoundRatioImageView(Context context) {
        super(context);
    }

    public RoundRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置图片
     *
     * @param picUrl  图片地址
     * @param radiusForTopRight  圆角值，左上右下四个角弧度
     */
    public void setImageUrlAndCorner(String picUrl, int radiusForTopRight) {
        // A null or empty URL leaves the view as it was: tag, options and picture are all
        // unchanged.
        if (!TextUtils.isEmpty(picUrl)) {
            // A negative radius is raised to 0.
            if (radiusForTopRight < 0)
                radiusForTopRight = 0;
            // The URL is also stored as the view's tag.
            setTag(picUrl);
            AHDisplayOptions displayOption = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
            //全部圆角
            AHRoundingParams roundingParams = AHRoundingParams.fromCornersRadius(radiusForTopRight);
            displayOption.setRoundingParams(roundingParams);
            // The display options are set before setPictureUrl is called.
            setDisplayOptions(displayOption);
            setPictureUrl(picUrl);
        }
    }
}
