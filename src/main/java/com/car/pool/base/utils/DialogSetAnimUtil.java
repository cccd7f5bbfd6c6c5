/*
 * Restyles a dialog: it sets the window animation, dims what lies behind by the instance's alpha,
 * and makes the dialog full width with content height.
 */
package com.car.pool.base.utils;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.car.pool.R;

public class DialogSetAnimUtil {

	float alpha = 0.3f;
	
	public void setDialogStyle(Dialog dlg){
		Window window = dlg.getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim); 
		WindowManager.LayoutParams layoutParams = window.getAttributes(); 
		layoutParams.dimAmount = alpha;
		window.setAttributes(layoutParams);
		// dimAmount only has effect once FLAG_DIM_BEHIND is set.
		dlg.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Width and height change after setAttributes, so they reach the window through
		// onWindowAttributesChanged below.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; 
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		dlg.onWindowAttributesChanged(layoutParams); 
	}
}
