package com.car.pool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.car.pool.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片网格; 每格的图片地址以 R.id.iv_image 为键存在格子的 tag 中
 */
public class ListPictureAdapter extends BaseAdapter {
	private Context context;
	private List<String> pictures;
	private FinalBitmap fb;
	private Bitmap defaultBit;

	public ListPictureAdapter(Context context, List<String> pictures) {
		this.context = context;
		this.pictures = pictures;
		fb = FinalBitmap.create(context);
		defaultBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.carpool_default);
	}

	@Override
	public int getCount() {
		return pictures.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture, null);
		}
		String url = "http://" + pictures.get(position);
		fb.display(convertView.findViewById(R.id.iv_image), url, defaultBit, defaultBit);
		// Stores the full URL with its scheme, so a click handler can open that exact image
		// without building the URL again.
		convertView.setTag(R.id.iv_image, url);
		return convertView;
	}
}
