/*
 * Carries everything a tag click needs: the clicked view, the card view holding it, the tag data,
 * an identifier for the card and its card type. CardBottomLabelUtil.setTagClick fills one of these
 * for each clickable tag and stores it as the view's tag. The click handler reads it back from the
 * view and passes it to the OnTagClickListener, so listeners can act without keeping their own
 * references.
 */
package com.calbedor.card.model;

import android.view.View;

import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public class CardFooterTagClickModel {

    // 点击事件的View
    private View view;
    // 这个卡片的CardView
    private BaseCardView cardView;
    // 卡片对应的标签数据
    private TagElement data;
    // 唯一id，在交互当中用于辨别具体的卡片
    private Object mUniqueId;
    // 卡片类型
    private int mCardType;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public BaseCardView getCardView() {
        return cardView;
    }

    public void setCardView(BaseCardView cardView) {
        this.cardView = cardView;
    }

    /**
     * Exposes the field named data under the name tagData. The click handler reads the scheme to
     * open from here.
     */
    public TagElement getTagData() {
        return data;
    }

    public void setTagData(TagElement data) {
        this.data = data;
    }

    public Object getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(Object mUniqueId) {
        this.mUniqueId = mUniqueId;
    }

    public int getCardType() {
        return mCardType;
    }

    public void setCardType(int mCardType) {
        this.mCardType = mCardType;
    }
}
