/*
 * Describes one row of a private letter list: who the other party is, their avatar, the latest
 * reply preview and time, an unread count and a type. It has plain getter and setter pairs only,
 * with every object field null and every int 0 until set.
 */
package com.miravex.autohome.business.user.owner.bean;

public class PrivateLetterListDBEntity
{
	private int replyerId; // 对应userid
	private String replyerName; // 对应用户名称
	private String headerImg; // 小头像地址
	private String lastReplyContent; // 最后一条的回复，前10个字
	private String lastReplyTime; // 时间
	private int unRead; // 未读
	/**
	 * Only 0 and 1 are named, and the setter accepts any int without checking.
	 */
	private int type; // 0车友会 1用户
	public int getReplyerId()
	{
		return replyerId;
	}
	public void setReplyerId(int replyerId)
	{
		this.replyerId = replyerId;
	}
	public String getReplyerName()
	{
		return replyerName;
	}
	public void setReplyerName(String replyerName)
	{
		this.replyerName = replyerName;
	}
	public String getHeaderImg()
	{
		return headerImg;
	}
	public void setHeaderImg(String headerImg)
	{
		this.headerImg = headerImg;
	}
	public String getLastReplyContent()
	{
		return lastReplyContent;
	}
	public void setLastReplyContent(String lastReplyContent)
	{
		this.lastReplyContent = lastReplyContent;
	}
	public String getLastReplyTime()
	{
		return lastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime)
	{
		this.lastReplyTime = lastReplyTime;
	}
	public int getUnRead()
	{
		return unRead;
	}
	public void setUnRead(int unRead)
	{
		this.unRead = unRead;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}

}
