/*
 * Shows cities in list order by passing the list to CityAdapter as the only group of a one-entry
 * map.
 */
package com.car.pool.adapter;

import android.content.Context;

import com.car.pool.base.model.City;

import java.util.Collections;
import java.util.List;

/**
 * 按列表顺序显示城市, 第 position 行即 citys.get(position)
 */
public class CityAdapter1 extends CityAdapter {

	public CityAdapter1(Context context, List<City> citys) {
		super(context, Collections.singletonMap("", citys));
	}
}
