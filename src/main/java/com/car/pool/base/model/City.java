/*
 * Holds a city's numeric id and name, readable through getters only.
 */
package com.car.pool.base.model;

/**
 * 城市
 */
public class City {
	private int Id;
	private String Name;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}
}
