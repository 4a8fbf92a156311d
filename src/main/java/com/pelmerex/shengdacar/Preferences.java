/*
 * Key names for stored settings: the login options and credentials, the login date, picture
 * content, the last latitude and longitude, and the chosen city.
 */
package com.pelmerex.shengdacar;

public class Preferences {
	/**
	 * Each constant is only a key string; changing a value leaves data stored under the old key
	 * out of reach.
	 */
	public static final String REMEMBER_CHECKBOX_PASSWORD = "isSaftPassUser";
	public static final String AUTO_CHECKBOX_PASSWORD = "isAutoLogin";
	public static final String LOGIN_USERNAME = "username";
	public static final String LOGIN_PUSH_AUTO = "autopush";
	public static final String LOGIN_PASSWORD = "password";
	public static final String PERFERENCE_KEY = "bianlicheng";
	
	public static final String LOGIN_DATE = "logindate";
	
	public static final String LOGIN_PICCONTENT = "picContent";
	public static final String LOCTION_LATITUDE_DATE = "latitude";
	public static final String LOCTION_LONGITUDE_DATE = "longitude";
	
    public static final String CITY_ID = "cityId";
    public static final String CITY_NAME = "cityName";
}
