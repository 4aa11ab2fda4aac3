/*
 * Connects AdvertFloatLayout to the base advert holder. getImgView passes the label flag and image
 * address to the root layout and returns the icon found by its fixed id. Clicks go to the base
 * handling first and then to the layout, which snaps back to its shifted-out position.
 */
package com.calbedor.advertsdk.business.view.floatview;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class AdvertFloatLayoutHolder extends AdvertItemLayoutBaseHolder{

    public AdvertFloatLayoutHolder(Context context) {
        super(context);
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        // setShowLabel comes before setAdvertData because the label flag is read once the image
        // load completes; an iconflag of 1 shows the label.
        if(mRootView!=null){
            ((AdvertFloatLayout)mRootView).setShowLabel(mAdvertItemBean.iconflag == 1);
            ((AdvertFloatLayout)mRootView).setAdvertData(advertImgBean.src);
        }

        return findView(AdvertFloatLayout.ID_STATIC_IMAGE);//图片id必须是为需要固定的那个
    }
    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_float_car_layout_inner;
    }

    @Override
    protected void onClickView(View v, AdvertCommonPartBean advertBaseBean, boolean isClickView) {
        super.onClickView(v, advertBaseBean, isClickView);
        if(mRootView!=null){
            ((AdvertFloatLayout)mRootView).onClickView(v,advertBaseBean);
        }
    }

}
