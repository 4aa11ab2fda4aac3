/*
 * Host callback given a share id and a ShareEntity. Setting one in PAAnydoorShare enables sharing.
 */
package com.pingan.mini.sdk.extramodule.share.listener;

import com.pingan.mini.sdk.extramodule.share.shareDB.ShareEntity;

public interface IShareByHostListener {
	/**
	 * 原生传给宿主参数，宿主完成分享动作
	 */
	void shareData(String shareId, ShareEntity shareEntity);
}
