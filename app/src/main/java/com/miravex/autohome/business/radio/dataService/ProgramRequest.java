/*
 * Fetches one program's details by id and maps them onto a new ProgramEntity. makeParams sends pid
 * to the newsgetprograminfo endpoint. parseData rejects a non-zero returncode and reads the result
 * object field by field with the same tolerant asString and asNumber conversions the list parser
 * uses. It also joins the anchor usernames, and it reads album_id and program_zan_num from the
 * reply itself.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramRequest extends AHDispenseRequest<ProgramEntity> {
    /**
     * Program id sent as the pid query parameter.
     */
    private String pid;

    public ProgramRequest(Context context, String pid) {
        super(context, null);
        this.pid = pid;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("pid", pid));
        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/News/newsgetprograminfo");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // Every instance shares this key regardless of pid.
        return ProgramRequest.class.getSimpleName();
    }

    @Override
    public ProgramEntity parseData(String jsonTxt) throws ApiException {
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);

            int returncode = jsonObject.getInt("returncode");
            String message = jsonObject.getString("message");

            // A non-zero returncode is turned into an ApiException with its code and message, so a
            // failed reply never produces an entity.
            if (returncode != 0) {
                throw new ApiException(-1, String.format("returncode=%d;message=%s", returncode, message));
            }
            // getJSONObject throws when result is missing or is not an object, so jsonObject is
            // non-null below. Each get call likewise throws for a missing key, which ends in an
            // ApiException.
            jsonObject = jsonObject.getJSONObject("result");

            ProgramEntity entity = null;
            if (null != jsonObject) {

                entity = new ProgramEntity();
                entity.album_id = asString(jsonObject.get("album_id"));
                entity.program_id = asString(jsonObject.get("program_id"));
                entity.program_title = asString(jsonObject.get("program_title"));
                entity.program_join_num = asNumber(jsonObject.get("program_join_num"), 0).intValue();
                entity.program_time_length = asString(jsonObject.get("program_time_length"));
                entity.program_file_size = asString(jsonObject.get("program_file_size"));
                entity.program_fileurl = asString(jsonObject.get("program_fileurl"));
                entity.program_comment_num = asNumber(jsonObject.get("program_comment_num"), 0).intValue();
                entity.program_create_time = asString(jsonObject.get("program_create_time"));
                entity.program_live_time = asString(jsonObject.get("program_live_time"));
                entity.program_zan_num = asNumber(jsonObject.get("program_zan_num"), 0).intValue();
                entity.honoredguest = asString(jsonObject.get("honoredguest"));

                // opt returns null for a missing key instead of throwing. A reply without anchor,
                // or with anchor set to JSON null, therefore leaves entity.anchors null rather
                // than failing. Otherwise the names are joined, so users A and B give "A B".
                Object anchorObject = jsonObject.opt("anchor");
                if (null != anchorObject && JSONObject.NULL != anchorObject) {
                    JSONArray anchors = jsonObject.getJSONArray("anchor");
                    int anchorsCount = (null == anchors ? 0 : anchors.length());
                    String anchorsStr = "";
                    for (int j = 0; j < anchorsCount; j++) {
                        // Reuses jsonObject for each anchor entry; the program object is not read
                        // again after this point.
                        jsonObject = anchors.getJSONObject(j);
                        String anchor = asString(jsonObject.get("username"));
                        anchorsStr += anchor + " ";
                    }
                    entity.anchors = anchorsStr.trim();
                }
            }
            return entity;
        } catch (JSONException ex) {
            // JSON errors, including wrong types or missing keys, surface as an ApiException with
            // the cause attached.
            throw new ApiException(-1, "parse json faild.", ex);
        }

    }

    /**
     * A JSON value as text; "" for a JSON null.
     */
    private static String asString(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * A JSON value as a number: a number as it is, numeric text parsed, anything else the default.
     */
    private static Number asNumber(Object value, int defaultValue) {
        if (value instanceof Number) {
            return (Number) value;
        }
        try {
            // Text such as "12" parses to 12.0. JSON null or a Java null turns into "null", fails
            // to parse and returns defaultValue.
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
