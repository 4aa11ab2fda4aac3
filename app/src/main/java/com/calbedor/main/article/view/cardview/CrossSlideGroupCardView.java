/*
 * Renders a feed card that holds a horizontally scrolling row of child articles and tracks which
 * children become visible. The card view inflates its body layout, and its cached holder sets up a
 * horizontal RecyclerView, an adapter over the group's cardlist, an item decoration, a "more"
 * click and a scroll listener. bindData stores the group entity in both the holder and the view,
 * hands it to the adapter and lets checkExposureReporter rebuild the exposure reporter lazily.
 * Each adapter bind goes through renderView, which sizes the item from the screen width and fills
 * its footer tags through renderFooter and setTagViewBg. Exposure results collect in one static
 * list that all instances share.
 */
package com.calbedor.main.article.view.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposureCrossSlideGroupAssistantImpl;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsContract;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsReporterImpl;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * The view is its own holder factory. getViewHolder builds one holder per view and keeps it in the
 * view tag. That holder's constructor is what assigns mCrossSlideGroupRecycleView and
 * mCrossSlideGroupAdapter, so both stay null until getViewHolder has been called.
 */
public class CrossSlideGroupCardView extends BaseCardView implements ICardViewHolder_V2<CrossSlideGroupCardView.CrossSlideGroupCardViewHolder> {
    /**
     * Assigned by the holder constructor; checkExposureReporter needs it to be non-null before it
     * can build a reporter.
     */
    public RecyclerView mCrossSlideGroupRecycleView;
    private CrossSlideGroupAdapter mCrossSlideGroupAdapter;


    /**
     * Item and "more" taps are forwarded only while a listener is set; with none set, taps do
     * nothing.
     */
    public void setOnSlideItemClickListener(OnCrossSlideItemClickListener listener) {
        this.mCrossSlideItemClickListener = listener;
    }

    private OnCrossSlideItemClickListener mCrossSlideItemClickListener;

    /**
     * Static, so every instance of this card appends to and clears the same list. The constructor
     * and every bindData clear it, and the reporter's assistant appends reported data to it.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    /**
     * Raw map keyed by the group's objinfo.id. Every value put into it in this class is the
     * newsPositions list itself, so all keys point at one shared list that keeps changing.
     */
    public static HashMap mHashMap = new HashMap();
    /**
     * An alias of newsPositions, not a copy, so it reflects every clear and every append.
     */
    public static List<JSONArray> pvArticleCardEntity = newsPositions;
    /**
     * Built lazily by checkExposureReporter and set back to null by a full bindData, so the next
     * check rebuilds it for the new cardlist.
     */
    public ArticleExposurePointsContract.Reporter mReporter;
    public static final int TAG_STYLE_CAR_HOME = 7;
    /**
     * Compared with TagElement.position in renderFooter. Tags with this value go to mTag1, while
     * tags with TAG_BOTTOM_CENTER fill mTag2 and then mTag3.
     */
    protected static final int TAG_BOTTOM_LEFT = 1000;
    protected static final int TAG_BOTTOM_CENTER = 3000;
    protected static final int TAG_FONT_SIZE_TEN = 10;
    protected static final int TAG_FONT_SIZE_TWELVE = 12;
    public static final int TAG_STYLE_ORIGINAL = 5;
    protected static final int TAG_STYLE_AD = 119; // 广告标签 样式
    protected static final int TAG_STYLE_TOPPING = 6;
    /**
     * The last entity passed through a full bindData. It is used to rebuild the reporter, for the
     * "more" click, and for rebinding on configuration changes.
     */
    private ArticleCardEntity curArticleCardEntity;
    protected int mBlueColor;
    protected int mRedColor;
    protected int mDefaultColor;
    protected int mWhiteColor;
    protected int mGrayColor;
    protected int mShallBlueColor;
    protected int mDarkGrayColor;
    protected Drawable mCommonAdvertStyle;
    protected Drawable mAdvertStyle;
    protected Drawable mNewStyleBg;
    protected Drawable mOriginStyleBg;
    protected Drawable mCarHomeStyleBg;
    protected View mTempView;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    private int position;
    private int mItemheight;
    private int mItemPictureWidth;
    private int mItemVideoWidth;

