/*
 * Stores, reads and removes string values, called rows, in one private SharedPreferences file
 * named by LOCATION_NAME. Each change is committed synchronously, and the commit's boolean result
 * is returned. updateData removes a row and writes the new value only if that removal succeeded.
 * cleanAllData removes the three rows listed in DATAROW_ALLELEMENTS.
 */
package com.pelmerex.shengdacar.uitls;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesDataBase {
	
	private Context context;
	public static final String DATAROW_LOGIN="LOGIN_INFO";
	public static final String DATAROW_USER="USER_INFO";
	public static final String DATAROW_ORDER="ORDER_INFO";
	/**
	 * cleanAllData removes only these rows. Any other key, such as one written by
	 * SharedPreferencesFactory.saveCityName, is left in the file.
	 */
	public static final String DATAROW_ALLELEMENTS[] = { DATAROW_LOGIN,DATAROW_USER,DATAROW_ORDER };
	private static final String LOCATION_NAME = "PelmerexCar";
	
	
	public SharedPreferencesDataBase(Context context){
		this.context=context;
	}
	
	 /**
	  * 
	  * @param nameRow  存入数据库的那一行
	  * @param content  写入的内容
	  * @return
	  */
	public  boolean writeData(String nameRow,String content){
		SharedPreferences database = context.getSharedPreferences(LOCATION_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = database.edit();
		editor.putString(nameRow, content);
		L.d(getClass().getName(), " sharedpreferencesdatabase==writedata==save key=\t"+nameRow+"\tcontent="+"\t"+content);
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
	
	
  }
	/**
	 * 
	 * @param nameRow 将要读取的内容的行
	 * @return
	 */
	public  String readData(String nameRow){
		SharedPreferences database = context.getSharedPreferences(
				LOCATION_NAME, context.MODE_PRIVATE);
		// Returns null when the row was never written or has been removed.
		String readResult = database.getString(nameRow, null);
		L.d(getClass().getName(), "read data from share"+"\t"+readResult);
		
		return readResult;
	}
	public void  cleanAllData(){
		// The result of each cleanData call is ignored, and the loop continues after a failure.
		for (int i = 0; i < DATAROW_ALLELEMENTS.length; i++) {
			cleanData(DATAROW_ALLELEMENTS[i]);
		}
		
	}
	
	/**
	 * 用来清空share prefrences里相应的那一行
	 * @param nameRow
	 */
	public   boolean cleanData(String nameRow) {
		SharedPreferences database = context.getSharedPreferences(
				LOCATION_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = database.edit();
		editor.remove(nameRow);
		boolean falg=editor.commit();
		if(falg)
		L.d(getClass().getName(), "clean sharedpreference "+nameRow+" success");
		else
			L.d(getClass().getName(), "clean sharedpreference "+nameRow+" failure");
		return falg;

	}	
	/**
	 * 先清空数据，清空成功后再写入新的内容
	 * @param nameRow
	 * @param content
	 * @return
	 */
	public boolean updateData(String nameRow,String content) {
		boolean cleanFlag=cleanData(nameRow);
		// If the removal fails, nothing is written and false is returned.
		if(cleanFlag){
			cleanFlag=writeData(nameRow, content);
		}
		return cleanFlag;
	}
}
