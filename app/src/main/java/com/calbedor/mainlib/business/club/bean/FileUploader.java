package com.calbedor.mainlib.business.club.bean;

import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;

import java.util.List;

/**
 * 一个上传任务（发帖或回帖）：类型、帖子、楼层、草稿与图文内容
 */
public class FileUploader {

    private int type;
    private String topicId;
    private String bbsId;
    private String targetreplyid;
    private int replyFloor;
    private String draftId;
    private String title;
    private String source;
    private boolean syncTransmit;
    private List<PublishEntity> imageAndTextList;
    private NewPublishTopic mNewPublishTopic;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBbsId() {
        return bbsId;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getTargetreplyid() {
        return targetreplyid;
    }

    public void setTargetreplyid(String targetreplyid) {
        this.targetreplyid = targetreplyid;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    public String getDraftId() {
        return draftId;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public boolean isSyncTransmit() {
        return syncTransmit;
    }

    public void setSyncTransmit(boolean syncTransmit) {
        this.syncTransmit = syncTransmit;
    }

    public List<PublishEntity> getImageAndTextList() {
        return imageAndTextList;
    }

    public void setImageAndTextList(List<PublishEntity> imageAndTextList) {
        this.imageAndTextList = imageAndTextList;
    }

    public NewPublishTopic getmNewPublishTopic() {
        return mNewPublishTopic;
    }
}
