package com.miravex.autohome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * https 配置：lists[0] 为 api 列表，lists[1] 为 h5 列表；以及 mediacodec 配置
 */
public class HttpsConfigEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String>[] lists;

	private MediacodecEntity mediacodecEntity;

	public List<String>[] getLists() {
		return lists;
	}

	public void setLists(List<String>[] lists) {
		this.lists = lists;
	}

	public MediacodecEntity getMediacodecEntity() {
		return mediacodecEntity;
	}

	public void setMediacodecEntity(MediacodecEntity mediacodecEntity) {
		this.mediacodecEntity = mediacodecEntity;
	}
}
