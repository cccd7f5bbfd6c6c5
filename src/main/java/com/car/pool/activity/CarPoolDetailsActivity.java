/*
 * Shows one car-pool route, named by the "carpooId" extra, and offers calling, commenting, editing
 * and a picture view. onResume fetches the route each time the screen comes to the front.
 * successCallBack parses it into the carPool field, and showContent fills the views and reveals
 * ll_content only at the end. The flag extra and the stored login info decide which controls
 * appear: the comment button in modes 1 and -1 or for a logged-in user, and the edit link only for
 * the route's owner. The click handlers use the last loaded carPool.
 */
package com.car.pool.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.adapter.CommentAdapter;
import com.car.pool.adapter.ListPictureAdapter;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.CarPool;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.base.view.DialogConfirmView;
import com.car.pool.base.view.NoScrollGridView;
import com.car.pool.base.view.NoScrollListView;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class CarPoolDetailsActivity extends BaseActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_driver;
	private TextView tv_set;
	private TextView tv_price;
	private TextView tv_length;
	private TextView tv_date;
	private TextView tv_sendTime;
	private TextView tv_description;
	private Gson gson = new Gson();
	private GridView ll_image;
	private ListView lv_comment;
	private TextView tv_fromtoend;
	private TextView tv_car_style;
	private TextView tv_car_details;
	private LinearLayout ll_phone;
	private TextView tv_operate;
	private CarPool carPool;
	private UserInfo info;
	private Button btn_comment;
	private String carpooId;

	private LinearLayout ll_content;
	FinalBitmap fb;
	private ImageView iv_car_pic;
	private TextView btn_phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_car_order_details_new);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initControl() {
		carpooId = getIntent().getStringExtra("carpooId");
		// Modes 1 and -1 hide the edit link and always show the comment button; in any other mode
		// the comment button needs a logged-in user.
		int flag = getIntent().getIntExtra("flag", 0);
		fb = FinalBitmap.create(this);
		info = PreferencesUtil.getMobileLoginInfo(this, UserInfo.class);
		LinearLayout btn_back = (LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		iv_car_pic = (ImageView)findViewById(R.id.iv_car_pic);
		tv_start = (TextView)findViewById(R.id.tv_start);
		tv_end = (TextView)findViewById(R.id.tv_end);
		tv_driver = (TextView)findViewById(R.id.tv_driver);
		tv_length = (TextView)findViewById(R.id.tv_length);
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_set = (TextView)findViewById(R.id.tv_set);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_sendTime = (TextView)findViewById(R.id.tv_sendTime);
		tv_description = (TextView)findViewById(R.id.tv_description);
		ll_image = (NoScrollGridView)findViewById(R.id.gv_add_pic);
		lv_comment = (NoScrollListView)findViewById(R.id.lv_comment);
		tv_fromtoend = (TextView)findViewById(R.id.tv_fromtoend);
		tv_car_style = (TextView)findViewById(R.id.tv_car_style);
		tv_car_details = (TextView)findViewById(R.id.tv_car_details);
		ll_phone = (LinearLayout)findViewById(R.id.ll_phone);
		tv_operate = (TextView)findViewById(R.id.tv_operate);
		btn_comment = (Button)findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(this);
		ll_image.setOnItemClickListener(this);
		tv_operate.setOnClickListener(this);
		if (1 == flag || -1 == flag) {
			tv_operate.setVisibility(View.GONE);
			btn_comment.setVisibility(View.VISIBLE);
		} else {

			// A user counts as logged in when a UserInfo is stored and its password is not empty;
			// the phone text and the call action use the same test.
			if (info == null || "".equals(info.getPsw())) {
				btn_comment.setVisibility(View.GONE);
			} else {
				btn_comment.setVisibility(View.VISIBLE);
			}
		}

		btn_phone = (TextView)findViewById(R.id.btn_phone);
		// The phone row listens for clicks even without a login, so a tap then reaches the login
		// dialog in onClick.
		ll_phone.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Fetching here rather than once in initControl reloads the route whenever the user
		// returns from the edit or comment screens.
		getContent(carpooId);
		super.onResume();
	}

	private void getContent(String carpooId) {
		CallService.getCarPool(this, baseHanlder, carpooId, true);
	}

	@Override
	public void successCallBack(String method, int status, String data) {
		if (100 == status) {
			// On success the body is a single CarPool JSON object.
			carPool = gson.fromJson(data, CarPool.class);
			showContent(carPool);
		} else {
			try {
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				Map<String, String> map = gson.fromJson(data, type);
				String error = map.get("Content");
				AlertUtil.showToast(this, error);
			} catch (Exception e) {
			}
		}
	}

	private void showContent(CarPool carPool) {
		// This hides the edit link for a logged-in user who does not own the route, and the check
		// further down shows it for the owner. Without a login the link keeps the visibility
		// initControl gave it.
		if (info != null && !info.getUserId().equals(carPool.getMember())) {
			tv_operate.setVisibility(View.GONE);

		}
		tv_fromtoend.setText(carPool.getStartPoint() + "---" + carPool.getEndPoint());
		// The member picture address from the server has no scheme, like the other pictures.
		fb.display(iv_car_pic, "http://" + carPool.getMemberPic());
		// Each label is wrapped in a gray font tag and rendered with Html.fromHtml, so only the
		// label is gray and the value that follows keeps the default colour.
		String startPon = "<font color='#adadad'>出发地点：</font>" + carPool.getStartPoint();
		tv_start.setText(Html.fromHtml(startPon));
		String endPon = "<font color='#adadad'>目的地点：</font>" + carPool.getEndPoint();
		tv_end.setText(Html.fromHtml(endPon));
		tv_driver.setText(carPool.getName());
		// For example, a seat number of 3 renders as "剩余座位：3个".
		String seat = "<font color='#adadad'>剩余座位：</font>" + carPool.getSeatNumber() + "个";
		tv_set.setText(Html.fromHtml(seat));
		String price = "<font color='#adadad'>所需费用：</font>" + carPool.getSinglePrice() + "元";
		tv_price.setText(Html.fromHtml(price));
		tv_car_style.setText(Html.fromHtml("<font color='#666666'>车型：</font>" + carPool.getCarName()));

		String time = "<font color='#adadad'>出发时间：</font>" + carPool.getDate() + " " + carPool.getTime();
		tv_sendTime.setText(Html.fromHtml(time));
		String userId = carPool.getMember();
		if (info != null && info.getUserId().equals(userId)) {
			tv_operate.setVisibility(View.VISIBLE);
		}
		// A null comment list leaves the list's current adapter as it is.
		if (carPool.getComment() != null) {
			CommentAdapter adapter = new CommentAdapter(this, carPool.getComment());
			lv_comment.setAdapter(adapter);
		}
		// The phone number is shown in btn_phone only for a logged-in user; the call action
		// dials carPool's phone.
		if (info != null && !"".equals(info.getPsw())) {
			btn_phone.setText(Html.fromHtml("<font color='#adadad'>联系电话：</font>" + carPool.getPhone()));
			ll_phone.setOnClickListener(this);
		}

		tv_description.setText(Html.fromHtml("<font color='#adadad'>路线描述：</font>" + carPool.getLineDescription()));
		// A null picture list hides the grid entirely.
		if (carPool.getCarPicture() != null) {
			ListPictureAdapter adapter = new ListPictureAdapter(this, carPool.getCarPicture());
			ll_image.setAdapter(adapter);
			ll_image.setVisibility(View.VISIBLE);
		} else {
			ll_image.setVisibility(View.GONE);
		}
		tv_car_details.setText(carPool.getDescription());
		// The content container is shown only after every field has been filled.
		ll_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void failCallBack(String method, String error) {
		AlertUtil.showToast(this, error);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ll_phone) {
			// Without a login, a dialog is shown instead. Its right button (马上登录) opens
			// LoginActivity and closes this screen.
			if (info == null || "".equals(info.getPsw())) {
				DialogConfirmView dialog = new DialogConfirmView(this, "", "您还未登录，请先登录", "稍候登录", "马上登录", R.color.text_color_white,
					R.color.text_color_black, R.color.text_color_black, true, new DialogConfirmView.OnConfirmListener() {

						@Override
						public void OnConfirm() {

						}
					}, new DialogConfirmView.OnCancleListenerNew() {

						@Override
						public void OnCancle() {
							Intent intent = new Intent(CarPoolDetailsActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					});
				dialog.show();
			} else {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri
					.parse("tel:" + carPool.getPhone()));
				startActivity(intent);
			}
		} else if (v.getId() == R.id.tv_operate) {
			Intent intent = new Intent(this, CarPoolOpraterActivity.class);
			// The whole route is handed to the edit screen as JSON under the key "car".
			intent.putExtra("car", gson.toJson(carPool));
			startActivity(intent);

		} else if (v.getId() == R.id.btn_comment) {
			Intent intnet = new Intent(CarPoolDetailsActivity.this, CommentActivity.class);
			// The comment screen receives ObjectType 1 and the route's id as ObjectId.
			intnet.putExtra("ObjectType", 1);
			intnet.putExtra("ObjectId", carPool.getId());
			startActivity(intnet);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intnet = new Intent(CarPoolDetailsActivity.this, PicActivity.class);
		// The picture URL comes from the cell view's tag under the key R.id.iv_image and is passed
		// on as "url".
		String url = (String)view.getTag(R.id.iv_image);
		intnet.putExtra("url", url);
		startActivity(intnet);
	}

}
