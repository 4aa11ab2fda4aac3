/*
 * Serializable model for one comment in a comment list. On the data side it holds the author's id,
 * avatar, name, level, medal and labels; the content, emotion, car series, play time and assist
 * text; the replies and their count; an optional text body; and the comment images. It also
 * carries view state set by the screen: flags that show or hide the reply, praise and feedback
 * buttons and the hot and all-comment labels, whether the user has praised, and which comment
 * image is currently shown. Every member is a plain accessor with no checks.
 */
package com.calbedor.comment.bean;

import com.calbedor.comment.view.CommentImageListView;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a bean also serializes the MedalBean, EmotionBean, ReplyBean, TextBodyBean
 * and CommentImageBean objects it references, along with its list objects. So each of those must
 * be serializable too; the first four, defined in this package, implement Serializable.
 */
public class CommentBean implements Serializable {

    private int mUserId;
    private String mUserIcon;
    private String mUserName;
    private MedalBean mMedalBean;
    private List<String> mLabelList;
    /**
     * The praise count is a string while mReplyCount is an int, so any arithmetic on the praise
     * count has to parse it first.
     */
    private String mPraiseCount;
    private EmotionBean mEmotion;
    private String mCarSeriesName;
    private String mCommentContent;
    private String mPlayTime;
    private String mAssistText;
    private List<ReplyBean> mReplyList;
    private TextBodyBean mTextBody;
    private List<CommentImageBean> mCommentImageUrls;
    private String mCommentId;
    @UserLevel
    private int mUserLevel;
    private boolean isHotComment; //是否为热门评论
    /**
     * The reply, praise and feedback buttons default to shown, with Boolean.TRUE unboxed to true.
     * The other flags, including isPraise, default to false.
     */
    private boolean isShowReply = Boolean.TRUE; //是否展示回复按钮
    private boolean isShowPraise = Boolean.TRUE; //是否展示点赞按钮
    private boolean isShowFeedBack = Boolean.TRUE; //是否展示反馈按钮
    private boolean isShowHotCommentLabel; //是否展示热门评论标签
    private boolean isShowAllCommentLabel; //是否展示全部评论标签
    private boolean isMainComment; // 是否为主楼
    /**
     * The starting value is read from CommentImageListView.DEFAULT_SHOW[0] each time a bean is
     * constructed. The setter accepts any int and does not check it against the size of
     * mCommentImageUrls.
     */
    private int currentShowCommentImageIndex = CommentImageListView.DEFAULT_SHOW[0]; // 当前展示的图片
    private boolean isPraise; // 是否点过赞
    /**
     * This count is kept apart from mReplyList, so it can differ from that list's size; nothing
     * here keeps the two in step.
     */
    private int mReplyCount; // 回复数量

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public void setUserIcon(String mUserIcon) {
        this.mUserIcon = mUserIcon;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public void setMedalBean(MedalBean medalBean) {
        this.mMedalBean = medalBean;
    }

    public MedalBean getMedalBean() {
        return mMedalBean;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show through this bean. The
     * value is null until a list has been set.
     */
    public List<String> getLabelList() {
        return mLabelList;
    }

    public void setLabelList(List<String> labelList) {
        this.mLabelList = labelList;
    }

    public String getPraiseCount() {
        return mPraiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.mPraiseCount = praiseCount;
    }

    public EmotionBean getEmotion() {
        return mEmotion;
    }

    public void setEmotion(EmotionBean emotion) {
        this.mEmotion = emotion;
    }

    public String getCarSeriesName() {
        return mCarSeriesName;
    }

    public void setCarSeriesName(String carSeriesName) {
        this.mCarSeriesName = carSeriesName;
    }

    public String getCommentContent() {
        return mCommentContent;
    }

    public void setCommentContent(String commentContent) {
        this.mCommentContent = commentContent;
    }

    public String getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(String playTime) {
        this.mPlayTime = playTime;
    }

    public String getAssistText() {
        return mAssistText;
    }

    public void setAssistText(String assistText) {
        this.mAssistText = assistText;
    }

    public String getCommentId() {
        return mCommentId;
    }

    public void setCommentId(String commentId) {
        this.mCommentId = commentId;
    }

    public int getUserLevel() {
        return mUserLevel;
    }

    public void setUserLevel(int userLevel) {
        this.mUserLevel = userLevel;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    /**
     * Null until setReplyList is called, so callers must check before iterating.
     */
    public List<ReplyBean> getReplyList() {
        return mReplyList;
    }

    public void setReplyList(List<ReplyBean> replyList) {
        this.mReplyList = replyList;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public void setReplyCount(int replyCount) {
        this.mReplyCount = replyCount;
    }

    public TextBodyBean getTextBody() {
        return mTextBody;
    }

    public void setTextBody(TextBodyBean textBody) {
        this.mTextBody = textBody;
    }

    public boolean isHotComment() {
        return isHotComment;
    }

    public void setIsHotComment(boolean isHotComment) {
        this.isHotComment = isHotComment;
    }

    /**
     * Like the other lists, this is stored and returned by reference and is null until set.
     */
    public List<CommentImageBean> getCommentImageUrls() {
        return mCommentImageUrls;
    }

    public void setCommentImageUrls(List<CommentImageBean> commentImageUrls) {
        this.mCommentImageUrls = commentImageUrls;
    }

    public void setCurrentShowCommentImageIndex(int currentShowCommentImageIndex) {
        this.currentShowCommentImageIndex = currentShowCommentImageIndex;
    }

    public int getCurrentShowCommentImageIndex() {
        return currentShowCommentImageIndex;
    }

    public boolean isShowHotCommentLabel() {
        return isShowHotCommentLabel;
    }

    public void setIsShowHotCommentLabel(boolean isShowHotCommentLabel) {
        this.isShowHotCommentLabel = isShowHotCommentLabel;
    }

    public void setIsMainComment(boolean isMainComment) {
        this.isMainComment = isMainComment;
    }

    public boolean isMainComment() {
        return isMainComment;
    }

    public boolean isShowReply() {
        return isShowReply;
    }

    public void setShowReply(boolean showReply) {
        isShowReply = showReply;
    }

    public boolean isShowPraise() {
        return isShowPraise;
    }

    public void setShowPraise(boolean showPraise) {
        isShowPraise = showPraise;
    }

    public boolean isShowFeedBack() {
        return isShowFeedBack;
    }

    public void setShowFeedBack(boolean showFeedBack) {
        isShowFeedBack = showFeedBack;
    }

    public boolean isShowAllCommentLabel() {
        return isShowAllCommentLabel;
    }

    public void setShowAllCommentLabel(boolean showAllCommentLabel) {
        isShowAllCommentLabel = showAllCommentLabel;
    }

    /**
     * Leaves out isShowReply, isShowPraise, isShowFeedBack and isShowAllCommentLabel, so beans
     * that differ only in those print alike. Nested beans print through their own toString, and
     * MedalBean has no override, so it appears in the default Object form.
     */
    @Override
    public String toString() {
        return "CommentBean{" +
                "mUserId=" + mUserId +
                ", mCommentId='" + mCommentId + '\'' +
                ", mUserIcon='" + mUserIcon + '\'' +
                ", mUserLevel=" + mUserLevel +
                ", mUserName='" + mUserName + '\'' +
                ", mMedalBean=" + mMedalBean +
                ", mLabelList=" + mLabelList +
                ", mPraiseCount='" + mPraiseCount + '\'' +
                ", mEmotion=" + mEmotion +
                ", mCarSeriesName='" + mCarSeriesName + '\'' +
                ", mCommentContent='" + mCommentContent + '\'' +
                ", mPlayTime='" + mPlayTime + '\'' +
                ", mAssistText='" + mAssistText + '\'' +
                ", mReplyList=" + mReplyList +
                ", mReplyCount=" + mReplyCount +
                ", isPraise=" + isPraise +
                ", mCommentImageUrls=" + mCommentImageUrls +
                ", mTextBody=" + mTextBody +
                ", isHotComment=" + isHotComment +
                ", isShowHotCommentLabel=" + isShowHotCommentLabel +
                ", isMainComment=" + isMainComment +
                ", currentShowCommentImageIndex=" + currentShowCommentImageIndex +
                '}';
    }

}
