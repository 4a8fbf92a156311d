/*
 * Holds the base URL prefixes that the app's requests start from. They cover the platform's
 * client, order and policy endpoints, two car-sale paths and the violation-query city service.
 */
package com.pelmerex.shengdacar.uitls;

public class LocationInterface {

	 public static final String SERVICE_LOCATION =
	            "http://203.0.113.10:8042/AutoPlatform/client!";
	 public static final String ZXCX_SERVICE_LOCATION =
			 "http://203.0.113.20/carsale/sale/businessCollect/initVehicleBaseInfo/cpicOrder!";
	 public static final String BX_SERVICE_LOCATION =
			 "http://203.0.113.20/carsale/sale/businessCollect/";
	 public static final String GORDER_SERVICE_LOCATION =
			 "http://203.0.113.10:8042/AutoPlatform/cpicOrder!";
	 public static final String REGISTER_SERVICE_LOCATION =
			 "http://203.0.113.10:8042/AutoPlatform/ePolicy!";
	 public static final String WZCX_QUERY_CITY_LOCATION =
			 "http://v.juhe.cn/wz/";
}
