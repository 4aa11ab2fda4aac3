/*
 * Supplies the image view for one advert page in the banner. It shows the default picture first,
 * makes the label visible, and then loads bean.src with 4dp rounded corners.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.view.RoundRatioImageView;

public class AdvertBannerViewInnerHolder extends AdvertItemLayoutBaseHolder {

    /**
     * Kept for converting the corner radius from dp to px in getImgView.
     */
    private Context context;

    public AdvertBannerViewInnerHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected View getImgView(AdvertCommonPartBean bean) {
        RoundRatioImageView imageView = (RoundRatioImageView) findView(R.id.ahcardbox_banner_item_iv);
        imageView.setPerLoadBitmap(true);
        imageView.setImageResource(R.drawable.ahcardbox_card_default_big);
        TextView textView = ((TextView) findView(R.id.ahlib_banner_item_label));
        // The label is always made visible here; AdvertImageBanner later shows or hides it based
        // on the advert's iconflag.
        textView.setVisibility(View.VISIBLE);
        // With a null bean, only the default picture is shown.
        if (bean != null){
            imageView.setImageUrlAndCorner(bean.src, ScreenUtils.dpToPxInt(context, 4));
        }
        return imageView;
    }


    @Override
    protected Integer getLayoutID() {
        return R.layout.ahcardbox_banner_item;
    }
}
