/*
 * Builds a vertical LinearLayout of notice rows from a list of notice beans and clears it first on
 * each bind. A bean whose more field is null becomes a message row showing its typename and
 * message. Any other bean becomes a single-text "more" row showing more.title. The two row kinds
 * report taps through different callbacks of the listener set via setOnLinkClickListener, so the
 * caller can tell them apart.
 */
package com.calbedor.ahai.view.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.ahai.InflaterUtils;
import com.calbedor.ahai.bean.AINoticeBean;
import com.calbedor.ahai.view.AISubscribeItemView;
import com.calbedor.ahai.view.AISubscribeMoreView;

import java.util.List;

public class AISubscribeMessageViewHolder extends EmptyBaseViewHolder<List<AINoticeBean>> {

    private Context mContext;
    private View mRootView;
    LinkClickListener listener;

    public AISubscribeMessageViewHolder(Context context, View view) {
        super(view);
        mContext = context;
        mRootView = view;
    }

    @Override
    public void onBindViewHolder(List<AINoticeBean> list, int mCurrentPosition) {
        ((LinearLayout)mRootView).removeAllViews();

        for (int i = 0; i < list.size(); i++) {

            final AINoticeBean messageInfo = list.get(i);

            // Rows keep list order, so a more entry can appear at any index, not only at the end.
            if (messageInfo.more == null) {
                View view = InflaterUtils.getLayoutForAISubscribeMessageItem(mContext);
                AISubscribeItemView aiSubscribeItemView = new AISubscribeItemView(view);

                aiSubscribeItemView.mAiSubscribeMessageTypename.setText(messageInfo.typename);
                aiSubscribeItemView.mAiSubscribeMessageText.setText(messageInfo.message);
                ((LinearLayout) mRootView).addView(view);
                // The whole row is clickable and forwards this bean's scheme.
                aiSubscribeItemView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(messageInfo.scheme);
                    }
                });

            } else {

                View view = InflaterUtils.getLayoutForAISubscribeMoreItem(mContext);
                AISubscribeMoreView aiSubscribeItemView = new AISubscribeMoreView(view);
                aiSubscribeItemView.mAiSubscribeMessageMore.setText(messageInfo.more.title);

                ((LinearLayout) mRootView).addView(view);
                // Here only the more text view takes the tap, and the scheme is read from the
                // nested more bean when the tap happens.
                aiSubscribeItemView.mAiSubscribeMessageMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onClickMore(messageInfo.more.scheme);
                    }
                });

            }
        }
    }

    public void setOnLinkClickListener(LinkClickListener listener) {
        this.listener = listener;
    }

    public interface LinkClickListener {
        void onClick(String linkUrl);

        void onClickMore(String linkUrl);
    }

}
