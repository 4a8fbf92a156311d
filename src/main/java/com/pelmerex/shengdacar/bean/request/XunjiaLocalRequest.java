/*
 * Carries the form data of one quote request and turns it into request parameters. Callers fill
 * the string fields, the driver and auto detail objects and a list of insurance strings through
 * setters. getBean then builds a map of URL-encoded values under wire keys, some renamed from the
 * fields: insuranceFlog goes out as source, cityCode as city and insType as insuranceType. Several
 * getters turn a null field into an empty string before encoding.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.bean.AutoDetail;
import com.pelmerex.shengdacar.bean.DriverDetail;
import com.pelmerex.shengdacar.bean.InsuranceDetails;
import com.pelmerex.shengdacar.network.DataBuffer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XunjiaLocalRequest extends PelmerexRequest implements Serializable{

	/**
	 * String fields start as empty strings, but setters store whatever they get, null included.
	 */
	private String userName = "";//用户名
	private String insuranceFlog = "";//保险公司	(保险标识)
	private String cityCode = "";//城市代码
	private String carType = "";//车辆类型
	private String insType = "";//保险类型	(参保类型)
	private String commissionType = "";//手续费	(佣金返点)
	private String carId = "";//车辆id	
	private String insurantName="";//投保人名称
	private String insurantNumber="";//投保人号码	
	private String insurantCardPic="";//投保人身份证照片
	private String insurantCardPicBack="";//投保人身份证反面照
	private String insurantCqsyPic="";//车辆使用照片
	private String insurantJqBtbPic="";//交强险照片
	private String isCarOwner="";//是否车主
	private String insureSituation="";//承保经历
	private String carCert="";//车保险
	private String carInvoice="";//车invoice
	private String carRemark="";//车remark
	private String productId = "";//产品编号
	
	/**
	 * Detail objects start null and must be set before getBean, which calls getThisJson on the
	 * driver and auto details without a null check.
	 */
	private DriverDetail driverDetail;
	private AutoDetail autoDetail;
	private InsuranceDetails insuranceDetail;
	/**
	 * Each entry is written as it is into the bracketed insuranceDetail parameter built by
	 * getBean.
	 */
	private List<String> insuranceList;
	
	
	public List<String> getInsuranceList() {
		return insuranceList;
	}
	public void setInsuranceList(List<String> insuranceList) {
		this.insuranceList = insuranceList;
	}
	public String getInsurantCardPic() {
		return insurantCardPic;
	}
	public void setInsurantCardPic(String insurantCardPic) {
		this.insurantCardPic = insurantCardPic;
	}
	public String getInsurantCardPicBack() {
		return insurantCardPicBack;
	}
	public void setInsurantCardPicBack(String insurantCardPicBack) {
		this.insurantCardPicBack = insurantCardPicBack;
	}
	public String getInsurantCqsyPic() {
		return insurantCqsyPic;
	}
	public void setInsurantCqsyPic(String insurantCqsyPic) {
		this.insurantCqsyPic = insurantCqsyPic;
	}
	public String getInsurantJqBtbPic() {
		return insurantJqBtbPic;
	}
	public void setInsurantJqBtbPic(String insurantJqBtbPic) {
		this.insurantJqBtbPic = insurantJqBtbPic;
	}
	public String getIsCarOwner() {
		return isCarOwner;
	}
	public void setIsCarOwner(String isCarOwner) {
		this.isCarOwner = isCarOwner;
	}
	public String getInsureSituation() {
		return insureSituation;
	}
	public void setInsureSituation(String insureSituation) {
		this.insureSituation = insureSituation;
	}
	public String getCarCert() {
		return carCert;
	}
	public void setCarCert(String carCert) {
		this.carCert = carCert;
	}
	public String getCarInvoice() {
		return carInvoice;
	}
	public void setCarInvoice(String carInvoice) {
		this.carInvoice = carInvoice;
	}
	public String getCarRemark() {
		return carRemark;
	}
	public void setCarRemark(String carRemark) {
		this.carRemark = carRemark;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public DriverDetail getDriverDetail() {
		return driverDetail;
	}
	public void setDriverDetail(DriverDetail driverDetail) {
		this.driverDetail = driverDetail;
	}
	public AutoDetail getAutoDetail() {
		return autoDetail;
	}
	public void setAutoDetail(AutoDetail autoDetail) {
		this.autoDetail = autoDetail;
	}
	public InsuranceDetails getInsuranceDetail() {
		return insuranceDetail;
	}
	public void setInsuranceDetail(InsuranceDetails insuranceDetail) {
		this.insuranceDetail = insuranceDetail;
	}
	/**
	 * Returns the stored name, or an empty string when it is null. The getters for insuranceFlog,
	 * cityCode, carType, insType, carId, insurantName and insurantNumber use the same
	 * null-to-empty guard.
	 */
	public String getUserName() {
		return userName != null && userName.length() != 0 ? userName : "";
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getInsuranceFlog() {
		return insuranceFlog != null && insuranceFlog.length() != 0 ? insuranceFlog : "";
	}
	public void setInsuranceFlog(String insuranceFlog) {
		this.insuranceFlog = insuranceFlog;
	}
	public String getCityCode() {
		return cityCode != null && cityCode.length() != 0 ? cityCode : "";
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCarType() {
		return carType != null && carType.length() != 0 ? carType : "";
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getInsType() {
		return insType != null && insType.length() != 0 ? insType : "";
	}
	public void setInsType(String insType) {
		this.insType = insType;
	}
	/**
	 * Unlike the guarded getters, returns commissionType as stored, so a null set here reaches
	 * urlEncodeString in getBean unchanged. The picture, owner, situation, cert, invoice, remark
	 * and product getters behave the same way.
	 */
	public String getCommissionType() {
		return commissionType;
	}
	public void setCommissionType(String commissionType) {
		this.commissionType = commissionType;
	}
	public String getCarId() {
		return carId != null && carId.length() != 0 ? carId : "";
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	
	public String getInsurantName() {
		return insurantName != null && insurantName.length() != 0 ? insurantName : "";
	}
	public void setInsurantName(String insurantName) {
		this.insurantName = insurantName;
	}
	public String getInsurantNumber() {
		return insurantNumber != null && insurantNumber.length() != 0 ? insurantNumber : "";
	}
	public void setInsurantNumber(String insurantNumber) {
		this.insurantNumber = insurantNumber;
	}


	/**
	 * Builds a new map on each call. Values come through the getters, so the null-to-empty rules
	 * above apply before encoding.
	 */
	@Override
	public Map<String,String> getBean() {
		Map<String, String> map=new HashMap<String, String>();
		
		map.put("userName", DataBuffer.urlEncodeString(getUserName()));
		map.put("source", DataBuffer.urlEncodeString(getInsuranceFlog()));
		map.put("city", DataBuffer.urlEncodeString(getCityCode()));
		map.put("carType", DataBuffer.urlEncodeString(getCarType()));
		map.put("insuranceType", DataBuffer.urlEncodeString(getInsType()));
		map.put("commissionType", DataBuffer.urlEncodeString(getCommissionType()));
		map.put("carId", DataBuffer.urlEncodeString(getCarId()));
		map.put("insurantName", DataBuffer.urlEncodeString(getInsurantName()));
		map.put("insurantNumber", DataBuffer.urlEncodeString(getInsurantNumber()));
		map.put("insurantCardPic", DataBuffer.urlEncodeString(getInsurantCardPic()));
		map.put("insurantCardPicBack", DataBuffer.urlEncodeString(getInsurantCardPicBack()));
		map.put("insurantCqsyPic", DataBuffer.urlEncodeString(getInsurantCqsyPic()));
		map.put("insurantJqBtbPic", DataBuffer.urlEncodeString(getInsurantJqBtbPic()));
		map.put("isCarOwner", DataBuffer.urlEncodeString(getIsCarOwner()));
		map.put("insureSituation", DataBuffer.urlEncodeString(getInsureSituation()));
		map.put("carCert", DataBuffer.urlEncodeString(getCarCert()));
		map.put("carInvoice", DataBuffer.urlEncodeString(getCarInvoice()));
		map.put("carRemark", DataBuffer.urlEncodeString(getCarRemark()));
		map.put("productId", DataBuffer.urlEncodeString(getProductId()));
		// The two detail entries hold the getThisJson output directly, without the URL encoding
		// the other values get.
		map.put("driverDetail", getDriverDetail().getThisJson());
		map.put("autoDetail", getAutoDetail().getThisJson());
		
		// Joins insuranceList inside brackets with a comma after each entry: entries A and B give
		// [A,B,], and an empty list gives []. The whole string is then URL-encoded.
		StringBuffer str=new StringBuffer();
		str.append("[");
		// insuranceList must be non-null here, since size is called on it directly.
		for(int i=0;i<getInsuranceList().size();i++)
			str.append(getInsuranceList().get(i)+",");
		str.append("]");
		
		// The key is insuranceDetail, but its value comes from insuranceList; this method does not
		// read the insuranceDetail field.
		map.put("insuranceDetail", DataBuffer.urlEncodeString(str.toString()));
		
		
		return map;
	}

}
