/*
 * Holds five strings, each behind a plain getter and setter that stores or returns the value with
 * no checks or conversion.
 */
package com.melrerex.ldlc.entity;

public class AfterPayInfo {

	/**
	 * Every field starts as an empty string rather than null, so reading a value that was never
	 * set gives "". No setter checks its argument, so null can still be stored.
	 */
	private String will_get_integral = "";

	private String shipping_fee_formated = "";

	private String ucard_formated = "";

	private String integral_formated = "";

	private String amount_formated = "";

	public String getWill_get_integral() {
		return will_get_integral;
	}

	public void setWill_get_integral(String will_get_integral) {
		this.will_get_integral = will_get_integral;
	}

	public String getShipping_fee_formated() {
		return shipping_fee_formated;
	}

	public void setShipping_fee_formated(String shipping_fee_formated) {
		this.shipping_fee_formated = shipping_fee_formated;
	}

	public String getUcard_formated() {
		return ucard_formated;
	}

	public void setUcard_formated(String ucard_formated) {
		this.ucard_formated = ucard_formated;
	}

	public String getIntegral_formated() {
		return integral_formated;
	}

	public void setIntegral_formated(String integral_formated) {
		this.integral_formated = integral_formated;
	}

	public String getAmount_formated() {
		return amount_formated;
	}

	public void setAmount_formated(String amount_formated) {
		this.amount_formated = amount_formated;
	}

}
