/*
 * Maps the strings "0" through "5" to EmotionEnum constants through a static map filled on the
 * first lookup. Any other key, including null, returns null.
 */
package com.calbedor.emoj.utils;

import com.calbedor.emoj.entity.EmotionEnum;

import java.util.HashMap;
import java.util.Map;

public class EmotionUtils {

    private static Map<String, EmotionEnum> mEmotionEnumMap = new HashMap<>();

    public static EmotionEnum getEmotionEnum(String key) {
        // The map is filled only while it is empty, so the entries are added once.
        if (mEmotionEnumMap.isEmpty()) {
            mEmotionEnumMap.put(0 + "", EmotionEnum.NONE);
            mEmotionEnumMap.put(1 + "", EmotionEnum.MELON_EATING_MASSES);
            mEmotionEnumMap.put(2 + "", EmotionEnum.LIKE_YOU);
            mEmotionEnumMap.put(3 + "", EmotionEnum.WELL_OFF);
            mEmotionEnumMap.put(4 + "", EmotionEnum.ANGRY);
            mEmotionEnumMap.put(5 + "", EmotionEnum.DONT_UNDERSTAND);
        }
        return mEmotionEnumMap.get(key);
    }
}
