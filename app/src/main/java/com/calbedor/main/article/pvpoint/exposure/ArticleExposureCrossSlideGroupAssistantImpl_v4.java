/*
 * Collects exposure records for the visible cards of a RecyclerView whose data is a list of
 * CardListBean, and leaves the reporting to a subclass. captureExposureData reads the first and
 * last visible positions from a LinearLayoutManager. It keeps each card in that range that has
 * carddata and records its objid and 1-based position as strings. The records go into one
 * JSONArray, returned as the only element of a list.
 */
package com.calbedor.main.article.pvpoint.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calbedor.parselib.entity.CardListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArticleExposureCrossSlideGroupAssistantImpl_v4 implements ArticleExposurePointsContract.Assistant {

    /**
     * Indexed by adapter position, so it must match the adapter's order.
     */
    private List<CardListBean> cardList;
    private RecyclerView listView;

    public ArticleExposureCrossSlideGroupAssistantImpl_v4(RecyclerView listView, List<CardListBean> cardList) {
        this.listView = listView;
        this.cardList = cardList;
    }

    @Override
    public List<JSONArray> captureExposureData() {
        return obtainExposureData();
    }

    private List<JSONArray> obtainExposureData() {
        List<JSONArray> exposureList = new ArrayList<>();
        List<JSONObject> reportList = new ArrayList<>();
        int visibleBegin;
        int visibleEnd;
        RecyclerView.LayoutManager manager = listView.getLayoutManager();
        // Any other LayoutManager gives the range 0 to 0, so only position 0 is checked.
        if (manager instanceof LinearLayoutManager) {
            visibleBegin = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            visibleEnd = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            visibleBegin = 0;
            visibleEnd = 0;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = visibleBegin; i <= visibleEnd; i++) {
            // Skips negative positions, such as -1 when no item is visible, and any position past
            // the end of cardList.
            if (cardList.size() > i && i >= 0) {
                CardListBean pointElement = cardList.get(i);
                // A card without carddata adds no entry at all, so the output can have gaps:
                // visible positions 0 to 2, with card 1 lacking carddata, give p "1" and "3".
                if (null != pointElement && pointElement.carddata != null) {
                    JSONObject reportItem = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Both values are sent as strings, unlike the int p written by the
                        // PointElement-based assistants.
                        jsonObject.put("id", ""+pointElement.carddata.objid);
                        jsonObject.put("p", ""+(i + 1));
                        reportItem = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(reportItem);
                }
            }
        }
        exposureList.add(jsonArray);
        return exposureList;
    }

    @Override
    public abstract void reportExposureData(List<JSONArray> contentList);

}
