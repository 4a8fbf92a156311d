/*
 * Contract for sending a RequestObject, given a Handler that the implementations notify with
 * DataBuffer message codes.
 */
package com.pelmerex.shengdacar.network;

import android.os.Handler;

public interface HttpManager {

	RequestObject process(RequestObject request, Handler handler);
}
