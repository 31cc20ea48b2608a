/*
 * Holds a numeric code, a message and two string lists, with accessors and a toString that prints
 * all four. The lists print through ArrayList's own toString, for example [a, b].
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

public class InvoiceInfo {

	private double code;

	private String msg;

	private ArrayList<String> inv_type_list;

	private ArrayList<String> inv_content_list;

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

	public ArrayList<String> getInv_type_list() {
		return inv_type_list;
	}

	/**
	 * Stores the given list reference, so later edits by the caller are visible here. null is
	 * accepted; the same holds for the content list setter.
	 */
	public void setInv_type_list(ArrayList<String> inv_type_list) {
		this.inv_type_list = inv_type_list;
	}

	public ArrayList<String> getInv_content_list() {
		return inv_content_list;
	}

	public void setInv_content_list(ArrayList<String> inv_content_list) {
		this.inv_content_list = inv_content_list;
	}

	@Override
	public String toString() {
		return "InvoiceInfo [code=" + code + ", msg=" + msg + ", inv_type_list="
				+ inv_type_list + ", inv_content_list=" + inv_content_list
				+ "]";
	}

}
