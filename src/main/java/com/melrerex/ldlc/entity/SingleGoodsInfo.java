/*
 * Describes one goods item. It holds a numeric price next to a preformatted price string, plus id,
 * name and sn. It also holds three image URL strings, three in-memory Bitmaps, a description, a
 * Property and a Spec, a measure unit, and five strings named energy, protein, total_fat,
 * carbohydrate and sugars. Every method except toString is a plain getter or setter with no
 * validation. Property and Spec are Serializable too, so both nested objects go along when this
 * object is serialized.
 */
package com.melrerex.ldlc.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; its three Bitmap fields are transient, so a copy comes without the loaded images.
 */
public class SingleGoodsInfo implements Serializable {

	private String formatPrice;

	/**
	 * price and formatPrice are set separately and neither setter updates the other, so nothing
	 * keeps the number and the string in agreement.
	 */
	private double price;

	private int goods_id;

	private String goods_name;

	private String goods_sn;

	private String goods_img_url;

	private String goods_thumb_url;

	private String original_img;

	/**
	 * Transient like the two Bitmaps below it, so all three stay null after deserialization until
	 * the images are set again.
	 */
	private transient Bitmap goods_big_img;

	private transient Bitmap goods_small_img;

	private transient Bitmap goods_bbig_img;

	private String goods_desc;

	/**
	 * Held by reference; the getter returns this same Property, so edits through it change this
	 * goods item.
	 */
	private Property properties;

	/**
	 * A single Spec, which itself carries a list of SpecValue entries.
	 */
	private Spec specs;

	private String measure_unit;

	private String energy;

	private String protein;
	
	private String total_fat;
	
	private String carbohydrate;
	
	private String sugars;

	public String getFormatPrice() {
		return formatPrice;
	}

	public void setFormatPrice(String formatPrice) {
		this.formatPrice = formatPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public String getOriginal_img() {
		return original_img;
	}

	public void setOriginal_img(String original_img) {
		this.original_img = original_img;
	}

	public Bitmap getGoods_bbig_img() {
		return goods_bbig_img;
	}

	public void setGoods_bbig_img(Bitmap goods_bbig_img) {
		this.goods_bbig_img = goods_bbig_img;
	}

	/**
	 * Takes any int; no range or uniqueness of the id is checked here.
	 */
	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	public String getGoods_img_url() {
		return goods_img_url;
	}

	public void setGoods_img_url(String goods_img_url) {
		this.goods_img_url = goods_img_url;
	}

	public String getGoods_thumb_url() {
		return goods_thumb_url;
	}

	public void setGoods_thumb_url(String goods_thumb_url) {
		this.goods_thumb_url = goods_thumb_url;
	}

	public Bitmap getGoods_big_img() {
		return goods_big_img;
	}

	public void setGoods_big_img(Bitmap goods_big_img) {
		this.goods_big_img = goods_big_img;
	}

	public Bitmap getGoods_small_img() {
		return goods_small_img;
	}

	public void setGoods_small_img(Bitmap goods_small_img) {
		this.goods_small_img = goods_small_img;
	}

	public String getGoods_desc() {
		return goods_desc;
	}

	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}

	public Property getProperties() {
		return properties;
	}

	public void setProperties(Property properties) {
		this.properties = properties;
	}

	public Spec getSpecs() {
		return specs;
	}

	public void setSpecs(Spec specs) {
		this.specs = specs;
	}

	public String getMeasure_unit() {
		return measure_unit;
	}

	public void setMeasure_unit(String measure_unit) {
		this.measure_unit = measure_unit;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getProtein() {
		return protein;
	}

	public void setProtein(String protein) {
		this.protein = protein;
	}

	public String getTotal_fat() {
		return total_fat;
	}

	public void setTotal_fat(String total_fat) {
		this.total_fat = total_fat;
	}

	public String getCarbohydrate() {
		return carbohydrate;
	}

	public void setCarbohydrate(String carbohydrate) {
		this.carbohydrate = carbohydrate;
	}

	public String getSugars() {
		return sugars;
	}

	public void setSugars(String sugars) {
		this.sugars = sugars;
	}

	/**
	 * Prints properties and specs as "null" when they are not set; formatPrice is not printed.
	 */
	@Override
	public String toString() {
		// properties and specs print through their own toString methods, so the output nests the
		// Property and Spec text, including the Spec's SpecValue list. The Bitmap fields print
		// through Bitmap's own toString.
		return "SingleGoodsInfo [goods_id=" + goods_id + ", goods_name="
				+ goods_name + ", goods_sn=" + goods_sn + ", goods_img_url="
				+ goods_img_url + ", goods_thumb_url=" + goods_thumb_url + ", original_img=" + original_img + 
				", goods_big_img=" + goods_big_img
				+ ", goods_small_img=" + goods_small_img + ", goods_bbig_img="
				+ goods_bbig_img + ", goods_desc=" + goods_desc
				+ ", properties=" + properties + ", specs="
				+ specs + ", measure_unit=" + measure_unit
				+ ", energy=" + energy + ", protein=" + protein + ", total_fat="
				+ total_fat + ", carbohydrate=" + carbohydrate + ", sugars=" + sugars
				+ ", price=" + price + "]";
	}

}
