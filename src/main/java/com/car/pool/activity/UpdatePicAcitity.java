/*
 * Shows a bundled image and uploads it as the stored user's head picture when the screen starts.
 * initControl encodes the drawable to Base64 PNG, decodes that text back into the bitmap it
 * displays, and sends the same text to saveUserInfo with literal values for the other fields.
 */
package com.car.pool.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.car.pool.R;
import com.car.pool.base.BaseActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;
import com.car.pool.service.CallService;

import java.io.ByteArrayOutputStream;

public class UpdatePicAcitity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ac_loading);
		super.onCreate(savedInstanceState);
	}
	@Override
	public void initControl() {
		UserInfo info=PreferencesUtil.getMobileLoginInfo(this,UserInfo.class);
		getResources().getDrawable(R.drawable.ic_loding);
		Bitmap map=BitmapFactory.decodeResource(getResources(), R.drawable.ic_loding);
		ByteArrayOutputStream baos=new ByteArrayOutputStream(); 
		map.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		// The decoded bitmap shown below comes from this same string, so the screen displays
		// exactly the bytes that are uploaded.
		String str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		byte[] b = Base64.decode(str.getBytes(), Base64.DEFAULT); 
		Bitmap bit=BitmapFactory.decodeByteArray(b , 0, b.length);
		ImageView iv_pic =(ImageView)findViewById(R.id.iv_pic);
		iv_pic.setImageBitmap(bit);
		CallService.saveUserInfo(this, baseHanlder, info.getUserId(), "abc", info.getPsw(), str,"1","程序员","978988",true);
	}

}
