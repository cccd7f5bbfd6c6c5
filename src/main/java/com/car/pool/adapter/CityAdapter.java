/*
 * Flattens a map of city groups into one list whose order follows the map's key iteration. Each
 * city is shown with a letter header taken from the pinyin of its name's first character. The
 * constructor builds allCity and positionMap once. getView hides the header whenever the previous
 * row has the same initial, so each run of cities sharing an initial shows a single header.
 */
package com.car.pool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CityAdapter extends BaseAdapter {
	private Map<String, List<City>> cityMap;
	private Context mContext;
	private char lastChar = '#';
	/**
	 * Maps each group key to the index of that group's last city in allCity.
	 */
	private Map<String, Integer> positionMap = new HashMap<String, Integer>();
	private List<City> allCity = new ArrayList<City>();

	public CityAdapter(Context context, Map<String, List<City>> cityMap) {
		mContext = context;
		this.cityMap = cityMap;
		sortCity(cityMap);
	}

	@Override
	public int getCount() {
		int dataCount = 0;
		// The row count is the total of all group sizes, the same total that sortCity copied into
		// allCity.
		for (String key : cityMap.keySet()) {
			int currentCount = cityMap.get(key).size();
			dataCount += currentCount;
		}

		return dataCount;
	}

	private void sortCity(Map<String, List<City>> cityMap) {
		// Starting at -1 makes each stored value a last index rather than a running count. For
		// example, groups of 3 and 2 cities store 2 and 4.
		int dataCount = -1;
		for (String key : cityMap.keySet()) {
			dataCount += cityMap.get(key).size();
			positionMap.put(key, dataCount);
			allCity.addAll(cityMap.get(key));
		}
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_city, null);
			holder = new ViewHolder();
			holder.tv_cityName = (TextView) convertView
					.findViewById(R.id.tv_cityName);
			holder.tv_head_char = (TextView) convertView
					.findViewById(R.id.tv_head_char);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		City city = allCity.get(position);
		// The first character must have a pinyin reading. For a character with several readings
		// only the first is used, and its first letter becomes the initial; for example, 北 gives
		// bei3 and so 'b'.
		String[] head_charArr = PinyinHelper.toHanyuPinyinStringArray(city.getName().charAt(0));
		
		String head_charStr = head_charArr[0];
		
		char head_char = head_charStr.charAt(0);
		holder.tv_cityName.setText(city.getName());
		holder.tv_head_char.setText(head_char +"");
		
		// lastChar is the initial of the row above, whatever order the rows are bound in. The
		// header shows only when the initial changes.
		lastChar = position == 0 ? '#' : PinyinHelper.toHanyuPinyinStringArray(allCity.get(position - 1).getName().charAt(0))[0].charAt(0);
		if(lastChar != head_char){
			holder.tv_head_char.setVisibility(View.VISIBLE);
			lastChar = head_char;
		}else{
			holder.tv_head_char.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_cityName;
		TextView tv_head_char;
	}
}
