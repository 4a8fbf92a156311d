/*
 * Holder for a member's car id, phone, source and real name, with a getter and setter each.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 用户详情
 */
public class MemberInfo {
	private String carId;
	private String telphone;
	private String source;
	private String realName;

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
