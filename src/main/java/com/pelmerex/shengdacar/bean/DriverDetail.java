package com.pelmerex.shengdacar.bean;

import com.pelmerex.shengdacar.uitls.L;

import org.json.JSONObject;

/**
 * Driver identity details. As in AutoDetail, fields start as "", getters map null to "", and
 * setters store null as given.
 */
public class DriverDetail extends PelmerexBean {
	private String driverName = "";
	private String idCard = "";
	private String cardPic = "";
	private String cardPicBack = "";
	
	public String getDriverName() {
		return (driverName!=null && driverName.length()!=0)?driverName:"";
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getIdCard() {
		return (idCard!=null && idCard.length()!=0)?idCard:"";
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getCardPic() {
		return (cardPic!=null && cardPic.length()!=0)?cardPic:"";
	}
	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}
	public String getCardPicBack() {
		return (cardPicBack!=null && cardPicBack.length()!=0)?cardPicBack:"";
	}
	public void setCardPicBack(String cardPicBack) {
		this.cardPicBack = cardPicBack;
	}

	/**
	 * Keys are written in alphabetical order from the raw fields, each value quoted and escaped as
	 * a JSON string, so a null set through a setter appears as "".
	 */
	public String getThisJson(){
		//组装成josn格式
		String data = "{\"cardPic\":"+JSONObject.quote(cardPic)+",\"cardPicBack\":"+JSONObject.quote(cardPicBack)+",\"driverName\":"+JSONObject.quote(driverName)+",\"idCard\":"+JSONObject.quote(idCard)+"}";
		L.d(data);
		return data;
	}
}
