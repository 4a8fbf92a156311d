/*
 * Reads a version-check reply into a VersionInfo. SUCCESS marks an update as needed and copies its
 * download URL, description and version. NOT_HAVE_FORMAL_VERSION is treated as a failure with no
 * update, and any other code as success with no update.
 */
package com.pelmerex.shengdacar.network;

import android.content.Context;

import com.pelmerex.shengdacar.bean.VersionInfo;
import com.pelmerex.shengdacar.uitls.L;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse extends PelmerexResponse{
	
	private VersionInfo versionInfo;
	
	public UpdateResponse(JSONObject jsonobject) {
		super(jsonobject);
		versionInfo = new VersionInfo();
	}
	
	public VersionInfo getVersionInfo(){
		return versionInfo;
	}

	@Override
	public void process(Context context) throws JSONException {

		JSONObject jo = super.getJsonobject();
		String resultCode = jo.getString("resultCode");
		L.d(getClass().getName(), "resultCode" + resultCode);
		// A missing download, description or version throws JSONException after isSuccessed is
		// already true, and a missing resultCode throws before any field is set.
		if(resultCode.equals("SUCCESS")){
			isSuccessed = true;
			versionInfo.setNeedUpdate(true);
			versionInfo.setDownloadUrl(jo.getString("download"));
			versionInfo.setDescription(jo.getString("description"));
			versionInfo.setVersion(jo.getString("version"));
		}else if(resultCode.equals("NOT_HAVE_FORMAL_VERSION")){
			isSuccessed = false;
			versionInfo.setNeedUpdate(false);
		}else{
			isSuccessed = true;
			versionInfo.setNeedUpdate(false);
		}
		
	}
}
