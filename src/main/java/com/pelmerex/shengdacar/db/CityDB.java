/*
 * Reads city and province data from a SQLite database opened by name in the constructor, using
 * three tables: city, ARRRESSCODE and PROVINCE. Each method runs one raw query, copies each row's
 * columns into a bean, closes the cursor and returns the result; no rows are written. getAllCity
 * and getAllCitys compare each city row against a list of opened cities and add a suffix to the
 * rest. getCity tries a trimmed name before the full one.
 */
package com.pelmerex.shengdacar.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.ProvinceInfo;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;
import com.pelmerex.shengdacar.uitls.L;

import java.util.ArrayList;
import java.util.List;

public class CityDB {
	/**
	 * 保险城市数据库
	 */
	public static final String CITY_DB_NAME = "city.db";
	private static final String CITY_TABLE_NAME = "city";
	/**
	 * 全国区域名称和城市代码数据库
	 */
	private static final String CS_TABLE_NAME = "ARRRESSCODE";
	/**
	 * 省份名称和省份代码数据库
	 */
	private static final String PROVICE_TABLE_NAME = "PROVINCE";
	/**
	 * Opened once in the constructor and shared by all queries; this class never closes it.
	 */
	private SQLiteDatabase db;
	private static final String TAG = CityDB.class.getSimpleName();
	public CityDB(Context context, String name) {
		// openOrCreateDatabase creates an empty database when no file of that name exists.
		db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
	}

	/**
	 * Builds one entry per row of the city table. A city counts as opened when the first two
	 * characters of some name in cityList equal its name. Otherwise, an empty cityList included, it
	 * gets the "（未开通）" suffix.
	 */
	public List<ZxcxCitiyInfo> getAllCity(ArrayList<CitiyInfo> cityList) {
		List<ZxcxCitiyInfo> list = new ArrayList<ZxcxCitiyInfo>();
		Cursor c = db.rawQuery("SELECT * from " + CITY_TABLE_NAME, null);
		while (c.moveToNext()) {
			String province = c.getString(c.getColumnIndex("province"));
			String city = c.getString(c.getColumnIndex("city"));
			String number = c.getString(c.getColumnIndex("number"));
			String allPY = c.getString(c.getColumnIndex("allpy"));
			String allFirstPY = c.getString(c.getColumnIndex("allfirstpy"));
			String firstPY = c.getString(c.getColumnIndex("firstpy"));
			ZxcxCitiyInfo item = new ZxcxCitiyInfo();
			item.setCityName(city+"（未开通）");
			int i=0;
			// Stops at the first match, so the opened name stays. With no match, the loop ends on
			// the suffixed name. Each name in cityList needs at least two characters, or substring
			// throws.
			for (i=0; i<cityList.size(); i++) {
				// Example: 北京市 gives 北京, which matches a row whose city column is 北京.
				String cityName = cityList.get(i).getCityName().substring(0, 2);
				//已开通
				if(cityName.equals(city)) {
					L.d(TAG, "已开通"+"====="+cityName+"   cityName="+city);
					item.setCityName(city);
					break;
				}else {//未开通
					item.setCityName(city+"（未开通）");
					L.d(TAG, "responseCity===i="+i+"===="+cityName+"   cityName="+city);
					System.out.println();
				}
			}
			
			// The city code comes from the number column. The three pinyin columns are read but
			// not copied into this item.
			item.setCityCode(number);
			item.setProvinceName(province);
			
			list.add(item);
		}
		c.close();
		return list;
	}


