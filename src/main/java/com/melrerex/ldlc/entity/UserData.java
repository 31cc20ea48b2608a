/*
 * Wraps a reply code, a message and one UserDataInfo profile. The code and the profile can be read
 * back, and the profile is null until set.
 */
package com.melrerex.ldlc.entity;

/**
 * Holds the reply with the user's profile.
 */
public class UserData {

	private double code;

	private String msg;

	private UserDataInfo userDataInfo;

	public double getCode() {
		return code;
	}

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public UserDataInfo getUserDataInfo() {
		return userDataInfo;
	}

	public void setUserDataInfo(UserDataInfo userDataInfo) {
		this.userDataInfo = userDataInfo;
	}

}
