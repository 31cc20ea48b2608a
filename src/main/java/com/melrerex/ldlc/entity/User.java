package com.melrerex.ldlc.entity;

/**
 * Holds the name and password that the user logs in with.
 */
public class User {

	private String user_name;

	/**
	 * Holds the password as a plain String for as long as this object lives.
	 */
	private String pwd;

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

}
