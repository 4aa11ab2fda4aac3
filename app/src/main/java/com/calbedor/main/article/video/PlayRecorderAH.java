/*
 * Keeps recent playback positions of videos in separate buckets keyed by the KEY_ constants,
 * inside one lazily created instance. Each bucket is a list of strings made of a video id, a
 * separator character and the progress. addProgress removes an older entry for that id, appends
 * the new one and trims the list to the latest three. getProgress parses the number back out.
 * obtainList creates a bucket the first time it is used and never removes it; clearProgress only
 * empties one bucket.
 */
package com.calbedor.main.article.video;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.main.article.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 文章页视频-历史播放进度记录器
 */
public class PlayRecorderAH {
    public static final int KEY_FIRST = 1;
    public static final int KEY_IMMERSIVE = 2;
    public static final int KEY_VIDEO_LIST = 3;
    public static final int KEY_ORIGINAL_LIST = 4;
    public static final int KEY_ORIGINAL_VIDEO_LIST = 5;
    public static final int KEY_AUTO_SHOW = 6;
    public static final int KEY_FINAL_PAGE = 7;

    private static PlayRecorderAH mInstance;
    private SparseArray<List<String>> playRecordList = new SparseArray<>();
    /**
     * Joins the id to the progress and marks where the id ends. getProgress also hands it to
     * String.split as a regular expression.
     */
    private String connector = "\u32a3";

    public static PlayRecorderAH getInstance () {
        if (mInstance == null) {
            synchronized (PlayRecorderAH.class) {
                if (mInstance == null) {
                    mInstance = new PlayRecorderAH();
                }
            }
        }
        return mInstance;
    }

    private PlayRecorderAH () {
    }

    /**
     * An empty vid is ignored, so no entry is ever stored without an id.
     */
    public void addProgress(int key, String vid, int progress){
        if (TextUtils.isEmpty(vid)){
            return;
        }
        // 处理Vid扎堆问题
        deleteProgress(key, vid);
        List<String> itemP = obtainList(key);
        // 插入新的记录,保持最近的3条
        String etR = vid + connector + progress;
        itemP.add(etR);
        // 保持3个
        if (itemP.size() > 3) {
            // Example: [a, b, c] plus d becomes [a, b, c, d], and dropping index 0 leaves [b, c,
            // d]. Adding b again first removes the old b, giving [c, d, b].
            itemP.remove(0);
        }
    }

    public void clearProgress(int key){
        List<String> vidList = obtainList(key);
        if (!vidList.isEmpty()){
            vidList.clear();
        }
    }

    public void deleteProgress(int key, String vid){
        deleteProgress(obtainList(key), vid);
    }

    private void deleteProgress(List<String> vidList, String vid){
        if (TextUtils.isEmpty(vid) || vidList == null){
            return;
        }

        String tmpEt;
        for (int i = 0; i < vidList.size(); i++) {
            tmpEt = vidList.get(i);
            // The match includes the separator, so id "12" does not match entries stored for
            // "123".
            if (!TextUtils.isEmpty(tmpEt) && tmpEt.startsWith(vid + connector)) {
                vidList.remove(i);
            }
        }
    }

    /**
     * Returns 0 for an empty vid, when no entry matches, or when nothing follows the separator.
     * Otherwise the first matching entry wins.
     */
    public int getProgress(int key, String vid){
        if (TextUtils.isEmpty(vid)){
            return 0;
        }

        List<String> vidList = obtainList(key);
        int result = 0;
        String tmpEt;
        String[] splits;
        for (int i = 0; i < vidList.size(); i++) {
            tmpEt = vidList.get(i);
            if (TextUtils.isEmpty(tmpEt)) {
                continue;
            }
            if (!tmpEt.startsWith(vid + connector)){
                continue;
            }

            splits = tmpEt.split(connector);
            result = StringUtil.getInt(splits.length > 1 ? splits[1] : "0", 0);
            break;
        }
        return result;
    }

    @NonNull
    private List<String> obtainList (int key) {
        // Each key gets its own LinkedList the first time it is asked for, so callers never get
        // null.
        List<String> itemP = playRecordList.get(key);
        if (itemP == null) {
            itemP = new LinkedList<>();
            playRecordList.put(key, itemP);
        }
        return itemP;
    }

}
