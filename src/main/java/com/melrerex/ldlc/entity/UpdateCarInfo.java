package com.melrerex.ldlc.entity;

/**
 * Holds the reply to changing the number of a cart line.
 */
public class UpdateCarInfo {

	/**
	 * Only msg can be read back; code is set but unread here.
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
