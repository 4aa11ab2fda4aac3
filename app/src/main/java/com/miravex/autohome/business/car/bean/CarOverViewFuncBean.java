/*
 * Describes one entry in a car overview function list: a kind from IN_TYPE, a title, a subtitle, a
 * count kept as text and a flag for showing a sign. Each of these is read and written through
 * plain accessors.
 */
package com.miravex.autohome.business.car.bean;

public class CarOverViewFuncBean
{
    /**
     * Entry kinds. NONE is a value like the others here; a new bean defaults to KOUBEI, not NONE.
     */
    public enum IN_TYPE
    {
		KOUBEI, 
		JINGXIAOSHANG , 
		JIANGJIA ,
		LUNTAN , 
		ERSHOUCHE,
		ZIXUN,
		SHIPIN,
		XIANGJIE,
		PEIZHI,
		CHEZHUJIAGE,
		NONE
    }
	
	private IN_TYPE type =IN_TYPE.KOUBEI;
	
	private String title = "";
	/**
	 * The count is a String that starts as "0", and both text fields start empty rather than null,
	 * so the getters return non-null values until a setter stores null.
	 */
	private String subCount = "0";
	private String subTitle = "";
	private boolean isShowSign = false;
	
	public String getTitle()
    {
	    return title;
    }
	
	public void setTitle(String title)
    {
	    this.title = title;
    }
	
	public String getSubTitle()
    {
	    return subTitle;
    }
	
	public void setSubTitle(String subTitle)
    {
	    this.subTitle = subTitle;
    }
	
	public boolean isShowSign()
    {
	    return isShowSign;
    }
	
	public void setShowSign(boolean isShowSign)
    {
	    this.isShowSign = isShowSign;
    }

	public String getSubCount()
    {
	    return subCount;
    }

	public void setSubCount(String subCount)
    {
	    this.subCount = subCount;
    }

	public IN_TYPE getType()
    {
	    return type;
    }

	public void setType(IN_TYPE type)
    {
	    this.type = type;
    }
	
	
}
