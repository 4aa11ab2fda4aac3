/*
 * Starts background video preloading for card-list items through the VideoLoadManage singleton,
 * and stops it. The list-wide and window-based entry points feed single items to
 * startPreCacheItem. That method picks how to preload from the card's standard flag and card type.
 * It then passes a video id to preVideoId, a URL to preVideoUrl, or a list of points to
 * preCacheList. Every public entry first checks the static isPreCache switch, so clearing it turns
 * the whole class into a no-op.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.common.VideoPreloadUtils;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.platform.player.model.MediaModel;
import com.calbedor.platform.player.model.PreVideoInfo;
import com.calbedor.platform.player.preloading.VideoLoadManage;

import java.util.List;

public class PreCacheManager {

    /**
     * Modes for preCacheList. TYPE_ONLY_FIRST and TYPE_WITHOUT_FIRST split a points list between
     * them, so running both covers each point once.
     */
    public final static int TYPE_ONLY_ALL = 1;
    public final static int TYPE_ONLY_FIRST = 2;
    public final static int TYPE_WITHOUT_FIRST = 3;
    /**
     * Used twice: as the list size below which the whole list is preloaded, and as the number of
     * neighbours preloaded otherwise.
     */
    public final static int CACHE_LIMIT = 10;

    /**
     * Global, mutable switch read by every public method here, including stopAllMediaInfoCache, so
     * turning it off also stops stop requests from reaching the loader.
     */
    public static boolean isPreCache = true;

    public static void startPreCache(List<? extends CardListData> strings, Context context) {
        if (!isPreCache) return;
        if (strings == null) {
            return;
        }
        // startPreCacheItem catches its own exceptions, so one bad item does not end the loop for
        // the rest.
        for (CardListData string : strings) {
            LogUtil.d("startPreCacheAll", string.toString());
            startPreCacheItem(string, context);
        }
    }

    /**
     * Preloads up to CACHE_LIMIT items on one side of currentIndex. The current item is excluded
     * because the index moves before each read. Example: size 25, currentIndex 12, down preloads
     * 13 to 22, and up preloads 11 down to 2.
     */
    public static void startPreCacheIndex(List<? extends CardListData> cardListDataList, Context context, int currentIndex, boolean isDown) {
        if (!isPreCache) return;
        LogUtil.d("startPreCacheIndex", "isDown " + isDown + " currentIndex " + currentIndex);
        if (cardListDataList == null) {
            return;
        }
        int size = cardListDataList.size();
        // Short lists skip the window entirely. With size 9, all nine items are preloaded whatever
        // currentIndex is.
        if (size < CACHE_LIMIT) {
            startPreCache(cardListDataList, context);
            return;
        }

        for (int i = 0; i < CACHE_LIMIT; i++) {
            if (isDown) {
                // Stops early at the list edge. With size 25 and currentIndex 20 going down, only
                // 21 to 24 are preloaded.
                if (++currentIndex >= size) {
                    break;
                }
                startPreCacheItem(cardListDataList.get(currentIndex), context);
                LogUtil.d("startPreCacheIndex", " index " + currentIndex);
            } else {
                if (--currentIndex < 0) {
                    break;
                }
                startPreCacheItem(cardListDataList.get(currentIndex), context);
                LogUtil.d("startPreCacheIndex", " index " + currentIndex);
            }
        }

    }

    /**
     * Unlike the list overload, this reads items through the adapter, starts at currentIndex
     * itself and walks needNum steps. Example: currentIndex 4, needNum 3, down gives 4, 5 and 6. A
     * null adapter or an out-of-range index throws, and the catch below absorbs it.
     */
    public static void startPreCacheIndex(AbsListView absListView, Context context, int currentIndex, boolean isDown, int needNum) {
        if (!isPreCache) return;
        LogUtil.d("startPreCacheIndex", "isDown " + isDown + " currentIndex " + currentIndex);
        if (absListView == null) {
            return;
        }
        try {

            int count = absListView.getAdapter().getCount();

            for (int i = 0; i < needNum; i++) {
                if (isDown) {
                    if (currentIndex >= count) {
                        break;
                    }

                    Object item = absListView.getAdapter().getItem(currentIndex);
                    if (item instanceof CardListData) {
                        startPreCacheItem(((CardListData) item), context);
                        LogUtil.d("startPreCacheIndex", " index " + currentIndex);
                    }
                    // The index moves even for items that are not CardListData, so such items
                    // still use up one of the needNum steps.
                    currentIndex ++;

                } else {
                    if (currentIndex < 0) {
                        break;
                    }
                    Object item = absListView.getAdapter().getItem(currentIndex);
                    if (item instanceof CardListData) {
                        startPreCacheItem(((CardListData) item), context);
                        LogUtil.d("startPreCacheIndex", " index " + currentIndex);
                    }
                    currentIndex --;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the card. Standard cards switch on cardData.cardtype. A cast is guarded by
     * instanceof, so a card whose cardinfo has the wrong model class preloads nothing.
     * Non-standard cards are preloaded only when ahMediaType is 1. Any exception, such as a null
     * cardData on a standard card, is caught and printed.
     */
    public static void startPreCacheItem(CardListData cardListData, Context context) {
        if (!isPreCache) return;
        if (cardListData == null) {
            return;
        }

        try {
            if (cardListData.isStandard) {
                switch (cardListData.cardData.cardtype) {
                    case 10400:
                        preVideoId(cardListData.videoId, context);
                        break;
                    case 12500:
                        if (cardListData.cardData.cardinfo instanceof SmallVideoTwoCardModel) {
                            preCacheList(((SmallVideoTwoCardModel) cardListData.cardData.cardinfo).points, context, TYPE_ONLY_ALL);
                        }
                        break;
                    case 12800:
                        if (cardListData.cardData.cardinfo instanceof SmallVideoSimpleCardModel) {
                            preCacheList(((SmallVideoSimpleCardModel) cardListData.cardData.cardinfo).points, context, TYPE_ONLY_ALL);
                        }
                        break;
                    case 14100:
                        if (cardListData.cardData.cardinfo instanceof SmallVideoSlideCardModel) {
                            // Only the first point is preloaded here. preSlideSmallWithoutFirst
                            // loads the remaining points of the same model type.
                            preCacheList(((SmallVideoSlideCardModel) cardListData.cardData.cardinfo).points, context, TYPE_ONLY_FIRST);
                        }
                        break;
                    case 14200:
                        preVideoUrl(cardListData.videoUrl, context);
                        break;
                    default:
                        if (cardListData.cardData.isAHMedia) {
                            preVideoUnknown(cardListData, context);
                        }
                        break;
                }
            } else {
                if (cardListData.ahMediaType == 1) {
                    preVideoUnknown(cardListData, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The main video prefers videoId over videoUrl. For the extra videos, a non-null videoPreIds
     * list wins even when it is empty, and then videoPreUrls is ignored.
     */
    private static void preVideoUnknown(CardListData cardListData, Context context) {
        if (!TextUtils.isEmpty(cardListData.videoId)) {
            preVideoId(cardListData.videoId, context);
        } else if (!TextUtils.isEmpty(cardListData.videoUrl)) {
            preVideoUrl(cardListData.videoUrl, context);
        }

        if (cardListData.videoPreIds != null) {
            for (String id : cardListData.videoPreIds) {
                preVideoId(id, context);
            }
        } else if (cardListData.videoPreUrls != null) {
            for (String url : cardListData.videoPreUrls) {
                preVideoUrl(url, context);
            }
        }
    }

    /**
     * The same string fills both id and vid of the MediaModel handed to the loader.
     */
    private static void preVideoId(String videoId, Context context) {
        MediaModel mediaModel = new MediaModel();
        mediaModel.setId(videoId);
        mediaModel.setVid(videoId);
        VideoLoadManage.getInstance(context).startPreloadDownload(mediaModel);
    }

    /**
     * The preload id is derived from the URL by VideoPreloadUtils.generateVideoId, so the same URL
     * yields the same id on each call.
     */
    private static void preVideoUrl(String videoUrl, Context context) {
        PreVideoInfo preVideoInfo = new PreVideoInfo();
        preVideoInfo.setPlayurl(videoUrl);
        preVideoInfo.setId(VideoPreloadUtils.generateVideoId(videoUrl));
        VideoLoadManage.getInstance(context).startPreloadDownload(preVideoInfo);
    }

    /**
     * Null context returns quietly. Loader failures are caught and printed rather than thrown.
     */
    public static void stopAllMediaInfoCache(Context context) {
        if (!isPreCache) return;
        if (context == null) {
            return;
        }
        try {
            VideoLoadManage.getInstance(context).stopAllMediaInfoCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each point's URL comes from extendmap.videourl, and its id is derived from that URL. The try
     * wraps the whole loop, so a null point or extendmap ends preloading of the rest of the list.
     * An unknown type does nothing.
     */
    public static void preCacheList(List<NewPointElement> list, Context context, int type) {
        if (!isPreCache) return;
        try {
            // Checked before the switch because TYPE_ONLY_FIRST reads index 0 directly.
            if (list == null || list.isEmpty() || context == null) {
                return;
            }
            PreVideoInfo preVideoInfo;
            switch (type) {
                case TYPE_ONLY_ALL:
                    for (int i = 0; i < list.size(); i++) {
                        preVideoInfo = new PreVideoInfo();
                        preVideoInfo.setPlayurl(list.get(i).extendmap.videourl);
                        preVideoInfo.setId(VideoPreloadUtils.generateVideoId(list.get(i).extendmap.videourl));
                        VideoLoadManage.getInstance(context).startPreloadDownload(preVideoInfo);
                    }
                    break;
                case TYPE_ONLY_FIRST:
                    preVideoInfo = new PreVideoInfo();
                    preVideoInfo.setPlayurl(list.get(0).extendmap.videourl);
                    preVideoInfo.setId(VideoPreloadUtils.generateVideoId(list.get(0).extendmap.videourl));
                    VideoLoadManage.getInstance(context).startPreloadDownload(preVideoInfo);
                    break;

                case TYPE_WITHOUT_FIRST:
                    // Starts from index 1 by skipping index 0, so a one-element list preloads
                    // nothing.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            continue;
                        }
                        preVideoInfo = new PreVideoInfo();
                        preVideoInfo.setPlayurl(list.get(i).extendmap.videourl);
                        preVideoInfo.setId(VideoPreloadUtils.generateVideoId(list.get(i).extendmap.videourl));
                        VideoLoadManage.getInstance(context).startPreloadDownload(preVideoInfo);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any object, such as an adapter item. It acts only on a CardListData whose cardinfo
     * is a SmallVideoSlideCardModel, and otherwise does nothing.
     */
    public static void preSlideSmallWithoutFirst(Object o, Context context) {
        if (!isPreCache) return;
        try {
            if (o instanceof CardListData) {
                if (((CardListData) o).cardData == null) {
                    return;
                }

                if (((CardListData) o).cardData.cardinfo instanceof SmallVideoSlideCardModel) {
                    preCacheList(((SmallVideoSlideCardModel) ((CardListData) o).cardData.cardinfo).points, context, TYPE_WITHOUT_FIRST);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
