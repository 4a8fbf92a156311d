/*
 * Holder for one day's weather values, all kept as strings: date, weekday, temperature, conditions
 * and the car-wash index.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 天气信息
 */
public class Weatherinfo {
	private String date_y;//日期
	private String week;//星期
	private String temp1;//温度
	private String weather1;//天气
	private String index_cx;//洗车指数

	public String getDate_y() {
		return date_y;
	}

	public void setDate_y(String date_y) {
		this.date_y = date_y;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getWeather1() {
		return weather1;
	}

	public void setWeather1(String weather1) {
		this.weather1 = weather1;
	}

	public String getIndex_cx() {
		return index_cx;
	}

	public void setIndex_cx(String index_cx) {
		this.index_cx = index_cx;
	}
}
