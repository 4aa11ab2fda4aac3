/*
 * Renders a list card made of a header title, an optional "more" link and a two-column
 * RecyclerView with two muted video tiles, one for each of the first two points in the card data.
 * getViewHolder builds the holder once; the holder's bindData fills the header, feeds the adapter
 * and rebuilds the exposure reporter. Each adapter bind goes through renderPlayVideo into
 * processSmallVideo, which sets up the tile's player and stores it in mBusinessVideoView or
 * mBusinessVideoViewTwo. startPlay and stopPlay drive those two players, and when the first video
 * nears its end, playback moves to the second. The static mReporter and newsPositions are shared
 * by every instance of this card.
 */
package com.calbedor.main.article.view.cardview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.AHVideoBizViewFather;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.factory.NewCardEntityFactory;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.play.ContinuedPlayUtilsAH;
import com.calbedor.main.article.play.listener.FirstVideoPlayNewStateListener;
import com.calbedor.main.article.play.view.MuteVideoErrorView;
import com.calbedor.main.article.play.view.MuteVideoInitialCompleteView;
import com.calbedor.main.article.play.view.MuteVideoLoadingNewView;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsAssistantImpl;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsContract;
import com.calbedor.main.article.pvpoint.exposure.ArticleExposurePointsReporterImpl;
import com.calbedor.main.article.util.AHCommonUtils;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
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

public class SmallVideoTwoCardView extends BaseCardView implements ICardViewHolder_V2<SmallVideoTwoCardView.SmallVideoTwoCardViewHolderAH> {

    /**
     * Belongs to the outer class but is assigned in the holder constructor, so
     * checkExposureReporter and the exposure captor can reach it.
     */
    private RecyclerView vSmallVIdeoList;
    private SmallVideoSlideAdapter mSmallVideoAdapter;
    /**
     * Static, so it is shared by all instances. bindData sets it to null so that the next
     * checkExposureReporter call builds a new reporter for the newly bound points.
     */
    public static ArticleExposurePointsContract.Reporter mReporter;
    /**
     * Collects the exposure arrays passed to the captor's reportExposureData. The constructor and
     * each bind clear it.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    /**
     * Player of tile 0, stored by renderPlayVideo. The progress handoff, stopPlay and getVideoView
     * all read it.
     */
    private AHBusinessVideoView mBusinessVideoView;
    /**
     * Player of tile 1, stored by renderPlayVideo. It is the target of the handoff when the first
     * video nears its end.
     */
    private AHBusinessVideoView mBusinessVideoViewTwo;
    /**
     * Point chosen by the last startPlay that found a bound entity. stopPlay uses its image URL as
     * the first frame for both players.
     */
    private PointElement curPointElement;
    /**
     * Entity from the last full bind. startPlay falls back to it when it must load a player, and
     * checkExposureReporter needs it to build the captor.
     */
    private ArticleCardEntity curArticleCardEntity;
    /**
     * Public and assigned from outside. startPlay hides it and stopPlay shows it again.
     */
    public FrameLayout vFramlayout;

    /**
     * 侧滑item点击事件回调
     */
    private OnTwoCardItemClickListener onSlideItemClickListener;
    public void setOnTwoCardItemClickListener(OnTwoCardItemClickListener onSlideItemClickListener) {
        this.onSlideItemClickListener = onSlideItemClickListener;
    }



    /**
     * Fields are still null during construction, so checkExposureReporter returns true here only
     * when a static reporter already exists, possibly one left by another instance. In that case
     * its stored visibility is cancelled.
     */
    public SmallVideoTwoCardView(Context context) {
        super(context);
        if (checkExposureReporter()) {
            mReporter.cancelStoreVisible();
        }
        newsPositions.clear();
    }

    @Override
    public void initHeaderView(ViewGroup container) {
    }

    @Override
    public void initBodyView(ViewGroup container) {
        // The inflated layout provides tv_title, tv_more, slide_more_title and
        // rv_small_video_slide, which the holder constructor looks up.
        inflate(getContext(), R.layout.cardlib_small_video_two_card_layout_v2, container);
    }

