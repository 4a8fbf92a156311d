/*
 * Sends one request as a form-encoded HTTP POST and returns its JSON body wrapped in a
 * RequestObject. process builds the POST, hands it to the inner AsyncTask and blocks on get()
 * until the background execution finishes, so the calling thread waits for the network. The client
 * and the Handler are instance fields shared with the task. Each call replaces the Handler, which
 * receives MSG_NO_NETWORK from the task or MSG_ERROR from process on failure, and in that case
 * process returns null.
 */
package com.pelmerex.shengdacar.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.pelmerex.shengdacar.uitls.L;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpManagerDirect implements HttpManager {
	/**
	 * Created lazily inside process and reused by later calls on this instance; the inner task
	 * executes through it.
	 */
	DefaultHttpClient httpClient = null;
	private Handler handler;
	private String TAG = HttpManagerDirect.class.getSimpleName();
	@Override
	public RequestObject process(RequestObject req, Handler handler) {
		this.handler = handler;
		JSONObject json = null;
		// Locks on the instance, so calls made from several threads build and run their requests
		// one after another.
		synchronized (this) {
			try {
				if (httpClient == null) {
					httpClient = new SystemDefaultHttpClient();
				}


				String url = new String(req.getUrl().getBytes(), "UTF-8");
				L.d(TAG, "=process===url====" + url);
				HttpPost postMethod = new HttpPost(url);


				LinkedList<BasicNameValuePair> bnparams = req.getBnPamams();
				postMethod.setEntity(
						new UrlEncodedFormEntity(bnparams, "utf-8"));

				for (int i = 0; i < bnparams.size(); i++) {
					BasicNameValuePair bp = bnparams.get(i);
					L.d(TAG, "basicName=====------name==" + bp.getName());
				}
				L.d(TAG, "====p==etEntity(new UrlEncodedFormEntity(bnParams, ));==bnparams=" + bnparams.toArray());
				new DefaultHttpClient();
				ExcuteHttp excuteHttp = new ExcuteHttp();
				// get() waits for doInBackground. When the task returns null after a network
				// failure, the next line throws and the catch below sends MSG_ERROR as well.
				HttpResponse response = excuteHttp.execute(postMethod)
						.get();
				L.d(TAG, "====p==httpClient.execute(postMethod);==" + url);

				int resCode = response.getStatusLine().getStatusCode();
				L.d(TAG, "resCode = " + resCode);
				Log.i(TAG, "response = " + response.getEntity().toString());
				String result = EntityUtils.toString(response.getEntity(),
						"utf-8");
				json = new JSONObject(result);
				Log.i(TAG, "result = " + result);
				// The returned object carries only the request type and the parsed body, with no
				// URL, parameters or callback.
				return new RequestObject(req.getRequesType(), json);
			} catch (Exception e) {
				for(int i=0;i<e.getStackTrace().length;i++){
					Log.d("TAG", e.getStackTrace()[i].toString());
				}
				if (handler != null) {
					handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
				}
			}
		}
		return null;
	}

	class ExcuteHttp extends AsyncTask<HttpPost, Integer, HttpResponse> {
		@Override
		protected HttpResponse doInBackground(HttpPost... params) {
			boolean error = false;
			HttpResponse response = null;
			try {
				// A missing or null request is not executed, which leaves response null and
				// triggers the MSG_NO_NETWORK check below.
				if (params.length > 0 && params[0] != null) {
					response = httpClient.execute(params[0]);
				}
			} catch (ClientProtocolException e) {
				error = true;
				if (error & handler != null) {
					handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
				}
				return response;
			} catch (IOException e) {
				error = true;
				if (error & handler != null) {
					handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
				}
				return response;
			} catch (Throwable e) {
				error = true;
				if (error & handler != null) {
					handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
				}
				throw e;
			}
			if (response == null && handler != null) {
				handler.sendEmptyMessage(DataBuffer.MSG_NO_NETWORK);
			}
			return response;
		}
	}
}
