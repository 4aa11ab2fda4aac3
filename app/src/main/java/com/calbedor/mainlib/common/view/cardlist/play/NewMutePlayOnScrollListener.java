/*
 * Picks which visible list item should auto-play a muted video once a ListView stops scrolling,
 * and detaches or stops the shared player as items scroll away. onScrollStateChanged gathers
 * candidate positions into playList and passes the first one that passes the visibility rules to
 * mutePlay. mutePlay then dispatches on the card's view type to a group, single, live, regular
 * video, slide-small, two-column or simple small-video path. Every path works on the one player
 * view held by AHCardListPlayManager's singleton, which changePlayState reconfigures and which is
 * moved into the chosen card's container. setContext must be called first, because changePlayState
 * does nothing while context is null.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calbedor.common.player.callback.IShowVideo234GAlertCallback;
import com.calbedor.common.player.imageview.ImageInfo;
import com.calbedor.common.player.listener.AbsPlayStateListener;
import com.calbedor.common.player.model.AHVideoViewSetting;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.widget.videostateview.error.DefaultVideoErrorView;
import com.calbedor.common.player.widget.videostateview.initial.DefaultVideoInitialView;
import com.calbedor.common.player.widget.videostateview.loading.DefaultVideoLoadingView;
import com.calbedor.common.player.widget.videostateview.play.DefaultVideoPlayView;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.live.LiveBizCardView;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.view.cardview.BaseSmallVideoSlideCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSimpleCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSlideSmallCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView_v4;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.enums.PlayEndEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.enums.ShowAreaToPlayEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.ChangePlayCallback;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CurrentVideoInfo;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VideoGroupCard;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VideoSingleCard;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.AHCardListPlayManager;
import com.calbedor.mainlib.common.view.cardlist.common.FirstPlayStateListener;
import com.calbedor.mainlib.common.view.cardlist.common.NewContinuedPlayUtils;
import com.calbedor.mainlib.common.view.cardlist.common.NewFirstVideoPlayStateListener;
import com.calbedor.mainlib.common.view.cardlist.common.PlayRecorder;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.mainlib.common.view.cardlist.listener.NonStandardCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.util.AHCardDanMaKuUtil;
import com.calbedor.mainlib.common.view.cardlist.util.PreCacheManager;
import com.calbedor.platform.player.callback.SimplePlayerPvReportCallback;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.pv.DanmakuInputBtnClickPvEntity;
import com.calbedor.platform.player.pv.DanmakuSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.PlayerPausePvEntity;
import com.calbedor.platform.player.pv.PlayerSeekPvEntity;
import com.calbedor.platform.player.pv.PlayerStartPvEntity;
import com.calbedor.platform.player.pv.ProjectionSwitchBtnClickPvEntity;
import com.calbedor.platform.player.pv.ProjectionTimePvEntity;
import com.calbedor.platform.player.pv.VideoPlayAutoPlyPvEntity;
import com.calbedor.platform.player.pv.VideoPlayEndPvEntity;
import com.calbedor.platform.player.pv.VideoPlayPausePvEntity;
import com.calbedor.platform.player.pv.VideoPlayPvEntity;
import com.calbedor.platform.player.pv.VideoPlayTimePvEntity;
import com.calbedor.pvlib.view.PvDataView;

import java.util.ArrayList;

/**
 * 所有列表静音播放集合，这里要统一处理，将所有卡片区分开来
 * 1、非标卡片
 * 2、普通卡片
 * 3、视频卡片
 * 4、所有卡片播完之后，如何有条件的接着自动播放
 */

public class NewMutePlayOnScrollListener extends BaseMutePlayOnScrollListener {

    /**
     * Maps adapter position to the data item of each playback candidate found in the last idle
     * pass. SparseArray keeps its keys sorted, so keyAt walks candidates from top to bottom.
     * findCardToPlay also reads this map, so it always reflects the most recent idle scan.
     */
    private SparseArray<Object> playList = new SparseArray<>();
    private Context context;
    /**
     * The view most recently handed to mutePlay, either a raw AHListVideoView or the card that
     * tryObtainVideoCard unwrapped. The scroll-release code stops the shared player only when the
     * card leaving the screen is this same object. It may be null when no card could be unwrapped.
     */
    private View currentPlayView;
    private NonStandardCardViewListener mNonStandardCardViewListener;
    /**
     * Slide-card row that currently hosts the shared player. setSlideSmallVideoPlay sets it, and
     * releaseSmallVideoWhenScroll uses it to take the player out of that row.
     */
    public BaseSmallVideoSlideCardView_v4.SmallVideoPlayViewHolder currentSlideViewHolder;
    /**
     * Two-column row that currently hosts the shared player. smallTwoVideoStartPlay sets it, and
     * the early-return check in mutePlay reads it along with the scroll-release code.
     */
    public SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder currentTwoViewHolder;




    /**
     * Passed to the shared mAbsPlayStateListenerImpl every time changePlayStateListener runs. A
     * new value set through the setter therefore takes effect at the next rebind.
     */
    private CardListPlayStateListener mCardListPlayStateListener;
    /**
     * Used as the PlayRecorder key when the regular video, group and single paths look up resume
     * progress. pageFrom, by contrast, is what the presenters receive.
     */
    private int mPageType;
    private boolean isIntelligent;

    /**
     * Stores the page settings only. The Context is supplied separately through setContext.
     */
    public NewMutePlayOnScrollListener(int mPageType,boolean isIntelligent,int pageFrom) {
        this.mPageType =mPageType;
        this.isIntelligent =isIntelligent;
        this.pageFrom = pageFrom;
    }
    private int pageFrom;

