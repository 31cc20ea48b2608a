package com.melrerex.ldlc.entity;

/**
 * Holds the reply to sending the cart lines to the server, with optional tips.
 */
public class CommitCarInfoMsg {

	private double code;

	private String msg;

	/**
	 * Null unless setTips is called, so check it before showing it.
	 */
	private String tips;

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

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
