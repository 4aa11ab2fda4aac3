/*
 * Persists a list of MockEntity objects as one fastjson JSON array string under a single SpHelper
 * key and reads it back. Each save replaces the whole stored list.
 */
package com.calbedor.mainlib.common.net.mock.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.mock.model.MockEntity;

import java.util.ArrayList;
import java.util.List;

public class MockDataUtils {

    private volatile static MockDataUtils instance;
    private final String KEY_MOCK_DATA = "ahlib_mock_data";
    public MockDataUtils() {}

    /**
     * Creates the shared instance lazily with double-checked locking; the volatile field stops
     * another thread from seeing a half-built object.
     */
    public static MockDataUtils getInstance() {
        if (instance == null) {
            synchronized (MockDataUtils.class) {
                if (instance == null) {
                    instance = new MockDataUtils();
                }
            }
        }
        return instance;
    }

    public void saveMockData(List<MockEntity> mockDatas) {
        String listToJson = listToJson(mockDatas);
        SpHelper.commitString(KEY_MOCK_DATA, listToJson);

    }

    /**
     * Returns a new empty ArrayList when nothing is stored or the stored string is empty, so that
     * case never yields null; otherwise the result is whatever list fastjson parses.
     */
    public List<MockEntity> getMockData() {
        String data = SpHelper.getString(KEY_MOCK_DATA);
        List<MockEntity> mockEntities = new ArrayList<MockEntity>();
        if (!TextUtils.isEmpty(data)) {
            mockEntities = jsonToList(data, MockEntity.class);
        }
        return mockEntities;
    }

    private <T> String listToJson(List<T> list) {
        return JSON.toJSONString(list);
    }

    private <T> List<T> jsonToList(String json, Class<T> clazz) {
        return JSONArray.parseArray(json, clazz);
    }

}
