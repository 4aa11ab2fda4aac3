/*
 * Holds one forum topic entry: its id and title, the board id and name, a reply count, an image
 * string and the post time. All of these are plain fields with no logic. The post time and image
 * stay unparsed strings, so any date or image handling happens in the code that reads them.
 */
package com.miravex.autohome.business.car.bean;

public class KoubeiTopicEntity {

    private int topicId;

    private String topictitle;

    private int bbsId;

    private String bbsname;

    /**
     * Stays 0 until set, so a topic that was never filled reports no replies.
     */
    private int replycount;

  private String topicimg;

    private String topicposttime;

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopictitle() {
        return topictitle;
    }

    public void setTopictitle(String topictitle) {
        this.topictitle = topictitle;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getBbsname() {
        return bbsname;
    }

    public void setBbsname(String bbsname) {
        this.bbsname = bbsname;
    }

    public int getReplycount() {
        return replycount;
    }

    public void setReplycount(int replycount) {
        this.replycount = replycount;
    }

    public String getTopicimg() {
        return topicimg;
    }

    public void setTopicimg(String topicimg) {
        this.topicimg = topicimg;
    }

    public String getTopicposttime() {
        return topicposttime;
    }

    public void setTopicposttime(String topicposttime) {
        this.topicposttime = topicposttime;
    }

}
