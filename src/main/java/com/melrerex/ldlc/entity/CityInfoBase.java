/*
 * Carries the city reply of a province: a status code, a message and the cities as CityInfo
 * objects.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the cities of a province.
 */
public class CityInfoBase {

	private double code;

	private String msg;

	/**
	 * Null until setCityInfos runs; CommitInfo.city holds an int of the same type as city_id.
	 */
	private ArrayList<CityInfo> cityInfos;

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

	public ArrayList<CityInfo> getCityInfos() {
		return cityInfos;
	}

	public void setCityInfos(ArrayList<CityInfo> cityInfos) {
		this.cityInfos = cityInfos;
	}

}
