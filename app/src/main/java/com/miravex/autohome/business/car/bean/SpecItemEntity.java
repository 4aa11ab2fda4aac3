package com.miravex.autohome.business.car.bean;

/**
 * The ids of one compared spec and whether its price can be asked.
 */
public class SpecItemEntity {
	public int specid;
	public int seriesid;
	public int canaskprice;
}
