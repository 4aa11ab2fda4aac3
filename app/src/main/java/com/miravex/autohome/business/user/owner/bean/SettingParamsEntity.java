/*
 * Holds two allow flags and a start and end time; a time of 0 given to a setter is stored as 2400
 * and is shown again as 0 by the display getters.
 */
package com.miravex.autohome.business.user.owner.bean;

/**
 * 消息提醒设置
 */
public class SettingParamsEntity
{
	private int allowPerson = 0; // 允许PUSH的方式 0=拒绝，1=接收
	private int allowSystem = 0; // 允许PUSH的方式 0=拒绝，1=接收
	/**
	 * Starts at 0, not 2400, because the field initializer does not go through the setter;
	 * getStartTime returns 0 until a setter runs, and endTime behaves the same way.
	 */
	private int startTime = 0; // 开始时间
	private int endTime = 0; // 结束时间

	public int getAllowPerson()
	{
		return allowPerson;
	}

	public void setAllowPerson(int allowPerson)
	{
		this.allowPerson = allowPerson;
	}
	public int getAllowSystem()
	{
		return allowSystem;
	}

	public void setAllowSystem(int allowSystem)
	{
		this.allowSystem = allowSystem;
	}

	public int getStartTime()
	{
		return startTime;
	}

	/**
	 * Maps the stored 2400 back to 0, so setStartTime(0) followed by getDisplayStartTime() gives 0
	 * while getStartTime() gives 2400.
	 */
	public int getDisplayStartTime()
	{
		if (startTime == 2400)
		{
			return 0;
		}
		return startTime;
	}

	public void setStartTime(int startTime)
	{
		if (startTime == 0)
		{
			this.startTime = 2400;
		}
		else
		{
			this.startTime = startTime;
		}
	}

	public int getEndTime()
	{
		return endTime;
	}

	public int getDisplayEndTime()
	{
		if (endTime == 2400)
		{
			return 0;
		}
		return endTime;
	}

	public void setEndTime(int endTime)
	{
		if (endTime == 0)
		{
			this.endTime = 2400;
		}
		else
		{
			this.endTime = endTime;
		}
	}

}
