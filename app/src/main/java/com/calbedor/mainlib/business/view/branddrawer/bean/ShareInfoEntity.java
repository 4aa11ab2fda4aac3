/*
 * Deprecated mutable holder of three public strings, set and read directly.
 */
package com.calbedor.mainlib.business.view.branddrawer.bean;

@Deprecated
public class ShareInfoEntity {
	public String logo;
	public String title;
	public String url;
}
