/*
 * Renders a news-list card whose body is a horizontally scrolling RecyclerView of items (image,
 * title, optional play icon and duration) and reports which items were exposed. getViewHolder
 * lazily creates the outer CrossSlideGroupCardViewHolder and caches it as a view tag; its
 * constructor builds the inner CrossSlideGroupAdapter, which calls renderView to fill each
 * CrossSlideGroupViewHolder. bindData stores the current model and drops the reporter, and
 * checkExposureReporter then builds a new reporter over the RecyclerView and card list whose
 * assistant appends exposed positions to the static newsPositions list. Scroll-state changes
 * cancel pending visibility checks and schedule one when scrolling stops; item and "more" taps go
 * to an external listener, with fast double taps ignored.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.card.view.AHCardStickyNavLayouts;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.article.model.CrossSlideCardModel;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposureCrossSlideGroupAssistantImpl_v4;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsContract;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsReporterImpl;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.view.AHShadowDrawable;
import com.calbedor.parselib.entity.CardListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 新闻列表卡片：小视频
 */
public class CrossSlideGroupCardView_v4 extends BaseCardView implements ICardViewHolder_V2<CrossSlideGroupCardView_v4.CrossSlideGroupCardViewHolder> {
    /**
     * Created in the view holder constructor, so it stays null until getViewHolder has run once;
     * checkExposureReporter refuses to build a reporter while it is null.
     */
    private CrossSlideGroupAdapter mCrossSlideGroupAdapter;
    /**
     * Static, so one list is shared by every instance of this card: the exposure assistant appends
     * to it, and the constructor and each bindData call empty it.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    /**
     * Holds a reference to the same list object as newsPositions, so clears and additions made
     * through either name show up in both.
     */
    public static List<JSONArray> pvArticleCardEntity = newsPositions;
    /**
     * Model last bound through bindData; read by the "more" click, by onConfigurationChanged to
     * rebind, and by checkExposureReporter to build the assistant.
     */
    private CrossSlideCardModel curArticleCardEntity;
    /**
     * Created lazily by checkExposureReporter and set back to null on each new bind, so the next
     * check wraps the new card list.
     */
    public ArticleExposurePointsContract.Reporter mReporter;
    private OnCrossSlideScrollListener onCrossSlideScrollListener;
    private OnCrossSlideItemClickListener mCrossSlideItemClickListener;

    /**
     * Stores the listener used for both item taps and "more" taps, and keeps lastAssistantCardId
     * in uniqueId.
     */
    public void setOnSlideItemClickListener(OnCrossSlideItemClickListener mCrossSlideItemClickListener, Object lastAssistantCardId) {
        this.mCrossSlideItemClickListener = mCrossSlideItemClickListener;
        this.uniqueId = lastAssistantCardId;
    }

    private boolean isUseDefaultIcon;

    public void setUseDefaultIcon(boolean useDefaultIcon) {
        isUseDefaultIcon = useDefaultIcon;
    }

    public CrossSlideGroupCardView_v4(Context context) {
        super(context);
        if (mContext != null) {
            // Item image heights in pixels: 77 dp for the video layout and 103 dp otherwise; if
            // mContext is null both stay 0.
            videoPicHeight = ScreenUtils.dpToPxInt(mContext, 77);
            picPicHeight = ScreenUtils.dpToPxInt(mContext, 103);
        }

        // checkExposureReporter calls getViewHolder, so the view holder and inner adapter are
        // created here if they do not exist yet.
        if(checkExposureReporter()) {
            mReporter.cancelStoreVisible();
        }
        // Empties the shared static list, which also drops entries gathered by any other instance.
        newsPositions.clear();
    }

    private Object uniqueId;


    /**
     * Holds the title, "more" button and inner list of the card; one instance per card view,
     * cached by getViewHolder.
     */
    public class CrossSlideGroupCardViewHolder extends ArticleBaseCardViewHolderAH {
        private TextView vTitle;
        private TextView vMore;
        public AHCardStickyNavLayouts stickyNavLayouts;
        public RecyclerView mCrossSlideGroupRecycleView;
        private View mRootView;
        private CrossSlideCardModel articleCardEntity;

        @Override
        public TextView getMore() {
            return vMore;
        }

