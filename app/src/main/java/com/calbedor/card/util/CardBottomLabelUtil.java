/*
 * Styles the bottom and center text labels of a card and wires their clicks, through one shared
 * instance. Label methods take explicit colors from a TagElement when either color is set.
 * Otherwise they fall back to setTagViewBg, which picks size, color and background from styletype.
 * setTagClick attaches a CardFooterTagClickModel to the view as its tag, opens the tag's scheme on
 * click and then notifies an optional listener.
 */
package com.calbedor.card.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.model.CardFooterTagClickModel;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.constant.AHCardViewConstant;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * @Title: CardBottomLabelUtil
 * @Description: CardBottomLabelUtil
 */
public class CardBottomLabelUtil {
    /**
     * Text sizes are in sp. The style numbers match case labels in setTagViewBg, for example
     * TAG_STYLE_ORIGINAl equals the literal case 5.
     */
    protected static final int TAG_FONT_SIZE_TEN = 10;
    protected static final int TAG_FONT_SIZE_TWELVE = 12;
    protected static final int TAG_STYLE_AD = 119;
    public static final int TAG_STYLE_ORIGINAl = 5;
    protected static final int TAG_STYLE_TOPPING = 6;
    public static final int TAG_STYLE_CAR_HOME = 7;

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CardBottomLabelUtil instance;

    /**
     * These are refreshed from resources on every setTagViewBg call, so they hold the colors
     * resolved from the last context used.
     */
    protected int mDefaultColor;
    protected int mBlueColor;

