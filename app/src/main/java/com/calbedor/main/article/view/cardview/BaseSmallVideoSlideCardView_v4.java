/*
 * Renders a card with a horizontal list of small-video tiles and one trailing "more" tile, and
 * tracks which tiles get exposed. The card's view holder, cached in a view tag, owns the
 * RecyclerView and its adapter. The adapter binds each tile through processSmallVideo and leaves
 * tile layouts, extra child views and play-count text to subclasses. Exposure uses one static
 * reporter shared by every card, while mOwnReporter remembers the one this card built, so attach,
 * detach, bindData and scroll-state changes pass the shared reporter between cards by identity
 * checks. Captured positions collect in a static list, this card's own list and a flattened JSON
 * array, then go to the PositionsCallback.
 */
package com.calbedor.main.article.view.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardFontsUtil;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.listener.OnSmallVideoItemClickListener;
import com.calbedor.main.article.listener.OnSmallVideoScrollListener;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsAssistantImpl_v4;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsContract;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsReporterImpl;
import com.calbedor.main.article.util.ReportDataUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseSmallVideoSlideCardView_v4 extends BaseCardView implements ICardViewHolder_V2<BaseSmallVideoSlideCardView_v4.SmallVideoSlideCardViewHolder> {
    /**
     * Static, so every card appends to and clears the same list; the constructor and bindData of
     * any card wipe positions other cards collected.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    /**
     * Refers to the same list object as newsPositions, so clearing or filling either one changes
     * both.
     */
    public static List<JSONArray> pvArticleCardEntity = newsPositions;
    /**
     * At most one reporter exists across all cards at a time; whichever card last ran
     * checkExposureReporter with an empty slot fills it.
     */
    public static ArticleExposurePointsContract.Reporter mReporter;
    /**
     * Only this card's captured batches, kept apart from the shared static list and reset by
     * bindData.
     */
    public List<JSONArray> newsPositionsSelf = new ArrayList<>();
    /**
     * The same positions as newsPositionsSelf, flattened into one array; e.g. batches [a,b] then
     * [c] give [a,b,c].
     */
    public JSONArray newsPositionsJsonSelf;
    /**
     * Receives the running totals after each captured batch; it stays null until set, and then
     * nothing is reported out.
     */
    private PositionsCallback mPositionsCallback;
    /**
     * The reporter this card created; compared by identity with mReporter to tell whether the
     * shared slot belongs to this card.
     */
    private ArticleExposurePointsContract.Reporter mOwnReporter;

    /**
     * Any reporter already in the shared slot, possibly another card's, has its pending visibility
     * check cancelled before the position lists are reset.
     */
    public BaseSmallVideoSlideCardView_v4(Context context) {
        super(context);
        if (checkExposureReporter()){
            mReporter.cancelStoreVisible();
        }
        newsPositions.clear();
        newsPositionsSelf.clear();
        newsPositionsJsonSelf = new JSONArray();
    }

    /**
     * Holds one callback per card; a later call replaces the earlier one.
     */
    public void setPositionsCallback(PositionsCallback mPositionsCallback) {
        this.mPositionsCallback = mPositionsCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs only when this card built a reporter before and the shared slot has since been
        // emptied, as onDetachedFromWindow does, so a re-attached card takes the slot back and
        // checks visibility with 0.
        if (mOwnReporter != null && mReporter == null && checkExposureReporter()) {
            mReporter.notifyStoreVisible(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the shared reporter only if this card owns it, so detaching a card never tears
        // down another card's reporter.
        if (mReporter != null && mReporter == mOwnReporter) {
            mReporter.cancelStoreVisible();
            mReporter.bindDataCaptor(null);
            mReporter = null;
        }
    }

    /**
     * Left empty, so the card has no header section.
     */
    @Override
    public void initHeaderView(ViewGroup bodyLayout) {
    }

    /**
     * The view holder looks up its views by id in this layout, so it must be inflated before
     * getViewHolder first runs.
     */
    @Override
    public void initBodyView(ViewGroup bodyLayout) {
        inflate(getContext(), R.layout.cardlib_small_video_slide_card_layout_v4, bodyLayout);
    }

    /**
     * Adds a separator line below the card body.
     */
    @Override
    public void initFooterView(ViewGroup rootLayout) {
        inflate(getContext(), R.layout.cardlib_space_line, rootLayout);
    }

    @Override
    public SmallVideoSlideCardViewHolder getViewHolder() {
        // The holder is cached under view_holder_key, so each card builds its RecyclerView,
        // decoration and adapter once and reuses them.
        SmallVideoSlideCardViewHolder holder = (SmallVideoSlideCardViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new SmallVideoSlideCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    /**
     * Resets all positions and takes the shared reporter from whatever card holds it, then builds
     * a new one for this card; the holder's videoCardModel and its points must already be set, or
     * checkExposureReporter returns false and no reporter is made.
     */
    public void bindData(){
        if (newsPositions!=null) {
            newsPositions.clear();
        }
        if (newsPositionsSelf!=null) {
            newsPositionsSelf.clear();
        }
        newsPositionsJsonSelf = new JSONArray();
        // The old captor is unbound before the slot is cleared, so it stops feeding positions
        // after this card's lists are reset.
        if (mReporter!=null) {
            mReporter.bindDataCaptor(null);
        }
        mReporter = null;
        if (checkExposureReporter()) {
            mReporter.notifyStoreVisible(0);
        }
    }

    //------------------------------------------- 视频播放相关 -----------------------------------------------------
    private void processSmallVideo(final SmallVideoPlayViewHolder holder, final NewPointElement element, final int position) {
        // Fills one play tile from a point element: avatar, name, play count, title, the badge
        // shown only when isjingxuan is 1, and the thumbnail; the element is finally stored as the
        // player container's tag.
        if (element == null) {
            return;
        }
        // An author without a head image gets an empty picture URL plus the default avatar
        // background, so a recycled tile does not keep the previous author's picture.
        if (element.author != null && !TextUtils.isEmpty(element.author.headimage)) {
            holder.vHeader.setPictureUrl(element.author.headimage);
        } else {
            holder.vHeader.setPictureUrl("");
            holder.vHeader.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_user_default_pic));
        }
        if (element.author != null && !TextUtils.isEmpty(element.author.username)) {
            holder.vName.setText(element.author.username);
            holder.vName.setVisibility(View.VISIBLE);
        } else {
            holder.vName.setVisibility(View.GONE);
        }
        // Play-count formatting is left to the subclass, which receives the raw partinnum string.
        setPlayCount(holder, element.partinnum);

        if (!TextUtils.isEmpty(element.title)) {
            holder.vTitle.setText(element.title);
            holder.vTitle.setVisibility(View.VISIBLE);
        } else {
            holder.vTitle.setVisibility(View.GONE);
        }

        // Hidden unless extendmap exists and isjingxuan equals exactly 1; any other value, 0 or 2
        // for example, hides it.
        if (element.extendmap != null && element.extendmap.isjingxuan == 1) {
            holder.vJingxuan.setVisibility(View.VISIBLE);
        } else {
            holder.vJingxuan.setVisibility(View.GONE);
        }
        //加载缩略图
        if (holder.vThumb != null) {
            // The bitmap is cleared and the default background restored first, so a recycled tile
            // never shows the previous tile's thumbnail while a new one loads.
            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            holder.vThumb.setImageBitmap(null);
            if (element != null && element.img != null && !TextUtils.isEmpty(element.img.url)) {
                // The tag holds the URL that was requested last; both callbacks compare against
                // it, so a late result for a URL this tile has since dropped is ignored.
                holder.vThumb.setTag(element.img.url);
                AHPictureHelper.getInstance().loadBitmap(element.img.url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        if (holder.vThumb.getTag().equals(url)) {
                            holder.vThumb.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String url, Throwable t) {
                        if (holder.vThumb.getTag().equals(url)) {
                            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
                        }
                    }
                });
            } else {
                // An empty tag means no pending load can match, so results of earlier requests are
                // dropped.
                holder.vThumb.setTag("");
                holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            }
        }

        if (holder.vFramlayout != null)
            holder.vFramlayout.setVisibility(View.VISIBLE);
        // Lets whoever later handles the player container read the element bound to this tile.
        holder.vAhvideobizviewfather.setTag(element);
    }


    /**
     * The subclass supplies the play-tile layout, which must contain the ids the play holder looks
     * up, and the layout of the trailing "more" tile.
     */
    protected abstract int getVideoItemLayoutId();

    protected abstract int getMoreItemLayoutId();

    /**
     * Called on every bind, so it must also reset the count for a recycled tile.
     */
    protected abstract void setPlayCount(SmallVideoPlayViewHolder holder, String partinnum);

    public ViewGroup getVideoFather(SmallVideoPlayViewHolder holder) {
        return holder.vAhvideobizviewfather;
    }

    /**
     * Removes any current children back to front, adds the given player view, then hides the
     * thumbnail so the player is what shows; an exception from addView is printed and the
     * thumbnail is still hidden.
     */
    public void addView2VideoFather(View view, SmallVideoPlayViewHolder holder) {
        if (holder.vAhvideobizviewfather != null) {
            int childCnt = holder.vAhvideobizviewfather.getChildCount();
            if (childCnt > 0) {
                // Going from the last index down keeps each remaining index valid while views are
                // removed.
                for (int i = childCnt - 1; i >= 0; i--) {
                    holder.vAhvideobizviewfather.removeViewAt(i);
                }
            }
            try {
                holder.vAhvideobizviewfather.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (holder.vThumb != null) {
                holder.vThumb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Undoes addView2VideoFather: empties the player container and shows the thumbnail again.
     */
    public void removeFormVideoFather(SmallVideoPlayViewHolder holder) {
        if (holder.vAhvideobizviewfather != null) {
            int childCnt = holder.vAhvideobizviewfather.getChildCount();
            if (childCnt > 0) {
                for (int i = childCnt - 1; i >= 0; i--) {
                    holder.vAhvideobizviewfather.removeViewAt(i);
                }
            }
            if (holder.vThumb != null) {
                holder.vThumb.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when any child is in the player container, which after addView2VideoFather means a
     * player view is attached.
     */
    public boolean hasVideoView(SmallVideoPlayViewHolder holder) {
        return ((holder.vAhvideobizviewfather != null) && (holder.vAhvideobizviewfather.getChildCount() > 0));
    }


    //-------------------------------------- adapter 内部类 -----------------------------------------------
    public class SmallVideoSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Kept so the "more" tile can read the card's more scheme when it is bound.
         */
        private SmallVideoSlideCardModel cardModel;
        private Object mUniqueId;
        private OnSmallVideoItemClickListener mOnSmallVideoItemClickListener;
        /**
         * getItemViewType returns only TYPE_PLAY and TYPE_MORE.
         */
        private int TYPE_PLAY = 0;
        private int TYPE_ITEMS = 1;
        private int TYPE_MORE = 2;
        /**
         * A copy of the model's points, so the item count changes only when setData runs again.
         */
        private List<NewPointElement> pointElementList = new ArrayList<>();

        public void setOnSmallVideoListener(OnSmallVideoItemClickListener onSmallVideoListener) {
            this.mOnSmallVideoItemClickListener = onSmallVideoListener;
        }


        /**
         * The unique id is always replaced, but a null entity leaves the old list in place and
         * triggers no refresh.
         */
        public void setData(SmallVideoSlideCardModel entity, Object uniqueId) {
            this.mUniqueId = uniqueId;
            if (entity != null) {
                this.cardModel = entity;
                pointElementList.clear();
                if (entity.points != null) {
                    pointElementList.addAll(entity.points);
                }
                notifyDataSetChanged();
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Each view type gets its own layout and holder class; for a type that matches none,
            // null is returned.
            if (viewType == TYPE_ITEMS) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_recycler_item_v2, parent, false);
                viewHolder = new SmallVideoItemViewHolder(itemView);
            } else if (viewType == TYPE_MORE) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(getMoreItemLayoutId(), parent, false);
                viewHolder = new SmallVideoMoreViewHolder(itemView);
            } else if (viewType == TYPE_PLAY) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(getVideoItemLayoutId(), parent, false);
                viewHolder = new SmallVideoPlayViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * TYPE_PLAY positions index straight into pointElementList, which is safe because the one
         * extra position is the "more" tile.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_MORE) {
                renderMoreTips((SmallVideoMoreViewHolder) holder, cardModel);
            } else if (getItemViewType(position) == TYPE_PLAY) {
                // A recycled play holder may still hold a player view from an earlier position, so
                // it is cleared and its thumbnail shown before new data goes in.
                removeFormVideoFather((SmallVideoPlayViewHolder) holder);
                renderPlayVideo((SmallVideoPlayViewHolder) holder, pointElementList.get(position), position);
            }
        }


        @Override
        public int getItemViewType(int position) {
            // The last position is always the "more" tile; e.g. 3 points give 4 items, positions 0
            // to 2 play tiles and 3 the "more" tile.
            if (position == getItemCount() - 1) {
                return TYPE_MORE;
            } else {
                return TYPE_PLAY;
            }
        }


        /**
         * Binds the tile, then sets a click handler only when a listener is present; fast double
         * clicks are ignored.
         */
        private void renderPlayVideo(final SmallVideoPlayViewHolder holder, final NewPointElement element, final int position) {
            if (holder == null || element == null) {
                return;
            }
            processSmallVideo(holder, element, position);
            if (holder.itemView != null && mOnSmallVideoItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            String url = "";
                            if (element.img != null && !TextUtils.isEmpty(element.img.url)) {
                                url = element.img.url;
                            }
                            // The position is captured at bind time, and the thumbnail URL, empty
                            // when missing, goes to the listener with the "more" flag set to
                            // false.
                            mOnSmallVideoItemClickListener.onItemClick(mUniqueId, position, BaseSmallVideoSlideCardView_v4.this, url, false, "");
                        }
                    }
                });
            }
        }


        /**
         * Without a more entry no click handler is set.
         */
        private void renderMoreTips(SmallVideoMoreViewHolder holder, final SmallVideoSlideCardModel entity) {
            if (holder == null || entity == null || entity.more == null) {
                return;
            }
            if (holder.itemView != null && mOnSmallVideoItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            SchemaUtilAH.startActivity(mContext, entity.more.scheme);
                            // The more scheme is opened first, then the listener is told with the
                            // last position and the "more" flag set to true.
                            mOnSmallVideoItemClickListener.onItemClick(mUniqueId, getItemCount() - 1, BaseSmallVideoSlideCardView_v4.this, "", true, "");
                        }
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            if (pointElementList == null) {
                return 0;
            }
            // One more than the points, for the "more" tile; an empty list still yields 1, just
            // the "more" tile.
            return pointElementList.size() + 1;
        }
    }

    /**
     * Called from the play holder's constructor once the thumbnail, title, name and play-count
     * views are found, so subclasses can look up their own views; the header and player container
     * are not yet assigned at that point.
     */
    protected abstract void initItemChildView(SmallVideoPlayViewHolder holder, View view);


    /**
     * Holds the views of the layout inflated for TYPE_ITEMS, a view type the adapter's
     * getItemViewType never returns.
     */
    public class SmallVideoItemViewHolder extends RecyclerView.ViewHolder {

        public TextView vTitle;
        public ImageView vThumb;
        public TextView vName;
        public TextView vPlayCount;
        public AHPictureView vHeader;
        public TextView vJingxuan;


        /**
         * The header shows a circular image with the default avatar as placeholder, and play
         * counts use the card's alternate font.
         */
        SmallVideoItemViewHolder(View itemView) {
            super(itemView);
            vThumb = (ImageView) itemView.findViewById(R.id.small_video_item_img);
            vTitle = (TextView) itemView.findViewById(R.id.small_video_item_title);
            vName = (TextView) itemView.findViewById(R.id.tv_name);
            vPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            vHeader = (AHPictureView) itemView.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(itemView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle())
                    .setPlaceholderImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView) itemView.findViewById(R.id.small_video_list_jingxuan);
        }
    }


    /**
     * Holds one play tile, including a container into which a player view can be swapped over the
     * thumbnail.
     */
    public class SmallVideoPlayViewHolder extends RecyclerView.ViewHolder {
        public TextView vTitle;
        public AHPictureView vHeader;
        public TextView vName;
        public TextView vPlayCount;
        public LinearLayout vPlayCountLl;
        public TextView vJingxuan;

        private FrameLayout vFramlayout; //每个item的播放和淡入淡出展示层
        private AHVideoBizViewFather vAhvideobizviewfather; //视频播放器的容器
        public ImageView vThumb;//每个item的缩略图

        /**
         * The tile's views are looked up in itemView, so the layout from getVideoItemLayoutId must
         * contain these ids.
         */
        SmallVideoPlayViewHolder(View itemView) {
            super(itemView);
            vFramlayout = (FrameLayout) itemView.findViewById(R.id.slide_card_normal);
            vThumb = (ImageView) itemView.findViewById(R.id.small_video_item_img);
            vTitle = (TextView) itemView.findViewById(R.id.small_video_item_title);
            vName = (TextView) itemView.findViewById(R.id.tv_name);
            vPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            initItemChildView(this, itemView);
            vHeader = (AHPictureView) itemView.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(itemView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle()).setFailureImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView) itemView.findViewById(R.id.small_video_list_jingxuan);

            vAhvideobizviewfather = (AHVideoBizViewFather) itemView.findViewById(R.id.ahvideobizviewfather);
            // Gives the player container 6dp rounded corners.
            vAhvideobizviewfather.setCornerRadius(ScreenUtils.dpToPx(mContext, 6));
            // Must come after the container and thumbnail are assigned; a new tile thus starts
            // with no player view and its thumbnail visible.
            removeFormVideoFather(this);
        }
    }

    /**
     * The "more" tile needs no views of its own; clicks go on the whole item.
     */
    public class SmallVideoMoreViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        SmallVideoMoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }


    /**
     * Finds the card's title, "more" header and RecyclerView in the inflated body and sets up the
     * list at once.
     */
    public class SmallVideoSlideCardViewHolder extends BaseCardViewHolder_v4 {
        public TextView vTitle;
        public TextView vMore;
        private RelativeLayout vMoreTitle;
        public RecyclerView vSmallVideoList;

        /**
         * videoCardModel must be set from outside before checkExposureReporter or bindData can
         * create a reporter, and it is read by the scroll listener.
         */
        public SmallVideoSlideAdapter mSmallVideoAdapter;
        public SmallVideoSlideCardModel videoCardModel;
        public Object mUniqueId;

        private OnSmallVideoScrollListener mOnSmallVideoScrollListener;


        public void setOnSmallVideoSlideListener(OnSmallVideoScrollListener onSmallVideoSlideListener) {
            this.mOnSmallVideoScrollListener = onSmallVideoSlideListener;
        }

        @TargetApi(23)
        SmallVideoSlideCardViewHolder(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vMore = (TextView) itemView.findViewById(R.id.tv_more);
            vMoreTitle = (RelativeLayout) itemView.findViewById(R.id.slide_more_title);
            vSmallVideoList = (RecyclerView) itemView.findViewById(R.id.rv_small_video_slide);
            initRecyclerView();
        }

        /**
         * Builds a horizontal list with spacing, its adapter, and a scroll listener that forwards
         * events, passes the exposure reporter along and records the scroll position.
         */
        private void initRecyclerView() {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vSmallVideoList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // First item: 16dp left; others: 8dp left; last item also gets 16dp right.
                    // With 3 points (4 items), position 0 has 16 left, 1 to 3 have 8 left and 3
                    // also 16 right.
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 16);
                    }
                    if (parent.getChildLayoutPosition(view) != 0) {
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 8);
                    }
                    if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = ScreenUtils.dpToPxInt(mContext, 16);
                    }
                }
            });
            // Nested scrolling is turned off on the horizontal list.
            vSmallVideoList.setNestedScrollingEnabled(false);
            vSmallVideoList.setLayoutManager(layoutManager);
            mSmallVideoAdapter = new SmallVideoSlideAdapter();
            vSmallVideoList.setAdapter(mSmallVideoAdapter);
            vSmallVideoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (mOnSmallVideoScrollListener != null) {
                        mOnSmallVideoScrollListener.onScrolled(recyclerView, dx, dy, mUniqueId, BaseSmallVideoSlideCardView_v4.this);
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (mOnSmallVideoScrollListener != null) {
                        // videoCardModel is read here without a null check.
                        List<BaseReportEntity> list = ReportDataUtils.getInstance().getReportData(videoCardModel.points);
                        if (list != null) {
                            mOnSmallVideoScrollListener.onScrollChanged(recyclerView, newState, mUniqueId, BaseSmallVideoSlideCardView_v4.this, list);
                        }
                    }
                    // If another card holds the shared reporter, it is released so this card can
                    // build its own below.
                    if (mReporter != null && mReporter != mOwnReporter) {
                        mReporter.cancelStoreVisible();
                        mReporter.bindDataCaptor(null);
                        mReporter = null;
                    }
                    // Any pending visibility check is cancelled on each state change, and one is
                    // scheduled with 1000 only when the list stops.
                    if (checkExposureReporter()){

                        mReporter.cancelStoreVisible();
                        if (newState == 0){

                            mReporter.notifyStoreVisible(1000);
                        }
                    }
                    // State 0 is RecyclerView's idle state; on it the list records the left edge
                    // and adapter position of its first attached child, e.g. a first tile pushed
                    // 40px past the left edge gives lastOffset -40.
                    if (newState == 0 && videoCardModel != null) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) vSmallVideoList.getLayoutManager();
                        if (layoutManager != null) {
                            View firstView = layoutManager.getChildAt(0);
                            if (firstView != null) {
                                videoCardModel.lastOffset = firstView.getLeft();
                                videoCardModel.lastPosition = layoutManager.getPosition(firstView);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true at once if any reporter is in the shared slot, even one owned by another card;
     * otherwise it needs the list, adapter, model and points, then builds a captor and a reporter
     * that this card owns.
     */
    public boolean checkExposureReporter() {

        if (mReporter!=null){
            return true;
        }
        if (getViewHolder().vSmallVideoList == null || getViewHolder().mSmallVideoAdapter == null || getViewHolder() == null || getViewHolder().videoCardModel == null || getViewHolder().videoCardModel.points == null) {
            return false;
        }
        // The captor watches this card's RecyclerView against the point list as it is at this
        // moment.
        ArticleExposurePointsAssistantImpl_v4 mCaptor = new ArticleExposurePointsAssistantImpl_v4(getViewHolder().vSmallVideoList, getViewHolder().videoCardModel.points) {
            @Override
            public void reportExposureData(List<JSONArray> positions) {
                // Each batch goes to the shared static list, this card's list and the flattened
                // array, in that order.
                newsPositions.addAll(positions);
                LogUtil.d("reportExposureData", newsPositions.toString());
                try {
                    newsPositionsSelf.addAll(positions);
                    if (newsPositionsJsonSelf == null) {
                        newsPositionsJsonSelf = new JSONArray();
                    }
                    // Every element of every batch is appended in order; a JSONException stops the
                    // rest of the batch and the callback.
                    for (int i = 0; i < positions.size(); i++) {
                        for (int j = 0; j < positions.get(i).length(); j++) {
                            newsPositionsJsonSelf.put(positions.get(i).get(j));
                        }
                    }
                    // The callback gets the running totals, not just the new batch.
                    if (mPositionsCallback!=null) mPositionsCallback.callBack(newsPositionsSelf,newsPositionsJsonSelf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // The new reporter is recorded as this card's own before its captor is bound.
        mReporter = new ArticleExposurePointsReporterImpl();
        mOwnReporter = mReporter;
        mReporter.bindDataCaptor(mCaptor);
        return true;
    }

    /**
     * Gets this card's accumulated position batches together with their flattened array.
     */
    public interface PositionsCallback {
        void callBack(List<JSONArray> positions, JSONArray positionsJson);
    }

    /**
     * True only when the visible part of the view has the view's full width and height; a 300x200
     * view clipped to 150px high gives false.
     */
    public static boolean isVisibleLocal(View view) {
        Rect bounds = new Rect();
        view.getLocalVisibleRect(bounds);
        int width = bounds.right - bounds.left;
        int visibleHeight = bounds.bottom - bounds.top;
        return width == view.getWidth() && visibleHeight == view.getHeight();
    }
}
