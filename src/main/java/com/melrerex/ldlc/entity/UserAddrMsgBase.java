/*
 * Wraps a reply code and message with the UserAddrMsg list. Only the list can be read back, as the
 * held list itself, and it is null until set.
 */
package com.melrerex.ldlc.entity;

import java.util.ArrayList;

/**
 * Holds the reply with the user's receiver addresses.
 */
public class UserAddrMsgBase {

	private double code;

	private String msg;

	private ArrayList<UserAddrMsg> addrsList;

	public void setCode(double code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<UserAddrMsg> getAddrsList() {
		return addrsList;
	}

	public void setAddrsList(ArrayList<UserAddrMsg> addrsList) {
		this.addrsList = addrsList;
	}

}
