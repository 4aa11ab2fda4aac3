/*
 * Builds exposure records for the cards currently on screen in a RecyclerView, reading each
 * visible position's ArticleCardEntity from the list given at construction. captureExposureData
 * asks the LayoutManager for the first and last visible positions and turns each card in that
 * range into a JSONObject of string fields. It returns these in one JSONArray wrapped in a list,
 * and sending that data is left to the subclass's reportExposureData. generatePointsReportData
 * separately turns a list of PointElement into pairs of id and 1-based position.
 */
package com.calbedor.main.article.pvpoint.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArticleExposureCrossSlideGroupAssistantImpl implements ArticleExposurePointsContract.Assistant {

    /**
     * Indexed directly by adapter position, so it must stay in step with the adapter. Only the
     * reference is kept, so later changes the caller makes to the list are seen here.
     */
    private List<ArticleCardEntity> pointElementList;
    private RecyclerView listView;

    public ArticleExposureCrossSlideGroupAssistantImpl(RecyclerView listView, List<ArticleCardEntity> pointElementList) {
        this.listView = listView;
        this.pointElementList = pointElementList;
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
        // Only a LinearLayoutManager or a subclass such as GridLayoutManager gives these
        // positions. Any other manager falls back to the range 0 to 0, so only the first card is
        // considered.
        if (manager instanceof LinearLayoutManager) {
            // When nothing is shown, both calls return NO_POSITION (-1). The loop then runs once
            // with i = -1, the range check skips it, and the result is an empty array.
            visibleBegin = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            visibleEnd = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            visibleBegin = 0;
            visibleEnd = 0;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = visibleBegin; i <= visibleEnd; i++) {
            // Skips negative indices and visible positions that lie past the end of the list.
            if (pointElementList.size() > i && i >= 0) {
                ArticleCardEntity pointElement = pointElementList.get(i);
                if (null != pointElement) {
                    // a failed entry is still added as null
                    JSONObject reportItem = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // data and data.objinfo must be non-null: a NullPointerException here
                        // escapes, since only JSONException is caught. basicid is "" when
                        // pvcontent is null or empty.
                        if(TextUtils.isEmpty(pointElement.data.objinfo.pvcontent)) {
                            jsonObject.put("basicid", "");
                        } else {
                            jsonObject.put("basicid", ""+pointElement.data.objinfo.pvcontent);
                        }
                        // Each value is turned into text with "" +, so a null reference becomes
                        // "null" and numbers go out as strings, unlike the numeric p in
                        // generatePointsReportData.
                        jsonObject.put("id", ""+pointElement.data.objinfo.id);
                        // p is the 1-based adapter position: a visible range of 3 to 5 gives "4",
                        // "5" and "6".
                        jsonObject.put("p", ""+(i + 1));
                        jsonObject.put("cardtypeid", ""+pointElement.cardtype);
                        jsonObject.put("pvid", ""+pointElement.data.pvid);
                        jsonObject.put("t", "" + pointElement.data.mediatype);
                        reportItem = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(reportItem);
                }
            }
        }
        // All visible cards share one JSONArray, so the returned list always holds exactly one
        // element, which is empty when no card qualifies.
        exposureList.add(jsonArray);
        return exposureList;
    }

    @Override
    public abstract void reportExposureData(List<JSONArray> contentList);

    /**
     * 生成跨滑曝光数据
     */
    public JSONArray generatePointsReportData(List<PointElement> cacheSet) {
        JSONArray array;
        if (cacheSet == null || cacheSet.isEmpty()) {
            // Null or empty input gives an empty array, never null.
            return new JSONArray();
        }

        array = new JSONArray();
        int size = cacheSet.size();
        for (int i = 0; i < size; i++) {
            PointElement pointElement = cacheSet.get(i);
            if (null != pointElement) {
                JSONObject reportItem = null;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", pointElement.id);
                    // p is the 1-based index in cacheSet, counted before null entries are skipped,
                    // so [a, null, b] gives p 1 and 3.
                    jsonObject.put("p", i+1);
                    reportItem = jsonObject;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(reportItem);
            }
        }

        return array;
    }

}
