/*
 * Thin wrappers over android.util.Log at debug and info level, with a default tag for the
 * one-argument forms.
 */
package com.pelmerex.shengdacar.uitls;

import android.util.Log;

/**
 * 日志工具，消息可为null
 */
public class L {
	private static final String TAG = "shengdacar";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
