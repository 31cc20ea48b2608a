package com.melrerex.ldlc.entity;

/**
 * Holds the reply to a login with the user it names.
 */
public class LoginInfo {

	private double code;

	private String msg;

	/**
	 * Null until setInfo, so getInfo may return null.
	 */
	private UserInfo info;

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

	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}

}
