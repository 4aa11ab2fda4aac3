package com.calbedor.emoj.entity;

import android.text.Editable;

import com.calbedor.comment.bean.EmotionBean;
import com.calbedor.comment.bean.PhotoBean;

import java.util.List;

/**
 * What the comment input header holds while it is closed and reopened: the typed text, the
 * chosen mood, the "sync" checkbox and the picked photos.
 */
public class EmotionInputBean {
    private CharSequence inputContent;
    private EmotionBean emotion;
    private boolean syncCheck;
    private List<PhotoBean> photoList;

    public CharSequence getInputContent() {
        return inputContent;
    }

    public void setInputContent(Editable inputContent) {
        // A copy, so later edits of the live field do not change the saved text.
        this.inputContent = inputContent != null ? new android.text.SpannableStringBuilder(inputContent) : null;
    }

    public EmotionBean getEmotion() {
        return emotion;
    }

    public void setEmotion(EmotionBean emotion) {
        this.emotion = emotion;
    }

    public boolean isSyncCheck() {
        return syncCheck;
    }

    public void setSyncCheck(boolean syncCheck) {
        this.syncCheck = syncCheck;
    }

    public List<PhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoBean> photoList) {
        this.photoList = photoList;
    }
}
