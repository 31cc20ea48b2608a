/*
 * Holds one goods line of an order: record and goods ids, name, price, attributes, quantity,
 * thumbnail, and the comment id with the Comment itself.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds one goods line of an order in the order list.
 */
public class OrderGood implements Serializable {

	private int rec_id;

	private int goods_id;

	/**
	 * goods_sn has a setter but no getter.
	 */
	private String goods_sn;

	private String goods_name;

	/**
	 * goods_price is a float and goods_number an int; nothing here multiplies them into a line
	 * total.
	 */
	private float goods_price;

	private String goods_attr;

	/**
	 * Has a setter but no getter, unlike goods_attr.
	 */
	private String goods_attr_id;

	private int goods_number;

	private String goods_thumb;

	/**
	 * comment_id defaults to 0 until set, so a line with no id given reads 0.
	 */
	private int comment_id;

	/**
	 * A Comment, which must stay Serializable for this class to serialize with it in place; null
	 * until setComments runs.
	 */
	private Comment comments;

	public int getRec_id() {
		return rec_id;
	}

	public void setRec_id(int rec_id) {
		this.rec_id = rec_id;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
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

	public float getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(float goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}

	public void setGoods_attr_id(String goods_attr_id) {
		this.goods_attr_id = goods_attr_id;
	}

	public int getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(int goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public Comment getComments() {
		return comments;
	}

	public void setComments(Comment comments) {
		this.comments = comments;
	}

}
