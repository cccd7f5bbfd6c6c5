/*
 * Shows a terms page from the app's bundled assets in a WebView, with two buttons below it. The
 * cancel button is handled by the dialog itself and only dismisses it. The agree button is handed
 * to the caller's listener, and the dialog does not dismiss itself on that click.
 */
package com.car.pool.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.car.pool.R;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
    private static int style = R.style.dialog_style;
    private Context context;
    private View.OnClickListener listener;

    public ProtocolDialog(Context context,View.OnClickListener listener) {
        super(context, style);
        this.context = context;
        this.listener = listener;
        init();
    }


    private void init() {
        View view= LayoutInflater.from(context).inflate(R.layout.protocol_layout,null);
        WebView wv = (WebView) view.findViewById(R.id.wv_view);
        WebSettings webSettings = wv.getSettings();
        // Used as the page's encoding when the page does not declare its own charset.
        webSettings.setDefaultTextEncodingName("GBK");
        wv.loadUrl("file:///android_asset/protocol.html");
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        TextView tv_agree = (TextView) view.findViewById(R.id.tv_agree);
        // Nothing here dismisses the dialog on agree; the caller's listener must call dismiss if
        // it should close.
        tv_agree.setOnClickListener(listener);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
