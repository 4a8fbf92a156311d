/*
 * Serves two roles: an outgoing request built with a URL, type, form pairs and a NetResult
 * callback, and a reply built with only the type and parsed JSON, whose other fields stay null.
 */
package com.pelmerex.shengdacar.network;

import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RequestObject {
	private NetResult netresult;
	private int requesType;
	private JSONObject jsonobject;
	private LinkedList<BasicNameValuePair> bnPamams;
    private String url;
	public NetResult getNetresult() {
		return netresult;
	}

	public int getRequesType() {
		return requesType;
	}

	public RequestObject(int requesType, JSONObject jsonobject) {
		this.requesType = requesType;
		this.jsonobject = jsonobject;
	}

	public JSONObject getJsonobject() {
		return jsonobject;
	}

	public String getUrl() {
        return url;
    }

    /**
     * The params list is stored as given, not copied, so later changes by the caller show up when
     * the request is sent.
     */
    public RequestObject(String url, int requesType,
            LinkedList<BasicNameValuePair> params, NetResult netresult) {
		this.requesType = requesType;
		this.netresult = netresult;
		this.bnPamams = params;
        this.url = url;
	}

    public LinkedList<BasicNameValuePair> getBnPamams() {
		return bnPamams;
	}

	public void setBnPamams(LinkedList<BasicNameValuePair> bnPamams) {
		this.bnPamams = bnPamams;
	}
}
