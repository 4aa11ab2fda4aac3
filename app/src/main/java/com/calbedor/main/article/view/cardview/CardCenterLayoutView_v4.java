/*
 * Binds up to four tag elements into four row layouts, each with a left icon, a text and a right
 * icon, plus separator labels between texts. Taps on a row are routed through CardBottomLabelUtil
 * to an OnTagClickListener. setData resets visibility via setViewHint and clears row clicks, then
 * fills slot i from element i. Every image load goes through setPictureUrl, which skips a URL the
 * view already shows. initView runs from the constructor and must set the fields before setData,
 * setViewHint or showLabelItem use them.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.model.CardFooterTagClickModel;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.List;

/**
 * 卡片底部信息
 */
public class CardCenterLayoutView_v4 extends FrameLayout {

    private AHPictureView mFirstIcon;
    private AHPictureView mFirstRightIcon;
    private TextView mFirstContent;
    /**
     * Separators follow the same rule: each becomes visible only together with the text of the
     * slot after it.
     */
    private TextView mFirstLable;
    private AHPictureView mSecoundIcon;
    private AHPictureView mSecondRightIcon;
    private TextView mSecoundContent;
    private TextView mSecoundLable;
    private AHPictureView mThirdIcon;
    private AHPictureView mThirdRightIcon;
    private TextView mThirdContent;
    private TextView mThirdLable;
    private AHPictureView mFourIcon;
    private AHPictureView mFourRightIcon;
    private TextView mFourContent;
    /**
     * Row containers that receive the click handler; a row is given one only when its element has
     * text.
     */
    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;
    private LinearLayout mThirdLayout;
    private LinearLayout mFourLayout;
    /**
     * 原创
     */
    public static final int TAG_STYLE_ORIGINAL = 5;
    protected static final int TAG_STYLE_TOPPING = 6; // 置顶
    protected static final int TAG_STYLE_AD = 119;
    private Context mContext;
    /**
     * Holds the listener passed to the latest setData call.
     */
    private OnTagClickListener mListener;

    public CardCenterLayoutView_v4(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    public void initView() {
        View view = View.inflate(getContext(), R.layout.cardlib_card_center_layout, this);
        mFirstLayout = view.findViewById(R.id.layout1);
        mFirstIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon1);
        mFirstRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon1);
        mFirstContent = (TextView) view.findViewById(R.id.card_center_layout_text1);
        mFirstLable = (TextView) view.findViewById(R.id.card_center_label_text1);

