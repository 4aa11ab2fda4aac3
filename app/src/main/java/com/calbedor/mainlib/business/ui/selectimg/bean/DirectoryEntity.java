/*
 * A mutable holder for one directory entry: its path, a head image path, an item count and a
 * selection flag, all starting as empty string, zero or false rather than null.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

/**
 * @ClassName: DirectoryEntity
 * @Description: 文件夹目录实体
 */

public class DirectoryEntity {
	private String path = "";
	private String headImagePath = ""; //头像图片地址
	private int count = 0;
	private boolean isSelect = false; //是否被选中

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getHeadImagePath() {
		return headImagePath;
	}
	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public boolean getSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
