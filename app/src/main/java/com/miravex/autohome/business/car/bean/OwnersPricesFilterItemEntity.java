package com.miravex.autohome.business.car.bean;

/**
 * One choice of the owners' prices filter: its id and the name shown.
 */
public class OwnersPricesFilterItemEntity {
	private int id;
	private String name;

	public OwnersPricesFilterItemEntity(int id, String name) {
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
