/*
 * Plain holder for one goods line of an order, filled through its setters; only the name and the
 * count can be read back. Nothing here computes subtotal from goods_number, so each value is
 * exactly what its setter last received.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one goods line of an order's details.
 */
public class OrderGoods {

	private int rec_id;

	private int goods_id;

	private String goods_name;

	private String goods_sn;

	/**
	 * The count is an int, while subtotal is kept as ready text.
	 */
	private int goods_number;

	private String goods_attr;

	private String subtotal;

	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

}
