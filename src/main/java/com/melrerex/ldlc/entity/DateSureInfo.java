package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the delivery time slots of one date.
 */
public class DateSureInfo {

	private double code;

	private String msg;

	/**
	 * Null until setTimes; getTimes returns this list itself, not a copy.
	 */
	private ArrayList<TimeInfo> times;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<TimeInfo> getTimes() {
		return times;
	}

	public void setTimes(ArrayList<TimeInfo> times) {
		this.times = times;
	}

}
