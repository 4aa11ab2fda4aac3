/*
 * Caches the four widgets of one question row: a relative-layout container with title, link and
 * value texts.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;

public class AIQuestionItemView {

    public RelativeLayout mItemLayout;
    public TextView mAiQuestionsTitle;
    public TextView mAiQuestionsLink;
    public TextView mAiQuestionsValue;

    /**
     * Any id the layout lacks leaves its field null, so callers must check before use.
     */
    public AIQuestionItemView(View view) {
        mItemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        mAiQuestionsTitle = (TextView) view.findViewById(R.id.ai_questions_title);
        mAiQuestionsLink = (TextView) view.findViewById(R.id.ai_questions_link);
        mAiQuestionsValue = (TextView) view.findViewById(R.id.ai_questions_value);
    }
}
