/*
 * Wraps a reply code, a message and the captcha text.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the reply with a new captcha.
 */
public class YanzhenMa {

	private double code;

	private String messsage;

	/**
	 * captcha stays null until setCaptcha is called.
	 */
	private String captcha;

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

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

}
