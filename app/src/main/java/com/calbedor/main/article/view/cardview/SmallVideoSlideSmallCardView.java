/*
 * Feed card that shows a horizontal list of muted, looping short videos after a title and an
 * optional "more" link. bindData fills the header and hands the card entity to the list adapter,
 * which builds one play item per point plus a trailing "more" item; processSmallVideo and
 * setAhVideoBizVIew prepare each play item's video view. Scroll callbacks stop any play item that
 * leaves full view and, once scrolling is idle, start fully visible ones through startPlay, which
 * is gated by the card-wide isPlaying flag that stopPlay clears. Exposure tracking uses one static
 * reporter slot shared by every instance; checkExposureReporter builds it lazily, and its
 * collected data is appended to the static newsPositions list.
 */
package com.calbedor.main.article.view.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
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
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.common.player.widget.videostateview.complete.IVideoCompleteView;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewCardEntityFactory;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.play.listener.FirstVideoPlayNewStateListener;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.play.view.MuteVideoLoadingNewView;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsAssistantImpl;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsContract;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsReporterImpl;
import com.calbedor.main.article.util.AHCommonUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.video.ArticlePlayManagerAH;
import com.calbedor.main.article.video.VideoPreloadUtilsAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 小视频精选独立卡片
 *
 */
public class SmallVideoSlideSmallCardView extends BaseCardView implements ICardViewHolder_V2<SmallVideoSlideSmallCardView.SmallVideoSlideCardViewHolderAH> {

    /**
     * Set to true by startPlay just before it starts a video and cleared by every stopPlay call;
     * while true, startPlay returns early, so no other item on this card can start until some
     * stopPlay runs, even a stopPlay on an idle holder.
     */
    private boolean isPlaying = false;
    /**
     * Assigned in the holder constructor, so it stays null until getViewHolder has built the
     * holder; checkExposureReporter uses that null to tell whether this card has its list yet.
     */
    public RecyclerView vSmallVIdeoList;//小视频列表

    /**
     * Optional; every click path checks it for null before calling it.
     */
    private OnSlideSmallItemClickListener onSlideItemClickListener;
    public void setOnSlideSmallItemClickListener(OnSlideSmallItemClickListener onSlideItemClickListener) {
        this.onSlideItemClickListener = onSlideItemClickListener;
    }

    public SmallVideoSlideSmallCardView(Context mContext) {
        super(mContext);
        // At this point the list has not been built, so the check is true only when a reporter,
        // possibly another card's, already fills the static slot; its pending visibility
        // notification is cancelled.
        if (checkExposureReporter()) {
            mReporter.cancelStoreVisible();
        }
        // The list is static and shared, so a new card empties data collected for any earlier
        // card.
        newsPositions.clear();
    }

    @Override
    public void initHeaderView(ViewGroup headerContent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyContent) {
        // The body layout is attached to bodyContent, and the holder later finds its views by
        // searching from this whole card view.
        inflate(getContext(),R.layout.cardlib_small_video_slide_card_layout_v2,bodyContent);
    }

    @Override
    public void initFooterView(ViewGroup footerContent){
        inflate(getContext(), R.layout.cardlib_space_line,footerContent);
    }

    @Override
    public SmallVideoSlideCardViewHolderAH getViewHolder() {
        // The holder is cached as a tag under view_holder_key, so its constructor, which wires the
        // list, adapter and listeners, runs once per card view and later calls return the same
        // holder.
        SmallVideoSlideCardViewHolderAH cardViewHolder = (SmallVideoSlideCardViewHolderAH) getTag(R.id.view_holder_key);
        if (cardViewHolder == null) {
            cardViewHolder = new SmallVideoSlideCardViewHolderAH(this);
            setTag(R.id.view_holder_key, cardViewHolder);
        }
        return cardViewHolder;
    }
    /**
     * Holds the header views and the entity last bound; its constructor also creates the list
     * adapter and stores it in the outer mSmallVideoAdapter field.
     */
    public class SmallVideoSlideCardViewHolderAH extends ArticleBaseCardViewHolderAH {

        private TextView vTitle;
        private TextView vMore;
        private RelativeLayout vMoreTitle;

        /**
         * Compared by reference in bindData to recognise a rebind of the same entity.
         */
        private ArticleCardEntity articleCardEntity;

