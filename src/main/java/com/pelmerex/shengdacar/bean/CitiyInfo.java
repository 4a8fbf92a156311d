/*
 * Holder for one city's name, codes, province and pinyin spellings, with a getter and setter per
 * field and no logic. Instances serve as rows of the grouped city list, where the name is what
 * gets shown and picked.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 城市信息：服务器的已开通城市和city.db中的城市
 */
public class CitiyInfo {
	private String cityName;//城市名称
	private String cityCode;//城市代码(city.db中为天气代码)
	private String city_id;
	private String sortLetters;//排序首字母
	private String province;//省份
	private String allPY;//全拼
	private String allFristPY;//各字首字母
	private String firstPY;//首字母

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getAllPY() {
		return allPY;
	}

	public void setAllPY(String allPY) {
		this.allPY = allPY;
	}

	public String getAllFristPY() {
		return allFristPY;
	}

	public void setAllFristPY(String allFristPY) {
		this.allFristPY = allFristPY;
	}

	public String getFirstPY() {
		return firstPY;
	}

	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}
}
