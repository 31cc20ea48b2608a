/*
 * Holds totals from the server: points to be earned, several amount texts and the numeric final
 * amount. Each accessor only copies its field; nothing here adds the goods price, shipping fee and
 * discounts together.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the order totals that the server computes.
 */
public class TotalCardInfo {

	/**
	 * Points are a double, so 20 points read back as 20.0.
	 */
	private double will_get_integral;

	private String goods_price_formated;

	private String discount_formated;

	/**
	 * The shipping fee is held only as text.
	 */
	private String shipping_fee_formated;

	private String surplus_formated;

	private String ucard_formated;

	private String integral_formated;

	/**
	 * amount_formated and amount describe the final sum in two forms that are set independently.
	 * After setAmount(58.5), the text keeps its old value until setAmount_formated is called.
	 */
	private String amount_formated;

	private double amount;

	public double getWill_get_integral() {
		return will_get_integral;
	}

	public void setWill_get_integral(double will_get_integral) {
		this.will_get_integral = will_get_integral;
	}

	public void setGoods_price_formated(String goods_price_formated) {
		this.goods_price_formated = goods_price_formated;
	}

	public void setDiscount_formated(String discount_formated) {
		this.discount_formated = discount_formated;
	}

	public String getShipping_fee_formated() {
		return shipping_fee_formated;
	}

	public void setShipping_fee_formated(String shipping_fee_formated) {
		this.shipping_fee_formated = shipping_fee_formated;
	}

	public void setSurplus_formated(String surplus_formated) {
		this.surplus_formated = surplus_formated;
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

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

}
