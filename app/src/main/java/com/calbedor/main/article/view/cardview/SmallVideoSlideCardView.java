/*
 * Shows a horizontal list of video items followed by one trailing "more" entry, and plays the
 * items that are fully on screen. The card's view holder builds the list, its adapter and its
 * scroll listener, and bindData hands the entity to the adapter, which binds each play item
 * through processSmallVideo and setAhVideoBizVIew. While the list scrolls, players whose item is
 * no longer fully visible are stopped; once it settles, fully visible items go through startPlay.
 * Exposure data goes through a static reporter slot and the static newsPositions list, both shared
 * by every instance, and checkExposureReporter rebuilds the reporter over the current points when
 * needed.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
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
 * 小视频精选卡片
 */
public class SmallVideoSlideCardView extends BaseCardView implements ICardViewHolder_V2<SmallVideoSlideCardView.SmallVideoSlideCardViewHolderAH>{
    //小视频精选列表
    public RecyclerView vSmallVIdeoList;
    //是否正在播放
    private boolean isPlaying = false;
    /**
     * Created in the card view holder's constructor and null until then; checkExposureReporter
     * treats a null adapter as not ready and builds no reporter.
     */
    private SmallVideoSlideAdapter mSmallVideoAdapter;
    //点击更多回调，播放的回调
    private OnSlideItemClickListener onSlideItemClickListener;
    /**
     * Shared by every instance: the exposure assistant built in checkExposureReporter appends to
     * it, and both the constructor and bindData empty it.
     */
    public static List<JSONArray> newsPositions = new ArrayList<>();
    /**
     * At class load this names the same list object as newsPositions, so clearing or filling
     * either one shows through the other.
     */
    public static List<JSONArray> pvArticleCardEntity=newsPositions;
    /**
     * One reporter slot is shared by all instances of the card. bindData sets it to null when a new
     * entity is bound, so that checkExposureReporter rebuilds it over the new points list; so does
     * detaching the card that built it.
     */
    public static ArticleExposurePointsContract.Reporter mReporter;
    /**
     * The reporter this instance built. Comparing it with the shared mReporter tells whether the
     * shared slot currently holds this card's reporter.
     */
    private ArticleExposurePointsContract.Reporter mOwnReporter;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Comparing by identity means detaching a card whose reporter was already replaced by
        // another card's leaves that other reporter in place.
        if(mReporter!=null && mReporter==mOwnReporter){
            mReporter=null;
        }
    }
    //更多点击
    public interface OnSlideItemClickListener{
        /**
         * Gets the card entity, the tapped position, that item's player and this card view. Both
         * click handlers call it without a null check, so a listener has to be set before an item
         * or the more entry can be tapped.
         */
        void onSlideItemClick(ArticleCardEntity articleCardEntity, int position, AHBusinessVideoView videoView, View view);
        void onSlideMoreClick(ArticleCardEntity articleCardEntity);
    }

    /**
     * 设置点击更多按钮点击回调
     * @param onSlideItemClickListener
     */
    public void setOnSlideItemClickListener(OnSlideItemClickListener onSlideItemClickListener){
        this.onSlideItemClickListener=onSlideItemClickListener;
    }

    public SmallVideoSlideCardView(Context context) {
        super(context);
        // Cancels the store-visible step on whatever reporter sits in the shared slot, which may
        // belong to another card, and then empties the shared positions list.
        if (checkExposureReporter()) {
            mReporter.cancelStoreVisible();
        }
        newsPositions.clear();
    }

    /**
     * 获取ViewHolder，不存在时创建并缓存
     * @return
     */
    @Override
    public SmallVideoSlideCardViewHolderAH getViewHolder() {
        // The holder is cached as a view tag under R.id.view_holder_key, so only the first call
        // builds it. Building it also assigns vSmallVIdeoList and mSmallVideoAdapter, which
        // startPlay, checkExposureReporter and bindData rely on.
        SmallVideoSlideCardViewHolderAH holder = (SmallVideoSlideCardViewHolderAH)getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new SmallVideoSlideCardViewHolderAH(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }



    /**
     * Left empty, so nothing is added to the header container.
     */
    @Override
    public void initHeaderView(ViewGroup vContainHeader) {

    }

    @Override
    public void initBodyView(ViewGroup vContainBody) {
        // The card view holder looks its views up on the whole card, so the IDs it needs are found
        // in this layout or elsewhere in the card's tree.
        inflate(getContext(), R.layout.cardlib_small_video_slide_card_layout_v2,vContainBody);
    }

    @Override
    public void initFooterView(ViewGroup vContainFooter) {
        inflate(getContext(), R.layout.cardlib_space_line,vContainFooter);
    }


    //处理小视频接口
    private ArticleCardEntity curArticleCardEntity;
    /**
     * Binds the point at position into a play holder: it makes sure the holder owns a player
     * inside its own frame, configures that player, installs a fresh play-state listener, fills
     * the texts and thumbnail, and tags the player with the point for startPlay.
     */
    private void processSmallVideo(final SmallVideoPlayViewHolder holder, final ArticleCardEntity articleCardEntity, final int position){
        // Only positions below points.size() arrive here, because the adapter's last position is
        // the more entry. With 3 points the adapter has 4 items, positions 0 to 2 reach this
        // method and 3 does not, so get(position) stays in range.
        if(articleCardEntity.data.cardinfo.points == null
                || articleCardEntity.data.cardinfo.points.get(position)==null){
            return;
        }
        if(holder.businessVideoView!=null){
            // When the player has been attached to some other parent, it is removed from there,
            // and a new player replaces the first child of this item's frame, so the item again
            // owns a player inside its own frame.
            if(holder.businessVideoView.getParent()!=null && holder.businessVideoView.getParent() != holder.vAhvideobizviewfather){
                ((ViewGroup)holder.businessVideoView.getParent()).removeView(holder.businessVideoView);
                holder.businessVideoView=null;
                holder.businessVideoView = new AHBusinessVideoView(getContext());
                holder.vAhvideobizviewfather.removeView(holder.vAhvideobizviewfather.getChildAt(0));
                holder.vAhvideobizviewfather.addView(holder.businessVideoView);
            }
        }
        // The shared play manager is cleared before this item's player is reconfigured.
        ArticlePlayManagerAH.getInstance().clearVideoView(true, 0);
        final PointElement pointElement = articleCardEntity.data.cardinfo.points.get(position);
        if (pointElement == null){
            return;
        }

        // Holders are recycled, so listeners registered for an earlier point are removed before
        // the new play-state listener goes in. That listener is null when the entity carries no
        // JSON.
        setAhVideoBizVIew(false,holder.businessVideoView,articleCardEntity,pointElement);
        holder.businessVideoView.unregisterProgressChangeListenerAll();
        holder.businessVideoView.registerPlayBizStateListener(generatePlayStateListener(holder.businessVideoView,articleCardEntity,pointElement));
        // Without an avatar URL the picture URL is cleared and the default user drawable is set as
        // background, so a recycled holder does not keep the previous author's face.
        if(pointElement.author!=null && !TextUtils.isEmpty(pointElement.author.headimage)){
            holder.vHeader.setPictureUrl(pointElement.author.headimage);
        }else{
            holder.vHeader.setPictureUrl("");
            holder.vHeader.setBackground(mContext.getResources().getDrawable(R.drawable.cardlib_user_default_pic));
        }
        if(pointElement.author!=null && !TextUtils.isEmpty(pointElement.author.username)){
            holder.vName.setText(pointElement.author.username);
            holder.vName.setVisibility(VISIBLE);
        }else{
            holder.vName.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(pointElement.partinnum)){
            holder.vPlayCount.setText(pointElement.partinnum);
            holder.vPlayCount.setVisibility(VISIBLE);
        }else{
            holder.vPlayCount.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(pointElement.title)){
            holder.vTitle.setText(pointElement.title);
            holder.vTitle.setVisibility(VISIBLE);
        }else{
            holder.vTitle.setVisibility(GONE);
        }
        // Only the value 1 shows the badge; any other value hides it.
        if(pointElement.isjingxuan==1){
            holder.vJingxuan.setVisibility(VISIBLE);
        }else{
            holder.vJingxuan.setVisibility(GONE);
        }
        if(holder.vThumb!=null){
            // Reset to the default background with no bitmap first, so a recycled holder never
            // shows the previous point's picture while the new one loads.
            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            holder.vThumb.setImageBitmap(null);
            if(pointElement!=null && pointElement.img!=null&&!TextUtils.isEmpty(pointElement.img.url)){
                // The URL tag lets the async callbacks drop late results. If a holder is bound to
                // URL A and then rebound to URL B before A loads, A's onSuccess sees tag B and
                // ignores its bitmap.
                holder.vThumb.setTag(pointElement.img.url);
                AHPictureHelper.getInstance().loadBitmap(pointElement.img.url, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String uri, Bitmap bitmap) {
                        if(holder.vThumb.getTag().equals(uri)){
                            holder.vThumb.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String uri, Throwable failureCause) {
                        if(holder.vThumb.getTag().equals(uri)){
                            holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
                        }
                    }
                });

            }else{
                // An empty tag makes any still-pending callback for an older URL fail the tag
                // check.
                holder.vThumb.setTag("");
                holder.vThumb.setBackgroundResource(R.drawable.cardlib_logo_default_big_platform);
            }
        }

        if(holder.vFramlayout != null){
            holder.vFramlayout.setVisibility(VISIBLE);
        }

        // startPlay reads this tag back to see whether the player's current URL still matches the
        // point's videourl.
        holder.businessVideoView.setTag(pointElement);
    }

    //设置当前PLay的接口
    private void setAhVideoBizVIew(boolean isRestart, AHBusinessVideoView businessVideoView, ArticleCardEntity articleCardEntity, PointElement pointElement){
        // Configures a player for silent inline play: all on-screen controls and seeking are
        // turned off, quiet play mode is on, focus is not taken automatically, and touches are
        // intercepted.
        businessVideoView.resetVideoView();
        businessVideoView.initVideoViewSetting(new AHVideoViewSetting().setIsShowCenterStartButton(false).setIsShowTitleText(false)
                .setIsShowBottomContainer(false).setIsShowAlongProgressBar(false).setIsShowBottomPlayButton(false)
                .setIsShowVideoDefinitionView(false).setIsFastForwardAndRewind(false).setIsShowCenterStartButton(false).setIsShowAlongProgressBar(false));
        businessVideoView.setQuietPlayMode(true);
        businessVideoView.setAutoGainFocusEnabled(false);
        businessVideoView.setInterceptTouchEvent(true);
        // onInterceptAlert returns true, and confirm and cancel do nothing.
        businessVideoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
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
        IVideoCompleteView completeView=businessVideoView.getCompleteLayout();
        // The custom complete, loading and initial layouts are installed only while the complete
        // layout is not yet a MuteVideoCompleteView, so a reused player keeps the ones it already
        // has.
        if(completeView==null|| !(completeView instanceof MuteVideoCompleteView)){
            // Any exception in this block is dropped. Because setCompleteLayout runs first, a
            // failure after it still passes the check above on later binds, and the loading and
            // initial layouts are not tried again.
            try{
                Context context=businessVideoView.getHostContext();
                businessVideoView.setCompleteLayout(new MuteVideoCompleteView(context));
                // The loading view has its progress bar hidden and its mask and thumbnail
                // backgrounds cleared before bufferLoadingStyle is applied.
                MuteVideoLoadingNewView muteVideoLoadingView=new MuteVideoLoadingNewView(context);
                if(muteVideoLoadingView.getProgressBar()!=null){
                    muteVideoLoadingView.getProgressBar().setVisibility(GONE);
                }
                if(muteVideoLoadingView.getvMaskLayer() !=null){
                    muteVideoLoadingView.getvMaskLayer().setBackground(null);
                }
                if(muteVideoLoadingView.getvThumb()!=null){
                    muteVideoLoadingView.getvThumb().setBackground(null);
                }
                muteVideoLoadingView.bufferLoadingStyle();
                businessVideoView.setLoadingLayout(muteVideoLoadingView);
                MuteVideoInitialView muteVideoInitialView=new MuteVideoInitialView(context);
                muteVideoInitialView.getThumbImageView().setBackground(null);
                muteVideoInitialView.getPlayButtonView().setVisibility(GONE);
                businessVideoView.setInitialLayout(muteVideoInitialView);
            }catch (Exception e){

            }
        }
        // Portrait sources (width < height) get aspect ratio 1. Everything else gets 0, including
        // missing or non-numeric sizes. For example, 720 x 1280 gives 1, and 1280 x 720 or 720 x 720 gives 0.
        if(pointElement.extendmap !=null && !TextUtils.isEmpty(pointElement.extendmap.width) && !TextUtils.isEmpty(pointElement.extendmap.height)){
            int width = 0;
            int height = 0;
            // A parse failure keeps whatever was parsed before it. If width parses and height does
            // not, height stays 0, so a non-negative width still leads to ratio 0.
            try {
                width = Integer.valueOf(pointElement.extendmap.width);
                height = Integer.valueOf(pointElement.extendmap.height);
            } catch (NumberFormatException e) {
            }
           if(width<height){
               businessVideoView.setVideoAspectRatio(1);
           }else{
               businessVideoView.setVideoAspectRatio(0);
           }
        }else{
            businessVideoView.setVideoAspectRatio(0);
        }
            businessVideoView.setLoopPlay(true);
            // The player gets a single-copy list whose play URL is the point's videourl. startPlay
            // compares getCurrentVideoInfo().getPlayurl() with that same field.
            VideoBizViewData videoBiz = new VideoBizViewData();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setPlayurl(pointElement.videourl);
            videoInfo.setId(VideoPreloadUtilsAH.generateVideoId(pointElement.videourl));
            ArrayList<VideoInfo> list = new ArrayList<>();
            list.add(videoInfo);
            videoBiz.setCopieslist(list);
            // The image info comes from the card entity as a whole, not from the individual point.
            ImageInfo imageInfo = NewsEntityFactoryAH.generateImageInfo2(articleCardEntity);

            // When the point has an image, the first frame and the thumbnail both use
            // the same image URL.
            if(pointElement.img!=null){
                businessVideoView.setFirstFrame(pointElement.img.url,imageInfo);
                businessVideoView.setThumbImageUrl(pointElement.img.url, imageInfo);
            }
            businessVideoView.initVideoViewData(videoBiz, imageInfo, true);
    }
    // 处理播放逻辑
    private AbsPlayStateListener generatePlayStateListener(AHBusinessVideoView videoView,ArticleCardEntity defaultArticle ,PointElement pointElement) {

        if(defaultArticle==null || TextUtils.isEmpty(defaultArticle.jsonString)){
            return null;
        }
        ArticleCardEntity newdefaultArticle = null;
        try {
            newdefaultArticle = (ArticleCardEntity) NewCardEntityFactory.parseNewsJson(new JSONObject(defaultArticle.jsonString));
            // These checks test the original entity, not the parsed one. Any exception in this
            // block is printed, and the listener is still built with whatever was parsed, or with
            // null if parsing itself failed.
            if(defaultArticle!=null && defaultArticle.data!=null && defaultArticle.data.objinfo!=null){
                newdefaultArticle.data.objinfo.id= pointElement.id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FirstVideoPlayNewStateListener playStateListener = new FirstVideoPlayNewStateListener(videoView,newdefaultArticle);
        playStateListener.setIntelligent(true);
        playStateListener.setPageType(256);
        playStateListener.setPvtype(256);
        return playStateListener;
    }


    /**
     * start Play
     * @param holder
     */
    public void startPlay(SmallVideoPlayViewHolder holder,int position){
        AHBusinessVideoView videoView=holder.businessVideoView;
        if(videoView==null || videoView.isPlay()){
            return;
        }else if ( !ContinuedPlayUtilsAH.isAutoPlay(getContext())  ||  !isVisibleLocal(holder.itemView) || curArticleCardEntity==null){
            return;
        }else {
            if(AHPadAdaptUtil.isPad(getContext())){
                if(isPlaying) {
                    return;
                }
            }
            PointElement tag= (PointElement) holder.businessVideoView.getTag();
            // The player is rebuilt from the tagged point when it has no current video, an empty
            // URL, or a URL other than the tag's videourl. For example, a tag URL of "a" against a
            // current URL of "b" triggers a rebuild.
            if(tag!=null && (videoView.getCurrentVideoInfo()==null||TextUtils.isEmpty(videoView.getCurrentVideoInfo().getPlayurl()) || !videoView.getCurrentVideoInfo().getPlayurl().equals(tag.videourl))){
                setAhVideoBizVIew(true,videoView,curArticleCardEntity,tag);
            }
            if( !videoView.isPlay()){
                isPlaying=true;
                videoView.startPlay();
            }
            ArticlePlayManagerAH.getInstance().singlePlay(videoView,null,0,false);
            if(holder.vThumb!=null){
                // The thumbnail is hidden so the video shows through; stopPlay makes it visible
                // again.
                holder.vThumb.setVisibility(GONE);
            }
        }
    }

    /**
     * stopPlay
     */
    public void stopPlay(SmallVideoPlayViewHolder holder){
        // Can be called on idle holders too; then it only clears the flag and shows the thumbnail.
        // isPlaying is shared by the whole card, so stopping any one item clears it for all items.
        AHBusinessVideoView videoView=holder.businessVideoView;
        if(videoView!=null && videoView.isPlay()){
            videoView.stopPlay();
        }
        isPlaying=false;
        if(holder.vThumb!=null){
            holder.vThumb.setVisibility(VISIBLE);
        }
    }

    /**
     * True only when the locally visible rectangle is as large as the whole view. For a 300 by 400
     * view with 100 px cut off on the right, the rectangle is 200 wide, so the result is false.
     */
    public static boolean isVisibleLocal(View view){
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        if (rect.right - rect.left == view.getWidth() && rect.bottom - rect.top == view.getHeight()) {
            return  true;
        }else {
            return false;
        }

    }
    /**
     * true already init
     * @return
     */
    public boolean checkExposureReporter(){
        // Returns true when the shared slot holds a reporter that can be used, and false when one
        // was needed but the list, adapter, entity or its points are missing, in which case the
        // slot is left as it was.
        boolean result=true;
        // A rebuild happens when the slot is empty, or when it holds another card's reporter and
        // this card's list exists. If card A built the reporter and card B then checks with a
        // bound entity, B replaces it; A's next check replaces it again, so the card that checked
        // last owns the slot.
        if(mReporter==null || (mReporter!=mOwnReporter && vSmallVIdeoList!=null)){
            if( vSmallVIdeoList == null || mSmallVideoAdapter ==null  || curArticleCardEntity == null || curArticleCardEntity.data==null || curArticleCardEntity.data.cardinfo==null|| curArticleCardEntity.data.cardinfo.points==null){
                result=false;
            }else{
                // The assistant watches this card's list over the current points, and each batch
                // it reports is appended to the shared newsPositions list.
                ArticleExposurePointsAssistantImpl articleExposurePointsAssistant=new ArticleExposurePointsAssistantImpl(vSmallVIdeoList, curArticleCardEntity.data.cardinfo.points){
                    @Override
                    public void reportExposureData(List<JSONArray> result) {
                        newsPositions.addAll(result);
                    }
                };
                mReporter = new ArticleExposurePointsReporterImpl();
                mOwnReporter = mReporter;
                mReporter.bindDataCaptor(articleExposurePointsAssistant);
                result=true;
            }
        }
        return result;
    }

    private boolean isClosePLaying(int position){
        if(vSmallVIdeoList==null){
            return true;
        }else if(vSmallVIdeoList.getLayoutManager().getChildAt(position)==null){
            return true;
        }else if(vSmallVIdeoList.getChildViewHolder(vSmallVIdeoList.getLayoutManager().getChildAt(position))==null){
            return true;
        }else if(vSmallVIdeoList!=null && vSmallVIdeoList.getChildViewHolder(vSmallVIdeoList.getLayoutManager().getChildAt(position)) instanceof SmallVideoPlayViewHolder){
            SmallVideoPlayViewHolder holderClose=(SmallVideoPlayViewHolder)vSmallVIdeoList.getChildViewHolder(vSmallVIdeoList.getLayoutManager().getChildAt(position));
            if(holderClose.businessVideoView!=null && holderClose.businessVideoView.isPlay()){
                return true;
            }
        }
        return  false;
    }

    //wrap list adapter
    public class SmallVideoSlideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private int TYPE_PLAY=0;
        private int TYPE_ITEMS=1;
        private int TYPE_MORE=2;
        private String sourceUrl;
        private ArticleCardEntity articleCardEntity;
        /**
         * Used only for the item count; binding reads the points from the entity, so the two match
         * only while setData runs again after the entity's points change.
         */
        private List<PointElement> pointElementList = new ArrayList<>();
        /**
         * A null entity is ignored and the old data stays. Otherwise data.cardinfo must be
         * non-null; bindData checks that before calling.
         */
        public void setData(ArticleCardEntity articleCardEntity){
            if(articleCardEntity!=null){
                this.articleCardEntity=articleCardEntity;
                pointElementList.clear();
                if( articleCardEntity.data.cardinfo.points!=null){
                    pointElementList.addAll(articleCardEntity.data.cardinfo.points);
                }
                notifyDataSetChanged();
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder=null;
            if(viewType==TYPE_ITEMS){
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_recycler_item_v2, parent, false);
                viewHolder = new SmallVideoItemViewHolder(item);
            }else if(viewType==TYPE_MORE){
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_more_v4, parent, false);
                viewHolder = new SmallVideoMoreViewHolder(item);
            }else if (viewType == TYPE_PLAY){
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardlib_small_video_slide_card_play_v2, parent, false);
                viewHolder = new SmallVideoPlayViewHolder(item);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(getItemViewType(position)==TYPE_MORE){
                renderMoreTips((SmallVideoMoreViewHolder) holder,articleCardEntity);
            }else if( getItemViewType(position) == TYPE_PLAY){
                renderPlayVideo((SmallVideoPlayViewHolder) holder,articleCardEntity,position);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the more entry and every other position is a play item.
            // With 3 points, positions 0 to 2 are play items and 3 is more; with no points the
            // list holds just the more entry.
            int itemCount=getItemCount();
            if (position == itemCount-1){
                return TYPE_MORE;
            }else {
                return TYPE_PLAY;
            }
        }

        private void renderPlayVideo(final SmallVideoPlayViewHolder holder, final ArticleCardEntity articleCardEntity, final int position){
            // When any check fails, including the stack-top test, nothing is rebound, so a
            // recycled holder keeps its previous content and click listener.
            if( holder != null && articleCardEntity!=null && articleCardEntity.data!=null && articleCardEntity.data.cardinfo!=null && articleCardEntity.data.cardinfo.points!=null && articleCardEntity.data.cardinfo.points.get(position)!=null && AHCommonUtils.isStackTop(mContext)){
                processSmallVideo(holder,articleCardEntity,position);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The point is read from the entity again at tap time by the captured
                        // position. The tap callback runs first, then an activity starts for the
                        // scheme with sizes added: a scheme S with width 720 and height 1280 gives
                        // S&width=720&height=1280, and without extendmap both values are -1.
                        PointElement pointElement=articleCardEntity.data.cardinfo.points.get(position);
                        if(!TextUtils.isEmpty(pointElement.scheme)){
                            onSlideItemClickListener.onSlideItemClick(SmallVideoSlideAdapter.this.articleCardEntity,position,holder.businessVideoView,SmallVideoSlideCardView.this);
                            StringBuffer uri=new StringBuffer().append(pointElement.scheme).append("&width=").append(pointElement.extendmap==null?-1:pointElement.extendmap.width).append("&height=").append(pointElement.extendmap==null?-1:pointElement.extendmap.height);
                            SchemaUtilAH.startActivity(getContext(),uri.toString());
                        }
                    }
                });
            }
        }
        private void renderMoreTips(SmallVideoMoreViewHolder holder, ArticleCardEntity articleCardEntity){
            // A click handler is set only when the more entry has a non-empty scheme. Here the
            // activity starts before onSlideMoreClick, the reverse of the order used for play
            // items.
            if(holder != null && articleCardEntity!=null && articleCardEntity.data!=null && articleCardEntity.data.cardinfo!=null &&articleCardEntity.data.cardinfo.more!=null && !TextUtils.isEmpty(articleCardEntity.data.cardinfo.more.scheme)){
                final String scheme= articleCardEntity.data.cardinfo.more.scheme;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!TextUtils.isEmpty(scheme)){
                            SchemaUtilAH.startActivity(SmallVideoSlideCardView.this.mContext,scheme);
                            onSlideItemClickListener.onSlideMoreClick(SmallVideoSlideAdapter.this.articleCardEntity);
                        }
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            if(pointElementList == null){
                return 0;
            }
            // One extra slot for the trailing more entry.
            return pointElementList.size() + 1;
        }
    }

    /**
     * Holds one play item's views. businessVideoView is public and may be replaced by
     * processSmallVideo when the original player has been attached elsewhere. The frame holding
     * the player gets 6 dp rounded corners and the avatar is drawn as a circle.
     */
    public class SmallVideoPlayViewHolder extends RecyclerView.ViewHolder{
        //视频内容
        public AHPictureView vHeader;
        public TextView vName;
        public TextView vPlayCount;
        public TextView vTitle;
        public TextView vJingxuan;
        private AHVideoBizViewFather vAhvideobizviewfather;
        private FrameLayout vFramlayout;
        public ImageView vThumb;
        public AHBusinessVideoView businessVideoView;
        SmallVideoPlayViewHolder(View item){
            super(item);
            businessVideoView=(AHBusinessVideoView) item.findViewById(R.id.video_layout);
            vFramlayout=(FrameLayout)item.findViewById(R.id.slide_card_normal);
            vThumb = (ImageView)item.findViewById(R.id.small_video_item_img);
            vTitle = (TextView)item.findViewById(R.id.small_video_item_title);
            vName = (TextView)item.findViewById(R.id.tv_name);
            vPlayCount = (TextView)item.findViewById(R.id.tv_play_count);
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            vHeader = (AHPictureView)item.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(item.getContext().getResources()).setRoundingParams(AHRoundingParams.asCircle()).setFailureImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView)item.findViewById(R.id.small_video_list_jingxuan);
            vAhvideobizviewfather=(AHVideoBizViewFather)item.findViewById(R.id.ahvideobizviewfather);
            vAhvideobizviewfather.setCornerRadius(ScreenUtils.dpToPx(mContext,6));
        }
    }

    public class SmallVideoItemViewHolder extends RecyclerView.ViewHolder{
        //视频内容
        public AHPictureView vHeader;
        public TextView vName;
        public TextView vPlayCount;
        public TextView vTitle;
        public TextView vJingxuan;
        public ImageView vThumb;
        SmallVideoItemViewHolder(View item){
            super(item);
            vThumb = (ImageView)item.findViewById(R.id.small_video_item_img);
            vTitle = (TextView)item.findViewById(R.id.small_video_item_title);
            vName = (TextView)item.findViewById(R.id.tv_name);
            vPlayCount = (TextView)item.findViewById(R.id.tv_play_count);
            vPlayCount.setTypeface(CardFontsUtil.getInstance().getAlternateFont());
            vHeader = (AHPictureView)item.findViewById(R.id.aiv_header);
            vHeader.setDisplayOptions(AHDisplayOptions.newInstance(item.getContext().getResources()).setRoundingParams(AHRoundingParams.asCircle()).setFailureImage(R.drawable.cardlib_user_default_pic));
            vJingxuan = (TextView)item.findViewById(R.id.small_video_list_jingxuan);
        }
    }

    public class SmallVideoMoreViewHolder extends RecyclerView.ViewHolder{
        /**
         * This public field hides ViewHolder.itemView but holds the same view.
         */
        public View itemView;
        SmallVideoMoreViewHolder(View item){
            super(item);
            itemView = item;
        }
    }


    /**
     * 卡片的ViewHolder类
     */
    public class SmallVideoSlideCardViewHolderAH extends ArticleBaseCardViewHolderAH {
        private TextView vTitle;
        private TextView vMore;
        private RelativeLayout vMoreTitle;
        private ArticleCardEntity articleCardEntity;
        @TargetApi(23)
        SmallVideoSlideCardViewHolderAH(View itemView) {
            super(itemView);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vMore = (TextView) itemView.findViewById(R.id.tv_more);
            vMoreTitle = (RelativeLayout) itemView.findViewById(R.id.slide_more_title);
            vSmallVIdeoList = (RecyclerView)itemView.findViewById(R.id.rv_small_video_slide);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vSmallVIdeoList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first item gets a 20 dp left gap, the others 10 dp, and the last one
                    // also a 20 dp right gap. With 3 points (4 items), item 0 has left 20, items 1
                    // to 3 have left 10, and item 3 has right 20.
                    if(parent.getChildLayoutPosition(view)==0){
                        outRect.left= ScreenUtils.dpToPxInt(mContext,20);
                    }
                    if(parent.getChildLayoutPosition(view)!=0){
                        outRect.left = ScreenUtils.dpToPxInt(mContext,10);
                    }
                    if(parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1){
                        outRect.right = ScreenUtils.dpToPxInt(mContext,20);
                    }
                }
            });
            vSmallVIdeoList.setLayoutManager(linearLayoutManager);
            mSmallVideoAdapter=new SmallVideoSlideAdapter();
            vSmallVIdeoList.setAdapter(mSmallVideoAdapter);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // vMore is made visible by bindData only when the more entry has both text and
                    // a scheme, so the scheme read here is present for any bound entity. The
                    // callback runs before the activity starts.
                    if(vMore.getVisibility() == VISIBLE){
                        onSlideItemClickListener.onSlideMoreClick(articleCardEntity);
                        SchemaUtilAH.startActivity(getContext(),  articleCardEntity.data.cardinfo.more.scheme);
                    }
                }
            });
            vSmallVIdeoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager =recyclerView.getLayoutManager();
                    // Walks only the attached children, so index i is a child index, not an
                    // adapter position.
                    for( int i=0;i<layoutManager.getChildCount();i++){
                        if (recyclerView.getChildViewHolder(layoutManager.getChildAt(i)) instanceof SmallVideoPlayViewHolder){
                            SmallVideoPlayViewHolder holder = (SmallVideoPlayViewHolder) recyclerView.getChildViewHolder(layoutManager.getChildAt(i));
                            if(holder.businessVideoView!=null){
                                if(!isVisibleLocal(holder.itemView)){
                                    stopPlay(holder);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When the list settles, every fully visible play item is handed to startPlay
                    // and the rest are stopped. Several items may start at once; on pads the
                    // isPlaying check lets only the first one start.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE){
                        RecyclerView.LayoutManager layoutManager =recyclerView.getLayoutManager();
                        for( int i=0;i<layoutManager.getChildCount();i++){
                            if (recyclerView.getChildViewHolder(layoutManager.getChildAt(i)) instanceof SmallVideoPlayViewHolder){
                                SmallVideoPlayViewHolder holder = (SmallVideoPlayViewHolder) recyclerView.getChildViewHolder(layoutManager.getChildAt(i));
                                if(holder.businessVideoView!=null) {
                                    if(isVisibleLocal(holder.itemView)){
                                        startPlay(holder,i);
                                    }else{
                                        stopPlay(holder);
                                    }
                                }
                            }
                        }
                    }
                    // Every scroll-state change cancels the store-visible step, and
                    // notifyStoreVisible(1000) is called again only once the list comes to rest,
                    // so while dragging or flinging only the cancel runs.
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
         * 接口：绑定数据
         *
         * @param cardEntity
         */
        public void bindData(ArticleCardEntity cardEntity) {
            // The same entity instance, compared by identity, only refreshes the items and
            // restarts exposure collection; the titles and the reporter are kept.
            if(vSmallVIdeoList!=null && this.articleCardEntity == cardEntity && mSmallVideoAdapter!=null){
                mSmallVideoAdapter.notifyDataSetChanged();
                if (null != SmallVideoSlideCardView.newsPositions) {
                    SmallVideoSlideCardView.newsPositions.clear();
                }
                if (checkExposureReporter()) {
                    mReporter.notifyStoreVisible(0);
                }
            }else{
                // A null entity, or one without data or cardinfo, leaves the card as it was.
                if(cardEntity!=null && cardEntity.data!=null && cardEntity.data.cardinfo!=null){
                    this.articleCardEntity=cardEntity;
                    if(!TextUtils.isEmpty(cardEntity.data.cardinfo.title)){
                        vTitle.setText(cardEntity.data.cardinfo.title);
                        vTitle.setVisibility(VISIBLE);
                    }else{
                        // An empty title falls back to the fixed default text.
                        vTitle.setVisibility(VISIBLE);
                        vTitle.setText("小视频精选");
                    }
                    if(cardEntity.data.cardinfo.more!=null&& !TextUtils.isEmpty(cardEntity.data.cardinfo.more.text) &&!TextUtils.isEmpty( cardEntity.data.cardinfo.more.scheme)){
                        vMore.setText(cardEntity.data.cardinfo.more.text);
                        vMore.setVisibility(VISIBLE);
                    }else{
                        vMore.setVisibility(GONE);
                    }
                    mSmallVideoAdapter.setData(cardEntity);
                    // A recycled card showing a new entity starts again from its first item.
                    vSmallVIdeoList.scrollToPosition(0);
                    if (null != SmallVideoSlideCardView.newsPositions) {
                        SmallVideoSlideCardView.newsPositions.clear();
                    }

                    mReporter = null;
                    // checkExposureReporter builds its reporter over curArticleCardEntity's
                    // points, so this field has to be set before that call.
                    curArticleCardEntity=cardEntity;
                    if (checkExposureReporter()) {
                        mReporter.notifyStoreVisible(0);
                    }
                }
            }
        }
    }

    public AHBusinessVideoView getVideoView(){
        return null;
    }
}
