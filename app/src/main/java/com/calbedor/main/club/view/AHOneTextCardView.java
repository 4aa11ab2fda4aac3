/*
 * Builds a text-only post card from a user-info-and-feedback header, a one-text body and a
 * source-and-praise-comment footer, each created in code with its own id. The nested holder looks
 * the sections up by those ids. getViewHolder keeps one holder per card in the tag keyed by
 * one_text_card_view. Read state passed to the holder also reaches the text body.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.body.OneTextViewBodyView;
import com.calbedor.main.club.view.foot.SourceAndPraiseCommentFootView;
import com.calbedor.main.club.view.header.UserInfoAndFeedBackHeaderView;
import com.calbedor.main.club.viewholder.BaseClubCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 只有文字卡片
 */

public class AHOneTextCardView extends BaseCardView implements IClubCardViewHolder<AHOneTextCardView.AHOneTextCardViewHolder>{

    public AHOneTextCardView(Context context) {
        super(context);
    }

    public AHOneTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHOneTextCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView = new UserInfoAndFeedBackHeaderView(getContext());
        userInfoAndFeedBackHeaderView.setId(R.id.one_text_card_view_header);
        viewGroup.addView(userInfoAndFeedBackHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        OneTextViewBodyView oneTextViewBodyView = new OneTextViewBodyView(getContext());
        oneTextViewBodyView.setId(R.id.one_text_card_view_body);
        viewGroup.addView(oneTextViewBodyView);
    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {
        SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView = new SourceAndPraiseCommentFootView(getContext());
        sourceAndPraiseCommentFootView.setId(R.id.one_text_card_view_footer);
        viewGroup.addView(sourceAndPraiseCommentFootView);
    }

    @Override
    public AHOneTextCardViewHolder getViewHolder() {
        // A holder is created only when the tag is empty; later calls return the cached instance.
        AHOneTextCardViewHolder viewHolder = (AHOneTextCardViewHolder) getTag(R.id.one_text_card_view);
        if (viewHolder == null) {
            // The card is the root handed to the holder, so its id lookups run over this card's
            // own children.
            viewHolder = new AHOneTextCardViewHolder(this, getContext());
            setTag(R.id.one_text_card_view, viewHolder);
        }
        return viewHolder;
    }

    /**
     * Keeps the header, text body and footer, found once at construction.
     */
    public static class AHOneTextCardViewHolder extends BaseClubCardViewHolder {

        public UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView;

        public OneTextViewBodyView oneTextViewBodyView;

        public SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView;

        public AHOneTextCardViewHolder(View v, Context mContext) {
            super(v);

            // findViewById returns null if the sections have not been added yet, so the init
            // methods must run before the first getViewHolder call for these fields to be set.
            userInfoAndFeedBackHeaderView = (UserInfoAndFeedBackHeaderView) v.findViewById(R.id.one_text_card_view_header);
            oneTextViewBodyView = (OneTextViewBodyView) v.findViewById(R.id.one_text_card_view_body);
            sourceAndPraiseCommentFootView = (SourceAndPraiseCommentFootView) v.findViewById(R.id.one_text_card_view_footer);

        }

        @Override
        public void setReadState(boolean isRead) {
            // Base handling runs first; the text body then gets the flag through setRead, guarded
            // against a missing body.
            super.setReadState(isRead);
            if (oneTextViewBodyView != null){
                oneTextViewBodyView.setRead(isRead);
            }
        }
    }
}