        mSecondLayout = view.findViewById(R.id.layout2);
        mSecoundIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon2);
        mSecondRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon2);
        mSecoundContent = (TextView) view.findViewById(R.id.card_center_layout_text2);
        mSecoundLable = (TextView) view.findViewById(R.id.card_center_label_text2);

        mThirdLayout = view.findViewById(R.id.layout3);
        mThirdIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon3);
        mThirdRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon3);
        mThirdContent = (TextView) view.findViewById(R.id.card_center_layout_text3);
        mThirdLable = (TextView) view.findViewById(R.id.card_center_label_text3);

        mFourLayout = view.findViewById(R.id.layout4);
        mFourIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon4);
        mFourRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon4);
        mFourContent = (TextView) view.findViewById(R.id.card_center_layout_text4);
    }

    /**
     * Returns true when any text, left icon or right icon was shown. It returns false for a null
     * or empty list, when no slot had content, or at the first null element, leaving earlier slots
     * filled. cardView, object and pos are passed unchanged to CardBottomLabelUtil.setTagClick for
     * every element.
     */
    public boolean setData(List<TagElement> data, final OnTagClickListener listener, BaseCardView cardView, boolean isQuestion, Object object, int pos) {
        mListener = listener;
        setViewHint();
        // Clears click handlers left on the rows by earlier binds, since setViewHint only changes
        // visibility. Rows missing from the layout are skipped.
        for (View row : new View[]{mFirstLayout, mSecondLayout, mThirdLayout, mFourLayout}) {
            if (row != null) {
                row.setOnClickListener(null);
                row.setClickable(false);
            }
        }
        if (CollectionUtilsAH.isEmpty(data)) {
            return false;
        }
        boolean isSuccess = false;
        for (int i = 0; i < data.size(); i++) {
            final TagElement tempTElement = data.get(i);
            if (tempTElement == null) {
                return false;
            }

            // 设置点击的layout
            LinearLayout clickView = null;

            if (i == 0) {
                if (!TextUtils.isEmpty(tempTElement.text)) {
                    mFirstContent.setText(tempTElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFirstContent, tempTElement);
                    mFirstContent.setVisibility(View.VISIBLE);
                    clickView = mFirstLayout;
                    isSuccess = true;
                }
                // For question cards, slot one gets a default author drawable as its background
                // and is shown even without an icon URL; a non-empty URL below then loads over it.
                // Otherwise the icon stays hidden unless a URL follows.
                if (isQuestion) {
                    mFirstIcon.setBackgroundResource(R.drawable.cardlib_icon_video_author_default);
                    mFirstIcon.setVisibility(View.VISIBLE);
                } else {
                    mFirstIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tempTElement.iconurl)) {
                    setPictureUrl(mFirstIcon, tempTElement.iconurl);
                    mFirstIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.riconurl)) {
                    setPictureUrl(mFirstRightIcon, tempTElement.riconurl);
                    mFirstRightIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
            } else if (i == 1) {
                if (!TextUtils.isEmpty(tempTElement.text)) {
                    mSecoundContent.setText(tempTElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mSecoundContent, tempTElement);
                    mSecoundContent.setVisibility(View.VISIBLE);
                    // The separator after slot one appears only with slot two's text; a slot with
                    // only icons leaves it hidden.
                    mFirstLable.setVisibility(View.VISIBLE);
                    clickView = mSecondLayout;
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.iconurl)) {
                    setPictureUrl(mSecoundIcon, tempTElement.iconurl);
                    mSecoundIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.riconurl)) {
                    setPictureUrl(mSecondRightIcon, tempTElement.riconurl);
                    mSecondRightIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
            } else if (i == 2) {

                if (!TextUtils.isEmpty(tempTElement.text)) {
                    mThirdContent.setText(tempTElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mThirdContent, tempTElement);
                    mThirdContent.setVisibility(View.VISIBLE);
                    mSecoundLable.setVisibility(View.VISIBLE);
                    clickView = mThirdLayout;
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.iconurl)) {
                    setPictureUrl(mThirdIcon, tempTElement.iconurl);
                    mThirdIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.riconurl)) {
                    setPictureUrl(mThirdRightIcon, tempTElement.riconurl);
                    mThirdRightIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
            } else if (i == 3) {
                if (!TextUtils.isEmpty(tempTElement.text)) {
                    mFourContent.setText(tempTElement.text);
                    mFourContent.setVisibility(View.VISIBLE);
                    mThirdLable.setVisibility(View.VISIBLE);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFourContent, tempTElement);
                    clickView = mFourLayout;
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.iconurl)) {
                    setPictureUrl(mFourIcon, tempTElement.iconurl);
                    mFourIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
                if (!TextUtils.isEmpty(tempTElement.riconurl)) {
                    setPictureUrl(mFourRightIcon, tempTElement.riconurl);
                    mFourRightIcon.setVisibility(View.VISIBLE);
                    isSuccess = true;
                }
            }
            // Runs for every element, including the fifth and later ones. It wraps the caller's
            // listener, so when the listener is null a click produces no callback.
            CardBottomLabelUtil.getInstance().setTagClick(mContext, clickView, tempTElement, cardView, object, pos, new CardBottomLabelUtil.OnTagClickListener() {
                @Override
                public void onTagClick(CardFooterTagClickModel model) {
                    if (listener != null) {
                        listener.onTagClick(model);
                    }
                }
            });
        }
        return isSuccess;
    }

    /**
     * Keeps the last URL as a tag keyed by the view's id and calls setPictureUrl only when the URL
     * differs. Example: binding "u1" twice makes one load call; binding "u2" next loads again and
     * replaces the tag. setViewHint does not clear this tag, so a rebind with the same URL makes
     * no new load call.
     */
    private void setPictureUrl(AHPictureView view, String url) {
        Object object = view.getTag(view.getId());
        if (object == null || !object.equals(url)) {
            view.setPictureUrl(url);
            view.setTag(view.getId(), url);
        }
    }


    /**
     * Hides all fifteen child views (eleven shared with the base layout plus four right icons) and
     * leaves texts, tags and row layouts as they are.
     */
    public void setViewHint() {
        mFirstIcon.setVisibility(View.GONE);
        mFirstContent.setVisibility(View.GONE);
        mFirstLable.setVisibility(View.GONE);
        mSecoundIcon.setVisibility(View.GONE);
        mSecoundContent.setVisibility(View.GONE);
        mSecoundLable.setVisibility(View.GONE);
        mThirdIcon.setVisibility(View.GONE);
        mThirdContent.setVisibility(View.GONE);
        mThirdLable.setVisibility(View.GONE);
        mFourIcon.setVisibility(View.GONE);
        mFourContent.setVisibility(View.GONE);
        mFirstRightIcon.setVisibility(View.GONE);
        mSecondRightIcon.setVisibility(View.GONE);
        mThirdRightIcon.setVisibility(View.GONE);
        mFourRightIcon.setVisibility(View.GONE);
    }

    /**
     * Fills one item from a TagElement and shows each part only when its field is non-empty. It
     * never hides anything, so callers must hide the views first. item must be non-null; divide
     * may be null and is shown with the text. icon and rightIcon are used only when their URLs are
     * set.
     */
    public void showLabelItem(AHPictureView icon, TextView label, AHPictureView rightIcon, View divide, TagElement item) {
        if (!TextUtils.isEmpty(item.iconurl)) {
            setPictureUrl(icon, item.iconurl);
            icon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(item.text)) {
            label.setText(item.text);
            CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, label, item);
            label.setVisibility(View.VISIBLE);
            if (divide != null) {
                divide.setVisibility(VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(item.riconurl)) {
            setPictureUrl(rightIcon, item.riconurl);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the model built by CardBottomLabelUtil when a row is tapped.
     */
    public interface OnTagClickListener {
        void onTagClick(final CardFooterTagClickModel model);
    }
}
