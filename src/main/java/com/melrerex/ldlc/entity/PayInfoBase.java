/*
 * Wraps a reply code, its message and the list of PayInfo methods.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the payment methods.
 */
public class PayInfoBase {

	/**
	 * code is a double, so comparing it with an int such as 1 widens the int to 1.0.
	 */
	private double code;

	private String msg;

	/**
	 * The list stays null until setList is called.
	 */
	private ArrayList<PayInfo> list;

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

	public ArrayList<PayInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PayInfo> list) {
		this.list = list;
	}

}
