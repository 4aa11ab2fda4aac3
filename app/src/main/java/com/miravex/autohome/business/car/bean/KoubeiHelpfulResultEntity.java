/*
 * Extends CommonResultEntity with one extra value: a helpful count that starts at 0 and is read
 * and written through its accessors.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.common.bean.CommonResultEntity;

public class KoubeiHelpfulResultEntity extends CommonResultEntity
{
  
	private static final long serialVersionUID = 1L;
	private int helpful_count = 0;

	public int getHelpful_count()
	{
	  return helpful_count;
	}
	
	public void setHelpful_count(int helpful_count)
	{
	  this.helpful_count = helpful_count;
	}

}
