/*
 * Shows one carpool trip passed in as JSON and lets the driver mark it full or set a seat count on
 * the server. initControl binds the views, decodes the "car" intent extra into the carPool field
 * and fills the screen through showContent. The two buttons then send requests keyed by carPool's
 * id. successCallBack closes the screen on status 100 and otherwise shows the server's message.
 * carPool must be set by initControl before any button is clicked, because onClick reads its id.
 */
package com.car.pool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.CarPool;
import com.car.pool.base.utils.AlertUtil;
import com.car.pool.service.CallService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * 车主操作
 * @ClassName: CarPoolOpraterActivity
 */
public class CarPoolOpraterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Decoded from the "car" extra in initControl; both update requests use its id.
	 */
	private CarPool carPool;
	private FinalBitmap fb;

	private Gson gson = new Gson();
	private ImageView iv_car_pic;//车照片
	private TextView tv_start;//出发地
	private TextView tv_end;//目的地
	private TextView tv_driver;//司机
	private TextView tv_length;//距离
	private TextView tv_date;//日期
	private TextView tv_set;//坐席
	private TextView tv_price;//价格
	private TextView tv_sendTime;
	private EditText et_seate;
	
	/* (non-Javadoc)
	 * @see com.car.pool.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before the base onCreate runs, so the views that initControl looks up
		// already exist if the base class calls it from there.
		setContentView(R.layout.ac_car_order_operater);
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see com.car.pool.base.BaseActivity#initControl()
	 */
	@Override
	public void initControl()
	{
		LinearLayout btn_back=(LinearLayout)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		ImageView iv_right_arrow=(ImageView)findViewById(R.id.iv_right_arrow);
		iv_right_arrow.setVisibility(View.INVISIBLE);
		
		// Used by showContent to load the car photo from the network into iv_car_pic.
		fb=FinalBitmap.create(this);
		iv_car_pic=(ImageView)findViewById(R.id.iv_car_pic);
		tv_start=(TextView)findViewById(R.id.tv_start);
		tv_end=(TextView)findViewById(R.id.tv_end);
		tv_driver=(TextView)findViewById(R.id.tv_driver);
		tv_length=(TextView)findViewById(R.id.tv_length);
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_set=(TextView)findViewById(R.id.tv_set);
		tv_price=(TextView)findViewById(R.id.tv_price);
		tv_sendTime=(TextView)findViewById(R.id.tv_sendTime);
		et_seate=(EditText)findViewById(R.id.et_seate);
		
		Button btn_full=(Button)findViewById(R.id.btn_full);
		Button btn_sure=(Button)findViewById(R.id.btn_sure);
		btn_full.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		
		String carpoolStr=getIntent().getStringExtra("car");
		carPool=gson.fromJson(carpoolStr, CarPool.class);
		
		showContent(carPool);
	}

	/**
	 * 数据显示
	 * @param carPool
	 */
	private void showContent(CarPool carPool) {
		fb.display(iv_car_pic, "http://"+carPool.getMemberPic());
		tv_start.setText(carPool.getStartPoint());
		tv_end.setText(carPool.getEndPoint());
		tv_driver.setText(carPool.getName());
		// Distance gets the kilometre unit appended; seat count, price and departure time get
		// label prefixes below.
		tv_length.setText(carPool.getDistance()+"公里");
		String seat="座位:"+carPool.getSeatNumber();
		tv_set.setText(seat);
		String price="每人:"+carPool.getSinglePrice();
		tv_price.setText(price);
		tv_date.setText(carPool.getDate());
		String time="发车时间:"+carPool.getTime();
		tv_sendTime.setText(time);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.btn_back)
		{
			finish();
		}else if(v.getId()==R.id.btn_full){//客满
			// Reports the trip as full for this carPool id; no seat number is sent with this
			// request.
			CallService.updateRemainSeatNumber(this, baseHanlder, carPool.getId(), true);
		}else if(v.getId()==R.id.btn_sure){//确定
			// Sends the seat count exactly as typed, with no trimming or number check, so an empty
			// field goes out as an empty string.
			CallService.updateSeatNumber(this, baseHanlder, carPool.getId(), et_seate.getText().toString(), true);
		}
	}

	/* (non-Javadoc)
	 * @see com.car.pool.base.BaseActivity#successCallBack(java.lang.String, int, java.lang.String)
	 */
	@Override
	public void successCallBack(String method,int status, String data)
	{
		// Status 100 counts as success for both requests, so the toast and finish apply whichever
		// button was pressed. Any other status expects a JSON object whose "Content" entry holds
		// the message.
		if(100==status)
		{
			AlertUtil.showToast(this, "操作成功");
			finish();
		}else {
			// If data is not such an object, the exception is caught and no message is shown.
			try
			{
				Type type=new TypeToken<Map<String,String>>(){}.getType();
				Map<String,String>map=gson.fromJson(data, type);
				AlertUtil.showToast(this, map.get("Content"));
			} catch (Exception e)
			{
			}
		}
	}

}
