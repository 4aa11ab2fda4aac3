/*
 * Fills one cell of a grid card from a CardItemData: the title text, an icon image and a small red
 * dot. bindLogicData looks up the child views and sets the title. It then shows a default
 * drawable, requests the remote image with a JSON description of its source, and finally hands the
 * dot to the red-dot listener. resetView blanks the cell, and showDot and showMusic toggle the
 * indicator views afterwards. The view fields are only filled by bindLogicData or resetView, so
 * getDot and showDot see null before either has run.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 宫格中单个功能块（包含图片文字显示和小红点显示）
 */

public class GridLayoutItemView extends CardViewHolder {

    public TextView titleView;
    private AHPictureView iconView;
    private ImageView dot;
    private ImageView music;

    /**
     * Decides the dot's state during bindLogicData, so it must be set before binding to have any
     * effect; with none set, the dot keeps whatever visibility it already had.
     */
    private BusinessItemRedDotListener mRedDotListener;

    public void setRedDotListener(BusinessItemRedDotListener redDotListener) {
        mRedDotListener = redDotListener;
    }

    public GridLayoutItemView(Context context) {
        super(context);
    }

    public GridLayoutItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getDot() {
        return dot;
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_business_item_gridlayout;
    }

    /**
     * 填充和刷新 公共业务项
     *
     * @param args 第一个参数为CardItemData
     */
    @Override
    public void bindLogicData(Object... args) {
        CardItemData cardItemData = (CardItemData) args[0];
        if (cardItemData == null) {
            return;
        }
        /** 文字显示 */
        titleView = (TextView) findView(R.id.business_item_text);
        titleView.setText(cardItemData.title);
        /** 图片显示 */
        iconView = ((AHPictureView) findView(R.id.business_item_image));
        iconView.setVisibility(View.VISIBLE);
        iconView.setPerLoadBitmap(true);
        /** 显示默认图片 */
        Drawable defaultDrawable = getResources().getDrawable(R.drawable.ahcardbox_find_deault);
        // The default drawable is set first so the cell shows an image until the remote one at
        // imageurl has loaded.
        if (defaultDrawable != null) {
            AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.FIT_CENTER);
            iconView.setImageDrawable(defaultDrawable);
        }
        /** 加载图片 */
        JSONObject sourceJsonObj = new JSONObject();
        try {
            sourceJsonObj.put("sourceurl", cardItemData.imageurl);
            sourceJsonObj.put("pluginname", "ahcardview");
            // Without statistics, the extjson and operationtype keys are still written as empty
            // strings, so the JSON carries the same four keys either way.
            if (cardItemData.statistics != null) {
                sourceJsonObj.put("extjson", cardItemData.statistics.toString());
                sourceJsonObj.put("operationtype", cardItemData.statistics.cardtype);
            } else {
                sourceJsonObj.put("extjson", "");
                sourceJsonObj.put("operationtype", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException was caught above, the JSON string holds only the keys put before it.
        ImageInfo imageInfo = new ImageInfo(sourceJsonObj.toString(), cardItemData.imageurl);
        iconView.setPictureUrl(cardItemData.imageurl, imageInfo);

        /** 小红点显示*/
        dot = (ImageView) findView(R.id.business_item_dot);
        if (mRedDotListener != null) {
            mRedDotListener.itemHotDotLogic(dot, cardItemData);
        }
    }

    /**
     * Hides the image with GONE, which bindLogicData undoes by setting it VISIBLE again, and hides
     * the dot with INVISIBLE so it keeps its space.
     */
    public void resetView() {
        titleView = (TextView) findView(R.id.business_item_text);
        titleView.setText("");
        ((AHPictureView) findView(R.id.business_item_image)).setVisibility(View.GONE);
        dot = (ImageView) findView(R.id.business_item_dot);
        dot.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides with GONE, unlike resetView's INVISIBLE, and does nothing until a bind or reset has
     * looked up the dot.
     */
    public void showDot(boolean isShow) {
        if (dot != null) {
            dot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Does nothing while music is null; when shown, the ImageView's drawable must be an
     * AnimationDrawable, whose frame animation is then started.
     */
    public void showMusic(boolean isShow) {
        if (music != null) {
            music.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                AnimationDrawable drawable = (AnimationDrawable) music.getDrawable();
                drawable.start();
            }
        }
    }
}
