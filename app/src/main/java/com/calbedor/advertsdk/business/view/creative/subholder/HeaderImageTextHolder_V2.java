/*
 * Compact image-and-text header with an image and a title but no subtitle, using its own layout,
 * ids and image dimensions. bindData fills the image and the title only when their sources are
 * non-empty, and shows the ad label only for iconflag 1. The close button calls the close listener
 * if one is set.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.AdvertImageView;

public class HeaderImageTextHolder_V2 extends BaseHeaderLayoutHolder implements View.OnClickListener {
    private AdvertImageView advertImage;
    private TextView titleView;

    public HeaderImageTextHolder_V2(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_head_img_text_layout_v2;
    }

    @Override
    public void initView(boolean showClose) {
        super.initView();
        advertImage = (AdvertImageView) findView(R.id.advert_creative_head_img_text_layout_img_v2);
        titleView = (TextView) findView(R.id.advert_creative_head_title_v2);
        adIcon = findView(R.id.advert_creative_head_img_text_layout_ad_icon_v2);
        View close = findView(R.id.advert_creative_head_img_text_layout_close_btn_v2);
        close.setOnClickListener(this);
        // Visibility follows showClose; the click listener is attached regardless.
        if (!showClose) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(AdvertItemBean bean, int position) {
        String imgPath = bean.addata.img == null ? null : bean.addata.img.src;
        // Width and height come from the v2 dimension resources. They are stored as tags under the
        // shared keys before the URL is set, so they are in place when loading starts.
        if (!TextUtils.isEmpty(imgPath)) {
            int height = (int) getContext().getResources().getDimension(R.dimen.advert_creative_car_height_v2);
            int width = (int) getContext().getResources().getDimension(R.dimen.advert_creative_car_width_v2);
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_config_prefDialogWidth, width);
            advertImage.setTag(com.calbedor.mvp.R.dimen.abc_control_corner_material, height);
            advertImage.setImageUrl(imgPath);

        }

        String title = bean.addata.title == null ? null : bean.addata.title.src;
        // An empty or missing title leaves the existing text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Only iconflag 1 shows the ad label; any other value hides it.
        adIcon.setVisibility(bean.iconflag == 1 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void setOnAdvertCloseListener(OnAdvertCloseListener listener){
        this.onAdvertCloseListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The id check uses the v2 close button id, which is the only view wired to this listener.
        if (v.getId() == R.id.advert_creative_head_img_text_layout_close_btn_v2 && onAdvertCloseListener != null) {
            onAdvertCloseListener.onClose(v);
        }
    }
}