        CrossSlideGroupCardViewHolder(View itemView) {
            super(itemView);
            vTitle = itemView.findViewById(R.id.tv_title);
            mRootView = itemView.findViewById(R.id.cross_slide_card_group_root_layout);
            vMore = itemView.findViewById(R.id.tv_more);
            vMore.setBackground(CrossSlideGroupCardView_v4.this.getContext().getResources().getDrawable(R.drawable.cardlib_aharticle_footer_close_feedback));

            stickyNavLayouts = itemView.findViewById(R.id.cardlib_cross_sticky_nav_layouts);
            mCrossSlideGroupRecycleView = itemView.findViewById(R.id.rv_small_video_slide);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Spacing example: item 0 gets 14 dp on the left, every later item 4 dp on the left,
            // and the last item 14 dp on the right; a single-item list gets 14 dp on both sides.
            mCrossSlideGroupRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 14);
                    }

                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 4);
                    }

                    if (parent.getChildLayoutPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                        outRect.right = ScreenUtils.dpToPxInt(mContext, 14);
                    }
                }
            });
            mCrossSlideGroupRecycleView.setLayoutManager(linearLayoutManager);
            mCrossSlideGroupAdapter = new CrossSlideGroupAdapter();
            mCrossSlideGroupRecycleView.setAdapter(mCrossSlideGroupAdapter);
            // Passes the card-level curArticleCardEntity, not this holder's articleCardEntity
            // field, so the listener gets the model from the last full bind.
            vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (null != mCrossSlideItemClickListener) {
                        mCrossSlideItemClickListener.onCrossSlideMoreClick(CrossSlideGroupCardViewHolder.this, curArticleCardEntity);
                    }
                }
            });



            // Forwards each event to the external scroll listener first; then any pending
            // visibility check is cancelled, and one is scheduled only on reaching idle, so
            // continuous scrolling keeps postponing the exposure report.
            mCrossSlideGroupRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (null != onCrossSlideScrollListener) {
                        onCrossSlideScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                    if (CrossSlideGroupCardView_v4.this.checkExposureReporter()) {
                        CrossSlideGroupCardView_v4.this.mReporter.cancelStoreVisible();
                        if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                            // Runs only when the list settles; the 1000 passed here differs from
                            // the 0 used right after a bind.
                            CrossSlideGroupCardView_v4.this.mReporter.notifyStoreVisible(1000);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (null != onCrossSlideScrollListener) {
                        onCrossSlideScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }
            });



        }


        /**
         * 绑定数据
         *
         * @param articleCardEntity 小视频相关实体
         */
        public void bindData(CrossSlideCardModel articleCardEntity) {
            bindData(articleCardEntity, false);
        }

        /**
         * Two paths: the same model object without isReset only refreshes the adapter, clears
         * positions and asks for an immediate visibility check on the existing reporter; anything
         * else runs the full bind. Any exception is swallowed, leaving the card as it was.
         */
        public void bindData(CrossSlideCardModel articleCardEntity, boolean isReset) {
            try {
                // Compares by identity (==), so an equal but distinct model object takes the full
                // bind path.
                if (null != this.mCrossSlideGroupRecycleView && this.articleCardEntity == articleCardEntity && mCrossSlideGroupAdapter != null && !isReset) {
                    mCrossSlideGroupAdapter.notifyDataSetChanged();
                    if (null != newsPositions) {
                        newsPositions.clear();
                    }
                    if(checkExposureReporter()) {
                        mReporter.notifyStoreVisible(0);
                    }
                    return;
                }
                // A model without a card list returns here, before any field changes, so the
                // previous content stays on screen.
                if (null == articleCardEntity || null == articleCardEntity.cardListBean || null == articleCardEntity.cardListBean.cardlist) {
                    return;
                }
                this.articleCardEntity = articleCardEntity;
                if (!TextUtils.isEmpty(articleCardEntity.title)) {
                    vTitle.setText(articleCardEntity.title);
                    vTitle.setVisibility(View.VISIBLE);
                } else {
                    vTitle.setVisibility(View.GONE);
                }

                mCrossSlideGroupAdapter.setData(articleCardEntity);
                // Resets the scroll offset so a recycled card does not keep the horizontal
                // position of the model it showed before.
                mCrossSlideGroupRecycleView.scrollToPosition(0);
                if (null != newsPositions) {
                    newsPositions.clear();
                }
                mReporter = null;//数据变化时,要优先置为空
                // Must be set before checkExposureReporter below, which reads curArticleCardEntity
                // to build the assistant over the new card list.
                curArticleCardEntity = articleCardEntity;
                if(checkExposureReporter()) {
                    mReporter.notifyStoreVisible(0);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Set once in the constructor and chosen per list by renderView through isVideo.
     */
    private int videoPicHeight;
    private int picPicHeight;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    private int position;

    @Override
    public void initBodyView(ViewGroup bodyContainer) {
        // The view holder looks up its views from this card, so the body layout must be inflated
        // before getViewHolder is first called.
        inflate(getContext(), R.layout.cardlib_cross_slide_card_group_layout, bodyContainer);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
    }

    @Override
    public void initFooterView(ViewGroup footerView) {

    }

    @Override
    public CrossSlideGroupCardViewHolder getViewHolder() {
        // Cached under view_holder_key, so repeated calls return the same holder and the inner
        // adapter is created only once per card view.
        CrossSlideGroupCardViewHolder holder = (CrossSlideGroupCardViewHolder) getTag(R.id.view_holder_key);
        if (null == holder) {
            holder = new CrossSlideGroupCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isReset forces the full bind path even though the model is unchanged: layout is
        // re-rendered, the list scrolls to the start and a new reporter is built.
        if (null != curArticleCardEntity && null != getViewHolder()) {
            getViewHolder().bindData(curArticleCardEntity, true);
        }
    }

    public BaseCardViewBinder_v4.ListenerInfo mListenerInfo; // 监听器接口
    public CardCenterLayoutView_v4.OnTagClickListener mOnTagClickListener; // 标签点击事件

    /**
     * 设置tag标签点击事件
     *
     * @param info     ListenerInfo 监听器
     * @param listener OnTagClickListener 点击事件
     */
    public void setOnTagClickListener(BaseCardViewBinder_v4.ListenerInfo info, CardCenterLayoutView_v4.OnTagClickListener listener) {
        // Both are kept in public fields for outside callers.
        this.mListenerInfo = info;
        this.mOnTagClickListener = listener;
    }

    /**
     * Returns true when a reporter exists or can now be built; building needs the holder's
     * RecyclerView, the inner adapter and a bound model with a non-null card list, and otherwise
     * returns false. Calling it may create the view holder through getViewHolder.
     */
    public boolean checkExposureReporter() {
        if(mReporter != null) {
            return true;
        } else {
            RecyclerView mmCrossSlideGroupRecycleView = getViewHolder().mCrossSlideGroupRecycleView;
            if (mmCrossSlideGroupRecycleView == null || mCrossSlideGroupAdapter == null || curArticleCardEntity == null || curArticleCardEntity.cardListBean == null || curArticleCardEntity.cardListBean.cardlist == null) {
                return false;
            } else {
                ArticleExposureCrossSlideGroupAssistantImpl_v4 assistant = new ArticleExposureCrossSlideGroupAssistantImpl_v4(mmCrossSlideGroupRecycleView, curArticleCardEntity.cardListBean.cardlist) {
                    @Override
                    public void reportExposureData(List<JSONArray> pvPositions) {
                        // Accumulates rather than replaces; the list is emptied only by the
                        // constructor and by bindData, so positions pile up across scrolls until
                        // the next bind.
                        newsPositions.addAll(pvPositions);
                    }
                };
                mReporter = new ArticleExposurePointsReporterImpl();
                mReporter.bindDataCaptor(assistant);
                return true;
            }
        }
    }

    /**
     * Holds one model and shows one row per entry in its card list.
     */
    public class CrossSlideGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private CrossSlideCardModel articleCardEntity;

        public void setData(CrossSlideCardModel articleCardModelAH) {
            // A null model is ignored, so the adapter keeps showing the previous data.
            if (null != articleCardModelAH) {
                articleCardEntity = articleCardModelAH;
                notifyDataSetChanged();
            }
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_card_cross_slide_group_layout, parent, false);
            return new CrossSlideGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // isVideo looks only at the first item, so every row in the list uses the same image
            // height even if item types are mixed.
            renderView((CrossSlideGroupViewHolder) holder, articleCardEntity, position, isVideo(articleCardEntity));
        }

        @Override
        public int getItemCount() {
            // 尚未设置数据时没有条目
            if (articleCardEntity == null || articleCardEntity.cardListBean == null || articleCardEntity.cardListBean.cardlist == null) {
                return 0;
            }
            return articleCardEntity.cardListBean.cardlist.size();
        }
    }

    /**
     * True only when the list is non-empty and its first item has cardtype 51001; an empty or
     * missing list gives false.
     */
    private boolean isVideo(CrossSlideCardModel articleCardEntity) {
        return articleCardEntity != null && articleCardEntity.cardListBean != null && articleCardEntity.cardListBean.cardlist != null && articleCardEntity.cardListBean.cardlist.size() > 0 &&
                articleCardEntity.cardListBean.cardlist.get(0).carddata != null && articleCardEntity.cardListBean.cardlist.get(0).carddata.cardtype == 51001;
    }

    /**
     * Fills one recycled row. Everything is reset or overwritten because holders are reused; any
     * exception, such as a null carddata or cardinfo, falls to the catch block, which blanks the
     * row and removes its click listener so no stale content or action remains.
     */
    private void renderView(CrossSlideGroupViewHolder holder, CrossSlideCardModel articleCardEntity, int position, boolean isVideo) {
        if (holder == null || articleCardEntity == null || articleCardEntity.cardListBean == null || articleCardEntity.cardListBean.cardlist == null) {
            return;
        }
        CardListBean cardListEntity;
        try {
            // Hidden before anything can throw, so the catch path also leaves the play icon
            // hidden.
            holder.mPlayIcon.setVisibility(GONE);
            cardListEntity = articleCardEntity.cardListBean.cardlist.get(position);
            holder.mTitle.setText(cardListEntity.carddata.cardinfo.title);
            // Cleared first so a row whose item has no image URL shows no picture instead of the
            // previous item's image.
            holder.mItemImage.setImageDrawable(null);
            if (isVideo) {
                holder.mItemImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, videoPicHeight));
            } else {
                holder.mItemImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, picPicHeight));
            }
            if (!CollectionUtils.isEmpty(cardListEntity.carddata.cardinfo.img) && !TextUtils.isEmpty(cardListEntity.carddata.cardinfo.img.get(0).url)) {
                // 圆角部分
                int mRoundCornerRadius = ScreenUtils.dpToPxInt(holder.mItemImage.getContext(), 6);
                AHDisplayOptions options = AHDisplayOptions.newInstance(holder.mItemImage.getResources(), ImageView.ScaleType.CENTER_CROP);
                // The first two corner radii are 6 dp and the last two 0.
                options.setRoundingParams(new AHRoundingParams().setCornersRadii(mRoundCornerRadius, mRoundCornerRadius, 0, 0));
                holder.mItemImage.setDisplayOptions(options);
                holder.mItemImage.setPictureUrl(cardListEntity.carddata.cardinfo.img.get(0).url);
            }
            // Decided per item, unlike the image height: only items of cardtype 51001 show the
            // play icon and time label.
            holder.mPlayIcon.setVisibility(cardListEntity.carddata.cardtype == 51001 ? VISIBLE : GONE);
            holder.mTime.setVisibility(cardListEntity.carddata.cardtype == 51001 ? VISIBLE : GONE);
            // Text is set even when the label is hidden.
            holder.mTime.setText(cardListEntity.carddata.cardinfo.playtime);
            holder.mTime.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            holder.mTitle.setText(cardListEntity.carddata.cardinfo.title);
            // The listener captures the model, the item and the position as they were at bind
            // time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    try {
                        if (mCrossSlideItemClickListener != null) {
                            mCrossSlideItemClickListener.onCrossSlideItemClick(articleCardEntity, cardListEntity, position);
                        }
                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {
            holder.mTitle.setText(null);
            holder.mTime.setText(null);
            holder.mTime.setVisibility(GONE);
            holder.mItemImage.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
        }

    }

    /**
     * Row holder for the inner list; its constructor also applies a white background with 6 dp
     * corners, a 2 dp shadow and a 4 dp offset to the row.
     */
    public class CrossSlideGroupViewHolder extends RecyclerView.ViewHolder {
        public AHPictureView mItemImage;

        public View mPlayIcon;
        public TextView mTitle;
        public TextView mTime;
        public View reItemRootView;
        public View itemView;
        public View rootView;

        CrossSlideGroupViewHolder(View itemView) {
            super(itemView);
            // Same view as RecyclerView.ViewHolder.itemView, kept in a field of the same name.
            this.itemView = itemView;
            rootView = itemView.findViewById(R.id.card_cross_slide_group_layout);
            mItemImage = itemView.findViewById(R.id.card_cross_slide_item_image);
            mPlayIcon = itemView.findViewById(R.id.card_cross_slide_item_play);
            mTitle = itemView.findViewById(R.id.card_cross_slide_item_title);
            mTime = itemView.findViewById(R.id.card_cross_slide_item_time);
            reItemRootView = findViewById(R.id.lin_cross_item_root);
            int mRadius = ScreenUtils.dpToPxInt(mContext, 6);
            int mmShadowRadius = ScreenUtils.dpToPxInt(mContext, 2);
            int mOffset = ScreenUtils.dpToPxInt(mContext, 4);
            AHShadowDrawable.setShadowDrawable(itemView, Color.WHITE, mRadius, Color.parseColor("#14111E36"), mmShadowRadius, 0, mOffset);
        }
    }


    /**
     * Item taps get the model, the tapped entry and its bind-time position; "more" taps get the
     * outer view holder and the current model.
     */
    public interface OnCrossSlideItemClickListener {

         void onCrossSlideItemClick(CrossSlideCardModel articleCardEntity, CardListBean cardListEntity, int position);

         void onCrossSlideMoreClick(BaseCardViewHolder_V2 crossSlideGroupCardViewHolder, CrossSlideCardModel curArticleCardEntity);
    }

    /**
     * The listener receives every scroll event of the inner list before exposure handling runs.
     */
    public void setOnCrossSlideScrollListener(OnCrossSlideScrollListener crossSlideScrollListener){
        this.onCrossSlideScrollListener = crossSlideScrollListener;
    }

    public interface OnCrossSlideScrollListener {
        void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy);

        void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState);
    }

}
