/*
 * Holds the playlist of articles for voice playback and a cursor into it. The cursor is an item
 * position in the list and, per article, an index into its text split into chunks of at most 2500
 * characters. Callers fetch the current chunk with getCurrentVoiceContent, which advances the
 * chunk index. They move between articles with increasePosition and decrementPosition, which wrap
 * only when loop play is on.
 */
package com.calbedor.mainlib.business.voicesdk;

import android.text.TextUtils;

import com.calbedor.mainlib.business.voicesdk.base.VoicePlayState;
import com.calbedor.mainlib.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceResourceManager {

    private static final int maxPartLenth = 2500;

    public static class VoiceBean implements Serializable {
        // 文章Id
        public String id;
        public String title;
        // 文章内容
        public String content;
        public String schema;
        // 文章内容分段摘取
        private List<String> contentPart = new ArrayList<>();

        public VoicePlayState playState;
        /**
         * Index of the next chunk to return, not of the one being spoken, since nextPart
         * increments it after each read.
         */
        private int partIndex = 0;

        public VoiceBean() {
            this.id = System.currentTimeMillis() + "";//简单自动生成ID
        }
    }

    private List<VoiceBean> mVoiceList = new ArrayList<>();
    /**
     * Item position
     */
    private int mItemPosition;
    /**
     * List datas is loop play
     */
    private boolean isLoopPlay;

    public String getCurrentVoiceContent() {
        if (getVoiceBean() == null) {
            return "";
        }

        // Can still return null when the current article has no chunks.
        return nextPart();
    }

    public String getCurrentVoiceSchema() {
        if (getVoiceBean() != null) {
            return getVoiceBean().schema;
        }
        return null;
    }

    /**
     * 判断该段语音（长语音）是否还有未播放的部分
     */
    public boolean hasNextPart() {
        VoiceBean voiceBean = getVoiceBean();
        if (voiceBean == null) {
            return false;
        }
        // True while partIndex points at an unread chunk; for example, with 3 chunks it turns
        // false once partIndex reaches 3.
        boolean flag = voiceBean.partIndex < voiceBean.contentPart.size();
        return flag;
    }

    /**
     * 获取下一段话
     */
    private String nextPart() {
        VoiceBean voiceBean = getVoiceBean();
        if (voiceBean == null || voiceBean.contentPart.size() == 0) {
            return null;
        }
        // After the last chunk it wraps back to the first, so repeated calls cycle through the
        // article.
        if (!hasNextPart()) {
            voiceBean.partIndex = 0;           // 该段语音播放完毕，从头开始
        }
        String partStr = voiceBean.contentPart.get(voiceBean.partIndex);
        voiceBean.partIndex++;
        return partStr;
    }

    public void prePart() {
        VoiceBean voiceBean = getVoiceBean();
        if (voiceBean != null) {
            // Steps back one chunk, never below 0. Because partIndex points past the last chunk
            // read, one call makes the next nextPart return that same chunk again.
            voiceBean.partIndex = (voiceBean.partIndex == 0) ? 0 : voiceBean.partIndex - 1;
        }
    }

    public void resetIndex() {
        if (getVoiceBean() != null) {
            getVoiceBean().partIndex = 0;
        }
    }

    private void checkItemPosition() {
        // Wraps to the first item and its first chunk only in loop mode. Otherwise the position
        // can rest at the list size or at -1, where getVoiceBean returns null, and isPlayEnd
        // reports only the former.
        if (isLoopPlay && (mItemPosition >= mVoiceList.size() || mItemPosition < 0)) {
            mItemPosition = 0;
            resetIndex();
        }
    }

    /**
     * 切割内容字符串至List
     */
    private static List<String> substring(String str) {
        List<String> subs = new ArrayList<>();
        // Rounds the count up: 6000 characters give 2 full parts plus 1, namely [0,2500),
        // [2500,5000) and [5000,6000). An empty string gives no parts.
        int partCount = str.length() / maxPartLenth + (str.length() % maxPartLenth == 0 ? 0 : 1);
        for (int i = 0; i < partCount; i++) {
            // The last part ends at the string length, so it can be shorter than maxPartLenth.
            if (i == partCount - 1) {
                subs.add(str.substring(i * maxPartLenth, str.length()));
            } else {
                subs.add(str.substring(i * maxPartLenth, (i + 1) * maxPartLenth));
            }
        }
        return subs;
    }

    /**
     * @return current play voice vo
     */
    public VoiceBean getVoiceBean() {
        int voiceSize = mVoiceList.size();
        // Null when the list is empty or the position is outside it.
        if (voiceSize > 0 && voiceSize > mItemPosition && mItemPosition >= 0) {
            return mVoiceList.get(mItemPosition);
        }
        return null;
    }

    public List<VoiceBean> getVoiceBeanList() {
        return mVoiceList;
    }

    public void increasePosition() {
        mItemPosition += 1;
        checkItemPosition();
    }

    public void decrementPosition() {
        mItemPosition -= 1;
        checkItemPosition();
    }

    public boolean isPlayEnd() {
        // True only past the end, which can happen when loop play is off; a negative position does
        // not count.
        return mItemPosition >= mVoiceList.size();
    }

    /**
     * Position loop play
     */
    public void setLoopPlay(boolean isLoopPlay) {
        this.isLoopPlay = isLoopPlay;
    }

    /**
     * Assign play position
     */
    public void setItemPosition(int itemPosition) {
        // The position is stored even when it is at or past the list size; it is only logged, and
        // getVoiceBean then returns null.
        this.mItemPosition = itemPosition;
        if (mItemPosition >= mVoiceList.size()) {
            LogUtil.e("hyp", "指定播放的 ItemPosition 不合法");
        }
    }

    /**
     * Get current play item position
     */
    public int getItemPosition() {
        return mItemPosition;
    }

    public int getVoiceCount() {
        return mVoiceList.size();
    }

    public void setVoiceList(List<VoiceBean> voiceLists) {
        // Copies the given beans into the internal list and restarts at the first item. The beans'
        // chunk indexes are not reset here.
        mVoiceList.clear();
        mVoiceList.addAll(voiceLists);
        mItemPosition = 0;
        for (VoiceBean voiceBean : voiceLists) {
            // Empty or null content is skipped, so such beans keep whatever contentPart they
            // already had.
            if (TextUtils.isEmpty(voiceBean.content)) continue;
            voiceBean.contentPart = substring(voiceBean.content);
        }
    }

    /*
     * 修改当前内容并重新分段
     */
    public boolean updateDataContent(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        // Replaces the text and chunks of the current article but leaves its chunk index
        // unchanged.
        getVoiceBean().content = str;
        getVoiceBean().contentPart = substring(str);
        return true;
    }
}
