/*
 * Renders a list of question beans as stacked cards inside a vertical LinearLayout, with one
 * inflated card per bean, and rebuilds the layout from empty on every bind. How tall each card's
 * text is depends on how many beans the page holds. Tapping a card's link hands the link URL to
 * the listener given through setOnLinkClickListener, along with whether the page had a single
 * question.
 */
package com.calbedor.ahai.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.ahai.InflaterUtils;
import com.calbedor.ahai.bean.AIQuestionsBean;
import com.calbedor.ahai.view.AIQuestionItemView;

import java.util.List;

public class AIQuestionViewHolder extends EmptyBaseViewHolder<List<AIQuestionsBean>> {

    private Context mContext;
    private View mRootView;
    LinkClickListener listener;

    public AIQuestionViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mRootView = view;
    }

    @Override
    public void onBindViewHolder(List<AIQuestionsBean> list, int mCurrentPosition) {
        ((LinearLayout)mRootView).removeAllViews();
        // The root was just emptied, so a recycled holder never keeps cards from its previous
        // page. The view passed to the constructor must be a LinearLayout for both casts to
        // succeed.
        for (int i = 0; i < list.size(); i++) {
            View view = InflaterUtils.getLayoutForQuestionCardItem(mContext);
            AIQuestionItemView aiQuestionItemView = new AIQuestionItemView(view);
            final AIQuestionsBean questionsBean = list.get(i);

            aiQuestionItemView.mAiQuestionsTitle.setText(questionsBean.title);
            // 一个item的时候，展示全部 , 五行
            if (list.size() == 1) {
                aiQuestionItemView.mAiQuestionsValue.setLines(5);
                aiQuestionItemView.mAiQuestionsValue.setLineSpacing(0, 1.2f);
            } else {
                // Two or more questions get two lines each at normal spacing, so a page of three
                // beans shows six content lines in total.
                aiQuestionItemView.mAiQuestionsValue.setLines(2);
                aiQuestionItemView.mAiQuestionsValue.setLineSpacing(0, 1.0f);
            }
            aiQuestionItemView.mAiQuestionsValue.setText(questionsBean.content);
            aiQuestionItemView.mAiQuestionsLink.setText(questionsBean.linkname);
            // The single-question flag is worked out from the bound list at tap time and passed
            // with the URL.
            aiQuestionItemView.mAiQuestionsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(list.size() == 1, questionsBean.linkurl);
                }
            });

            ((LinearLayout) mRootView).addView(view);

        }
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    public interface LinkClickListener {
        void onClick(boolean isSingleQuestions, String linkUrl);
    }
}
