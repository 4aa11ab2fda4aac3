/*
 * Serializable cache of an unsent reply: the typed text, the chosen image list, one selected image
 * and whether the reply is uploading in the status bar.
 */
package com.calbedor.mainlib.business.club.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ReplyCacheEntity implements Serializable {
    private String replyContent = "";// 输入框内容缓存
    /**
     * Null until setSelImgList is called, whereas the two string fields start as "".
     */
    private ArrayList<String> selImgList;
    private boolean isUploading =false;// 是否在状态栏上传
    private String selimg = "";// 如果有选择图

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean isUploading) {
        this.isUploading = isUploading;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public ArrayList<String> getSelImgList() {
        return selImgList;
    }

    public void setSelImgList(ArrayList<String> selImgList) {
        this.selImgList = selImgList;
    }

    public String getSelimg() {
        return selimg;
    }

    public void setSelimg(String selimg) {
        this.selimg = selimg;
    }
}
