/*
 * Holds the data for one item of a post being composed, such as an image, text, a short video or a
 * bold link block, and is Serializable so it can be passed or stored whole. The int fields type,
 * uploadMode and compressedStatus take their values from the constant groups declared at the top.
 * The string fields start as "" rather than null, so reads are non-null unless a setter is handed
 * null. The only setter with logic is setOldContent, which turns empty input into "".
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PublishEntity implements Serializable
{
    /**
     * These are the values for uploadMode, and the field defaults to 2, which is RESUME_UPLOAD.
     */
    public static final int FORM_UPLOAD = 1; //1：表单上传
    public static final int RESUME_UPLOAD = 2; //2：断点上传

    //压缩状态
    public static final int UNCOMPRESS = 0;
    /**
     * These are the values for the public compressedStatus field; its default of 0 matches
     * UNCOMPRESS.
     */
    public static final int COMPRESSING = 1;
    public static final int COMPRESS_OK = 2;
    /**
     * These are the values for type. They reuse the same small numbers as the other constant
     * groups (COMPRESSING and IMAGE_TEXT are both 1), so a raw int only means something next to
     * the field that holds it.
     */
    public static final int IMAGE_TEXT = 1;//图文
    public static final int ONLY_TEXT = 2;//纯文本
    public static final int VIDEO_TEXT = 3;//短视频
    public static final int OTHER = 4;//其它
    public static final int PC_VIDEO = 5;//pc端短视频
    public static final int BOLD_TEXT = 6;//粗体文本

    /**
     * String fields are set to "" here so that getters return an empty string instead of null when
     * nothing has been set; saveTime is the exception and starts as null.
     */
    private String videoDir = "";// 视频保存的本地地址
    private String rawVideoDir = "";// 裁剪前的视频地址
    private String smallImg = "";
    private String image = "";
    private String content = "";
    /**
     * The whole rotation state is held in one int and stored exactly as given, with no check on
     * its range.
     */
    private int rotateCount = 0;//是否进行过旋转，以及旋转的方向
    private String returnUrl = "";
    /**
     * Defaults to 1, so a new entity counts as IMAGE_TEXT until setType is called.
     */
    private int type = 1;//item的类型
    private int height = 0;//每个item的高度
    private int width = 0;//每个item的宽度

    //视频显示用参数
    private String posterURL = "";
    private String videoPk = "";
    private String videoSp = "";
    private String videoDuration = "";
    /**
     * This flag is independent of compressedStatus; neither setter updates the other, so callers
     * must keep the two consistent themselves.
     */
    private boolean isCompressed = false; //判断视频是否被裁剪过了

    /**
     * Both values are stored exactly as set; no unit or range is checked here.
     */
    private long uploadtime = 0;    //视频上传开始时间
    private long videoSize = 0;      //视频大小

    //文章里面插入bold标签要用到的参数
    private String _img = "";
    private String linkUrl = "";
    private String bold_title = "";

    private String uploadToken = "";
    private String fileKey = "";
    private String uploadUrl = "";
    private int uploadMode = 2;

    private String _vid = "";

    //议论文的分类标识
    private String otherattribute_type = "";
    /**
     * A public field with no accessor, read and written directly; it should hold UNCOMPRESS,
     * COMPRESSING or COMPRESS_OK.
     */
    public int compressedStatus = 0;      //视频压缩状态,0:未压缩 1：正在压缩 2：压缩完成

    /**
     * Defaults to 0 like itemId, because primitive fields have no explicit initializer.
     */
    private int cardid;

    /**
     * 本地记录保存时间
     */
    private String saveTime;
    //项目id
    private long itemId;

    /**
     * Starts as "" and setOldContent keeps it non-null, so callers can compare it without a null
     * check.
     */
    private String oldContent = "";


    public String get_img() {
        return _img;
    }

    public void set_img(String mImg) {
        this._img = mImg;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getBold_title() {
        return bold_title;
    }

    public void setBold_title(String bold_title) {
        this.bold_title = bold_title;
    }

    public String getRawVideoDir() {
        return rawVideoDir;
    }

    public void setRawVideoDir(String rawVideoDir) {
        this.rawVideoDir = rawVideoDir;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    /**
     *
     * @return smallImg     视频的截取图（显示用）
     */
    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }


    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRotateCount() {
        return rotateCount;
    }

    public void setRotateCount(int rotateCount) {
        this.rotateCount = rotateCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoDir() {
        return videoDir;
    }

    public void setVideoDir(String videoDir) {
        this.videoDir = videoDir;
    }

    public String getPosterURL() {
        return posterURL;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }

    public String getVideoPk() {
        return videoPk;
    }

    public void setVideoPk(String videoPk) {
        this.videoPk = videoPk;
    }

    public String getVideoSp() {
        return videoSp;
    }

    public void setVideoSp(String videoSp) {
        this.videoSp = videoSp;
    }

    /**
     * No range check is made, so a negative size is stored as is.
     */
    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoSize() {
        return this.videoSize;
    }

    public long getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(long uploadtime) {
        this.uploadtime = uploadtime;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Returns the raw int; a value other than FORM_UPLOAD or RESUME_UPLOAD is not rejected
     * anywhere in this class.
     */
    public int getUploadMode() {

        return uploadMode;
    }

    public void setUploadMode(int uploadMode) {
        this.uploadMode = uploadMode;
    }

    public String get_vid() {
        return _vid;
    }

    public void set_vid(String mVid) {
        this._vid = mVid;
    }

    public String getOtherattribute_type() {
        return otherattribute_type;
    }

    public void setOtherattribute_type(String otherattribute_type) {
        this.otherattribute_type = otherattribute_type;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public String getSaveTime()
    {
        return saveTime;
    }

    public void setSaveTime(String saveTime)
    {
        this.saveTime = saveTime;
    }

    public long getItemId()
    {
        return itemId;
    }

    public void setItemId(long itemId)
    {
        this.itemId = itemId;
    }

    public String getOldContent()
    {
        return oldContent;
    }

    public void setOldContent(String oldContent) {
        // TextUtils.isEmpty is true for both null and "", so setOldContent(null) followed by
        // getOldContent() returns "" rather than null.
        if(TextUtils.isEmpty(oldContent)){
            this.oldContent = "";
        }else {
            this.oldContent = oldContent;
        }
    }
}
