/*
 * Response data for a red packet configuration, extending the common response base. It adds
 * publisher and artwork details, advertising links, timing values, a list of receivers and phrase
 * lists. Nested classes hold each part, and only CommendRedPacketBean adds behavior, defining
 * equality by id.
 */
package com.calbedor.gcbcommon.bean;

import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RedPacketConfigResponseBean extends BaseResponseBean {

    public ExtendInfo extendinfo;
    public AdInfo adinfo;
    public int redpackettype;
    public int redpacketid;
    public long lefttime;
    public String opentimestamp;
    public String displaytimestamp;
    public String hidetimestamp;
    public String koulingtext;
    public List<CommendRedPacketBean> koulingList;
    public ArrayList<ReceiveListItem> receivelist;
    public List<CommendRedPacketBean> koulinglistall;

    public static class ExtendInfo {
        public int userid;
        public String nickname;
        public String notice;
        public String rainstartimage;
        public String headimage;
        public String content;
        public String title;
        public int isjump;
        public String jumpurl;
        public String rainicon1;
        public String rainicon2;
        public String rainicon3;
        public String timingtitle;
        public String timingbuttontext;
        public String detailimage;
        public String timingicon;
        public String layerimage;
        public String msgimage;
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

    public static class CommendRedPacketBean {
        public int id;
        public int matchType;
        public String content;
        public boolean isSelected;

        /**
         * Two phrases are equal when their ids match, whatever their content, matchType or
         * isSelected, so list contains, indexOf and remove find an entry by id alone.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CommendRedPacketBean that = (CommendRedPacketBean) o;
            return id == that.id;
        }

        /**
         * Hashes only id to stay consistent with equals; Objects.hash exists from API 19, which
         * the annotation declares.
         */
        @RequiresApi(api = 19)
        @Override
        public int hashCode() {
            return Objects.hash(id);
        }
    }

}
