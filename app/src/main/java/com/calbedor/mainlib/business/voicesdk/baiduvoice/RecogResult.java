package com.calbedor.mainlib.business.voicesdk.baiduvoice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别回调的参数（JSON）：识别结果、是否为最终结果与错误码
 */
public class RecogResult {

    private static final String RESULT_TYPE_FINAL = "final_result";
    private static final String RESULT_TYPE_PARTIAL = "partial_result";
    private static final String RESULT_TYPE_NLU = "nlu_result";

    private String[] resultsRecognition;
    private String resultType = "";
    private int error = -1;
    private int subError = -1;
    private String desc;

    public static RecogResult parseJson(String jsonStr) {
        RecogResult result = new RecogResult();
        if (jsonStr == null) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.error = json.optInt("error");
            result.subError = json.optInt("sub_error");
            result.desc = json.optString("desc");
            result.resultType = json.optString("result_type");
            JSONArray arr = json.optJSONArray("results_recognition");
            if (arr != null) {
                result.resultsRecognition = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    result.resultsRecognition[i] = arr.getString(i);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isPartialResult() {
        return RESULT_TYPE_PARTIAL.equals(resultType);
    }

    /** Online semantic result: its JSON comes in the event's data bytes, not in params. */
    public boolean isNluResult() {
        return RESULT_TYPE_NLU.equals(resultType);
    }

    public boolean isFinalResult() {
        return RESULT_TYPE_FINAL.equals(resultType);
    }

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public int getError() {
        return error;
    }

    public int getSubError() {
        return subError;
    }

    public String getDesc() {
        return desc;
    }
}
