package com.melrerex.ldlc.entity;

import java.io.Serializable;

/**
 * Holds the id and name of the logged-in user.
 */
public class UserInfo implements Serializable {

	/**
	 * Serializable with no serialVersionUID; user_name can be set but not read back.
	 */
	private int user_id;

	private String user_name;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
