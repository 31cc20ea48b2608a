/*
 * Carries the hot-goods reply: a status code, a message and the goods as a list of Goods.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the hot goods.
 */
public class HotsGoodsInfoBase {

	private double code;

	private String msg;

	/**
	 * Null until setList runs.
	 */
	private ArrayList<Goods> list;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<Goods> getList() {
		return list;
	}

	public void setList(ArrayList<Goods> list) {
		this.list = list;
	}

}
