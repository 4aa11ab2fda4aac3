/*
 * Chooses and fills an advert view from numeric codes on the advert entity. createAdvertView maps
 * advert type 1 to the recommend layout. Type 0 is used only for CreativeAdvertEntity, where click
 * action 0 gives the extend banner and any other value passes to createAdvertBannerView, which
 * then chooses by banner type. createAdvertExtendView separately picks a picture or video
 * expandable wrapper by subpage type. Each method returns null for codes it does not handle.
 */
package com.miravex.autohome.common.view.adv.factory;

import android.content.Context;

import com.miravex.autohome.business.article.bean.CreativeAdvertEntity;
import com.miravex.autohome.common.bean.BaseAdvertEntity;
import com.miravex.autohome.common.view.ExpandableAdPicWrapper;
import com.miravex.autohome.common.view.ExpandableLayout;
import com.miravex.autohome.common.view.ExpandableVideoWrapper;
import com.miravex.autohome.common.view.adv.AdvertBaseLayout;
import com.miravex.autohome.common.view.adv.AdvertCountDownLayout;
import com.miravex.autohome.common.view.adv.AdvertExtendBannerLayout;
import com.miravex.autohome.common.view.adv.AdvertRecommendLayout;
import com.miravex.autohome.common.view.adv.AdvertStaticBannerView;

/**
 *
 * 类介绍：广告展位的工厂类
 */
public class AdvertLayoutFactory {

    /**
     * Returns null for any other advert type, or for type 0 when the entity is not a
     * CreativeAdvertEntity.
     */
    public static AdvertBaseLayout createAdvertView(Context context, BaseAdvertEntity adList) {
        AdvertBaseLayout adverBaseLayout = null;
        int pos = adList.getAdvertType();
        switch (pos) {
            case 1:
                adverBaseLayout = new AdvertRecommendLayout(context);
                adverBaseLayout.setAdvertData(adList);
                break;
            case 0:
                if (adList instanceof CreativeAdvertEntity) {
                    CreativeAdvertEntity enty = (CreativeAdvertEntity) adList;
                    int clickaction = enty.getClickaction();
                    // Click action 0 means an extend banner; any other value falls through to
                    // choosing by banner type.
                    if (clickaction == 0) {
                        adverBaseLayout = new AdvertExtendBannerLayout(context);
                        adverBaseLayout.setAdvertData(adList);
                    } else {
                        adverBaseLayout = createAdvertBannerView(context, enty);
                    }
                }
                break;

            default:
                break;
        }
        return adverBaseLayout;
    }

    public static AdvertBaseLayout createAdvertBannerView(Context context, CreativeAdvertEntity enty) {
        AdvertBaseLayout adverBaseLayout = null;
        // Banner type 1 gives the countdown layout and 0 the static banner; other values give
        // null.
        int pos = enty.getBannertype();
        switch (pos) {
            case 1:
                adverBaseLayout = new AdvertCountDownLayout(context);
                adverBaseLayout.setAdvertData(enty);
                break;
            case 0:
                adverBaseLayout = new AdvertStaticBannerView(context);
                adverBaseLayout.setAdvertData(enty);
                break;

            default:
                break;
        }
        return adverBaseLayout;
    }

    /**
     * Subpage types 1 and 101 share the picture wrapper, 2 gives the video wrapper, and anything
     * else returns null.
     */
    public static ExpandableLayout createAdvertExtendView(Context context, CreativeAdvertEntity enty) {
        ExpandableLayout mExpandableLayout = null;
        int pos = enty.getSubpagetype();
        switch (pos) {
            case 1:
            case 101:
                mExpandableLayout = new ExpandableAdPicWrapper(context);
                mExpandableLayout.setAdData(enty);
                break;
            case 2:
                mExpandableLayout = new ExpandableVideoWrapper(context);
                mExpandableLayout.setAdData(enty);
                break;

            default:
                break;
        }
        return mExpandableLayout;
    }
}
