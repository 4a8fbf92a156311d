/*
 * Holds one insurance item, with every field defaulting to an empty string, and renders it as a
 * JSON object string.
 */
package com.pelmerex.shengdacar.bean;

import com.pelmerex.shengdacar.uitls.L;

/**
 * 一个险种的投保明细，getThisJson的写法同DriverDetail
 */
public class InsuranceDetails extends PelmerexBean {
	private String amount = "";//金额
	private String amountDesc = "";//玻璃破碎险的说明
	private String insuranceCode = "";//险种代码
	private String insuranceName = "";
	private String insuranceType = "";
	private String isDeductible = "";//是否不计免赔 "1"是,"0"否

	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setAmountDesc(String amountDesc) {
		this.amountDesc = amountDesc;
	}
	public void setInsuranceCode(String insuranceCode) {
		this.insuranceCode = insuranceCode;
	}
	public void setInsuranceName(String insuranceName) {
		this.insuranceName = insuranceName;
	}
	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}
	public void setIsDeductible(String isDeductible) {
		this.isDeductible = isDeductible;
	}

	/**
	 * Each value is placed between quotes exactly as set, so every value comes out as a JSON
	 * string; amount 5000 gives "amount":"5000", and an unset field gives "" rather than null.
	 * Each call also logs the whole string through L.d.
	 */
	public String getThisJson(){
		//组装成josn格式
		String data = "{\"amount\":\""+amount+"\",\"amountDesc\":\""+amountDesc+"\",\"insuranceCode\":\""+insuranceCode+"\",\"insuranceName\":\""+insuranceName+"\",\"insuranceType\":\""+insuranceType+"\",\"isDeductible\":\""+isDeductible+"\"}";
		L.d(data);
		return data;
	}
}
