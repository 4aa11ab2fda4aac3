package com.miravex.autohome.debug.har;

import java.util.List;

/**
 * HAR 的 log 节点：请求条目
 */
public class HarLog {
	private List<HarEntrieBean> entries;

	public void setEntrieBeanArrayList(List<HarEntrieBean> entries) {
		this.entries = entries;
	}
}
