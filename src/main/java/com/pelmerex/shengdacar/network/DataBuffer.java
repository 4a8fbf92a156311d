/*
 * Holds process-wide app state in one eagerly created instance, along with the integer message
 * codes the network managers send to an Android Handler and two static string re-decoding helpers.
 */
package com.pelmerex.shengdacar.network;

import java.io.UnsupportedEncodingException;

public class DataBuffer {
	private boolean isLogin;
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares one
	 * login flag.
	 */
	private static DataBuffer instance = new DataBuffer();
	public final static String CPS_ID = "9";
	public final static int MSG_NO_NETWORK = 0;
	public final static int MSG_INTERPET_RUN = 1;
	public final static int MSG_LOGIN_SUCCESS = 2;
	public final static int MSG_REQUEST_SUCCESS = 3;

	public final static int MSG_LOGO_ONTO = 4;

	public final static int MSG_AUTO_LOGIN = 5;
	public final static int MSG_SD_MEMORY_NOTENOUGH = 6;
	public final static int MSG_SDCARD_NOTMOUNT = 7;
	public final static int MSG_ERROR = 8;
	public final static int MSG_UPDATE_PROGRESS_BAR = 9;
	public final static int MESSAGE_DOWNLOAD_END = 10;
	public final static int MESSAGE_ORDERDETAIL_SUCCESS = 11;
	public final static int MSG_PULL_DOWN = 12;
	public final static int MSG_PULL_UP_FROM_END = 13;

	public static DataBuffer getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	/**
	 * Returns null for null input; otherwise encodes str with the platform default charset and
	 * decodes those bytes as tochartset, throwing UnsupportedEncodingException for an unknown
	 * charset name.
	 */
	public static String changeCharset(String str, String tochartset) throws UnsupportedEncodingException {
		String result = null;
		if (str != null) {
			result = new String(str.getBytes(), tochartset);
		}
		return result;
	}

	public static String urlEncodeString(String value) {
		String result = "";
		try {
			// Bytes come from the platform default charset and are read back as UTF-8; a null
			// value throws NullPointerException here.
			result = new String(value.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

}
