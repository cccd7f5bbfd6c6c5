/*
 * Binds a list of CarInfo entries to rows of the item_manage_car layout, one row per list element.
 * Each row shows the entry's picture, loaded by FinalBitmap from a URL built from the picture
 * value, together with its name and description. The row's back view carries the bound CarInfo as
 * its tag, so a click handler can tell which entry was tapped. Only the context and list are kept
 * from the constructor arguments.
 */
package com.car.pool.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.model.CarInfo;
import com.car.pool.base.model.UserInfo;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CarInfoAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;

	private List<CarInfo> infos;
	private FinalBitmap fb;

	private UserInfo userInfo;

	@SuppressWarnings("unused")
	private Handler handler;


	public CarInfoAdapter(Context context, List<CarInfo> infos,
			Handler handler, UserInfo userInfo) {
		this.context = context;
		this.infos = infos;
		fb = FinalBitmap.create(context);

	}

	@Override
	public int getCount() {
		return infos.size();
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

		if (convertView == null) {
			// A row is inflated only when no recycled view is offered. With no holder, the four
			// child views are looked up again on every bind.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_manage_car, null);

		}

		TextView back = ((TextView) convertView.findViewById(R.id.back));
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		TextView tv_comment_content = (TextView) convertView
				.findViewById(R.id.tv_comment_content);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		CarInfo info = infos.get(position);
		fb.display(iv_head, "http://"+info.getPicture());
		tv_comment_content.setText(info.getName());
		tv_time.setText(info.getDescription());

		back.setTag(info);

		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

}
