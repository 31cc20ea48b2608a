/*
 * Collects the order form field by field: consignee and address, region ids, delivery time,
 * shipping and payment, card text, invoice, points and a note. Each field has a plain setter, and
 * every field but time has a getter; nothing here checks or combines values.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the order form that the screens fill before it is posted.
 */
public class CommitInfo {

	private String consignee;

	/**
	 * country, province, city and district are int ids of the same type as contry_id, city_id and
	 * district_id in ContryInfo, CityInfo and DistrictInfo; an unset one reads 0.
	 */
	private int country;

	private int province;

	private int city;

	private int district;

	private String address;

	private String tel;

	private String mobile;

	/**
	 * Three separate time strings, best_time, dateStr and time, are stored; none is derived from
	 * another.
	 */
	private String best_time;

	private String dateStr;

	/**
	 * time has a setter but no getter, so this class never gives it back.
	 */
	private String time;

	/**
	 * shipping_id and pay_id default to 0 until set, so an unset choice cannot be told from an id
	 * of 0.
	 */
	private int shipping_id;

	private int pay_id;

	private String pay_name;

	private String card_message;

	private String card_birthday;

	/**
	 * need_album and need_candle are ints rather than booleans; nothing here limits them to 0 and
	 * 1.
	 */
	private int need_album;

	private int need_candle;

	private String referer;

	/**
	 * integral is an int, so a value above 2147483647 cannot be held.
	 */
	private int integral;

	private String card_pwd;

	/**
	 * The accessors for uCardInfo are named getuCardInfo and setuCardInfo, lowercase after get and
	 * set.
	 */
	private CardPwdInfo uCardInfo;

	private String tag_buiding;

	private String inv_payee;

	private String inv_content;

	/**
	 * inv_payee, inv_content and inv_type are all free strings; inv_type is not an enum.
	 */
	private String inv_type;

	private String postscript;

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public int getCountry() {
		return country;
	}

	public void setCountry(int country) {
		this.country = country;
	}

	public int getProvince() {
		return province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getDistrict() {
		return district;
	}

	public void setDistrict(int district) {
		this.district = district;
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

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(int shipping_id) {
		this.shipping_id = shipping_id;
	}

	public int getPay_id() {
		return pay_id;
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

	public String getCard_message() {
		return card_message;
	}

	public void setCard_message(String card_message) {
		this.card_message = card_message;
	}

	public String getCard_birthday() {
		return card_birthday;
	}

	public void setCard_birthday(String card_birthday) {
		this.card_birthday = card_birthday;
	}

	public int getNeed_album() {
		return need_album;
	}

	public void setNeed_album(int need_album) {
		this.need_album = need_album;
	}

	public int getNeed_candle() {
		return need_candle;
	}

	public void setNeed_candle(int need_candle) {
		this.need_candle = need_candle;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getCard_pwd() {
		return card_pwd;
	}

	public void setCard_pwd(String card_pwd) {
		this.card_pwd = card_pwd;
	}

	public CardPwdInfo getuCardInfo() {
		return uCardInfo;
	}

	public void setuCardInfo(CardPwdInfo uCardInfo) {
		this.uCardInfo = uCardInfo;
	}

	public String getTag_buiding() {
		return tag_buiding;
	}

	public void setTag_buiding(String tag_buiding) {
		this.tag_buiding = tag_buiding;
	}

	public String getInv_payee() {
		return inv_payee;
	}

	public void setInv_payee(String inv_payee) {
		this.inv_payee = inv_payee;
	}

	public String getInv_content() {
		return inv_content;
	}

	public void setInv_content(String inv_content) {
		this.inv_content = inv_content;
	}

	public String getInv_type() {
		return inv_type;
	}

	public void setInv_type(String inv_type) {
		this.inv_type = inv_type;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

}