    @Override
    public void onScrollStateChanged(final AbsListView view, int scrollState) {
        // Every state change, including a change to idle, turns release-on-scroll back on. Only
        // witchToPlay turns it off, so findCardToPlay's choice is not released until the user
        // scrolls again.
        isScrolling = true;
        // Candidates are chosen only once the list is idle. Fling and touch-scroll states only
        // leave isScrolling set.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //闲置状态自动播放
            if (!NewContinuedPlayUtils.isAutoPlay(view.getContext())) {
                //非自动播放状态，直接返回不处理
                return;
            }
            // These are adapter positions. The loop below reads data by these positions and maps
            // them to child views in mutePlay by subtracting firstVisibleItem.
            final int firstVisibleItem = view.getFirstVisiblePosition();
            final int lastVisibleItem = view.getLastVisiblePosition();

            Adapter adapter = view.getAdapter();
            // Cleared so positions from an earlier pass cannot be chosen or later matched by
            // findCardToPlay.
            playList.clear();
            for (int loop = firstVisibleItem; loop <= lastVisibleItem; loop++) {
                Object datItem = null;
                // Positions at or beyond the adapter's count leave datItem null, so they are
                // skipped by the instanceof test.
                if (adapter != null && adapter.getCount() > loop) {
                    datItem = adapter.getItem(loop);
                }
                if (datItem instanceof CardListData) {
                    CardListData cardListData = (CardListData) datItem;
                    if(cardListData.cardData!=null){
                        int cardType = cardListData.cardData.cardtype;
                        // Cards of these listed types are candidates whatever their isStandard or
                        // media flags say. The continue keeps them out of the standard and
                        // non-standard checks below.
                        if(cardType == 10400 || cardType==14200||cardType==14100||cardType==12500 || cardType==12800) {
                            playList.put(loop, datItem);
                            continue;
                        }
                    }
                    // Standard cards qualify only when cardData.isAHMedia is set. Non-standard
                    // cards qualify only when ahMediaType is 1.
                    if (cardListData.isStandard) {
                        //如果是标卡只关注AH标卡即可
                        if (cardListData.cardData.isAHMedia) {
                            playList.put(loop, datItem);
                        }
                    } else {
                        //非标卡片
                        if (cardListData.ahMediaType == 1) {
                            //有视频的非标才关注
                            playList.put(loop, datItem);
                        }
                    }
                }
            }
            if (playList.size() == 0) {
                //列表中没有静音播放，无需处理
                return;
            }

            // Visits candidates top to bottom and stops at the first one played. Example: visible
            // positions 3..7 with candidates {3, 5}. If item 3 fails isFirstItemValid, position 5
            // lies strictly inside the range and plays. With candidates {3, 7} and both edge
            // checks failing, nothing plays. When only one item is visible, the first-item branch
            // handles it.
            int groupListCount = playList.size();
            //开启播放
            for (int j = 0; j < groupListCount; j++) {
                int objPosition = playList.keyAt(j);
                Object dataObj = playList.get(objPosition);
                boolean isPlayItem;

                if (objPosition == firstVisibleItem) {
                    // Since objPosition equals the first visible position, child 0, which
                    // isFirstItemValid inspects, is this candidate's own view.
                    isPlayItem = isFirstItemValid(view);
                    if (isPlayItem) {
                        LogUtil.e("mutePlay", "静音播放1========>>========");
                        mutePlay(view, objPosition, dataObj);
                        return;
                    }

                } else if (objPosition == lastVisibleItem) {
                    isPlayItem = isLastItemValid(view);
                    if (isPlayItem) {
                        LogUtil.e("mutePlay", "静音播放2========>>========");
                        mutePlay(view, objPosition, dataObj);
                        return;
                    }

                } else {
                    // An item between the first and last visible rows is taken as on screen, so it
                    // plays without any rectangle check.
                    LogUtil.e("mutePlay", "静音播放3========>>========");
                    //首尾之间的项直接播放
                    mutePlay(view, objPosition, dataObj);
                    //有满足条件的才终止循环
                    return;
                }


            }
        }
    }


    /**
     * While true, each onScroll frame runs releaseSmallVideoWhenScroll.
     */
    private boolean isScrolling = true;

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every scroll frame, so this log and the release scan below run often while the
        // list moves.
        LogUtil.e("onScroll", "isScrolling ========>>========" + isScrolling);
        if (isScrolling) {
            releaseSmallVideoWhenScroll(view, firstVisibleItem, visibleItemCount);
        }
    }

    //***************************卡片私有方法区 开始********************************
    public void releaseSmallVideoWhenScroll(AbsListView view,int firstVisibleItem, int visibleItemCount){
        // Upper bound is inclusive. Example: firstVisibleItem 10 and visibleItemCount 4 visit
        // positions 10..13, which are child indices 0..3.
        for(int u=firstVisibleItem;u<=firstVisibleItem+visibleItemCount-1;u++){
            View view1;
            if(view != null)
                view1 = view.getChildAt(u-firstVisibleItem);
            else
                view1 = null;
            if(view1 == null){
                return;
            }
            if(view1 instanceof AHListVideoView) {
                if (mNonStandardCardViewListener != null)
                    mNonStandardCardViewListener.releaseNonStandardVideoWhenScroll(view,firstVisibleItem, visibleItemCount, (AHListVideoView) view1,currentPlayView);
                return;
            }
                // Unwraps a PvDataView wrapper so the type tests below see the real card.
                BaseCardView baseCard = tryObtainVideoCard(view1);
                if(baseCard instanceof  VideoGroupCard){
                    AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                    // Tests the player view's own visible rectangle, not the card's. The player is
                    // released once less than half of it shows, or once its top edge is off screen
                    // while it is not clipped from above.
                    if(mVideoView != null && !isValidItem(mVideoView)){
                        VideoGroupCard videoGroupCard = (VideoGroupCard) baseCard;
                        if(videoGroupCard.getCurrentVideoInfo() != null&& videoGroupCard.getCurrentVideoInfo().CurrentVideoViewFather!=null){
                            // The player is removed only when its current parent is this card's
                            // container. A player that has already moved into another card stays
                            // where it is.
                            if(videoGroupCard.getCurrentVideoInfo().CurrentVideoViewFather==mVideoView.getParent())
                                videoGroupCard.getCurrentVideoInfo().CurrentVideoViewFather.removeView(mVideoView);
                            if(mVideoView.isPlay() && currentPlayView==baseCard)
                                mVideoView.stopPlay();
                        }
                    }
                }else if(baseCard instanceof VideoSingleCard){
                    AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                    if(mVideoView != null && !isValidItem(mVideoView)){
                        VideoSingleCard videoSingleCard = (VideoSingleCard) baseCard;
                        if(videoSingleCard.getCurrentVideoInfo() != null&& videoSingleCard.getCurrentVideoInfo().CurrentVideoViewFather!=null){
                            if(videoSingleCard.getCurrentVideoInfo().CurrentVideoViewFather==mVideoView.getParent())
                                videoSingleCard.getCurrentVideoInfo().CurrentVideoViewFather.removeView(mVideoView);
                            if(mVideoView.isPlay() && currentPlayView==baseCard)
                                mVideoView.stopPlay();
                        }
                    }
                }

                // A separate if-chain from the group/single checks above, so a card matching one
                // type from each chain goes through both.
                if(baseCard instanceof SmallVideoSlideSmallCardView_v4){
                    AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                    // Small-video rows use isValidSmallItem, which needs the full height visible,
                    // so any clipping releases them.
                    if(mVideoView != null && !isValidSmallItem(mVideoView)){
                        if(currentSlideViewHolder != null){
                            ((SmallVideoSlideSmallCardView_v4)baseCard).removeFormVideoFather(currentSlideViewHolder);
                            // After the player is removed, the row's thumbnail is shown again so
                            // the slot is not left blank.
                            currentSlideViewHolder.vThumb.setVisibility(ViewGroup.VISIBLE);
                            if(mVideoView!=null && mVideoView.isPlay() && currentPlayView==baseCard)
                                mVideoView.stopPlay();
                        }
                    }
                }else if(baseCard instanceof SmallVideoTwoCardView_v4){
                    AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                    if(mVideoView != null && !isValidSmallItem(mVideoView)){
                        if(currentTwoViewHolder != null){
                            ((SmallVideoTwoCardView_v4)baseCard).removeFormVideoFather(currentTwoViewHolder);
                            if(mVideoView!=null && mVideoView.isPlay() && currentPlayView==baseCard)
                                mVideoView.stopPlay();
                        }
                    }
                }else if(baseCard instanceof VideoCardView_v4){
                    AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                    if(mVideoView != null && !isValidItem(mVideoView)){
                        ((VideoCardView_v4)baseCard).getViewHolder().removeFormVideoFather();
                        if(mVideoView!=null && mVideoView.isPlay() && currentPlayView==baseCard)
                            mVideoView.stopPlay();
                    }
                }else if(baseCard instanceof SmallVideoSimpleCardView_v4){
                    // For the simple card the test is on the card's video container, and the
                    // player is expected at child index 1 there. It is released through
                    // clearVideoView(true) rather than stopPlay, and only when that child is the
                    // manager's current player.
                    SmallVideoSimpleCardView_v4 baseCard1 = (SmallVideoSimpleCardView_v4)baseCard;
                    FrameLayout videoFather = (FrameLayout) baseCard1.getViewHolder().getVideoFather();
                    boolean validSmallItem = isValidSmallItem(videoFather);
                    if(!validSmallItem && videoFather.getChildAt(1)!=null && videoFather.getChildAt(1) instanceof  AHBusinessVideoView){
                        AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                        if(videoFather.getChildAt(1)==mVideoView){
                            baseCard1.getViewHolder().removeFormVideoFather();
                            AHCardListPlayManager.getInstance().clearVideoView(true);
                        }
                    }

                }
        }
    }
    /**
     * Decides whether the top child can play. It chooses which view's rectangle to test by card
     * type: the whole card for single cards, the player for live cards, and the video container
     * for video and simple cards. Slide and two-column cards use the stricter full-height test. A
     * missing child or an unknown type gives false. A live card whose player view is null counts
     * as valid, because isValidItem(null) returns true.
     */
    private boolean isFirstItemValid(AbsListView view) {
        View firstView = null;
        if(view != null)
            firstView = view.getChildAt(0);
        if (firstView == null) {
            return false;
        }else if(firstView instanceof AHListVideoView) {
            return isValidItem(firstView);
        }
        BaseCardView baseCard = tryObtainVideoCard(firstView);
        if (baseCard instanceof VideoSingleCard) {
            if(((VideoSingleCard)baseCard).getShowAreaToPlayEnum()==ShowAreaToPlayEnum.all){
                return isValidItem(baseCard);
            }else
                return isValidItem(baseCard);
        }else if (baseCard instanceof LiveBizCardView) {
            return isValidItem(((LiveBizCardView)baseCard).getVideoView());
        } else if (baseCard instanceof VideoCardView_v4) {
            return isValidItem(((VideoCardView_v4)baseCard).getViewHolder().getVideoFather());
        }else if (baseCard instanceof SmallVideoSlideSmallCardView_v4) {
            return isValidSmallItem(baseCard);
        }else if (baseCard instanceof SmallVideoTwoCardView_v4) {
            return isValidSmallItem(baseCard);
        }else if (baseCard instanceof SmallVideoSimpleCardView_v4) {
            return isValidSmallItem(((SmallVideoSimpleCardView_v4)baseCard).getViewHolder().getVideoFather());
        }
        return false;
    }
    /**
     * Same rules as isFirstItemValid, applied to the last child. It returns false when the list
     * has no children or view is null.
     */
    private boolean isLastItemValid(AbsListView view) {
        int childCount =0;
        if(view != null){
            childCount = view.getChildCount();
        }
        if (childCount == 0) {
            return false;
        }
        View lastView = view.getChildAt(childCount - 1);

        if (lastView == null) {

            return false;
        }else if(lastView instanceof AHListVideoView) {
            return isValidItem(lastView);
        }

        BaseCardView baseCard = tryObtainVideoCard(lastView);
        if (baseCard instanceof VideoSingleCard) {
            if(((VideoSingleCard)baseCard).getShowAreaToPlayEnum()==ShowAreaToPlayEnum.all){
                return isValidItem(baseCard);
            }else
                return isValidItem(baseCard);
        }else if (baseCard instanceof LiveBizCardView) {
            return isValidItem(((LiveBizCardView)baseCard).getVideoView());
        } else if (baseCard instanceof VideoCardView_v4) {
            return isValidItem(((VideoCardView_v4)baseCard).getViewHolder().getVideoFather());
        }else if (baseCard instanceof SmallVideoSlideSmallCardView_v4) {
            return isValidSmallItem(baseCard);
        }else if (baseCard instanceof SmallVideoTwoCardView_v4) {
            return isValidSmallItem(baseCard);
        }else if (baseCard instanceof SmallVideoSimpleCardView_v4) {
            return isValidSmallItem(((SmallVideoSimpleCardView_v4)baseCard).getViewHolder().getVideoFather());
        }
        return false;
    }

    /**
     * A view qualifies when its top edge is visible (rect.top 0), or when it is clipped from above
     * (rect.top greater than 0 with a shortened rect), and at least half its height shows.
     * Example: height 400 with 150 px clipped at the top gives rect.top 150 and a visible height
     * of 250; 250 is at least 200, so it is valid. With 250 px clipped, 150 is below 200, so it is
     * invalid. A null view counts as valid.
     */
    public static boolean isValidItem(View view) {
        if (view == null) {
            return true;
        }
        // Integer half: a height of 401 needs at least 200 visible pixels.
        int videoHeight = view.getHeight();
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        boolean isTopHalfPlayer = (rect.top == 0 || (rect.top > 0 && rect.height() < videoHeight)) ? true : false;
        return isTopHalfPlayer && rect.height() >= (videoHeight / 2);
    }
    /**
     * Same top-edge rule as isValidItem, but the visible height must equal the full height. When
     * rect.top is positive the first rule already needs a shortened rect, so only rect.top 0 with
     * no clipping passes. Example: height 300 with 1 px hidden at the bottom gives 299, which is
     * invalid. A null view counts as valid.
     */
    public static boolean isValidSmallItem(View view) {
        if (view == null) {
            return true;
        }
        int videoHeight = view.getHeight();
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        boolean isTopHalfPlayer = (rect.top == 0 || (rect.top > 0 && rect.height() < videoHeight)) ? true : false;
        LogUtil.e("rect","rect.top=="+rect.top);
        LogUtil.e("rect","videoHeight=="+videoHeight);
        LogUtil.e("rect","rect.height()=="+rect.height());
        return isTopHalfPlayer && rect.height() == (videoHeight);
    }

    /**
     * Returns the view as a card, or null when it is no card type. A PvDataView is unwrapped
     * through its first child, recursively, so nested wrappers also resolve. Every earlier branch
     * returns, so the final BaseCardView test acts as a last else-if.
     */
    public static BaseCardView tryObtainVideoCard(View convertView) {
        if (convertView instanceof LiveBizCardView) {
            return (LiveBizCardView) convertView;
        } else if (convertView instanceof PvDataView){
            View view = ((PvDataView)convertView).getChildAt(0);
            return tryObtainVideoCard(view);
        }else if (convertView instanceof VideoCardView_v4) {
            return (VideoCardView_v4) convertView;
        }else if (convertView instanceof SmallVideoSlideSmallCardView_v4) {
            return (SmallVideoSlideSmallCardView_v4) convertView;
        }else if (convertView instanceof SmallVideoTwoCardView_v4) {
            return (SmallVideoTwoCardView_v4) convertView;
        }else if (convertView instanceof SmallVideoSimpleCardView_v4) {
            return (SmallVideoSimpleCardView_v4) convertView;
        }if (convertView instanceof BaseCardView) {
            return (BaseCardView) convertView;
        }
        return null;
    }

    //***************************卡片私有方法区 结束********************************

    private void requestLiveData(final BaseCardView baseCard, final Object dataObj) {
        if (dataObj instanceof CardListData) {
            CardListData cardListData = (CardListData) dataObj;
            if (!TextUtils.isEmpty(cardListData.videoUrl)) {
                setLiveState(baseCard, cardListData, cardListData.videoUrl, false,0);
            }

        }

    }
    /**
     * Rebuilds the shared player for a live video card and starts it. The steps are: clear the
     * player, load the URL into it, apply the muted configuration, let the presenter bind card
     * data, and attach it to the card. It then confirms the player sits at child index 1 before
     * singlePlay and start. The cast and every later step sit inside the try, so a
     * non-VideoCardView_v4 card or any failure is only printed.
     */
    private void setLiveState(BaseCardView baseCard, CardListData cardListData, String url, boolean isAfterAppear,int seekPosition) {
        try {
            VideoCardView_v4 cardView = (VideoCardView_v4) baseCard;
            // When called with isAfterAppear true, setup goes on only if seekPosition is exactly
            // 1.
            if (isAfterAppear && seekPosition!=1) {
                return;
            }
            //清除重来
            AHCardListPlayManager.getInstance().clearVideoView(true);
            setVideoUrl(cardView, url);
            AHBusinessVideoView ahVideoBizView = AHCardListPlayManager.getInstance().getVideoView();
            //对播放器一些特定的状态处理
            changePlayState(ahVideoBizView,cardListData);
            NewDataVideoListCardPresenterImpl cardPresenter = new NewDataVideoListCardPresenterImpl(cardView.getContext());
            cardPresenter.setPageType(pageFrom);
            cardPresenter.processCardView(ahVideoBizView, cardListData);
            cardView.getViewHolder().addView2VideoFather(ahVideoBizView);
            // If the player did not end up as the card container's second child, playback is not
            // started.
            AHBusinessVideoView ahVideoBizView1 = getVideoView(cardView);
            if(ahVideoBizView1 == null) {
                return;
            }
            AHCardListPlayManager.getInstance().singlePlay(ahVideoBizView1, null, false);
            // Resume progress is looked up by the media model's vid when there is one. Otherwise
            // it uses the VideoInfo id, which setVideoUrl derived from the URL with
            // VideoPreloadUtils.generateVideoId. A progress above 0 resumes from that point;
            // otherwise playback starts from the beginning.
            MediaModel mediaModel = ahVideoBizView.getContentMediaModel();
            if (mediaModel != null && !TextUtils.isEmpty(mediaModel.getVid())) {
                int progress = PlayRecorder.getInstance().getProgress(FirstPlayStateListener.getPlayRecordKey(pageType), mediaModel.getVid());
                if (progress > 0) {
                    LogUtil.e("mutePlay", "startPlay method is called==>>2");
                    ahVideoBizView.startPlay(progress);
                } else {
                    LogUtil.e("mutePlay", "startPlay method is called==>>2");
                    ahVideoBizView.startPlay();
                }
            } else {
                VideoInfo currentVideoInfo = ahVideoBizView.getCurrentVideoInfo();
                if(currentVideoInfo!=null && !TextUtils.isEmpty(currentVideoInfo.getPlayurl())){
                    int progress = PlayRecorder.getInstance().getProgress(FirstPlayStateListener.getPlayRecordKey(pageType), currentVideoInfo.getId());
                    if (progress > 0) {
                        LogUtil.e("mutePlay", "startPlay method is called==>>1"+currentVideoInfo.getPlayurl());
                        ahVideoBizView.startPlay(progress);
                    } else {
                        LogUtil.e("mutePlay", "startPlay method is called==>>1"+currentVideoInfo.getPlayurl());
                        ahVideoBizView.startPlay();
                    }
                }

            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Builds player input from a bare URL. It makes a single-entry copies list holding that URL
     * and an id derived from it, plus a cover ImageInfo derived from the same URL. It loads these
     * into the shared player, takes the player off its current parent, and places it in the card's
     * video container.
     */
    private void setVideoUrl(VideoCardView_v4 videoCardView, String url) {

        VideoBizViewData ahVideoBizData = new VideoBizViewData();
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setPlayurl(url);
        String videoId = VideoPreloadUtils.generateVideoId(url);
        videoInfo.setId(videoId);
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        videoInfos.add(videoInfo);
        ahVideoBizData.setCopieslist(videoInfos);
        ImageInfo imageVO = CardListData.generateImageInfo(url);
        LogUtil.e("mutePlay", "ser setVideoUrl================>>>>> url ==>>" + url);
        final AHBusinessVideoView ahVideoBizView = AHCardListPlayManager.getInstance().getVideoView(videoCardView.getContext());
        ahVideoBizView.initVideoViewData(ahVideoBizData, imageVO, true);
        // Android does not allow adding a view that still has a parent, so the player is detached
        // from its old card before the add below.
        AHCardListPlayManager.getInstance().removeCurrentPlayFromParent();
        videoCardView.getViewHolder().addView2VideoFather(ahVideoBizView);
    }



    /**
     * 静音播放
     *
     * @param listView    列表视图
     * @param loopFor     当前列为true的位置
     * @param dataObjItem 待播的数据
     */
    private void mutePlay(final AbsListView listView, final int loopFor, Object dataObjItem) {
        int firstVisibleItem = listView.getFirstVisiblePosition();
        //获取第一个可见项与静音播放列表集合位置差，用于数据层与视图层
        int interval = loopFor - firstVisibleItem;
        //根据差值获取视图层对象
        View baseView = listView.getChildAt(interval);
        // Non-standard list video views are played entirely by the registered
        // NonStandardCardViewListener. Nothing happens if none is set.
        if (baseView instanceof AHListVideoView && dataObjItem instanceof CardListData){
            currentPlayView = baseView;
            if(mNonStandardCardViewListener!=null)
                mNonStandardCardViewListener.muteNonStandardVideoPlay(listView,loopFor,(CardListData)dataObjItem,(AHListVideoView)baseView);
            return;
        }
        final BaseCardView baseCard = tryObtainVideoCard(baseView);
        currentPlayView = baseCard;
        if(baseCard instanceof VideoGroupCard && dataObjItem instanceof CardListData ){
            playVideoGroupCard((VideoGroupCard) baseCard, ((CardListData)dataObjItem));
        }else if(baseCard instanceof VideoSingleCard && dataObjItem instanceof CardListData ){
            playVideoSingleCard((VideoSingleCard) baseCard, ((CardListData)dataObjItem));
        }
        else if (baseCard instanceof VideoCardView_v4 && dataObjItem instanceof CardListData && ((CardListData) dataObjItem).cardData.cardtype == 14200) {
            try {
                AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
                if (null != mVideoView) {
                    CardListData data = (CardListData) dataObjItem;
                    if (!TextUtils.isEmpty(data.videoUrl) && null != mVideoView.getCurrentVideoInfo() && !TextUtils.isEmpty(mVideoView.getCurrentVideoInfo().getPlayurl())) {
                        if (mVideoView.getCurrentVideoInfo().getPlayurl().equals(data.videoUrl) && mVideoView.isPlay()) {
                            if (mVideoView.isPlay()) {
                                // Fewer than two children in the container and no parent on the
                                // player mean the player is absent there. getVideoView also
                                // expects it at child index 1.
                                if (((VideoCardView_v4) baseCard).getViewHolder().getVideoFather().getChildCount() < 2 && mVideoView.getParent() == null)
                                    ((VideoCardView_v4) baseCard).getViewHolder().getVideoFather().addView(mVideoView);
                            }
                            return;
                        }
                    }
                }

                //直播卡片的正常情况下的处理
                if (NetUtils.isNetAvailable(listView.getContext())) {
                    requestLiveData(baseCard, dataObjItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(baseCard instanceof VideoCardView_v4 ) {

            VideoCardView_v4 cardView = (VideoCardView_v4) baseCard;
            final AHBusinessVideoView ahVideoBizView = AHCardListPlayManager.getInstance().getVideoView(cardView.getContext());
            //关闭循环播放
            ahVideoBizView.setLoopPlay(false);
            //判断播放器的url如果存在并且和当前即将播放的url一致，则只需要将当前播放器的parent置为当前holder.layoutVideo
            // 就行，否则则需要重新设置视图
            //保存上一次的视图，再添加新的视图
            if (ahVideoBizView == null || ahVideoBizView.getContentMediaModel() == null
                    || TextUtils.isEmpty(ahVideoBizView.getContentMediaModel().getVid())
                    || TextUtils.isEmpty(((CardListData) dataObjItem).videoId) || !NewContinuedPlayUtils.obtainVid(ahVideoBizView).equals(
                    NewContinuedPlayUtils.obtainVid(((CardListData) dataObjItem).videoId))) {
                //对播放器的一些特殊设置，需要根据需要决定是否要置空，主要操作请小心加
                //原则：需要新的就置空，不需要就不置空
                boolean isBigVideo = false;


                final CardListData cardListData = (CardListData) dataObjItem;
                //对播放器一些特定的状态处理
                changePlayState(ahVideoBizView,cardListData);

                ahVideoBizView.setHostContext(listView.getContext());
                //做好播放器重复使用处理

                if (!TextUtils.isEmpty(NewContinuedPlayUtils.obtainVid(ahVideoBizView))
                        && NewContinuedPlayUtils.obtainVid(ahVideoBizView).equals(NewContinuedPlayUtils.obtainVid(cardListData.videoId))) {
                    //视频相同，无需重置视图
                } else {
                    ahVideoBizView.resetVideoView();
                }

                if (ahVideoBizView.getParent() != null && ahVideoBizView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ahVideoBizView.getParent()).removeView(ahVideoBizView);
                }
                NewDataVideoListCardPresenterImpl cardPresenter = new NewDataVideoListCardPresenterImpl(cardView.getContext());
                cardPresenter.setIntelligent(isIntelligent);
                cardPresenter.setPageType(pageFrom);
                // Reads the data from playList by position. For calls from onScrollStateChanged
                // and findCardToPlay this is the same object as dataObjItem.
                cardPresenter.processCardView(ahVideoBizView, (CardListData) playList.get(loopFor));
                cardView.getViewHolder().addView2VideoFather(ahVideoBizView);
                // Registers the player for this card with no card data attached, before the pv
                // callback and start below.
                AHCardListPlayManager.getInstance().singlePlay(ahVideoBizView,null,false);

                setPlayPvCallback(cardListData,ahVideoBizView);
                MediaModel mediaModel = ahVideoBizView.getContentMediaModel();
                if (mediaModel != null && !TextUtils.isEmpty(mediaModel.getVid())) {
                    // Resume key is mPageType. A progress above 0 resumes there; otherwise
                    // playback starts from the beginning.
                    int progress = PlayRecorder.getInstance().getProgress(mPageType, mediaModel.getVid());
                    // Only card type 10400 turns on danmaku through AHCardDanMaKuUtil, using the
                    // field context and the card's content id.
                    isBigVideo =cardListData.cardData.cardtype == 10400;
                    LogUtil.d("AHCardDanMaKuUtil", "333isBigVideo: "+isBigVideo);
                    if(isBigVideo){
                        AHCardDanMaKuUtil.getInstance().openDanMaKu(context,ahVideoBizView,cardListData.cardContentId);
                    }
                    if (progress > 0) {
                        ahVideoBizView.startPlay(progress);
                    } else {
                        ahVideoBizView.startPlay();
                    }
                } else {
                    VideoInfo currentVideoInfo = ahVideoBizView.getCurrentVideoInfo();
                    if(currentVideoInfo!=null && !TextUtils.isEmpty(currentVideoInfo.getPlayurl())){
                        int progress = PlayRecorder.getInstance().getProgress(mPageType, currentVideoInfo.getId());
                        if (progress > 0) {
                            ahVideoBizView.startPlay(progress);
                        } else {
                            ahVideoBizView.startPlay();
                        }
                    }

                }
            } else {
                CardListData cardListData = (CardListData) dataObjItem;
                ahVideoBizView.getDanmakuView().setVisibility(View.GONE);
                ahVideoBizView.getDanmakuView().removeAllDanmaku(true);
                if(cardView.getViewHolder().getVideoFather()!=ahVideoBizView.getParent())
                    changePlayState(ahVideoBizView,cardListData);
                AHCardListPlayManager.getInstance().removeCurrentPlayFromParent();
                cardView.getViewHolder().addView2VideoFather(ahVideoBizView);

                boolean isBigVideo = (((CardListData) dataObjItem).cardData.cardtype == 10400);
                // A stopped player is started, and any danmaku is opened 500 ms later on the
                // card's message queue. A player that is already playing gets danmaku opened right
                // away.
                if (!ahVideoBizView.isPlay()) {
                    // Copy of isBigVideo captured by the delayed Runnable below.
                    final boolean isBigVideo1 = isBigVideo;
                    cardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isBigVideo1) {
                                LogUtil.d("AHCardDanMaKuUtil", "22222isBigVideo: " + isBigVideo1);
                                AHCardDanMaKuUtil.getInstance().openDanMaKu(context, ahVideoBizView, ((CardListData) dataObjItem).cardContentId);
                            }
                        }
                    }, 500);
                    ahVideoBizView.startPlay();
                } else {
                    if(isBigVideo) {
                        LogUtil.d("AHCardDanMaKuUtil", "555isBigVideo: " + isBigVideo);
                        AHCardDanMaKuUtil.getInstance().openDanMaKu(context,ahVideoBizView,cardListData.cardContentId);
                    }
                }

            }
        }else if(baseCard instanceof SmallVideoSlideSmallCardView_v4){
            SmallVideoSlideSmallCardView_v4 baseCard1 =(SmallVideoSlideSmallCardView_v4)baseCard;
            RecyclerView vSmallVideoList = baseCard1.getViewHolder().vSmallVideoList;
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (NewContinuedPlayUtils.isAutoPlay(baseCard.getContext()) && newState== RecyclerView.SCROLL_STATE_IDLE) {
                        setSlideSmallVideoPlay(recyclerView,baseCard,dataObjItem,true);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    setSlideSmallVideoPlay(recyclerView,baseCard,dataObjItem,false);
                }
            };

            // setOnScrollListener keeps a single listener, so calling mutePlay again on the same
            // card replaces the previous one instead of adding another.
            vSmallVideoList.setOnScrollListener(listener);
            setSlideSmallVideoPlay(vSmallVideoList,baseCard,dataObjItem,true);
            // Replaces the shared player's content media model with a new one carrying a fixed
            // vid.
            if(AHCardListPlayManager.getInstance().getVideoView()!=null){
                MediaModel mediaModel =new MediaModel();
                mediaModel.setVid("x");
                AHCardListPlayManager.getInstance().getVideoView().setContentMediaModel(mediaModel);
            }
            // Pre-caches the card's other slide items; the helper's name says it leaves out the
            // first.
            PreCacheManager.preSlideSmallWithoutFirst(dataObjItem,baseCard.getContext().getApplicationContext());
        }else if(baseCard instanceof SmallVideoTwoCardView_v4){
            AHBusinessVideoView mVideoView = AHCardListPlayManager.getInstance().getVideoView();
            if(currentTwoViewHolder!=null && mVideoView !=null && mVideoView.isPlay() && mVideoView.getCurrentVideoInfo()!=null && !TextUtils.isEmpty(mVideoView.getCurrentVideoInfo().getPlayurl())){
                NewPointElement pointElement = null;
                FrameLayout videoFather = (FrameLayout) ((SmallVideoTwoCardView_v4)
                        baseCard).getVideoFather(currentTwoViewHolder);

                if (videoFather.getTag() instanceof NewPointElement) {
                    pointElement = (NewPointElement) videoFather.getTag();
                }
                if(pointElement!=null &&  mVideoView.getCurrentVideoInfo().getPlayurl().equals(""+pointElement.extendmap.videourl))
                    return;
            }
            final SmallVideoTwoCardView_v4 baseCard1 = (SmallVideoTwoCardView_v4)baseCard;
            final RecyclerView vSmallVideoList = baseCard1.getViewHolder().vSmallVideoList;
            final RecyclerView.LayoutManager layoutManager = vSmallVideoList.getLayoutManager();
            // Starts with the first laid-out row of the inner list. This assumes at least one row
            // is laid out.
            SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder onePlace =(SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder) vSmallVideoList.getChildViewHolder(layoutManager.getChildAt(0));

            final FrameLayout videoFather = (FrameLayout) baseCard1.getVideoFather(onePlace);
            // The two-column card is judged with the half-visible rule on the whole card, not with
            // the full-height small-item rule.
            boolean validItem = isValidItem(baseCard);
            CardListData cardListData = (CardListData)dataObjItem;
            smallTwoVideoStartPlay(validItem, baseCard1, onePlace, videoFather, cardListData);
            final AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView();
            if(videoView == null)
                return;
            // Drops every progress listener before binding new ones, so a handoff listener from an
            // earlier play cannot fire for this one.
            videoView.unregisterProgressChangeListenerAll();
            changePlayStateListener(videoView,cardListData);
            if(videoFather!=null && videoFather.getTag() instanceof NewPointElement) {
                NewPointElement pointElement = (NewPointElement) videoFather.getTag();
                NewFirstVideoPlayStateListener listener =(NewFirstVideoPlayStateListener) generatePlayStateListener(videoView,cardListData,pointElement);
                //第一个视频快播完时切换到第二个视频
                listener.setOnProgressBarProgressListener(new NewFirstVideoPlayStateListener.OnProgressBarProgressListener() {
                    @Override
                    public void setProgressBarProgress(int progress) {
                        float progressBarMax = videoView.getProgressBarMax();
                        float v = progress;
                        if(v/progressBarMax>0.99){
                            videoView.stopPlay();
                            //播放完成后清除播放器
                            AHCardListPlayManager.getInstance().clearVideoView(true);
                            baseCard1.removeFormVideoFather(currentTwoViewHolder);
                            SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder second =(SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder) vSmallVideoList.getChildViewHolder(layoutManager.getChildAt(1));

                            final FrameLayout videoFather = (FrameLayout) baseCard1.getVideoFather(second);
                            smallTwoVideoStartPlay(isValidItem(baseCard),baseCard1,second,videoFather,(CardListData)dataObjItem);
                            final AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView();
                            if(videoView == null)
                                return;
                            videoView.unregisterProgressChangeListenerAll();
                            changePlayStateListener(videoView,(CardListData)dataObjItem);
                            NewPointElement pointElement = (NewPointElement) videoFather.getTag();
                            NewFirstVideoPlayStateListener listener =(NewFirstVideoPlayStateListener) generatePlayStateListener(videoView,(CardListData)dataObjItem,pointElement);
                            videoView.registerPlayBizStateListener(listener);
                        }
                    }
                });
                videoView.registerPlayBizStateListener(listener);
            }
        } else if(baseCard instanceof SmallVideoSimpleCardView_v4 ) {
            //单视频卡片
            try {
                SmallVideoSimpleCardView_v4 baseCard1 = (SmallVideoSimpleCardView_v4) baseCard;
                FrameLayout videoFather = (FrameLayout) baseCard1.getViewHolder().getVideoFather();
                if(videoFather.getChildAt(1)!=null && videoFather.getChildAt(1) instanceof AHBusinessVideoView){
                    AHBusinessVideoView videoView = (AHBusinessVideoView)videoFather.getChildAt(1);
                    VideoInfo videoInfo = videoView.getCurrentVideoInfo();
                    boolean sameVideo =false;

                    if(videoInfo!=null){
                        String sourceUrl = videoInfo.getPlayurl();
                        String targetUrl = ((CardListData) dataObjItem).cardData.cardinfo.points.get(0).extendmap.videourl;
                        if(sourceUrl.equals(targetUrl)){
                            sameVideo = true;
                        }
                    }
                    if(sameVideo){
                        if(!videoView.isPlay())
                            videoView.startPlay();
                    }else{
                        setSimpleVideo(baseCard1,(CardListData) dataObjItem);
                    }
                }else{
                    setSimpleVideo(baseCard1,(CardListData) dataObjItem);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     *播放视频组卡片
     */
    private void playVideoGroupCard(final VideoGroupCard videoGroupCard, final CardListData baseCard) {
        final CurrentVideoInfo currentVideoInfo = videoGroupCard.getCurrentVideoInfo();

        if (currentVideoInfo == null || currentVideoInfo.CurrentVideoViewFather == null)
            return;

        if (TextUtils.isEmpty(currentVideoInfo.videoId) && TextUtils.isEmpty(currentVideoInfo.videoUrl)) {
            return;
        }

        final AHBusinessVideoView ahVideoBizView = AHCardListPlayManager.getInstance().getVideoView(currentVideoInfo.CurrentVideoViewFather.getContext());
        //判断播放器的url如果存在并且和当前即将播放的url一致，则只需要将当前播放器的parent置为当前holder.layoutVideo
        //否则则需要重新设置视图
        //保存上一次的视图，再添加新的视图
        if (ahVideoBizView.getParent() == currentVideoInfo.CurrentVideoViewFather) { //视频一样不用重复加载
            if(!ahVideoBizView.isPlay()) {
                ahVideoBizView.startPlay();
            }
            return;
        }
        // changePlayState clears the shared listener's sub listener, so it must run before
        // setSubPlayStateListener further down. Run afterwards, it would drop the auto-advance
        // handler.
        changePlayState(ahVideoBizView, baseCard);
        baseCard.videoId = currentVideoInfo.videoId;
        baseCard.videoUrl = currentVideoInfo.videoUrl;
        baseCard.isLoopPlay = videoGroupCard.isLoopPlay();

        AHCardListPlayManager.getInstance().removeCurrentPlayFromParent();
        NewDataVideoListCardPresenterImplNew cardPresenter = new NewDataVideoListCardPresenterImplNew(currentVideoInfo.CurrentVideoViewFather.getContext());
        cardPresenter.setIntelligent(isIntelligent);
        cardPresenter.setPageType(pageFrom);
        cardPresenter.processCardView(ahVideoBizView, baseCard);
        // Clears the container so the player is its only child.
        currentVideoInfo.CurrentVideoViewFather.removeAllViews();
        currentVideoInfo.CurrentVideoViewFather.addView(ahVideoBizView);
        AHCardListPlayManager.getInstance().singlePlay(ahVideoBizView,null,false);

        // On completion of a non-looping video, if the card's playEnd reports next, the method
        // runs again 10 ms later. It then reads the card's current video info anew. Any later
        // changePlayStateListener call on the shared listener removes this handler.
        AbsPlayStateListenerImpl.SubPlayStateListener mSubPlayStateListener = new AbsPlayStateListenerImpl.SubPlayStateListener() {

            @Override
            public void playComplete(CardListData data) {
                if(!data.isLoopPlay){
                    if(videoGroupCard.playEnd() == PlayEndEnum.next) {
                        currentVideoInfo.CurrentVideoViewFather.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playVideoGroupCard(videoGroupCard, baseCard);
                            }
                        }, 10);
                    }
                }

            }
        };
        mAbsPlayStateListenerImpl.setSubPlayStateListener(mSubPlayStateListener);
        // Lets the card ask for a switch; the switch runs 10 ms later and only while auto play is
        // enabled.
        videoGroupCard.setChangePlayCallback(new ChangePlayCallback() {
            @Override
            public void changePlay() {
                if(NewContinuedPlayUtils.isAutoPlay(ahVideoBizView.getContext())) {
                    currentVideoInfo.CurrentVideoViewFather.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVideoGroupCard(videoGroupCard, baseCard);
                        }
                    }, 10);
                }
            }

        });

        // Resume works as in the other paths: a vid from the media model first, then the VideoInfo
        // id, both keyed by mPageType. If neither exists, the player is not started.
        setPlayPvCallback(baseCard,ahVideoBizView);
        MediaModel mediaModel = ahVideoBizView.getContentMediaModel();
        if(mediaModel != null && !TextUtils.isEmpty(mediaModel.getVid())) {
            int progress = PlayRecorder.getInstance().getProgress(mPageType, mediaModel.getVid());
            if (progress > 0) {
                ahVideoBizView.startPlay(progress);
            } else {
                ahVideoBizView.startPlay();
            }
        } else {
            VideoInfo currentVideoInfo1 = ahVideoBizView.getCurrentVideoInfo();
            if (currentVideoInfo1 != null && !TextUtils.isEmpty(currentVideoInfo1.getPlayurl())) {
                int progress = PlayRecorder.getInstance().getProgress(mPageType, currentVideoInfo1.getId());
                if (progress > 0) {
                    ahVideoBizView.startPlay(progress);
                } else {
                    ahVideoBizView.startPlay();
                }
            }
        }
    }
    /**
     *播放单视频卡片
     */
    private void playVideoSingleCard(final VideoSingleCard videoGroupCard, final CardListData baseCard) {
        final CurrentVideoInfo currentVideoInfo = videoGroupCard.getCurrentVideoInfo();

        if (currentVideoInfo == null || currentVideoInfo.CurrentVideoViewFather == null)
            return;

        if (TextUtils.isEmpty(currentVideoInfo.videoId) && TextUtils.isEmpty(currentVideoInfo.videoUrl)) {
            return;
        }

        final AHBusinessVideoView ahVideoBizView = AHCardListPlayManager.getInstance().getVideoView(currentVideoInfo.CurrentVideoViewFather.getContext());
        //判断播放器的url如果存在并且和当前即将播放的url一致，则只需要将当前播放器的parent置为当前holder.layoutVideo
        //否则则需要重新设置视图
        //保存上一次的视图，再添加新的视图
        if (ahVideoBizView.getParent() == currentVideoInfo.CurrentVideoViewFather) { //视频一样不用重复加载
            if(!ahVideoBizView.isPlay())
                ahVideoBizView.startPlay();
            return;
        }
        changePlayState(ahVideoBizView, baseCard);
        baseCard.videoId = currentVideoInfo.videoId;
        baseCard.videoUrl = currentVideoInfo.videoUrl;
        baseCard.isLoopPlay = videoGroupCard.isLoopPlay();

        AHCardListPlayManager.getInstance().removeCurrentPlayFromParent();
        NewDataVideoListCardPresenterImplNew cardPresenter = new NewDataVideoListCardPresenterImplNew(currentVideoInfo.CurrentVideoViewFather.getContext());
        cardPresenter.setIntelligent(isIntelligent);
        cardPresenter.setPageType(pageFrom);
        cardPresenter.processCardView(ahVideoBizView, baseCard);
        currentVideoInfo.CurrentVideoViewFather.removeAllViews();
        currentVideoInfo.CurrentVideoViewFather.addView(ahVideoBizView);
        AHCardListPlayManager.getInstance().singlePlay(ahVideoBizView,null,false);

        setPlayPvCallback(baseCard,ahVideoBizView);
        MediaModel mediaModel = ahVideoBizView.getContentMediaModel();
        if(mediaModel != null && !TextUtils.isEmpty(mediaModel.getVid())) {
            int progress = PlayRecorder.getInstance().getProgress(mPageType, mediaModel.getVid());
            if (progress > 0) {
                ahVideoBizView.startPlay(progress);
            } else {
                ahVideoBizView.startPlay();
            }
        } else {
            VideoInfo currentVideoInfo1 = ahVideoBizView.getCurrentVideoInfo();
            if (currentVideoInfo1 != null && !TextUtils.isEmpty(currentVideoInfo1.getPlayurl())) {
                int progress = PlayRecorder.getInstance().getProgress(mPageType, currentVideoInfo1.getId());
                if (progress > 0) {
                    ahVideoBizView.startPlay(progress);
                } else {
                    ahVideoBizView.startPlay();
                }
            }
        }
    }

    /**
     * Installs a player pv callback that hands each event, together with this card's data, to the
     * list-level callback. The field is read when each event fires, so setting it later also
     * affects callbacks already installed. When it is unset every method returns null. Null
     * arguments install nothing.
     */
    private void setPlayPvCallback(final CardListData baseCard, AHBusinessVideoView ahVideoBizView) {
        if(baseCard==null || ahVideoBizView==null){
            return ;
        }
        ahVideoBizView.setPlayerPvReortCallback(new SimplePlayerPvReportCallback() {
            @Override
            public VideoPlayEndPvEntity onVideoPlayEnd() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoPlayEnd(baseCard);
                return null;
            }

            @Override
            public VideoPlayPausePvEntity onVideoPlayPause() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoPlayPause(baseCard);
                return null;
            }

            @Override
            public VideoPlayPvEntity onVideoPlayStart() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoPlayStart(baseCard);
                return null;
            }

            @Override
            public VideoPlayTimePvEntity onVideoPlayTime() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoPlayTime(baseCard);
                return null;
            }

            @Override
            public VideoPlayAutoPlyPvEntity onVideoPlayAutoPlyStart() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoPlayAutoPlyStart(baseCard);
                return null;
            }

            @Override
            public DanmakuInputBtnClickPvEntity onVideoDanmakuInputBtnClick() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoDanmakuInputBtnClick(baseCard);
                return null;
            }

            @Override
            public DanmakuSwitchBtnClickPvEntity onVideoDanmakuSwitch(boolean isChecked) {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onVideoDanmakuSwitch(isChecked,baseCard);
                return null;
            }

            @Override
            public PlayerStartPvEntity onPlayerStart() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onPlayerStart(baseCard);
                return null;
            }

            @Override
            public PlayerPausePvEntity onPlayerPause() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onPlayerPause(baseCard);
                return null;
            }

            @Override
            public PlayerSeekPvEntity onPlayerSeek() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onPlayerSeek(baseCard);
                return null;
            }

            @Override
            public ProjectionSwitchBtnClickPvEntity onScreenProjectionBtnClick() {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onScreenProjectionBtnClick(baseCard);
                return null;
            }

            @Override
            public ProjectionTimePvEntity onProjectionTime(long time) {
                if(mSimpleListPlayerPvReportCallback!=null)
                    return mSimpleListPlayerPvReportCallback.onProjectionTime(time,baseCard);
                return null;
            }

        });
    }

    /**
     * Rebuilds playback for a simple small-video card. It clears and fetches the shared player,
     * applies the muted configuration, then checks the first point's videourl. If the card info is
     * null or the URL is empty, it returns with the player configured but not attached. Otherwise
     * the presenter binds the data and the player moves into this card. Playback then starts
     * without any PlayRecorder lookup.
     */
    private void setSimpleVideo(final SmallVideoSimpleCardView_v4 baseCard1,  final CardListData listData){
        AHCardListPlayManager.getInstance().clearVideoView(true);
        final AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView(baseCard1.getContext());

        changePlayState(videoView,listData);

        if (listData.cardData.cardinfo == null || TextUtils.isEmpty(((SmallVideoSimpleCardModel)listData.cardData.cardinfo).points.get(0).extendmap.videourl)) {
            return;
        }

        NewDataVideoListCardPresenterImpl presenter2 = new NewDataVideoListCardPresenterImpl(baseCard1.getContext());
        presenter2.setPageType(pageFrom);
        presenter2.processCardView(videoView, listData);

        if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        baseCard1.getViewHolder().addView2VideoFather(videoView);

        changePlayStateListener(videoView,listData);
        videoView.startPlay();
    }
    /**
     * 获取视频对象
     */
    private  AHBusinessVideoView getVideoView(VideoCardView_v4 cardView) {

        if (cardView != null && cardView.getViewHolder() != null && cardView.getViewHolder().hasVideoView()
                && cardView.getViewHolder().getVideoFather().getChildCount() > 1
                && cardView.getViewHolder().getVideoFather().getChildAt(1) instanceof AHBusinessVideoView) {
            return (AHBusinessVideoView) cardView.getViewHolder().getVideoFather().getChildAt(1);
        }
        return null;
    }

    /**
     * Scans the slide list's laid-out rows. The first tagged row that is fully visible, while
     * isScroll is true, gets playback, and the method returns. Rows checked before it, and every
     * row when isScroll is false, have any player at child index 0 stopped and removed. A row
     * without a container is skipped, but a container without a NewPointElement tag or extendmap
     * ends the whole scan.
     */
    private void setSlideSmallVideoPlay(RecyclerView vSmallVideoList, BaseCardView baseCard, Object dataObjItem,boolean isScroll) {
        RecyclerView.LayoutManager layoutManager = vSmallVideoList.getLayoutManager();
        if(vSmallVideoList == null || layoutManager == null)
            return;
        for(int i=0;i<layoutManager.getChildCount();i++){
            if(layoutManager.getChildAt(i) ==null)
                continue;
            RecyclerView.ViewHolder childViewHolder = vSmallVideoList.getChildViewHolder(layoutManager.getChildAt(i));
            if(childViewHolder instanceof BaseSmallVideoSlideCardView_v4.SmallVideoPlayViewHolder){
                BaseSmallVideoSlideCardView_v4.SmallVideoPlayViewHolder videoPlayViewHolder= (BaseSmallVideoSlideCardView_v4.SmallVideoPlayViewHolder)childViewHolder;
                SmallVideoSlideSmallCardView_v4 baseCard1 =( SmallVideoSlideSmallCardView_v4)baseCard;
                if(baseCard1.getVideoFather(videoPlayViewHolder) == null)
                    continue;
                FrameLayout videoFather = (FrameLayout) baseCard1.getVideoFather(videoPlayViewHolder);
                NewPointElement pointElement = null;
                if(videoFather.getTag() !=null && videoFather.getTag() instanceof NewPointElement){
                    pointElement = (NewPointElement)videoFather.getTag();
                }
                if(pointElement==null || pointElement.extendmap ==null)
                    return;
                if(isHorizontalValidItem(videoPlayViewHolder.itemView) && isScroll){
                    boolean sameVideo = false;
                    // In slide rows the player sits at child index 0 of the container, unlike the
                    // index 1 used by video and simple cards.
                    if(videoFather.getChildAt(0)!=null && videoFather.getChildAt(0) instanceof AHBusinessVideoView){
                        AHBusinessVideoView videoView = (AHBusinessVideoView)videoFather.getChildAt(0);

                        if (videoView.getCurrentVideoInfo() != null && !TextUtils.isEmpty(videoView.getCurrentVideoInfo().getPlayurl()) && videoView.getCurrentVideoInfo().getPlayurl().equals(pointElement.extendmap.videourl)) {
                            sameVideo = true;
                        }

                        // A different URL already shown in this row gets a freshly created,
                        // slide-configured player that starts as soon as it is configured. No
                        // addView2VideoFather call happens in this branch.
                        if(!sameVideo){ //视频不一样的情况
                            AHCardListPlayManager.getInstance().clearVideoView(true);
                            AHBusinessVideoView smallVideoBiz = AHCardListPlayManager.getInstance().createVideoView(baseCard.getContext());
                            AHCardListPlayManager.getInstance().setSlideAhVideoBizVIew(smallVideoBiz,(CardListData) dataObjItem,pointElement);
                            final AHBusinessVideoView videoView2 = AHCardListPlayManager.getInstance().getVideoView();
                            currentSlideViewHolder = videoPlayViewHolder;

                            changePlayState(videoView2, (CardListData) dataObjItem);
                            videoView2.startPlay();
                        }else{
                            if(!((AHBusinessVideoView)videoFather.getChildAt(0)).isPlay()){
                                ((AHBusinessVideoView)videoFather.getChildAt(0)).startPlay();
                                currentSlideViewHolder = videoPlayViewHolder;
                            }
                        }
                        return;
                    }
                    // The row has no player yet. It reuses the shared player when its URL matches
                    // this row's videourl; otherwise it builds a new slide player. In both cases
                    // the player is then moved into this row.
                    AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView();
                    if(videoView == null){
                        AHBusinessVideoView smallVideoBiz = AHCardListPlayManager.getInstance().createVideoView(baseCard.getContext());
                        AHCardListPlayManager.getInstance().setSlideAhVideoBizVIew(smallVideoBiz,(CardListData) dataObjItem,pointElement);
                        videoView = AHCardListPlayManager.getInstance().getVideoView();
                    }else{ //不空的情况下判断视频是否相同,如果不相同需要更新
                        if (videoView.getCurrentVideoInfo() != null && !TextUtils.isEmpty(videoView.getCurrentVideoInfo().getPlayurl()) && videoView.getCurrentVideoInfo().getPlayurl().equals(""+pointElement.extendmap.videourl)) {
                            sameVideo = true;
                        }

                        if(!sameVideo){ //视频不一样的情况
                            AHCardListPlayManager.getInstance().clearVideoView(true);
                            AHBusinessVideoView smallVideoBiz = AHCardListPlayManager.getInstance().createVideoView(baseCard.getContext());
                            AHCardListPlayManager.getInstance().setSlideAhVideoBizVIew(smallVideoBiz,(CardListData) dataObjItem,pointElement);
                            videoView = AHCardListPlayManager.getInstance().getVideoView();
                        }
                    }

                    // When the player is moving from another parent, the previous row's container
                    // is also emptied through currentSlideViewHolder.
                    if(videoView.getParent() != null && videoView.getParent() instanceof ViewGroup){
                        ((ViewGroup)videoView.getParent()).removeView(videoView);
                        if(currentSlideViewHolder !=null )
                            baseCard1.removeFormVideoFather(currentSlideViewHolder);
                    }
                    baseCard1.addView2VideoFather(videoView,videoPlayViewHolder);
                    AHCardListPlayManager.getInstance().singlePlay(videoView,(CardListData) dataObjItem,false);
                    currentSlideViewHolder = videoPlayViewHolder;

                    changePlayState(videoView, (CardListData) dataObjItem);
                    videoView.startPlay();
                    // Binds progress and state listeners for the row now playing.
                    setSlidePLayListener((CardListData) dataObjItem,pointElement);
                    return;
                }else{
                    if(videoFather.getChildAt(0)!=null && videoFather.getChildAt(0) instanceof AHBusinessVideoView){
                        ((AHBusinessVideoView)videoFather.getChildAt(0)).stopPlay();
                        AHCardListPlayManager.getInstance().clearVideoView(true);
                        baseCard1.removeFormVideoFather(videoPlayViewHolder);
                    }
                }
            }
        }
    }

    /**
     * Rebinds listeners on the current shared player. Progress listeners are cleared, the shared
     * state listener is re-registered with this card's data, and a new
     * NewFirstVideoPlayStateListener is added. It does nothing when there is no player.
     */
    private void setSlidePLayListener(CardListData cardListData,NewPointElement pointElement){
        final AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView();
        if (videoView==null)
            return;
        videoView.unregisterProgressChangeListenerAll();
        changePlayStateListener(videoView,cardListData);
        NewFirstVideoPlayStateListener listener =(NewFirstVideoPlayStateListener) generatePlayStateListener(videoView,cardListData,pointElement);
        videoView.registerPlayBizStateListener(listener);
    }



    /**
     * True only when both the visible width and height equal the view's full size. Example: width
     * 200 with 20 px clipped at the right gives 180, so it returns false. A null view counts as
     * valid.
     */
    public static boolean isHorizontalValidItem(View view) {
        if (view == null) {
            return true;
        }
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);

        //宽高都完整可见才算有效
        boolean boolWidth = false;
        if(rect.right-rect.left==view.getWidth() && rect.bottom-rect.top ==view.getHeight())
            boolWidth = true;
        return boolWidth;
    }




    /**
     * 双列小视频卡片的播放逻辑
     */
    private boolean smallTwoVideoStartPlay(boolean isValidItem,SmallVideoTwoCardView_v4 baseCard,SmallVideoTwoCardView_v4.SmallVideoPlayViewHolder twoViewHolder,FrameLayout videoFather,CardListData cardListData){

        if(isValidItem) {
            NewPointElement pointElement = null;
            if(videoFather.getTag() instanceof NewPointElement )
                pointElement = (NewPointElement) videoFather.getTag();
            boolean sameVideo = false;
            AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView(baseCard.getContext());
            // The muted configuration is applied to the shared player before the URL comparison,
            // even when a new player replaces it afterwards.
            changePlayState(videoView, cardListData);

            if (videoView.getCurrentVideoInfo() != null && !TextUtils.isEmpty(videoView.getCurrentVideoInfo().getPlayurl()) && videoView.getCurrentVideoInfo().getPlayurl().equals(""+pointElement.extendmap.videourl)) {
                sameVideo = true;
            }
            if (sameVideo && videoView.isPlay()){
                return true;
            }


            if(!sameVideo){ //视频不一样的情况
                AHCardListPlayManager.getInstance().clearVideoView(true);
                AHBusinessVideoView smallVideoBiz = AHCardListPlayManager.getInstance().createVideoView(baseCard.getContext());
                AHCardListPlayManager.getInstance().setSlideAhVideoBizVIew(smallVideoBiz,cardListData,pointElement);
                videoView = AHCardListPlayManager.getInstance().getVideoView();

            }

            AHCardListPlayManager.getInstance().removeCurrentPlayFromParent();
            baseCard.addView2VideoFather(videoView, twoViewHolder);
            AHCardListPlayManager.getInstance().singlePlay(videoView,cardListData,false);
            currentTwoViewHolder = twoViewHolder;
            if(!videoView.isPlay())
                videoView.startPlay();
        }else{
            if(videoFather.getChildAt(1)!=null && videoFather.getChildAt(1) instanceof AHBusinessVideoView){
                ((AHBusinessVideoView)videoFather.getChildAt(1)).stopPlay();
                AHCardListPlayManager.getInstance().clearVideoView(true);
                baseCard.removeFormVideoFather(twoViewHolder);
            }

        }

        return false;
    }
    /**
     * Builds the per-card state listener with page type and pv type set to 256. It returns null
     * when there is no card data. The point element argument is not read here.
     */
    private AbsPlayStateListener generatePlayStateListener(AHBusinessVideoView videoView,CardListData cardListData,NewPointElement pointElement){

        if(cardListData!=null){
            NewFirstVideoPlayStateListener videoPointStateListener = new NewFirstVideoPlayStateListener(videoView,cardListData);
            videoPointStateListener.setPageType(256);
            videoPointStateListener.setPvtype(256);
            return videoPointStateListener;
        }
        return null;
    }



    /**************静音播放数据回调外侧设置 START*****************/
    public void setNonStandardCardViewListener(NonStandardCardViewListener nonStandardCardViewListener) {
        this.mNonStandardCardViewListener = nonStandardCardViewListener;
    }


    public void setCardListPlayStateListener(CardListPlayStateListener cardListPlayStateListener) {
        this.mCardListPlayStateListener = cardListPlayStateListener;
    }
    /**************静音播放数据回调外侧设置 END*****************/

    public void findCardToPlay(ListView listView){
        AHBusinessVideoView videoView = AHCardListPlayManager.getInstance().getVideoView();
        if(videoView== null)
            return;
        MediaModel contentMediaModel = videoView.getContentMediaModel();
        if(contentMediaModel == null)
            return;
        int sizePlayList = playList.size();
        for(int m=0;m< sizePlayList;m++) {
            int objPosition = playList.keyAt(m);
            Object dataObj = playList.get(objPosition);

            if(witchToPlay(listView, objPosition, dataObj,contentMediaModel))
                return;
        }
    }

    private boolean witchToPlay(ListView listView, int objPosition, Object dataObj,MediaModel contentMediaModel){
        if(dataObj instanceof CardListData && !TextUtils.isEmpty(contentMediaModel.getVid()) && contentMediaModel.getVid().equals(((CardListData)dataObj).videoId)){
            // Stops release-on-scroll until the next scroll-state change, so the player just
            // placed is not taken out by onScroll callbacks in the meantime.
            isScrolling=false;
            mutePlay(listView, objPosition, dataObj);
            return true;
        }
        return false;
    }

    /*******************非标播放Pv回调及事件回调 开始**********************/
    private SimpleListPlayerPvReportCallback mSimpleListPlayerPvReportCallback;

    public void setSimpleListPlayerPvReportCallback(SimpleListPlayerPvReportCallback simpleListPlayerPvReportCallback) {
        this.mSimpleListPlayerPvReportCallback = simpleListPlayerPvReportCallback;
    }
    /*******************非标播放Pv回调 结束**********************/

    private void changePlayState(AHBusinessVideoView ahBusinessVideoView, CardListData baseCard) {
        if(ahBusinessVideoView ==null || context==null || baseCard==null)
            return;
        changePlayStateListener(ahBusinessVideoView,baseCard);
        ahBusinessVideoView.setInterceptTouchEvent(true);
        ahBusinessVideoView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if(ahBusinessVideoView.getShowVideo234GAlertCallback()==null) {
            ahBusinessVideoView.setShowVideo234GAlertCallback(new IShowVideo234GAlertCallback() {
                @Override
                public boolean onInterceptAlert() {
                    //返回true表示自己处理，false表示播放器自己处理
                    return true;
                }

                @Override
                public void confirm() {

                }

                @Override
                public void cancel() {

                }
            });
        }
        //静音播放
        ahBusinessVideoView.setQuietPlayMode(true);
        //隐藏底部控制器
        ahBusinessVideoView.hideOrShowBottomContainer(false);
        //清空预留空间
        if(ahBusinessVideoView.getReserveLayout()!=null)
            ahBusinessVideoView.getReserveLayout().removeAllViews();
        //不支持弹幕功能
        ahBusinessVideoView.setSupportDanmakuFunc(false);
        ahBusinessVideoView.setSupportDanmakuFunc(false);
        ahBusinessVideoView.setVideoInfoListModifyListener(null);
        //静音播放禁用点击事件
        ahBusinessVideoView.setClickable(false);
        ahBusinessVideoView.setAutoGainFocusEnabled(false);

        AHVideoViewSetting ahVideoViewSetting = new AHVideoViewSetting()
                .setIsShowTitleText(false)
                .setIsShowBottomContainer(false)
                .setIsShowAlongProgressBar(false)
                .setIsShowMaskLayer(false);
        ahBusinessVideoView.initVideoViewSetting(ahVideoViewSetting);



        ahBusinessVideoView.setHostContext(context);
        ahBusinessVideoView.setLoadingLayout(new DefaultVideoLoadingView(context));
        ahBusinessVideoView.setInitialLayout(new DefaultVideoInitialView(context));
        // The complete layout is built with the player's own context, while the other layouts use
        // the field context.
        ahBusinessVideoView.setCompleteLayout(new AhVideoCompleteView(ahBusinessVideoView.getContext()));
        ahBusinessVideoView.setPlayLayout(new DefaultVideoPlayView(context));
        ahBusinessVideoView.setLoadFailLayout(new DefaultVideoErrorView(context));

    }

    /**
     * Unregisters before registering, so the one shared listener is never attached to the same
     * player twice. It also points the listener at the new card's data and clears any sub
     * listener, which removes a group card's auto-advance handler.
     */
    private void changePlayStateListener(AHBusinessVideoView view,CardListData cardListData){
        view.unregisterPlayBizStateListener(mAbsPlayStateListenerImpl);
        mAbsPlayStateListenerImpl.setmCardListData(cardListData);
        mAbsPlayStateListenerImpl.setmCardListPlayStateListener(mCardListPlayStateListener);
        mAbsPlayStateListenerImpl.setSubPlayStateListener(null);
        view.registerPlayBizStateListener(mAbsPlayStateListenerImpl);
    }

    /**
     * One listener instance serves every card. Each rebind overwrites its card data and callbacks,
     * so only the most recent binding is in effect.
     */
    private AbsPlayStateListenerImpl mAbsPlayStateListenerImpl = new AbsPlayStateListenerImpl();

    /**
     * Needed before any playback setup: changePlayState returns early while this is null, and the
     * danmaku calls use it.
     */
    public void setContext(Context context) {
        this.context =context;
    }
}
