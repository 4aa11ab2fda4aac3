/*
 * Topic card callbacks: a button click carrying a PK flag, the chosen option and a URL flag, plus
 * a query the card uses to ask whether an option has already been voted.
 */
package com.calbedor.main.article.listener;

import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface OnTopicClickListener extends ICardViewListener
{
    void onTopicButtonClick(Object model, boolean isPk, BaseCardView baseCardView, String option, boolean isWapUrl);

    boolean onTopicPKisVoted(Object model, String option);
}
