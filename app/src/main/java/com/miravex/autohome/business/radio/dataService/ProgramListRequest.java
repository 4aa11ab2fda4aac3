/*
 * Loads one page of an album's programs and merges it into the caller's AlbumEntity. makeParams
 * sends the album id, page, page size and sort order to the newsonewradiolist endpoint. parseData
 * checks returncode, copies the album's like count and paging counters, and builds one
 * ProgramEntity per list item. It then appends them to albumEntity.programEntitys, resetting that
 * list first when the server reports page 1. The same AlbumEntity instance is changed in place and
 * returned, so successive pages accumulate in it.
 */
package com.miravex.autohome.business.radio.dataService;

import android.content.Context;

import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑内的节目列表 请求的参数p是页码，s是每页条数，tp是排序方式
 */
public class ProgramListRequest extends AHDispenseRequest<AlbumEntity> {
    public String aid;
    public int p;
    public int s;
    public int tp;
    /**
     * Owned by the caller and changed in place by parseData. The constructor reads album_id from
     * it, so it must not be null.
     */
    private final AlbumEntity albumEntity;

    public ProgramListRequest(AlbumEntity outAlbumEntity, Context context, int p, int s, int tp) {
        // No listener is passed; RadioRequestManager.getProgramList takes the result from getData
        // directly.
        super(context, null);

        this.albumEntity = outAlbumEntity;
        this.aid = outAlbumEntity.album_id;
        this.p = p;
        this.s = s;
        this.tp = tp;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("aid", this.aid));
        urlParams.add(new BasicNameValuePair("p", String.valueOf(this.p)));
        urlParams.add(new BasicNameValuePair("s", String.valueOf(this.s)));
        urlParams.add(new BasicNameValuePair("tp", String.valueOf(this.tp)));

        rqParams.setParams(urlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/News/newsonewradiolist");
        return rqParams;
    }

    @Override
    public String getCachekey() {
        // The key is the class name alone, so it does not vary with aid, page or sort order.
        return ProgramListRequest.class.getSimpleName();
    }

    @Override
    public AlbumEntity parseData(String jsonTxt) throws ApiException {
        try {
            JSONObject jsonObject = new JSONObject(jsonTxt);

            int returncode = jsonObject.getInt("returncode");
            String message = jsonObject.getString("message");

            // Any returncode other than 0 becomes an ApiException carrying the code and message,
            // for example "returncode=5;message=bad".
            if (returncode != 0) {
                throw new ApiException(-1, String.format("returncode=%d;message=%s", returncode, message));
            }

            jsonObject = jsonObject.getJSONObject("result");

            // JSONObject.get throws for a missing key, so radiozancount, pagecount, rowcount,
            // pageindex and list must all be present, or the parse ends in an ApiException.
            String radiozancount = asString(jsonObject.get("radiozancount"));
            albumEntity.album_zannum = radiozancount;

            // Counters accept numbers, numeric text or JSON null. The text "3" parses to 3.0 and
            // intValue gives 3, while null or "abc" falls back to 0.
            albumEntity.pageCount = asNumber(jsonObject.get("pagecount"), 0).intValue();
            albumEntity.rowCount = asNumber(jsonObject.get("rowcount"), 0).intValue();
            albumEntity.pageIndex = asNumber(jsonObject.get("pageindex"), 0).intValue();

            if (null != jsonObject) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                int count = (null == jsonArray ? 0 : jsonArray.length());
                ArrayList<ProgramEntity> programs = new ArrayList<ProgramEntity>(count);
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    ProgramEntity program = new ProgramEntity();
                    program.album_id = albumEntity.album_id;
                    program.program_id = asString(jsonObject.get("program_id"));
                    program.program_title = asString(jsonObject.get("program_title"));
                    program.program_join_num = asNumber(jsonObject.get("program_join_num"), 0).intValue();
                    program.program_time_length = asString(jsonObject.get("program_time_length"));
                    program.program_file_size = asString(jsonObject.get("program_file_size"));
                    program.program_file_size_byte = asNumber(jsonObject.get("program_file_sizeByte"), 0).longValue();
                    program.program_fileurl = asString(jsonObject.get("program_fileurl"));
                    program.program_live_time = asString(jsonObject.get("program_live_time"));
                    program.program_comment_num = asNumber(jsonObject.get("program_comment_num"), 0).intValue();
                    program.program_create_time = asString(jsonObject.get("program_create_time"));
                    program.honoredguest = asString(jsonObject.get("honoredguest"));
                    // Each item must carry an anchor array. Usernames are joined with spaces and
                    // the trailing space is trimmed, so ["A","B"] becomes "A B" and an empty array
                    // gives "".
                    JSONArray anchors = jsonObject.getJSONArray("anchor");
                    int anchorsCount = (null == anchors ? 0 : anchors.length());
                    String anchorsStr = "";
                    for (int j = 0; j < anchorsCount; j++) {
                        jsonObject = anchors.getJSONObject(j);
                        String anchor = asString(jsonObject.get("username"));
                        anchorsStr += anchor + " ";
                    }

                    program.anchors = anchorsStr.trim();

                    programs.add(program);
                }
                if (null == albumEntity.programEntitys) {
                    albumEntity.programEntitys = new ArrayList<>();
                }

                // pageIndex comes from the reply, not from the requested p. Page 1 replaces
                // earlier items and any other page appends, so pages 1 and then 2 of 20 items each
                // leave 40 entries.
                if (albumEntity.pageIndex == 1) {
                    albumEntity.programEntitys.clear();
                }
                albumEntity.programEntitys.addAll(programs);
            }
        } catch (JSONException ex) {
            // JSON errors, including missing keys or wrong types, are wrapped in an ApiException
            // with the cause attached.
            throw new ApiException(-1, "parse json faild.", ex);
        }

        return this.albumEntity;
    }

    /**
     * A JSON value as text; "" for a JSON null.
     */
    private static String asString(Object value) {
        // A Java null also maps to "". Any other value uses toString, so the number 12 becomes
        // "12".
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
            // Non-number values go through String.valueOf, so JSON null becomes "null", fails to
            // parse and yields the default. Parsed text is a Double, so "7.9" becomes 7 after
            // intValue.
            return Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
