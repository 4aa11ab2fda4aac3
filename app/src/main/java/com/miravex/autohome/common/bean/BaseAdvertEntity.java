/*
 * Serializable base for adverts. It holds the response status (returncode starts at -1 until set,
 * plus a message) and the advert's id, title, type and pvid. Several constants share values:
 * COUNTDOWN_BANNER and RECOMMEND are both 1, and STATIC_PIC_BANNER and CREATIVE are both 0, so a
 * value alone cannot tell which of each pair is meant. The subtypes use 1, 2 and 101, and the
 * click actions use 0 to 2.
 */
package com.miravex.autohome.common.bean;

import java.io.Serializable;

public class BaseAdvertEntity implements Serializable {
	public static final int ADVERT_SUBTYPE_PIC=1;
	public static final int ADVERT_SUBTYPE_VIDEO=2;
	public static final int ADVERT_SUBTYPE_GIF=101;
	public static final int ADVERT_TYPE_COUNTDOWN_BANNER=1;//倒计时banner
	public static final int ADVERT_TYPE_RECOMMEND=1;//推荐
	public static final int ADVERT_TYPE_STATIC_PIC_BANNER=0;//静态图片banner
	public static final int ADVERT_TYPE_CREATIVE=0;//创意广告类型
	public static final int ADVERT_CLICK_ACTION_EXPAND=0;// 展开
	public static final int ADVERT_CLICK_ACTION_JUMP=1;// 跳转
	public static final int ADVERT_CLICK_ACTION_POPUP=2;//弹出
	/**
	 * Fixed so serialized advert data stays readable while the class keeps its current field set.
	 */
	private static final long serialVersionUID = 2768977994310263524L;

	private int returncode = -1;
	private String message;
	
	private int id;
	private String adverttitle;//广告titile
	private int advertType;// 0静态图片,1倒计时
	private String pvid;
	


	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdverttitle() {
		return adverttitle;
	}

	public void setAdverttitle(String adverttitle) {
		this.adverttitle = adverttitle;
	}

	public int getAdvertType() {
		return advertType;
	}

	public void setAdvertType(int advertType) {
		this.advertType = advertType;
	}

	public String getPvid() {
		return pvid;
	}

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}
}
