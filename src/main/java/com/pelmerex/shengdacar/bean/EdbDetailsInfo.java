/*
 * Holds one insurance product's fields as plain strings, each null until its setter stores the
 * argument unchanged. Nothing goes into the inherited values array, so getValue, getMapValue and
 * toString from PelmerexBean do not see these fields.
 */
package com.pelmerex.shengdacar.bean;

public class EdbDetailsInfo extends PelmerexBean {
	private String attachLuggage; // 是否有随车行李险 *
	private String carType;
	private String logo; // 产品logo
	private String productId; // 产品id *
	private String insuranceName;
	/**
	 * The flag is stored as free text; no value is checked or mapped to a boolean here.
	 */
	private String insuranceFlag;//是否可以投保
	/**
	 * The ratios are stored as text with no numeric parsing or range check, so "abc" is accepted.
	 */
	private String jqTransRatio;//交强险转化率
	private String syTransRatio;//商业险转化率

	public String getJqTransRatio() {
		return jqTransRatio;
	}

	public void setJqTransRatio(String jqTransRatio) {
		this.jqTransRatio = jqTransRatio;
	}

	public String getSyTransRatio() {
		return syTransRatio;
	}

	public void setSyTransRatio(String syTransRatio) {
		this.syTransRatio = syTransRatio;
	}

	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getInsuranceName() {
		return insuranceName;
	}
	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}

	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getAttachLuggage() {
		return attachLuggage;
	}
	public void setAttachLuggage(String attachLuggage) {
		this.attachLuggage = attachLuggage;
	}

	public String getInsuranceFlag() {
		return insuranceFlag;
	}

	public void setInsuranceFlag(String insuranceFlag) {
		this.insuranceFlag = insuranceFlag;
	}
}
