/*
 * Builds a two-button confirmation dialog from a title, a message, button labels, colours and two
 * optional callbacks. Every constructor stores its arguments in fields and then calls init. init
 * inflates the layout, fills in text and colours, swaps empty labels and zero colours for
 * defaults, wires both buttons and sets up the window. Each button dismisses the dialog before it
 * runs its callback, so a null callback just closes the dialog.
 */
package com.car.pool.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.car.pool.R;

public class DialogConfirmView extends Dialog {
	private static int style = R.style.dialog_style;
	private Context context;
	private String title="提示";
	private String contextmsg="您确定吗？";
	private OnConfirmListener onconfirm=null;
	private OnCancleListenerNew oncancle=null;
	/**
	 * A colour of 0 means "not given", and init replaces it with a colour resource, so fully
	 * transparent black can never be picked for the title, line or buttons.
	 */
	private int themecolor=0;
	private String leftsString="确定";
	private String rightString="取消";
	private int leftcolor=0;
	private int rightcolor=0;
	private boolean iscancleable=false;
	/**
	 * Dim amount for the content behind the dialog, from 0 (no dimming) to 1 (fully dark); 0.3
	 * darkens it slightly.
	 */
	private float alpha=0.3f;
	
	public DialogConfirmView(Context context,String title,String contentmsg,int themecolor,boolean iscancleable,OnConfirmListener onconfirm,OnCancleListenerNew oncancle) {
		super(context, style);
		this.context = context;
		this.title=title;
		this.contextmsg=contentmsg;
		this.onconfirm=onconfirm;
		this.oncancle=oncancle;
		this.iscancleable=iscancleable;
		this.themecolor=themecolor;
		init();
	}
	
	/**
	 * Leaves oncancle null and themecolor 0, so the right button only dismisses and the title and
	 * line take the default theme colour resource.
	 */
	public DialogConfirmView(Context context,String title,String contentmsg,boolean iscancleable,OnConfirmListener onconfirm) {
		super(context, style);
		this.context = context;
		this.title=title;
		this.contextmsg=contentmsg;
		this.onconfirm=onconfirm;
		this.iscancleable=iscancleable;
		init();
	}

	public DialogConfirmView(Context context,String title,String contentmsg,boolean iscancleable,OnConfirmListener onconfirm,OnCancleListenerNew oncancle) {
		super(context, style);
		this.context = context;
		this.title=title;
		this.contextmsg=contentmsg;
		this.onconfirm=onconfirm;
		this.oncancle=oncancle;
		this.iscancleable=iscancleable;
		init();
	}
	/**
	 * title:标题
	 */
	public DialogConfirmView(Context context, String title, String contentmsg,
			String leftString, String rightString, int themecolor,
			int leftcolor, int rightcolor, boolean iscancleable,OnConfirmListener onconfirm, OnCancleListenerNew oncancle) {
		super(context, style);
		this.context = context;
		this.title=title;//标题
		this.contextmsg=contentmsg;//内容
		this.onconfirm=onconfirm;//确认按钮监听
		this.themecolor=themecolor;//标题、分割线的颜色
		this.oncancle=oncancle;//取消按钮监听
		this.iscancleable=iscancleable;
		this.leftsString=leftString;//左侧按钮内容
		this.rightString=rightString;//右侧按钮内容
		this.themecolor=themecolor;//标题色值
		this.leftcolor=leftcolor;//左侧色值
		this.rightcolor=rightcolor;//右侧色值
		init();
	}

	private void init(){
		// Inflated with a null parent, so the root's layout params are only applied once
		// setContentView installs the view.
		View dialogView=LayoutInflater.from(context).inflate(R.layout.dl_confirm, null);
		TextView tv_yes=(TextView) dialogView.findViewById(R.id.tv_yes);
		TextView tv_no=(TextView) dialogView.findViewById(R.id.tv_no);
		TextView tv_title=(TextView) dialogView.findViewById(R.id.tv_title);
		TextView tv_msg=(TextView) dialogView.findViewById(R.id.tv_msg);
		View v_line=dialogView.findViewById(R.id.v_line);
		// title, leftsString and rightString must not be null because length() is called on them;
		// an empty string becomes the default text, while contextmsg is shown exactly as given.
		title=title.length()==0?"提示":title;
		leftsString=leftsString.length()==0?"确定":leftsString;
		rightString=rightString.length()==0?"取消":rightString;
		tv_msg.setText(contextmsg);
		tv_title.setText(title);
		tv_yes.setText(leftsString);
		tv_no.setText(rightString);
		//默认
		themecolor=themecolor==0?context.getResources().getColor(R.color.text_color_blue_06c):themecolor;
		leftcolor=leftcolor==0?context.getResources().getColor(R.color.text_color_gray_5):leftcolor;
		rightcolor=rightcolor==0?context.getResources().getColor(R.color.text_color_gray_5):rightcolor;
		tv_title.setTextColor(themecolor);
		v_line.setBackgroundColor(themecolor);
		tv_yes.setTextColor(leftcolor);
		tv_no.setTextColor(rightcolor);
		
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// dismiss runs first, so by the time the callback starts this dialog is already
				// closing and the callback may open another one.
				dismiss();
				if(oncancle!=null){
					oncancle.OnCancle();
				}
			}
		});
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
				if(onconfirm!=null){
					onconfirm.OnConfirm();
				}
			}
		});
		setContentView(dialogView);
		// Governs only taps outside the dialog; cancelling with the back key is left at the Dialog
		// default.
		setCanceledOnTouchOutside(iscancleable);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams params = window.getAttributes();
		// Set before FLAG_DIM_BEHIND is added, so the dimming uses 0.3.
		params.dimAmount=alpha;//背景透明度
        window.setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Width fills the parent and height wraps the layout; these edits to the same params
        // object are pushed through onWindowAttributesChanged.
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(params);
	}
	
	  /**
	   * Called after the left button (tv_yes) has dismissed the dialog.
	   */
	  public interface OnConfirmListener {
	        void OnConfirm();
	    }
	/**
	 * Called after the right button (tv_no) dismisses the dialog; it is not called when the dialog
	 * closes by an outside tap or the back key.
	 */
	public interface OnCancleListenerNew{
	       void OnCancle();	 
	}

}
