/*
 * Loading dialog with changeable text, whose vertical position is a multiple of a tenth of the
 * screen height. The layout is inflated and the text set in the constructor. The content view and
 * window position are applied only in show, so settext and setLocation can be called at any time
 * before showing.
 */
package com.car.pool.base.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.car.pool.R;

public class DialogLoadingView2 extends Dialog {
	private static int style = R.style.dialog_style_transparent;
	private Context context;
	private String showText;
	private  View dialogView;
	private TextView tv_text;
	/**
	 * Defaults to 2, which places the window 0.2 of the screen height below centre.
	 */
	private int location=2;

	public DialogLoadingView2(Context context) {
		super(context, style);
		this.context = context;
		init();
	}

	public DialogLoadingView2(Context context, String showText) {
		super(context, style);
		this.context = context;
		this.showText = showText;
		init();
	}

	private void init() {
		dialogView = LayoutInflater.from(context).inflate(R.layout.dl_loading2, null);
		setCanceledOnTouchOutside(false);
		tv_text = (TextView) dialogView.findViewById(R.id.tv_text);
		if (showText != null) {
			tv_text.setText(showText);
		}
	}
	/**
	 * Works before or after show, since tv_text is bound in the constructor.
	 */
	public void settext(String msg){
		tv_text.setText(msg);
	}
	/**
	 * 传入的数字表示窗口纵向偏移多少个0.1倍屏幕高度
	 * @param location
	 */
	public void setLocation(int location){
		this.location=location;
	}
	@Override
	public void show() {
		// Done here rather than in init, so every show re-installs the same view and re-reads
		// location.
		setContentView(dialogView);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Example: on a 1920-pixel-tall screen with location 2, y = (int)(1920*2*0.1) = 384,
		// moving the window 384 pixels below centre; a negative location moves it up.
		lp.y=(int)(getScreenHeight()*location*0.1);
		window.setAttributes(lp);
		super.show();
	}
	//获取屏幕高度
		 int getScreenHeight(){     
		        // Read from the context's resources on every call, so each show uses the current
		        // display height.
		        DisplayMetrics dm = context.getResources().getDisplayMetrics();     
		        int screenHeight = dm.heightPixels;     //屏幕高
		        return screenHeight;
		    } 
}
