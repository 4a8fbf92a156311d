/*
 * Builds a title-less loading dialog from R.layout.dialog_progress; instances come only from
 * createDialog.
 */
package com.pelmerex.shengdacar.uitls;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;

/**
 * 加载中对话框：转圈和一行提示
 */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * Returns this so the call can be chained straight after createDialog.
	 */
	public CustomProgressDialog setMessage(String message) {
		((TextView) findViewById(R.id.text_progress_message)).setText(message);
		return this;
	}
}
