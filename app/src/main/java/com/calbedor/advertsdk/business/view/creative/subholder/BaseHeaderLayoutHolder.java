/*
 * Base class for the header holders. It keeps the close listener and the ad-label view, which
 * subclasses fill in initView(boolean) and use when their close button is clicked. Here,
 * initView(boolean) and onClose do nothing.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

public class BaseHeaderLayoutHolder extends AdvertItemLayoutBaseHolder{
    protected OnAdvertCloseListener onAdvertCloseListener;
    protected View adIcon;

    public BaseHeaderLayoutHolder(Context context) {
        super(context);
    }

    public void initView(boolean showClose) {
    }

    public void setOnAdvertCloseListener(OnAdvertCloseListener listener){
        this.onAdvertCloseListener = listener;
    }

    public void onClose(){
    }
}
