/*
 * Shows a network image cropped into a circle, with one default audio icon drawable used as both
 * the placeholder and the failure image. The display options are built in init during construction
 * and are applied again on each setCircleImageUrl call just before the URL is set.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.AHCustomScaleImageView_V2;

/**
 * 圆形显示网络图片，加载中及失败时显示默认图标
 */
public class AudioCircleScaleImageView_V2 extends AHCustomScaleImageView_V2 {

    private AHDisplayOptions mOptions;
    public AudioCircleScaleImageView_V2(Context context) {
        this(context, null);
        init();
    }

    public AudioCircleScaleImageView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Options: centre crop, the default icon while loading and on failure, and a circular rounding
     * mask.
     */
    private void init() {
        mOptions = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        mOptions.setPlaceholderImage(getResources().getDrawable(R.drawable.ahlib_article_audio_circle_default_icon));
        mOptions.setFailureImage(getResources().getDrawable(R.drawable.ahlib_article_audio_circle_default_icon));
        mOptions.setRoundingParams(new AHRoundingParams().setRoundAsCircle(true));
    }

    /**
     * Reuses the single options object built in init for every URL.
     */
    public void setCircleImageUrl(String url) {
        setDisplayOptions(mOptions);
        setPictureUrl(url);
    }
}
