/*
 * Builds a doubly linked chain of VoiceNode from lists of VoiceBean and skips beans that have no
 * content chunks. Each node records its bean's position in the source list, plus a chunk count and
 * a current chunk index, once for full text and once for summary. With summary mode on, insert
 * first fills a missing summary from the content, or missing content from the summary. count
 * tracks the nodes, and clear unlinks all of them.
 */
package com.calbedor.mainlib.business.ttssdk;

import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.util.List;

public class VoiceDataManager {

    /**
     * A non-static inner class, so each node also holds a reference to its manager. Both play
     * indices start at 0.
     */
    class VoiceNode {
        VoiceBean voice;
        /**
         * This is the bean's position in the list passed to insert, not its place in the chain. If
         * item 1 is filtered out, the nodes carry 0 and 2.
         */
        int voiceIndex;
        int voicePlayIndex;
        int voicePlayCount;
        //全文、摘要各有一个索引
        int voicePlaySummaryIndex;
        int voicePlaySummaryCount;

        VoiceNode previous;
        VoiceNode next;
    }

    private VoiceNode head = null;
    private VoiceNode last = null;
    private int count = 0;//voice数量
    private boolean isShowSummaryButton;

    public void setShowSummary(boolean isShow){
        isShowSummaryButton = isShow;
    }

    public void insert(List<VoiceBean> list) {
        // A null list throws NullPointerException here.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VoiceBean v = list.get(i);
            if (isShowSummaryButton){
                if(v != null && TextUtils.isEmpty(v.getSummary())){
                    // setSummary re-chunks the text, so the summary chunk list now mirrors the
                    // content chunks.
                    v.setSummary(v.getContent());
                }
                // After the step above, summary can be non-empty with empty content only if the
                // summary was set originally. For example, summary "abc" with content "" becomes
                // content "abc".
                if(v!= null && TextUtils.isEmpty(v.getContent()) && !TextUtils.isEmpty(v.getSummary())){
                    v.setContent(v.getSummary());
                }
            }

            //没有可播放全文内容的文章被过滤掉
            if (v != null && v.getTTSContentList() != null && !v.getTTSContentList().isEmpty()) {
                //有可播放内容
            } else {
                // A skipped bean does not increase count, but i still advances, which leaves a gap
                // in voiceIndex.
                LogUtil.d("voicedev","TTSContentList is null!");
                continue;
            }

            count += 1;
            final List<String> summarys = v.getTtsSummaryList();
            // A bean whose setSummary was never called has a null list, which counts as 0 summary
            // chunks.
            final int ttsSummarySize = summarys == null ? 0 : summarys.size();

            if (head == null) {
                head = new VoiceNode();
                head.voice = v;
                // Each insert call numbers from 0 again. After a second batch, voiceIndex values
                // can repeat, and get returns the earliest match.
                head.voiceIndex = i;
                head.voicePlayIndex = 0;
                head.voicePlayCount = v.getTTSContentList().size();
                head.voicePlaySummaryIndex = 0;
                head.voicePlaySummaryCount = ttsSummarySize;
                head.previous = null;
                head.next = null;

                last = head;
            } else {
                VoiceNode node = new VoiceNode();
                node.voice = v;
                node.voiceIndex = i;
                node.voicePlayIndex = 0;
                node.voicePlayCount = v.getTTSContentList().size();
                node.voicePlaySummaryIndex = 0;
                node.voicePlaySummaryCount = ttsSummarySize;

                last.next = node;
                node.previous = last;

                last = node;
            }
        }
    }

    /**
     * Matches index against voiceIndex, not chain position; index 0 always returns head. Returns
     * null when the list is empty or index is past the last voice's position.
     */
    public VoiceNode get(int index) {
        if (head == null) {
            return null;
        }

        // This early exit relies on voiceIndex rising along the chain, which holds within a single
        // insert call.
        if (index > last.voiceIndex) {
            return null;
        }

        if (index == 0) {
            return head;
        }

        VoiceNode node = head.next;
        while (node != null) {
            if (node.voiceIndex == index) {
                return node;
            }
            node = node.next;
        }

        return null;
    }

    public int getSize() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public void clear() {
        // Each node's links and voice are cleared as the walk proceeds. isShowSummaryButton is
        // left as it was.
        count = 0;

        VoiceNode node = head;
        while (node != null) {
            VoiceNode next = node.next;
            node.next = null;
            node.voice = null;
            node.previous = null;
            node = next;
        }

        head = null;
        last = null;
    }
}
