/*
 * Turns a JSON array string into a list of notice entities, one per array element, through a
 * lazily created shared instance.
 */
package com.calbedor.mainlib.common.view.notice;

import com.calbedor.imlib.util.GsonUtil;
import com.calbedor.mainlib.common.view.notice.entity.AHPopNoticeEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AHPopNoticeDataUtil {
    private static volatile AHPopNoticeDataUtil instance;

    public static AHPopNoticeDataUtil getInstance() {
        if (instance == null) {
            synchronized (AHPopNoticeDataUtil.class) {
                if (instance == null) {
                    instance = new AHPopNoticeDataUtil();
                }
            }
        }
        return instance;
    }

    public List<AHPopNoticeEntity> parseData(String json) {
        List<AHPopNoticeEntity> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and handed to GsonUtil, so elements are
                // mapped one by one into AHPopNoticeEntity.
                AHPopNoticeEntity parseJson = GsonUtil.parseJson(jsonArray.get(i).toString(), AHPopNoticeEntity.class);
                list.add(parseJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
