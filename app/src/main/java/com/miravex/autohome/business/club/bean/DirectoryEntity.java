/*
 * Plain mutable holder for a path, a head image path and a count. Both strings start empty rather
 * than null, and the count starts at zero.
 */
package com.miravex.autohome.business.club.bean;

public class DirectoryEntity {

	private String path = "";
	private String headImagePath = "";
	private int count = 0;
	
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
}
