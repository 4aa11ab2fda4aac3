/*
 * Response data for a single red packet: a return code, a message, and a result with type,
 * amounts, counts, state codes, timing values, a wallet link, artwork, advertising links,
 * quick-reply phrases and a receiver list. Its nested classes mirror those in
 * RedPacketConfigResponseBean but are separate types, so values cannot be assigned between the two
 * without copying.
 */
package com.calbedor.gcbcommon.bean;

import java.util.ArrayList;

public class RedPacketInfoResponseBean {

    public Result result;
    public int returncode;
    public String message;

    public static class Result {
        public int redpackettype;
        public int redpacketid;
        public String exctagimg;
        public String bonusmoney;
        public int receivestate;
        public int status;
        public int redpacketmode;
        public int redpacketcount;
        public int residuecount;
        public String redpacketamount;
        public long lefttime;
        public String opentimestamp;
        public String displaytimestamp;
        public String hidetimestamp;
        public String walletschema;
        public ExtendInfo extendinfo;
        public AdInfo adinfo;
        public long redpacketcreatedstime;
        /**
         * Quick-reply entries; RedPacketReplyEvent carries one of these items.
         */
        public ArrayList<QuickMsgListItem> quickmsglist;
        public ArrayList<ReceiveListItem> receivelist;

        /**
         * Unlike the configuration response's ExtendInfo, this one has no isjump or jumpurl
         * fields.
         */
        public static class ExtendInfo {
            public String nickname;
            public String notice;
            public int userid;
            public String headimage;
            public String content;
            public String title;

            public String timingicon;
            public String timingtitle;
            public String timingbuttontext;

            public String layerimage;
            public String msgimage;
            public String detailimage;
            public String rainicon1;
            public String rainicon2;
            public String rainicon3;
            public String rainstartimage;
        }

        public static class AdInfo {
            public String layerImageurl;
            public String layerjumpurl;
            public String detailimageurl;
            public String detailjumpurl;
        }

        public static class ReceiveListItem {
            public String nickname;
            public String headimage;
            public int userid;
            public String receivetime;
            public String receiveamount;
        }

        /**
         * A plain id and text pair; unlike CommendRedPacketBean, it keeps default identity
         * equality.
         */
        public static class QuickMsgListItem {
            public int id;
            public String content;
        }
    }
}