        @TargetApi(Build.VERSION_CODES.M)
        SmallVideoSlideCardViewHolderAH(View v) {
            super(v);

            vTitle = (TextView) v.findViewById(R.id.tv_title);
            vMore = (TextView) v.findViewById(R.id.tv_more);
            vMoreTitle = (RelativeLayout) v.findViewById(R.id.slide_more_title);
            vSmallVIdeoList= (RecyclerView) v.findViewById(R.id.rv_small_video_slide);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Offsets by layout position: the first item gets 20dp on the left, every other item
            // 3dp on the left, and the last item, which is always the "more" item, also gets 20dp
            // on the right. With 3 points the count is 4: position 0 gets left 20dp, positions 1
            // to 3 get left 3dp, and position 3 also gets right 20dp.
            vSmallVIdeoList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildLayoutPosition(view) == 0) {
                        //首部间距
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 20);
                    }
                    if (parent.getChildLayoutPosition(view) != 0) {
                        //item间间距
                        outRect.left = ScreenUtils.dpToPxInt(mContext, 3);
                    }
                    // The adapter is set a few lines below, after this decoration is added;
                    // offsets are only computed during layout, when the adapter exists.
                    if(parent.getChildLayoutPosition(view)==parent.getAdapter().getItemCount()-1){
                        //尾部间距
                        outRect.right = ScreenUtils.dpToPxInt(mContext, 20);
                    }
                }
            });
            vSmallVIdeoList.setLayoutManager(linearLayoutManager);

            // Until this runs the outer mSmallVideoAdapter is null, which makes
            // checkExposureReporter return false.
            mSmallVideoAdapter = new SmallVideoSlideAdapter();
            vSmallVIdeoList.setAdapter(mSmallVideoAdapter);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole card opens the more link only while vMore is visible; bindData
                    // shows vMore only when more, its text and its scheme are all present. The
                    // listener is told before the activity starts.
                    if (SmallVideoSlideSmallCardView.SmallVideoSlideCardViewHolderAH.this.vMore.getVisibility() == View.VISIBLE) {
                        if(onSlideItemClickListener !=null){
                            onSlideItemClickListener.onSlideSmallMoreClick(articleCardEntity);
                        }
                        SchemaUtilAH.startActivity(getContext(), articleCardEntity.data.cardinfo.more.scheme);
                    }
                }
            });

            /** 监听滑动停止的时候视频播放控制 **/
            vSmallVIdeoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        if (recyclerView.getChildViewHolder(layoutManager.getChildAt(i)) instanceof SmallVideoPlayViewHolder) {
                            SmallVideoPlayViewHolder playViewHolder = (SmallVideoPlayViewHolder) recyclerView.getChildViewHolder(layoutManager.getChildAt(i));
                            if (playViewHolder.mBusinessVideoView != null) {
                                // isVisibleLocal demands full visibility, so an item even partly
                                // clipped at an edge is stopped.
                                if (!isVisibleLocal(playViewHolder.itemView)) {
                                    stopPlay(playViewHolder);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    /** 监听滑动停止的时候视频播放控制 **/
                    if (newState == 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        for (int i = 0; i < layoutManager.getChildCount(); i++) {
                            if (recyclerView.getChildViewHolder(layoutManager.getChildAt(i)) instanceof SmallVideoPlayViewHolder) {
                                SmallVideoPlayViewHolder playViewHolder = (SmallVideoPlayViewHolder) recyclerView.getChildViewHolder(layoutManager.getChildAt(i));
                                if (playViewHolder.mBusinessVideoView != null) {
                                    if (isVisibleLocal(playViewHolder.itemView)) {
                                        startPlay(playViewHolder, i);
                                    } else {
                                        stopPlay(playViewHolder);
                                    }
                                }

                            }
                        }
                    }

                    // Every state change cancels the pending visibility notification; only the
                    // idle state schedules a new one, with 1000 here against 0 in bindData.
                    if (checkExposureReporter()) {
                        mReporter.cancelStoreVisible();
                        if(newState == 0){
                            mReporter.notifyStoreVisible(1000);
                        }
                    }
                }
            });
        }

        /**
         * Two paths: when the same entity object is bound again and the list and adapter exist, it
         * only refreshes the list, empties newsPositions and notifies the reporter, keeping title,
         * scroll offset and reporter. Otherwise it validates, stores the entity, fills the header,
         * hands the data to the adapter, scrolls back to the start and rebuilds the reporter.
         */
        public void bindData(final ArticleCardEntity data) {
            if (vSmallVIdeoList != null && articleCardEntity==data && mSmallVideoAdapter!=null) {
                mSmallVideoAdapter.notifyDataSetChanged();
                if (newsPositions != null) {
                    newsPositions.clear();
                }
                if (checkExposureReporter()) {
                    mReporter.notifyStoreVisible(0);
                }
                return;
            }
            // Null data or missing cardinfo leaves whatever was shown before untouched.
            if (data == null || data.data == null || data.data.cardinfo==null) {
                return;
            }
            articleCardEntity = data;

            // Both branches show the title; an empty title falls back to a fixed default text.
            if (!TextUtils.isEmpty(data.data.cardinfo.title)) {
                vTitle.setText(data.data.cardinfo.title);
                vTitle.setVisibility(View.VISIBLE);
            } else {
                vTitle.setVisibility(View.VISIBLE);
                vTitle.setText("小视频精选");
            }
            // Hidden unless more has both text and scheme; this visibility also gates the
            // whole-card click above.
            if (data.data.cardinfo.more == null || TextUtils.isEmpty(data.data.cardinfo.more.text) || TextUtils.isEmpty(data.data.cardinfo.more.scheme)) {
                vMore.setVisibility(View.GONE);
            } else {
                vMore.setText(data.data.cardinfo.more.text);
                vMore.setVisibility(View.VISIBLE);
            }

            mSmallVideoAdapter.setData(data);
            // Returning to position 0 keeps a recycled card from showing the previous entity's
            // horizontal offset.
            vSmallVIdeoList.scrollToPosition(0);

            if (newsPositions != null) {
                newsPositions.clear();
            }
            // Emptying the static slot before setting curArticleCardEntity makes
            // checkExposureReporter build a fresh reporter over the new points; if the new entity
            // has null points no reporter is built. The slot is emptied even when another card
            // built the reporter in it.
            mReporter = null;
            curArticleCardEntity = data;
            if (checkExposureReporter()) {
                mReporter.notifyStoreVisible(0);
            }
        }

    }

    /**
     * Static, so every instance of this card shares one reporter slot. It is created lazily by
     * checkExposureReporter for the card using it, and reset to null by bindData or when the card
     * that built it is detached.
     */
    public static ArticleExposurePointsContract.Reporter mReporter;
    /** The reporter built by this instance, used to tell it apart from one built by another card. */
    private ArticleExposurePointsContract.Reporter mOwnReporter;

    /**
     * The shared slot is emptied only when this card built the reporter in it; another card's
     * reporter is left alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mReporter != null && mReporter == mOwnReporter) {
            mReporter = null;
        }
    }
    /**
     * Static and shared by every instance; the reporter's assistant appends to it, and the
     * constructor and bindData empty it. pvArticleCardEntity starts as a reference to this same
     * list object, so changes through either name are seen by the other while neither field is
     * reassigned.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    public static List<JSONArray> pvArticleCardEntity = newsPositions;
    private SmallVideoSlideAdapter mSmallVideoAdapter;//适配器

    /**
     * Item positions 0 to points.size()-1 are play items bound by position, and the final position
     * is the "more" item.
     */
    public class SmallVideoSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArticleCardEntity articleCardEntity;
        /**
         * onCreateViewHolder returns null for any type other than these two, but getItemViewType
         * only ever yields these two values.
         */
        private int TYPE_PLAY = 0;
        private int TYPE_MORE = 2;//设置更多类型
        private String sourceUrl;
        private List<PointElement> pointElementList = new ArrayList<>();

        /**
         * Copies the points into the adapter's own list, which drives getItemCount; a null entity
         * is ignored. The caller must pass an entity whose data and cardinfo are non-null, as
         * bindData checks first.
         */
        public void setData(ArticleCardEntity articleCardEntity) {
            if (articleCardEntity != null) {
                this.articleCardEntity = articleCardEntity;
                pointElementList.clear();
                if(articleCardEntity.data.cardinfo.points!=null){
                    pointElementList.addAll(articleCardEntity.data.cardinfo.points);//添加实体数据
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each type inflates its own layout without attaching it, as RecyclerView requires for
            // item views.
            if (viewType == TYPE_MORE) {
                View scrollView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_more_small_v2, parent, false);
                return new SmallVideoMoreViewHolder(scrollView);
            }
            if (viewType == TYPE_PLAY) {
                View scrollView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_play_small_v2, parent, false);
                return new SmallVideoPlayViewHolder(scrollView);
            }

            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The casts hold because onCreateViewHolder creates the holder class matching each
            // type.
            if (getItemViewType(position) == TYPE_MORE) {
                renderMoreTips((SmallVideoMoreViewHolder) holder, articleCardEntity);
            } else if (getItemViewType(position) == TYPE_PLAY) {
                renderPlayVideo((SmallVideoPlayViewHolder) holder, articleCardEntity, position);
            }

        }

        @Override
        public int getItemCount() {
            // pointElementList is created with the adapter and only cleared or filled, so the
            // count is points plus one. Five points give 6 items (play at 0 to 4, more at 5); no
            // points give a single "more" item.
            if (pointElementList== null) {
                return 0;
            } else {
                return pointElementList.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {

            // The last position is always the "more" item, so with no points position 0 is the
            // "more" item.
            if (position == getItemCount() - 1) {
                return TYPE_MORE;
            }
            return TYPE_PLAY;

        }

        private void renderPlayVideo(final SmallVideoPlayViewHolder holder, final ArticleCardEntity entity, final int position) {

            // Items are looked up by position in the entity's own points list, so that list must
            // hold at least as many items as the adapter's copy. On an early return, including
            // when isStackTop reports false, the recycled holder keeps its previous content and
            // click listener.
            if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null ||entity.data.cardinfo.points == null|| entity.data.cardinfo.points.get(position) == null) {
                return;
            }
            if (!AHCommonUtils.isStackTop(mContext)) {
                return;
            }
            processSmallVideo(holder, entity, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The point is read from the entity when the click happens, at the position
                    // captured when the item was bound.
                    PointElement pointElement = entity.data.cardinfo.points.get(position);

                    if (TextUtils.isEmpty(pointElement.scheme)) {
                        return;
                    }
                    if(onSlideItemClickListener !=null){
                        onSlideItemClickListener.onSlideSmallItemClick(articleCardEntity,position,holder.mBusinessVideoView,SmallVideoSlideSmallCardView.this);
                    }

                    StringBuffer buffer = new StringBuffer();
                    // Width and height are appended as text; a missing extendmap gives -1 for
                    // both, while a present extendmap with a null width or height appends the text
                    // "null". For a scheme S with width "720" and height "1280" the result is
                    // S&width=720&height=1280.
                    buffer.append(pointElement.scheme + "&width=" + (pointElement.extendmap == null ? -1 : pointElement.extendmap.width) + "&height=" + (pointElement.extendmap == null ? -1 : pointElement.extendmap.height));

                    SchemaUtilAH.startActivity(getContext(), buffer.toString());
                }
            });
        }

        private void renderMoreTips(SmallVideoMoreViewHolder holder, final ArticleCardEntity entity) {

            // With no "more" scheme no listener is set, so a recycled holder keeps any listener it
            // had before.
            if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null ||entity.data.cardinfo.more == null|| TextUtils.isEmpty(entity.data.cardinfo.more.scheme)) {
                return;
            }

            final String scheme = entity.data.cardinfo.more.scheme;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(scheme)) {
                        return;
                    }
                    // Unlike the whole-card click, the activity starts before the listener is
                    // told.
                    SchemaUtilAH.startActivity(mContext, scheme);
                    if(onSlideItemClickListener !=null){
                        onSlideItemClickListener.onSlideSmallMoreClick(articleCardEntity);
                    }
                }
            });
        }
    }
    /**
     * The entity from the last full bind; startPlay refuses to play while it is null and
     * checkExposureReporter reads its points.
     */
    private ArticleCardEntity curArticleCardEntity;

    /**
     *  视频
     */
    public class SmallVideoPlayViewHolder extends RecyclerView.ViewHolder {

        public ImageView vThumb;
        public TextView vTitle;
        public TextView vName;
        public TextView vPlayCount;
        public LinearLayout vPlayCountLl;
        public AHPictureView vHeader;
        public TextView vJingxuan;
        public AHBusinessVideoView mBusinessVideoView;
        private FrameLayout vFramlayout;
        private AHVideoBizViewFather vAhvideobizviewfather;

        SmallVideoPlayViewHolder (View itemView) {
            super(itemView);

            // The video view is looked up once here; processSmallVideo later swaps in a new one
            // when this one has been moved under another parent.
            mBusinessVideoView = (AHBusinessVideoView) itemView.findViewById(R.id.video_layout);
            vFramlayout = (FrameLayout) itemView.findViewById(R.id.slide_card_normal);

            vThumb = (ImageView) itemView.findViewById(R.id.small_video_item_img);
            vTitle = (TextView) itemView.findViewById(R.id.small_video_item_title);
            vName = (TextView) itemView.findViewById(R.id.tv_name);
            vPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            vPlayCountLl = (LinearLayout) itemView.findViewById(R.id.tv_play_count_ll);
            // Uses the shared alternate font so play counts render in the card library's number
            // typeface.
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            vHeader = (AHPictureView) itemView.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(itemView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle())
                    .setFailureImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView) itemView.findViewById(R.id.small_video_list_jingxuan);

            vAhvideobizviewfather = (AHVideoBizViewFather) itemView.findViewById(R.id.ahvideobizviewfather);
            // Rounds the video container's corners by 6dp converted to pixels for this screen.
            vAhvideobizviewfather.setCornerRadius(ScreenUtils.dpToPx(mContext,6f));

        }


    }

    public class SmallVideoMoreViewHolder extends RecyclerView.ViewHolder {

        /**
         * Shadows the inherited itemView field; both refer to the same view.
         */
        public View itemView;

        SmallVideoMoreViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public class SmallVideoItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView vThumb;
        public TextView vTitle;
        public TextView vName;
        public TextView vPlayCount;
        public LinearLayout vPlayCountLl;
        public AHPictureView vHeader;
        public TextView vJingxuan;

        SmallVideoItemViewHolder(View itemView) {
            super(itemView);

            vThumb = (ImageView) itemView.findViewById(R.id.small_video_item_img);
            vTitle = (TextView) itemView.findViewById(R.id.small_video_item_title);
            vName = (TextView) itemView.findViewById(R.id.tv_name);
            vPlayCount = (TextView) itemView.findViewById(R.id.tv_play_count);
            vPlayCountLl = (LinearLayout) itemView.findViewById(R.id.tv_play_count_ll);
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            vHeader = (AHPictureView) itemView.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(itemView.getContext().getResources())
                    .setRoundingParams(AHRoundingParams.asCircle())
                    .setFailureImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView) itemView.findViewById(R.id.small_video_list_jingxuan);
        }
    }

    private void processSmallVideo(final SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder holder, final ArticleCardEntity entity, int position) {

        // Fills one play holder: it rebuilds the video view if needed, configures it, registers a
        // play-state listener, fills the author, count, title and badge views, starts an
        // asynchronous thumbnail load, and finally tags the video view with its point for
        // startPlay.
        if (entity.data.cardinfo.points == null || entity.data.cardinfo.points.get(position) == null) {
            return;
        }

        // When the video view has a parent other than its container, a new view is created and put
        // into the container in place of the container's first child, so the holder again owns a
        // view inside its own container.
        if (holder.mBusinessVideoView != null && holder.mBusinessVideoView.getParent() != null && holder.mBusinessVideoView.getParent() != holder.vAhvideobizviewfather) {
            ((ViewGroup)holder.mBusinessVideoView.getParent()).removeView(holder.mBusinessVideoView);
            holder.mBusinessVideoView = null;

            holder.mBusinessVideoView = new AHBusinessVideoView(getContext());
            holder.vAhvideobizviewfather.removeView(holder.vAhvideobizviewfather.getChildAt(0));
            holder.vAhvideobizviewfather.addView(holder.mBusinessVideoView);
        }

        ArticlePlayManagerAH.getInstance().clearVideoView(true, 0);
        final PointElement point = entity.data.cardinfo.points.get(position);
        if (point == null) {
           return;
        }
        // Every bind reconfigures the video view, so a recycled holder never keeps the previous
        // point's video.
        setAhVideoBizVIew(false, holder.mBusinessVideoView, entity, point);
        // Progress listeners are dropped on each bind; generatePlayStateListener returns null when
        // the entity has no jsonString.
        holder.mBusinessVideoView.unregisterProgressChangeListenerAll();
        holder.mBusinessVideoView.registerPlayBizStateListener(generatePlayStateListener(holder.mBusinessVideoView, entity, point));

        if (point.author != null && !TextUtils.isEmpty(point.author.headimage)) {
            holder.vHeader.setPictureUrl(point.author.headimage);
        } else {
            // With no avatar URL the picture URL is cleared and the default avatar is drawn as the
            // background.
            holder.vHeader.setPictureUrl("");
            holder.vHeader.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_user_default_pic));
        }
        if (point.author != null && !TextUtils.isEmpty(point.author.username)) {
            holder.vName.setText(point.author.username);
            holder.vName.setVisibility(View.VISIBLE);
        } else {
            holder.vName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(point.partinnum)) {
            holder.vPlayCount.setText(point.partinnum);
            holder.vPlayCountLl.setVisibility(View.VISIBLE);
        } else {
            holder.vPlayCountLl.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(point.title)) {
            holder.vTitle.setText(point.title);
            holder.vTitle.setVisibility(View.VISIBLE);
        } else {
            holder.vTitle.setVisibility(View.GONE);
        }
        if (point.isjingxuan == 1) {
            holder.vJingxuan.setVisibility(View.VISIBLE);
        } else {
            holder.vJingxuan.setVisibility(View.GONE);
        }

        if (holder.vThumb != null) {
            // The default background is set and the old bitmap cleared first, so a recycled holder
            // does not show the previous item's image while the new one loads.
            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            holder.vThumb.setImageBitmap(null);
            if (point != null && point.img != null && !TextUtils.isEmpty(point.img.url)) {
                // The URL tag lets each callback check that the holder still shows its URL; a late
                // result for an earlier bind is dropped, and the empty tag in the else branch
                // makes all earlier callbacks mismatch.
                holder.vThumb.setTag(point.img.url);
                AHPictureHelper.getInstance().loadBitmap(point.img.url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        if (holder.vThumb.getTag().equals(imageUrl)) {
                            holder.vThumb.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String imageUrl, Throwable cause) {
                        if (holder.vThumb.getTag().equals(imageUrl)) {
                            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
                        }
                    }
                });
            } else {
                holder.vThumb.setTag("");
                holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            }
        }

        if (holder.vFramlayout != null) {
            holder.vFramlayout.setVisibility(View.VISIBLE);
        }
        // startPlay reads this point back to decide whether the view's loaded URL still matches.
        holder.mBusinessVideoView.setTag(point);

    }

    private void setAhVideoBizVIew(boolean isStartPlay, final AHBusinessVideoView mBusinessVideoView, final ArticleCardEntity entity, final PointElement point) {

        // Resets the view, hides every control, and sets quiet mode, no automatic focus gain,
        // touch interception and looping. It then loads a single VideoInfo built from the point's
        // URL, with the first frame and thumbnail from the point's image.
        mBusinessVideoView.resetVideoView();
        AHVideoViewSetting setting = new AHVideoViewSetting()
                .setIsShowCenterStartButton(false)
                .setIsShowTitleText(false)
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsFastForwardAndRewind(false)
                .setIsShowCenterStartButton(false)
                .setIsShowAlongProgressBar(false);
        mBusinessVideoView.initVideoViewSetting(setting);
        mBusinessVideoView.setQuietPlayMode(true);
        mBusinessVideoView.setAutoGainFocusEnabled(false);
        mBusinessVideoView.setInterceptTouchEvent(true);
        mBusinessVideoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
            @Override
            public boolean onInterceptAlert() {
                return true;
            }

            @Override
            public void confirm() {

            }

            @Override
            public void cancel() {

            }
        });

        IVideoCompleteView videoCompleteView = mBusinessVideoView.getCompleteLayout();
        // The mute complete, loading and initial layouts are created only when the current
        // complete layout is not already a MuteVideoCompleteView, so a reused view skips this. Any
        // exception is swallowed, leaving whichever layouts were set before it.
        if (videoCompleteView == null || !(videoCompleteView instanceof MuteVideoCompleteView)) {
            try {
                Context context = mBusinessVideoView.getHostContext();
                mBusinessVideoView.setCompleteLayout(new MuteVideoCompleteView(context));
                MuteVideoLoadingNewView loadingView = new MuteVideoLoadingNewView(context);
                if (loadingView.getProgressBar() != null) {
                    loadingView.getProgressBar().setVisibility(View.GONE);
                }
                if (loadingView.getvMaskLayer() != null) {
                    loadingView.getvMaskLayer().setBackground(null);
                }
                if (loadingView.getvThumb() != null) {
                    loadingView.getvThumb().setBackground(null);
                }
                loadingView.bufferLoadingStyle();
                mBusinessVideoView.setLoadingLayout(loadingView);

                MuteVideoInitialView muteVideoInitialView = new MuteVideoInitialView(context);
                muteVideoInitialView.getThumbImageView().setBackground(null);
                muteVideoInitialView.getPlayButtonView().setVisibility(View.GONE);
                mBusinessVideoView.setInitialLayout(muteVideoInitialView);
            } catch (Exception e) {
            }
        }

        //按宽高判断竖版或横版视频
        if (point.extendmap != null && !TextUtils.isEmpty(point.extendmap.width) && !TextUtils.isEmpty(point.extendmap.height)) {
            // Aspect 1 means width smaller than height, otherwise 0: "720"/"1280" gives 1,
            // "1920"/"1080" gives 0, equal sizes give 0, and text that does not parse as an
            // integer also gives 0.
            try {
                mBusinessVideoView.setVideoAspectRatio(Integer.valueOf(point.extendmap.width) < Integer.valueOf(point.extendmap.height) ? 1 : 0);
            } catch (NumberFormatException e) {
                mBusinessVideoView.setVideoAspectRatio(0);
            }
        } else {
            mBusinessVideoView.setVideoAspectRatio(0);
        }
        mBusinessVideoView.setLoopPlay(true);
        VideoBizViewData videoBizViewData = new VideoBizViewData();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setPlayurl(point.videourl);
        videoInfo.setId(VideoPreloadUtilsAH.generateVideoId(point.videourl));
        ArrayList<VideoInfo> videoInfoList = new ArrayList<>();
        videoInfoList.add(videoInfo);
        videoBizViewData.setCopieslist(videoInfoList);
        // The image info comes from the card entity, while the URLs used for it below come from
        // the point.
        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo2(entity);
        // point.img may be null, so the first frame and thumbnail are set only when it exists.
        if (point.img != null) {
            mBusinessVideoView.setFirstFrame(point.img.url, imageInfo);
            mBusinessVideoView.setThumbImageUrl(point.img.url, imageInfo);
        }
        mBusinessVideoView.initVideoViewData(videoBizViewData, imageInfo, true);
    }

    private AbsPlayStateListener generatePlayStateListener(AHBusinessVideoView mBusinessVideoView, ArticleCardEntity entity, PointElement point) {

        // Parses a fresh copy of the card from its jsonString and gives the copy's objinfo the
        // point's id, so the listener reports this video rather than the card. Any exception is
        // printed and the listener is still built, with null data if parsing failed; page type and
        // pv type are both 256.
        if (entity == null || TextUtils.isEmpty(entity.jsonString)) {
            return null;
        }
        ArticleCardEntity data = null;
        try {
            JSONObject jsonobj = new JSONObject(entity.jsonString);
            data = (ArticleCardEntity) NewCardEntityFactory.parseNewsJson(jsonobj);
            if (entity != null && entity.data != null && entity.data.objinfo != null) {
                data.data.objinfo.id = point.id;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        FirstVideoPlayNewStateListener tempPlayStateVideoListener = new FirstVideoPlayNewStateListener(mBusinessVideoView, data);
        tempPlayStateVideoListener.setIntelligent(true);
        tempPlayStateVideoListener.setPageType(256);
        tempPlayStateVideoListener.setPvtype(256);
        return tempPlayStateVideoListener;

    }

    public AHBusinessVideoView getVideoView() {
        return null;
    }

    /**
     * 播放视频
     *
     * @param holder
     */
    public void startPlay(final SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder holder, final int position) {

        // Returns without playing unless the view exists and is idle, ContinuedPlayUtilsAH allows
        // auto-play, the item is fully visible, a card is bound and isPlaying is false.
        final AHBusinessVideoView mBusinessVideoView = holder.mBusinessVideoView;

        if (mBusinessVideoView == null || mBusinessVideoView.isPlay() || !ContinuedPlayUtilsAH.isAutoPlay(getContext()) || !isVisibleLocal(holder.itemView)) {
            return;
        }

        if (curArticleCardEntity==null) {
            return;
        }

        if (isPlaying) {
            return;
        }

        PointElement point = (PointElement) holder.mBusinessVideoView.getTag();
        // Example: the tag holds a point with URL U; if the view has no current video, an empty
        // URL, or a URL other than U, it is reconfigured for U; if it already holds U it is
        // reused.
        if (point != null && ((mBusinessVideoView.getCurrentVideoInfo() == null || TextUtils.isEmpty(mBusinessVideoView.getCurrentVideoInfo().getPlayurl()) || !mBusinessVideoView.getCurrentVideoInfo().getPlayurl().equals(point.videourl)))) {
            setAhVideoBizVIew(true, mBusinessVideoView, curArticleCardEntity, point);
        }
        if (!mBusinessVideoView.isPlay()) {
            // The flag is set before startPlay so later calls for other items return early until
            // stopPlay clears it.
            isPlaying = true;
            mBusinessVideoView.startPlay();
        }
        // Hands the view to the shared play manager, then hides the thumbnail so the video shows
        // through.
        ArticlePlayManagerAH.getInstance().singlePlay(mBusinessVideoView, null, 0, false);
        if (holder.vThumb != null) {
            holder.vThumb.setVisibility(View.GONE);
        }

    }

    /**
     * 停止播放视频
     *
     * @param holder
     */
    public void stopPlay(final SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder holder) {
        // The player is stopped only if playing, but the card-wide flag is always cleared and the
        // thumbnail shown, so calling this on an idle holder still lets another item start.
        final AHBusinessVideoView mBusinessVideoView = holder.mBusinessVideoView;
        if (mBusinessVideoView != null && mBusinessVideoView.isPlay()) {
            mBusinessVideoView.stopPlay();
        }
        isPlaying = false;
        if (holder.vThumb != null) {
            holder.vThumb.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isVisibleLocal(View view) {
        // True only when the local visible rect spans the view's full width and height. A 300px
        // wide item with 100px scrolled off yields a 200px wide rect, so it returns false.
        Rect r = new Rect();
        view.getLocalVisibleRect(r);
        if ((r.right - r.left) == view.getWidth() && (r.bottom - r.top) == view.getHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true at once when the existing reporter was built by this view, or when this view
     * has no list yet. Otherwise it returns false until this view has its list, its adapter and a
     * current entity with non-null points, and then builds a reporter for this view.
     */
    public boolean checkExposureReporter() {

        if (mReporter != null && (mReporter == mOwnReporter || vSmallVIdeoList == null)) {
            return true;
        }
        if (vSmallVIdeoList == null || mSmallVideoAdapter== null) {
            return false;
        }
        if (curArticleCardEntity == null || curArticleCardEntity.data == null || curArticleCardEntity.data.cardinfo == null || curArticleCardEntity.data.cardinfo.points == null) {
            return false;
        }
        // The assistant watches this card's list over the current points and appends each report
        // to the static newsPositions. The new reporter replaces whatever was in the slot and is
        // recorded as this card's own, which later checks and onDetachedFromWindow compare
        // against.
        ArticleExposurePointsAssistantImpl assistant = new ArticleExposurePointsAssistantImpl(vSmallVIdeoList,
                curArticleCardEntity.data.cardinfo.points) {
            @Override
            public void reportExposureData(List<JSONArray> data) {
                newsPositions.addAll(data);
            }
        };
        mReporter = new ArticleExposurePointsReporterImpl();
        mOwnReporter = mReporter;
        mReporter.bindDataCaptor(assistant);
        return true;
    }

    /**
     * 判断当前滚动的item是否是正在播放的
     *
     * @param published
     * @return
     */
    private boolean isClosePLaying(int published) {

        if (vSmallVIdeoList == null) {
            return true;
        }

        RecyclerView.LayoutManager layoutManager = vSmallVIdeoList.getLayoutManager();
        View itemView = layoutManager.getChildAt(published);
        if (itemView == null) {
            return true;
        } else {
            RecyclerView.ViewHolder itemViewHolder = vSmallVIdeoList.getChildViewHolder(itemView);
            if (itemViewHolder == null) {
                return true;
            }
        }
        if (vSmallVIdeoList != null && vSmallVIdeoList.getChildViewHolder(layoutManager.getChildAt(published)) instanceof SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder) {
            SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder playViewHolder = (SmallVideoSlideSmallCardView.SmallVideoPlayViewHolder) vSmallVIdeoList.getChildViewHolder(layoutManager.getChildAt(published));
            if (playViewHolder.mBusinessVideoView != null && playViewHolder.mBusinessVideoView.isPlay()) {
                return true;
            }
        }

        return false;
    }

    /**
     * onSlideSmallItemClick gets the card entity, the item's position, that item's video view and
     * this card view, and runs before the item's scheme opens; onSlideSmallMoreClick runs on a
     * whole-card click and on a "more" item click.
     */
    public interface OnSlideSmallItemClickListener {

        void onSlideSmallItemClick(ArticleCardEntity e, int position,AHBusinessVideoView bizVideoView,View slideCardView);

        void onSlideSmallMoreClick(ArticleCardEntity e);

    }
}
