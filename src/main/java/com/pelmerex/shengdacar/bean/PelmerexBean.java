/*
 * Keeps string values in an array whose positions match getKeys. It fills that array from JSON
 * text and reads it back by key, as a map, as JSON-like text or into a Parcel, each lookup being a
 * linear scan of getKeys.
 */
package com.pelmerex.shengdacar.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelmerex.shengdacar.uitls.L;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PelmerexBean implements Parcelable{
	
	public static String TAG = PelmerexBean.class.getSimpleName();
	
	protected String[] values = null;
	
	public String[] getKeys(){
		return values;
	}
	
	public PelmerexBean(){

	}
	public PelmerexBean(String userinfomation) {
		try {
			L.d(TAG, userinfomation);
			JSONObject json = new JSONObject(userinfomation);
			// The array is sized from getKeys before filling. A JSONException from bad text or a
			// missing key is logged and stops the loop, leaving later entries null.
			values = new String[getKeys().length];
			for(String s:getKeys()){
				setValue(s,json.getString(s));
			}
		} catch (JSONException e) {
			L.d(TAG, e.getMessage());
		}
		
	}

	public String getValue(String key) {
		String result = null;
		for (int i = 0; i < getKeys().length; i++) {
			if (getKeys()[i].equals(key)) {
				// A null or whitespace-only value such as "  " yields null, as does a key not
				// found.
				if(values[i]!=null&&!values[i].trim().equals("")){
					result = values[i];
				}
				break;
			}
		}
		return result;
	}
	public Map<String, String> getMapValue() {
		String[] keys = getKeys();
		Map<String, String> usermap = new HashMap<String, String>();
		for (int i = 0; i < keys.length; i++) {
			usermap.put(keys[i], values[i]);
		}
		return usermap;
	}

	public String[] getValues() {
		return values;
	}

	public void setValues(String[] values) {
		this.values = values;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for(String key : getKeys()){
			String result = getValue(key);
			if( result == null )
				result = "";
			sb.append("\""+key+"\":\""+result+"\",");
		}
		String result = sb.toString();
		// Cuts the trailing comma. With no keys the "{" itself is cut, so the result is just "}".
		result = result.substring(0, result.length()-1);
		return result+"}";
	}
	
	public void setValue(String key,String vo){
		for(int i=0;i<getKeys().length;i++){
			// Every matching index is set, so a repeated key updates each copy, and an unknown key
			// changes nothing.
			if(key.equals(getKeys()[i])){
				L.d(TAG,"key="+key+"\tvalue="+vo);
				setValue(i, vo);
			}
		}
	}
	protected void setValue(int i,String vo){
			values[i] = vo;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(values);
		
	}
}
