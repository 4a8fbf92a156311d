// Stand-in for the Baidu map SDK's MKCityListInfo: a city that has places for the keyword.
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
}