    /**
     * Colors and drawables are read once here. If mContext is null they stay 0 and null, and
     * setTagViewBg then applies those values.
     */
    public CrossSlideGroupCardView(Context context) {
        super(context);
        //------------ add video tag style
        if (mContext != null) {
            mBlueColor = mContext.getResources().getColor(R.color.cardlib_c_b10);
            mRedColor = mContext.getResources().getColor(R.color.cardlib_c_a2);
            mDefaultColor = mContext.getResources().getColor(R.color.cardlib_card_bottom_text_default_color);
            mWhiteColor = mContext.getResources().getColor(R.color.cardlib_color09);
            mGrayColor = mContext.getResources().getColor(R.color.cardlib_c_b12);
            mShallBlueColor = mContext.getResources().getColor(R.color.cardlib_flowtitleselected);
            mDarkGrayColor = mContext.getResources().getColor(R.color.cardlib_color05);
            mCommonAdvertStyle = mContext.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style_new);
            mAdvertStyle = mContext.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2);

            mNewStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2);
            mOriginStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label3);
            mCarHomeStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label7);
            // The item height is a 16:9 box across the screen width minus 40dp. On a 1080px screen
            // at density 3 this gives (1080 − 120) / 16 × 9 = 540. The picture width is then
            // (int)(540 / 3) × 4 = 720 and the video width is (int)(540 / 9) × 16 = 960. Because
            // the cast truncates before multiplying, widths come out as multiples of 4 and 16.
            mItemheight = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(context, 40)) / 16f * 9f);
            mItemPictureWidth = (int) (mItemheight / 3f) * 4;
            mItemVideoWidth = (int) (mItemheight / 9f) * 16;
            Log.e("=====picture", "item_height" + mItemheight + "===itempicture:" + mItemPictureWidth + "====itemWidht:" + mItemVideoWidth);
        }
        // Pending visibility work is cancelled only if checkExposureReporter finds or can build a
        // reporter. The static position list is then emptied, which affects every other instance
        // as well.
        if (checkExposureReporter())
            mReporter.cancelStoreVisible();
        CrossSlideGroupCardView.newsPositions.clear();
    }

    @Override
    public void initHeaderView(ViewGroup layout) {

    }

    @Override
    public void initBodyView(ViewGroup layout) {
        inflate(getContext(), R.layout.cardlib_cross_slide_card_group_layout, layout);
    }

    @Override
    public void initFooterView(ViewGroup layout) {

    }

    @Override
    public CrossSlideGroupCardViewHolder getViewHolder() {
        // The holder is kept in the view tag so its constructor, which adds the item decoration
        // and listeners, runs only once per view. A second holder would add another decoration to
        // the same RecyclerView.
        CrossSlideGroupCardViewHolder holder = (CrossSlideGroupCardViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new CrossSlideGroupCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (curArticleCardEntity != null && getViewHolder() != null) {
            getViewHolder().bindData(curArticleCardEntity, true);
        }
    }

    /**
     * Returns true when a reporter already exists or has just been built. Building one needs the
     * holder's RecyclerView and adapter plus a bound entity with cardinfo. Otherwise it returns
     * false, and callers skip the exposure work.
     */
    public boolean checkExposureReporter() {
        if (mReporter != null)
            return true;
        if (mCrossSlideGroupRecycleView != null && mCrossSlideGroupAdapter != null) {
            if (curArticleCardEntity != null && curArticleCardEntity.data != null && curArticleCardEntity.data.cardinfo != null) {
                // The assistant watches the RecyclerView against the group's cardlist. Its
                // reportExposureData callback appends to the shared static list and maps the
                // group's objinfo.id to it. It reads curArticleCardEntity when the callback runs,
                // not when the assistant is built.
                ArticleExposureCrossSlideGroupAssistantImpl recycleView = new ArticleExposureCrossSlideGroupAssistantImpl(mCrossSlideGroupRecycleView, curArticleCardEntity.data.cardinfo.cardlist) {
                    @Override
                    public void reportExposureData(List<JSONArray> data) {
                        CrossSlideGroupCardView.newsPositions.addAll(data);
                        mHashMap.put(curArticleCardEntity.data.objinfo.id, newsPositions);
                    }
                };
                // After bindDataCaptor links the reporter to this assistant, mReporter stays
                // non-null until the next full bindData clears it.
                mReporter = new ArticleExposurePointsReporterImpl();
                mReporter.bindDataCaptor(recycleView);
                return true;
            }
        }
        return false;
    }


    /**
     * Holder for the card's own views. It also sets up the horizontal list and stores that list
     * and its adapter in the outer view's fields.
     */
    public class CrossSlideGroupCardViewHolder extends ArticleBaseCardViewHolderAH {
        private ArticleCardEntity articleCardEntity;
        private TextView vTitle;
        private TextView vMore;
        private View mRootView;

        @Override
        public TextView getMore() {
            return vMore;
        }

        @TargetApi(23)
        CrossSlideGroupCardViewHolder(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mRootView = itemView.findViewById(R.id.cross_slide_card_group_root_layout);
            vMore = (TextView) itemView.findViewById(R.id.tv_more);
            vMore.setBackground(CrossSlideGroupCardView.this.getContext().getResources().getDrawable(R.drawable.cardlib_aharticle_footer_close_feedback));

            mCrossSlideGroupRecycleView = (RecyclerView) itemView.findViewById(R.id.rv_small_video_slide);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            mCrossSlideGroupRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 20);
                    }
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 10);
                    }
                    if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = ScreenUtils.dpToPxInt(mContext, 20);
                    }
                }
            });
            mCrossSlideGroupRecycleView.setLayoutManager(linearLayoutManager);
            mCrossSlideGroupAdapter = new CrossSlideGroupAdapter();
            mCrossSlideGroupRecycleView.setAdapter(mCrossSlideGroupAdapter);

            vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickUtil drops fast double taps. The listener receives this holder and
                    // curArticleCardEntity, which is null until a full bind has run.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mCrossSlideItemClickListener != null) {
                        mCrossSlideItemClickListener.onCrossSlideMoreClick(CrossSlideGroupCardViewHolder.this, curArticleCardEntity);
                    }

                }
            });

            mCrossSlideGroupRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Every scroll state change cancels pending visibility work. A new
                    // notifyStoreVisible is requested only when the state returns to idle, so
                    // nothing is requested while the row is being dragged or is settling.
                    super.onScrollStateChanged(recyclerView, newState);
                    if (checkExposureReporter()) {
                        mReporter.cancelStoreVisible();
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            mReporter.notifyStoreVisible(1000);
                        }
                    }

                }
            });
        }

        /**
         * The normal entry point. It passes forceRebind as false, so binding the same entity again
         * takes the light path.
         */
        public void bindData(ArticleCardEntity aibean) {
            bindData(aibean, false);
        }

        /**
         * There are two paths. Binding the entity already held, without forcing, only refreshes
         * the adapter, empties the shared position list and asks the existing or a newly built
         * reporter for a pass with 0. Any other entity, after a null check, replaces the title and
         * adapter data, scrolls to the first item, and drops the reporter so it is rebuilt for the
         * new cardlist. Exceptions are logged, and the card keeps whatever was already applied.
         */
        public void bindData(ArticleCardEntity aibean, boolean forceRebind) {
            try {
                if (mCrossSlideGroupRecycleView != null && articleCardEntity == aibean && mCrossSlideGroupAdapter != null && !forceRebind) {
                    mCrossSlideGroupAdapter.notifyDataSetChanged();
                    if (newsPositions != null) {
                        newsPositions.clear();
                        mHashMap.put(aibean.data.objinfo.id, newsPositions);
                    }
                    if (checkExposureReporter())
                        mReporter.notifyStoreVisible(0);
                    return;
                }
                if (aibean == null || aibean.data == null || aibean.data.cardinfo == null) {
                    return;
                }
                articleCardEntity = aibean;
                // An empty or null title hides the view with GONE so its space collapses.
                if (!TextUtils.isEmpty(aibean.data.cardinfo.title)) {
                    vTitle.setText(aibean.data.cardinfo.title);
                    vTitle.setVisibility(View.VISIBLE);
                } else {
                    vTitle.setVisibility(View.GONE);
                }
                mCrossSlideGroupAdapter.setData(aibean);
                // Starts the new group at its first item; otherwise the RecyclerView would keep
                // the scroll offset of the previous group.
                mCrossSlideGroupRecycleView.scrollToPosition(0);

                //Updata postion
                if (newsPositions != null) {
                    newsPositions.clear();
                    mHashMap.put(aibean.data.objinfo.id, newsPositions);
                }

                // Clearing the reporter before setting curArticleCardEntity makes the check below
                // build a fresh one for this group's cardlist. The old assistant was built with
                // the previous cardlist.
                mReporter = null;
                curArticleCardEntity = aibean;

                if (checkExposureReporter())
                    mReporter.notifyStoreVisible(0);
            } catch (Exception e) {
                Log.e("CrossSlideGroupCardView", "bindData failed", e);
            }
        }
    }

    /**
     * The item count comes from the group's cardlist, while setData also copies the group's points
     * into pointElementList. Binding reads each item straight from the entity.
     */
    public class CrossSlideGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArticleCardEntity articleCardEntity;
        private List<PointElement> pointElementList = new ArrayList<>();

        /**
         * A null entity is ignored and the previous data is kept. A non-null one must have data
         * and cardinfo set, which bindData checks before calling. Points are added to a list this
         * adapter owns, so a null points list leaves it empty.
         */
        public void setData(ArticleCardEntity aiBean) {
            if (aiBean != null) {
                this.articleCardEntity = aiBean;
                pointElementList.clear();
                if (aiBean.data.cardinfo.points != null) {
                    pointElementList.addAll(aiBean.data.cardinfo.points);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_card_cross_slide_group_layout, parent, false);
            return new CrossSlideGroupViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates
            // CrossSlideGroupViewHolder.
            renderView(((CrossSlideGroupViewHolder) holder), articleCardEntity, position);
        }


        @Override
        public int getItemCount() {
            // Returns 0 until setData has run with an entity whose cardlist is non-null.
            if (articleCardEntity == null || articleCardEntity.data == null || articleCardEntity.data.cardinfo == null || articleCardEntity.data.cardinfo.cardlist == null) {
                return 0;
            }
            return articleCardEntity.data.cardinfo.cardlist.size();
        }
    }

    /**
     * Its own itemView field holds the same view as the inherited one. The three tag views map to
     * placeholders 1, 3 and 5 of the item layout. The divider is shown only when the second center
     * tag is used.
     */
    public class CrossSlideGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public AHPictureView mItemImage;
        public View mPlayIcon;
        public TextView mTime;
        public TextView mTag1;
        public TextView mTag2;
        public TextView mTag3;
        public TextView mLine;
        public View itemView;
        public View rootView;

        CrossSlideGroupViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rootView = itemView.findViewById(R.id.card_cross_slide_group_layout);
            mItemImage = (AHPictureView) itemView.findViewById(R.id.card_cross_slide_item_image);
            mPlayIcon = itemView.findViewById(R.id.card_cross_slide_item_play);
            mTitle = (TextView) itemView.findViewById(R.id.card_cross_slide_item_title);
            mTime = (TextView) itemView.findViewById(R.id.card_cross_slide_item_time);

            mTag1 = (TextView) itemView.findViewById(R.id.tv_cardbox_placeholder1);
            mTag2 = (TextView) itemView.findViewById(R.id.tv_cardbox_placeholder3);
            mLine = (TextView) itemView.findViewById(R.id.divider_line1);
            mTag3 = (TextView) itemView.findViewById(R.id.tv_cardbox_placeholder5);
        }
    }

    /**
     * entity is the whole group, and position selects the child from its cardlist. Each call
     * resets or overwrites everything the item shows, because holders are recycled between
     * positions.
     */
    private void renderView(final CrossSlideGroupViewHolder slideGroupViewHolder, final ArticleCardEntity entity, int position) {
        if (slideGroupViewHolder == null || entity == null || entity.data == null || entity.data.cardinfo == null)
            return;
        try {
            slideGroupViewHolder.mPlayIcon.setVisibility(View.GONE);
            // The item is picked from the group's cardlist by adapter position. Any failure here
            // or below is logged by the catch, which clears the title, image and click target so
            // a recycled holder keeps nothing of its previous item.
            final ArticleCardEntity cardEntity = entity.data.cardinfo.cardlist.get(position);
            slideGroupViewHolder.mTitle.setText(cardEntity.data.cardinfo.title);

            //----  add image
            slideGroupViewHolder.mItemImage.setImageDrawable(null);
            // The image URL comes from the child's first img entry, while the ImageInfo is built
            // from the group entity. Without a usable URL, the image stays cleared and no display
            // options are set.
            if (!CollectionUtils.isEmpty(cardEntity.data.cardinfo.img) && !TextUtils.isEmpty(cardEntity.data.cardinfo.img.get(0).url)) {
                // The corner radius is 6dp converted to pixels.
                final int imagewidth = (int) ScreenUtils.dpToPx(mContext, 6);
                ImageInfo imageInfo = NewsEntityFactoryAH.generateAhImageInfo(entity);
                slideGroupViewHolder.mItemImage.setDisplayOptions(AHDisplayOptions.newInstance(mContext.getResources()).
                                setPlaceholderImage(R.drawable.cardlib_article_cross_bg).
                        setRoundingParams(AHRoundingParams.fromCornersRadius(imagewidth)));
                slideGroupViewHolder.mItemImage.setPictureUrl(cardEntity.data.cardinfo.img.get(0).url, imageInfo);
            }
            // card type 51001 is a video item
            slideGroupViewHolder.mPlayIcon.setVisibility(cardEntity.cardtype == 51001 ? View.VISIBLE : View.GONE);
            // The duration text is set even when the time view is hidden for non-video cards.
            slideGroupViewHolder.mTime.setVisibility(cardEntity.cardtype == 51001 ? View.VISIBLE : View.GONE);
            slideGroupViewHolder.mTime.setText(cardEntity.data.cardinfo.playtime);

            // Sizes are recomputed on every bind from the current screen width, so a new width
            // after rotation takes effect; the constructor has a worked example.
            mItemheight = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(getContext(), 40)) / 16f * 9f);
            mItemPictureWidth = (int) (mItemheight / 3f) * 4;
            mItemVideoWidth = (int) (mItemheight / 9f) * 16;
            // The root gets the video width for video cards and the picture width for all others,
            // with wrap_content height so the title can grow. The image gets the same width and
            // the fixed height, so with the example numbers pictures are 720×540 and videos
            // 960×540.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    cardEntity.cardtype == 51001 ? mItemVideoWidth : mItemPictureWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            slideGroupViewHolder.rootView.setLayoutParams(param);

            slideGroupViewHolder.mTitle.setText(cardEntity.data.cardinfo.title);
            FrameLayout.LayoutParams pictureParam = new FrameLayout.LayoutParams(
                    cardEntity.cardtype == 51001 ? mItemVideoWidth : mItemPictureWidth,
                    mItemheight);
            slideGroupViewHolder.mItemImage.setLayoutParams(pictureParam);
            // The listener captures the group, the child and this position at bind time. Fast
            // double taps are dropped, and an exception thrown by the listener is caught and
            // ignored.
            slideGroupViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    try {
                        if (mCrossSlideItemClickListener != null) {
                            mCrossSlideItemClickListener.onCrossSlideItemClick(entity, cardEntity, position);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Runs last, so a footer failure still reaches the catch below, which then clears the
            // title, image and click target that were just set.
            renderFooter(slideGroupViewHolder, cardEntity);
        } catch (Exception e) {
            Log.e("CrossSlideGroupCardView", "renderView failed", e);
            slideGroupViewHolder.mTitle.setText("");
            slideGroupViewHolder.mItemImage.setImageDrawable(null);
            slideGroupViewHolder.itemView.setOnClickListener(null);
        }
    }


    /**
     * Resets the footer first, then walks taginfo in order; taginfo must be non-null, or the
     * exception reaches renderView's catch. Every left tag writes mTag1, so the last one wins.
     * Center tags fill mTag2, then mTag3 with the divider, and any further ones are dropped.
     * Example: center A, left B, center C, center D shows B in mTag1, A in mTag2 and C in mTag3
     * with the line, and drops D.
     */
    private void renderFooter(CrossSlideGroupViewHolder viewHolder, ArticleCardEntity aiBean) {
        resetFooter(viewHolder);
        List<TagElement> taginfo = aiBean.data.cardinfo.taginfo;
        int j = 0;
        for (int i = 0; i < taginfo.size(); i++) {
            if (taginfo.get(i).position == TAG_BOTTOM_LEFT) {
                viewHolder.mTag1.setText(taginfo.get(i).text);
                viewHolder.mTag1.setVisibility(View.VISIBLE);
                viewHolder.mTag1.setVisibility(View.VISIBLE);
                viewHolder.mTag1.setIncludeFontPadding(false);
                // Keeps the left padding, copies it to the right and zeroes top and bottom.
                // Together with the font padding turned off, this keeps the tag box tight around
                // its text.
                viewHolder.mTag1.setPadding(viewHolder.mTag1.getPaddingLeft(), 0, viewHolder.mTag1.getPaddingLeft(), 0);
                setTagViewBg(getContext(), viewHolder.mTag1, taginfo.get(i).styletype);
                viewHolder.mTag1.requestLayout();
                viewHolder.mTag1.getParent().requestLayout();

            } else if (taginfo.get(i).position == TAG_BOTTOM_CENTER) {
                if (j == 0) {
                    viewHolder.mTag2.setText(taginfo.get(i).text);
                    viewHolder.mTag2.setVisibility(View.VISIBLE);
                } else if (j == 1) {
                    viewHolder.mTag3.setText(taginfo.get(i).text);
                    viewHolder.mTag3.setVisibility(View.VISIBLE);
                    viewHolder.mLine.setVisibility(View.VISIBLE);
                }
                j++;
            }
        }
    }

    /**
     * mTag1's text and background are cleared because setTagViewBg may have given it a background
     * for a previous item. mTag2 and mTag3 are only hidden, since renderFooter sets their text
     * whenever it shows them.
     */
    private void resetFooter(CrossSlideGroupViewHolder viewHolder) {
        viewHolder.mTag1.setText("");
        viewHolder.mTag1.setBackground(null);
        viewHolder.mTag1.setVisibility(View.GONE);
        viewHolder.mTag2.setVisibility(View.GONE);
        viewHolder.mTag3.setVisibility(View.GONE);
        viewHolder.mLine.setVisibility(View.GONE);
    }

    /**
     * 设置标签的背景样式
     */
    protected TextView setTagViewBg(final Context context, final TextView tv, final int styleType) {
        // When either argument is null, the view is returned unchanged and no styling is applied.
        if (context == null || tv == null) {
            return tv;
        }

        // Each style sets size, color and background together, so nothing carries over from a
        // recycled view's previous style. Styles 0, 1, TAG_STYLE_TOPPING and the default use 12sp;
        // all other listed styles use 10sp. Any value not listed, such as 4, falls to the default.
        switch (styleType) {
            case 0:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                tv.setTextColor(mDefaultColor);
                tv.setBackground(null);
                break;
            case 1:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                tv.setTextColor(mBlueColor);
                tv.setBackground(null);
                break;
            case 2:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                tv.setBackground(mAdvertStyle);
                tv.setTextColor(mDarkGrayColor);
                break;
            case 3:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                tv.setTextColor(mWhiteColor);
                tv.setBackground(mNewStyleBg);
                break;
            case TAG_STYLE_ORIGINAL:
                tv.setTextColor(mBlueColor);
                tv.setBackground(mOriginStyleBg);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_TOPPING:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                tv.setTextColor(mRedColor);
                tv.setBackground(null);
                break;
            case TAG_STYLE_CAR_HOME:
                tv.setTextColor(mRedColor);
                tv.setBackground(mCarHomeStyleBg);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_AD:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                tv.setTextColor(mGrayColor);
                tv.setBackground(mCommonAdvertStyle);
                break;
            default:
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                tv.setTextColor(mShallBlueColor);
                tv.setBackground(null);
                break;
        }
        return tv;
    }

    /**
     * Implemented by the host to handle taps. Item clicks receive the group entity, the tapped
     * child and its adapter position. The "more" click receives the holder and the group that was
     * last fully bound.
     */
    public interface OnCrossSlideItemClickListener {
        void onCrossSlideItemClick(ArticleCardEntity groupEntity, ArticleCardEntity itemEntity, int position);

        void onCrossSlideMoreClick(BaseCardViewHolder_V2 holder, ArticleCardEntity entity);

    }


}
