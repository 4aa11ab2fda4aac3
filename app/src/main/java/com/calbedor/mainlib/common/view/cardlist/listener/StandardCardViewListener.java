package com.calbedor.mainlib.common.view.cardlist.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

/**
 * 这个 Interface 主要是对 AHAbsCardListView 中的所有典型卡片的规定
 * <p>
 * 默认
 *
 */
public interface StandardCardViewListener {
    /**
     *
     * @param cardListData
     * @param name
     * @return true 为拦截默认方法， false 为执行默认方法
     */
    boolean interceptMoreClick(CardListData cardListData, String name, int index);

    /**
     * @param cardListData
     * @param name
     * @return true 为拦截默认方法， false 为执行默认方法
     */
    boolean interceptAuthorClick(CardListData cardListData, String name, int index);

    /**
     * @param cardListData
     * @param name
     * @return true 为拦截默认方法， false 为执行默认方法
     */
    boolean interceptTagClick(CardListData cardListData, String name, int index);

    /**
     * @param cardListData
     * @param cardBoxPK
     */
    void onTopicButtonClick(CardListData cardListData, boolean cardBoxPK, String voteId, boolean voteMode);


    /**
     * @param cardListData
     * @param voteId
     * @return
     */
    boolean onTopicPKisVoted(CardListData cardListData, String voteId);


    /**
     * @param view
     * @param cardListData
     * @param absViewModelId
     * @param absViewModelPlay
     * @return
     */
    boolean interceptItemClick(CardListData cardListData, int absViewModelId, BaseCardView view, String clickUrl, boolean absViewModelPlay);


    /**
     * Returns true to skip the default VR handling for vrUrl.
     */
    boolean interceptVRClick(CardListData cardListData, String vrUrl);


    /**
     * 处理多卡片 点击的事件
     *
     * @param pos
     * @param view
     * @param specialId
     * @param clickUrl
     */
    boolean interceptMultipleCardClick(CardListData cardListData, View view, int pos, String clickUrl, int specialId);



    /**
     * 点击反馈项
     *
     * @param cardData
     * @param posi
     * @param data
     */
    void onFeedBackItemClick(CardListData cardData, int posi, NewFeedbackNegativeElement data, int from);

    /**
     * 点击删除
     *
     * @param cardData
     * @param ids
     * @param pos
     * @param data
     */
    void onItemDelete(CardListData cardData, String ids, int pos, NewFeedbackNegativeElement data);


    /**
     * Returns true to consume the item click for a standard card.
     */
    boolean interceptStandardItemClick(AdapterView<?> parent, View view, int position, long id, CardListData cardListData);

    /**
     * Lets the listener supply the row view for a standard card; convertView is the recycled row.
     */
    View interceptStandardView(int position, View convertView, ViewGroup parent, CardListData cardListData);
}
