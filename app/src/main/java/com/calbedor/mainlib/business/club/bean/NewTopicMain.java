/*
 * Serializable main-post data of a new topic: poster member id, user agent, client ip, title,
 * forum id and bbs value, plus the reply notification and friend notification flags. The topic id
 * comes from NewTopicParent.
 */
package com.calbedor.mainlib.business.club.bean;

/**
 * Description: 主贴信息
 */
public class NewTopicMain extends NewTopicParent {
    private static final long serialVersionUID = 1L;
    /**
     * 用户
     */
    private int memberid;
    /**
     * 来源，固定为APP.CARD
     */
    private final String source = "APP.CARD";
    /**
     * 用户的UA
     */
    private String autohomeua;
    /**
     * 客户端IP
     */
    private String clientip;

    /**
     * 帖子主标题（列表的标题）
     */
    private String title;
    /**
     * 论坛id
     */
    private int bbsid;
    /**
     * String bbs value kept beside the numeric bbsid; the two are set independently and nothing
     * here keeps them consistent.
     */
    private String bbs;
    /**
     * 是否允许回帖提醒(0 不允许,1 允许)
     */
    private int reply_notify_me = 1;
    /**
     * 通知朋友
     */
    private int informfriends = 0;

    /**
     * Defaults to 1, so reply notification is on unless a caller sets 0.
     */
    public int getReply_notify_me() {
        return reply_notify_me;
    }

    public void setReply_notify_me(int reply_notify_me) {
        this.reply_notify_me = reply_notify_me;
    }

    /**
     * Defaults to 0, so friends are not notified unless a caller sets another value.
     */
    public int getInformfriends() {
        return informfriends;
    }

    public void setInformfriends(int informfriends) {
        this.informfriends = informfriends;
    }

    public String getAutohomeua() {
        return autohomeua;
    }

    public void setAutohomeua(String autohomeua) {
        this.autohomeua = autohomeua;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getBbs() {
        return bbs;
    }

    public void setBbs(String bbs) {
        this.bbs = bbs;
    }

    public int getBbsid() {
        return bbsid;
    }

    public void setBbsid(int bbsid) {
        this.bbsid = bbsid;
    }

    /**
     * Returns the fixed "APP.CARD" source; the field is final and has no setter, so every instance
     * reports the same value.
     */
    public String getSource() {
        return source;
    }


}
