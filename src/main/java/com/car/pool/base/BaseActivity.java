/*
 * Base for screens that send network requests. onCreate registers the screen with
 * BaseActivityManager and then calls initControl, so subclasses must set their layout first.
 * Replies reach successCallBack or failCallBack through baseHanlder; both are empty here for
 * subclasses to override. pickPicture opens the system picker, and onActivityResult decodes the
 * chosen image, encodes it as PNG Base64 and passes both to onPicturePicked.
 */
package com.car.pool.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.car.pool.base.utils.AlertUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 基础界面: 子类在 super.onCreate 之前设置布局, 随后 initControl 查找其控件;
 * 网络请求的回复经 baseHanlder 到 successCallBack / failCallBack
 */
public abstract class BaseActivity extends Activity implements CallBackHandler.CallBack {

	/** 请求码: 系统图片选择 */
	protected static final int PICK_PICTURE = 1001;

	/** 上次按返回键的时间 */
	protected long touchTime = 0;

	/** 两次按返回键退出的最长间隔(毫秒) */
	protected long waitTime = 2000;

	/**
	 * Created while the activity is being constructed, so it is bound to that thread's looper and
	 * delivers replies there.
	 */
	public Handler baseHanlder = new CallBackHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseActivityManager.add(this);
		initControl();
	}

	@Override
	protected void onDestroy() {
		BaseActivityManager.remove(this);
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 */
	public abstract void initControl();

	@Override
	public void successCallBack(String method, int status, String data) {
	}

	@Override
	public void failCallBack(String method, String error) {
	}

	/**
	 * 提示服务器回复中的 Content; 回复不是 json 对象时不提示
	 */
	protected void toastContent(String data) {
		// Parse errors are swallowed, so a reply that is not a JSON object shows no toast.
		try {
			Map<String, String> map = new Gson().fromJson(data, new TypeToken<Map<String, String>>() {
			}.getType());
			AlertUtil.showToast(this, map.get("Content"));
		} catch (Exception e) {
		}
	}

	/**
	 * 打开系统图片选择, 选中的图片交给 onPicturePicked
	 */
	protected void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PICTURE);
	}

	/**
	 * 选中的图片及其 Base64 编码(与 UpdatePicAcitity 相同)
	 */
	protected void onPicturePicked(Bitmap bitmap, String base64) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancelled pick and a result without a URI are all ignored here.
		if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG ignores the quality value and is lossless, so the Base64 text can be large for
			// photos.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			onPicturePicked(bitmap, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			// A failed open or decode is only logged, and onPicturePicked is not called.
			e.printStackTrace();
		}
	}
}
