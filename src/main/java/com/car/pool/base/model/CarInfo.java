/*
 * Gson model of a car. AddnewCarActivity reads it from JSON, and a present Id means the save
 * becomes an update.
 */
package com.car.pool.base.model;

/**
 * 车辆信息
 */
public class CarInfo {
	private String Id;
	private String Name;
	private String Picture;
	private String Description;

	public String getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPicture() {
		return Picture;
	}

	public String getDescription() {
		return Description;
	}
}
