/*
 * Builds a three-image card from a user-info header, a title-and-pictures body and a
 * source/praise/comment footer. Each region is created in code and given a fixed id. The nested
 * holder then finds those same ids under the card's root. The holder is created on first request
 * and cached in a view tag, so every later `getViewHolder` call on the same view returns the same
 * instance. Read state set on the holder goes to the base holder first and then to the body's
 * title.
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
 * 描述：三图
 */
public class AHThreeImagesCardView extends BaseCardView implements IClubCardViewHolder<AHThreeImagesCardView.AHThreeImagesCardViewHolder> {

    public AHThreeImagesCardView(Context context) {
        super(context);
    }

    public AHThreeImagesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHThreeImagesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup view) {
        UserInfoAndFeedBackHeaderView headView = new UserInfoAndFeedBackHeaderView(getContext());
        // The holder's constructor looks this id up; changing it here without changing it there
        // leaves that holder field null.
        headView.setId(R.id.three_images_card_view_header);
        view.addView(headView);
    }

    @Override
    public void initBodyView(ViewGroup bodyAreaView) {
        TitleAndPicFillBodyView view = new TitleAndPicFillBodyView(getContext());
        view.setId(R.id.three_images_card_view_body);
        bodyAreaView.addView(view);
    }

    @Override
    public void initFooterView(ViewGroup footerAreaView) {
        SourceAndPraiseCommentFootView view = new SourceAndPraiseCommentFootView(getContext());
        view.setId(R.id.three_images_card_view_footer);
        footerAreaView.addView(view);
    }

    @Override
    public AHThreeImagesCardViewHolder getViewHolder() {
        // A missing tag means this view has never had a holder, so one is built from the already
        // attached regions and stored under the card-specific key.
        AHThreeImagesCardViewHolder tag = (AHThreeImagesCardViewHolder) getTag(R.id.three_images_card_view);
        if(tag == null)
        {
            tag = new AHThreeImagesCardViewHolder(this, getContext());
            setTag(R.id.three_images_card_view, tag);
        }
        return tag;
    }

    /**
     * Keeps direct references to the three region views so that binding code avoids repeated
     * lookups. Each field is null if the matching id is not found under the root.
     */
    public static class AHThreeImagesCardViewHolder extends BaseClubCardViewHolder {

        public UserInfoAndFeedBackHeaderView userInfoAndFeedBackHeaderView;
        public TitleAndPicFillBodyView titleAndPicFillBodyView;
        public SourceAndPraiseCommentFootView sourceAndPraiseCommentFootView;

        public AHThreeImagesCardViewHolder(View rootView, Context context) {
            super(rootView);
            // The lookups only succeed after the header, body and footer have been added to
            // `rootView`.
            this.userInfoAndFeedBackHeaderView = (UserInfoAndFeedBackHeaderView) rootView.findViewById(R.id.three_images_card_view_header);
            this.titleAndPicFillBodyView = (TitleAndPicFillBodyView) rootView.findViewById(R.id.three_images_card_view_body);
            this.sourceAndPraiseCommentFootView = (SourceAndPraiseCommentFootView) rootView.findViewById(R.id.three_images_card_view_footer);
        }

        @Override
        public void setReadState(boolean isRead) {
            // Base handling runs first; only the body's title is then changed to its read or
            // unread look.
            super.setReadState(isRead);
            if (titleAndPicFillBodyView != null) {
                titleAndPicFillBodyView.setReadState(isRead);
            }
        }
    }

}
