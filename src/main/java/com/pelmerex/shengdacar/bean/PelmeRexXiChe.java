/*
 * Serializable holder for a nearby car-wash shop, so it can be passed in a Bundle. Distance is an
 * int number of metres.
 */
package com.pelmerex.shengdacar.bean;

import java.io.Serializable;

/**
 * 附近的洗车商家，可放入Bundle
 */
public class PelmeRexXiChe implements Serializable {
	/**
	 * A fixed serialVersionUID keeps objects stored in a Bundle readable across builds, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String shopId;
	private String name;
	private String telPhone;
	private String adress;
	private String imgPath;
	private int distance;//距离(米)

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
