/*
 * Binds a list of Action objects to item_action rows, reusing recycled views, and loads each
 * picture through FinalBitmap with img_01 as the placeholder. getItem returns the position rather
 * than the Action, so callers index the list themselves or read the Action from the row's tag.
 */
package com.car.pool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.model.Action;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 活动列表; 每行的 Action 以 R.id.tv_content 为键存在行的 tag 中
 */
public class ActionAdapter extends BaseAdapter {
	private Context context;
	private List<Action> actions;
	private FinalBitmap fb;
	private Bitmap defaultBit;

	public ActionAdapter(Context context, List<Action> actions) {
		this.context = context;
		this.actions = actions;
		fb = FinalBitmap.create(context);
		defaultBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_01);
	}

	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer position, not the Action.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_action, null);
		}
		Action action = actions.get(position);
		fb.display(convertView.findViewById(R.id.iv_action_pic), "http://" + action.getPicture(), defaultBit, defaultBit);
		((TextView) convertView.findViewById(R.id.tv_action_name)).setText(action.getName());
		((TextView) convertView.findViewById(R.id.tv_place)).setText(action.getAddress());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(action.getDateTime());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(action.getContent());
		((TextView) convertView.findViewById(R.id.tv_wanted)).setText(action.getGoWithCount() + "人想同去");
		// A keyed tag, so a click handler can read the Action straight from the row view.
		convertView.setTag(R.id.tv_content, action);
		return convertView;
	}
}
