/*
 * Holds one recommended goods entry: ad id, image and link addresses, title, goods id, name, price
 * text, and a decoded Bitmap.
 */
package com.melrerex.ldlc.entity;

import android.graphics.Bitmap;

/**
 * Holds one recommended goods advertisement.
 */
public class RecGoodsInfo {

	private int id;

	private String img_url;

	private String link_url;

	private String title;

	private int goods_id;

	private String goods_name;

	private String goods_price;

	/**
	 * The Bitmap is kept in memory next to img_url. setImage does not load it from that address or
	 * check it against it, and setImg_url does not clear it.
	 */
	private Bitmap image;

	public void setId(int id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

}
