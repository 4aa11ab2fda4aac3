/*
 * Serializable model of one reply in the reply list that CommentBean holds. It records the reply's
 * own id and the id it answers, the replying user's id and name, the target user's id and name,
 * the content, a time string and a list of image entries. All values are strings except the image
 * list, which is stored and returned by reference. No field is validated or derived from another.
 */
package com.calbedor.comment.bean;

import java.io.Serializable;
import java.util.List;

public class ReplyBean implements Serializable {
    private String mId;
    private String mTargetId;
    /**
     * User ids are strings here, while CommentBean.mUserId is an int. Comparing the author of a
     * reply with the author of a comment therefore needs a conversion.
     */
    private String mUserId;
    private String mName;
    private String mTargetUserId;
    private String mTargetName;
    private String mContent;
    private String mTime;
    /**
     * Null until setImageList is called, and the caller's list object is kept rather than a copy.
     */
    private List<String> mImageList;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getTargetUserId() {
        return mTargetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.mTargetUserId = targetUserId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        this.mTargetId = targetId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setTargetName(String targetName) {
        this.mTargetName = targetName;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public List<String> getImageList() {
        return mImageList;
    }

    public void setImageList(List<String> imageList) {
        this.mImageList = imageList;
    }

    @Override
    public String toString() {
        return "ReplyBean{" +
                "mId='" + mId + '\'' +
                ", mTargetId='" + mTargetId + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mName='" + mName + '\'' +
                ", mTargetUserId='" + mTargetUserId + '\'' +
                ", mTargetName='" + mTargetName + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mImageList=" + mImageList +
                '}';
    }

}
