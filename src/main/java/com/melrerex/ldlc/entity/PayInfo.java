/*
 * Plain holder for one payment method: an int id plus code, name and description texts, each set
 * independently.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds one payment method.
 */
public class PayInfo {

	/**
	 * An unset pay_id reads as 0.
	 */
	private int pay_id;

	private String pay_code;

	private String pay_name;

	private String pay_desc;

	public int getPay_id() {
		return pay_id;
	}

	public void setPay_id(int pay_id) {
		this.pay_id = pay_id;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public void setPay_desc(String pay_desc) {
		this.pay_desc = pay_desc;
	}

}
