package com.melrerex.ldlc.entity;

/**
 * Holds the reply to sending a captcha to a mobile phone.
 */
public class PhoneCheckInfo {

	/**
	 * A double: a code of 1 prints as "1.0", not "1".
	 */
	private double code;

	private String msg;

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

}
