/*
 * Keeps in-memory playback progress per video id, grouped by an integer key. Each record is stored
 * as a string made of the video id, a connector and the progress. A lazily created singleton holds
 * a SparseArray of lists. addProgress removes any earlier record for the same id, appends the new
 * one and trims the oldest beyond three. getProgress parses the stored number back, and
 * deleteProgress drops a record.
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class PlayRecorder {
    public static final int KEY_FIRST = 1;
    public static final int KEY_VIDEO_LIST = 3;
    public static final int KEY_ORIGINAL_LIST = 4;
    public static final int KEY_ORIGINAL_VIDEO_LIST = 5;
    public static final int KEY_AUTO_SHOW = 6;

    private static PlayRecorder mInstance;
    private SparseArray<List<String>> playRecordList = new SparseArray<>();//播放记录，每类最多保留3条
    private String connector = "\u32a3";//连接符

    /**
     * 获取实例
     */
    public static PlayRecorder getInstance() {
        // Created on the first call; the lock is only taken while mInstance is still null.
        if (mInstance == null) {
            synchronized (PlayRecorder.class) {
                if (mInstance == null) {
                    mInstance = new PlayRecorder();
                }
            }
        }
        return mInstance;
    }

    private PlayRecorder() {
    }

    /**
     * 添加播放记录
     */
    public void addProgress(int key, String vId, int progress) {
        LogUtil.e("mutePlay", "startPlay progress========》》==>>key" + key + "=====vId" + vId + "===progress" + progress);

        // An empty id is never recorded.
        if (TextUtils.isEmpty(vId)) {
            return;
        }
        deleteProgress(key, vId);//进行去重
        List<String> list = obtainList(key);
        list.add(vId + connector + progress);
        // For example, a fourth record for a key makes the size 4, so the oldest record at index 0
        // is removed and the newest three remain.
        if (list.size() > 3) {
            list.remove(0);
        }
    }


    /**
     * 删除播放记录
     */
    public void deleteProgress(int key, String vId) {
        List<String> list = obtainList(key);
        deleteProgress(list, vId);
    }

    private void deleteProgress(List<String> list, String vId) {
        if (TextUtils.isEmpty(vId) || list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String record = list.get(i);
            // A record matches when it begins with the id followed by the connector.
            if (!TextUtils.isEmpty(record) && record.startsWith(vId + connector)) {
                list.remove(i);
            }
        }
    }

    /**
     * 获取播放记录
     */
    public int getProgress(int key, String vId) {
        // An empty id returns 0, the same as an id with no record.
        if (TextUtils.isEmpty(vId)) {
            return 0;
        }
        List<String> list = obtainList(key);
        for (String record : list) {
            if (!TextUtils.isEmpty(record) && record.startsWith(vId + connector)) {
                String progress = "0";
                // split treats the connector as a regular expression. The part after it is the
                // progress, which is passed to StringUtil.getInt with a default of 0.
                String[] split = record.split(connector);
                if (split.length > 1) {
                    progress = split[1];
                }
                LogUtil.e("mutePlay", "getProgress 》》==>>key" + key + "=====vId" + vId + "===progress" + progress);

                return StringUtil.getInt(progress, 0);
            }
        }
        return 0;
    }

    /**
     * Never returns null: a missing key gets a new empty LinkedList stored under it, so even a
     * lookup creates the list.
     */
    @NonNull
    private List<String> obtainList(int key) {
        List<String> list = playRecordList.get(key);
        if (list == null) {
            list = new LinkedList<>();
            playRecordList.put(key, list);
        }
        return list;
    }

}
