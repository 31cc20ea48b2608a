/*
 * Holds the user's profile: id, login and real names, birthday and email texts, mobile number,
 * sex, points and money balance. Being Serializable, it can be handed to another screen in an
 * Intent extra; every accessor only copies its field.
 */
package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds the user's profile.
 */
public class UserDataInfo implements Serializable {

	private int user_id;

	private String user_name;

	private String real_name;

	/**
	 * The birthday is kept as text and is never parsed here.
	 */
	private String birthday;

	private String email;

	private String mobile_phone;

	/**
	 * sex is an int code whose values are not checked here; an unset one reads as 0.
	 */
	private int sex;

	private int pay_points;

	/**
	 * The balance is a float while points are an int, so a balance of 3.5 keeps its fraction while
	 * points stay whole numbers.
	 */
	private float user_money;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getPay_points() {
		return pay_points;
	}

	public void setPay_points(int pay_points) {
		this.pay_points = pay_points;
	}

	public float getUser_money() {
		return user_money;
	}

	public void setUser_money(float user_money) {
		this.user_money = user_money;
	}

}
