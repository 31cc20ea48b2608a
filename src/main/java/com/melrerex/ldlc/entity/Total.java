/*
 * Holds a total as both a string and a double goods_amount. Each is set independently, so nothing
 * keeps the two in agreement.
 */
package com.melrerex.ldlc.entity;

public class Total {

	private String total_goods_price;

	private double goods_amount;

	public String getTotal_goods_price() {
		return total_goods_price;
	}

	public void setTotal_goods_price(String total_goods_price) {
		this.total_goods_price = total_goods_price;
	}

	public double getGoods_amount() {
		return goods_amount;
	}

	public void setGoods_amount(double goods_amount) {
		this.goods_amount = goods_amount;
	}

	@Override
	public String toString() {
		// goods_amount prints in double form, for example 12.0 for a whole amount.
		return "Total [total_goods_price=" + total_goods_price
				+ ", goods_amount=" + goods_amount + "]";
	}

}
