/*
 * Builds a card title with a colored rounded tag label in front of it. The label's width is
 * measured once per distinct tag text by laying out an AHCardHotLabelView, then cached. Corner
 * radius, margin and text size are converted to pixels on first use and kept. A span over the tag
 * text draws the label, and the title follows as plain text.
 */
package com.calbedor.card.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.calbedor.card.model.CardLabelModel;
import com.calbedor.card.model.TitleTagModel;
import com.calbedor.card.view.AHCardHotLabelView;
import com.calbedor.card.view.AHCardTextTagSpan;
import com.calbedor.card.view.AHCardTruss;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.constant.AHCardViewConstant;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: CardLabelUtil
 * @Description: CardLabelUtil
 */
public class CardLabelUtil {

    private static volatile CardLabelUtil instance;

    private static final String TAG = "CardLabelUtil";

    private static final int DEFAULT_COLOR_FONT = AHCardViewConstant.DEFAULT_HOT_LABEL_FONT_COLOR;

    private static final int DEFAULT_COLOR_BG = AHCardViewConstant.DEFAULT_HOT_LABEL_BG_COLOR;

    /**
     * Maps tag text to its measured label width. Entries are never removed, so widths come from
     * the context that first measured each text.
     */
    private Map<String, CardLabelModel> map;

    /**
     * Zero means not yet converted to pixels. Each value is computed from the first context passed
     * in and then reused.
     */
    private int radiusBg = 0;

    private int rightMargin = 0;

    private int textSize = 0;

    public static CardLabelUtil getInstance() {
        if (instance == null) {
            synchronized (CardLabelUtil.class) {
                if (instance == null) {
                    instance = new CardLabelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the title unchanged when there is no tag or its text is empty. Otherwise it returns
     * a spanned sequence made of the tag text, styled as a label, followed by the title.
     */
    public CharSequence getTitle(Context context, String title, TitleTagModel tagModel) {
        if (tagModel != null && !TextUtils.isEmpty(tagModel.text)) {
            if (0 == radiusBg) {
                radiusBg = ScreenUtils.dpToPxInt(context, 4);
            }
            // The label height is converted on every call, while the other dimensions are cached.
            int height = ScreenUtils.dpToPxInt(context, 19);
            // 得到宽度的值
            int labelW = 0;
            if (null == map) {
                map = new HashMap<>();
            }
            if (map.containsKey(tagModel.text)) {
                labelW = map.get(tagModel.text).getWidth();
            } else {
                AHCardHotLabelView labelView = new AHCardHotLabelView(context);
                labelView.setText(tagModel.text);
                // Both measure specs are 0, meaning UNSPECIFIED, so the view reports the width its
                // text naturally needs.
                labelView.measure(0, 0);
                labelW = labelView.getMeasuredWidth();
                CardLabelModel labelModel = new CardLabelModel();
                labelModel.setWidth(labelW);
                map.put(tagModel.text, labelModel);
            }

            if (0 == rightMargin) {
                rightMargin = ScreenUtils.dpToPxInt(context, 4);
            }

            if (0 == textSize) {
                textSize = ScreenUtils.sp2px(context, 12);
            }

            // An empty or unparsable color string keeps the default. For example "#00FF00" parses
            // to green, while "green1" throws and is ignored.
            int fontColor = DEFAULT_COLOR_FONT;
            if (TextUtils.isEmpty(tagModel.fontcolor)) {
                fontColor = DEFAULT_COLOR_FONT;
            } else {
                try {
                    fontColor = Color.parseColor(tagModel.fontcolor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int bgColor = DEFAULT_COLOR_BG;
            if (TextUtils.isEmpty(tagModel.bgcolor)) {
                bgColor = DEFAULT_COLOR_BG;
            } else {
                try {
                    bgColor = Color.parseColor(tagModel.bgcolor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 背景
            GradientDrawable myGrad = new GradientDrawable();
            myGrad.setColor(bgColor);
            myGrad.setCornerRadius(radiusBg);

            LogUtil.d(TAG, "labelWidth: " + labelW + "  labelHeight: " + height);
            // The span pushed here covers only the tag text up to popSpan. The title appended
            // after it stays unstyled.
            AHCardTruss newTruss = new AHCardTruss();
            newTruss.pushSpan(new AHCardTextTagSpan(context, labelW, height)
                    .setRightMargin(rightMargin)
                    .setTextColor(fontColor)
                    .setTextSize(textSize)
                    .setBackgroundDrawable(myGrad))
                    .append(tagModel.text)
                    .popSpan()
                    .append(title);
            return newTruss.build();
        }
        return title;
    }

}
