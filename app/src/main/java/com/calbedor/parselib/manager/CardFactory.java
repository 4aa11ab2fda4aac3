/*
 * Turns parsed CardData into card views for a feed. createCardView chooses a concrete BaseCardView
 * subclass from the entity's cardtype, and for type 10100 hands the choice to initArticleCardView,
 * which picks by mediatype instead. The two createPvView overloads wrap a card view, either one
 * built here or one the caller supplies, as the only child of a new PvDataView, stretched to full
 * width with wrap-content height. The class holds no state, so calls need no order, and a null
 * context or entity yields null rather than a view.
 */
package com.calbedor.parselib.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.main.article.view.cardview.ArticleAudioCardView_v4;
import com.calbedor.main.article.view.cardview.ArticleCardView_v4;
import com.calbedor.main.article.view.cardview.ArticleVideoCardView_v4;
import com.calbedor.main.article.view.cardview.CarPkCardView_v4;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.main.article.view.cardview.HotChatCardView_v4;
import com.calbedor.main.article.view.cardview.ImageCardView_v4;
import com.calbedor.main.article.view.cardview.LeftOneRightTwoImageCardView_v4;
import com.calbedor.main.article.view.cardview.MultiImageCardView_v4;
import com.calbedor.main.article.view.cardview.PanoramaCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSimpleCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSlideSmallCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView_v4;
import com.calbedor.main.article.view.cardview.TextSimpleCardView_v4;
import com.calbedor.main.article.view.cardview.TopicPkCardView_v4;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.main.club.view.AHActiveBigCardView;
import com.calbedor.main.club.view.AHAlbumCardView;
import com.calbedor.main.club.view.AHLeftTextRightImageCardView;
import com.calbedor.main.club.view.AHLiveCardView;
import com.calbedor.main.club.view.AHOneImagesCardView;
import com.calbedor.main.club.view.AHOneTextCardView;
import com.calbedor.main.club.view.AHSmallVideoCardView;
import com.calbedor.main.club.view.AHThreeImagesCardView;
import com.calbedor.main.club.view.AHVideoCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.parselib.entity.CardData;
import com.calbedor.pvlib.view.PvDataView;

/**
 * Package-private and static-only; outside this package it is reached through the same-named
 * static methods on CardViewManager, which forward here.
 */
final class CardFactory {

    /**
     * 根据entity动态生成 view
     */
    public static BaseCardView createCardView(Context context, CardData entity) {
        // Null inputs return null instead of throwing, so callers must null-check the result.
        if (context == null || entity == null) {
            return null;
        }

        // Stays null when cardtype matches no case, so an unlisted type such as 99999 comes back
        // as null, not as a fallback view.
        BaseCardView cv = null;
        // Some types share one class: 10400 and 14200 both build VideoCardView_v4 with the boolean
        // argument false.
        switch (entity.cardtype) {
            case 10100:
                // Only type 10100 defers to the entity's mediatype; for example mediatype 15 gives
                // ArticleAudioCardView_v4 and 82 gives ArticleVideoCardView_v4.
                cv = initArticleCardView(context, entity.mediatype);
                break;
            case 10200:
                cv = new MultiImageCardView_v4(context);
                break;
            case 10400:
            case 14200:
                cv = new VideoCardView_v4(context, false);
                break;
            case 10000:
                cv = new TextSimpleCardView_v4(context);
                break;
            case 10500:
                cv = new ImageCardView_v4(context);
                break;
            case 10700:
                cv = new TopicPkCardView_v4(context);
                break;
            case 10900:
                cv = new CarPkCardView_v4(context);
                break;
            case 11200:
                cv = new PanoramaCardView_v4(context);
                break;
            case 12900:
                cv = new HotChatCardView_v4(context);
                break;
            case 12500:
                cv = new SmallVideoTwoCardView_v4(context);
                break;
            case 12800:
                cv = new SmallVideoSimpleCardView_v4(context);
                break;
            case 14100:
                cv = new SmallVideoSlideSmallCardView_v4(context);
                break;
            case 14600:
                cv = new LeftOneRightTwoImageCardView_v4(context);
                break;
            case 20100:
                cv = new AHThreeImagesCardView(context);
                break;
            case 20200:
                cv = new AHOneImagesCardView(context);
                break;
            case 20300:
                cv = new AHOneTextCardView(context);
                break;
            case 20400:
                cv = new AHLiveCardView(context);
                break;
            case 20500:
                cv = new AHVideoCardView(context);
                break;
            case 20600:
                cv = new AHSmallVideoCardView(context);
                break;
            case 20700:
                cv = new AHAlbumCardView(context);
                break;
            case 20800:
                cv = new AHActiveBigCardView(context);
                break;
            case 20900:
                cv = new AHLeftTextRightImageCardView(context);
                break;
            // Type 51000 builds CrossSlideGroupCardView_v4, which CardViewManager.onItemClick
            // reports through a separate click overload that takes the card type.
            case 51000:
                cv = new CrossSlideGroupCardView_v4(context);
                break;
            default:
                break;
        }

        return cv;
    }

    /**
     * 动态生成 PvDataView
     */
    public static PvDataView createPvView(Context context, CardData entity) {
        // Same null contract as createCardView, so a null result can mean a null input or an
        // unsupported cardtype.
        if (context == null || entity == null) {
            return null;
        }

        PvDataView pv = new PvDataView(context);
        BaseCardView cbv = createCardView(context, entity);
        // An unsupported cardtype yields null here, not an empty PvDataView.
        if (cbv == null) {
            return null;
        }
        // Full width and content height: the card fills the wrapper horizontally, and the
        // wrapper's height follows the card.
        FrameLayout.LayoutParams pvlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        pv.addView(cbv);
        // The params are set after addView; addView(View) gives the child default params first,
        // and this call replaces them.
        cbv.setLayoutParams(pvlp);
        return pv;
    }

    /**
     * 给自定义的卡片类，创建pv统计
     *
     * @param cardView 自定义卡片类
     */
    public static PvDataView createPvView(Context context, View cardView) {
        // Unlike the CardData overload, this accepts any View, so custom cards not produced by
        // createCardView can be wrapped as well.
        if (context == null || cardView == null) {
            return null;
        }

        PvDataView pv = new PvDataView(context);
        FrameLayout.LayoutParams pvlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Android's addView throws if cardView already has a parent, so the caller must pass a
        // detached view.
        pv.addView(cardView);
        cardView.setLayoutParams(pvlp);
        return pv;
    }

    /**
     * Only reached for cardtype 10100. Media types 3, 14, 66 and 82 map to ArticleVideoCardView_v4
     * and 15 maps to ArticleAudioCardView_v4. Every other value, including 0, maps to
     * ArticleCardView_v4, so this never returns null.
     */
    private static BaseCardView initArticleCardView(Context context, final int mediaType) {
        switch (mediaType) {
            case 3:
            case 66:
            case 82:
            case 14:
                return new ArticleVideoCardView_v4(context);
            case 15:
                return new ArticleAudioCardView_v4(context);
            default:
                return new ArticleCardView_v4(context);
        }
    }
}
