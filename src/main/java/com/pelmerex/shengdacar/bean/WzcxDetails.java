/*
 * Holds date and shiyou outside the inherited values array, so PelmerexBean's key-based methods
 * ignore them.
 */
package com.pelmerex.shengdacar.bean;

public class WzcxDetails extends PelmerexBean {
	private String date;
	private String shiyou;

	public String getShiyou() {
		return shiyou;
	}

	public void setShiyou(String shiyou) {
		this.shiyou = shiyou;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
