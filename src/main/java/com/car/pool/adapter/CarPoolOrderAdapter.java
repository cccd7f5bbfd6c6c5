/*
 * Binds a list of CarPool offers to item_car_order rows. getView reuses recycled rows through a
 * ViewHolder kept in the view's plain tag. It fills the car picture through FinalBitmap, using a
 * bundled placeholder. Start, end, seats, per-person price and departure time are rendered as
 * small HTML snippets, so labels and values get different colours. The bound CarPool is also
 * stored under the iv_car_pic key tag, separate from the holder tag, for other code to read back
 * from the row.
 */
package com.car.pool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.model.CarPool;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CarPoolOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarPool> carPools;
	private FinalBitmap fb;
	/**
	 * Decoded once in the constructor and shared by every row as both the loading and the
	 * failed-load image, so no row decodes its own copy.
	 */
	private Bitmap defaultBit;

	public CarPoolOrderAdapter(Context context, List<CarPool> carPools) {
		mContext = context;
		this.carPools = carPools;
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块

		defaultBit = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.carpool_default);
	}

	@Override
	public int getCount() {
		return carPools.size();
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
		// Inflating and the findViewById lookups happen once per new row. A recycled convertView
		// already carries its holder in the plain tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_car_order, null);
			holder = new ViewHolder();
			holder.iv_car_pic = (ImageView) convertView.findViewById(R.id.iv_car_pic);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
			holder.tv_driver = (TextView) convertView.findViewById(R.id.tv_driver);
			holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_set = (TextView) convertView.findViewById(R.id.tv_set);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_sendTime = (TextView) convertView.findViewById(R.id.tv_sendTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarPool carPool = carPools.get(position);
		fb.display(holder.iv_car_pic, "http://"+carPool.getPicture(), defaultBit, defaultBit);
		
		// Html.fromHtml turns the font tag into a colour span. The place name keeps the default
		// colour and only the bracketed start or end label is grey. For example, a start point A
		// renders as A（起点） with the suffix in #adadad.
		holder.tv_start.setText(Html.fromHtml(carPool.getStartPoint()+"<font color='#adadad'>（起点）</font>"));
		holder.tv_end.setText(Html.fromHtml(carPool.getEndPoint()+"<font color='#adadad'>（终点）</font>"));
		holder.tv_driver.setText(carPool.getName());
		holder.tv_length.setText(carPool.getDistance()+"公里");
		// The seat count and its unit sit inside the font tag, so only the value is coloured and
		// the 座位： label keeps the default colour. With 3 seats the text reads 座位：3个. The price and
		// departure-time lines below follow the same pattern.
		String setStr = "座位："+"<font color='#e86740'>"+carPool.getSeatNumber()+"个"+"</font>";
		SpannableStringBuilder ssb = new SpannableStringBuilder(setStr);
		ForegroundColorSpan fcs = new ForegroundColorSpan(R.color.dark_red); 
		//设置字体色
		ssb.setSpan(fcs, 3, setStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_set.setText(Html.fromHtml(setStr));
		
		String priceStr = "每人："+"<font color='#e86740'>"+carPool.getSinglePrice()+"元"+"</font>";
		SpannableStringBuilder ssb1 = new SpannableStringBuilder(priceStr);
		ssb1.setSpan(fcs, 3, priceStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_price.setText(Html.fromHtml(priceStr));
		holder.tv_date.setText(carPool.getDate());
		String timeStr = "发车时间："+"<font color='#e86740'>"+carPool.getTime()+"</font>";
		SpannableStringBuilder ssb2 = new SpannableStringBuilder(timeStr);
		ssb2.setSpan(fcs, 5, timeStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_sendTime.setText(Html.fromHtml(timeStr));
		// The keyed tag takes a resource id as its key, as View.setTag(int, Object) requires. It
		// leaves the holder in the plain tag untouched.
		convertView.setTag(R.id.iv_car_pic, carPool);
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
	}
}
