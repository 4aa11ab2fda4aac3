/*
 * Host callback that performs a share given the requesting Activity and a ShareEntity.
 * PAAnydoorShare holds one such listener.
 */
package com.pingan.mini.sdk.extramodule.share.listener;

import android.app.Activity;

import com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity;

public interface IShareActByHostListener {
    /**
     * 原生传给宿主参数，宿主完成分享动作 当前activity,分享数据
     */
    void shareData(Activity activity, ShareEntity shareEntity);
}
