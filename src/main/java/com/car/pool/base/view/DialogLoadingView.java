/*
 * Shows a loading dialog that an outside tap can't close, with an image playing a frame animation
 * and a message the caller may replace. The animation starts in the constructor, before the dialog
 * is shown. The window requests behind-dimming with an amount of 0.
 */
package com.car.pool.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.car.pool.R;

public class DialogLoadingView extends Dialog {
	private static int style = R.style.dialog_style;
	private Context context;
	/**
	 * With 0 the dim flag is still added, but the content behind is not darkened.
	 */
	private float alpha=0;
	
	public DialogLoadingView(Context context) {
		super(context, style);
		this.context = context;
		init();
	}
	public DialogLoadingView(Context context,String text) {
		super(context, style);
		this.context = context;
		init(text);
	}
	private void init() {
		// Passing null keeps the message text defined in the layout.
		init(null);
	}
	private void init(String text) {
		View dialogView=LayoutInflater.from(context).inflate(R.layout.dl_loading, null);
		ImageView iv_anmi=(ImageView) dialogView.findViewById(R.id.iv_anmi);
		TextView tv_msg=(TextView) dialogView.findViewById(R.id.tv_msg);
		if(text!=null){
			tv_msg.setText(text);
		}
		iv_anmi.setBackgroundResource(R.anim.dialog_loading_progress_anim2) ;
        // The cast requires the background resource to be an animation-list, otherwise
        // getBackground returns another drawable type and a ClassCastException is thrown.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_anmi.getBackground() ;
        animationDrawable.start();
		setContentView(dialogView);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount=alpha;
        window.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	

}
