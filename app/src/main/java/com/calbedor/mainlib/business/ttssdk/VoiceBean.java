/*
 * Serializable article model for speech playback. setContent and setSummary also cut their text
 * into chunks of at most 2500 characters and keep them in ttsContentList and ttsSummaryList.
 * VoiceDataManager reads those lists to filter out beans with no content and to count playable
 * segments.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceBean implements Serializable {

    /**
     * The chunk length counts Java chars, which are UTF-16 units, not bytes.
     */
    private static final int MAX_SPLIT_COUNT = 2500;

    private String ID;
    private String title;
    private String content;
    private String summary;
    private String schema;
    private List<String> ttsContentList;
    private List<String> ttsSummaryList;
    private String playCount;
    private String ttsDate;
    private boolean isChoose;
    /**
     * Starts at -1 until setPlayState is called.
     */
    private int playState=-1;


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    //TTS全文播放规则：传给TTS服务器的原文字符串长度需要按照2500字符长度切割。
    public void setContent(String content) {
        this.content = content;
        // The list is rebuilt on every call, so empty or null content leaves an empty, non-null
        // list. Before any setContent call, getTTSContentList returns null.
        ttsContentList = new ArrayList<>();

        if (TextUtils.isEmpty(content)) {
            return;
        }

        int textLength = this.content.length();
        // This is a ceiling division. For example, 6000 chars gives 2 + 1 = 3 chunks, while 5000
        // chars gives 2 + 0 = 2.
        int numOfChunks = (textLength / MAX_SPLIT_COUNT) + ((textLength % MAX_SPLIT_COUNT == 0) ? 0 : 1);
        for (int curNum = 0; curNum < numOfChunks; ++curNum) {
            int start = curNum * MAX_SPLIT_COUNT;
            int nextPos = start + MAX_SPLIT_COUNT;
            // Only the last chunk can be shorter. With 6000 chars the third chunk runs from 5000
            // to 6000.
            int end = Math.min(nextPos, textLength);
            String srcStr = content.substring(start, end);
            ttsContentList.add(srcStr);
        }
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
        // Uses the same chunking as setContent, so an empty summary leaves an empty list here.
        ttsSummaryList = new ArrayList<>();

        if (TextUtils.isEmpty(summary)) {
            return;
        }
        int textLength = this.summary.length();
        int numOfChunks = (textLength / MAX_SPLIT_COUNT) + ((textLength % MAX_SPLIT_COUNT == 0) ? 0 : 1);
        for (int curNum = 0; curNum < numOfChunks; ++curNum) {
            int start = curNum * MAX_SPLIT_COUNT;
            int nextPos = start + MAX_SPLIT_COUNT;
            int end = Math.min(nextPos, textLength);
            String srcStr = summary.substring(start, end);
            ttsSummaryList.add(srcStr);
        }
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public List<String> getTTSContentList() {
        return ttsContentList;
    }

    public List<String> getTtsSummaryList() {
        return ttsSummaryList;
    }

    /**
     * Replaces the chunk list directly without touching summary, so the list and the summary text
     * can disagree afterward.
     */
    public void setTtsSummaryList(List<String> ttsSummaryList) {
        this.ttsSummaryList = ttsSummaryList;
    }

    public String getPlayCount() {
        return playCount;
    }

    public void setPlayCount(String playCount) {
        this.playCount = playCount;
    }

    public String getTtsDate() {
        return ttsDate;
    }

    public void setTtsDate(String ttsDate) {
        this.ttsDate = ttsDate;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    @Override
    public String toString() {
        // The output includes the full content text but leaves out ID, summary and the summary
        // chunks.
        return "VoiceBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", schema='" + schema + '\'' +
                ", ttsContentList=" + ttsContentList +
                ", playCount='" + playCount + '\'' +
                ", ttsDate='" + ttsDate + '\'' +
                '}';
    }
}
