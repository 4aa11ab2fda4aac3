/*
 * Keeps track of the one article-page video view that is playing, along with its entity and a
 * video type, in a single lazily created instance. Every singlePlay overload ends in the
 * four-argument one. That method first resets the previous view when a different view is passed,
 * then records the new one. clearVideoView forgets the recorded view. moveToSinglePlayManager
 * passes the current view to SinglePlayManage when a card's video id matches the view's media
 * model. release only nulls the instance, so the next getInstance builds an empty one.
 */
package com.calbedor.main.article.video;

import android.text.TextUtils;

import com.calbedor.common.player.utils.SinglePlayManage;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntityAH;
import com.calbedor.mainlib.business.view.platformplayer.AHBusinessVideoView;
import com.calbedor.platform.player.model.MediaModel;

/**
 * 文章页视频单个播放管理器（只管理一个）
 * 播放时添加主页代理，根据滑动列表独自播放
 */
public class ArticlePlayManagerAH {

    /**
     * clearVideoView ignores a non-normal type unless it equals the type stored by the last
     * singlePlay call.
     */
    public static final int VIDEO_TYPE_NORMAL = 0;
    public static final int VIDEO_TYPE_AD = 1;
    public static final int VIDEO_TYPE_SMALL_VIDEO_SLIDE = 2;

    private static ArticlePlayManagerAH mInstance;
    private AHBusinessVideoView curVideoView;
    private BaseNewsEntityAH curEntity;
    private int curVideoType = VIDEO_TYPE_NORMAL;

    public static ArticlePlayManagerAH getInstance() {
        if (mInstance == null) {
            synchronized (ArticlePlayManagerAH.class) {
                if (mInstance == null) {
                    mInstance = new ArticlePlayManagerAH();
                }
            }
        }
        return mInstance;
    }

    private ArticlePlayManagerAH() {
    }

    public void singlePlay (AHBusinessVideoView articleVideoView) {
        singlePlay(articleVideoView, VIDEO_TYPE_NORMAL);
    }

    /**
     * 限定广告运行判断数据槽
     * @param ahBusinessVideoView
     * @param adType 状态判断
     */
    public void singlePlay(AHBusinessVideoView ahBusinessVideoView, int adType){
        singlePlay(ahBusinessVideoView, null, adType);
    }

    /**
     * The fourth argument is true only when a different view is passed, so registering the same
     * view again does not reset it.
     */
    public void singlePlay (AHBusinessVideoView articleVideoView, BaseNewsEntityAH entity, int videoType) {
        boolean isSameVideoView = false;
        if (curVideoView == articleVideoView) {
            isSameVideoView = true;
        }

        singlePlay(articleVideoView, entity, videoType, !isSameVideoView);
    }

    /**
     * The clear step always passes VIDEO_TYPE_NORMAL, so the type check never blocks it. It resets
     * the old view only when the view changes, and uses the flag as the stop argument. Example:
     * with view A current, passing B calls A.resetVideoView(true, true); passing A again resets
     * nothing.
     */
    public void singlePlay (AHBusinessVideoView articleVideoView, BaseNewsEntityAH entity, int videoType, boolean clearVideoView) {
        // 清除当前视频
        clearVideoView(curVideoView != articleVideoView, clearVideoView, VIDEO_TYPE_NORMAL);

        curVideoView = articleVideoView;
        curEntity = entity;
        curVideoType = videoType;
    }

    public AHBusinessVideoView getVideoView(){
        return curVideoView;
    }

    /**
     * 清理广告运行判断数据槽
     * @param resetVideoView
     * @param adType 状态判断
     */
    public void clearVideoView (boolean resetVideoView, int adType) {
        clearVideoView(resetVideoView, true, adType);
    }

    /**
     * Example: when curVideoType is VIDEO_TYPE_AD, a clear with VIDEO_TYPE_SMALL_VIDEO_SLIDE
     * returns at once and keeps the view. curVideoType itself is never reset here.
     */
    public void clearVideoView (boolean resetVideoView, boolean isStop, int adType) {
        if (adType != VIDEO_TYPE_NORMAL && adType != curVideoType) {
            return;
        }
        if (resetVideoView) {
            if (curVideoView != null) {
                curVideoView.resetVideoView(true, isStop);
            }
        }
        curVideoView = null;
        curEntity = null;
    }

    /**
     * 转移自动流转的数据到播放列表进行后续的播放状态变更
     * @param cardEntity
     */
    public boolean moveToSinglePlayManager(AbsCardEntity cardEntity){
        // Returns true only when a view is held, the card is an ArticleCardEntity and its videoid
        // equals the vid of the view's media model. The view goes to SinglePlayManage with -1 and
        // is dropped here without being reset.
        if (curVideoView != null && cardEntity instanceof ArticleCardEntity && isEqualData(((ArticleCardEntity)cardEntity).data.cardinfo.videoid, curVideoView.getContentMediaModel())){
            SinglePlayManage.getInstance().singlePlay(curVideoView, -1);
            curVideoView = null;
            curEntity = null;
            return true;
        }
        return false;
    }
    
    public void release() {
        mInstance = null;
    }

    /**
     * Returns false for an empty id or a null model, so those never count as a match.
     */
    private boolean isEqualData(String adVid, MediaModel mediaModel) {
        if (!TextUtils.isEmpty(adVid) && mediaModel != null) {
            return adVid.equals(mediaModel.getVid());
        }
        return false;
    }
}
