/*
 * Holds a used-car filter result: a series count and a list of UsedCarSeriesEntity, extending
 * CommonEntity.
 */
package com.miravex.autohome.business.car.bean;

import com.miravex.autohome.business.user.owner.bean.CommonEntity;

import java.util.ArrayList;
import java.util.List;

public class FilterUsedCarResultEntity extends CommonEntity
{
  private static final long serialVersionUID = 1L;

  private int seriesCount = 0;
  /**
   * Exposed as getList and setList despite the field name. It starts empty, and setList replaces
   * the reference without copying.
   */
  private List<UsedCarSeriesEntity> mLists = new ArrayList<UsedCarSeriesEntity>();

  public int getSeriesCount()
  {
    return seriesCount;
  }

  public void setSeriesCount(int seriesCount)
  {
    this.seriesCount = seriesCount;
  }


  public List<UsedCarSeriesEntity> getList()
  {
    return this.mLists;
  }

  public void setList(List<UsedCarSeriesEntity> list)
  {
    this.mLists = list;
  }

}
