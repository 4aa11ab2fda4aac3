package com.miravex.autohome.business.popup.bean;

import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.miravex.autohome.business.platform.common.bean.BaseResult;

/**
 * One operation item (popup, float or banner): where and how it shows, what it links to, its
 * statistics, and, for an item of the operation service, that item itself.
 */
public class OperatePropaBean extends BaseResult {
	private static final long serialVersionUID = 1L;

	/**
	 * The order of the item in its card; items sort by it.
	 */
	public int position;
	private OperateItemBean<OperatePopBean> itemBean;
	private String existlist = "";
	private String extendsubmittitle;
	private String extendsubtitle;
	private String extendsubvalue;
	private String extendsubvaluedes;
	private String extendtip;
	private String guidelocation;
	private String imagehscaletype;
	private int isallexist;
	private String jsonData;
	private int location;
	private long msgid;
	private OperateStatistic operateStatistic;
	private String picurl;
	private boolean requestSwitch;
	private String rnbundle;
	private String rncomponent;
	private String rninitialprops;
	private int showType;
	private int showcount;
	private String targeturl;
	private String title;
	private int type;
	private String zipMd5;

	public OperatePropaBean() {
	}

	/**
	 * An item of the operation service, shown at the given location as the given type.
	 */
	public OperatePropaBean(OperateItemBean<OperatePopBean> itemBean, int location, int type) {
		this.itemBean = itemBean;
		this.location = location;
		this.type = type;
	}

	public OperateItemBean<OperatePopBean> getItemBean() {
		return itemBean;
	}

	public String getExistlist() {
		return existlist;
	}

	public void setExistlist(String existlist) {
		this.existlist = existlist;
	}

	public String getExtendsubmittitle() {
		return extendsubmittitle;
	}

	public void setExtendsubmittitle(String extendsubmittitle) {
		this.extendsubmittitle = extendsubmittitle;
	}

	public String getExtendsubtitle() {
		return extendsubtitle;
	}

	public void setExtendsubtitle(String extendsubtitle) {
		this.extendsubtitle = extendsubtitle;
	}

	public String getExtendsubvalue() {
		return extendsubvalue;
	}

	public void setExtendsubvalue(String extendsubvalue) {
		this.extendsubvalue = extendsubvalue;
	}

	public String getExtendsubvaluedes() {
		return extendsubvaluedes;
	}

	public void setExtendsubvaluedes(String extendsubvaluedes) {
		this.extendsubvaluedes = extendsubvaluedes;
	}

	public String getExtendtip() {
		return extendtip;
	}

	public void setExtendtip(String extendtip) {
		this.extendtip = extendtip;
	}

	public String getGuidelocation() {
		return guidelocation;
	}

	public void setGuidelocation(String guidelocation) {
		this.guidelocation = guidelocation;
	}

	public String getImagehscaletype() {
		return imagehscaletype;
	}

	public void setImagehscaletype(String imagehscaletype) {
		this.imagehscaletype = imagehscaletype;
	}

	public int getIsallexist() {
		return isallexist;
	}

	public void setIsallexist(int isallexist) {
		this.isallexist = isallexist;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public int getLocation() {
		return location;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public OperateStatistic getOperateStatistic() {
		return operateStatistic;
	}

	public void setOperateStatistic(OperateStatistic operateStatistic) {
		this.operateStatistic = operateStatistic;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setRequestSwitch(boolean requestSwitch) {
		this.requestSwitch = requestSwitch;
	}

	public String getRnbundle() {
		return rnbundle;
	}

	public void setRnbundle(String rnbundle) {
		this.rnbundle = rnbundle;
	}

	public String getRncomponent() {
		return rncomponent;
	}

	public void setRncomponent(String rncomponent) {
		this.rncomponent = rncomponent;
	}

	public void setRninitialprops(String rninitialprops) {
		this.rninitialprops = rninitialprops;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public int getShowcount() {
		return showcount;
	}

	public void setShowcount(int showcount) {
		this.showcount = showcount;
	}

	public String getTargeturl() {
		return targeturl;
	}

	public void setTargeturl(String targeturl) {
		this.targeturl = targeturl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getZipMd5() {
		return zipMd5;
	}

	public void setZipMd5(String zipMd5) {
		this.zipMd5 = zipMd5;
	}
}
