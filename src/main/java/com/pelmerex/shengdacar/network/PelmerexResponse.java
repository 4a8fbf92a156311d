/*
 * Base for typed responses that wrap a reply JSONObject. Subclasses read it in process and set
 * status and isSuccessed, which start at 500 and false.
 */
package com.pelmerex.shengdacar.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PelmerexResponse {
	public static final String KEY_RESPONSE_DATA = "response_data";
	public final static int MSG_TIME_OUT = 0;
	public static final String KEY_STATUS = "status";

	protected int status = 500;
	protected boolean isSuccessed = false;

	private String message;
	private JSONObject jsonobject;
	private Boolean scuccess;

	public PelmerexResponse(JSONObject jsonobject) {
		this.jsonobject = jsonobject;
	}

	abstract public void process(Context context) throws JSONException;

	public final boolean isSuccessed() {
		return isSuccessed;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	protected JSONObject getJsonobject() {
		return jsonobject;
	}

	/**
	 * True only when the string under resultCode equals SUCCESS. A missing key is caught and
	 * yields false, while a null json throws NullPointerException.
	 */
	public static Boolean isScuccess(JSONObject json,Context cont)
	{
		Boolean scuccess = false;
		try {
			if (json.getString("resultCode").equals("SUCCESS")) {
				scuccess=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return scuccess;
	}
}
