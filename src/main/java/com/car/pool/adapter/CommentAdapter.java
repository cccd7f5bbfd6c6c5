/*
 * Binds Comment objects to item_comment rows, reusing recycled views, and loads each commenter's
 * head image through FinalBitmap with head_img as the placeholder. It reads the caller's list
 * directly, so changes appear after notifyDataSetChanged.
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
import com.car.pool.base.model.Comment;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 评论列表: 评论人头像、昵称、内容、时间
 */
public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> comments;
	private FinalBitmap fb;
	private Bitmap defaultBit;

	public CommentAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
		fb = FinalBitmap.create(context);
		defaultBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_img);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position only; callers index comments themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
		}
		Comment comment = comments.get(position);
		// The head address is stored without a scheme. The same placeholder is used while loading
		// and if loading fails.
		fb.display(convertView.findViewById(R.id.iv_head), "http://" + comment.getCommentorHeadUrl(), defaultBit, defaultBit);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(comment.getCommentorName());
		((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(comment.getCommentContent());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(comment.getDateTime());
		return convertView;
	}
}
