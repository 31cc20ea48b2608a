/*
 * Wraps a reply code and message with one OrderInfo and its OrderGoods lines; only the order and
 * the lines can be read back.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the details of one order and its goods.
 */
public class UserOrderBase {

	private double code;

	private String msg;

	private OrderInfo orders;

	/**
	 * Nothing links this list to the order above, and both are null until set.
	 */
	private ArrayList<OrderGoods> orderGoods;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public OrderInfo getOrders() {
		return orders;
	}

	public void setOrders(OrderInfo orders) {
		this.orders = orders;
	}

	public ArrayList<OrderGoods> getOrderGoods() {
		return orderGoods;
	}

	public void setOrderGoods(ArrayList<OrderGoods> orderGoods) {
		this.orderGoods = orderGoods;
	}

}
