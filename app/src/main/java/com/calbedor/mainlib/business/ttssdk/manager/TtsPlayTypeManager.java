/*
 * Persists which reading mode was last chosen, summary (0) or full text (1), as an int under one
 * TtsSPUtils key.
 */
package com.calbedor.mainlib.business.ttssdk.manager;

import android.content.Context;

import com.calbedor.mainlib.business.ttssdk.TtsSPUtils;

/**
 * 用于 全文朗读会全文摘要 本地存储管理
 *
 */
public class TtsPlayTypeManager {
    private static final String TAG = "gaierlin" ;
    public static final int SUMMARY = 0;
    public static final int FULL_TEXT = 1;
    private static final String KEY_LAST_VOICE_TYPE = "tts_voice_type";

    public static void setPlayType(Context context,int type){
        TtsSPUtils.put(context,KEY_LAST_VOICE_TYPE,type);
    }

    public static int getPlayType(Context context){
        // Returns SUMMARY when nothing has been stored yet.
        int type = (int)TtsSPUtils.get(context,KEY_LAST_VOICE_TYPE,SUMMARY);
        return type;
    }
}