    @Override
    public void initFooterView(ViewGroup container) {
        inflate(getContext(), R.layout.cardlib_space_line, container);
    }

    /**
     * The holder is cached under view_holder_key, so it is built once per card view. Its
     * constructor also assigns the outer vSmallVIdeoList and mSmallVideoAdapter, so this call must
     * come before anything that uses them.
     */
    @Override
    public SmallVideoTwoCardView.SmallVideoTwoCardViewHolderAH getViewHolder() {
        SmallVideoTwoCardView.SmallVideoTwoCardViewHolderAH viewHolder = (SmallVideoTwoCardView.SmallVideoTwoCardViewHolderAH) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new SmallVideoTwoCardView.SmallVideoTwoCardViewHolderAH(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    public class SmallVideoTwoCardViewHolderAH extends ArticleBaseCardViewHolderAH {
        private RelativeLayout vMoreTitle;
        private TextView vTitle;
        private TextView vMore;
        private ArticleCardEntity articleCardEntity;
        /**
         * Horizontal padding of 20dp, converted to pixels once in the constructor.
         */
        private int divider;

        @TargetApi(Build.VERSION_CODES.M)
        SmallVideoTwoCardViewHolderAH(View contentView) {
            super(contentView);
            vTitle = (TextView) contentView.findViewById(R.id.tv_title);
            vMore = contentView.findViewById(R.id.tv_more);
            vMoreTitle = contentView.findViewById(R.id.slide_more_title);
            vSmallVIdeoList = contentView.findViewById(R.id.rv_small_video_slide);
            // Two spans in a vertical staggered grid, so the two tiles sit side by side in one
            // row.
            StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            divider = ScreenUtils.dpToPxInt(mContext, 20);
            vSmallVIdeoList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    // Span 0 gets the full divider on its outer left edge and a quarter on its
                    // right, and span 1 gets the mirror image. Example: with divider = 60px (20dp
                    // at 3x density), the left tile has 60 left and 15 right, the right tile has
                    // 15 left and 60 right, and the gap between them is 30.
                    int mColumn = layoutParams.getSpanIndex() % 2;
                    if (mColumn == 0) {
                        outRect.left = divider;
                        outRect.right = divider / 4;
                    } else {
                        outRect.right = divider;
                        outRect.left = divider / 4;
                    }
                }
            });
            vSmallVIdeoList.setLayoutManager(linearLayoutManager);
            mSmallVideoAdapter = new SmallVideoSlideAdapter();
            vSmallVIdeoList.setAdapter(mSmallVideoAdapter);

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the card opens the more scheme only while the label is visible.
                    // bindData shows it only when both the text and the scheme are non-empty, so
                    // articleCardEntity is set by the time this runs.
                    if (vMore.getVisibility() == View.VISIBLE) {
                        SchemaUtilAH.startActivity(getContext(), articleCardEntity.data.cardinfo.more.scheme);
                        if (onSlideItemClickListener != null) {
                            onSlideItemClickListener.onTwoCardMoreClick(articleCardEntity);
                        }
                    }
                }
            });
        }

        public void bindData(ArticleCardEntity root) {
            // Binding the same entity again (same reference) only refreshes the adapter and
            // re-notifies exposure. The title, the more label and the scroll position are left as
            // they are.
            if (vSmallVIdeoList != null && this.articleCardEntity == root && mSmallVideoAdapter != null) {
                mSmallVideoAdapter.notifyDataSetChanged();
                if (newsPositions != null) {
                    newsPositions.clear();
                }
                if (checkExposureReporter()) {
                    mReporter.notifyStoreVisible(0);
                }
                return;
            }
            // Returns before the holder stores the entity, so the previous content stays when the
            // data is incomplete.
            if (root == null || root.data == null || root.data.cardinfo == null) {
                return;
            }

            this.articleCardEntity = root;

            if (!TextUtils.isEmpty(root.data.cardinfo.title)) {
                vTitle.setText(root.data.cardinfo.title);
                vTitle.setVisibility(VISIBLE);
            } else {
                vTitle.setVisibility(VISIBLE);
                vTitle.setText("小视频精选");
            }

            if (root.data.cardinfo.more == null || TextUtils.isEmpty(root.data.cardinfo.more.text) || (TextUtils.isEmpty(root.data.cardinfo.more.scheme))) {
                vMore.setVisibility(GONE);
            } else {
                vMore.setText(root.data.cardinfo.more.text);
                vMore.setVisibility(VISIBLE);
            }


            // Loads the points into the adapter and scrolls back to the first tile, so a recycled
            // card does not open mid-list.
            mSmallVideoAdapter.setData(root);
            vSmallVIdeoList.scrollToPosition(0);
            if (newsPositions != null) {
                newsPositions.clear();
            }
            // Sets curArticleCardEntity before calling checkExposureReporter, which returns false
            // without it. Nulling mReporter first makes that call build a reporter tied to this
            // entity's points.
            mReporter = null;
            curArticleCardEntity = root;
            if (checkExposureReporter()) {
                mReporter.notifyStoreVisible(0);
            }
        }
    }

    /**
     * Holds one tile: the player view, its container, thumbnail, title, author name and play
     * count.
     */
    public class SmallVideoPlayViewHolder extends RecyclerView.ViewHolder {

        public AHBusinessVideoView vBusinessVideoView;
        public ImageView vThumb;
        public TextView vTitle, vJingxuan, vName, vPlayCount;
        public AHVideoBizViewFather vAhvideobizviewfather;

        SmallVideoPlayViewHolder(View itemView) {
            super(itemView);
            vBusinessVideoView = itemView.findViewById(R.id.video_layout);
            vThumb = itemView.findViewById(R.id.small_video_item_img);
            vTitle = itemView.findViewById(R.id.small_video_item_title);
            vName = itemView.findViewById(R.id.tv_name);
            vPlayCount = itemView.findViewById(R.id.tv_play_count);
            vAhvideobizviewfather = itemView.findViewById(R.id.ahvideobizviewfather);

            // Tile height is the width of one column divided by 0.62, where a column is (screen
            // width − 2 × 20dp − 10dp) / 2. Example: on a 1080px screen at 3x density, (1080 − 120
            // − 30) / 2 = 465, and 465 / 0.62 = 750px.
            ViewGroup.LayoutParams layoutParams = vAhvideobizviewfather.getLayoutParams();
            layoutParams.height = (int) (((ScreenUtils.getScreenWidth(mContext)
                    - ScreenUtils.dpToPxInt(mContext, 20) * 2
                    - ScreenUtils.dpToPxInt(mContext, 10)) / 2) / 0.62f);
            vAhvideobizviewfather.setLayoutParams(layoutParams);
            vAhvideobizviewfather.setCornerRadius(ScreenUtils.dpToPx(mContext, 6));
        }
    }

    /**
     * Serves the two video tiles. The points list is kept in pointElementList, but rendering reads
     * the entity's points directly.
     */
    public class SmallVideoSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private int TYPE_PLAY = 0;
        private ArticleCardEntity articleCardEntity;
        private List<PointElement> pointElementList = new ArrayList<>();

        /**
         * A null entity is ignored and the old data stays. The caller must make sure data and
         * cardinfo are non-null, which bindData checks first.
         */
        public void setData(ArticleCardEntity articleCardEntity) {
            if (articleCardEntity != null) {
                this.articleCardEntity = articleCardEntity;
                pointElementList.clear();
                if (articleCardEntity.data.cardinfo.points != null) {
                    pointElementList.addAll(articleCardEntity.data.cardinfo.points);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The only view type is TYPE_PLAY, since getItemViewType always returns it.
            if (viewType == TYPE_PLAY) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_two_card_play_v2, parent, false);
                return new SmallVideoPlayViewHolder(v);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            if (viewType == TYPE_PLAY) {
                renderPlayVideo((SmallVideoPlayViewHolder) holder, articleCardEntity, position);
            }
        }

        @Override
        public int getItemCount() {
            // The count is fixed at two whatever the number of points. Rendering indexes points by
            // adapter position, so the card needs at least two points.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_PLAY;
        }

        private void renderPlayVideo(final SmallVideoPlayViewHolder holder, final ArticleCardEntity entity, final int position) {
            // Nothing is rendered when the data is incomplete or
            // AHCommonUtils.isStackTop(mContext) is false. The tile then keeps whatever it showed
            // before.
            if (holder == null || entity == null || entity.data == null || entity.data.cardinfo == null ||
                    entity.data.cardinfo.points == null || entity.data.cardinfo.points.size() == 0 ||
                    entity.data.cardinfo.points.get(0) == null || !AHCommonUtils.isStackTop(mContext)) {
                return;
            }

            processSmallVideo(holder, entity, position);

            // Stored only after processSmallVideo, because that call may swap
            // holder.vBusinessVideoView for a new view.
            if (position == 0) {
                mBusinessVideoView = holder.vBusinessVideoView;
            } else {
                mBusinessVideoViewTwo = holder.vBusinessVideoView;
            }

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Notifies the listener before launching. The launch URL is the point's scheme
                    // with width and height appended, using -1 when extendmap is missing. Example:
                    // scheme "a?id=5" with width "720" and height "1280" gives
                    // "a?id=5&width=720&height=1280".
                    PointElement pointElement = entity.data.cardinfo.points.get(position);
                    if (!TextUtils.isEmpty(pointElement.scheme)) {
                        if (onSlideItemClickListener != null) {
                            onSlideItemClickListener.onTwoCardItemClick(articleCardEntity, position, holder.vBusinessVideoView, SmallVideoTwoCardView.this);
                        }
                        String absolutescheme = pointElement.scheme + "&width=" + (pointElement.extendmap == null ? -1 : pointElement.extendmap.width) + "&height=" + (pointElement.extendmap == null ? -1 : pointElement.extendmap.height);
                        SchemaUtilAH.startActivity(getContext(), absolutescheme);
                    }
                }
            });
        }

        /**
         * Returns the outer class's tile-0 player, the same field the outer getVideoView returns.
         */
        public AHBusinessVideoView getVideoView() {
            return mBusinessVideoView;
        }
    }

    private void processSmallVideo(SmallVideoPlayViewHolder holder, ArticleCardEntity articleCardEntity, int position) {
        if (articleCardEntity.data.cardinfo.points == null || articleCardEntity.data.cardinfo.points.get(position) == null) {
            return;
        }

        // If this tile's player has been moved into a parent other than its own container, it is
        // detached there and replaced by a new AHBusinessVideoView as the container's child. This
        // happens only when the field for this position is already set, meaning the tile was bound
        // before.
        if (position == 0 && mBusinessVideoView != null && holder.vBusinessVideoView != null && holder.vBusinessVideoView.getParent() != null && holder.vBusinessVideoView.getParent() != holder.vAhvideobizviewfather) {
            ((ViewGroup) holder.vBusinessVideoView.getParent()).removeView(holder.vBusinessVideoView);
            mBusinessVideoView = null;
            holder.vBusinessVideoView = new AHBusinessVideoView(getContext());
            holder.vAhvideobizviewfather.removeView(holder.vAhvideobizviewfather.getChildAt(0));
            holder.vAhvideobizviewfather.addView(holder.vBusinessVideoView);
        }

        if (position == 1 && mBusinessVideoViewTwo != null && holder.vBusinessVideoView != null && holder.vBusinessVideoView.getParent() != null && holder.vBusinessVideoView.getParent() != holder.vAhvideobizviewfather) {
            ((ViewGroup) holder.vBusinessVideoView.getParent()).removeView(holder.vBusinessVideoView);
            mBusinessVideoViewTwo = null;
            holder.vBusinessVideoView = new AHBusinessVideoView(getContext());
            holder.vAhvideobizviewfather.removeView(holder.vAhvideobizviewfather.getChildAt(0));
            holder.vAhvideobizviewfather.addView(holder.vBusinessVideoView);
        }

        ArticlePlayManagerAH.getInstance().clearVideoView(true, 0);
        PointElement item = articleCardEntity.data.cardinfo.points.get(position);
        // Drops progress listeners left from an earlier bind of this recycled view before the new
        // listener is registered.
        holder.vBusinessVideoView.unregisterProgressChangeListenerAll();

        // generatePlayStateListener returns null when the card has no JSON. The null check here
        // only decides whether the handoff is attached.
        FirstVideoPlayNewStateListener playStateListener =
                (FirstVideoPlayNewStateListener) generatePlayStateListener(holder.vBusinessVideoView, articleCardEntity, item);
        if (position == 0 && playStateListener != null) {
            // when the first video is nearly finished, hand playback over to the second one
            playStateListener.setOnProgressBarProgressListener(new FirstVideoPlayNewStateListener.OnProgressBarProgressListener() {
                @Override
                public void setProgressBarProgress(int progressBarProgress) {
                    // The fraction uses the tile-0 field's progress-bar maximum. Example: with a
                    // max of 1000, progress 991 gives 0.991 and triggers the handoff, while 990
                    // gives exactly 0.99 and does not. stopPlay resets both players before tile 1
                    // starts.
                    float playProgress = ((float) progressBarProgress) / mBusinessVideoView.getProgressBarMax();
                    if (playProgress > 0.99) {
                        if (mBusinessVideoViewTwo != null) {
                            stopPlay();
                            startPlay(mBusinessVideoViewTwo, 1);
                        }
                    }
                }
            });
        }
        holder.vBusinessVideoView.registerPlayBizStateListener(playStateListener);

        // Name and play count are set only when present; otherwise the text from an earlier bind
        // stays.
        if (item.author != null && !TextUtils.isEmpty(item.author.username)) {
            holder.vName.setText(item.author.username);
        }

        if (!TextUtils.isEmpty(item.partinnum)) {
            holder.vPlayCount.setText(item.partinnum);
        }

        // The tile shows its own title when it has one. Otherwise the title view is hidden when
        // point 1 also has no title, and emptied when point 1 has one.
        if (!TextUtils.isEmpty(item.title)) {
            holder.vTitle.setText(item.title);
            holder.vTitle.setVisibility(VISIBLE);
        } else if (TextUtils.isEmpty(articleCardEntity.data.cardinfo.points.get(1).title)) {
            holder.vTitle.setVisibility(GONE);
        } else {
            holder.vTitle.setText(null);
        }

        // The player must be configured first, because setVideoThumb looks up the complete,
        // initial and loading layouts that setAhVideoBizVIew installs.
        setAhVideoBizVIew(holder.vBusinessVideoView, articleCardEntity, item);

        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo2(articleCardEntity);
        setVideoThumb(holder.vBusinessVideoView, item, imageInfo);
    }


    /**
     * Resets the player, then configures it for muted, control-free playback that does not take
     * audio focus and intercepts touches, so taps reach the tile's click listener.
     */
    private void setAhVideoBizVIew(AHBusinessVideoView vAHBusinessVideoView, ArticleCardEntity articleCardEntity, PointElement item) {
        vAHBusinessVideoView.resetVideoView(true, false);
        vAHBusinessVideoView.initVideoViewSetting(new AHVideoViewSetting()
                .setIsShowCenterStartButton(false)
                .setIsShowTitleText(false)
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false)
                .setIsFastForwardAndRewind(false)
                .setIsShowCenterStartButton(false)
                .setIsShowAlongProgressBar(false));
        vAHBusinessVideoView.setQuietPlayMode(true);
        vAHBusinessVideoView.setAutoGainFocusEnabled(false);
        vAHBusinessVideoView.setInterceptTouchEvent(true);
        vAHBusinessVideoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {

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
        vAHBusinessVideoView.getCompleteLayout();
        // Installs the custom complete, error, loading and initial layouts. Any exception is
        // swallowed, so layouts installed before a failure stay and later ones keep their
        // defaults.
        try {
            Context context = vAHBusinessVideoView.getHostContext();
            MuteVideoInitialCompleteView muteVideoInitialCompleteView = new MuteVideoInitialCompleteView(context);
            vAHBusinessVideoView.setCompleteLayout(muteVideoInitialCompleteView);

            MuteVideoErrorView muteVideoErrorView = new MuteVideoErrorView(context);
            vAHBusinessVideoView.setLoadFailLayout(muteVideoErrorView);

            // The loading view has its progress bar hidden and its mask and thumbnail backgrounds
            // cleared, and it uses the buffer loading style.
            MuteVideoLoadingNewView muteVideoLoadingNewView = new MuteVideoLoadingNewView(context);
            if (muteVideoLoadingNewView.getProgressBar() != null) {
                muteVideoLoadingNewView.getProgressBar().setVisibility(View.GONE);
            }
            if (muteVideoLoadingNewView.getvMaskLayer() != null) {
                muteVideoLoadingNewView.getvMaskLayer().setBackground(null);
            }
            if (muteVideoLoadingNewView.getvThumb() != null) {
                muteVideoLoadingNewView.getvThumb().setBackground(null);
            }
            muteVideoLoadingNewView.bufferLoadingStyle();
            vAHBusinessVideoView.setLoadingLayout(muteVideoLoadingNewView);

            MuteVideoInitialCompleteView muteVideoInitialCompleteView2 = new MuteVideoInitialCompleteView(context);
            muteVideoInitialCompleteView2.getThumbImageView().setBackground(null);
            muteVideoInitialCompleteView2.getPlayButtonView().setVisibility(VISIBLE);
            vAHBusinessVideoView.setInitialLayout(muteVideoInitialCompleteView2);
        } catch (Exception e) {

        }
        vAHBusinessVideoView.setLoopPlay(false);
        // The player gets a single source, whose id is derived from the URL by
        // VideoPreloadUtilsAH.
        VideoBizViewData videoBizViewData = new VideoBizViewData();
        VideoInfo currentVideoInfo = new VideoInfo();
        currentVideoInfo.setPlayurl(item.videourl);
        currentVideoInfo.setId(VideoPreloadUtilsAH.generateVideoId(item.videourl));
        ArrayList<VideoInfo> list = new ArrayList<>();
        list.add(currentVideoInfo);
        videoBizViewData.setCopieslist(list);

        ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo2(articleCardEntity);

        // Uses the point's image for both the first frame and the thumbnail, so item.img must be
        // non-null.
        vAHBusinessVideoView.setFirstFrame(item.img.url, imageInfo);
        vAHBusinessVideoView.setThumbImageUrl(item.img.url, imageInfo);

        vAHBusinessVideoView.initVideoViewData(videoBizViewData, imageInfo, true);
        // Portrait videos (width below height) get ratio mode 1. Landscape, square, or missing
        // sizes get 0, and so do non-numeric sizes.
        if (item.extendmap != null	&& !TextUtils.isEmpty(item.extendmap.width) && !TextUtils.isEmpty(item.extendmap.height)) {
            try {
                vAHBusinessVideoView.setVideoAspectRatio(Integer.valueOf(item.extendmap.width) < Integer.valueOf(item.extendmap.height) ? 1 : 0);
            } catch (NumberFormatException e) {
                vAHBusinessVideoView.setVideoAspectRatio(0);
            }
        } else {
            vAHBusinessVideoView.setVideoAspectRatio(0);
        }
    }

    /**
     * Re-parses the card's JSON into a separate entity and sets its objinfo.id to the point's id,
     * so the listener reports this tile's video instead of the card. If parsing throws, the
     * listener is still created, with a null entity.
     */
    private AbsPlayStateListener generatePlayStateListener(AHBusinessVideoView videoView, ArticleCardEntity cardEntity, PointElement item) {
        if (cardEntity == null || TextUtils.isEmpty(cardEntity.jsonString)) {
            return null;
        }
        ArticleCardEntity entity = null;
        try {
            JSONObject jsonObject = new JSONObject(cardEntity.jsonString);
            entity = (ArticleCardEntity) NewCardEntityFactory.parseNewsJson(jsonObject);
            if (cardEntity != null && cardEntity.data != null && cardEntity.data.objinfo != null) {
                entity.data.objinfo.id = item.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        FirstVideoPlayNewStateListener absPlayStateListener = new FirstVideoPlayNewStateListener(videoView, entity);
        absPlayStateListener.setIntelligent(true);
        absPlayStateListener.setPageType(256);
        absPlayStateListener.setPvtype(256);

        return absPlayStateListener;
    }

    /**
     * Exposes the tile-0 player to callers outside the adapter.
     */
    public AHBusinessVideoView getVideoView() {
        return mBusinessVideoView;
    }

    public void startPlay(AHBusinessVideoView mBusinessVideoView, final int position) {
        // Returns when there is no player, it is already playing, or auto-play is disabled for
        // this context.
        if (mBusinessVideoView == null || mBusinessVideoView.isPlay() || !ContinuedPlayUtilsAH.isAutoPlay(getContext())) {
            return;
        }

        // Plays only when the player's top-left corner is on screen. The vFramlayout below is
        // hidden even when this check fails.
        if (isVisibleLocal(mBusinessVideoView)) {

            if (curArticleCardEntity != null) {
                curPointElement = curArticleCardEntity.data.cardinfo.points.get(position);
                // A player with no URL loaded is configured on the spot from curArticleCardEntity,
                // which covers a play request that arrives before the tile was bound.
                if (mBusinessVideoView.getCurrentVideoInfo() == null || TextUtils.isEmpty(mBusinessVideoView.getCurrentVideoInfo().getPlayurl())) {
                    setAhVideoBizVIew(mBusinessVideoView, curArticleCardEntity, curPointElement);
                }
            }

            if (TextUtils.isEmpty(mBusinessVideoView.getCurrentVideoInfo().getPlayurl())) {
                return;
            }

            if (!mBusinessVideoView.isPlay()) {
                mBusinessVideoView.startPlay(0);
            }
            // Registers this player with the shared play manager after starting it.
            ArticlePlayManagerAH.getInstance().singlePlay(mBusinessVideoView, null, 0, false);
        }
        if (vFramlayout != null) {
            if (vFramlayout.getVisibility() == VISIBLE) {
                vFramlayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Resets whichever of the two players is playing and restores its first frame from
     * curPointElement. That is the same image for both players, and it must be non-null whenever a
     * player is playing.
     */
    public void stopPlay() {
        if (mBusinessVideoView != null && mBusinessVideoView.isPlay()) {
            mBusinessVideoView.resetVideoView(true, false);
            mBusinessVideoView.setFirstFrame(curPointElement.img.url);
        }
        if (mBusinessVideoViewTwo != null && mBusinessVideoViewTwo.isPlay()) {
            mBusinessVideoViewTwo.resetVideoView(true, false);
            mBusinessVideoViewTwo.setFirstFrame(curPointElement.img.url);
        }
        if (vFramlayout != null) {
            if (vFramlayout.getVisibility() == GONE) {
                vFramlayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * getLocalVisibleRect fills the visible part in the view's own coordinates. A top and left of
     * 0 mean the top-left corner is not clipped. Example: a view scrolled so its top 100px are off
     * screen gives top = 100 and returns false, while clipping only at the bottom still returns
     * true.
     */
    public static boolean isVisibleLocal(View view) {
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        return rect.top == 0 && rect.left == 0;
    }

    /**
     * Builds the reporter lazily and reuses an existing one. It returns false when the list, the
     * adapter or the bound points are missing. The captor watches the RecyclerView against the
     * points and appends each report to newsPositions.
     */
    public boolean checkExposureReporter() {
        if (mReporter != null) {
            return true;
        }
        if (vSmallVIdeoList == null || mSmallVideoAdapter == null || curArticleCardEntity == null ||
                curArticleCardEntity.data == null || curArticleCardEntity.data.cardinfo == null ||
                curArticleCardEntity.data.cardinfo.points == null) {
            return false;
        }
        ArticleExposurePointsAssistantImpl videosDataCaptor = new ArticleExposurePointsAssistantImpl(
                vSmallVIdeoList, curArticleCardEntity.data.cardinfo.points) {
            @Override
            public void reportExposureData(List<JSONArray> exposurePointsList) {
                newsPositions.addAll(exposurePointsList);
            }
        };
        mReporter = new ArticleExposurePointsReporterImpl();
        mReporter.bindDataCaptor(videosDataCaptor);
        return true;
    }

    private void setVideoThumb(AHBusinessVideoView mPlayerView, PointElement item, ImageInfo info) {
        if (mPlayerView == null) {
            return;
        }
        // The resize target comes from ImageDisplayUtilsAH with ratio 0.56 and is shared by all
        // three layouts.
        int[] imgWidthAndHeight = ImageDisplayUtilsAH.getCommonScreenImgWidthAndHeight(0.56f, 0);
        AHResizeOptions mResizeOptions = AHResizeOptions.forDimensions(imgWidthAndHeight[0], imgWidthAndHeight[1]);
        // Each layout gets the thumbnail only when it is one of the mute view types. The jingxuan
        // tag shows only when isjingxuan equals 1, and a complete layout of another type falls
        // back to setCompleteThumbImageUrl.
        if (mPlayerView.getCompleteLayout() != null && mPlayerView.getCompleteLayout() instanceof MuteVideoInitialCompleteView) {
            MuteVideoInitialCompleteView muteVideoInitialCompleteView = (MuteVideoInitialCompleteView) mPlayerView.getCompleteLayout();
            muteVideoInitialCompleteView.setThumbImage(item.img.url, info, mResizeOptions);
            muteVideoInitialCompleteView.getPlayButtonView().setVisibility(VISIBLE);

            if (item.isjingxuan == 1) {
                muteVideoInitialCompleteView.getJingXuanTag().setVisibility(VISIBLE);
            } else {
                muteVideoInitialCompleteView.getJingXuanTag().setVisibility(GONE);
            }
        } else {
            mPlayerView.setCompleteThumbImageUrl(item.img.url, null);
        }

        if (mPlayerView.getInitialLayout() != null && mPlayerView.getInitialLayout() instanceof MuteVideoInitialCompleteView) {
            MuteVideoInitialCompleteView muteVideoInitialCompleteView = (MuteVideoInitialCompleteView) mPlayerView.getInitialLayout();
            muteVideoInitialCompleteView.setThumbImage(item.img.url, info, mResizeOptions);
            muteVideoInitialCompleteView.getPlayButtonView().setVisibility(VISIBLE);

            if (item.isjingxuan == 1) {
                muteVideoInitialCompleteView.getJingXuanTag().setVisibility(VISIBLE);
            } else {
                muteVideoInitialCompleteView.getJingXuanTag().setVisibility(GONE);
            }
        }

        if (mPlayerView.getLoadingLayout() != null && mPlayerView.getLoadingLayout() instanceof MuteVideoLoadingNewView) {
            MuteVideoLoadingNewView muteVideoLoadingView = (MuteVideoLoadingNewView) mPlayerView.getLoadingLayout();
            muteVideoLoadingView.setThumbImage(item.img.url, info, mResizeOptions);
        }
    }

    /**
     * Reports taps on a tile, with its position and player view, and on the card's more link.
     */
    public interface OnTwoCardItemClickListener {
        void onTwoCardItemClick(ArticleCardEntity root, int position, AHBusinessVideoView videoView, View itemView);

        void onTwoCardMoreClick(ArticleCardEntity root);
    }
}
