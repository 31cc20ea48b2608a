package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the goods found by a search.
 */
public class SearchInfoBase {

	private double code;

	/**
	 * Named message, not msg as in the other replies; only goodList can be read back.
	 */
	private String message;

	private ArrayList<Goods> goodList;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<Goods> getGoodList() {
		return goodList;
	}

	public void setGoodList(ArrayList<Goods> goodList) {
		this.goodList = goodList;
	}

}
