/*
 * City holder used by the insurance and violation screens, with city and province codes and names,
 * all kept as strings.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 保险和违章查询用的城市
 */
public class ZxcxCitiyInfo {
	private String cityName;
	private String cityCode;
	private String provinceName;
	private String provincecode;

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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvincecode() {
		return provincecode;
	}

	public void setProvincecode(String provincecode) {
		this.provincecode = provincecode;
	}
}
