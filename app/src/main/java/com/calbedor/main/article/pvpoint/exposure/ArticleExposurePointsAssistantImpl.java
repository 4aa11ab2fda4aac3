/*
 * Gathers exposure records for the PointElement items visible in a RecyclerView, and builds the
 * same kind of record for any cached list. captureExposureData takes the visible range from a
 * LinearLayoutManager and puts an id and a 1-based position for each non-null element in range
 * into one JSONArray. It returns that array as a single-element list, and sending it is left to
 * the subclass's reportExposureData. generatePointsReportData gives a caller-supplied list the
 * same shape, numbering each entry by its index in that list.
 */
package com.calbedor.main.article.pvpoint.exposure;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calbedor.main.article.bean.entity.card.property.view.PointElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArticleExposurePointsAssistantImpl implements ArticleExposurePointsContract.Assistant {

    /**
     * Visible adapter positions are used directly as indices here, so the order must match the
     * adapter.
     */
    private List<PointElement> pointElementList;
    private RecyclerView listView;

    public ArticleExposurePointsAssistantImpl(RecyclerView listView, List<PointElement> pointElementList) {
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
        // Without a LinearLayoutManager the range falls back to 0 to 0, so at most the first
        // element is reported.
        if (manager instanceof LinearLayoutManager) {
            visibleBegin = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            visibleEnd = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else {
            visibleBegin = 0;
            visibleEnd = 0;
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = visibleBegin; i <= visibleEnd; i++) {
            // Filters out -1, which is returned when nothing is visible, and any position past the
            // end of the list.
            if (pointElementList.size() > i && i >= 0) {
                PointElement pointElement = pointElementList.get(i);
                if (null != pointElement) {
                    JSONObject reportItem = null;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // id keeps the element's own value type rather than being made a string. p
                        // is an int: position 2 gives p 3.
                        jsonObject.put("id", pointElement.id);
                        jsonObject.put("p", i + 1);
                        reportItem = jsonObject;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A null element adds nothing, but an entry whose JSON build fails is added as
                    // null, so the array can hold null slots.
                    jsonArray.put(reportItem);
                }
            }
        }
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
        // Null or empty input gives an empty array rather than null.
        if (cacheSet == null || cacheSet.isEmpty()) {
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
                    // Numbers by index in cacheSet from 1, so skipped null elements leave gaps in
                    // p.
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
