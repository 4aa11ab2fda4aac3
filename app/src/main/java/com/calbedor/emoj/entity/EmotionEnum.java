package com.calbedor.emoj.entity;

/**
 * The mood a comment can carry, keyed "0" to "5" as sent with the comment. Each mood has a small
 * image for the comment list and a larger one for the input header. The mood images are not among
 * the app's resources yet, so both resource ids are 0 (setImageResource(0) shows nothing) until
 * the drawables are added.
 */
public enum EmotionEnum {
    NONE("0", "", 0, 0),
    MELON_EATING_MASSES("1", "吃瓜群众", 0, 0),
    LIKE_YOU("2", "喜欢你", 0, 0),
    WELL_OFF("3", "小康", 0, 0),
    ANGRY("4", "生气", 0, 0),
    DONT_UNDERSTAND("5", "看不懂", 0, 0);

    private final String key;
    private final String name;
    private final int emotionCommentRes;
    private final int emotionInputRes;

    EmotionEnum(String key, String name, int emotionCommentRes, int emotionInputRes) {
        this.key = key;
        this.name = name;
        this.emotionCommentRes = emotionCommentRes;
        this.emotionInputRes = emotionInputRes;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getEmotionCommentRes() {
        return emotionCommentRes;
    }

    public int getEmotionInputRes() {
        return emotionInputRes;
    }
}
