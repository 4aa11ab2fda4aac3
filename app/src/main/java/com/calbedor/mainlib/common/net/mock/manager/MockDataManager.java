/*
 * Singleton entry point for mock rules: storage calls pass straight to MockDataUtils, and
 * getCurAPIUrl rewrites request URLs using the stored rules when the client config reports debug
 * mode. Rules are checked in list order, and every open rule whose condition is a prefix of the
 * current URL is applied. A later rule therefore sees the URL as already rewritten by earlier
 * ones.
 */
package com.calbedor.mainlib.common.net.mock.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.mock.model.MockDataEntity;
import com.calbedor.mainlib.common.net.mock.model.MockEntity;
import com.calbedor.mainlib.common.net.mock.utils.MockDataUtils;

import java.util.ArrayList;
import java.util.List;

public class MockDataManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static MockDataManager    instance;

    public static MockDataManager getInstance() {
        if (instance == null) {
            synchronized (MockDataManager.class) {
                if (instance == null) {
                    instance = new MockDataManager();
                }
            }
        }
        return instance;
    }

    public void saveMockData(List<MockEntity> list) {
        MockDataUtils.getInstance().saveMockData(list);
    }

    public List<MockEntity> getMockData() {
        return MockDataUtils.getInstance().getMockData();
    }

    /**
     * Returns curUrl unchanged outside debug mode, when it is null or empty, or when no open
     * rule's condition is a prefix of it.
     */
    public String getCurAPIUrl(String curUrl) {
        // 1.判断当前是否为debug模式
        if (!AHClientConfig.getInstance().isDebug()) {
            return curUrl;
        }

        if (!TextUtils.isEmpty(curUrl)) {
            // 2.读取host映射和本地数据
            List<MockEntity> list = getMockData();
            // A missing store counts as an empty rule list, so the URL passes through unchanged.
            if (list == null) {
                list = new ArrayList<>();
            }

            for (int i = 0; i < list.size(); i++) {
                MockDataEntity dataEntity = list.get(i).getData();
                if (dataEntity != null) {
                    //判断开关是否打开
                    if (!dataEntity.getOpen()) {
                        continue;
                    }
                    // 3.1判断是否是host,如果是按照host的规则来
                    if (curUrl.startsWith(dataEntity.getCondition())) {
                        //host转换和接口截取
                        if ("host".equals(dataEntity.getType())) {
                            // Host rules only rewrite http or https URLs. For a URL with host h1
                            // and a forward value h2, the first occurrence of h1 in the URL text
                            // becomes h2, and the scheme, path and query stay as they were.
                            if (curUrl.startsWith("https") || curUrl.startsWith("http")) {
                                Uri uri = Uri.parse(curUrl);
                                String host = uri.getHost();
                                if (host != null) {
                                    String temp = uri.toString().replaceFirst(host, dataEntity.getForward());
                                    curUrl = temp;
                                }
                            }
                        } else if ("mock".equals(dataEntity.getType())) {
                            // A mock rule replaces the whole URL with its forward value; any other
                            // type leaves the URL as it is.
                            curUrl = dataEntity.getForward();
                        }
                    } else {
                        continue;
                    }
                }
            }
        }
        return curUrl;
    }

}
