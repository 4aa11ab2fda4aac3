/*
 * Serializable pair of an emotion name and an emotion id, both strings, read and written through
 * plain accessors; CommentBean holds one per comment.
 */
package com.calbedor.comment.bean;

import java.io.Serializable;

public class EmotionBean implements Serializable {
    private String mEmotionName;
    private String mEmotionId;

    public String getEmotionName() {
        return mEmotionName;
    }

    public void setEmotionName(String emotionName) {
        this.mEmotionName = emotionName;
    }

    public String getEmotionId() {
        return mEmotionId;
    }

    public void setEmotionId(String emotionId) {
        this.mEmotionId = emotionId;
    }

    /**
     * Unlike the name, the id is printed without surrounding quotes.
     */
    @Override
    public String toString() {
        return "EmotionBean{" +
                "mEmotionName='" + mEmotionName + '\'' +
                ", mEmotionId=" + mEmotionId +
                '}';
    }
}
