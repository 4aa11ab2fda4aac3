/*
 * Holds a car filter result: spec and series counts and a list of SeriesEntity, extending
 * CommonEntity and marked Serializable.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.business.user.owner.bean.CommonEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterCarResultEntity extends CommonEntity implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  /**
   * The counts and the list are public, so writing them directly has the same effect as going
   * through the accessors.
   */
  public int specCount = 0;
  
  public int seriesCount = 0;
  
  /**
   * Starts empty; setList replaces the reference rather than copying, and getList returns the live
   * list.
   */
  public List<SeriesEntity> list = new ArrayList<SeriesEntity>();

  public int getSeriesCount()
  {
    return seriesCount;
  }

  public void setSeriesCount(int count)
  {
    this.seriesCount = count;
  }
  
  public int getSpecCount()
  {
    return specCount;
  }

  public void setSpecCount(int count)
  {
    this.specCount = count;
  }
  
  public List<SeriesEntity> getList()
  {
    return list;
  }

  public void setList(List<SeriesEntity> list)
  {
    this.list = list;
  }

}
