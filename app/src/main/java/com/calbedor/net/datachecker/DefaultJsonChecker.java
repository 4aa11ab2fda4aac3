/*
 * Checks a JSON response string. It needs the fields "returncode" and "message", and only a
 * returncode of 0 counts as success. A missing field or a parse error gives code -1, and any other
 * code is returned with the server's message.
 */
package com.calbedor.net.datachecker;

import com.calbedor.net.dns.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJsonChecker implements IDataChecker {

    @Override
    public CheckerResult checkData(String str) {
        LogUtil.i("json", "check data in checker");
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.has("returncode")) {
                LogUtil.w("json", "no returncode");
                return new CheckerResult(false, -1, "数据未找到'returncode'参数!");
            }
            // A returncode that is not numeric throws JSONException here, which ends in the -1
            // result below.
            int result = jsonObject.getInt("returncode");

            // The message is checked before the code, so a nonzero code with no message reports
            // -1, not the server code.
            if (!jsonObject.has("message")) {
                LogUtil.w("json", "no message");
                return new CheckerResult(false, -1, "数据未找到'message'参数!");
            }
            String message = jsonObject.getString("message");
            if (result != 0) {
                LogUtil.w("json", "returncode != 0");
                return new CheckerResult(false, result, message);
            }
            LogUtil.i("json", "check success");
            return new CheckerResult(true, 0, "");
        } catch (JSONException e) {
            LogUtil.e("json", "null", e);
            e.printStackTrace();
            return new CheckerResult(false, -1, e.getMessage());
        }
    }
}
