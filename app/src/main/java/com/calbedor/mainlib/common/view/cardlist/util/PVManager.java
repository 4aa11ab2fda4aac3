/*
 * Builds the parameter maps behind card exposure (show) and click PV reports. pvLight makes a
 * fresh map for a card, merges the card's own entries and a basicid, adds per-card-type position
 * data, and attaches the result to the view as a PVShowEntity. For some card types, position data
 * arrives later through callbacks, a scroll listener or a delayed read, and is written into the
 * same map object after pvLight returns. Click reports are bound through CardViewManager or posted
 * straight to UmsAnalytics. Static state is shared across calls: a reused list buffer, the last
 * show entity and the scroll listener registry.
 */
package com.calbedor.mainlib.common.view.cardlist.util;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.view.cardview.BaseSmallVideoSlideCardView_v4;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSlideSmallCardView_v4;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.ChildrenPositionsCallback;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VideoGroupCard;
import com.calbedor.mainlib.business.exposure.PVShowEntity;
import com.calbedor.mainlib.business.exposure.ViewTrackerHelper;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.utils.JsonUtils;
import com.calbedor.parselib.manager.CardViewManager;
import com.calbedor.pvlib.view.PvDataView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PVManager {

    /**
     * This is a shared buffer that tempHandle clears and refills on every use, so it only ever
     * holds the last special map.
     */
    private static ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
    /**
     * This holds the entity built by the most recent pvLight call; clear() drops it.
     */
    private static PVShowEntity pvShowEntity;
    /**
     * Scroll listener last added by pvLight to each cross slide list, so a new bind can replace it.
     */
    private static final WeakHashMap<RecyclerView, WeakReference<RecyclerView.OnScrollListener>> crossSlideScrollListeners =
            new WeakHashMap<RecyclerView, WeakReference<RecyclerView.OnScrollListener>>();

    //点击事件
    public static final String CLICK_ARTICLE_AUTO_VR_PLAY = "article_auto_vr_play";

    /**
     * Returns without attaching anything when the view or item is null or eventId is empty.
     */
    public static void pvLight(final View convertView, final CardListData item, int indexPosition, String eventId) {
        if (convertView == null || item == null || TextUtils.isEmpty(eventId)) {
            return;
        }

        // Show data from any earlier bind of this view is dropped before the new data is attached.
        ViewTrackerHelper.clearShowData(convertView);

        // getCommonMap only returns null for a null item, which was already excluded above.
        final HashMap<String, String> lightHashMap = PVManager.getCommonMap(item, indexPosition);
        if (lightHashMap == null)
            return;
        if (item.lightHashMap != null) {
            lightHashMap.putAll(item.lightHashMap);
        }
        final String pvlight = item.cardData != null && item.cardData.pvData != null ? item.cardData.pvData.pvlight : "";
        //basicid可能包含在特殊上报中,所以需要这么判断
        if (item.lightSpecialHashMap != null) {
            // When a special map exists, basicid goes into it instead of the top-level map.
            item.lightSpecialHashMap.put("basicid", pvlight);
        } else {
            lightHashMap.put("basicid", pvlight);
        }
        if (null != item.cardData) {
            // Each branch ends in break, so the position of default does not matter; default
            // covers every cardtype except 12500, 14100 and 51000.
            switch (item.cardData.cardtype) {
                case 12500: {
                    // Only the first two points are encoded, and only when there are at least two.
                    // With point ids A and B, this gives [{"id":A,"p":1},{"id":B,"p":2}].
                    if (item.cardData.cardinfo != null && item.cardData.cardinfo.points != null && item.cardData.cardinfo.points.size() > 1) {
                        try {
                            JSONObject json1 = new JSONObject();
                            json1.put("id", item.cardData.cardinfo.points.get(0).id);
                            json1.put("p", 1);
                            JSONObject json2 = new JSONObject();
                            json2.put("id", item.cardData.cardinfo.points.get(1).id);
                            json2.put("p", 2);
                            JSONArray array = new JSONArray();
                            array.put(json1);
                            array.put(json2);
                            if (item.lightSpecialHashMap != null) {
                                tempHandle(item, lightHashMap, array);
                            } else {
                                lightHashMap.put("d", array.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                // The callback runs after pvLight returns and writes the slide positions into
                // lightHashMap, or into the special map through tempHandle.
                case 14100: {
                    if (convertView instanceof PvDataView) {
                        View childView = ((PvDataView) convertView).getChildAt(0);
                        if (childView instanceof SmallVideoSlideSmallCardView_v4) {
                            ((SmallVideoSlideSmallCardView_v4) childView).setPositionsCallback(new BaseSmallVideoSlideCardView_v4.PositionsCallback() {
                                @Override
                                public void callBack(List<JSONArray> dlist, JSONArray dataArray) {
                                    if (dataArray != null) {
                                        try {
                                            //是否是埋点包含在basicid中的情况
                                            if (item.lightSpecialHashMap != null) {
                                                PVManager.tempHandle(item, lightHashMap, dataArray);
                                            } else {
                                                lightHashMap.put("d", dataArray.toString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
                break;
                // The child's old positions are cleared before a new callback is registered, so
                // later callbacks merge only fresh entries into lightHashMap.
                default: {
                    if (convertView instanceof PvDataView) {
                        View childView = ((PvDataView) convertView).getChildAt(0);
                        if (childView instanceof VideoGroupCard) {
                            VideoGroupCard videoGroupCard = (VideoGroupCard) childView;
                            videoGroupCard.cleanChildrenPositions();
                            videoGroupCard.setPositionsCallback(new ChildrenPositionsCallback() {

                                @Override
                                public void callBack(HashMap<String, String> maps) {
                                    if (maps != null) {
                                        lightHashMap.putAll(maps);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
                // dataArray is reset so positions collected in an earlier bind are not appended to
                // again.
                case 51000: {
                    if (convertView instanceof PvDataView) {
                        View childView = ((PvDataView) convertView).getChildAt(0);
                        if (childView instanceof CrossSlideGroupCardView_v4) {
                            if (item.dataArray != null) {
                                item.dataArray = null;
                            }
                            // 新闻横滑 pv曝光上报
                            RecyclerView crossSlideRecycleView = ((CrossSlideGroupCardView_v4) childView).getViewHolder().mCrossSlideGroupRecycleView;
                            // The listener this method added on the previous bind is removed, so
                            // re-binding a recycled list never stacks scroll listeners.
                            WeakReference<RecyclerView.OnScrollListener> oldListenerRef = crossSlideScrollListeners.remove(crossSlideRecycleView);
                            RecyclerView.OnScrollListener oldListener = oldListenerRef != null ? oldListenerRef.get() : null;
                            if (oldListener != null) {
                                crossSlideRecycleView.removeOnScrollListener(oldListener);
                            }
                            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                    // Positions are read only once scrolling comes to rest.
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        pvCrossSlideGroupCardView_v4(convertView, lightHashMap, item);
                                    }
                                }
                            };
                            crossSlideRecycleView.addOnScrollListener(scrollListener);
                            crossSlideScrollListeners.put(crossSlideRecycleView,
                                    new WeakReference<RecyclerView.OnScrollListener>(scrollListener));

                            // The first read covers the items already visible at bind time, before
                            // any scroll happens.
                            pvCrossSlideGroupCardView_v4(convertView, lightHashMap, item);
                        }
                    }
                }
                break;
            }

        }
        // An eventId of "x" gives a show event named "x_show", with "x" passed alongside it.
        pvShowEntity = new PVShowEntity(eventId + "_show", eventId, lightHashMap);
        // effectiveTime is set on the entity only when the item's value is positive.
        if (item.effectiveTime > 0) {
            pvShowEntity.effectiveTime = item.effectiveTime;
        }
        ViewTrackerHelper.setShowData(convertView, pvShowEntity);
    }

    /**
     * 这里是特殊处理，本来埋点数据应该放到d中的，但是有些特殊的不是按照这个思路
     */
    private static void tempHandle(CardListData item, HashMap<String, String> lightHashMap, JSONArray dataArray) {
        item.lightSpecialHashMap.put("d", dataArray.toString());
        Iterator<String> iterator = lightHashMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.contains("itemlist")) {
                arrayList.clear();
                arrayList.add(item.lightSpecialHashMap);
                lightHashMap.put(key, JsonUtils.object2Json(arrayList));
                break;
            }
        }
    }

    /**
     * After 1100 ms, this drains the static CrossSlideGroupCardView_v4.newsPositions into
     * item.dataArray and writes the result under "d". The delay gives the list time to record its
     * visible positions.
     */
    private static void pvCrossSlideGroupCardView_v4(final View convertView, final HashMap<String, String> lightHashMap,
            final CardListData item) {
        if (convertView != null) {
            // 延迟后再读取 newsPositions
            convertView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (null != item && null != lightHashMap) {
                            int mSize = CrossSlideGroupCardView_v4.newsPositions.size();
                            if (mSize > 0) {
                                if (item.dataArray == null) {
                                    item.dataArray = new JSONArray();
                                }
                                for (int i = 0; i < mSize; i++) {
                                    // Each entry's string form must parse as a JSON array, and its
                                    // elements are appended one by one. A parse failure jumps to
                                    // the catch, which skips the clear and the write.
                                    JSONArray n1 = new JSONArray(CrossSlideGroupCardView_v4.newsPositions.get(i) + "");
                                    for (int j = 0; j < n1.length(); j++) {
                                        item.dataArray.put(n1.get(j));
                                    }
                                }
                                // Clearing the positions means the next read sees only newly
                                // recorded ones; dataArray itself keeps accumulating until the
                                // next bind resets it.
                                CrossSlideGroupCardView_v4.newsPositions.clear();
                                if (item.lightSpecialHashMap != null) {
                                    PVManager.tempHandle(item, lightHashMap, item.dataArray);
                                } else {
                                    lightHashMap.put("d", item.dataArray.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1100);
        }
    }

    /**
     * Binds the click parameters for the card to dataView through the manager, and does nothing
     * when any argument is null.
     */
    public static void bindClientPvClick(CardViewManager manager, CardListData item, int indexPosition,
            PvDataView dataView) {
        if (manager == null || item == null || dataView == null) {
            return;
        }
        final HashMap<String, String> lightHashMap = PVManager.getCommonMap(item, indexPosition);
        if (lightHashMap == null)
            return;
        // basicid is set before clickMap is merged, so a basicid inside clickMap replaces the
        // pvclick value.
        lightHashMap.put("basicid", item.cardData != null && item.cardData.pvData != null ? item.cardData.pvData.pvclick : "");
        if (item.clickMap != null) {
            lightHashMap.putAll(item.clickMap);
        }
        manager.bindClientPvClick(dataView, lightHashMap);

    }

    /**
     * Posts the click event straight to UmsAnalytics. Unlike bindClientPvClick, basicid is left
     * out, not set to "", when pvData is missing.
     */
    public static void nonStandardCardClick(CardListData item, int indexPostion, String eventId) {
        if (item == null || TextUtils.isEmpty(eventId)) {
            return;
        }

        final HashMap<String, String> hashMap = PVManager.getCommonMap(item, indexPostion);
        if (hashMap != null) {
            if (item.cardData != null && item.cardData.pvData != null) {
                hashMap.put("basicid", item.cardData.pvData.pvclick);
            }
            if (item.clickMap != null) {
                hashMap.putAll(item.clickMap);
            }
            UmsParams pvClick = new UmsParams();
            pvClick.getHashMap().putAll(hashMap);
            UmsAnalytics.postEventWithParams(eventId, pvClick);
        }
    }

    /**
     * Returns a new empty map on every call, so each caller owns and can mutate its own map.
     */
    private static HashMap<String, String> getCommonMap(CardListData holder, int indexPosition) {
        if (holder == null)
            return null;

        HashMap<String, String> pvParams = new HashMap<String, String>();

        return pvParams;
    }

    /**
     * Maps mediatype to a report type id: for example 3 gives 2, 35 gives 4, and 202 stays 202.
     * Any other value, a null holder or null cardData gives -1.
     */
    private static int getTypeId(CardListData holder) {
        int typeId = -1;
        if (null != holder && null != holder.cardData) {
            if (holder.cardData.mediatype == 1)
            {
                typeId = 1;
            } else if (holder.cardData.mediatype == 3)
            {
                typeId = 2;
            } else if (holder.cardData.mediatype == 10)
            {
                typeId = 3;
            } else if (holder.cardData.mediatype == 35)
            {
                typeId = 4;
            } else if (holder.cardData.mediatype == 26)
            {
                typeId = 5;
            } else if (holder.cardData.mediatype == 6)
            {
                typeId = 6;
            } else if (holder.cardData.mediatype == 12)
            {
                typeId = 7;
            } else if (holder.cardData.mediatype == 13)
            {
                typeId = 8;
            } else if (holder.cardData.mediatype == 14)
            {
                typeId = 9;
            } else if (holder.cardData.mediatype == 202) {
                typeId = 202;
            } else {
                typeId = -1;
            }
        }
        return typeId;
    }

    public static void pvArticleAutoVrPlay(String seriesId) {
        UmsParams pvClick = new ArticleUmsParam();
        // A null or empty series id is sent as an empty string.
        pvClick.put("seriesid", TextUtils.isEmpty(seriesId)?"":seriesId, 1);
        UmsAnalytics.postEventWithParams(CLICK_ARTICLE_AUTO_VR_PLAY, pvClick);
    }

    /**
     * Only the last show entity is dropped; attached view data and registered scroll listeners are
     * left in place.
     */
    public static void clear() {
        pvShowEntity = null;
    }
}
