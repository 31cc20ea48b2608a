/*
 * Carries the country reply: a status code, a message and the countries as ContryInfo objects.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the list of countries.
 */
public class ContryInfoBase {

	/**
	 * A double, so an int literal compares against it widened, 1 as 1.0.
	 */
	private double code;

	private String msg;

	/**
	 * Null, not empty, until setContryInfos runs.
	 */
	private ArrayList<ContryInfo> contryInfos;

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

	public ArrayList<ContryInfo> getContryInfos() {
		return contryInfos;
	}

	public void setContryInfos(ArrayList<ContryInfo> contryInfos) {
		this.contryInfos = contryInfos;
	}

}
