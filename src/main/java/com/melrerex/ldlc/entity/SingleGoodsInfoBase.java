/*
 * Wraps a reply code and message with one SingleGoodsInfo; only that details object can be read
 * back, and it is null until set.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the details of one goods.
 */
public class SingleGoodsInfoBase {

	private double code;

	private String msg;

	private SingleGoodsInfo singleGoodsInfo;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public SingleGoodsInfo getSingleGoodsInfo() {
		return singleGoodsInfo;
	}

	public void setSingleGoodsInfo(SingleGoodsInfo singleGoodsInfo) {
		this.singleGoodsInfo = singleGoodsInfo;
	}

}
