/*
 * Serializable set of parameters for replying to a topic: topic id and title, forum id and type,
 * floor, the reply and comment ids being answered, a reply key and the images to attach.
 */
package com.calbedor.mainlib.business.club.bean;

import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回帖需要的参数
 */
public class ReplyTopicEntity implements Serializable {
    private int topicId;
    private String topicTitle; // 主帖标题
    private String bbsType;
    private int floor; // 楼层
    private int bbsId;
    /**
     * Defaults to "" rather than null, as does commenId below; key, bbsType and topicTitle stay
     * null until set.
     */
    private String replyid = "";
    /**
     * Starts as an empty list so callers can add images without a null check, but setImages may
     * replace it with any list, null included.
     */
    private List<PublishEntity> images = new ArrayList<PublishEntity>();
    // 参数之一，回帖唯一标识
    private String key;
    //评论id,如果是评论时使用
    private String commenId = "";


    public String getBbsType() {
        return bbsType;
    }

    public void setBbsType(String bbsType) {
        this.bbsType = bbsType;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getBbsId() {
        return bbsId;
    }

    public void setBbsId(int bbsId) {
        this.bbsId = bbsId;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getCommenId() {
        return commenId;
    }

    public void setCommenId(String commenId) {
        this.commenId = commenId;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * entity.
     */
    public void setImages(List<PublishEntity> images) {
        this.images = images;
    }

    public List<PublishEntity> getImages() {
        return images;
    }

}
