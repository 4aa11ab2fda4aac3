/*
 * Plain holder for one appended entry. It has an id, a title, a driven distance, consumption, free
 * and paid maintenance counts, a total cost and content, each with a getter and setter.
 */
package com.miravex.autohome.business.car.bean;

public class KoubeiAppendEntity
{
	private int id;
	private String title;
	/**
	 * Distance and consumption are Strings and start null. Only the id and the two maintenance
	 * counts are ints, and they start at 0.
	 */
	private String drivenkiloms;
	private String consumption;
	private int freemaintaincount;//免费保养次数
	private int payedmaintaincount;//收费保养次数
	/**
	 * The total cost is text, not a number, so any sum or comparison needs it parsed first.
	 */
	private String totalcost;//累计花费
	private String content;
	
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getTitle()
	{
		return title;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getDrivenkiloms()
	{
		return drivenkiloms;
	}
	public void setDrivenkiloms(String drivenkiloms)
	{
		this.drivenkiloms = drivenkiloms;
	}
	public String getConsumption()
	{
		return consumption;
	}
	public void setConsumption(String consumption)
	{
		this.consumption = consumption;
	}
	public int getFreemaintaincount()
	{
		return freemaintaincount;
	}
	public void setFreemaintaincount(int freemaintaincount)
	{
		this.freemaintaincount = freemaintaincount;
	}
	public int getPayedmaintaincount()
	{
		return payedmaintaincount;
	}
	public void setPayedmaintaincount(int payedmaintaincount)
	{
		this.payedmaintaincount = payedmaintaincount;
	}
	public String getTotalcost()
	{
		return totalcost;
	}
	public void setTotalcost(String totalcost)
	{
		this.totalcost = totalcost;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	
	
}
