/*
 * Wraps a reply code, its message and the ProvinceInfo list.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the provinces of a country.
 */
public class ProvinceInfoBase {

	private double code;

	private String msg;

	/**
	 * getProvinceInfos returns the held list itself, so changes made through it change this reply;
	 * it is null until set.
	 */
	private ArrayList<ProvinceInfo> provinceInfos;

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

	public ArrayList<ProvinceInfo> getProvinceInfos() {
		return provinceInfos;
	}

	public void setProvinceInfos(ArrayList<ProvinceInfo> provinceInfos) {
		this.provinceInfos = provinceInfos;
	}

}
