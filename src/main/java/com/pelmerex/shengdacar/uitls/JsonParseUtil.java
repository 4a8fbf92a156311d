/*
 * Turns server JSON responses into beans for the app: city lists, the provinces and cities for
 * violation queries, violation records, insurance products and orders, member details, nearby
 * shops and activity offers. Each public parser creates an empty result first and fills it inside
 * a try block. On a JSONException it logs the error, and most of them also show a short toast,
 * then return whatever was built before the failure. parseWzcxCityInfo hands each province object
 * to setMapCityList, which also appends every city to the static WzcxSelectCtiyFragment.mCities
 * list. parseNearBussiness scales each shop's coordinates to microdegree ints and passes them to
 * getDistance, which measures them against the position held as strings in SdxcFragment.
 */
package com.pelmerex.shengdacar.uitls;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmerex.shengdacar.activity.SdxcFragment;
import com.pelmerex.shengdacar.activity.WzcxSelectCtiyFragment;
import com.pelmerex.shengdacar.bean.CitiyAreaInfo;
import com.pelmerex.shengdacar.bean.CitiyInfo;
import com.pelmerex.shengdacar.bean.EdbDetailsInfo;
import com.pelmerex.shengdacar.bean.EdbOrderInfoBean;
import com.pelmerex.shengdacar.bean.MemberInfo;
import com.pelmerex.shengdacar.bean.ResourceInfo;
import com.pelmerex.shengdacar.bean.PelmeRexXiChe;
import com.pelmerex.shengdacar.bean.WzcxDetails;
import com.pelmerex.shengdacar.bean.ZxcxCitiyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseUtil {
	private static final String TAG = JsonParseUtil.class.getSimpleName();

	/**
	 * 解析从服务器返回的城市地区名称
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<CitiyAreaInfo>  parseCityAreaInfo(Context context,JSONObject json){
		// json must be non-null, because this toString call runs outside the try block. Every
		// element of "addresses" needs "value", "code" and "aid". The first one missing a key ends
		// the loop, and the cities added before it are still returned.
		L.d(TAG, "parseCityAreaInfo======="+json.toString());
		ArrayList<CitiyAreaInfo> listCity=new ArrayList<CitiyAreaInfo>();
		try {
			JSONArray ja=json.getJSONArray("addresses");
			for (int i = 0; i < ja.length(); i++) {
				CitiyAreaInfo ciArea=new CitiyAreaInfo();
				JSONObject cj=ja.getJSONObject(i);
				String citiyName=cj.getString("value");
				String cityCode=cj.getString("code");
				L.d("ja",cityCode);
				String citiyId=cj.getString("aid");
				ciArea.setCity_id(citiyId);
				ciArea.setCityName(citiyName);
				ciArea.setCityPyszm(cityCode);
				listCity.add(ciArea);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return listCity;
	}
	/**
	 * 解析从服务器返回的城市名称拼音首字母
	 * @param context
	 * @param json
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<CitiyInfo> parseCityInfo(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		ArrayList<CitiyInfo> listCity=new ArrayList<CitiyInfo>();
		try {
			JSONArray ja=json.getJSONArray("addresses");
			for (int i = 0; i < ja.length(); i++) {
				CitiyInfo ci=new CitiyInfo();
				JSONObject cj=ja.getJSONObject(i);
				String citiyName=cj.getString("value");
				String cityCode=cj.getString("code");
				String citiyId=cj.getString("aid");

				CharacterParser c= CharacterParser.getInstance();
				// The sort letter is the first character of getSelling's result, upper-cased. If
				// getSelling returns an empty string, substring throws
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				String sortString = c.getSelling(citiyName).substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {//如果是英文字母
					ci.setSortLetters(sortString.toUpperCase());
				} else {
					ci.setSortLetters("#");
				}
				ci.setCity_id(citiyId);
				ci.setCityName(citiyName);
				ci.setCityCode(cityCode);
				listCity.add(ci);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		// Sorting runs after the try block, so a list cut short by a parse error is still ordered
		// by PinyinComparator.
		PinyinComparator py=new PinyinComparator();
		Collections.sort(listCity,py);
		return listCity;
	}


	/**
	 * 解析从服务器后去到的违章查询城市信息
	 * @param context
	 * @param jo
	 * @return  Map 对象 一个省份里面包含多个城市
	 */
	@SuppressLint("DefaultLocale")
	public static Map<String, List<ZxcxCitiyInfo>> parseWzcxCityInfo(Context context,JSONObject jo){
		L.d(TAG, "parseWzcxCityInfo-------");
		L.d(TAG, "parseWzcxCityInfo-------jo===="+jo.toString());
		Map<String, List<ZxcxCitiyInfo>> listCityMap=new HashMap<String, List<ZxcxCitiyInfo>>();
		// Each code is used as a key inside "result" and must be present there. The codes are
		// looked up in this fixed order.
		String[] pyProvince={"SD",
				"NMG",
				"XS",
				"GD",
				"SC",
				"QH",
				"XZ",
				"HN",
				"HB",
				"SH",
				"NX",
				"HLJ",
				"FB",
				"XJ",
				"LN",
				"GZ",
				"HUN",
				"HAN",
				"JS",
				"YN",
				"GS",
				"ZJ",
				"SX",
				"CQ",
				"FJ",
		};
		try {
			JSONObject jsonResult=jo.getJSONObject("result");
			L.d(TAG, "jsonResult"+jsonResult.toString());
			for (int i=0;i<pyProvince.length;i++) {
				L.d(TAG, "拼音"+pyProvince[i]);
				// getJSONObject throws on the first missing province. That stops the loop, so
				// later provinces are skipped while the earlier ones stay in the map.
				JSONObject json=jsonResult.getJSONObject(pyProvince[i]);
				L.d(TAG, "拼音"+pyProvince[i]);
				// The map is keyed by the "province" value read from each object, so a later
				// province with the same name replaces the earlier city list.
				listCityMap.putAll(setMapCityList(json));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This loop only logs each province and its city names. It does not change the map.
		Set set = listCityMap.entrySet(); 
		Iterator i = set.iterator(); 
		while (i.hasNext()) {
			Map.Entry<String, List<ZxcxCitiyInfo>> entry = (Map.Entry<String, List<ZxcxCitiyInfo>>) i.next(); 
			String key=entry.getKey();
			List<ZxcxCitiyInfo> value=entry.getValue();
			for (int j = 0; j < value.size(); j++) {
				ZxcxCitiyInfo ci=value.get(j);
				String cityName=ci.getCityName();
				L.d(TAG, "城市名称====="+cityName);

			}
			System.out.println(key+":"+value);
			L.d(TAG, "key="+key);

		}
		L.d(TAG, "listCitMap===="+listCityMap);
		return listCityMap;
	}

	/**
	 * 解析从服务器后去的违章查询的城市规则信息
	 * @param context
	 * @param jo
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<WzcxDetails> parseWzcxRules(Context context,JSONObject jo){
		L.d(TAG, "parseWzcxRules-------");
		L.d(TAG, "parseWzcxRules-------jo===="+jo.toString());
		ArrayList<WzcxDetails> list=new ArrayList<WzcxDetails>();
		try {
			JSONObject jsonResult=jo.getJSONObject("result");
			L.d(TAG, "jsonResult"+jsonResult.toString());
			// Reads result.lists. Each entry needs "date" and "act", and "act" is stored through
			// setShiyou.
			JSONArray ja=jsonResult.getJSONArray("lists");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject json=ja.getJSONObject(i);
				String date=json.getString("date");
				String act=json.getString("act");
				WzcxDetails wzcx=new WzcxDetails();
				wzcx.setDate(date);
				wzcx.setShiyou(act);
				list.add(wzcx);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		L.d(TAG, "list===="+list.toArray().toString());
		return list;
	}

	/**
	 * 解析单个省份下的城市信息
	 * @param json
	 * @return 返回一个Map集合以   省份为键，和在省份中查询到的   城市信息集合
	 */
	private static Map<String, List<ZxcxCitiyInfo>> setMapCityList(JSONObject json){
		// Called once per province. Every parsed city goes into the local list and also into the
		// static WzcxSelectCtiyFragment.mCities, which is created on first use. Repeated parses
		// keep appending to mCities, so it can hold the same city more than once.
		Map<String, List<ZxcxCitiyInfo>> listCityMap=new HashMap<String, List<ZxcxCitiyInfo>>();
		try {
			L.d(TAG, "setMapCityList======="+json.toString());
			String province=json.getString("province");
			JSONArray ja=json.getJSONArray("citys");
			List<ZxcxCitiyInfo> mCityList=new ArrayList<ZxcxCitiyInfo>();
			for (int i = 0; i < ja.length(); i++) {
				ZxcxCitiyInfo ci=new ZxcxCitiyInfo();
				JSONObject cj=ja.getJSONObject(i);
				String citiyName=cj.getString("city_name");
				String cityCode=cj.getString("city_code");
				String abbr=cj.getString("abbr");
				ci.setCityName(citiyName);
				ci.setCityCode(cityCode);
				ci.setProvinceName(province);
				mCityList.add(ci);
				if (WzcxSelectCtiyFragment.mCities==null) {
					WzcxSelectCtiyFragment.mCities=new ArrayList<ZxcxCitiyInfo>();
				}
				WzcxSelectCtiyFragment.mCities.add(ci);
			}
			// The province is put into the map only when every city parsed. On a JSONException the
			// returned map is empty, but cities already appended to mCities remain there.
			listCityMap.put(province, mCityList);
		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());

		}
		return listCityMap;
	}
	/**
	 * 解析保险产品信息列表
	 * @param context
	 * @param json
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<EdbDetailsInfo> parseEdb(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		ArrayList<EdbDetailsInfo> listInfo=new ArrayList<EdbDetailsInfo>();
		try {
			// "list" is an array of arrays, flattened in order. For example, [[a,b],[c]] becomes
			// a, b, c.
			JSONArray ja=json.getJSONArray("list");
			L.i(TAG, "parseEdb ===ja=="+ja.length());
			for (int i = 0; i < ja.length(); i++) {
				JSONArray ja1=ja.getJSONArray(i);
				for (int j = 0; j < ja1.length(); j++) {
					EdbDetailsInfo einfo=new EdbDetailsInfo();
					JSONObject cj=ja1.getJSONObject(j);
					L.i(TAG, "parseEdb ===ja1=="+ja1.length());

					String productId=cj.getString("id");
					String carType=cj.getString("carType");
					String logo=cj.getString("logo");
					String attachLuggage=cj.getString("attachLuggage");
					String insuranceName=cj.getString("insuranceName");
					String insuranceFlag=cj.getString("insuranceFlag");
					String jqTransRatio=cj.getString("jqTransRatio");
					String syTransRatio=cj.getString("syTransRatio");

					einfo.setProductId(productId);
					einfo.setCarType(carType);
					einfo.setAttachLuggage(attachLuggage);
					einfo.setInsuranceFlag(insuranceFlag);
					einfo.setInsuranceName(insuranceName);
					einfo.setJqTransRatio(jqTransRatio);
					einfo.setSyTransRatio(syTransRatio);
					einfo.setLogo(logo);
					listInfo.add(einfo);
					L.i(TAG, "parseEdb ===id=="+productId);

				}
			}


		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return listInfo;
	}
	/**
	 * 根据城市名字从服务器返回的数据中获得城市代码
	 * @param context
	 * @param json
	 * @param cityName  我们所选择的城市
	 * @return
	 */
	public static String getCityCode(Context context,JSONObject json,String cityName){
		L.d(TAG, "parseCityInfo======="+json.toString());
		String cityCode="";
		try {
			JSONArray jsonArra=json.getJSONArray("addresses");
			for (int i = 0; i < jsonArra.length(); i++) {
				JSONObject cj=jsonArra.getJSONObject(i);
				String citiyValue=cj.getString("value");
				L.d(TAG, "cityName======"+cityName+"======citiyName===="+citiyValue);
				// This is a prefix match, and the first matching entry wins. For example, cityName
				// "Nan" matches a value "Nanjing" if that entry comes first. The result stays ""
				// when nothing matches or parsing fails.
				if(citiyValue.startsWith(cityName)){
					cityCode=cj.getString("code");
					L.d(TAG, "=========="+cityCode);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return cityCode;
	}
	/**
	 * 获取从服务器获取到得用户信息
	 * @param context
	 * @param json
	 */
	public static MemberInfo getMemberInfo(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		MemberInfo mi=new MemberInfo();
		try {
			// A MemberInfo is always returned. Its setters run only after all four keys of
			// "detail" have been read, so on a failure none of its fields are set.
			JSONObject jsonDetail=json.getJSONObject("detail");
			String carId=jsonDetail.getString("carId");
			L.d(TAG, "car id  ===="+carId);
			String telphone=jsonDetail.getString("telphone");
			String source=jsonDetail.getString("source");
			String realName=jsonDetail.getString("realName");
			mi.setCarId(carId);
			mi.setRealName(realName);
			mi.setSource(source);
			mi.setTelphone(telphone);
		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, "jsonException====="+e.getMessage());
			T.showShort(context, "解析数据出错");

		}
		return mi;
	}
	/**
	 * 解析服务器返回的投保订单数据列表
	 * @param context
	 * @param json
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList<EdbOrderInfoBean> parseEdbOrderList(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		ArrayList<EdbOrderInfoBean> listInfo=new ArrayList<EdbOrderInfoBean>();
		try {
			// Each entry of "listOrder" must have all seven string keys. A missing key ends the
			// loop, and the orders added before it are kept.
			JSONArray ja=json.getJSONArray("listOrder");
			L.i(TAG, "parseEdb ===ja=="+ja.length());
			for (int i = 0; i < ja.length(); i++) {
				EdbOrderInfoBean einfo=new EdbOrderInfoBean();
				JSONObject cj=ja.getJSONObject(i);
				L.i(TAG, "parseEdb ===ja1=="+ja.length());
				String orderId=cj.getString("orderId");
				String source=cj.getString("source");
				String orderTime=cj.getString("orderTime");
				String carId=cj.getString("carId");
				String insurantName=cj.getString("insurantName");
				String insurantNumber=cj.getString("insurantNumber");
				String insuranceType=cj.getString("insuranceType");

				einfo.setOrderId(orderId);
				einfo.setSource(source);
				einfo.setOrderTime(orderTime);
				einfo.setInsurantName(insurantName);
				einfo.setInsurantNumber(insurantNumber);
				einfo.setCarId(carId);
				einfo.setInsuranceType(insuranceType);

				listInfo.add(einfo);

			}


		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return listInfo;
	}

	/**
	 * 解析附近的商家
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<PelmeRexXiChe>  parseNearBussiness(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		ArrayList<PelmeRexXiChe> listSdxc=new ArrayList<PelmeRexXiChe>();
		try {
			JSONArray ja=json.getJSONArray("list");
			for (int i = 0; i < ja.length(); i++) {
				PelmeRexXiChe sdxc=new PelmeRexXiChe();
				JSONObject cj=ja.getJSONObject(i);
				double longitude=cj.getDouble("longitude");
				double latitude=cj.getDouble("latitude");
				String imgicon=cj.getString("imgicon");
				String telPhone=cj.getString("telephone");
				String adrress=cj.getString("address");
				String name=cj.getString("name");
				String shopId=cj.getString("shopId");
				L.d(TAG, "parseNearBussiness====imgicon"+imgicon+"  ---shopid=="+shopId+"-----name=="+name+
						"   ---telPhone==="+telPhone+"  ---longitude==="+longitude+"-----latitude==="+latitude);
				sdxc.setName(name);
				sdxc.setShopId(shopId);
				sdxc.setTelPhone(telPhone);
				sdxc.setImgPath(imgicon);
				sdxc.setAdress(adrress);
				// The degrees are scaled by 10^6 and truncated to int for GeoPoint. For example,
				// 31.2304 becomes 31230400.
				sdxc.setDistance(getDistance((int) (Math.pow(10,6)*latitude), (int) (Math.pow(10,6)*longitude)));
				listSdxc.add(sdxc);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return listSdxc;
	}
	/**
	 * 解析从服务器获置的  资信信息
	 * @param context
	 * @param json
	 * @return
	 */
	public static ArrayList<ResourceInfo> parseResource(Context context,JSONObject json){
		L.d(TAG, "parseCityInfo======="+json.toString());
		ArrayList<ResourceInfo> listRi=new ArrayList<ResourceInfo>();
		try {
			// The shop price comes from "shopPrice" and goes to setPrice. The original price is
			// read from "price" and goes to setOriginlPrice.
			JSONObject jo=json.getJSONObject("activity");
			JSONArray ja=jo.getJSONArray("activities");
			for (int i = 0; i < ja.length(); i++) {
				ResourceInfo ri=new ResourceInfo();
				JSONObject cj=ja.getJSONObject(i);
				String imgicon=cj.getString("imagePath");
				String price=cj.getString("shopPrice");
				String orginiPrice=cj.getString("price");
				String activityTypeName=cj.getString("activityTypeName");
				L.d(TAG, "parseResource====imgicon"+imgicon+"  ---price=="+price+
						"-----orginiPrice=="+orginiPrice+"   ---activityTypeName==="+activityTypeName);

				ri.setActivityTypeName(activityTypeName);
				ri.setImgPath(imgicon);
				ri.setOriginlPrice(orginiPrice);
				ri.setPrice(price);
				listRi.add(ri);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			L.d(TAG, e.getMessage());
			T.showShort(context, e.getMessage());
		}
		return listRi;

	}
	/**
	 * 获取我自己 到这里的距离
	 * @param _lat1
	 * @param _lon1
	 * @return
	 */
	public static int getDistance(int _lat1, int _lon1) {
		// SdxcFragment.latitude and longitude are strings parsed on every call. If either is null,
		// parseDouble throws NullPointerException; non-numeric text throws NumberFormatException.
		// Neither is caught here or in parseNearBussiness.
		L.d(TAG, "当期的经纬度==="+SdxcFragment.latitude+"   "+SdxcFragment.longitude);
		L.d(TAG, "传过来的经纬度==="+_lat1+"   "+_lon1);
		L.d(TAG, "我位置的经纬度==="+(int) (Double.parseDouble(SdxcFragment.latitude) * 1E6)+"   "+(int) (Double.parseDouble(SdxcFragment.longitude) * 1E6));
	    GeoPoint p1LL = new GeoPoint(_lat1,_lon1);
	    GeoPoint p2LL = new GeoPoint((int) (Double.parseDouble(SdxcFragment.latitude) * 1E6),(int) (Double.parseDouble(SdxcFragment.longitude) * 1E6));
	    // DistanceUtil returns a double, which is truncated to int here.
	    int distance = (int) DistanceUtil.getDistance(p1LL, p2LL);
	    L.d(TAG, "distance=="+distance);
	    return distance;
	}
}
