package com.miravex.autohome.business.popup.bean;

import java.util.HashMap;

/**
 * The statistics keys of an operation item and the parameters sent with its events.
 */
public class OperateStatistic {
	private String pvareaid;
	private String activityid;
	private String site_id;
	private String category_id;
	private String sub_category_id;
	private HashMap<String, String> params;

	public void setPvareaid(String pvareaid) {
		this.pvareaid = pvareaid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public void setSub_category_id(String sub_category_id) {
		this.sub_category_id = sub_category_id;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
}
