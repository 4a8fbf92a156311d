/*
 * Creates and opens the wzcx_pz.db database, which holds one pz table of vehicle rows with an
 * auto-increment pzid and five text columns named by the constants below.
 */
package com.pelmerex.shengdacar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WzcxDbOpenHelper extends SQLiteOpenHelper{
	public static final String TABLE_PZ_NAME = "pz";//车辆信息表名
	
	public static final String CITY_CODE = "city";//城市代码
	public static final String HPHM = "hphm";//车牌号码
	public static final String HPZL = "hpzl";//车牌类别
	public static final String ENGINENO = "engineno";//发动机号
	public static final String CLASSNO = "classno";//车辆识别号
	private static final String DB_PZDB_NAME = "wzcx_pz.db";//数据库名称
	
	public WzcxDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The name, factory and version arguments are ignored; the file name and schema version 2
		// are fixed here.
		super(context, DB_PZDB_NAME, null, 2);//数据库版本号
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("我被调用了 oncreate");
		String sql = "CREATE TABLE "+TABLE_PZ_NAME+" (" +
				"pzid integer primary key autoincrement," +
				CITY_CODE+" varchar(20)," +
				HPHM+" varchar(20)," +
				HPZL+" varchar(20)," +
				ENGINENO+" varchar(20)," +
				CLASSNO+" varchar(20)" +
				")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("on update ");

	}

}
