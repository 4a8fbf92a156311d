/*
 * Provides key names and static helpers for SharedPreferences. The city name is saved and read
 * through SharedPreferencesDataBase, so it lives in that class's file rather than in the "city"
 * file. The login getters read the "loginInfo" file directly. When nothing is saved they return
 * "", or -1 for the user type. The constructor opens a named private file and keeps its
 * preferences object and one editor for the instance.
 */
package com.pelmerex.shengdacar.uitls;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesFactory {

	/**  ----------------------------以下为  city存储方法-------------------------*/		
	public static final String CITY_SHAREPRE_FILE = "city";
	public static final String CITY_NAME = "cityName";
	public static final String CITY_CODE = "cityCode";

	
	/**
	 * This is the same text as CITY_NAME, but it is used as a row in SharedPreferencesDataBase's
	 * file.
	 */
	public static final String SAVE_CITY_NAME = "cityName";

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	
	public SharedPreferencesFactory(Context context,String sharedfile) {
		this.sp = context.getSharedPreferences(sharedfile, Context.MODE_PRIVATE);
		this.editor = sp.edit();
	}
	public static final void saveCityInfo(Context c,String CityInfo){
	}
	public static final void saveCityName(Context c,String cityName){
		 SharedPreferencesDataBase sd = new SharedPreferencesDataBase(c);
		 // The boolean from writeData is ignored, so callers cannot tell whether the save
		 // succeeded.
		 sd.writeData(SAVE_CITY_NAME,cityName);
	}
	
	public static final String getCityName( Context c){
		 SharedPreferencesDataBase sd = new SharedPreferencesDataBase(c);
		 // readData returns null when no city name has been saved, and that null is passed on to
		 // the caller.
		 String content=sd.readData(SAVE_CITY_NAME);
		 if(content==null)
			 content=null;
		return content;
	}
	
	
	
	
	public static final String LOGIN_INFO = "loginInfo";
	public static final String LOGIN_USERNAME = "username";
	public static final String LOGIN_PASSWORD = "password";

	public static final String USER_TYPE = "userType";

	/**
	 * 获取保存在shared中的用户的名字
	 * 
	 * @param context
	 * @return
	 */
	public static final String getUserName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGIN_INFO, Context.MODE_PRIVATE);
		// Reads the literal key "userName", not the LOGIN_USERNAME constant, and returns "" when
		// it is absent.
		String userName = preferences.getString("userName", "");
		return userName;
	}

	/**
	 * 获取保存在shared中的用户的密码
	 * 
	 * @param context
	 * @return
	 */
	public static final String getPassword(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGIN_INFO, Context.MODE_PRIVATE);
		String password = preferences.getString("password", "");
		return password;
	}

	/**
	 * 保存在  shared中的常用登入信息的键
	 */
	public static final String COMMISSION_TYPE = "commissionType";
	public static final String INSURANCE_NAME = "insuranceName";
	public static final String INSURANCE_FLAG = "insuranceFlag";
	public static final String INS_TYPE = "insType";

// 根据用户 userId获取用户的店面ID信息

	public static String getShopId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGIN_INFO, Context.MODE_PRIVATE);
		// The shop id is stored under the key "userId".
		String shopId = preferences.getString("userId", "");
		return shopId;
	}

	/**
	 * 返回保存的用户类型，没有保存时为 -1
	 * 
	 * @param context
	 * @return
	 */
	public static int getUserType(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGIN_INFO, Context.MODE_PRIVATE);
		// Returns -1 when the key is absent. If the value was stored as a type other than int,
		// getInt throws ClassCastException.
		int type = preferences.getInt("userType", -1);

		return type;
	}
	/**
	 * 获取保存的 commissionType
	 * @param context
	 * @return
	 */
	public static final String getCommissionType(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				LOGIN_INFO, Context.MODE_PRIVATE);
		// Returns "" when no commission type has been saved.
		String type = preferences.getString("commissionType", "");

		return type;
	}

	/**
	 * 登入状态相关的键
	 */
	public static final String AUTO_CHECKBOX_PASSWORD = "autoLogin";  //保存自动登入状态
	public static final String REMEMBER_CHECKBOX_PASSWORD = "remenberPssword";  //保存记住密码状态
	
	
	

	public static final String EDB_GET_INFO="edbGetInfo";


	
}
