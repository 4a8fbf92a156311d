/*
 * Builds the URLs and form parameter lists for the platform's service calls. A request type is an
 * index into ADDRESS, which yields the service name used both as a URL path segment and as the
 * service parameter; a type outside 0 to 21 throws ArrayIndexOutOfBoundsException. getAddress and
 * getParams add a 14-digit timestamp and a digest of the service name and that timestamp unless
 * the type is TYPE_WZCX_COUNT. spliceAddress and getWzcxAddress add neither.
 */
package com.pelmerex.shengdacar.network;

import android.net.Uri;
import android.util.Log;

import com.pelmerex.shengdacar.bean.request.PelmerexRequest;
import com.pelmerex.shengdacar.uitls.MD5;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NetMessage {
	public final static String TAG  = NetMessage.class.getSimpleName();
	public final static String SERVICE_LOCATION  = "http://api.example:8041/AutoPlatform/client!";
	public final static String[] sourceName = {"", "商户app"};

	/**
	 * Indexed by the TYPE_ constants below, so the entry order must match their values.
	 */
	public static final String[] ADDRESS = { "appQuery", "login", "clientChangePassword",
		"clientSuggest", "clientQueryOrder", "clientUseOrder" ,
		"orderDetailQuery", "queryVersionUpdate", "queryServiceCity","queryServiceCityArea","queryNearBusiness","shopActivity",
		"queryUserDeatil","register","check", "GenerationOrderID", "appAgent","insuranceProductQuery", "confirm",
		"orderQuery","citys","query"};

	public final static String MD5_KEY  = "MD5_KEY_PLACEHOLDER";

	public final static int TYPE_USER_EXIT = 0;
	public final static int TYPE_USER_LOGIN = 1;
	public final static int TYPE_PASSWOR_RESET = 2;
	public final static int TYPE_FEED_BACK = 3;
	public final static int TYPE_ORDER_MANAGER = 4;
	public final static int TYPE_ORDER_USEOK = 5;
	public final static int TYPE_ORDER_DETAILS = 6;
	public final static int TYPE_UPDATE = 7;

	public final static int TYPE_OPEN_SERVICE_CITY = 8;
	public final static int TYPE_OPEN_CITY_AREA = 9;
	public final static int TYPE_NEAR_BUSINESS = 10;
	public final static int TYPE_SHOPACTIVITY = 11;
	public final static int TYPE_MEMBER_INFO= 12;
	public final static int TYPE_REGISTER= 13;
	public final static int TYPE_CHECK= 14;
	public final static int TYPE_GENERATION_ORDER_ID= 15;
	public final static int TYPE_DLR_ZGSQ = 16;
    public final static int TYPE_INSURANCE_PRODUCT_QUERY = 17;
    public final static int TYPE_CONFIRM = 18;
    public final static int TYPE_ORDER_QUERY = 19;
	public final static int TYPE_CITYS_QUERY = 20;
	public final static int TYPE_WZCX_COUNT = 21;

	public static boolean isExit = false;
	static Calendar calendar = Calendar.getInstance();
	static SimpleDateFormat ftime = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * For ordinary types this emits service=name followed by &key=value pairs. For TYPE_WZCX_COUNT
	 * it emits key=value& pairs and cuts the trailing ampersand. The prefix is inserted last:
	 * baseUrl B, service login and {a: x y} give Blogin?service=login&a=x%20y. Values pass through
	 * Uri.encode, keys do not.
	 */
	public final static String spliceAddress(String servicename,
			final Map<String, String> content, String baseUrl,int type) {
		StringBuffer sb = new StringBuffer();
		if(TYPE_WZCX_COUNT != type){
			sb.append("service=" + servicename);
		}
		for (String key : content.keySet()) {
			if(TYPE_WZCX_COUNT != type){
				sb.append("&");
				String value = content.get(key);
				sb.append(key + "=" + Uri.encode(value));
			}else{
				String value = content.get(key);
				sb.append(key + "=" + Uri.encode(value));
				sb.append("&");
			}
			Log.d(TAG, "key===是=" + key);
		}
		// With TYPE_WZCX_COUNT and an empty map the buffer is empty, so the start index is -1 and
		// replace throws StringIndexOutOfBoundsException.
		if(TYPE_WZCX_COUNT == type){
			sb.replace(sb.length()-1, sb.length(), "");
		}

		Log.d(TAG, "spliceAddress是=" + baseUrl + sb.toString());
		sb.insert(0, baseUrl + servicename + "?");
		return sb.toString();
	}

	public final static String getAddress(int type, PelmerexRequest bean, String baseUrl) {
	    return getAddress(type,bean.getBean(),baseUrl);
	}

	public final static LinkedList<BasicNameValuePair> getParams(int type, PelmerexRequest bean) {
	    return getParams(type,bean.getBean());
	}

	/**
	 * Pairs follow the map's iteration order, and service, timestamp and digest come last.
	 */
	private static LinkedList<BasicNameValuePair> getParams(int type, Map<String, String> bean) {
	    LinkedList<BasicNameValuePair> bnParams = new LinkedList<BasicNameValuePair>();
	    for (String key : bean.keySet()) {
        String value = bean.get(key);
        Log.d(TAG, "key===是=" + key);
        bnParams.add(new BasicNameValuePair(key, value));
	    }
	    if(type != TYPE_WZCX_COUNT){
	        String timestamp = getNetMessageExt();
	        String  service = ADDRESS[type];
	        bnParams.add(new BasicNameValuePair("service", service));
	        bnParams.add(new BasicNameValuePair("timestamp", timestamp));
	        bnParams.add(new BasicNameValuePair("digest", getMD5(ADDRESS[type],timestamp, MD5_KEY).trim()));
	    }
	    return bnParams;
	}

	public final static String getWzcxAddress(int type, PelmerexRequest bean, String baseUrl) {
	    return getWzcxAddress(type,bean.getBean(),baseUrl);
	}

	/**
	 * Produces a URL with no content pairs, in the form baseUrl + name +
	 * ?service=name&timestamp=...&digest=...
	 */
	public final static String getAddress(int type,String baseUrl) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl + NetMessage.ADDRESS[type]+"?" + "service=" + NetMessage.ADDRESS[type]);
		String timestamp = getNetMessageExt();
		sb.append("&timestamp=" + timestamp);
		sb.append("&digest="+ getMD5(NetMessage.ADDRESS[type],timestamp, MD5_KEY).trim());
		Log.d(TAG, "getAddress是=" + sb.toString());
		return sb.toString();
	}

	/**
	 * The timestamp and digest are appended after spliceAddress returns, so they follow the
	 * content pairs.
	 */
	private final static String getAddress(int type,Map<String, String> content,String baseUrl) {

		StringBuffer sb = new StringBuffer();

		Log.d(TAG, "content==is  size=" + content.size());

		sb.append(spliceAddress(NetMessage.ADDRESS[type], content, baseUrl,type));

		if(TYPE_WZCX_COUNT != type){
			String timestamp = getNetMessageExt();
			sb.append("&timestamp=" + timestamp);
			sb.append("&digest="+ getMD5(NetMessage.ADDRESS[type],timestamp, MD5_KEY).trim());
		}

		Log.d(TAG, "getAddress是=" + sb.toString());
		return sb.toString();
	}

	/**
	 * Builds &key=value pairs with no service, timestamp or digest for any type, then replaces the
	 * leading ampersand with the prefix, so {a: 1, b: 2} gives base + name + ?a=1&b=2. Math.min
	 * keeps an empty map from failing, and the prefix is then inserted with nothing replaced.
	 */
	private final static String getWzcxAddress(int type, Map<String, String> content, String baseUrl) {

        Log.d(TAG, "content==is  size=" + content.size());
        StringBuffer sbPlice = new StringBuffer();
        for (String key : content.keySet()) {
            Log.d(TAG, "key===是=" + key);
            sbPlice.append("&");
            String value = content.get(key);
            sbPlice.append(key + "=" + Uri.encode(value));
        }
        Log.d(TAG, "spliceAddress是=" + baseUrl + sbPlice.toString());
        sbPlice.replace(0, Math.min(1, sbPlice.length()), baseUrl + NetMessage.ADDRESS[type] + "?");
        return sbPlice.toString();
    }

	/**
	 * Refreshes the shared calendar and formats the current local time as yyyyMMddHHmmss, the
	 * 14-digit string that getMD5 signs.
	 */
	public final static String getNetMessageExt() {
		String systemField = "";
		calendar = Calendar.getInstance();

		systemField = ftime.format(calendar.getTime()).toString();
		return systemField;
	}

	/**
	 * Concatenates a constant prefix, the service name, the timestamp and the same constant again,
	 * then passes that string to MD5.encodeString with UTF-8.
	 */
	public final static String getMD5(String servicename,String timestamp,String keyRul){
	  StringBuffer sb = new StringBuffer();
	  sb.append("MD5_KEY_PLACEHOLDER");
	  sb.append(servicename);
	  sb.append(timestamp);
	  sb.append("MD5_KEY_PLACEHOLDER");
	  String md5 = MD5.encodeString(sb.toString(), "UTF-8");
	  return md5;
	}

	private static char[] hexDigits = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Turns the first 16 bytes into 32 uppercase hex digits, high nibble first. The mask after the
	 * unsigned shift removes sign extension, so byte 0xAF gives A and then F. Shorter input throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String md5(byte[] btInput) {
		char[] str = new char[32];
		int k = 0;
		for (int i = 0; i < 16; i++) {
			byte byte0 = btInput[i];
			str[k++] = hexDigits[byte0 >>> 4 & 0xf];
			str[k++] = hexDigits[byte0 & 0xf];
		}
		return new String(str);
	}
}
