/*
 * Runs requests queued in the static COMMAND vector one at a time as HTTP GETs, and delivers each
 * parsed JSON reply to the request's NetResult callback instead of returning it. process appends
 * to the queue and starts a worker on run() when none is marked running. The worker handles the
 * queue head first and clears running once it finds the queue empty. Each GET executes on an
 * AsyncTask that the worker blocks on. Failures reach the most recently supplied Handler as
 * MSG_NO_NETWORK or MSG_ERROR.
 */
package com.pelmerex.shengdacar.network;

import android.os.AsyncTask;
import android.os.Handler;

import com.pelmerex.shengdacar.uitls.L;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.json.JSONObject;

public class HttpManagerInDirect extends Thread implements HttpManager {
	private static HttpManagerInDirect httpManager = null;
	private boolean running = false;
	static public Vector<RequestObject> COMMAND = new Vector<RequestObject>();
	private HttpClient httpClient;
	private Handler handler;

	/**
	 * The first call creates the instance and starts it as a thread, so run() begins draining
	 * COMMAND right away.
	 */
	public static HttpManagerInDirect getInstance() {
		if (httpManager == null) {
			httpManager = new HttpManagerInDirect();

			httpManager.start();
		}
		return httpManager;
	}

	@Override
	public void run() {
		while (true) {
			if (COMMAND.size() > 0) {
				// Run bodies from the started singleton thread and from threads started in process
				// lock the same object, so one request is handled at a time.
				synchronized (this) {
					RequestObject request = COMMAND.elementAt(0);
					try {
						httpClient = new SystemDefaultHttpClient();

						httpClient.getParams().setParameter(
								"http.protocol.content-charset", "UTF-8");
						// The URL-encoded pairs are appended straight after getUrl(), so that URL
						// must already end where a query string starts, for example with '?'.
						String strURL = request.getUrl() + URLEncodedUtils.format(request.getBnPamams(), "UTF-8");


						L.d(getClass().getName(), "post data\t" + strURL);
						HttpGet get = new HttpGet(strURL);
						ExcuteHttp excuteHttp = new ExcuteHttp();

						HttpResponse response = excuteHttp.execute(
								get).get();
						int statusCode = response.getStatusLine()
								.getStatusCode();
						L.d(getClass().getName(),
								"net work first back status\t" + statusCode);

						// Any other status delivers nothing and sends no message, but the finally
						// block still drops the request.
						if (statusCode == 200) {
							InputStream is = response.getEntity()
									.getContent();

							byte[] buffer = new byte[512];
							byte[] data = null;
							int p = is.read(buffer);
							// a read error ends the loop; whatever was read so far is parsed
							try {
								// Each chunk is appended by copying into a fresh array: reads of
								// 512 and then 200 bytes give data lengths of 512 and then 712.
								// Zero-length reads are skipped.
								while (p != -1) {
									if (p != 0) {
										if (data == null) {
											data = new byte[p];
											System.arraycopy(buffer, 0, data, 0, p);
										} else {
											byte[] bs = new byte[data.length + p];
											System.arraycopy(data, 0, bs, 0,data.length);
											System.arraycopy(buffer, 0, bs,data.length, p);
											data = bs;
										}
									}
									p = is.read(buffer);
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// An empty body leaves data null, so this constructor throws and the
							// catch sends MSG_ERROR.
							String jsonString = new String(data, "UTF-8")
									.trim();
							L.d(getClass().getName(),
									"net response content\t" + jsonString);
							JSONObject json = new JSONObject(jsonString);
							if (request.getNetresult() != null) {
								L.d(getClass().getName(),
										"target class code\t"
												+ request.getNetresult());
								request.getNetresult().setResult(
										new RequestObject(request
												.getRequesType(), json));
							}

						}
					} catch (Exception e) {
						if (handler != null) {
							handler.sendEmptyMessage(DataBuffer.MSG_ERROR);
						}
					} finally {
						// Removing the head in finally drops each request after one attempt,
						// whether it succeeded or failed.
						if (COMMAND.size() > 0) {
							COMMAND.remove(0);
						}
					}
				}
			} else {
				running = false;
				break;
			}
		}

	}

	@Override
	public RequestObject process(RequestObject request, Handler handler) {
		this.handler = handler;
		// Nothing is returned here; the caller gets the reply only through the request's
		// NetResult.
		COMMAND.add(request);
		if (!running) {
			running = true;
			new Thread(this).start();
		}
		return null;
	}

	class ExcuteHttp extends AsyncTask<HttpGet, Integer, HttpResponse> {

		@Override
		protected HttpResponse doInBackground(HttpGet... params) {
			boolean error = false;
			HttpResponse response = null;
			try {
				if (params.length > 0) {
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
