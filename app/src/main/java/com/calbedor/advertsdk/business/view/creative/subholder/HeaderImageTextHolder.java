/*
 * Header banner with an image, a title and a subtitle. bindData fills each part only when its
 * source is non-empty, so a missing value leaves that view's previous content, and it sets the ad
 * label from iconflag. The close button forwards to the close listener when one is set.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.AdvertImageView;

public class HeaderImageTextHolder extends BaseHeaderLayoutHolder implements View.OnClickListener {
    private AdvertImageView advertImage;
    private TextView titleView;
    private TextView subTitleView;
    public HeaderImageTextHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_head_img_text_layout;
    }

    @Override
    public void initView(boolean showClose) {
        super.initView();
        advertImage = (AdvertImageView)findView(R.id.advert_creative_head_img_text_layout_img);
        subTitleView = (TextView)findView(R.id.advert_creative_head_subtitle);
        titleView = (TextView)findView(R.id.advert_creative_head_title);
        adIcon = findView(R.id.advert_creative_head_img_text_layout_ad_icon);
        View close = findView(R.id.advert_creative_head_img_text_layout_close_btn);
        close.setOnClickListener(this);
        // showClose only toggles visibility; the click listener is attached either way.
        if(!showClose){
            close.setVisibility(View.GONE);
        }else{
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(AdvertItemBean bean, int position) {
        String imgPath = bean.addata.img == null ? null : bean.addata.img.src;
        // Width and height come from dimension resources, cast to int. They are stored as tags
        // under the same two keys HeaderImageLayoutHolder uses, width first, before the URL is
        // loaded.
        if(!TextUtils.isEmpty(imgPath)){
            int height =  (int) getContext().getResources().getDimension(R.dimen.advert_creative_car_height);
            int width =  (int) getContext().getResources().getDimension(R.dimen.advert_creative_car_width);
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_config_prefDialogWidth, width);
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_control_corner_material, height);
            advertImage.setImageUrl(imgPath);
        }

        // A null title bean or empty text keeps the current title text, and the subtitle below
        // follows the same rule.
        String title = bean.addata.title == null ? null : bean.addata.title.src;
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        String subTitle = bean.addata.subtitle == null ? null : bean.addata.subtitle.src;
        if(!TextUtils.isEmpty(subTitle)){
            subTitleView.setText(subTitle);
        }
        // iconflag 1 shows the label; every other value hides it.
        adIcon.setVisibility( bean.iconflag==1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The listener is optional; without it, a close tap does nothing.
        if (v.getId() == R.id.advert_creative_head_img_text_layout_close_btn && onAdvertCloseListener != null) {
            onAdvertCloseListener.onClose(v);
        }
    }
}
