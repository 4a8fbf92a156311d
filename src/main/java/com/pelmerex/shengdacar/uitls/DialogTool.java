/*
 * Builds and shows pop-up dialogs from two layouts, and keeps one shared loading dialog in a
 * static field. Every create method goes through show, which inflates the layout, hides or fills
 * the title and calls show; the content and button texts are set after that. startProgressDialog
 * and stopProgressDialog manage the single CustomProgressDialog between them.
 */
package com.pelmerex.shengdacar.uitls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelmerex.shengdacar.R;

/**
 * 对话框工具，create方法返回的对话框已经显示
 */
public class DialogTool {
	private static CustomProgressDialog progressDialog;

	/**
	 * type 1：标题、内容、左右两个按钮；type 5：下载进度(进度条、内容、后台下载按钮)
	 */
	public static Dialog createDialog(Context context, int res, int type, String title, CharSequence content,
			String leftText, int leftRes, String rightText, int rightRes) {
		// Only type 5 selects the download layout; every other type value uses the pop layout with
		// both buttons labelled.
		if (type == 5) {
			Dialog dialog = show(context, R.layout.dialog_download, title);
			((TextView) dialog.findViewById(R.id.textview_download)).setText(content);
			return dialog;
		}
		Dialog dialog = show(context, R.layout.dialog_pop, title);
		((TextView) dialog.findViewById(R.id.text_popwindows_content)).setText(content);
		((Button) dialog.findViewById(R.id.button_pop_onebutton_left)).setText(leftText);
		((Button) dialog.findViewById(R.id.button_pop_onebutton_right)).setText(rightText);
		return dialog;
	}

	/** 无标题，内容、图片和一个按钮由调用者设置 */
	public static Dialog createDialog(Context context, int type) {
		Dialog dialog = show(context, R.layout.dialog_pop, null);
		// Hiding the right button leaves the left one as the only button.
		dialog.findViewById(R.id.button_pop_onebutton_right).setVisibility(View.GONE);
		return dialog;
	}

	/** 提示框：内容和一个按钮，按钮默认关闭对话框 */
	public static Dialog createToast(Context context, String content) {
		final Dialog dialog = createDialog(context, 0);
		((TextView) dialog.findViewById(R.id.text_popwindows_content)).setText(content);
		dialog.findViewById(R.id.button_pop_onebutton_left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	private static Dialog show(Context context, int layout, String title) {
		Dialog dialog = new Dialog(context);
		// Has to come before setContentView, because the title bar can no longer be removed once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		TextView titleView = (TextView) dialog.findViewById(R.id.text_popwindows_title);
		if (title == null) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		dialog.show();
		return dialog;
	}

	/** 共用一个加载框，再次开启时先关闭旧的 */
	public static void startProgressDialog(Context context) {
		// Dismissing the previous dialog first keeps at most one loading dialog tracked; otherwise
		// the old one would stay on screen with nothing left to dismiss it.
		stopProgressDialog();
		progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.setMessage("正在加载中...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		// The null check lets callers stop the dialog even when none is showing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
