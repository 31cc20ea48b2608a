/*
 * Carries one order's details as a Serializable bean: status texts, receiver address, delivery and
 * payment choices, numeric amounts with matching display texts, and an attached pay reply. Setters
 * and getters only copy values, and none of them derives one field from another. Because it is
 * Serializable, an instance can travel in an Intent extra or through other Java serialization,
 * which writes every non-transient field, returnPayInfo included.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds the details of one order: address, delivery, payment and amounts.
 */
public class OrderInfo implements Serializable {

	/**
	 * order_id is an int, while order_sn below is a long, so serial numbers above 2147483647 still
	 * fit.
	 */
	private int order_id;

	private long order_sn;

	/**
	 * The three statuses are kept as texts exactly as received; nothing here maps them to codes.
	 */
	private String order_status;

	private String shipping_status;

	private String pay_status;

	private String consigneel;

	/**
	 * Country, province, city and district are held as separate names next to the street address,
	 * not as region ids.
	 */
	private String countryname;

	private String provincename;

	private String cityname;

	private String districtname;

	private String address;

	/**
	 * tel and mobile are two separate numbers; either reads as null if its setter was never
	 * called.
	 */
	private String tel;

	private String mobile;

	private String best_time;

	private String postscript;

	/**
	 * Delivery is held as an id and a name set independently; changing shipping_id does not update
	 * shipping_name.
	 */
	private int shipping_id;

	private String shipping_name;

	/**
	 * Payment works the same way: pay_id, pay_name, pay_code and pay_desc are four independent
	 * values, with no check that they describe the same method.
	 */
	private int pay_id;

	private String pay_name;

	private String card_message;

	private String card_birthday;

	/**
	 * Amounts are floats set one by one, and order_amount is not computed from goods_amount,
	 * discount, surplus or the other sums here. Example: setGoods_amount(100f) and
	 * setDiscount(10f) leave order_amount at whatever it held, which is 0.0 on a new object.
	 */
	private float goods_amount;

	private float money_paid;

	private float surplus;

	private float integral_money;

	private float order_amount;

	private float discount;

	private float ucard_money;

	/**
	 * need_album and need_candle are int flags; an unset one reads as 0.
	 */
	private int need_album;

	private int need_candle;

	/**
	 * Display texts are kept apart from the numbers: setMoney_paid(10f) leaves formated_money_paid
	 * unchanged, so callers set both to keep them in step.
	 */
	private String formated_goods_amount;

	private String formated_discount;

	private String formated_money_paid;

	private String formated_integral_money;

	private String formated_ucard_money;

	private String formated_surplus;

	private String formated_order_amount;

	private String formated_add_time;

	private String pay_desc;

	private String pay_code;

	/**
	 * Holds a pay reply attached to the order. Serialization writes this field too, so a non-null
	 * value must be of a Serializable class, or writing the order throws NotSerializableException.
	 */
	private CommitInfoBase returnPayInfo;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public long getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(long order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getConsigneel() {
		return consigneel;
	}

	public void setConsigneel(String consigneel) {
		this.consigneel = consigneel;
	}

	public void setCountryname(String countryname) {
		this.countryname = countryname;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public void setDistrictname(String districtname) {
		this.districtname = districtname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBest_time() {
		return best_time;
	}

	public void setBest_time(String best_time) {
		this.best_time = best_time;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public void setShipping_id(int shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public void setCard_message(String card_message) {
		this.card_message = card_message;
	}

	public void setCard_birthday(String card_birthday) {
		this.card_birthday = card_birthday;
	}

	public void setGoods_amount(float goods_amount) {
		this.goods_amount = goods_amount;
	}

	public float getMoney_paid() {
		return money_paid;
	}

	public void setMoney_paid(float money_paid) {
		this.money_paid = money_paid;
	}

	public float getSurplus() {
		return surplus;
	}

	public void setSurplus(float surplus) {
		this.surplus = surplus;
	}

	public void setIntegral_money(float integral_money) {
		this.integral_money = integral_money;
	}

	public void setOrder_amount(float order_amount) {
		this.order_amount = order_amount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public void setUcard_money(float ucard_money) {
		this.ucard_money = ucard_money;
	}

	public void setNeed_album(int need_album) {
		this.need_album = need_album;
	}

	public void setNeed_candle(int need_candle) {
		this.need_candle = need_candle;
	}

	public String getFormated_goods_amount() {
		return formated_goods_amount;
	}

	public void setFormated_goods_amount(String formated_goods_amount) {
		this.formated_goods_amount = formated_goods_amount;
	}

	public void setFormated_discount(String formated_discount) {
		this.formated_discount = formated_discount;
	}

	public void setFormated_money_paid(String formated_money_paid) {
		this.formated_money_paid = formated_money_paid;
	}

	public String getFormated_integral_money() {
		return formated_integral_money;
	}

	public void setFormated_integral_money(String formated_integral_money) {
		this.formated_integral_money = formated_integral_money;
	}

	public String getFormated_ucard_money() {
		return formated_ucard_money;
	}

	public void setFormated_ucard_money(String formated_ucard_money) {
		this.formated_ucard_money = formated_ucard_money;
	}

	public void setFormated_surplus(String formated_surplus) {
		this.formated_surplus = formated_surplus;
	}

	public String getFormated_order_amount() {
		return formated_order_amount;
	}

	public void setFormated_order_amount(String formated_order_amount) {
		this.formated_order_amount = formated_order_amount;
	}

	public void setFormated_add_time(String formated_add_time) {
		this.formated_add_time = formated_add_time;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public CommitInfoBase getReturnPayInfo() {
		return returnPayInfo;
	}

	public void setReturnPayInfo(CommitInfoBase returnPayInfo) {
		this.returnPayInfo = returnPayInfo;
	}

}
