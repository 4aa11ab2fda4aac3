/*
 * Declares two callback methods, each receiving a JSONObject from its caller.
 */
package com.calbedor.mainlib.pay;

import org.json.JSONObject;

public interface CarMallPlayCallback {
    void kjPayProcess(JSONObject jsonObject);
    void payFinish(JSONObject jsonObject);
}