	/**
	 * Applies the same two-character match and suffix as getAllCity, but returns CitiyInfo items
	 * that carry the province and the three pinyin values. A city with no match in pcity gets the
	 * suffix, and so does every city when pcity is empty.
	 */
	public List<CitiyInfo> getAllCitys(ArrayList<CitiyInfo> pcity) {
		List<CitiyInfo> list = new ArrayList<CitiyInfo>();
		Cursor c = db.rawQuery("SELECT * from " + CITY_TABLE_NAME, null);
		while (c.moveToNext()) {
			String province = c.getString(c.getColumnIndex("province"));
			String city = c.getString(c.getColumnIndex("city"));
			String number = c.getString(c.getColumnIndex("number"));
			String allPY = c.getString(c.getColumnIndex("allpy"));
			String allFirstPY = c.getString(c.getColumnIndex("allfirstpy"));
			String firstPY = c.getString(c.getColumnIndex("firstpy"));
			CitiyInfo item = new CitiyInfo();
			//数据库中的城市名称与已开通城市名称的前2位对比
			item.setCityName(city+"（未开通）");
			int i=0;
			for (i=0; i<pcity.size(); i++) {
				String pn = pcity.get(i).getCityName();//当前城市
				String pcn = pn.substring(0, 2);//当前城市截取前2位
				if(city.equals(pcn)) {//开通 从获取城市数据库，跟获取的后台城市名称对比，一样的表示已开通
					L.d(TAG, "已开通"+"====="+city+"   pcn="+pcn);
					item.setCityName(city);
					break;
				}else {//未开通
					item.setCityName(city+"（未开通）");
					L.d(TAG, "responseCity===j="+i+"===="+pcn+"   cityName="+pcn);
					System.out.println();
				}
			}
			
			item.setProvince(province);
			item.setAllFristPY(allFirstPY);
			item.setFirstPY(firstPY);
			item.setAllPY(allPY);

			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * 获取所有省份
	 */
	public List<ProvinceInfo> getProvince() {
		Cursor c = db.rawQuery("SELECT * from " + PROVICE_TABLE_NAME, null);
		List<ProvinceInfo> pList=new ArrayList<ProvinceInfo>();
		while (c.moveToNext()){
			String provinceCode = c.getString(c.getColumnIndex("provincecode"));
			String provinceName = c.getString(c.getColumnIndex("provincename"));
			ProvinceInfo pInfo=new ProvinceInfo();
			pInfo.setProvinceCode(provinceCode);
			pInfo.setProvinceName(provinceName);
			pList.add(pInfo);
		}
		c.close();
		return pList;
	}

	/**
	 * 根据城市名称获取城市代码
	 * 
	 * @param cityName
	 * @return 找不到时为null
	 */
	public ZxcxCitiyInfo getCityCode(String cityName) {
		// Matches the name column exactly, passed as a bound argument; only the first matching row
		// is used.
		Cursor c = db.rawQuery("SELECT * from " + CS_TABLE_NAME + " where name=?", new String[] { cityName});
		ZxcxCitiyInfo info = null;
		if (c.moveToNext()) {
			L.d(TAG, "==getcityCode==不为空======");
			String provincecode = c.getString(c.getColumnIndex("provincecode"));
			String cityCode = c.getString(c.getColumnIndex("citdcode"));
			info = new ZxcxCitiyInfo();
			info.setCityCode(cityCode);
			info.setCityName(cityName);
			info.setProvincecode(provincecode);
		} else {
			L.d(TAG, "====空的的 getcityCode======");
		}
		c.close();
		return info;

	}

	/**
	 * Lists every ARRRESSCODE row with the given provincecode, or returns an empty list when none
	 * match. pName is copied into each item as given, without a lookup.
	 */
	public List<ZxcxCitiyInfo> getItemCity(String provinceCode,String pName) {
		Cursor c = db.rawQuery("SELECT * from " + CS_TABLE_NAME + " where provincecode=?", new String[] { provinceCode });
		List<ZxcxCitiyInfo> cityList=new ArrayList<ZxcxCitiyInfo>();
		while (c.moveToNext()){
			String name = c.getString(c.getColumnIndex("name"));
			String provincecode = c.getString(c.getColumnIndex("provincecode"));
			String cityCode = c.getString(c.getColumnIndex("citdcode"));
			ZxcxCitiyInfo cInfo=new ZxcxCitiyInfo();
			cInfo.setProvincecode(provincecode);
			cInfo.setCityCode(cityCode);
			cInfo.setCityName(name);
			cInfo.setProvinceName(pName);
			cityList.add(cInfo);
		}
		c.close();
		return cityList;

	}

	/**
	 * Returns null for a null or empty name. Otherwise it looks up the name with its 市 or 县 part
	 * trimmed, then the full name if that finds nothing: 苏州市 is tried as 苏州 first, then as 苏州市.
	 */
	public CitiyInfo getCity(String city) {
		CitiyInfo item = null;
		if (TextUtils.isEmpty(city)) {
		} else {
			item = getCityInfo(parseName(city));
			if (item == null) {
				item = getCityInfo(city);
			}
		}
		return item;
	}

	/**
	 * Cuts at the first 市, or at the first 县 only when no 市 is present, and drops the rest: 张家港市区
	 * becomes 张家港. Names with neither character are returned unchanged.
	 */
	private String parseName(String city) {//去掉"市"或"县"及后面的字
		if (city.contains("市")) {
			String[] subStr = city.split("市");
			city = subStr[0];
		} else if (city.contains("县")) {
			String[] subStr = city.split("县");
			city = subStr[0];
		}
		return city;
	}

	/**
	 * Uses only the first row whose city column equals the argument, and returns null when there
	 * is none. The stored city name is the argument itself, which equals the matched column value.
	 */
	private CitiyInfo getCityInfo(String city) {//city就是市名称
		Cursor c = db.rawQuery("SELECT * from " + CITY_TABLE_NAME + " where city=?", new String[] { city });
		CitiyInfo info = null;
		if (c.moveToFirst()) {
			String province = c.getString(c.getColumnIndex("province"));
			String cityName = c.getString(c.getColumnIndex("city"));
			String number = c.getString(c.getColumnIndex("number"));
			String allPY = c.getString(c.getColumnIndex("allpy"));
			String allFirstPY = c.getString(c.getColumnIndex("allfirstpy"));
			String firstPY = c.getString(c.getColumnIndex("firstpy"));
			info = new CitiyInfo();
			info.setCityName(city);
			info.setCityCode(number);
			info.setProvince(province);
			info.setAllPY(allPY);
			info.setAllFristPY(allFirstPY);
			info.setFirstPY(firstPY);
		}
		c.close();
		return info;
	}

}
