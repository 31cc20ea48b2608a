package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with one page of comments on a goods.
 */
public class UserSaid {

	private double code;

	private String msg;

	/**
	 * Null until setUserSaidList runs; the getter returns the same list, so a caller's edits show
	 * here.
	 */
	private ArrayList<SingleSaid> userSaidList;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<SingleSaid> getUserSaidList() {
		return userSaidList;
	}

	public void setUserSaidList(ArrayList<SingleSaid> userSaidList) {
		this.userSaidList = userSaidList;
	}

}
