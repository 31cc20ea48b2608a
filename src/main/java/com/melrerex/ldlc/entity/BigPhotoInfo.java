/*
 * Bundles a message string, a numeric code and a list of RecGoodsInfo objects, with accessors and
 * a toString that prints all three.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

public class BigPhotoInfo {

	private String Msg;

	private ArrayList<RecGoodsInfo> recGoodsInfoList;

	/**
	 * Stored as a double, so toString prints a whole-number code with a decimal part, for example
	 * 0.0.
	 */
	private double code;

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public ArrayList<RecGoodsInfo> getRecGoodsInfoList() {
		return recGoodsInfoList;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through the getter.
	 */
	public void setRecGoodsInfoList(ArrayList<RecGoodsInfo> recGoodsInfoList) {
		this.recGoodsInfoList = recGoodsInfoList;
	}

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "BigPhotoInfo [Msg=" + Msg + ", recGoodsInfoList="
				+ recGoodsInfoList + ", code=" + code + "]";
	}

}
