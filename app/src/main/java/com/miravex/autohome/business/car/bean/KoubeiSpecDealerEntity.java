package com.miravex.autohome.business.car.bean;

/**
 * A dealer that a review can name: its id and name.
 */
public class KoubeiSpecDealerEntity {
	private int id;
	private String name;

	public KoubeiSpecDealerEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
