package com.calbedor.mainlib.common.util;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the pieces of one dictation into text. Each RecognizerResult carries a JSON piece with a
 * serial number "sn" and words under ws[].cw[0].w; pieces are kept by serial number until
 * clearData(), so a later piece with the same number replaces the earlier one.
 */
public class AudioToTextUtils {

    private static final Map<String, String> sResults = new LinkedHashMap<String, String>();

    private AudioToTextUtils() {
    }

    /** The text of all pieces received since clearData(), this one included. */
    public static synchronized String changeResultToText(RecognizerResult result) {
        if (result != null && result.getResultString() != null) {
            try {
                JSONObject json = new JSONObject(result.getResultString());
                String sn = json.optString("sn");
                sResults.put(sn, parseWords(json));
            } catch (Exception e) {
                // a piece that is not JSON adds nothing
            }
        }
        StringBuilder text = new StringBuilder();
        for (String piece : sResults.values()) {
            text.append(piece);
        }
        return text.toString();
    }

    /** Forgets the pieces, before the next dictation. */
    public static synchronized void clearData() {
        sResults.clear();
    }

    private static String parseWords(JSONObject json) {
        StringBuilder words = new StringBuilder();
        JSONArray ws = json.optJSONArray("ws");
        if (ws == null) {
            return "";
        }
        for (int i = 0; i < ws.length(); i++) {
            JSONObject item = ws.optJSONObject(i);
            JSONArray cw = item == null ? null : item.optJSONArray("cw");
            JSONObject first = cw == null ? null : cw.optJSONObject(0);
            if (first != null) {
                words.append(first.optString("w"));
            }
        }
        return words.toString();
    }
}
