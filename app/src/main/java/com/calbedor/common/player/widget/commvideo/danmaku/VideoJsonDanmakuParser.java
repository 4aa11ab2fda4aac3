/*
 * Turns a JSON array of bullet-comment entries into a list of AHDanmakuInfo objects. The String
 * overload turns empty or unparsable text into null and otherwise hands the parsed array to the
 * array overload, which builds one info object per entry. Entries that lack a field or hold a
 * wrong type are skipped without stopping the rest.
 */
package com.calbedor.common.player.widget.commvideo.danmaku;

import android.text.TextUtils;

import com.calbedor.danmaku.AHAbsJsonDanmakuParser;
import com.calbedor.danmaku.AHDanmakuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsonDanmakuParser extends AHAbsJsonDanmakuParser {
    @Override
    protected List<AHDanmakuInfo> parseDanmakuByJson(JSONArray array) {
        // The list is always returned, even when empty, so callers get null only from the String
        // overload.
        List<AHDanmakuInfo> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // The try sits inside the loop, so a bad entry at index i is logged and dropped while
            // later entries are still parsed.
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                String text = jsonObject.getString("text");
                int type = jsonObject.getInt("type");

                // This int literal is negative and sign-extends when widened to long; the mask
                // below keeps only the low 32 bits.
                long startAlpha = 0xFF000000;
                long colorL = jsonObject.getLong("color");
                // Forces a fully opaque alpha byte: color 16711680 (0xFF0000) becomes 0xFFFF0000
                // after the OR and the mask.
                colorL |= startAlpha;
                int color = (int) (colorL & 0xFFFFFFFFL);

                int textSize = jsonObject.getInt("textsize");
                // The time is read in seconds and stored in milliseconds, truncated: 12.3456
                // becomes 12345.
                long time = (long) (jsonObject.getDouble("time") * 1000);

                AHDanmakuInfo danmakuInfo = new AHDanmakuInfo();
                danmakuInfo.setType(type);
                danmakuInfo.setTime(time);
                danmakuInfo.setText(text);
                danmakuInfo.setTextColor(color);
                danmakuInfo.setTextSize(textSize);
                list.add(danmakuInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public List<AHDanmakuInfo> parseDanmakuByJson(String content) {
        // Null or empty content returns null rather than an empty list.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return null;
        }
        return parseDanmakuByJson(array);
    }
}
