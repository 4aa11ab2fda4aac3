package com.miravex.autohome.business.user.owner.bean;

import java.io.Serializable;

/**
 * One entry of the common-use function list. title, iconurl and url start null, while pvkey and
 * pvname start as empty strings.
 */
public class CommonUseEntity implements Serializable {

	/**
	 * Changing this stops instances serialized with the current value from being read back.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Function ids 6 to 14; each must stay distinct so an id maps to one function.
	 */
	public static final int FUNCTION_ID_COMPARE = 6;                  // 对比（主页）
	public static final int FUNCTION_ID_CALCULATOR = 7;                  // 买车计算器
	public static final int FUNCTION_ID_VIOLATE = 8;                  // 违章查询
	public static final int FUNCTION_ID_USED = 9;                  // 二手车
	public static final int FUNCTION_ID_KEEP = 10;                  // 保养
	public static final int FUNCTION_ID_SHOP = 11;                  // 4S店报价
	public static final int FUNCTION_ID_ELECTRIC = 12;                  // 汽车充电桩
	public static final int FUNCTION_ID_FM = 13;                  // 汽车收音机
	public static final int FUNCTION_ID_GROUP_BUYING = 14;//汽车团购

	/**
	 * 编号
	 */
	private int id;
	
	/**
	 * 标题
	 */
	private String title;
	
	/**
	 * 图标地址
	 */
	private String iconurl;
	
	/**
	 * url地址
	 */
	private String url;
	
	/**
	 * 泡泡类型（0:无泡泡，1:NEW类型，2:HOT类型，3:数字类型）
	 */
	private int showbubble = 0;
	
	/**
	 * 类型id
	 */
	private int type;
	
	/**
	 * pvkey
	 */
	private String pvkey = "";
	
	/**
	 * pvname
	 */
	private String pvname = "";

	/**
	 * 获取编号
	 * @return
	 */
	public int getId() {
		return id;
	}

	/**
	 * 设置编号
	 * @param id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 获取标题
	 * @return
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 获取图标地址
	 * @return
	 */
	public String getIconurl() {
		return iconurl;
	}

	/**
	 * 设置图标地址
	 * @param iconurl
	 */
	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	/**
	 * 获取url地址
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置url地址
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 获取泡泡类型（0:无泡泡，1:NEW类型，2:HOT类型，3:数字类型）
	 * @return
	 */
	public int getShowbubble() {
		return showbubble;
	}

	/**
	 * 设置泡泡类型（0:无泡泡，1:NEW类型，2:HOT类型，3:数字类型）
	 * @param showbubble
	 */
	public void setShowbubble(int showbubble) {
		this.showbubble = showbubble;
	}
	
	/**
	 * 获取类型
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 获取pvkey
	 * @return
	 */
	public String getPvkey() {
		return pvkey;
	}

	/**
	 * 设置pvkey
	 * @param pvkey
	 */
	public void setPvkey(String pvkey) {
		this.pvkey = pvkey;
	}
	
	/**
	 * 获取pvname
	 * @return
	 */
	public String getPvname() {
		return pvname;
	}

	/**
	 * 设置pvname
	 * @param pvname
	 */
	public void setPvname(String pvname) {
		this.pvname = pvname;
	}	
}
