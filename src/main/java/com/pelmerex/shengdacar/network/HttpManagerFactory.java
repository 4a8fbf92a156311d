/*
 * Maps 0 to the shared queued GET manager, 1 to a fresh POST manager on each call, and any other
 * type to null.
 */
package com.pelmerex.shengdacar.network;

public class HttpManagerFactory {
	static HttpManagerInDirect httpManagerInDirect = HttpManagerInDirect.getInstance();

	public static HttpManager getHttpManager(int type) {
		HttpManager rt = null;

		switch (type) {
		case 0:
			rt = httpManagerInDirect;
			break;
		case 1:
			rt = new HttpManagerDirect();
			break;
		default:

		}

		return rt;
	}
}
