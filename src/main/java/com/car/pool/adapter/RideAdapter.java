/*
 * Shows a list of Ride requests in the same item_car_order row layout used for car-pool offers.
 * Each bind fills start, end, request time and member name. It loads the member's head picture
 * through FinalBitmap with a bundled placeholder and hides the ll_ll section. The length, seat,
 * price and departure-time views are cached in the holder but never filled here.
 */
package com.car.pool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.model.Ride;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RideAdapter extends BaseAdapter {
	private Context context;
	private List<Ride> rides;
	private FinalBitmap fb;
	/**
	 * Decoded once and reused for every row, both while the head picture loads and when loading
	 * fails.
	 */
	private Bitmap map;

	public RideAdapter(Context context,List<Ride> rides) {
		this.context = context;
		this.rides = rides;
		fb = FinalBitmap.create(context);
		map = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.carpool_default);
	}

	@Override
	public int getCount() {
		return rides.size();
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
		// A new row is inflated and its views are cached in a holder on the plain tag. A recycled
		// row reuses that holder without further lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_order, null);
			holder = new ViewHolder();
			holder.iv_car_pic = (ImageView) convertView
					.findViewById(R.id.iv_car_pic);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			holder.tv_driver = (TextView) convertView
					.findViewById(R.id.tv_driver);
			holder.tv_length = (TextView) convertView
					.findViewById(R.id.tv_length);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_set = (TextView) convertView.findViewById(R.id.tv_set);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_sendTime = (TextView) convertView
					.findViewById(R.id.tv_sendTime);
			holder.ll_ll = (LinearLayout) convertView.findViewById(R.id.ll_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ride ride = rides.get(position);
		holder.tv_start.setText(ride.getStartPoint());
		holder.tv_end.setText(ride.getEndPoint());
		// The date view shows the ride's request time.
		holder.tv_date.setText(ride.getRequestTime());
		holder.tv_driver.setText(ride.getMemberName());
		fb.display(holder.iv_car_pic, "http://"+ride.getMemberHeadUrl(), map, map);
		// Hidden on every bind, recycled rows included, so a ride row never shows that section of
		// the shared layout.
		holder.ll_ll.setVisibility(View.GONE);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_car_pic;
		TextView tv_start;
		TextView tv_end;
		TextView tv_driver;
		TextView tv_length;
		TextView tv_sendTime;
		TextView tv_date;
		TextView tv_set;
		TextView tv_price;
		LinearLayout ll_ll;
	}
}
