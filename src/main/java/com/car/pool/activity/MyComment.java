/*
 * Lists the logged-in user's comments page by page in an XListView with pull-to-refresh and
 * load-more. Each request goes out with the stored user id, the current Page and a fixed Size of
 * 10. successCallBack replaces the list on page 1 and appends to it on later pages, and it turns
 * load-more off once a page comes back short. Page moves forward before a load-more request and
 * moves back when that request fails, so it tracks the last page received.
 */
package com.car.pool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.CommentAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.Comment;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.XListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的评论
 * @ClassName: MyComment
 */
public class MyComment extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	/**
	 * Backing list shared with the adapter. It is changed in place, and each change is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<Comment>comments=new ArrayList<Comment>();
	private XListView lv_comment;
	private int Page=1;
	private int Size=10;
	private Gson gson=new Gson();
	private CommentAdapter adapter;
	private UserInfo info;
	private TextView tv_nodata;//没有数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_my_comment);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		info=PreferencesUtil.getMobileLoginInfo(MyComment.this, UserInfo.class);
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		lv_comment=(XListView)findViewById(R.id.lv_comment);
		adapter=new CommentAdapter(this, comments);
		lv_comment.setAdapter(adapter);
		lv_comment.setXListViewListener(this);
		tv_nodata=(TextView)findViewById(R.id.tv_nodata);
		CallService.getCommentList(this, baseHanlder, info.getUserId(), Page, Size, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		// Both indicators are stopped on every reply, since either a refresh or a load-more could
		// have sent the request.
		lv_comment.stopLoadMore();
		lv_comment.stopRefresh();
		if(100==status){
			Type type=new TypeToken<List<Comment>>(){}.getType();
			List<Comment> pool=gson.fromJson(data, type);
			// A page shorter than Size means there is no more data. With Size 10, 7 items turn
			// load-more off, while exactly 10 leave it on even if the next page comes back empty.
			if(pool.size()<Size){
				lv_comment.setPullLoadEnable(false);
			}else{
				lv_comment.setPullLoadEnable(true);
			}
			// Page 1 comes from the first load or from a refresh, so old entries are dropped
			// before the new ones are added.
			if(Page==1){
				comments.clear();
			}
			comments.addAll(pool);
			adapter.notifyDataSetChanged();
			if(comments.size()>0){
				tv_nodata.setVisibility(View.GONE);
			}else{
				tv_nodata.setVisibility(View.VISIBLE);
			}
		}else{
			// Undoes the increment made by onLoadMore, so the same page is requested again next
			// time.
			if (Page > 1) {
				Page--;
			}
			try {
				Type type = new TypeToken<Map<String, String>>() {}.getType();
				Map<String, String> map = gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failCallBack(String method, String error) {
		lv_comment.stopLoadMore();
		lv_comment.stopRefresh();
		// the page that could not be had is asked for again next time
		if (Page > 1) {
			Page--;
		}
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onRefresh() {
		Page=1;
		CallService.getCommentList(this, baseHanlder, info.getUserId(), Page, Size, true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request. successCallBack or failCallBack rolls it back if the
		// request fails.
		Page++;
		CallService.getCommentList(this, baseHanlder, info.getUserId(), Page, Size, true);
	}

}
