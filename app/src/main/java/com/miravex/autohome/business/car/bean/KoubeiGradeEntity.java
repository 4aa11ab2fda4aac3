package com.miravex.autohome.business.car.bean;

public class KoubeiGradeEntity {
	private String grade;
	private String levelGrade;
	private String name;

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setLevelGrade(String levelGrade) {
		this.levelGrade = levelGrade;
	}

	public void setName(String name) {
		this.name = name;
	}
}
