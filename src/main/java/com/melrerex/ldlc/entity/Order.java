/*
 * Holds one order of the list: id, number, time, status, total, a finish value, the goods lines
 * and an OrderInfo.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds one order of the user's order list with its goods and details.
 */
public class Order implements Serializable {

	private int order_id;

	private String order_sn;

	private String order_time;

	private String order_status;

	/**
	 * total_fee is a string here while OrderGood.goods_price is a float; nothing in this class
	 * turns one into the other.
	 */
	private String total_fee;

	/**
	 * order_finish is a double, and only it and order_status among the scalar fields have getters.
	 */
	private double order_finish;

	/**
	 * An ArrayList of Serializable OrderGood, so the list serializes along with the order.
	 */
	private ArrayList<OrderGood> goods;

	private OrderInfo orderInfo;

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public double getOrder_finish() {
		return order_finish;
	}

	public void setOrder_finish(double order_finish) {
		this.order_finish = order_finish;
	}

	public ArrayList<OrderGood> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<OrderGood> goods) {
		this.goods = goods;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

}