    public static CardBottomLabelUtil getInstance() {
        if (instance == null) {
            synchronized (CardBottomLabelUtil.class) {
                if (instance == null) {
                    instance = new CardBottomLabelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 左下角标签
     */
    public TextView setLeftLabelView(Context context, TextView textView, TagElement data) {
        // With no context or view nothing is styled and the given view, possibly null, is
        // returned.
        if (context == null || textView == null) {
            return textView;
        }
        // Explicit colors win when either one is set. For example fontcolor "#FF0000" with an
        // empty bgcolor takes the else branch and keeps the default blue-drawable background
        // color.
        if (TextUtils.isEmpty(data.fontcolor) && TextUtils.isEmpty(data.bgcolor)) {
            setTagViewBg(context, textView, data.styletype);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
            textView.setTextColor(AHCardViewConstant.DEFAULT_LEFT_LABEL_FONT_COLOR);
            // mutate() gives this view its own drawable state, so setColor below does not recolor
            // other views that share the same drawable resource.
            GradientDrawable background = (GradientDrawable) context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label_blue).mutate();
            background.setColor(context.getResources().getColor(R.color.cardlib_bottom_left_label_color));
            // The old background is cleared first, so the view ends up with either the recolored
            // drawable or nothing.
            textView.setBackground(null);
            textView.setIncludeFontPadding(false);
            if (data != null) {
                if (!TextUtils.isEmpty(data.bgcolor)) {
                    // Color.parseColor throws IllegalArgumentException for strings such as "abc".
                    // In that case the drawable keeps the resource color set just above and is
                    // still applied.
                    try {
                        background.setColor(Color.parseColor(data.bgcolor));
                        textView.setBackground(background);
                    } catch (Exception e) {
                        e.printStackTrace();
                        textView.setBackground(background);
                    }

                } else {
                    textView.setBackground(background);
                }
                // An unparsable font color leaves the default label font color set earlier.
                if (!TextUtils.isEmpty(data.fontcolor)) {
                    try {
                        textView.setTextColor(Color.parseColor(data.fontcolor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return textView;
    }

    /**
     * 中间标签
     */
    public TextView setCenterLabelView(Context context, TextView textView, TagElement data) {
        if (context == null || textView == null) {
            return textView;
        }

        // Same color rule as the left label, but with 12sp text and no background drawable in the
        // explicit-color branch.
        if (TextUtils.isEmpty(data.fontcolor) && TextUtils.isEmpty(data.bgcolor)) {
            setTagViewBg(context, textView, data.styletype);
        } else {
            textView.setBackground(null);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
            textView.setTextColor(AHCardViewConstant.DEFAULT_LEFT_LABEL_FONT_COLOR);
            textView.setIncludeFontPadding(false);
            if (data != null && !TextUtils.isEmpty(data.fontcolor)) {
                try {
                    textView.setTextColor(Color.parseColor(data.fontcolor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return textView;
    }

    /**
     * 右下角标签
     */
    public TextView setRightLabelView(Context context, TextView textView, TagElement data) {
        // The right label shares the center label's styling rules.
        return setCenterLabelView(context, textView, data);
    }

    /**
     * Sets size, text color and background for a preset style number. For example styletype 6
     * gives 12sp text in the cardlib_c_a2 color with no background. Unknown numbers get the same
     * look as 0. Font padding is turned off for every style.
     */
    protected TextView setTagViewBg(Context context, TextView textView, int styletype) {
        if (context == null || textView == null)
            return textView;
        mDefaultColor = context.getResources().getColor(R.color.cardlib_card_bottom_text_default_color);
        mBlueColor = context.getResources().getColor(R.color.cardlib_c_b10);
        switch (styletype) {
            case 0:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mDefaultColor);
                textView.setBackground(null);
                break;
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mBlueColor);
                textView.setBackground(null);
                break;
            case 2:
                int color_05 = context.getResources().getColor(R.color.cardlib_color05);
                Drawable hotBg = context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                textView.setBackground(hotBg);
                textView.setTextColor(color_05);
                break;
            case 5:// 原创
                Drawable topping = context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label3);
                textView.setTextColor(mBlueColor);
                textView.setBackground(topping);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_TOPPING:// 置顶
                int color_9a = context.getResources().getColor(R.color.cardlib_c_a2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(color_9a);
                textView.setBackground(null);
                break;
            case TAG_STYLE_CAR_HOME:// 汽车之家
                int ycolor = context.getResources().getColor(R.color.cardlib_c_a2);
                Drawable bgDrawble = context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label7);
                textView.setTextColor(ycolor);
                textView.setBackground(bgDrawble);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case 3:
                int color_09 = context.getResources().getColor(R.color.cardlib_color09);
                Drawable hotBg2 = context.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(color_09);
                textView.setBackground(hotBg2);
                break;
            // Style 14 changes only the text color. Size and background stay whatever the view had
            // before, which matters when views are recycled.
            case 14:
                int color_14 = context.getResources().getColor(R.color.cardlib_color_label_style_14);
                textView.setTextColor(color_14);
                break;
            case TAG_STYLE_AD:
                Drawable advert = context.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style_new);
                int color_b12 = context.getResources().getColor(R.color.cardlib_c_b12);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                textView.setTextColor(color_b12);
                textView.setBackground(advert);
                break;
            default:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mDefaultColor);
                textView.setBackground(null);
                break;
        }
        // Turning off font padding keeps the text tight inside the small tag backgrounds.
        textView.setIncludeFontPadding(false);
        return textView;
    }

    /**
     * 标签点击
     */
    public void setTagClick(final Context mContext,
                            View target, final TagElement tagElement,
                            BaseCardView cardView, Object uniqueId, int cardType,
                            final OnTagClickListener listener) {
        // A null target is ignored. tagElement is read before any null check, so callers pass a
        // non-null tag.
        if (null == target)
            return;

        // Without a scheme the listener is removed and clicks disabled, so a reused view does not
        // keep opening a previous tag's scheme.
        if (TextUtils.isEmpty(tagElement.scheme)) {
            target.setOnClickListener(null);
            target.setClickable(false);
        } else {
            CardFooterTagClickModel mClickModel = new CardFooterTagClickModel();
            mClickModel.setView(target);
            mClickModel.setCardView(cardView);
            mClickModel.setTagData(tagElement);
            mClickModel.setUniqueId(uniqueId);
            mClickModel.setCardType(cardType);
            // The click handler reads this model back from the view's tag. Replacing the view's
            // tag elsewhere changes what the handler sees.
            target.setTag(mClickModel);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps within the ClickUtil double-click window are dropped, so the
                    // scheme is not opened twice.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    CardFooterTagClickModel tagModel = (CardFooterTagClickModel) v.getTag();
                    TagElement data = tagModel.getTagData();
                    // The scheme is opened before the listener runs, so the callback fires after
                    // navigation has started.
                    SchemaUtilAH.startActivity(mContext, data.scheme);
                    // 执行点击回调
                    if (listener != null) {
                        listener.onTagClick(tagModel);
                    }
                }
            });
        }

    }

    // 点击监听器
    public interface OnTagClickListener {

        /**
         * Called after the tag's scheme has been opened, with the model stored on the clicked
         * view.
         */
        public void onTagClick(CardFooterTagClickModel tagModel);
    }

}
