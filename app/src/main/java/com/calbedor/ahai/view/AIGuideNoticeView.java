/*
 * Caches the subscribe and reply rows of a guide notice. Each row is a container layout plus its
 * text, looked up once so callers need not search the tree again.
 */
package com.calbedor.ahai.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;

public class AIGuideNoticeView {

    public LinearLayout mAiGuideSubcibeLayout;
    public LinearLayout mAiGuideReplyLayout;
    public TextView mAiGuideSubcibe;
    public TextView mAiGuideReply;

    /**
     * Any id the layout lacks leaves its field null.
     */
    public AIGuideNoticeView(View view) {
        mAiGuideSubcibeLayout = (LinearLayout) view.findViewById(R.id.ai_guide_subscribe_layout);
        mAiGuideReplyLayout = (LinearLayout) view.findViewById(R.id.ai_guide_reply_layout);
        mAiGuideSubcibe = (TextView) view.findViewById(R.id.ai_guide_tv_subscibe);
        mAiGuideReply = (TextView) view.findViewById(R.id.ai_guide_tv_reply);
    }

}
