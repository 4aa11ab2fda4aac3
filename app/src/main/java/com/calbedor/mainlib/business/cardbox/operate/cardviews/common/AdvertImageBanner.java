/*
 * Banner whose pages are CardItemData items, each shown in an AdvertView that uses an
 * AdvertBannerViewInnerHolder. Items whose mObject is an AdvertItemBean are bound as adverts, and
 * each position's view is kept in mAdvertMap for visibility statistics. Any other item shows a
 * plain rounded image loaded from its imageurl, with statistics removed. The overrides select
 * resource-drawable indicators 4dp wide, with the current one 7dp tall instead of 4dp.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.view.RoundRatioImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertImageBanner extends BaseAdvertBanner<CardItemData> {
    /**
     * Maps page position to the advert view registered for visibility statistics; a new view at
     * the same position first removes the old one's statistics, so only one view per position
     * reports.
     */
    private SparseArray<AdvertView> mAdvertMap = new SparseArray<>();

    public AdvertImageBanner(Context context) {
        this(context, null);
    }

    public AdvertImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScreenUtils.dpToPxInt(context, 20);
        setBackgroundColor(getResources().getColor(R.color.ahcardbox_color09));
    }

    @Override
    public View onCreateItemView(Object data, int position) {
        AdvertView adView = null;
        // Null or non-CardItemData input returns null instead of a page view.
        if (data != null && data instanceof CardItemData) {
            CardItemData itemData = (CardItemData) data;
            AdvertBannerViewInnerHolder holder = new AdvertBannerViewInnerHolder(context);
            adView = new AdvertView(context);
            adView.setViewHolder(holder);
            if (itemData.mObject != null && itemData.mObject instanceof AdvertItemBean) {
                if (mAdvertMap.get(position) != null) {
                    mAdvertMap.get(position).removeVisibleStatistics();
                    mAdvertMap.remove(position);
                }
                mAdvertMap.put(position, adView);
                adView.bindData((AdvertItemBean) itemData.mObject);
                adView.setVisibleStatisticsTag("发现焦点图");
                TextView textView = (TextView) adView.findViewById(R.id.ahlib_banner_item_label);
                AdvertItemBean bean = (AdvertItemBean) itemData.mObject;
                if (textView != null)
                    textView.setVisibility(bean.iconflag == 1 ? VISIBLE : GONE);
            } else {
                // Plain pages use the holder's content view and drop visibility statistics, so
                // only advert pages report.
                adView.setContentView();
                adView.removeVisibleStatistics();
                RoundRatioImageView imageView = (RoundRatioImageView)  adView.findViewById(R.id.ahcardbox_banner_item_iv);
                imageView.setPerLoadBitmap(true);
                TextView textView = ((TextView) adView.findViewById(R.id.ahlib_banner_item_label));
                if (textView != null)
                    textView.setVisibility(GONE);
                // The default picture is shown until the URL load replaces it.
                Drawable mDefaultDrawable = getResources().getDrawable(R.drawable.ahcardbox_card_default_big);
                imageView.setImageDrawable(mDefaultDrawable);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sourceurl",itemData.imageurl);
                    jsonObject.put("pluginname", "ahcardview");
                    String operationType = "";
                    if (itemData.statistics != null) {
                        operationType = itemData.statistics.cardtype;
                        jsonObject.put("extjson", itemData.statistics.toString());
                    }else
                        jsonObject.put("extjson","");

                    jsonObject.put("operationtype", operationType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageInfo imageInfo = new ImageInfo(jsonObject.toString(), itemData.imageurl);
                // Uses the same 4dp corner radius as the advert pages.
                imageView.setImageUrlAndCorner(itemData.imageurl,ScreenUtils.dpToPxInt(context, 4));
            }
        }
        return adView;
    }

    @Override
    public int getIndicatorSelectColor() {
        // The two colour getters are read only by the corner-rectangle style; getIndicatorStyle
        // here selects drawable resources.
        return Color.parseColor("#333333");
    }

    @Override
    public int getIndicatorUnselectColor() {
        return Color.parseColor("#EEEEEE");
    }

    @Override
    public Drawable getIndicatorSelectRes() {
        return getResources().getDrawable(R.drawable.indicatorselect);
    }

    @Override
    public Drawable getIndicatorUnSelectRes() {
        return getResources().getDrawable(R.drawable.indicatorunselect);
    }

    @Override
    public int getIndicatorWidth() {
        // The width and the unselected height are both 4dp and the selected height is 7dp, so
        // setCurrentIndicator makes the current indicator taller.
        return dp2px(4);
    }

    @Override
    public int getIndicatorHeight() {
        return dp2px(4);
    }

    @Override
    public int getIndicatorSelectHeight() {
        return dp2px(7);
    }

    public int getIndicatorCornerRadius() {
        return dp2px(0f);
    }
    public int getBarPaddingBottom() {
        return dp2px(0f);
    }

    public int getIndicatorStyle() {
        // This style makes onCreateIndicator use getIndicatorSelectRes and
        // getIndicatorUnSelectRes.
        return STYLE_DRAWABLE_RESOURCE;
    }

    public long getInterval() {
        return 3000;
    }

    @Override
    public float getPageScale() {
        return 0.2f;
    }
}
