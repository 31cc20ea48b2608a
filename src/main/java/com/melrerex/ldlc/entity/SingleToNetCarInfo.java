package com.melrerex.ldlc.entity;

/**
 * Holds one cart line sent to the server; Gson writes the field names as keys.
 */
public class SingleToNetCarInfo {

	private int goods_id;

	private int number;

	/**
	 * spec is plain text here, unlike the Spec object that SingleCarMSg holds.
	 */
	private String spec;

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

}
