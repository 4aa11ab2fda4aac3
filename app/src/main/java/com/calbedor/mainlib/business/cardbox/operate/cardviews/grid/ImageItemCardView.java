/*
 * Grid cell whose content is a single picture. addContentView creates an AHPictureView of
 * mImageWidth by mImageHeight with the default image and inserts it into the content layout.
 * initContentLayout loads the item's image URL with 4dp rounded corners. The view tag remembers
 * the last URL, so the default image is reapplied only when a different URL arrives.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItemCardView extends GridItemCardView {

    private AHPictureView imageView;

    public ImageItemCardView(Context context, boolean fullDiv, int imageWidth, int imageHeight) {
        super(context, fullDiv, imageWidth, imageHeight);
    }


    @Override
    protected void addContentView() {
        imageView = new AHPictureView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        CardBoxUtil.setImageDefault(mContext, imageView, mImageWidth, mImageHeight);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
        imageView.setLayoutParams(lp);
        // Index 1 places the image after the layout's first child, which must already exist;
        // otherwise addView throws.
        mContentLayout.addView(imageView, 1);
    }

    public AHPictureView getImageView() {
        return imageView;
    }

    @Override
    protected void initContentLayout(final CardItemData itemData) {
        if (itemData != null) {
            // The tag holds the last loaded URL. For example, tag "a" with new URL "b" reapplies
            // the default image, while the same URL leaves the view as is.
            if (imageView.getTag() != null) {
                String targetString = (String) imageView.getTag();
                if (!TextUtils.isEmpty(itemData.imageurl) && !targetString.equals(itemData.imageurl)) {
                    CardBoxUtil.setImageDefault(mContext, imageView, mImageWidth, mImageHeight);
                }
            }

            // An empty URL changes nothing, so the previous picture stays.
            if (!TextUtils.isEmpty(itemData.imageurl)) {
                // Same stamp layout as other cards: URL, plugin name, statistics card type and
                // text, with empty strings when statistics is null.
                JSONObject stampInfo = new JSONObject();
                try {
                    stampInfo.put("sourceurl", itemData.imageurl);
                    stampInfo.put("pluginname", "ahcardview");
                    String operationtype = "";
                    if (itemData.statistics != null) {
                        operationtype = itemData.statistics.cardtype;
                        stampInfo.put("extjson", itemData.statistics.toString());
                    } else {
                        stampInfo.put("extjson", "");
                    }
                    stampInfo.put("operationtype", operationtype);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ImageInfo imageInfo = new ImageInfo(stampInfo.toString(), itemData.imageurl);
                // The tag is recorded before loading, so the next bind can compare against it.
                imageView.setTag(itemData.imageurl);
                // 4dp converted to pixels for the corner radius, e.g. 12px at 3x density.
                final int round = ScreenUtils.dpToPxInt(mContext, 4.0f);

                final AHDisplayOptions options = AHDisplayOptions.newInstance(mContext.getResources(), ImageView.ScaleType.FIT_CENTER);
                final AHRoundingParams roundingParams = AHRoundingParams.fromCornersRadius(round);
                options.setRoundingParams(roundingParams);
                imageView.setDisplayOptions(options);
                imageView.setPictureUrl(itemData.imageurl, imageInfo);
            }
        }
    }
}
