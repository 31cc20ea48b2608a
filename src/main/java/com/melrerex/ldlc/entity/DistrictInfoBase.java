/*
 * Carries the district reply of a city: code, message, a count and the districts, with setters
 * only.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the districts of a city.
 */
public class DistrictInfoBase {

	private double code;

	private String msg;

	/**
	 * count is stored apart from the list; nothing here checks it against districtInfos.size().
	 */
	private int count;

	private ArrayList<DistrictInfo> districtInfos;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDistrictInfos(ArrayList<DistrictInfo> districtInfos) {
		this.districtInfos = districtInfos;
	}

}
