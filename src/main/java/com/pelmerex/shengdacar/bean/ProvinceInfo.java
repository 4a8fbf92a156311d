/*
 * Holder pairing a province code with its name.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 省份
 */
public class ProvinceInfo {
	private String provinceCode;
	private String provinceName;

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
