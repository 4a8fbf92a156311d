/*
 * Reduces NetUtil's network code to a yes-or-no availability check.
 */
package com.pelmerex.shengdacar.uitls;

import android.content.Context;

public class NetUtils {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.getNetworkState(context) != 0;
	}
}
