/*
 * Result holder pairing a list of CommonUseEntity items with a timestamp; both are plain fields
 * read and replaced through getters and setters.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonUseResultEntityCompat extends CommonResultEntity{
	private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list rather than null, but setCommonUseList stores whatever reference it
     * receives, including null.
     */
    private List<CommonUseEntity> commonUseList = new ArrayList<CommonUseEntity>();
    private long timestamp;
    
    /**
     * 获取常用功能列表
     * @return
     */
    public List<CommonUseEntity> getCommonUseList() {
		return commonUseList;
	}
    
    /**
     * 设置常用功能列表
     * @param commonUseList
     */
	public void setCommonUseList(List<CommonUseEntity> commonUseList) {
		this.commonUseList = commonUseList;
	}

	/**
	 * 获取时间戳
	 * @return
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * 设置时间戳
	 * @param timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
