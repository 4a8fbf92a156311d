/*
 * Holder for one voucher order: dates, id, status, activity name, the user's name and phone, and
 * an image path. It has one getter and setter per field and no logic.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 赠券订单
 */
public class OrderInfoBean {
	private String date;
	private String orderId;
	private String orderStatus;
	private String activityName;
	private String userName;
	private String appointmentData;
	private String tel;
	private String endDate;
	private String imagurl;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppointmentData() {
		return appointmentData;
	}

	public void setAppointmentData(String appointmentData) {
		this.appointmentData = appointmentData;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImagurl() {
		return imagurl;
	}

	public void setImagurl(String imagurl) {
		this.imagurl = imagurl;
	}
}
