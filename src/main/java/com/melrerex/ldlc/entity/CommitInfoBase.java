/*
 * Carries the reply to a posted order: status code and message, the order id and number, and the
 * fields for paying online, from request_url and tn to the signing fields. Being Serializable, it
 * can be written whole into a serialized stream; all its fields are strings or primitives.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds the reply to posting an order and the data for paying it online.
 */
public class CommitInfoBase implements Serializable {

	/**
	 * code is a double; an int such as 1 compares equal to 1.0.
	 */
	private double code;

	private String msg;

	/**
	 * order_id is a double too; casting it to int drops any fraction, so 1234.0 becomes 1234.
	 */
	private double order_id;

	private String order_sn;

	private String pay_code;

	private String request_url;

	private String tn;

	private String partner;

	private String notify_url;

	private String seller;

	private String out_trade_no;

	private String subject;

	private String body;

	/**
	 * total_fee is a float, so 12345.67 is held as the nearest float, 12345.669921875, and prints
	 * back as 12345.67 through Float.toString.
	 */
	private float total_fee;

	/**
	 * sign_type, sign, alipay_public_key and sign_str are stored as given; nothing here builds or
	 * checks a signature.
	 */
	private String sign_type;

	private String sign;

	private String alipay_public_key;

	private String sign_str;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public double getOrder_id() {
		return order_id;
	}

	public void setOrder_id(double order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getPay_code() {
		return pay_code;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getRequest_url() {
		return request_url;
	}

	public void setRequest_url(String request_url) {
		this.request_url = request_url;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getNotify_url() {
		return notify_url;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getSeller() {
		return seller;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public float getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(float total_fee) {
		this.total_fee = total_fee;
	}

	public String getSign_type() {
		return sign_type;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAlipay_public_key() {
		return alipay_public_key;
	}

	public void setAlipay_public_key(String alipay_public_key) {
		this.alipay_public_key = alipay_public_key;
	}

	public String getSign_str() {
		return sign_str;
	}

	public void setSign_str(String sign_str) {
		this.sign_str = sign_str;
	}

}
