package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the valid delivery times of one date, joined by commas.
 */
public class OneDateInfo {

	private double code;

	private String msg;

	/**
	 * All times sit in one string, so split it on commas to get each one.
	 */
	private String date;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
