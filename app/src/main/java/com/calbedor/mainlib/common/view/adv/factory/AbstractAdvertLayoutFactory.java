/*
 * Template for producing the concrete advert view for an entity. AdvertLayout calls
 * createAdvertView, which only delegates to the subclass's getAdvertLayout, and a null result
 * leaves the wrapper empty.
 */
package com.calbedor.mainlib.common.view.adv.factory;

import android.content.Context;

import com.calbedor.mainlib.common.bean.BaseAdvertEntity;
import com.calbedor.mainlib.common.view.adv.AdvertBaseLayout;

public abstract class AbstractAdvertLayoutFactory {

    public AdvertBaseLayout createAdvertView(Context context, BaseAdvertEntity advertEntity) {
        return getAdvertLayout(context, advertEntity);
    }

    public abstract AdvertBaseLayout getAdvertLayout(Context context, BaseAdvertEntity advertEntity);
}
