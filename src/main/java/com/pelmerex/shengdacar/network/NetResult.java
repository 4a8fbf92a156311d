/*
 * Callback through which the queued GET manager hands a request's parsed reply back.
 */
package com.pelmerex.shengdacar.network;

public interface NetResult {
	public RequestObject getResut() ;
	public void setResult(RequestObject netresult) ;
}
