/*
 * Builds a single-picture post card from a user-info-and-feedback header, a title-and-picture body
 * and a source-and-praise-comment footer, each created in code and given an id. The nested view
 * holder finds the three sections by those ids. getViewHolder stores one holder per card in the
 * tag keyed by one_images_card_view. Read state set on the holder also reaches the body view.
 */
package com.calbedor.main.club.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.club.view.body.TitleAndPicFillBodyView;
import com.calbedor.main.club.view.foot.SourceAndPraiseCommentFootView;
import com.calbedor.main.club.view.header.UserInfoAndFeedBackHeaderView;
import com.calbedor.main.club.viewholder.BaseClubCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

/**
 * 一个图片卡片
 */

public class AHOneImagesCardView extends BaseCardView implements IClubCardViewHolder<AHOneImagesCardView.AHOneImagesCardViewHolder>{

    public AHOneImagesCardView(Context context) {
        super(context);
    }

    public AHOneImagesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHOneImagesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup viewGroup) {
        UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView = new UserInfoAndFeedBackHeaderView(getContext());
        userInfoAndFeedBackHeaderView.setId(R.id.one_images_card_view_header);
        viewGroup.addView(userInfoAndFeedBackHeaderView);
    }

    @Override
    public void initBodyView(ViewGroup viewGroup) {
        TitleAndPicFillBodyView titleAndPicFillBodyView = new TitleAndPicFillBodyView(getContext());
        titleAndPicFillBodyView.setId(R.id.one_images_card_view_body);
        viewGroup.addView(titleAndPicFillBodyView);
    }

    @Override
    public void initFooterView(ViewGroup viewGroup) {
        SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView = new SourceAndPraiseCommentFootView(getContext());
        sourceAndPraiseCommentFootView.setId(R.id.one_images_card_view_footer);
        viewGroup.addView(sourceAndPraiseCommentFootView);
    }

    @Override
    public AHOneImagesCardViewHolder getViewHolder() {
        // A missing tag yields null, so the holder is created once and reused on every later call.
        AHOneImagesCardViewHolder viewHolder = (AHOneImagesCardViewHolder) getTag(R.id.one_images_card_view);
        if (viewHolder == null) {
            // The card itself is passed as the root view, so the holder's lookups search this
            // card's own children.
            viewHolder = new AHOneImagesCardViewHolder(this, getContext());
            setTag(R.id.one_images_card_view, viewHolder);
        }
        return viewHolder;
    }

    /**
     * Keeps references to the card's three sections, found once when the holder is built.
     */
    public static class AHOneImagesCardViewHolder extends BaseClubCardViewHolder{

        public UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView;

        public TitleAndPicFillBodyView titleAndPicFillBodyView;

        public SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView;

        public AHOneImagesCardViewHolder(View v, Context mContext) {
            super(v);

            // The lookups succeed only after the init methods have added the sections with these
            // ids; before that, findViewById returns null and the fields stay null.
            userInfoAndFeedBackHeaderView = (UserInfoAndFeedBackHeaderView) v.findViewById(R.id.one_images_card_view_header);
            titleAndPicFillBodyView = (TitleAndPicFillBodyView) v.findViewById(R.id.one_images_card_view_body);
            sourceAndPraiseCommentFootView = (SourceAndPraiseCommentFootView) v.findViewById(R.id.one_images_card_view_footer);

        }

        @Override
        public void setReadState(boolean isRead) {
            // The parent's read-state handling runs first, then the body gets the same flag; a
            // null body is skipped.
            super.setReadState(isRead);
            if (titleAndPicFillBodyView != null){
                titleAndPicFillBodyView.setReadState(isRead);
            }
        }
    }
}
