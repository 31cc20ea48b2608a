package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the order totals after points or a card are used.
 */
public class UCardInfo {

	private double code;

	/**
	 * Named messsage, with three s, as are its getter and setter; keep the spelling when calling
	 * them.
	 */
	private String messsage;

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

	public TotalCardInfo getTotal() {
		return total;
	}

	public void setTotal(TotalCardInfo total) {
		this.total = total;
	}

}
