/*
 * Carries five string values for an activity icon: a path URL, two md5 strings, and start and end
 * times, all as plain text. It adds no logic on top of the CommonResultEntity it extends.
 */
package com.miravex.autohome.bean;

import com.calbedor.mainlib.common.bean.CommonResultEntity;

public class ActivityIconEntity extends CommonResultEntity
{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so getters return "" rather than null unless a setter
	 * was given null.
	 */
	private String pathUrl = "";

	private String pathmd5 = "";

	private String filemd5 = "";

	private String starttime = "";

	private String endtime = "";
	
	public String getPathUrl()
	{
		return this.pathUrl;
	}

	public void setPathUrl(String path)
	{
		this.pathUrl = path;
	}

	public String getPathmd5()
	{
		return this.pathmd5;
	}

	public void setPathmd5(String pathmd5)
	{
		this.pathmd5 = pathmd5;
	}
	
	public String getFilemd5()
	{
		return this.filemd5;
	}

	public void setFilemd5(String filemd5)
	{
		this.filemd5 = filemd5;
	}
	
	public String getStarttime()
	{
		return this.starttime;
	}

	public void setStarttime(String starttime)
	{
		this.starttime = starttime;
	}
	
	public String getEndtime()
	{
		return this.endtime;
	}

	public void setEndtime(String endtime)
	{
		this.endtime = endtime;
	}
}
