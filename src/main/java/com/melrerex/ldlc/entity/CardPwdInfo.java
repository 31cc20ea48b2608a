/*
 * Holds a numeric code, a message, two ucard strings and a TotalCardInfo, with a plain getter and
 * setter for each.
 */
package com.melrerex.ldlc.entity;

public class CardPwdInfo {

	private double code;

	private String messsage;

	private String ucard_value;

	private String ucard_balance;
	
	private TotalCardInfo total;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public String getMesssage() {
		return messsage;
	}

	public void setMesssage(String messsage) {
		this.messsage = messsage;
	}

	public String getUcard_value() {
		return ucard_value;
	}

	public void setUcard_value(String ucard_value) {
		this.ucard_value = ucard_value;
	}

	public String getUcard_balance() {
		return ucard_balance;
	}

	public void setUcard_balance(String ucard_balance) {
		this.ucard_balance = ucard_balance;
	}
	

	public TotalCardInfo getTotal() {
		return total;
	}

	public void setTotal(TotalCardInfo total) {
		this.total = total;
	}

	/**
	 * Prints code, message and the two ucard strings only. total is left out, so two instances
	 * that differ only in total print the same text.
	 */
	@Override
	public String toString() {
		return "CardPwdInfo [code=" + code + ", messsage=" + messsage
				+ ", ucard_value=" + ucard_value + ", ucard_balance="
				+ ucard_balance + "]";
	}

}
