/*
 * Holds one cart line as read back from the server: record and user ids, goods id, serial, name,
 * thumbnail address, price and subtotal texts, count, attribute texts and a Spec. Every accessor
 * only copies its field, so no value is derived or checked here.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one line of the user's cart on the server.
 */
public class SingleCarMSg {

	private int rec_id;

	private int user_id;

	private int goods_id;

	private String goods_sn;

	private String goods_name;

	private String goods_thumb;

	/**
	 * Price and subtotal are texts while the count is an int, and nothing multiplies them. After
	 * setGoods_number(3), the subtotal keeps its old text until setSubtotal is called.
	 */
	private String goods_price;

	private int goods_number;

	private String goods_attr;

	/**
	 * goods_attr and goods_attr_id are two separate texts, each set on its own; neither is parsed
	 * here.
	 */
	private String goods_attr_id;

	private String subtotal;

	/**
	 * The Spec is held as given and stays null until setSpec is called.
	 */
	private Spec spec;

	public int getRec_id() {
		return rec_id;
	}

	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public String getGoods_attr_id() {
		return goods_attr_id;
	}

	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public void setSubtotal(String subtotal) {
		this.subtotal = subtotal;
	}

	public Spec getSpec() {
		return spec;
	}

	public void setSpec(Spec spec) {
		this.spec = spec;
	}

}
