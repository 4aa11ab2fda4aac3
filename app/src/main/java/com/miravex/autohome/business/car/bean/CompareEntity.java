package com.miravex.autohome.business.car.bean;

import java.util.List;

public class CompareEntity {
	private String desc;
	private String desc2;
	private List<String> descs;
	private String name;
	private List<SpecItemEntity> specEntitys;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public List<String> getDescs() {
		return descs;
	}

	public void setDescs(List<String> descs) {
		this.descs = descs;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SpecItemEntity> getSpecEntitys() {
		return specEntitys;
	}

	public void setSpecEntitys(List<SpecItemEntity> specEntitys) {
		this.specEntitys = specEntitys;
	}
}
