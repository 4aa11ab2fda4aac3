/*
 * Supplies the device's location as a JSON object on request.
 */
package com.calbedor.ums.common;

import org.json.JSONObject;

public interface LocationListener {

    /**
     * 获取地理位置
     */
    public JSONObject getLocation();
}
