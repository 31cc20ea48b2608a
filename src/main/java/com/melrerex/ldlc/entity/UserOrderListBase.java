/*
 * Wraps a reply code, a message, a count and one page of Order entries.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with one page of the user's orders and their count.
 */
public class UserOrderListBase {

	private double code;

	private String msg;

	/**
	 * count is set separately from the list, so it need not equal orders.size(); a page of 10
	 * orders can come with a count of 35.
	 */
	private int count;

	private ArrayList<Order> orders;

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

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ArrayList<Order> getOrders() {
		return orders;
	}

	public void setOrders(ArrayList<Order> orders) {
		this.orders = orders;
	}

}
