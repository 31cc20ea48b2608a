/*
 * Carries the advertisement reply: a status code, a message and the ads as AdInfo objects.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the list of advertisements.
 */
public class AdvertiseInfo {

	/**
	 * Kept as a double; an int such as 1 compares equal to 1.0.
	 */
	private double code;

	private String msg;

	private ArrayList<AdInfo> adInfos;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<AdInfo> getAdInfos() {
		return adInfos;
	}

	public void setAdInfos(ArrayList<AdInfo> adInfos) {
		this.adInfos = adInfos;
	}

}
