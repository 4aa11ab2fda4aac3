/*
 * Plain holder for the target of a jump to another list layout; every field stays null or zero
 * until its setter runs, and no value is checked.
 */
package com.miravex.autohome.business.search.bean;

import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.common.bean.BaseEntity;

import java.util.List;

/**跳转到查看多样式布局的数据模型*/
public class SearchMoreEntity extends BaseEntity {
	
	/** 搜索帖子的数组 */
	private List<ConditionEntity> conditionList ;
	/**查看的车系*/
	private SeriesEntity mSeriesEntity;
	/**
	 * Int code picking the layout to open; any value is accepted.
	 */
	private int  jumpViewType;
	/**
	 * Extra string argument for that jump, stored exactly as given.
	 */
	private String param;



	public List<ConditionEntity> getConditionList() {
		return conditionList;
	}




	public void setConditionList(List<ConditionEntity> conditionList) {
		this.conditionList = conditionList;
	}




	public SeriesEntity getmSeriesEntity() {
		return mSeriesEntity;
	}


	public void setmSeriesEntity(SeriesEntity mSeriesEntity) {
		this.mSeriesEntity = mSeriesEntity;
	}



	public int getJumpViewType() {
		return jumpViewType;
	}




	public void setJumpViewType(int jumpViewType) {
		this.jumpViewType = jumpViewType;
	}




	public String getParam() {
		return param;
	}




	public void setParam(String param) {
		this.param = param;
	}

	
	
	
}
