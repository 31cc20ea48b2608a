/*
 * Carries one goods record: id, name, sn, price and image URL strings, sale and ship date and tip
 * strings, two double fields, an optional SingleGoodsInfo, and three Bitmaps that live only in
 * memory. Most members are plain accessors. getGoods_brief is the one with logic: on each read it
 * trims line-break characters that sit at index 1 of the brief, and it never changes the stored
 * field. toString prints the Bitmap fields but leaves out orig_img, orig_image and
 * singleGoodsInfo.
 */
package com.melrerex.ldlc.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable; its Bitmap fields are transient, so a copy comes without the loaded images.
 */
public class Goods implements Serializable {

	private int goods_id;

	private String goods_name;

	private String goods_sn;

	private String goods_brief;

	private String goods_price;

	private String goods_thumb;

	/**
	 * Transient, so after deserialization this is null until it is set again; the same holds for
	 * big_image and orig_image.
	 */
	private transient Bitmap little_image;

	private String goods_ima;

	private transient Bitmap big_image;

	/**
	 * is_on_sale and in_sale_date are doubles, so toString prints a whole value as, for example,
	 * 1.0.
	 */
	private double is_on_sale;

	private String sale_start_date;

	private String sale_end_date;

	private String stop_sale_tips;

	private String ship_start_date;

	private String ship_end_date;

	private double in_sale_date;

	private String stop_ship_tips;

	private String in_ship_tips;

	private String orig_img;

	private transient Bitmap orig_image;

	/**
	 * Goes along when a Goods is serialized, since SingleGoodsInfo is Serializable too; its own
	 * transient Bitmaps are dropped.
	 */
	private SingleGoodsInfo singleGoodsInfo;

	public SingleGoodsInfo getSingleGoodsInfo() {
		return singleGoodsInfo;
	}

	public void setSingleGoodsInfo(SingleGoodsInfo singleGoodsInfo) {
		this.singleGoodsInfo = singleGoodsInfo;
	}

	public String getOrig_img() {
		return orig_img;
	}

	public void setOrig_img(String orig_img) {
		this.orig_img = orig_img;
	}

	public Bitmap getOrig_image() {
		return orig_image;
	}

	public void setOrig_image(Bitmap orig_image) {
		this.orig_image = orig_image;
	}

	public int getGoods_id() {
		return goods_id;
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

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	// 去掉goods_brief中位于第二个字符处的\r、\n
	public String getGoods_brief() {
		// Works on a local copy, so the stored brief keeps its line breaks and every call repeats
		// the trimming. A null brief is returned as null.
		String old_brief = goods_brief;
		// Each pass removes at least one character, so the loop ends. For example, "a\r\nb" loses
		// both the \r and the \n in one pass, giving "ab"; index 1 then holds 'b' and the loop
		// stops.
		while (old_brief != null && hasUnnecessaryChar(old_brief)) {
			old_brief = delUnnecessaryChar(old_brief);
		}
		return old_brief;
	}

	private String delUnnecessaryChar(String content) {
		// Repeats the caller's check, so a direct call leaves content unchanged when index 1 holds
		// neither character.
		if (hasUnnecessaryChar(content)) {
			// Removes the first \r and the first \n wherever they sit, not only at index 1. For
			// "a\nb\rc" the check passes on the \n, yet the \r at index 3 is removed too, giving
			// "abc".
			String tempString = content.replaceFirst("\r", "");
			tempString = tempString.replaceFirst("\n", "");
			content = tempString;
		}
		return content;
	}

	private boolean hasUnnecessaryChar(String content) {
		// indexOf gives the first occurrence, so this matches only when the first \r or the first
		// \n is at index 1. An empty or one-character string yields -1 or 0 and never matches.
		return (content.indexOf("\r") == 1) || (content.indexOf("\n") == 1);
	}

	public void setGoods_brief(String goods_brief) {
		this.goods_brief = goods_brief;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

	public void setGoods_thumb(String goods_thumb) {
		this.goods_thumb = goods_thumb;
	}

	public Bitmap getLittle_image() {
		return little_image;
	}

	public void setLittle_image(Bitmap little_image) {
		this.little_image = little_image;
	}

	public String getGoods_ima() {
		return goods_ima;
	}

	public void setGoods_ima(String goods_ima) {
		this.goods_ima = goods_ima;
	}

	public Bitmap getBig_image() {
		return big_image;
	}

	public void setBig_image(Bitmap big_image) {
		this.big_image = big_image;
	}

	public double getIs_on_sale() {
		return is_on_sale;
	}

	public void setIs_on_sale(double is_on_sale) {
		this.is_on_sale = is_on_sale;
	}

	public String getSale_start_date() {
		return sale_start_date;
	}

	public void setSale_start_date(String sale_start_date) {
		this.sale_start_date = sale_start_date;
	}

	public String getSale_end_date() {
		return sale_end_date;
	}

	public void setSale_end_date(String sale_end_date) {
		this.sale_end_date = sale_end_date;
	}

	public String getStop_sale_tips() {
		return stop_sale_tips;
	}

	public void setStop_sale_tips(String stop_sale_tips) {
		this.stop_sale_tips = stop_sale_tips;
	}

	public String getShip_start_date() {
		return ship_start_date;
	}

	public void setShip_start_date(String ship_start_date) {
		this.ship_start_date = ship_start_date;
	}

	public String getShip_end_date() {
		return ship_end_date;
	}

	public void setShip_end_date(String ship_end_date) {
		this.ship_end_date = ship_end_date;
	}

	public double getIn_sale_date() {
		return in_sale_date;
	}

	public void setIn_sale_date(double in_sale_date) {
		this.in_sale_date = in_sale_date;
	}

	public String getStop_ship_tips() {
		return stop_ship_tips;
	}

	public void setStop_ship_tips(String stop_ship_tips) {
		this.stop_ship_tips = stop_ship_tips;
	}

	public String getIn_ship_tips() {
		return in_ship_tips;
	}

	public void setIn_ship_tips(String in_ship_tips) {
		this.in_ship_tips = in_ship_tips;
	}

	/**
	 * Prints the raw goods_brief field, not the trimmed value from getGoods_brief, so any line
	 * breaks at index 1 appear in this output.
	 */
	@Override
	public String toString() {
		return "Goods [goods_id=" + goods_id + ", goods_name=" + goods_name
				+ ", goods_sn=" + goods_sn + ", goods_brief=" + goods_brief
				+ ", goods_price=" + goods_price + ", goods_thumb="
				+ goods_thumb + ", little_image=" + little_image
				+ ", goods_ima=" + goods_ima + ", big_image=" + big_image
				+ ", is_on_sale=" + is_on_sale + ", sale_start_date="
				+ sale_start_date + ", sale_end_date=" + sale_end_date
				+ ", stop_sale_tips=" + stop_sale_tips + ", ship_start_date="
				+ ship_start_date + ", ship_end_date=" + ship_end_date
				+ ", in_sale_date=" + in_sale_date + ", stop_ship_tips="
				+ stop_ship_tips + ", in_ship_tips=" + in_ship_tips + "]";
	}

}
