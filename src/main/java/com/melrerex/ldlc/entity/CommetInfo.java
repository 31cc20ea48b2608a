package com.melrerex.ldlc.entity;

/**
 * Holds the reply to posting a comment.
 */
public class CommetInfo {

	/**
	 * As a double, a code of 1 reads back as 1.0.
	 */
	private double code;

	private String msg;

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
